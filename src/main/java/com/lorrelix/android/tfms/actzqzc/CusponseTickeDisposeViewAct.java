/*
 * Shows the details of one customer-response ticket. onCreate fills the header from the intent
 * extras "title" and "info", then posts "sheetid" and "status" to coordinationRecords.do and shows
 * a progress dialog. The inner handler dismisses that dialog when the response arrives, parses the
 * body as JSON and passes it to initContent. A parse error or an HTTP error replaces the subtitle
 * with a failure message.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.os.Bundle;
import android.os.Message;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.BaseMapContentViewActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户响应工单，(受理，需要现场、现场)详细信息
 * 
 */
public class CusponseTickeDisposeViewAct extends BaseMapContentViewActivity {

	String staffId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setDoubleTapExit(true);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		setInfoTitle(this.getIntent().getStringExtra("title"));
		setInfoSubTitle(this.getIntent().getStringExtra("info"));
		String sheetid_str = this.getIntent().getStringExtra("sheetid");
		String status = this.getIntent().getStringExtra("status");
		HttpConnect conn = buildConnect("coordinationRecords.do",
				new ResponseHandler());
		conn.addParams("sheetId", sheetid_str);
		conn.addParams("status", status);
		conn.start();
		showProgressDialog("正在查询工单流程信息", "请等待...");
	}

	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			JSONObject obj;
			try {
				// The bytes are decoded with the platform default charset before JSON parsing.
				obj = new JSONObject(new String(data));
				initContent(obj);
			} catch (JSONException e) {
				// Malformed JSON is reported to the user with the same network-failure text as a
				// request error.
				CusponseTickeDisposeViewAct.this.setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			CusponseTickeDisposeViewAct.this.setInfoSubTitle("查询失败,请检查网络连接");
		}
	}

}
