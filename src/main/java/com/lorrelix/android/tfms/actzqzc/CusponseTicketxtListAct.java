/*
 * Lists paged agent tasks with status 1. onCreate calls queryData(1), which posts the page number
 * and status 1 to listAgenTask.do through one reused handler. The handler swaps in the parsed page
 * bean and a fresh adapter, then prints the page counters. A row tap opens
 * CusponseTicketContentAct with the row's log id, title, send date and sheet code.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.BaseSwitchPageListActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CusponseSheetListAdapter;
import com.lorrelix.android.util.Util;

import java.util.Map;

public class CusponseTicketxtListAct extends
		BaseSwitchPageListActivity<Map<String, String>> implements
		AdapterView.OnItemClickListener {
	/**
	 * Shared by all page queries; each response overwrites pagebean.
	 */
	private ResponseHandler handler = new ResponseHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_list_switch_view);
		queryData(1);
	}

	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The position indexes the page most recently stored in pagebean.
		Map<String, String> info = pagebean.get(position);
		Intent in = new Intent();
		in.setClass(CusponseTicketxtListAct.this,
				CusponseTicketContentAct.class);
		in.putExtra("logId", info.get("LOG_ID"));
		in.putExtra("title", info.get("SHEET_TITLE"));
		in.putExtra("info", info.get("SEND_DATE"));
		in.putExtra("sheetcode", info.get("SHEET_CODE"));
		// The string "1" mirrors the status 1 used in queryData.
		in.putExtra("status", "1");
		// The row position is reused as the request code.
		startActivityForResult(in, position);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listAgenTask.do", handler);
		conn.addParams("page", page);
		conn.addParams("status", 1);
		conn.start();
		// Displays the request details in a debug toast.
		Util.showDebugToast(conn.getRequestInfo());
		txtInfo.setText("正在加载.....");
	}

	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Any failure while parsing or building the adapter is caught below and shown as a
				// list failure.
				pagebean = JSONObjectParser.parseMappedPageBean(new String(data));
				CusponseSheetListAdapter adp = new CusponseSheetListAdapter(
						CusponseTicketxtListAct.this.getApplicationContext(), pagebean, R.layout.rwnumsheet_list_item);
				setCurrentListViewAdapter(adp);
				// For example, page 1 of 3 with 25 rows shows "第 1 页/共 3 页/共25 行".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页/共" + pagebean.getTotalRow() + " 行");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询工单列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询工单列表失败");
		}
	}
}
