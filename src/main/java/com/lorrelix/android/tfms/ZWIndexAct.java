/*
 * Lists the installer/maintainer index categories and opens ZWIndexSearchAct for the one tapped.
 * getZWIndex builds the rows, adding two summary rows only when permission "2601" passes
 * checkPermit. The row position is the only thing handed to the next screen as "indexType", so the
 * order of rows decides which index it shows.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorrelix.android.tfms.tool.PermissionControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZWIndexAct extends BaseActivity {

	ListView indexTypeListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装维指标");
		setContentView(R.layout.zwindex_typelist_view);
		indexTypeListView = (ListView) findViewById(R.id.index_typelist);

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, getZWIndex(),
				R.layout.index_typelist_item, new String[] { "indexName" },
				new int[] { R.id.index_name });
		indexTypeListView.setAdapter(listItemAdapter);
		indexTypeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							// The position is the row index in getZWIndex's list. For example,
							// tapping "IVR指标" sends 2, and "月汇总表" sends 5.
							intent.putExtra("indexType", position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.setClass(ZWIndexAct.this, ZWIndexSearchAct.class);
						ZWIndexAct.this.startActivity(intent);
					}
				});

	}

	/**
	 * Every row is a map with the single key "indexName", which matches the from-array of the
	 * SimpleAdapter in onCreate.
	 */
	public List<Map<String, String>> getZWIndex() {
		List<Map<String, String>> indexs = new ArrayList<Map<String, String>>();

		Map<String, String> mp = new HashMap<String, String>();
		mp.put("indexName", "装移指标");
		indexs.add(mp);

		Map<String, String> mp1 = new HashMap<String, String>();
		mp1.put("indexName", "修障指标");
		indexs.add(mp1);

		Map<String, String> mp2 = new HashMap<String, String>();
		mp2.put("indexName", "IVR指标");
		indexs.add(mp2);

		Map<String, String> mp3 = new HashMap<String, String>();
		mp3.put("indexName", "录音率");
		indexs.add(mp3);

		Map<String, String> mp4 = new HashMap<String, String>();
		mp4.put("indexName", "查询测速记录");
		indexs.add(mp4);

		// The permission rows are added last, so the first five positions (0 to 4) stay the same
		// for users without it, and 5 and 6 exist only with it.
		if (checkPermit("2601")) {   //如果有指标汇总权限
			Map<String, String> mp5 = new HashMap<String, String>();
			mp5.put("indexName", "月汇总表");
			indexs.add(mp5);
			Map<String, String> mp6 = new HashMap<String, String>();
			mp6.put("indexName", "计件汇总表");
			indexs.add(mp6);
		}

		return indexs;
	}

	/**
	 * 检测是否有编号为...的权限
	 */
	@Override
	public boolean checkPermit(String perid) {
		// The check goes to PermissionControl with this activity as the context.
		return PermissionControl.checkPermit(this, perid);
	}

}
