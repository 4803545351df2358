/*
 * Displays the Help object from getDataObject as the help icon, its title and its content, with
 * double-tap exit enabled.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.util.Util;

public class HelpContentViewAct extends BaseContentViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();
	}

	private void initData() {
		// The cast assumes the caller supplied a Help, as HelpAlarmListAct does.
		Help h=(Help)getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.icon_help_01));
		setInfoTitle(h.getTitle());
		setInfoContent(h.getContent());
	}

}
