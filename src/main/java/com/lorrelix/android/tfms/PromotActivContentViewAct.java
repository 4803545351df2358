/*
 * Shows a single promotion, taken from the screen's data object, as an icon, a title, a
 * begin-to-end time line and the content text.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.PromotionActivities;
import com.lorrelix.android.util.Util;

public class PromotActivContentViewAct extends BaseContentViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();
	}

	private void initData() {

		PromotionActivities p = (PromotionActivities) getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.grid_gift));
		setInfoTitle(p.getTitle());
		// The begin and end times are joined by "---".
		setInfoSubTitle(p.getBegintime() + "---" + p.getEndtime());
		setInfoContent(p.getContent());

	}



}
