/*
 * Static contact screen for the circuit-query person: three buttons each dial a fixed number, and
 * a back button finishes the activity. The options menu shows six icon-only items. Items 1, 2, 4
 * and 6 open another information screen, pass it a "grid_item_title" and finish this one.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

//包区信息之——————电路查询的包区人员
public class ManageList_GOV_CusByPathAct extends BaseActivity{	

	public Button back;
	public Button cusTel;
	public Button eqTel;
	public Button lineTel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_cusbypath_view);
		cusTel = (Button) findViewById(R.id.path_cus_telbtn);
		eqTel = (Button) findViewById(R.id.path_eq_telbtn);
		lineTel = (Button) findViewById(R.id.path_line_telbtn);
		back = (Button) findViewById(R.id.eq_back);		
		cusTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dials its own fixed number, built into a tel: URI the same way.
				String tel = "10000000001";
				Uri uri = Uri.parse("tel:"+tel);
				// ACTION_CALL dials at once without showing the dialer, and it needs the
				// CALL_PHONE permission.
				Intent it=new Intent(Intent.ACTION_CALL,uri); 
				startActivity(it); 
			}
		});
		eqTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = "10000000002";
				Uri uri = Uri.parse("tel:"+tel);
				Intent it=new Intent(Intent.ACTION_CALL,uri); 
				startActivity(it); 
			}
		});
		lineTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = "10000000003";
				Uri uri = Uri.parse("tel:"+tel);
				Intent it=new Intent(Intent.ACTION_CALL,uri); 
				startActivity(it); 
			}
		});		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity launched this one.
				finish();
			}
		});	
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The titles are empty, so only the icons identify the items. The ids 1 to 6 are what
		// onOptionsItemSelected switches on.
		menu.add(0, 1, 1, "").setIcon(R.drawable.man_menu_1);
		
		menu.add(0, 2, 2, "").setIcon(R.drawable.man_menu_2);
		menu.add(0, 3, 3, "").setIcon(R.drawable.man_menu_3);
		menu.add(0, 4, 4, "").setIcon(R.drawable.man_menu_4);
		menu.add(0, 5, 5, "").setIcon(R.drawable.man_menu_5);
		menu.add(0, 6, 6, "").setIcon(R.drawable.man_menu_6);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = new Intent();
		// Ids 3 and 5 have no case, so picking them does nothing, but true is still returned and
		// the event counts as handled.
		switch (item.getItemId()) {
		case 1:
			i.setClass(this, ManageTab_GOVAct.class);	
			i.putExtra("grid_item_title", "包区信息——厂商设备信息");
			startActivity(i);
			// Finishing after the launch makes the new screen replace this one instead of stacking
			// above it.
			finish();
			break;		
		case 2:
			i.setClass(this, ManageList_GOV_MSAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商技术支撑");
			startActivity(i);
			finish();
			break;
		case 4:		
			i.setClass(this, ManageList_GOV_PathAct.class);
			i.putExtra("grid_item_title", "包区信息——电路查询");
			startActivity(i);
			finish();
			break;
		case 6:		
			i.setClass(this, ManageList_GOV_PersonnelAct.class);
			i.putExtra("grid_item_title", "包区信息——人员查询");
			startActivity(i);
			finish();
			break;	
		}
		return true;
	}
}
