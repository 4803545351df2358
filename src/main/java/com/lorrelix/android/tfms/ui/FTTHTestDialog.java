/*
 * A dialog with no title bar, built from ftthtest_dialog, with one button that dismisses it. The
 * public exit field is null until onCreate has run.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrelix.android.tfms.R;

public class FTTHTestDialog extends android.app.Dialog  {
	
	public Button exit;
	
	public FTTHTestDialog(Context context) {
		
		super(context);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftthtest_dialog);
		this.exit = (Button)findViewById(R.id.ftthdialog_button_ok);
		exit.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FTTHTestDialog.this.dismiss();	
			}
		});	
	}	
}
