/*
 * Looks up one customer circuit and shows its details with a same-day traffic report. The spinner
 * picks the search type, and the query button sends the text of userName to one of two server
 * endpoints through buildConnect. RequestHandler parses the JSON reply, fills the detail fields
 * and loads a report URL into the web view, which stays hidden until a lookup succeeds. The dial
 * button calls the number currently in the contact phone field, whether a user typed it or a reply
 * filled it.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceAct extends BaseActivity {

	private Button queryBtn;
	private Button dial;
	/**
	 * user_name is filled with the customer name from a reply, while userName is the search input
	 * read by the query button.
	 */
	private EditText user_name;
	private EditText userName;
	private EditText contact_phone;
	private EditText addressEdit;
	private EditText pathNumber;
	private EditText pathRate;
	private EditText ipAddress;
	private Spinner typeName;
	private CommonWebView webview;
	/**
	 * Spinner labels: index 0 searches by customer name, index 1 by circuit id.
	 */
	private static String[] arr = { "用户名称", "电路编号" };
	ArrayAdapter<String> adaptertype;
	/**
	 * Holds the last spinner index from onItemSelected. It starts at 0, so the customer-name
	 * search is used until another entry is picked.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_view);

		queryBtn = (Button) findViewById(R.id.queryBtn);
		dial = (Button) findViewById(R.id.dial);
		user_name = (EditText) findViewById(R.id.user_name);
		userName = (EditText) findViewById(R.id.userName);
		addressEdit = (EditText) findViewById(R.id.address);
		contact_phone = (EditText) findViewById(R.id.contact_phone);
		pathNumber = (EditText) findViewById(R.id.pathNumber);
		pathRate = (EditText) findViewById(R.id.pathRate);
		ipAddress = (EditText) findViewById(R.id.ipAddress);
		webview = (CommonWebView) findViewById(R.id.item_webview);
		initInfo();
	}

	private void initInfo() {

		// Hidden at start; initChart makes it visible only after a reply has filled the detail
		// fields.
		webview.setVisibility(View.GONE);
		typeName = (Spinner) findViewById(R.id.typeName);
		// 将可选内容与ArrayAdapter连接起来
		adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		// 设置下拉列表的风格
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		typeName.setAdapter(adaptertype);
		// 添加事件Spinner事件监听
		typeName.setPrompt("请选择");
		typeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int pt,
					long arg3) {

				position = pt;

			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Position 0 posts the input as customer_name to getPathByCustomer.do, and any
				// other position posts it as pathid to getPathByPathId.do. Both share
				// RequestHandler.
				if (position == 0) {

					String customerName = PerformanceAct.this.userName
							.getText().toString().trim();

					HttpConnect conn = PerformanceAct.this.buildConnect(
							"getPathByCustomer.do", new RequestHandler());
					conn.addParams("customer_name", customerName);

					conn.start();

				} else {
					// Both branches read the same userName field; only the endpoint and the
					// parameter name differ.
					String customerName = PerformanceAct.this.userName
							.getText().toString().trim();
					HttpConnect conn = PerformanceAct.this.buildConnect(
							"getPathByPathId.do", new RequestHandler());
					conn.addParams("pathid", customerName);
					conn.start();
				}

			}
		});
		dial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨号：激活系统的拨号组件

				String phone = PerformanceAct.this.contact_phone.getText()
						.toString().trim();

				// An empty field starts nothing. Otherwise the trimmed text becomes a tel: URI,
				// and ACTION_CALL places the call without showing the dialer.
				if (!phone.equals("")) {
					Uri uri = Uri.parse("tel:" + phone); // 要拨打的电话号码
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					PerformanceAct.this.startActivity(it);
				}

			}

		});

	}

	class RequestHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {

			String data_str = new String(data);
			JSONObject obj = JSONObjectParser.parseObjectOpt(data_str);
			// A null parse result or a body of exactly "{}" counts as not found and shows the
			// toast.
			if (obj != null && !data_str.equals("{}")) {
				try {
					// getString throws JSONException if any of the six keys is missing. The outer
					// catch then prints the trace, and no field is changed.
					String customer_name = obj.getString("CUSTOMER_NAME");
					String phone = obj.getString("PHONE");
					String path_id = obj.getString("PATH_ID");
					String address = obj.getString("ADDRESS");
					String path_name = obj.getString("PATH_NAME");
					String bandwidth = obj.getString("BANDWIDTH");

					// Exceptions while setting fields or loading the chart are swallowed, so
					// fields set before the failure keep their new values.
					try {
						PerformanceAct.this.user_name.setText(customer_name);
						PerformanceAct.this.pathNumber.setText(path_name);
						PerformanceAct.this.contact_phone.setText(phone);
						PerformanceAct.this.pathRate.setText(bandwidth);
						PerformanceAct.this.addressEdit.setText(address);
						initChart(obj);
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Util.showToastShort("未能查询到改用户信息....");

			}

		}

		/**
		 * Builds a window over the current local day, from 00:00:01 to 23:59:59, keeping today's
		 * date from new Date().
		 */
		private void initChart(JSONObject obj) {

			Date sDate = new Date();
			sDate.setHours(0);
			sDate.setMinutes(0);
			sDate.setSeconds(1);
			Date eDate = new Date();
			eDate.setHours(23);
			eDate.setMinutes(59);
			eDate.setSeconds(59);

			String fromDate = DateUtil.formatDateTime(sDate, "yyyy-MM-dd HH:mm:ss");
			String toDate = DateUtil.formatDateTime(eDate, "yyyy-MM-dd HH:mm:ss");

			try {

				PerformanceAct.this.webview.setVisibility(View.VISIBLE);
				// The base comes from the reportUrl string resource. Only FromDate and ToDate
				// change between calls, and all other query values are fixed.
				String url = Util.getString(Util.getResourceId("string", "reportUrl")) + "?rpt=231&FromDate=" + fromDate + "&ToDate=" + toDate + "&nodeId=960021&ifindex=12&shelfId=0&slotId=3&portId=8&inParam=-1&outParam=-1";

				PerformanceAct.this.webview.loadUrl(url);
			} catch (Exception e) {
			}

		}

		/**
		 * Request errors are ignored: no message is shown, and the fields and chart keep their
		 * earlier contents.
		 */
		@Override
		protected void onHttpRequestError(int code, String info) {

		}
	}
}
