/*
 * Builds a tab screen of five tools, adding each tab to the inherited tablist before initTab() so
 * the order of the add calls is the tab order.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

/**
 * 装维在线Activity
 * 
 */
public class ZQOnlineTabAct extends CommonTabAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tablist.add(new CommonTabAct.TabActItem("宽带/ITV测速", -1,
				ZWOnlineProcessAct.class, null));
		tablist.add(new CommonTabAct.TabActItem("FTTH在线测试", -1,
				PONtestAct.class, null));
		// Only this tab passes a string as the last TabActItem argument; the other tabs pass null.
		tablist.add(new CommonTabAct.TabActItem("ITMS设备维护", -1,
				ItmsManagerAct.class, "2317"));
		tablist.add(new CommonTabAct.TabActItem("IP网管测试", -1, IpManagerAct.class,
				null));
		tablist.add(new CommonTabAct.TabActItem("动环参数实时查询", -1,
				PowerStationListAct.class, null));
		initTab();
	}
}
