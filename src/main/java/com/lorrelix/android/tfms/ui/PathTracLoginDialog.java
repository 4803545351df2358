/*
 * A dialog with no title bar, built from pathtrac_login_dialog, that reports a confirm back to its
 * ManageList_GOV_PATHTRACAct. OK sets that activity's isLogin to true and dismisses; cancel
 * dismisses without touching it. The buttons are public fields assigned in onCreate.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrelix.android.tfms.ManageList_GOV_PATHTRACAct;
import com.lorrelix.android.tfms.R;

public class PathTracLoginDialog extends android.app.Dialog  {
	
        public Button ok;
        public Button exit;
        /**
         * Only the public constructor sets this; the protected one leaves it null, and the OK
         * handler needs it to be non-null.
         */
        public ManageList_GOV_PATHTRACAct act;
        
	protected PathTracLoginDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {		 
            super(context, cancelable, cancelListener);           
	}

	public  PathTracLoginDialog(Context context,ManageList_GOV_PATHTRACAct activity) {
	    super(context);
            this.act = activity;
	}

         @Override
         protected void onCreate(Bundle savedInstanceState) {

                // Must precede setContentView, which is when Android fixes window features.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.pathtrac_login_dialog);
                this.ok = (Button)findViewById(R.id.pt_button_ok);
                this.exit = (Button)findViewById(R.id.pt_button_cancel);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                      
                    @Override
                    public void onClick(View v) {
                        // The flag is set before dismissing, so code that runs after the dismiss
                        // already sees isLogin as true.
                        act.isLogin = true;
                        PathTracLoginDialog.this.dismiss();        
                    }
                }) ;    
                   exit.setOnClickListener(new android.view.View.OnClickListener() {
                      
                    @Override
                    public void onClick(View v) {
                            PathTracLoginDialog.this.dismiss();        
                    }
                });
        }
}
