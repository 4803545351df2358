/*
 * Builds a three-tab print screen on CommonTabAct. The tabs must be added to tablist before
 * initTab builds them.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.ui.CommonTabAct;

public class PrintTabAct extends CommonTabAct {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//动态创建需要的TabSpec
		tablist.add(new TabActItem("工单打印",-1,FtthPrintAct.class,null));
		tablist.add(new TabActItem("历史打印",-1,DeviceInfoViewPrintAct.class,"2317"));
		tablist.add(new TabActItem("自定义打印",-1,CustomPrintAct.class,null));
		initTab();//初始化TabSpec
	}
	
}
