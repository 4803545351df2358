/*
 * Shows one ManageDepsituation in detail, taken from the base screen's data object: its name is
 * the subtitle and its address is the content, under a fixed help icon, with double-tap exit
 * enabled.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.ManageDepsituation;
import com.lorrelix.android.util.Util;

public class ManageDepsituationContentViewAct extends BaseContentViewActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();	
	}	
	private void initData(){	
		ManageDepsituation m = (ManageDepsituation)getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.icon_help_01));
		setInfoSubTitle( m.getName() );
		setInfoContent( m.getAddress());
	} 	
}
