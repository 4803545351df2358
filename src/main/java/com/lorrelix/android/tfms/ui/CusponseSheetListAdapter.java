/*
 * List adapter for rows stored as string maps: each getView call inflates a new row, shows
 * SHEET_TITLE and SEND_DATE, and passes TIME_LIMIT to setStatu. The status view fields refer to
 * the row built most recently, so setStatu writes into that row and is only meaningful right after
 * getView has assigned them.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CusponseSheetListAdapter extends BaseCustomListAdapter<Map<String, String>> {
	ImageView iconLevel;
	ImageView levelIcon;
	TextView txtLevel;
	ImageView statusIcon;
	TextView status;
	ImageView status2Icon;
	TextView statusDt;

	public CusponseSheetListAdapter(Context context, List<Map<String, String>> list, int viewid) {
		super(context, list, viewid);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; the recycled view argument is not reused.
		View view1 = LayoutInflater.from(context).inflate(viewid, null);
		view1.setBackgroundColor(Color.rgb(140, 192, 255));
		ImageView icon = (ImageView) view1.findViewById(R.id.item_icon);
		TextView infoAddr = (TextView) view1.findViewById(R.id.item_infoaddr);
		TextView info = (TextView) view1.findViewById(R.id.item_info);
		TextView info1 = (TextView) view1.findViewById(R.id.item_info1);

		statusIcon = (ImageView) view1.findViewById(R.id.statu_icon);
		status = (TextView) view1.findViewById(R.id.statu_name);
		status2Icon = (ImageView) view1.findViewById(R.id.statu_icon2);
		statusDt = (TextView) view1.findViewById(R.id.statu_time);
		iconLevel = (ImageView) view1.findViewById(R.id.icon_service_level);

		String sendtime = getItem(position).get("SEND_DATE");
		String timelimit = getItem(position).get("TIME_LIMIT");
		String sheetitle = getItem(position).get("SHEET_TITLE");

		// Must run after the status fields above point at this row's views.
		setStatu(timelimit);// yyyy-MM-dd HH:mm

		icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));


		info.setText(sheetitle);
		info1.setText("派发时间:" + sendtime);

		return view1;
	}

	public void setStatu(String date) {
		Date dt = DateUtil.parseDateTime(date, "yyyy-MM-dd HH:mm");
		long dtLong = dt.getTime();
		long nowDt = System.currentTimeMillis();
		// Day, hour and minute parts of now minus the limit, each truncated toward zero. Example:
		// a limit 2 days 3 hours 15 minutes away gives day -2, hour -3 and mm -15, shown as
		// "2天3小时15分钟" after Math.abs.
		int day = (int)((nowDt-dtLong)/60000/60/24);
		int hour = (int) ((nowDt - dtLong) % (24 * 60 * 60 * 1000)) / (1000 * 60 * 60);
		int mm= (int) ((nowDt - dtLong) %  (60 * 60 * 1000)) / (1000 * 60);
		// Overdue as soon as the limit has passed.
		if (nowDt > dtLong) {
			status.setText("已超时");
			status.setTextColor(Color.RED);
			statusDt.setTextColor(Color.RED);
			statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon3));
		} else if (day == 0&&(hour < 0||mm<0)) {
			status.setText("剩余时间");
			status.setTextColor(Color.YELLOW);
			statusDt.setTextColor(Color.YELLOW);
			statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon4));
		} else {
			// At least a full day remains; the status icon keeps whatever the row layout sets.
			status.setText("剩余时间");
			status.setTextColor(Color.BLACK);
			statusDt.setTextColor(Color.BLACK);
		}
		statusDt.setText(Math.abs(day) + "天" + Math.abs(hour) + "小时"+ Math.abs(mm) + "分钟");

	}
}
