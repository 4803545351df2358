/*
 * Shows one package activity, passed in as the screen's data object, with a fixed event icon, its
 * title, time and content; double tap exits.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.PackageActivities;
import com.lorrelix.android.util.Util;

public class PackageActivContentViewAct extends BaseContentViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();
	}
	
	private void initData()
	{
		PackageActivities p = (PackageActivities)getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.grid_event));
		setInfoTitle(p.getTitle());
		setInfoSubTitle(p.getTime());
		setInfoContent(p.getContent());
	}
}
