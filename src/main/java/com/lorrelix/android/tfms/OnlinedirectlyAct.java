/*
 * Runs one broadband diagnostic query, chosen by the "bisType" intent extra, and shows the first
 * string parsed from the server's reply in a text view. onCreate reads the extras into fields and
 * then calls at most one searchDataN method. Each of those shows a progress dialog, posts
 * "account" to its own endpoint through buildConnect, and starts the request; queries 1 and 11
 * also send "type". ResponseHandler dismisses the dialog and fills infoView, or shows a toast when
 * parsing or the request fails. ResponsefaultHandler instead reports an OK or FAIL status in an
 * alert dialog.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: OnlinedirectlyAct
 * @Description: 宽带网络诊断
 */
public class OnlinedirectlyAct extends BaseActivity {
	/**
	 * Receives the first string parsed from a reply; it is bound in onCreate before any request
	 * starts.
	 */
	protected TextView infoView;

	/**
	 * Sent as the "account" parameter by every query and shown in the titles of
	 * ResponsefaultHandler's dialogs.
	 */
	String account;
	public String bisType;// 业务类型
	public String type;
	public Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_onlinedirect_info);
		infoView = (TextView) findViewById(R.id.zwonline_info);
		bisType = getIntent().getStringExtra("bisType");
		type = getIntent().getStringExtra("type");
		// 宽带服务帐号
		account = getIntent().getStringExtra("account");
		// Comparing from the literal means a null or unknown bisType matches no branch, so no
		// request runs and the screen stays blank.
		if ("1".equals(bisType)) {
			searchData1();
		} else if ("2".equals(bisType)) {
			searchData2();
		} else if ("3".equals(bisType)) {
			searchData3();
		} else if ("4".equals(bisType)) {
			searchData4();
		} else if ("5".equals(bisType)) {
			searchData5();
		} else if ("6".equals(bisType)) {
			searchData6();
		} else if ("7".equals(bisType)) {
			searchData7();
		} else if ("8".equals(bisType)) {
			searchData8();
		} else if ("9".equals(bisType)) {
			searchData9();
		} else if ("10".equals(bisType)) {
			searchData10();
		} else if ("11".equals(bisType)) {
			searchData11();
		} else if ("12".equals(bisType)) {
			searchData12();
		} else if ("13".equals(bisType)) {
			searchData13();
		} else if ("14".equals(bisType)) {
			searchData14();
		}

	}

	/**
	 * Reads "type" from the intent again rather than from the type field, but both hold the same
	 * extra.
	 */
	public void searchData1() {// 宽带报障单
		// The dialog stays up until ResponseHandler dismisses it on success, on a parse failure or
		// on a request error.
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("queryObstacleNow.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.addParams("type", getIntent().getStringExtra("type"));
		conn.start();
		// Shows the built request details in a debug toast once the request has been started.
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData2() {// 报错工单
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("queryObstacleGH.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData3() {// 拨号故障原因
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("getFailCause.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData4() {// 用户上网情况
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("getUserOnLineInfo.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData5() {// 用户上网记录
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("getUserNetRecord.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData6() {// 终止原因
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("getTermCause.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData7() {// VPI/VCI信息
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("getVpiVciInfo.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData8() {// 光路测试
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("lightglTestInfo.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData9() {// 接入交换机查询
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("accessSwitchCheck.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void searchData10() {// 影响用户列表
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("affectUserList.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());

	}

	/**
	 * Sends the type field captured in onCreate alongside the account.
	 */
	public void searchData11() {// 用户线路数据查询
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("queryUserLineData.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.addParams("type", type);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());

	}

	public void searchData12() {// 用户端口测试
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("UserPortCheck.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());

	}

	public void searchData13() {// 用户流量查询
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("userFlowQry.do", new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());

	}

	public void searchData14() {// 用户详单查询
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("networkInvoiceQry.do",
				new ResponseHandler());
		conn.addParams("account", account);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());

	}

	/**
	 * Turns the reply body into a list of strings, of which only index 0 is displayed.
	 */
	class ResponseHandler extends HttpResponseStringHandler {

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				List<String> ls = JSONObjectParser.parseString(data);
				// The dialog is dismissed here only for a non-empty list; with an empty list
				// get(0) throws, and the catch below dismisses it and shows the no-account toast.
				if (ls.size() > 0) {
					dialogmiss();
				}
				infoView.setText(ls.get(0));
			} catch (Exception e) {
				// Any parse or display failure is logged and reported to the user as if the
				// account had no data.
				Log.e("OnlinedirectlyAct", "失败", e);
				dialogmiss();
				Util.showToastLong("无此账号信息！");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			dialogmiss();
			Util.showToastLong("无此账号信息！");
		}

	}

	/**
	 * Expects a JSON body with STATUS and INFO and reports the outcome in an alert titled with the
	 * account; onResponse dismisses the progress dialog.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				// A missing STATUS counts as "FAIL", so only a literal "OK" reports success.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("宽带号码:" + account, "操作成功!!\n" + info);
				} else {
					showAlertDialog("宽带号码:" + account, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				// Malformed JSON shows the failure alert without the account number.
				showAlertDialog("宽带号码:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("宽带号码:" + account, "操作失败!! 请检查网络");
		}
	}

	/**
	 * Called by ResponseHandler on every outcome so that the progress dialog closes.
	 */
	public void dialogmiss() {
		dismissProgressDialog();
	}
}
