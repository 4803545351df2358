/*
 * Shows the past inspection result layout with one button that leads back to the search form. The
 * button starts a new ManageList_GOVhisplanAct and finishes this screen, because the form finished
 * itself when it opened this one.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 历史巡检查询结果界面
 * 
 */
public class ManageList_GOVhisplanResultAct extends BaseActivity {
	private Button gov_se_btn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_hisresult_view);
		gov_se_btn = (Button) findViewById(R.id.govper_se_btn);
		gov_se_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh form is created, so it reopens with today's date and the default spinner
				// selections.
				Intent intent = new Intent();
				intent.setClass(ManageList_GOVhisplanResultAct.this,
						ManageList_GOVhisplanAct.class);
				startActivity(intent);
				ManageList_GOVhisplanResultAct.this.finish();
			}
		});
	}
}
