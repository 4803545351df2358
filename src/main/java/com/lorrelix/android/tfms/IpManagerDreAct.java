/*
 * Runs the same IP speed-test query as the manual screen, but with no user input. The IP comes
 * from the launching intent's "ipaddress" extra, and the city comes from the application's
 * "citycode" attribute. onCreate stores both and calls queryData at once. queryData converts the
 * city value with selectCitycode, posts "queryIP.do" with a fixed count of 5 and shows a progress
 * dialog until ResponseHandler fills infoView or shows an alert.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.util.Util;

import java.util.List;

public class IpManagerDreAct extends BaseActivity {

	private String ipaddress;
	private String citycode_in;
	protected TextView infoView;
	/**
	 * Set only by selectCitycode; an unrecognised input leaves it unchanged, which is null on the
	 * first query.
	 */
	private String citycode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipmanagerdre_info);
		infoView = (TextView) findViewById(R.id.ipmanager_info);
		ipaddress = getIntent().getStringExtra("ipaddress");
		citycode_in = (String) getCommonApplication().getAttribute("citycode");
		queryData(1);
	}

	public void queryData(int page) {
		// 组织请求参数并启动 HttpConnect对象
		selectCitycode(citycode_in);
		HttpConnect conn = buildConnect("queryIP.do", new ResponseHandler());

		conn.addParams("deviceip", ipaddress);
		// The count is fixed at "5" here, unlike the manual screen, where the user types it.
		conn.addParams("num", "5");
		conn.addParams("citycode", citycode);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();

		this.showProgressDialog("正在查询", "请稍等...");
	}

	// Maps the area dialling code to the city code expected by the server
	private void selectCitycode(String ctype) {
		// Example: "0792" yields "JX-JJ". A null input matches no branch because equals is called
		// on the literal.
		if ("0791".equals(ctype)) {
			citycode = "JX-NC";
		} else if ("0793".equals(ctype)) {
			citycode = "JX-SR";
		} else if ("0792".equals(ctype)) {
			citycode = "JX-JJ";
		} else if ("0794".equals(ctype)) {
			citycode = "JX-FZ";
		} else if ("0795".equals(ctype)) {
			citycode = "JX-YC";
		} else if ("0797".equals(ctype)) {
			citycode = "JX-GZ";
		} else if ("0798".equals(ctype)) {
			citycode = "JX-JDZ";
		} else if ("0799".equals(ctype)) {
			citycode = "JX-PX";
		} else if ("0790".equals(ctype)) {
			citycode = "JX-XY";
		} else if ("0701".equals(ctype)) {
			citycode = "JX-YT";
		} else if ("0796".equals(ctype)) {
			citycode = "JX-JA";
		}

	}

	public void dialogmiss() {
		dismissProgressDialog();
	}

	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {
			super();
		}

		@Override
		protected void onHttpStringArrive(String data) {

			try {
				List<String> ls = JSONObjectParser.parseString(data);
				// For an empty list the dialog stays open until get(0) throws; the catch then
				// dismisses it and shows the alert.
				if (ls.size() > 0) {
					dialogmiss();
				}
				infoView.setText(ls.get(0));

			} catch (Exception e) {
				Log.e("IpManagerAct", "失败", e);
				dialogmiss();
				showAlertDialog("无此IP测速信息！", "");
			}

		}

		@Override
		public void onHttpRequestError(int code, String info) {
			dialogmiss();
			showAlertDialog("无此IP测速信息！", "");

		}
	}

}
