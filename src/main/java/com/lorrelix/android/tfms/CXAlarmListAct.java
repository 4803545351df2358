/*
 * Lists alarm entries for the type passed in the "alarmType" extra, with two buttons that reopen
 * the same screen for type "1" or "2". initInfos builds the row strings and hands them to
 * AlarmListAdapter. The adapter splits each string at ';' into a title and an info line.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CXAlarmListAct extends BaseCxActivity{

	ListView list;
	String btType;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxalarm_list_view);
		setTxtInfo();
		
		list = (ListView) findViewById(R.id.common_list_main);
		// The extra must be present, because initInfos calls equals on this value.
		btType = getIntent().getStringExtra("alarmType");
		
		this.btnAlarm1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(CXAlarmListAct.this, CXAlarmListAct.class);
				i.putExtra("alarmType", "1");
				startActivity(i);
				// Finishing after starting the new instance replaces this screen instead of
				// stacking another copy of it.
				finish();
			}
		});
		
		this.btnAlarm2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(CXAlarmListAct.this, CXAlarmListAct.class);
				i.putExtra("alarmType", "2");
				startActivity(i);
				finish();
			}
		});
		
		initInfos();
		
	}
	
	public void initInfos(){
		
		List<String> ls = new ArrayList<String>();
		// Only type "1" gets fixed sample rows; any other type shows an empty list.
		if(btType.equals("1")){
			String line = "脱轨时间：2012-05-11 13:34;脱轨经纬度:经度："+115.92+"  纬度："+243.232;
			ls.add(line);
			line = "脱轨时间：2012-05-11 13:34;脱轨经纬度:经度："+221.92+"  纬度："+56.232;
			ls.add(line);
			line = "脱轨时间：2012-05-11 13:34;脱轨经纬度:经度："+213.92+"  纬度："+89.232;
			ls.add(line);
		}
		AlarmListAdapter adp = new AlarmListAdapter(getApplicationContext(), ls, R.layout.common_list_item);
		list.setAdapter(adp);
	}
	
class AlarmListAdapter extends CommonListAdapter<String>{

	public AlarmListAdapter(Context context,
			List<String> list, int viewid) {
		super(context, list, viewid);
	}

	@Override
	public Drawable createIcon(String item) {
		return Util.getDrawable(R.drawable.def_alarm);
	}

	@Override
	public CharSequence createInfo(String item) {
		// Each item must contain a ';'. The text after the first one is the info, the text before
		// it is the name, and an item without one throws on index 1.
		return item.split(";")[1];
	}

	@Override
	public CharSequence createName(String item) {
		return item.split(";")[0];
	}
	
	
	
}
}
