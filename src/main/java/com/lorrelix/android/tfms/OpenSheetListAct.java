/*
 * Shows a paged list of pending work orders from listOpenSheet.do and lets the user open, sort,
 * refresh or call the customer of each. queryData sends the request, and ResponseHandler parses
 * the reply into pagebean, builds adp, sorts by deadline and installs the adapter. Item clicks and
 * sortTicket rely on pagebean and adp set there. A long press posts a phone record to
 * phoneRecord.do, and only when that succeeds does ResponsecallHandler dial the number kept in
 * contactphone.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.ZWSheetListAdapter;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class OpenSheetListAct extends BaseSwitchPageListActivity<Map<String, String>> implements AdapterView.OnItemLongClickListener {
	private String contactphone;
	/**
	 * One handler instance serves every list query, including refreshes from the menu.
	 */
	private ResponseHandler handler = new ResponseHandler();

	ZWSheetListAdapter adp;

	/**
	 * Read once in onCreate; when the extra is absent it stays null and the query carries no
	 * unituser filter.
	 */
	String unitmebmber_asiguser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		listMain.setOnItemLongClickListener(this);
		listSub.setOnItemLongClickListener(this);

		unitmebmber_asiguser = this.getIntent().getStringExtra("unitmember_asiguser");
		// The first page is requested immediately, so the list fills without any user action.
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = this.buildConnect("listOpenSheet.do", handler);
		conn.addParams("page", page);
		conn.addParams("starttime", "");
		conn.addParams("endtime", "");
		if (unitmebmber_asiguser != null) {
			conn.addParams("unituser", unitmebmber_asiguser);
		}
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		txtInfo.setText("正在加载.....");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes pagebean directly, which assumes list rows and pagebean entries
		// line up one to one.
		Map<String, String> map = pagebean.get(position);
		Intent intent = new Intent();
		intent.setClass(this, OpenSheetViewAct.class);
		intent.putExtra("title", "< 待处理 > \n" + map.get("CLOGCODE"));
		intent.putExtra("info",
				"最迟处理时限:" + map.get("REQRVERTTIME"));
		intent.putExtra("sn", map.get("MAINSN"));
		intent.putExtra("userid", map.get("USERID"));
		intent.putExtra("disn", map.get("DISPATCHSN"));
		intent.putExtra("clogcode", map.get("CLOGCODE"));
		intent.putExtra("contactphone", map.get("CONTACTPHONE"));



		//拨打按钮标识0是显示可拨打,1是不显示拨打
		int phonestate = HashUtil.getInt(map, "ORDERFLAG", 0);
		intent.putExtra("phonestate", phonestate);


		// 设置为已读
		int state = HashUtil.getInt(map, "flag", 0);
		// The flag is changed in the shared row map, so the adapter redraws the row as read
		// without a new query.
		if (state == 0)
			map.put("flag", "1");
		// 刷新
		adp.notifyDataSetChanged();

		// The row position doubles as the request code for the opened screen.
		startActivityForResult(intent, position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Map<String, String> map = pagebean.get(position);
		// Kept in a field because ResponsecallHandler reads it only when the reply arrives; a
		// second long press before then replaces it.
		this.contactphone = HashUtil.getString(map, "CONTACTPHONE", "").trim();
		String mainsn = HashUtil.getString(map, "MAINSN", "").trim();
		// A blank phone sends nothing, but the method still returns true, so the long press is
		// consumed and no normal click follows.
		if (contactphone.length() > 0) {

			HttpConnect conn = this.buildConnect("phoneRecord.do", new ResponsecallHandler());
			conn.addParams("maisn", mainsn);
			conn.addParams("phone", contactphone);
			conn.addParams("type", "1002");
			conn.start();
			Util.showDebugToast(conn.getRequestInfo());
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "工单排序").setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 2, 2, "刷新工单").setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();

		// These ids match the ones given in onCreateOptionsMenu: 1 opens the sort dialog and 2
		// reloads page one.
		if (itemid == 1)
			this.showDialog(1);
		if (itemid == 2)
			this.queryData(1);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			// Item indexes match the cases in sortTicket, so picking the third entry sorts with
			// case 2.
			final String[] items = { "按工单时限", "按装机地址", "按用户级别", "按催单次数" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择排序方式");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.showToastLong(items[which] + "排序");
					sortTicket(which);
					dismissDialog(1);
				}
			});

			d = builder.create();
		}
		return d;
	}

	/**
	 * Sorts pagebean in place. Cases 0 to 2 order ascending by plain string comparison, and any
	 * other order value returns 0, leaving the order unchanged.
	 */
	private void sortTicket(final int order) {
		if (pagebean == null || adp == null)
			return;
		Collections.sort(pagebean, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> map1, Map<String, String> map2) {
				int i = 0;
				switch (order) {
				case 0:
					String time1 = HashUtil.getString(map1, "REQRVERTTIME", "");
					String time2 = HashUtil.getString(map2, "REQRVERTTIME", "");
					i = time1.compareTo(time2);
					break;
				case 1:
					String address1 = HashUtil.getString(map1, "ADDRESS", "");
					String address2 = HashUtil.getString(map2, "ADDRESS", "");
					i = address1.compareTo(address2);
					break;
				case 2:
					String level1 = HashUtil.getString(map1, "SUBCLASS", "");
					String level2 = HashUtil.getString(map2, "SUBCLASS", "");
					i = level1.compareTo(level2);
					break;
				case 3:
					Integer hastenNum1 = HashUtil.getInt(map1, "HastenNum", 0);
					Integer hastenNum2 = HashUtil.getInt(map2, "HastenNum", 0);
					// The negation makes this descending: for counts 3 and 5, compareTo gives -1,
					// negated to 1, so the row with 5 comes first.
					i = -hastenNum1.compareTo(hastenNum2);
					break;
				default:
					break;
				}
				return i;
			}
		});
		adp.notifyDataSetChanged();
	}

	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The bytes are decoded with the platform default charset; pagebean is replaced
				// only if parsing succeeds.
				pagebean = JSONObjectParser.parseMappedPageBean(new String(data));
				adp = new ZWSheetListAdapter(OpenSheetListAct.this.getApplicationContext(), pagebean,
						R.layout.zwsheet_list_item);
				// Sorting by deadline before attaching the adapter means each freshly loaded page
				// first appears in deadline order.
				sortTicket(0);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 " + pagebean.getTotalPage() + " 页/共 "
						+ pagebean.getTotalRow() + "条数据");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfo.setText("查询列表失败");
		}
	}

	/**
	 * 弹出电话窗口,联系用户
	 */
	private class ResponsecallHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			// The body of the reply is ignored; any successful response leads straight to the
			// call.
			Toolkit.callASIGPhoneService_opensheet(OpenSheetListAct.this, contactphone);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}

	}
}
