/*
 * Shows a static layout and an options menu of four labelled items that link to the other
 * inspection plan screens. Choosing a handled item starts that screen with a grid_item_title extra
 * and finishes this one, so the screens do not pile up.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 客户互动界面
 * 
 */
public class ManageList_GOVcomplanAct extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_cust_view);
	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids Menu.FIRST to Menu.FIRST + 3 set here must stay matched with the case labels in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "本月巡检情况").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "下月巡检计划").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "历史巡检查询").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, "客户互动").setIcon(
				android.R.drawable.ic_menu_help);
		return true;
	}

	// 选项菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A new Intent is made for each selection, and only the title extra is passed on; no state
		// from this screen goes with it.
		Intent i = new Intent();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			i.setClass(ManageList_GOVcomplanAct.this, ManageTab_GOVplanAct.class);
			i.putExtra("grid_item_title", "作业计划——本月巡检情况");
			startActivity(i);
			ManageList_GOVcomplanAct.this.finish();
			break;
		case Menu.FIRST + 1:
			i.setClass(ManageList_GOVcomplanAct.this, ManageTab_GOVnextplanAct.class);
			i.putExtra("grid_item_title", "作业计划——下月巡检计划");
			startActivity(i);
			ManageList_GOVcomplanAct.this.finish();
			break;
		case Menu.FIRST + 2:
			i.setClass(ManageList_GOVcomplanAct.this,
					ManageList_GOVhisplanAct.class);
			i.putExtra("grid_item_title", "作业计划——历史巡检查询");
			startActivity(i);
			ManageList_GOVcomplanAct.this.finish();
			break;
	
		}
		return true;
	}

}
