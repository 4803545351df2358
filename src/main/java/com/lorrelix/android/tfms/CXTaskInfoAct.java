/*
 * Shows task details with an interval spinner, two call buttons and an options menu that toggles
 * an info panel. The menu is kept from onCreateOptionsMenu so that onOptionsItemSelected can clear
 * and rebuild it. Each rebuild swaps the first item's label between two states, while showInfo
 * records which state is current.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class CXTaskInfoAct extends BaseCxActivity {
	TextView info ;
	Spinner spinner;
	Button makeTel;
	Button onTel;
	/**
	 * True while the panel is hidden and the first item offers to start; each press of that item
	 * flips it.
	 */
	boolean showInfo = true;
	Menu menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxtask_info);
		setTxtInfo();
		info = (TextView)findViewById(R.id.info);
		// INVISIBLE keeps the panel's space in the layout, so showing it later does not shift the
		// other views.
		info.setVisibility(View.INVISIBLE);
		spinner = (Spinner) findViewById(R.id.spinner);
		String[] value = { "2分钟", "5分钟", "8分钟" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, value);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		makeTel = (Button)findViewById(R.id.make_tel);
		onTel = (Button)findViewById(R.id.on_tel);
		
		makeTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:00000000001");  
				// ACTION_CALL dials at once with no confirmation screen, and it needs the
				// CALL_PHONE permission.
				Intent it = new Intent(Intent.ACTION_CALL, uri);  
				startActivity(it); 
			}
		});
		
		onTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:00000000002");  
				Intent it = new Intent(Intent.ACTION_CALL, uri);  
				startActivity(it);   
			}
		});
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored so the item handler can rebuild the menu; onCreateOptionsMenu runs before any
		// item can be chosen.
		this.menu = menu;
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "开始巡检").setIcon(
				android.R.drawable.ic_menu_view);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "返回").setIcon(
				android.R.drawable.ic_menu_revert);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			if (showInfo) {
				menu.clear();
				menu.add(Menu.NONE, Menu.FIRST + 0, 1, "结束巡检").setIcon(
						android.R.drawable.ic_menu_view);
				menu.add(Menu.NONE, Menu.FIRST + 1, 2, "返回").setIcon(
						android.R.drawable.ic_menu_revert);
				info.setVisibility(View.VISIBLE);
				// Equivalent to negating showInfo; here it goes from true to false.
				showInfo = (!showInfo) ? true: false;
			} else {
				menu.clear();
				menu.add(Menu.NONE, Menu.FIRST + 0, 1, "开始巡检").setIcon(
						android.R.drawable.ic_menu_view);
				menu.add(Menu.NONE, Menu.FIRST + 1, 2, "返回").setIcon(
						android.R.drawable.ic_menu_revert);
				info.setVisibility(View.INVISIBLE);
				showInfo = (!showInfo) ? true: false;
			}

			break;
		case Menu.FIRST + 1:
			finish();
			break;
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}

}
