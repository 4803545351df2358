/*
 * Requests status information for a user number passed in the intent extras "userInfo" and
 * "userInfotype". onCreate turns on double-tap exit and calls initData. initData sets the header,
 * posts "queryBssSheetAndOpenStatus.do" and shows a progress dialog. ResponseHandler parses the
 * reply as a JSON object and hands it to initContent, or writes a failure message into the
 * subtitle.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.os.Message;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ItmsDisposeViewAct extends BaseMapContentViewActivity {


	String staffId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();

	}

	
	private  void initData(){
		this.setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		// The header shows the same userInfo extra that is read into a local on the next line.
		this.setInfoTitle("用户号码："+this.getIntent().getStringExtra("userInfo"));
		String userInfo = this.getIntent().getStringExtra("userInfo");
		String userInfotype = this.getIntent().getStringExtra("userInfotype");
		HttpConnect conn=buildConnect("queryBssSheetAndOpenStatus.do",new ResponseHandler());
		 conn.addParams("userInfo", userInfo);
		 conn.addParams("userInfotype", userInfotype);
		 conn.start();
		 showProgressDialog("正在查询业务状态信息","请等待...");
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			// Closes the progress dialog opened in initData when the handler receives its response
			// message.
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// A reply that is not a JSON object throws JSONException and shows the failure
				// subtitle; exceptions of other types from initContent are not caught here.
				JSONObject obj = new JSONObject(new String(data));
				initContent( obj);

			} catch (JSONException e) {
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			setInfoSubTitle("查询失败,请检查网络连接");

		}

	}

}
