/*
 * Hosts three tabs whose content areas each run a separate list activity, and recolours the tab
 * indicators when the selection changes. onCreate adds the tabs through createTab, which pairs
 * each name with an indicator built by createTabIndicator and an Intent for the tab's activity.
 * The options menu shows six icon-only items. For four of them, onOptionsItemSelected replaces
 * this screen with another activity and passes that screen's title in the same "grid_item_title"
 * extra read here.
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

public class ManageTab_GOVAct extends TabActivity implements TabHost.OnTabChangeListener {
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
		String griditemtitle = getIntent().getStringExtra("grid_item_title");
		if (griditemtitle != null) {
			setTitle(griditemtitle);
		}
		// The listener is registered before any tab is added, so it also runs when the first added
		// tab becomes current.
		tabhost.setOnTabChangedListener(this);
		createTab("设备厂家", R.drawable.def_alarm, "100", ManageList_GOV_MCAct.class);
		createTab("设备型号", R.drawable.def_alarm, "200", ManageList_GOV_EQTYPEAct.class);
		createTab("路由器配置存档", R.drawable.def_alarm, "300", ManageList_GOV_PATHTRACAct.class);
	}

	/**
	 * The name is both the tab tag and the indicator label, and the Intent makes the tab body a
	 * separately launched activity.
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
		// Resetting every indicator first clears the highlight from the tab that was selected
		// before.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(Color.TRANSPARENT);
			tabhost.getTabWidget().getChildTabViewAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
		}
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_bg_selected);
	}

	/**
	 * Returns true only when permit appears as a comma-bounded token in the "permits" attribute.
	 * With ",100,300," the permit "300" matches but "30" does not, and a null or empty permit
	 * returns false.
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
		// The view is inflated with the widget as parent for layout parameters but is not
		// attached, since addTab attaches the indicator itself.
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
		menu.add(0, 1, 1, "").setIcon(R.drawable.man_menu_1);
		menu.add(0, 2, 2, "").setIcon(R.drawable.man_menu_2);
		menu.add(0, 3, 3, "").setIcon(R.drawable.man_menu_3);
		menu.add(0, 4, 4, "").setIcon(R.drawable.man_menu_4);
		menu.add(0, 5, 5, "").setIcon(R.drawable.man_menu_5);
		menu.add(0, 6, 6, "").setIcon(R.drawable.man_menu_6);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 此方法用户处理按钮对应事件
		Intent i = new Intent();
		// Ids 1 and 5 start nothing, yet true is still returned, so the event counts as handled.
		switch (item.getItemId()) {
		case 2:
			i.setClass(ManageTab_GOVAct.this, ManageList_GOV_MSAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商技术支撑");
			startActivity(i);
			// Finishing after the launch means Back on the target does not return to this tab
			// screen.
			finish();
			break;
		case 3:
			i.setClass(ManageTab_GOVAct.this, ManageList_GOV_CusByPathAct.class);
			i.putExtra("grid_item_title", "包区信息——客户查询");
			startActivity(i);
			finish();
			break;
		case 4:
			i.setClass(ManageTab_GOVAct.this, ManageList_GOV_PathAct.class);
			i.putExtra("grid_item_title", "包区信息——电路查询");
			startActivity(i);
			finish();
			break;
		case 6:
			i.setClass(ManageTab_GOVAct.this, ManageList_GOV_PersonnelAct.class);
			i.putExtra("grid_item_title", "包区信息——人员查询");
			startActivity(i);
			finish();
			break;
		}

		return true;

	}
}
