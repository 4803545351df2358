/*
 * Lists printable provisioning sheets and lets the user pick several of them for batch printing.
 * queryData requests "listOpenPrintSheet.do" with empty start and end times. ResponseHandler
 * parses the reply into pagebean, wraps it in a ZWSheetPrintAdapter, and builds fblist with one
 * FtthPrintBean per row in the same order. The batch-print menu item switches the current list to
 * multiple choice and adds a footer whose OK, cancel and select-all buttons are handled by
 * MultiChooseActionListener. After confirmation in a CommonDialog, OK copies the rows the adapter
 * marks as selected from fblist into an intent for PrintActivity.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.ZWSheetPrintAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: OpenPrintAct
 * @Description: 开通列表打印界面
 */
public class OpenPrintAct extends
		BaseSwitchPageListActivity<Map<String, String>> implements
		OnItemClickListener, OnItemSelectedListener {

	/**
	 * Created only when a reply has rows; the batch-print menu item does nothing while this is
	 * null.
	 */
	ZWSheetPrintAdapter adp;

	String unitmebmber_asiguser;

	/**
	 * Built from the same page as adp, with one bean per row in the same order. The rows selected
	 * in adp are handed to PrintActivity.
	 */
	private List<FtthPrintBean> fblist;

	Button btnCancel;
	Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		listMain.setOnItemSelectedListener(this);
		listSub.setOnItemSelectedListener(this);

		unitmebmber_asiguser = getIntent().getStringExtra("unitmember_asiguser");
		// Loads the first page once the list listeners are attached.
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listOpenPrintSheet.do",
				new ResponseHandler());
		// onCreate and the refresh menu item both pass page 1.
		conn.addParams("page", page);
		conn.addParams("starttime", "");
		conn.addParams("endtime", "");
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		// The handler replaces this text with a page summary or an error message.
		txtInfo.setText("正在加载.....");

	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				pagebean = JSONObjectParser
						.parseMappedPageBean(new String(data));
				// A total of zero leaves any earlier adapter and fblist in place and only updates
				// the summary text.
				if (pagebean.getTotalRow() != 0) {
					adp = new ZWSheetPrintAdapter(getApplicationContext(),
							pagebean, R.layout.zwsheet_print);
					// 打印的数据
					fblist = new ArrayList<FtthPrintBean>();
					// Index i here matches adapter position i, and the OK handler relies on that
					// when it picks the selected beans.
					for (int i = 0; i < pagebean.size(); i++) {
						FtthPrintBean fb = new FtthPrintBean();
						Map<String, String> map = pagebean.get(i);
						fb.setAddress(map.get("address"));
						fb.setContact(map.get("contact"));
						fb.setObdnodecode(map.get("obdnodecode"));
						// The service number is taken from the "log" key.
						fb.setServiceno(map.get("log"));
						fblist.add(fb);
					}

					setCurrentListViewAdapter(adp);
					// The text always reads page 1 of 1; only the row count comes from the reply.
					txtInfo.setText("第 " + (1) + " 页/共 " + "1" + " 页" + "/共"
							+ pagebean.getTotalRow() + "行数据");

				} else {
					txtInfo.setText("第 " + "  " + 1 + "  页/共" + 1 + " 页/共"
							+ "0" + "行数据");
				}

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Switches the row's item_icon to the selected image; nothing here switches it back.
		ImageView imgV = (ImageView) view.findViewById(R.id.item_icon);

		imgV.setImageResource(R.drawable.icon_barcodeselected);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 2 and 4 are the values tested in onOptionsItemSelected.
		menu.add(0, 2, 2, "刷新工单").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 4, 4, "批量打印").setIcon(android.R.drawable.ic_menu_gallery);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemid = item.getItemId();
		if (itemid == 2) {

			queryData(1);

		}
		if (itemid == 4 && adp != null) {

			// Multiple-choice mode serves as the sign that an earlier tap already added the
			// footer, so repeated taps don't stack footers.
			boolean footerAdded = getCurrentListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			getCurrentListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Log.d(TAG, parent.toString());
							Log.d(TAG, view.toString());
							Log.d(TAG, position + "");
							Log.d(TAG, id + "");
							// Selection is kept by the adapter, and the OK dialog later reads it
							// back through isSelected.
							adp.toggleSelected(position);

						}
					});

			adp.setChooseMode(true);

			// A new footer is inflated on every tap but is added only the first time.
			View v = getLayoutInflater().inflate(
					R.layout.multi_chooseprint_bottom, null /* root */);

			MultiChooseActionListener actionListener = new MultiChooseActionListener();
			v.findViewById(R.id.btn_ok).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_cancel).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_select_all).setOnClickListener(
					actionListener);

			if (!footerAdded) {
				getCurrentListView().addFooterView(v);
			}

			// Setting the adapter again redraws the rows in choose mode together with the footer.
			getCurrentListView().setAdapter(adp);
		}

		return true;
	}

	class MultiChooseActionListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// The count shown in the confirmation text comes from the list's checked item ids.
				int size = getCurrentListView().getCheckItemIds().length;
				final CommonDialog dialog = new CommonDialog(OpenPrintAct.this,
						"批量打印");
				View contentView = dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				TextView textView = (TextView) contentView
						.findViewById(R.id.order_id);
				String time = DateUtil.formatDateTime(new Date(),
						"yyyy年MM月dd日 HH:mm");
				textView.setText("您于" + time + "批量打印(共" + size + "张)");
				dialog.setOkButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setClass(OpenPrintAct.this, PrintActivity.class);
						// 打印的数据
						List<FtthPrintBean> chosen = new ArrayList<FtthPrintBean>();
						// Keeps the beans whose positions the adapter marks as selected, in list
						// order.
						for (int i = 0; i < fblist.size(); i++) {
							if (adp.isSelected(i)) {
								chosen.add(fblist.get(i));
							}
						}
						it.putExtra("InfoList", (Serializable) chosen);
						OpenPrintAct.this.startActivity(it);
						dialog.dismiss();
					}
				});
				break;
			case R.id.btn_cancel:
				// Restores single choice, returns item clicks to the empty onItemClick, removes
				// the footer and leaves choose mode.
				getCurrentListView().setOnItemClickListener(OpenPrintAct.this);
				getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				getCurrentListView()
						.removeFooterView(
								getCurrentListView().findViewById(
										R.id.include_multi_choose_bottom));

				adp.setChooseMode(false);

				getCurrentListView().invalidateViews();
				break;
			case R.id.btn_select_all:
				// Marks every row in the adapter; invalidateViews redraws the visible rows so the
				// marks appear.
				adp.selectAll();
				getCurrentListView().invalidateViews();
				break;
			default:
				break;
			}
		}

	}

}
