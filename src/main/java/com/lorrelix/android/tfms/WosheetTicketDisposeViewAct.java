/*
 * Shows the feedback-process record of one trouble ticket. The ticket key "mainsn" and a "type"
 * value come from the launching Intent and are sent to "getWosheetTicketDispose.do". A progress
 * dialog stays up until the inner RequestHandler gets either a response or a request error. On a
 * response whose STATUS is "OK", it sets the info title and passes the parsed JSON to initContent.
 * Any other outcome leaves only a failure message in the title.
 */
package com.lorrelix.android.tfms;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroublenumTicket;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.Util;

import org.json.JSONObject;

/**
 * 故障单业务流程查询
 * 
 * */
public class WosheetTicketDisposeViewAct extends BaseMapContentViewActivity {

	String mainsn;
	ProgressDialog progressDialog;
	TroublenumTicket ticket;
	View dialogContent;
	ArrayAdapter<String> adapternexttype;
	ArrayAdapter<String> adaptertype;
	String staffId;
	CommonDialog dialog;
	String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_param_info_view);
		// Both extras are read once here and passed unchanged as request parameters in initData.
		mainsn = this.getIntent().getStringExtra("mainsn");
		type = this.getIntent().getStringExtra("type");
		this.setDoubleTapExit(true);
		initData();

	}

	private void initData() {
		ImageView imgIcon = (ImageView) this.findViewById(R.id.item_icon);
		ImageView view = (ImageView) this.findViewById(R.id.item_icon_topright);
		ImageView imgIconbottomright = (ImageView) this
				.findViewById(R.id.item_icon_bottomright);
		imgIcon.setBackgroundDrawable(Util
				.getDrawable(R.drawable.icon_ticket4));
		imgIconbottomright.setBackgroundDrawable(Util
				.getDrawable(R.drawable.icon_ticket4_checked));
		// The response arrives through RequestHandler callbacks rather than as a return value, so
		// the result is handled there and not after start().
		HttpConnect conn = this.buildConnect("getWosheetTicketDispose.do",
				new WosheetTicketDisposeViewAct.RequestHandler());
		conn.addParams("mainsn", mainsn);
		conn.addParams("type", type);
		conn.start();
		// Both RequestHandler callbacks dismiss this dialog, so it closes whether the request
		// succeeds or fails.
		showProgressDialog("正在查询反馈内容流程信息", "请等待...");
	}

	class RequestHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			try {
				// optString returns an empty string when STATUS is absent, so a reply without that
				// key falls into the failure branch. Bad JSON and a non-OK status both end in the
				// catch below with the same failure title.
				JSONObject obj = new JSONObject(new String(data));

				if (obj.optString("STATUS").equals("OK")) {
					setInfoTitle("反馈内容");
					initContent(obj);
				} else {
					throw new Exception("读取反馈内容失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				setInfoTitle("未能成功读取反馈内容");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			// This title names the network, which keeps transport failures apart from the generic
			// message used for bad or rejected responses.
			setInfoTitle("未能成功读取反馈内容,请检查网络");
		}

	}
}
