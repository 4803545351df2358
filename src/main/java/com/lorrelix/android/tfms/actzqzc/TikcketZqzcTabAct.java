/*
 * Builds a tab screen with four tabs, each given a label, an icon and an activity class. The tabs
 * are added to the inherited tablist before initTab is called.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.os.Bundle;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.TroubleTicketListAct;
import com.lorrelix.android.tfms.TroublenumTicketListAct;
import com.lorrelix.android.tfms.ui.CommonTabAct;

public class TikcketZqzcTabAct extends CommonTabAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tablist.add(new TabActItem("服保工单",R.drawable.icon_ticket_blue,TroubleTicketListAct.class,null));
		tablist.add(new TabActItem("10000号",R.drawable.icon_ticket_purple,TroublenumTicketListAct.class,null));
		tablist.add(new TabActItem("客户响应",R.drawable.icon_ticket_yellow,CusponseTicketListAct.class,null));
		tablist.add(new TabActItem("跨域协同",R.drawable.icon_ticket_yellow,CusponseTicketxtListAct.class,null));
		
		initTab();
	}
}
