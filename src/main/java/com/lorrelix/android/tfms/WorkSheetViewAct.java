/*
 * Reads the ticket extras once in onCreate, keeps the sn, clogcode and contactphone values in
 * fields, and turns them into three name/info rows through initContent. The single menu item posts
 * sn and the trimmed phone to phoneRecord.do. Only when ResponsecallHandler receives reply data is
 * the call started, and a failed request ends with a toast instead.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修障工单. Shows the repair ticket from the extras WorkSheetListAct passes; the only action is
 * calling the customer, dialled once phoneRecord.do has answered.
 */
public class WorkSheetViewAct extends BaseMapContentViewActivity {
	private String sn;
	private String clogcode;
	private String contactphone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_param_info_view);
		ImageView imgIcon = (ImageView) findViewById(R.id.item_icon);
		ImageView imgIcontopright = (ImageView) findViewById(R.id.item_icon_topright);
		ImageView imgIconbottomright = (ImageView) findViewById(R.id.item_icon_bottomright);
		imgIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4));
		imgIconbottomright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_checked));
		// phonestate is 0 when the extra is absent; only the value 1 sets the top-right call
		// badge, and any other value leaves that image as the layout has it.
		int phonestate = getIntent().getIntExtra("phonestate", 0);
		if (phonestate == 1) {
			imgIcontopright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_call));
		}
		setInfoTitle(getIntent().getStringExtra("title"));
		setInfoSubTitle(getIntent().getStringExtra("info"));
		sn = getIntent().getStringExtra("sn");
		clogcode = getIntent().getStringExtra("clogcode");
		contactphone = getIntent().getStringExtra("contactphone");
		// Trimmed once here, so the empty check in callCustomer, the number sent to the server and
		// the number dialled all use the same value: " 12345 " becomes "12345".
		if (contactphone != null) {
			contactphone = contactphone.trim();
		}
		showTicket();
	}

	private void showTicket() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		addRow(data, "业务号码", clogcode);
		addRow(data, "派单编号", sn);
		addRow(data, "联系电话", contactphone);
		initContent(data);
	}

	/**
	 * Each row is a map keyed NAME and INFO. A null value is stored as "" so a missing extra never
	 * puts null into the row.
	 */
	private void addRow(List<Map<String, Object>> data, String name, String info) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("NAME", name);
		row.put("INFO", info == null ? "" : info);
		data.add(row);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id 1 given here is the id matched in onOptionsItemSelected, so changing it means
		// changing both places.
		buildOptionMenu(menu, 1, 1, 1, "联系客户", android.R.drawable.ic_menu_call, "2104");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			callCustomer();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void callCustomer() {
		// Null, or empty after trimming: no request is sent and nothing is dialled.
		if (contactphone == null || contactphone.length() == 0) {
			Util.showToastLong("该工单没有联系电话");
			return;
		}
		HttpConnect conn = buildConnect("phoneRecord.do", new ResponsecallHandler());
		conn.addParams("maisn", sn);
		conn.addParams("phone", contactphone);
		conn.addParams("type", "1001");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	private class ResponsecallHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			// The reply bytes are not read; any arrival of data leads to dialling the stored
			// contactphone.
			Toolkit.callASIGPhoneService_worksheet(WorkSheetViewAct.this, contactphone);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
}
