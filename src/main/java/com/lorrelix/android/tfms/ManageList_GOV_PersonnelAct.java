/*
 * Shows a personnel lookup form whose search button fills three text fields with fixed text. The
 * back button closes the screen. The options menu switches to the other info screens and finishes
 * this one each time.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 人员查询界面
 * 
 */
public class ManageList_GOV_PersonnelAct extends BaseActivity {

	public EditText path;
	public EditText eq;
	public EditText mg;
	public Button search;
	public Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_pers_view);

		path = (EditText) findViewById(R.id.govper_e_path);
		mg = (EditText) findViewById(R.id.govper_e_mg);
		eq = (EditText) findViewById(R.id.govper_e_eq);

		search = (Button) findViewById(R.id.govper_se_btn);
		back = (Button) findViewById(R.id.govper_back);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are filled from literals on every click, with entries separated by
				// newline characters, one numbered entry per line.
				path.setText("1.DX8979837898\n2.DX8979838654\n3.DX8979838789");
				mg.setText("招商银行南昌分行");
				eq.setText("1.交换机DX34454546434\n2.交换机DX34454546654\n3.交换机DX34454542342\n4.交换机DX34454544565");
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() returns to whichever activity started this one, unlike the menu items,
				// which start a new screen before finishing.
				ManageList_GOV_PersonnelAct.this.finish();
			}
		});
	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These are the same six icon items as on the circuit screen, with ids Menu.FIRST to
		// Menu.FIRST + 5.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "")
				.setIcon(R.drawable.man_menu_1);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "")
				.setIcon(R.drawable.man_menu_2);
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "")
				.setIcon(R.drawable.man_menu_3);
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, "")
				.setIcon(R.drawable.man_menu_4);
		menu.add(Menu.NONE, Menu.FIRST + 4, 5, "")
				.setIcon(R.drawable.man_menu_5);
		menu.add(Menu.NONE, Menu.FIRST + 5, 6, "")
				.setIcon(R.drawable.man_menu_6);
		return true;
	}

	// 选项菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item Menu.FIRST + 3 leads to the circuit search screen. As with the other items, the
		// chosen screen is started before this one finishes.
		Intent i = new Intent();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			i.setClass(ManageList_GOV_PersonnelAct.this, ManageTab_GOVAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商设备信息");
			startActivity(i);
			ManageList_GOV_PersonnelAct.this.finish();
			break;
		case Menu.FIRST + 1:
			i.setClass(ManageList_GOV_PersonnelAct.this, ManageList_GOV_MSAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商技术支撑");
			startActivity(i);
			ManageList_GOV_PersonnelAct.this.finish();
			break;
		case Menu.FIRST + 2:
			i.setClass(ManageList_GOV_PersonnelAct.this,
					ManageList_GOV_CusByPathAct.class);
			i.putExtra("grid_item_title", "包区信息——客户查询");
			startActivity(i);
			ManageList_GOV_PersonnelAct.this.finish();
			break;
		case Menu.FIRST + 3:
			i.setClass(ManageList_GOV_PersonnelAct.this, ManageList_GOV_PathAct.class);
			i.putExtra("grid_item_title", "包区信息——电路查询");
			startActivity(i);
			ManageList_GOV_PersonnelAct.this.finish();
			break;
		}
		return true;
	}

}
