/*
 * Tab container holding the FTTH test and ping test screens, and using an optional intent title.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.widget.TabHost;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class PonSheetListTabAct	extends CommonTabAct implements TabHost.OnTabChangeListener {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		
		// Tabs are added to tablist before super.onCreate, so the list is already filled when the
		// base class's onCreate runs.
		tablist.add(new TabActItem("FTTH测试", -1, PONtestAct.class, null));
		tablist.add(new TabActItem("PING测试", -1, PingTestAct.class,
				 null));
		
		super.onCreate(savedInstanceState);
		
		
		
		
		
		String griditemtitle  = getIntent().getStringExtra("grid_item_title");
		
		if(griditemtitle!=null) {this.setTitle(griditemtitle+"");}
		
	}

}
