/*
 * Shows a fixed block of signal, base station and device readings in the common info layout, under
 * a set icon and heading.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class NETOnlineProcessAct extends BaseActivity { 
	/**
	 * These public fields are filled from the layout in onCreate and stay null until
	 * setContentView has run.
	 */
	public ImageView icon;
	public TextView title;
	public TextView info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_info_view);
 
        // The text is a literal, so nothing here reads live values; the blank lines split it into
        // groups.
        String infoText = 
        "CDMA信号强度(dbm):-79\n"+
        "CDMA Ec/Io:-120\n"+
        "EVDO信号强度(dbm):-66\n"+
        "EVDO Ec/Io:-2090\n"+
        "EVDO SNR:5\n\n\n"+
        
        "CDMA基站信息:\n"+
        "系统标识号：13840\n"+
        "基站小区号:310\n"+
        "网络标识号:16\n"+
        "基站GPS坐标信息:无\n\n\n"+
        "国家网络标识:460:03\n\n"+
        "邻近基站信息:无\n\n\n"+
        "当前设备信息:\n\n"+
        "厂商:Lenovo\n"+
        "型号:3GC101\n"+
        "内部代码:lephone_002e";
        
        icon  = (ImageView)findViewById(R.id.item_icon);
        title = (TextView)findViewById(R.id.item_title);
        info  = (TextView)findViewById(R.id.item_content); 
        
        icon.setBackgroundResource(R.drawable.icon_cellinfo);
        title.setText("基站现场测试信息");
        info.setText(infoText);
    }
}
