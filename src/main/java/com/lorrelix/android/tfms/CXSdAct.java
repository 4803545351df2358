/*
 * Shows its layout, then runs the base class's setTxtInfo on it.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

public class CXSdAct extends BaseCxActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_sd_view);
		setTxtInfo();
	}

}
