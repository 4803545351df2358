/*
 * Fills the inherited tablist with four tabs, each pairing a title with the activity it opens, and
 * then calls initTab once the list is complete.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class WHOnlineTabAct extends CommonTabAct {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tablist.add(new TabActItem("宽带/ITV测速",-1,ZWOnlineProcessAct.class,null));
		tablist.add(new TabActItem("FTTH在线测试",-1,PONtestAct.class,null));
		tablist.add(new TabActItem("动环参数实时查询",-1,PowerStationListAct.class,null));
		tablist.add(new TabActItem("IP网管测试",-1,IpManagerAct.class,null));
		initTab();
	}
}
