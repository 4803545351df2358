/*
 * Title-less dialog whose OK button closes it and makes the list screen that created it run its
 * search again. Each public constructor stores its screen in act or zwact and leaves the other
 * null, so OK calls searchData on that screen only. The protected constructor sets neither field,
 * so with it OK only dismisses.
 */
package com.lorrelix.android.tfms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrelix.android.tfms.ManageListAct;
import com.lorrelix.android.tfms.ManageList_ZWAct;
import com.lorrelix.android.tfms.R;

public class PositionScopeDialog extends Dialog {
	public ManageListAct act;
	public ManageList_ZWAct zwact;
	public Button ok, exit;

	protected PositionScopeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PositionScopeDialog(ManageListAct act) {
		super(act);
		this.act = act;
	}

	public PositionScopeDialog(ManageList_ZWAct act) {
		super(act);
		this.zwact = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.positionscopesearch_dialog);
		ok = (Button) findViewById(R.id.psdialog_button_ok);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PositionScopeDialog.this.dismiss();
				if(act!=null){
					act.searchData();
				}
				if(zwact!=null){
					zwact.searchData();
				}
			}
		});

	}

}
