/*
 * A dialog with no title bar whose content comes from editpwd_dialog_view; both its OK and cancel
 * buttons just dismiss it. The buttons are public fields assigned only when onCreate runs, so they
 * are null until the dialog is created. A listener set on them afterwards replaces the dismiss
 * handler set here.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrelix.android.tfms.R;

public class EditPwdDialogView extends android.app.Dialog  {
       
        public Button ok;
        public Button exit;
       
        /**
         * Passes cancelable and the cancel listener straight to Dialog, so the caller decides
         * whether back or an outside touch cancels the dialog.
         */
        protected EditPwdDialogView(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
                super(context, cancelable, cancelListener);
        }

        public  EditPwdDialogView(Context context) {
                super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

                // The no-title feature must be requested before setContentView adds content, or
                // Android throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.editpwd_dialog_view); 
                this.ok = (Button)findViewById(R.id.pwddialog_button_ok);
                this.exit = (Button)findViewById(R.id.pwddialog_button_cancel);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                       
                        @Override
                        public void onClick(View v) {
                                EditPwdDialogView.this.dismiss();  
                        }
                }) ;  
                 exit.setOnClickListener(new android.view.View.OnClickListener() {
                       
                        @Override
                        public void onClick(View v) {
                                EditPwdDialogView.this.dismiss();  
                        }
                });   
        }
      
}
