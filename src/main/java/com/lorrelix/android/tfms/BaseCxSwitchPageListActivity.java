/*
 * Paged-list screen with the same info text and alarm buttons as the location screen. The info
 * text is a fixed message: the current time with preset coordinates and status, not a real
 * position. Paging and item clicks do nothing here beyond what the parent class does.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorrelix.android.util.DateUtil;

import java.util.Date;

public class BaseCxSwitchPageListActivity<T> extends BaseSwitchPageListActivity<T> {

	TextView txtInfo;
	Button btnAlarm1;
	Button btnAlarm2;
	
	public void setTxtInfo(){
		
		txtInfo=(TextView) findViewById(R.id.txtInfo);
	    String info=DateUtil.formatDateTime(new Date());
	    // These coordinates and the working status are part of the string itself and never change.
	    info+="\n经度: 115.911389 " +
	    		"纬度: 28.705625\n" +
	    		"工作状态: 工作正常";
		
	    txtInfo.setText(info);
		
	    btnAlarm1=(Button) findViewById(R.id.btn_alarm1);
	    btnAlarm2=(Button) findViewById(R.id.btn_alarm2);
		
	    btnAlarm1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaseCxSwitchPageListActivity.this, CXAlarmListAct.class);
				i.putExtra("alarmType", "1");
				BaseCxSwitchPageListActivity.this.startActivity(i);
			}
		});
	    btnAlarm2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaseCxSwitchPageListActivity.this, CXAlarmListAct.class);
				i.putExtra("alarmType","2");
				BaseCxSwitchPageListActivity.this.startActivity(i);
			}
		});
	}
	
	
	/**
	 * Empty, so page switches only play the animation and leave the new list empty.
	 */
	@Override
	public void queryData(int page) {
	}

	/**
	 * Item taps in either list are ignored.
	 */
	@Override 
	public void onItemClick(AdapterView<?> list, View item, int index, long id) {
		
	}

}
