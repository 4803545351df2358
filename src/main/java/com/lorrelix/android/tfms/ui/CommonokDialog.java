/*
 * Same structure as the two-button dialog but built from commonok_dialog: onCreate finds the OK,
 * Cancel and title views, and only Cancel gets a default dismiss listener, so OK does nothing
 * until setOkButtonClickListener supplies one. The button, title and content setters depend on
 * views found in onCreate, so they work only once the dialog has been shown.
 */
package com.lorrelix.android.tfms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;

public class CommonokDialog extends Dialog {
	Button btnOk, btnCancel;
	TextView txtTitle;
	CharSequence title;
	protected CommonokDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public CommonokDialog(Context context) {
		super(context);	
	}
	
	/**
	 * Keeps the title for onCreate to apply after the layout exists.
	 */
	public CommonokDialog(Context context,CharSequence title) {
		super(context);	
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonok_dialog);
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		txtTitle = (TextView)findViewById(R.id.item_title);		
		
		//设置默认Button监听事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonokDialog.this.dismiss();
				
			}
		});
		
		//设置默认标题
		if(title!=null)
			this.setDialogTitle(title);
	}
	
	
	public void setOkButtonClickListener(View.OnClickListener listener){
		// Replaces any previous listener; the new listener must call dismiss itself if the dialog
		// should close.
		btnOk.setOnClickListener(listener);
	}
	public void setCancelButtonClickListener(View.OnClickListener listener){
		btnCancel.setOnClickListener(listener);
	}
	public void setDialogTitle(CharSequence title){
		txtTitle.setText(title);
	}
	public View setDialogContentView(int layout){
		View view = getLayoutInflater().inflate(layout, null);
		this.setDialogContentView(view);
		return view;
	}
	public View setDialogContentView(View view){
		LinearLayout rootview = (LinearLayout) findViewById(R.id.dialog_content);
		rootview.removeAllViews();
		rootview.addView(view);
		return view;
	}
	
	public View showDialogWithContentView(int layout){
		this.show();
		// show() must come first so the dialog_content container exists when the content is
		// inflated into it.
		return setDialogContentView(layout);
	}
}
