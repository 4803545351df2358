/*
 * Shows repair, installation and complaint sheet lists as tabs, optionally scoped to one unit
 * member. When the activity is launched with a member name, each tab title carries that name in
 * parentheses. addIntentInfo then adds the member's asiguser extra to every intent it is given,
 * and leaves intents unchanged when that extra was not supplied.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class ZWSheetListTabAct extends CommonTabAct implements
		TabHost.OnTabChangeListener {
	String unitmember_name = "",unitmember_asiguser="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unitmember_name = getIntent().getStringExtra("unitmember_name");
		unitmember_asiguser=getIntent().getStringExtra("unitmember_asiguser");
		if(unitmember_name!=null)
		{
			tablist.add(new TabActItem("修障 ("+unitmember_name+")", - 1, WorkSheetListAct.class, null));
			tablist.add(new TabActItem("装机 ("+unitmember_name+")", - 1, OpenSheetListAct.class, null));
			tablist.add(new TabActItem("投诉 ("+unitmember_name+")", - 1, ComplaintSheetListAct.class, null));
		}
		else
		{
			tablist.add(new TabActItem("修障", - 1, WorkSheetListAct.class, null));
			tablist.add(new TabActItem("装机", - 1, OpenSheetListAct.class, null));
			tablist.add(new TabActItem("投诉", - 1, ComplaintSheetListAct.class, null));
		}
		initTab();
	}

	@Override
	public void addIntentInfo(Intent intent) {
		if(unitmember_asiguser!=null)
		{
			intent.putExtra("unitmember_asiguser", unitmember_asiguser);
		}
	}

}
