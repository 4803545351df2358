/*
 * Builds the online-ticket tab screen by adding three ticket-list activities to the inherited
 * tablist and then calling initTab.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class TikcketOnlineTabAct extends CommonTabAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tablist.add(new TabActItem("服保工单", -1, TroubleTicketListAct.class, null));
		tablist.add(new TabActItem("10000号工单", -1, TroublenumTicketListAct.class, null));
		tablist.add(new TabActItem("平级任务工单", -1, TroubleTicketlevelListAct.class, null));

		initTab();
	}
}
