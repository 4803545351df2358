/*
 * Shows two tabs, each running its own list activity, and restyles the tab indicators when the
 * selection changes. onCreate adds the tabs through createTab, which takes its indicators from
 * createTabIndicator; unlike the other tab screens here, it defines no options menu.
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
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.util.Util;

public class ManageTab_NETAct extends TabActivity implements TabHost.OnTabChangeListener {
	TabHost tabhost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabhost = this.getTabHost();
		Util.init(this.getApplicationContext());
		CommonApplication app = (CommonApplication) this.getApplication();
		Util.getString(R.string.app_name);
		app.getAttributeString("user", ""); 
		app.getAttributeString("name", "");
		app.getAttributeString("department", "");
		// Without the "grid_item_title" extra, the default title stays.
		String griditemtitle = getIntent().getStringExtra("grid_item_title");
		if (griditemtitle != null) {
			setTitle(griditemtitle);
		}
		// Registering first lets the listener see the selection made when the first tab is added.
		tabhost.setOnTabChangedListener(this);
		createTab("C网基站列表", R.drawable.def_alarm, "100", ManageList_NET_CLANAct.class);
		createTab("WLAN热点列表", R.drawable.def_alarm, "200", ManageList_NET_WLANAct.class);
	}

	/**
	 * The name doubles as tag and label, and the tab body is the activity that actclass names,
	 * launched through the Intent.
	 */
	public boolean createTab(String name, int icon, String permit, Class<?> actclass) {
		TabHost tabhost = this.getTabHost();
		TabWidget tw = tabhost.getTabWidget();
		TabHost.TabSpec tab = tabhost.newTabSpec(name);
		tab.setIndicator(createTabIndicator(tw, icon, name));
		tab.setContent(new Intent(this, actclass));
		tabhost.addTab(tab);
		return true;
	}
	
	@Override  
    public void onTabChanged(String tabId) {
        // All indicators go back to the selector background before the current one is marked.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {  
            tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(Color.TRANSPARENT);  
            tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundResource(R.drawable.tab_bg_selector);  
        }  
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_bg_selected);  
    } 
	
	public boolean checkPermit(String permit){
		CommonApplication app = (CommonApplication) this.getApplication();
		String p = app.getAttributeString("permits", "");
		// The permit must appear wrapped in commas inside "permits": ",200," in ",100,200," gives
		// true, while an empty or null permit gives false.
		if((permit!=null)&&(permit.length()>0)){
			if (p.contains("," + permit + ",")) return true; 
		}
		return false;
	}
	
	private View createTabIndicator(TabWidget tw, int icon, CharSequence name) {  
        // attachToRoot is false because addTab places the returned view itself.
        View v = LayoutInflater.from(this).inflate(R.layout.comtab_header, tw, false);  
        final ImageView img = (ImageView) v.findViewById(R.id.item_icon);  
        final TextView txt = (TextView) v.findViewById(R.id.item_name);
        img.setImageResource(icon);  
        txt.setText(name);
        txt.setTextColor(Color.argb(255, 188, 105, 60));
        return v;  
    }
	
}
