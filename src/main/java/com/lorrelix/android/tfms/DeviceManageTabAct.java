/*
 * Builds a tab screen with four labelled tabs that all host DeviceInfoViewAct, filling tablist
 * before calling initTab.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class DeviceManageTabAct extends CommonTabAct{
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		tablist.add(new TabActItem("宽带账号",-1,DeviceInfoViewAct.class,null));
		tablist.add(new TabActItem("固话号",-1,DeviceInfoViewAct.class,null));
		tablist.add(new TabActItem("ITV账号",-1,DeviceInfoViewAct.class,null));
		tablist.add(new TabActItem("修改用户信息",-1,DeviceInfoViewAct.class,null));
		initTab();
	}

}
