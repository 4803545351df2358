/*
 * Shows two tabs, each running its own list activity in the tab body, and highlights the selected
 * tab's indicator. Tabs are built by createTab with indicators from createTabIndicator, and
 * onTabChanged re-marks the indicators after each switch. The options menu has the same four items
 * as ManageTab_GOVplanAct's. Three of the items replace this screen with another screen, and item
 * 1 leads back to ManageTab_GOVplanAct.
 */
package com.lorrelix.android.tfms;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.util.Util;

public class ManageTab_GOVnextplanAct extends TabActivity implements TabHost.OnTabChangeListener {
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
		// A missing "grid_item_title" extra leaves the default title in place.
		String griditemtitle = getIntent().getStringExtra("grid_item_title");
		if (griditemtitle != null) {
			setTitle(griditemtitle);
		}
		// The listener is set before the tabs exist, so the first tab's selection also reaches
		// onTabChanged.
		tabhost.setOnTabChangedListener(this);
		createTab("本部门巡检计划", R.drawable.def_alarm, "300", ManageDepnextsituationListAct.class);
		createTab("个人巡检计划", R.drawable.def_alarm, "300", ManagePersonextsituationListAct.class);
	}

	/**
	 * Each call appends one tab whose tag and label are the given name and whose body is an
	 * instance of actclass. The result is always true.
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
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(Color.TRANSPARENT);
			tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
		}
		// After the loop resets every indicator, only the current tab's indicator gets the
		// selected background.
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_bg_selected);
	}

	/**
	 * Builds ",<permit>," and searches the "permits" string for it. A permits value of ",300,"
	 * grants "300", while "300,400" without the outer commas grants neither.
	 */
	public boolean checkPermit(String permit) {
		CommonApplication app = (CommonApplication) this.getApplication();
		String p = app.getAttributeString("permits", "");
		if (permit != null && permit.length() > 0) {
			if (p.contains("," + permit + ","))
				return true;
		}
		return false;
	}

	private View createTabIndicator(TabWidget tw, int icon, CharSequence name) {
		View v = LayoutInflater.from(this).inflate(R.layout.comtab_header, tw, false);
		final ImageView img = (ImageView) v.findViewById(R.id.item_icon);
		final TextView txt = (TextView) v.findViewById(R.id.item_name);
		img.setImageResource(icon);
		txt.setText(name);
		txt.setTextColor(Color.argb(255, 188, 105, 60));
		return v;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 4 are what onOptionsItemSelected switches on; id 2 has no case there, so it
		// starts nothing.
		menu.add(0, 1, 1, "本月巡检情况").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 2, 2, "下月巡检计划").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 3, 3, "历史巡检查询").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 4, 4, "客户互动").setIcon(android.R.drawable.ic_menu_help);
		return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 此方法用户处理按钮对应事件
		Intent i = new Intent();
		switch (item.getItemId()) {
		case 1:
			// Because each branch finishes this screen, moving between this screen and
			// ManageTab_GOVplanAct swaps one for the other instead of stacking them.
			i.setClass(ManageTab_GOVnextplanAct.this, ManageTab_GOVplanAct.class);
			i.putExtra("grid_item_title", "作业计划——本月巡检情况");
			startActivity(i);
			finish();
			break;
		case 3:
			i.setClass(ManageTab_GOVnextplanAct.this, ManageList_GOVhisplanAct.class);
			i.putExtra("grid_item_title", "作业计划——历史巡检查询");
			startActivity(i);
			finish();
			break;
		case 4:
			i.setClass(ManageTab_GOVnextplanAct.this, ManageList_GOVcomplanAct.class);
			i.putExtra("grid_item_title", "作业计划——客户互动");
			startActivity(i);
			finish();
			break;
		}
		return true;
	}
}
