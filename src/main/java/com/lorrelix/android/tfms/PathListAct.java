/*
 * Lists circuits page by page from listPath.do, filtered by name, line number, service type and
 * customer group. The filters live in fields; the search dialog, the customer picker result and
 * the reset option each change them and reload page 1 through queryData. ResponseHandler replaces
 * pagebean and builds a fresh adapter for each reply, and tapping a row opens PathContentViewAct
 * with the Path at that index of pagebean. A progress dialog is shown by every query and closed in
 * onResponse.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Path;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class PathListAct extends BaseSwitchPageListActivity<Path> implements
		AdapterView.OnItemClickListener {

	private ResponseHandler handler = new ResponseHandler();

	private int parentid = -1;
	private String searchName = "";
	private String searchLineNo = "";
	/**
	 * The value -1 here and in groupid, and empty strings for the text filters, are the unfiltered
	 * values that reset restores.
	 */
	private int serviceType = -1;
	/**
	 * Spinner position kept so the dialog reopens on the last choice; types[typeIndex] gives
	 * serviceType.
	 */
	private int typeIndex = 0;
	private long groupid = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		queryData(1);
	}

	/**
	 * 根据页码进行查询
	 * 
	 * @param page
	 */
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listPath.do", handler);
		conn.addParams("page", page);
		conn.addParams("name", searchName);
		conn.addParams("lineno", searchLineNo);
		conn.addParams("servicetype", serviceType);
		conn.addParams("groupid", groupid);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// This loading text is replaced by the page summary or an error message when the reply
		// arrives.
		txtInfo.setText("正在加载.....");
		showProgressDialog_Loading();
	}

	public void onItemClick(AdapterView<?> list, View item, int index, long id) {
		Class<PathContentViewAct> c = PathContentViewAct.class;
		// Row positions match pagebean order because the adapter is built straight from pagebean.
		Path p = pagebean.get(index);
		showContentView(c, p);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "查询条件").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, 2, 1, "指定客户")
				.setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, 3, 2, "重置").setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showDialog(1);
			break;
		case 2:
			// 选择客户
			Intent intent = new Intent(this, GroupSelectAct.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case 3:
			searchName = "";
			searchLineNo = "";
			serviceType = -1;
			// Resetting typeIndex as well makes the search dialog reopen on "所有电路".
			typeIndex = 0;
			groupid = -1;
			queryData(1);
			break;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code itself is the selected group id. RESULT_OK (-1) is "all customers",
		// the same -1 the reset option sets; RESULT_CANCELED (0) leaves the filter unchanged.
		if (requestCode == 1 && (resultCode > 0 || resultCode == RESULT_OK)) {
			groupid = resultCode;
			queryData(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// The dialog is created once and then reused; onPrepareDialog refills it before each
			// showing.
			return new SearchDialog(this);
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 1) {
			SearchDialog d = (SearchDialog) dialog;
			// Refilling from the fields drops edits made before a cancel, since only the confirm
			// button stores them.
			d.txtName.setText(searchName);
			d.spinType.setSelection(typeIndex);
			d.txtLineNo.setText(searchLineNo);
		}
		super.onPrepareDialog(id, dialog);
	}

	class SearchDialog extends AlertDialog implements DialogInterface.OnClickListener,
			AdapterView.OnItemSelectedListener {

		String[] typenames = new String[] { "所有电路", "传输电路", "数据电路" };
		/**
		 * Parallel to typenames: position 0 sends -1, position 1 ("传输电路") sends 17 and position 2
		 * ("数据电路") sends 1.
		 */
		int[] types = new int[] { -1, 17, 1 };

		EditText txtName;
		Spinner spinType;
		EditText txtLineNo;

		protected SearchDialog(Context context) {
			super(context);

			this.setButton(AlertDialog.BUTTON_POSITIVE, "查询", this);
			this.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", this);
			this.setTitle("查询条件");

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);

			txtName = new EditText(context);
			TextView lblName = new TextView(context);
			lblName.setText("电路名称:");

			TextView lblLineNo = new TextView(context);
			lblLineNo.setText("专线号:");

			TextView lblType = new TextView(context);

			txtLineNo = new EditText(context);

			lblType.setText("电路类型:");
			spinType = new Spinner(context);

			layout.addView(lblName);
			layout.addView(txtName);
			layout.addView(lblLineNo);
			layout.addView(txtLineNo);
			layout.addView(lblType);
			layout.addView(spinType);

			this.setView(layout);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, typenames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinType.setAdapter(adapter);
			spinType.setOnItemSelectedListener(this);
		}

		public void onClick(DialogInterface dialog, int which) {
			// Only the confirm button stores the filters and reloads page 1; both buttons close
			// the dialog.
			if (which == BUTTON_POSITIVE) { // 查询
				typeIndex = spinType.getSelectedItemPosition();
				serviceType = types[typeIndex];
				searchName = txtName.getText().toString();
				searchLineNo = txtLineNo.getText().toString();
				queryData(1);
			}
			this.dismiss();
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View item, int index,
				long id) {
			// The host reports the selection made before the dialog is laid out without a view.
			if (item != null) {
				item.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	class PathListAdapter extends CommonListAdapter<Path> {

		public PathListAdapter(Context context, List<Path> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(Path path) {
			return ImageSwitcher.getPathIcon(path);
		}

		@Override
		public CharSequence createInfo(Path path) {
			return "带宽: " + Toolkit.getBandwidthStr(path.getBandwidth())
					+ "\nA端地址: " + path.getAcustomerAddr() + "\nZ端地址: "
					+ path.getZcustomerAddr();
		}

		@Override
		public CharSequence createName(Path path) {
			return path.getName();
		}

	}

	class ResponseHandler extends HttpResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Replacing pagebean also changes what onItemClick reads, keeping taps in line
				// with the rows shown.
				pagebean = JSONObjectParser
						.parsePathList(new String(data));
				PathListAdapter adp = new PathListAdapter(
						PathListAct.this.getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ," + "共 "
						+ pagebean.getTotalRow() + "条电路 ");
			} catch (Exception e) {
				// On a parse failure the previous adapter stays, and only the status text reports
				// the error.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询电路列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfo.setText("查询电路列表失败");
		}

		@Override
		protected void onResponse(Message msg) {
			// The loading dialog is closed here rather than in onHttpDataArrive or
			// onHttpRequestError.
			dismissProgressDialog();
		}

	}
}
