/*
 * A dialog with no title bar, built from macbind_dialog, whose OK and cancel buttons both just
 * dismiss it. The buttons are public fields assigned in onCreate, so they stay null until the
 * dialog is created. A listener attached afterwards replaces these dismiss handlers.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrelix.android.tfms.R;

public class MACBindInfoDialog extends android.app.Dialog  {
	
        public Button ok;
        public Button exit;
	
	/**
	 * Passes cancelable and the cancel listener straight to Dialog, so the caller decides whether
	 * back or an outside touch cancels the dialog.
	 */
	protected MACBindInfoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		
		super(context, cancelable, cancelListener);
		
	}

	public  MACBindInfoDialog(Context context) {
			
			super(context);
			
		}

        @Override
            protected void onCreate(Bundle savedInstanceState) {

                    // Must come before setContentView; Android rejects window features requested
                    // after content is added.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.macbind_dialog);
                    this.ok = (Button)findViewById(R.id.macdialog_button_ok);
                    this.exit = (Button)findViewById(R.id.macdialog_button_cancel);
                    ok.setOnClickListener(new android.view.View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                                MACBindInfoDialog.this.dismiss();        
                        }
                }) ;    
                    exit.setOnClickListener(new android.view.View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                        	MACBindInfoDialog.this.dismiss();        
                        }
                });
        }
	
	
}
