/*
 * Title-less dialog built from the commondw_dialog layout, with a title line, a replaceable
 * content area and OK and Cancel buttons that both just dismiss until callers replace their
 * listeners. Views are looked up in onCreate, which runs on the first show(), so setters that
 * touch the buttons, title or content must be called after the dialog has been shown.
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

public class CommondwDialog extends Dialog {
	Button btnOk, btnCancel;
	TextView txtTitle;
	CharSequence title;
	protected CommondwDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public CommondwDialog(Context context) {
		super(context);	
	}
	
	/**
	 * The title is held until onCreate, because txtTitle does not exist before then.
	 */
	public CommondwDialog(Context context,CharSequence title) {
		super(context);	
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commondw_dialog);
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		txtTitle = (TextView)findViewById(R.id.item_title);		
		
		//设置默认Button监听事件
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommondwDialog.this.dismiss();
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommondwDialog.this.dismiss();
				
			}
		});
		
		//设置默认标题
		if(title!=null)
			this.setDialogTitle(title);
	}
	
	
	public void setOkButtonClickListener(View.OnClickListener listener){
		btnOk.setOnClickListener(listener);
	}
	public void setCancelButtonClickListener(View.OnClickListener listener){
		btnCancel.setOnClickListener(listener);
	}
	public void setDialogTitle(CharSequence title){
		txtTitle.setText(title);
	}
	/**
	 * Inflates with a null parent, so the layout root's layout parameters are not applied when it
	 * is added to the container.
	 */
	public View setDialogContentView(int layout){
		View view = getLayoutInflater().inflate(layout, null);
		this.setDialogContentView(view);
		return view;
	}
	public View setDialogContentView(View view){
		LinearLayout rootview = (LinearLayout) findViewById(R.id.dialog_content);
		// Clears any earlier content so the container holds only the new view.
		rootview.removeAllViews();
		rootview.addView(view);
		return view;
	}
	
	public View showDialogWithContentView(int layout){
		// Shows first so onCreate has created the dialog_content container before the layout is
		// inflated into it.
		this.show();
		return setDialogContentView(layout);
	}
	public void setShowConfirmButtonOnly(boolean showOnly){
		// Passing false leaves the Cancel button's visibility as it is.
		if(showOnly){
			btnCancel.setVisibility(View.GONE);
		}
	}
}
