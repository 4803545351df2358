/*
 * Builds a tab host with three tabs, each starting its own activity; only the third tab carries
 * the code string 2317, and initTab runs after all tabs are listed.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

/**
 * 设备维护TABACTIVITY
 */
public class ZWOnlineTabAct extends CommonTabAct {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tablist.add(new TabActItem("宽带/ITV测速", - 1, ZWOnlineProcessAct.class, null));
		tablist.add(new TabActItem("FTTH在线处理", - 1, PONtestdircallAct.class, null));
		tablist.add(new TabActItem("ITMS设备维护", - 1, ItmsManagerAct.class, "2317"));
		initTab();
	}

}
