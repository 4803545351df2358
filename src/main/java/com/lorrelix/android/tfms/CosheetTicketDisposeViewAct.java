/*
 * Loads the control content of one sheet, named by the "mainsn" intent extra, from
 * "getCosheetTicketDispose.do". A progress dialog shows while the request runs. RequestHandler
 * closes it on every outcome and passes the JSON to initContent only when STATUS is "OK";
 * otherwise it sets a failure title.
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
 * 管控内容界面
 */
public class CosheetTicketDisposeViewAct extends BaseMapContentViewActivity
{
	ProgressDialog progressDialog;
	String mainsn;
	String staffId;
	TroublenumTicket ticket;
    View dialogContent;
    CommonDialog dialog;
    ArrayAdapter<String> adaptertype;
    ArrayAdapter<String> adapternexttype;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_param_info_view);

		// Null when the extra is absent, and is then sent as-is in the request.
		mainsn = getIntent().getStringExtra("mainsn");
		setDoubleTapExit(true);
		initData();
	}

	private void initData() {
		ImageView imgIcon = (ImageView)findViewById(R.id.item_icon);
		ImageView view = (ImageView)findViewById(R.id.item_icon_topright);
		ImageView imgIconbottomright = (ImageView)findViewById(R.id.item_icon_bottomright);
		imgIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4));
		imgIconbottomright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_checked));
		// The reply arrives asynchronously in RequestHandler, which closes the progress dialog
		// shown just below.
		HttpConnect conn = buildConnect("getCosheetTicketDispose.do",new RequestHandler());
		conn.addParams("mainsn", mainsn);
		conn.start();
		showProgressDialog("正在查询管控内容流程信息","请等待...");
		
	}

	class RequestHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			// Closed before parsing, so the dialog goes away on success, on a bad reply and on a
			// parse exception alike.
			dismissProgressDialog();
			try {
				// The body is decoded with the platform default charset.
				JSONObject obj = new JSONObject(new String(data));
				if (obj.optString("STATUS").equals("OK")) {
					setInfoTitle("管控内容");
					initContent(obj);
				} else {
					// A non-OK status is thrown so it shares the catch path with parse errors and
					// shows the same failure title.
					throw new Exception("读取管控内容失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				setInfoTitle("未能成功读取管控内容");
			}
			
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			// Network errors get their own title, telling the user to check the network.
			setInfoTitle("未能成功读取管控内容,请检查网络");
			
		}
		
	}
    
}
