/*
 * Shows the monitored signal values of one power station. initData takes the Node from
 * getDataObject, sets the header and calls queryData. The handler closes the progress dialog on
 * both success and error before it updates the view. The options menu item repeats the same query.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.util.Util;

import org.json.JSONObject;

public class PowerStationSignalContentViewAct extends BaseMapContentViewActivity {
	Node node;
	ResponseListener handler = new ResponseListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		// The node must be present here; its alarm level, name and id are all read from it right
		// away.
		node = (Node) getDataObject();
		setInfoIcon(Util.getDrawable("icon_jiudian_"+node.getAlarmLevel()));
		setInfoTitle(node.getName());
		queryData();
	}

	public void queryData() {
		HttpConnect conn = buildConnect("listPowerStationSignal.do",handler);
		conn.addParams("stationid", node.getId());
		conn.start();
		// The dialog is dismissed in both handler callbacks, so each request closes the dialog it
		// opened.
		showProgressDialog("正在查询动环参数", "请等待...");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item, whose id Menu.FIRST + 0 is matched in onOptionsItemSelected to
		// refresh.
		menu.add(Menu.FIRST, Menu.FIRST + 0, Menu.FIRST, "刷新参数")
				.setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == (Menu.FIRST + 0)) {
			queryData();
		}
		// Returns true for every item, including ids it does not handle.
		return true;
	}

	class ResponseListener extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			try {
				// A body that is not a JSON object throws here and shows the failure subtitle
				// instead of any content.
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
			} catch (Exception e) {
				e.printStackTrace();
				setInfoSubTitle("查询信息失败");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			setInfoSubTitle("查询信息失败,请检查网络");
		}
	}
}
