/*
 * Lets the user pick a start and end time and loads a chart for that range into a web view.
 * onCreate takes both times from the intent or fills in defaults, and the buttons show them in
 * display_pattern. The picker dialogs replace either time. On submit, checkDate rejects a start
 * after the end. createRequestUrl then appends the range in request_pattern and the web view's
 * current size to the URL set through setChartUrl. Subclasses supply that URL and the title,
 * subtitle and icon.
 */
package com.lorrelix.android.tfms;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.ui.DateTimePickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BaseTimeChartViewActivity extends BaseActivity implements View.OnClickListener {

	CommonWebView webview;
	Button btnStart, btnEnd, btnSubmit;
	Date starttime, endtime;
	/**
	 * Stays empty until a subclass calls setChartUrl; submitting before that builds a URL made
	 * only of query parameters.
	 */
	String baseurl = "";
	public String display_pattern = "yyyy-MM-dd HH:mm";
	public String request_pattern = "yyyy-MM-dd HH:mm:ss";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		starttime = (Date) getIntent().getSerializableExtra("starttime");
		endtime = (Date) getIntent().getSerializableExtra("endtime");

		if (endtime == null) {
			// A missing end defaults to now with the seconds zeroed.
			GregorianCalendar cal = new GregorianCalendar();
			cal.set(Calendar.SECOND, 0);
			endtime = cal.getTime();
		}
		if (starttime == null) {
			// 1000*3600*24 is 86,400,000 ms, one day, which still fits in an int; so a missing
			// start becomes 24 hours before the end.
			starttime = new Date(endtime.getTime() - (1000 * 3600 * 24));
		}
		setContentView(R.layout.timechart_view);
		btnStart = (Button) findViewById(R.id.btn_start);
		btnEnd = (Button) findViewById(R.id.btn_end);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		webview = (CommonWebView) findViewById(R.id.item_webview);
		btnStart.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		btnStart.setText(DateUtil.formatDateTime(starttime, display_pattern));
		btnEnd.setText(DateUtil.formatDateTime(endtime, display_pattern));
		webview.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setChartUrl(String url) {
		baseurl = url;
	}

	public void setDisplayPattern(String pattern) {
		display_pattern = pattern;
	}

	public void setRequestPattern(String pattern) {
		request_pattern = pattern;
	}

	public void setInfoTitle(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.item_title);
		txtTitle.setText(title);
		this.setTitle(title);
	}

	public void setInfoSubTitle(String title) {
		TextView txtSubTitle = (TextView) findViewById(R.id.item_info);
		txtSubTitle.setText(title);
	}

	public void setInfoIcon(Drawable icon) {
		ImageView imgIcon = (ImageView) findViewById(R.id.item_icon);
		imgIcon.setBackgroundDrawable(icon);
	}

	protected String createRequestUrl(String baseurl, Date starttime, Date endtime) {
		String action = baseurl;
		// Uses & when baseurl already has a '?' past its first character, and otherwise starts the
		// query with '?'; for example "c?id=5" gives "c?id=5&start=...".
		action += (baseurl.indexOf("?") > 0) ? "&" : "?";
		action += "start=" + DateUtil.formatDateTime(starttime, request_pattern);
		action += "&end=" + DateUtil.formatDateTime(endtime, request_pattern);
		// The size is read at submit time, after layout, so the chart request carries the view's
		// real dimensions.
		action += "&view_width=" + webview.getWidth();
		action += "&view_height=" + webview.getHeight();
		return action;
	}

	@Override
	public void onClick(View v) {
		if (v == btnStart) {
			DateTimePickerDialog d = new DateTimePickerDialog(this,
					new DateTimePickerDialog.OnDateTimeSetListener() {

						public void onDateTimeSet(DateTimePickerDialog dialog,
								Date date) {
							starttime = date;
							btnStart.setText(DateUtil.formatDateTime(starttime,
									display_pattern));
						}

					});
			d.setDateTime(starttime);
			d.show();
		} else if (v == btnEnd) {
			DateTimePickerDialog d = new DateTimePickerDialog(this,
					new DateTimePickerDialog.OnDateTimeSetListener() {

						public void onDateTimeSet(DateTimePickerDialog dialog,
								Date date) {
							endtime = date;
							btnEnd.setText(DateUtil.formatDateTime(endtime,
									display_pattern));
						}
					});
			d.setDateTime(endtime);
			d.show();
		} else if (v == btnSubmit) {
			if (checkDate()) {
				String url = createRequestUrl(baseurl, starttime, endtime);
				Util.showDebugToast(url);
				webview.loadUrl(url);
			}
		}
	}

	private boolean checkDate() {
		boolean ok = true;
		// Equal times pass, since after() is false for them; only a strictly later start shows the
		// alert and blocks loading.
		if (starttime.after(endtime)) {
			ok = false;
			showAlertDialog(android.R.drawable.stat_notify_error, "提示",
					"开始时间大于结束时间,请重新设置");
		}
		return ok;
	}
}
