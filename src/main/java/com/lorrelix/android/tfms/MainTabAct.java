/*
 * Builds the top-level tab screen. It sets the window title from the logged-in user's attributes,
 * then asks createTab for each tab, and each tab hosts one activity. A tab is added only if
 * checkPermit finds its permission code in the application's comma-separated "permits" attribute.
 * On every tab change, onTabChanged resets all indicators and highlights the current one.
 */
package com.lorrelix.android.tfms;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.util.Util;

public class MainTabAct extends TabActivity implements	android.widget.TabHost.OnTabChangeListener {

	TabHost tabhost ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabhost = getTabHost();

		// Util must be initialised before Util.getString is used on the next lines.
		Util.init(getApplicationContext()) ;
		
		CommonApplication app = (CommonApplication) getApplication();		
		String title = Util.getString(R.string.app_name);
		
		String user = app.getAttributeString("user", "");
		String name = app.getAttributeString("name", "");
		String depart = app.getAttributeString("department", "");
		
 
		// Example title: "AppName - Alice<alice01> Ops"; missing attributes become empty strings.
		setTitle(title + " - " + name + "<" + user + "> " +depart);
		

		tabhost.setOnTabChangedListener(this);

		// 加载告警list界面

		createTab("", R.drawable.tab_alarm, "100",	AlarmListAct.class);
		// host界面 ( 显示网元 )
		createTab("", R.drawable.tab_node, "200",NodeListAct.class);
		// 拓扑图
		createTab("", R.drawable.tab_topo3, "300",TopoAct.class);
		// 工单查询
		createTab("", R.drawable.tab_ticket, "400",	TroubleTicketListAct.class);
		// 加载消息list界面
		createTab("", R.drawable.tab_message, "500",NoticeListAct.class);

				 // The last three tabs share code "500" with the notice tab, so a user with 500
				 // gets all of them and a user without it gets none.
				 createTab("", R.drawable.tab_message, "500",KnowledgebaseAlarmListAct.class)	;

				 createTab("", R.drawable.tab_message, "500",PONtestAct.class);
		

	}

	/**
	 * Returns false and adds nothing when the permit check fails. With the empty name passed by
	 * every caller, the indicator text is blank and only the icon shows.
	 */
	public boolean createTab(String name, int icon, String permit,
			Class actclass) {

		if (!checkPermit(permit)) {
			return false;
		}

		TabHost tabhost = getTabHost();

		TabWidget tw = tabhost.getTabWidget();

		TabSpec tab = tabhost.newTabSpec(name);

		tab.setIndicator(createTabIndicator(tw, icon, name));

		tab.setContent(new Intent(this, actclass));
		
		tabhost.addTab(tab);
	 
		return true;
	}


	@Override
	public void onTabChanged(String tabId) {
		// Resets every indicator to the selector background before highlighting the selected one,
		// so the previously selected tab loses its highlight.
		for(int i=0;i<tabhost.getTabWidget().getChildCount();i++){     
		   
		     tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(Color.TRANSPARENT); //unselected     
		     tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
		}    
		 
		 // The current tab index doubles as the child index in the TabWidget.
		 tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_bg_selected);
	
	}

	/**
	 * 根据 用户 权限是否需要创建一个tab
	 * 
	 * @param permit
	 * @return
	 */
	public boolean checkPermit(String permit) {
		// Matching needs commas on both sides: with ",100,200,", code "200" matches ",200,", but
		// "20" does not. A permits value without a leading or trailing comma cannot match its
		// first or last code, and a null or empty code returns false.
		String permits = ((CommonApplication) getApplication()).getAttributeString("permits", "");
		if (permit != null && permit.length() > 0)
			return permits.contains("," + permit + ",");
		else
			return false;
	}

	private View createTabIndicator(TabWidget tw, int icon, CharSequence name) {

		// Passing tw with attach=false lets the header take its layout params from the widget
		// without being added twice.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_header, tw,	false);

		ImageView img = (ImageView) v.findViewById(R.id.item_icon);

		TextView txt = (TextView) v.findViewById(R.id.item_name);

		img.setImageResource(icon);
		txt.setText(name);

		return v;
	}

}
