/*
 * Lists print work orders page by page from listOpenPrintSheet.do. Each reply is parsed into the
 * inherited pagebean, a page of string maps, and shown through a ZWSheetPrintAdapter held in adp.
 * The batch-print menu item switches the current list to multiple choice and adds a footer of OK,
 * cancel, modify and select-all buttons. Confirming a choice copies rows of pagebean into fblist,
 * then either shows dialog 1 to pick a print activity or opens CustomPrintAct; both receive fblist
 * as an extra. A page must load successfully before batch mode can start, because adp stays null
 * until then.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

public class FtthPrintAct extends
		BaseSwitchPageListActivity<Map<String, String>> implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{

	/**
	 * Rebuilt by each confirm listener right before dialog 1 or CustomPrintAct is opened. The
	 * dialog's choice handler reads the field at click time, so it always sends the latest list.
	 */
	private List<FtthPrintBean> fblist;
	/**
	 * Stays null until the first successful reply; the batch-print branch checks this before
	 * touching it.
	 */
	private ZWSheetPrintAdapter adp;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		listMain.setOnItemSelectedListener(this);
		listSub.setOnItemSelectedListener(this);
		// Loads the first page as soon as the screen is built.
		queryData(1);

	}

	@Override
	public void queryData(int page)
	{
		// Each request gets a fresh handler, and every handler writes into the same pagebean and
		// adp.
		HttpConnect conn = buildConnect("listOpenPrintSheet.do",
				new ResponseHandler());
		conn.addParams("page", page);
		// Both time bounds are sent empty, so page is the only parameter that changes between
		// calls.
		conn.addParams("starttime", "");
		conn.addParams("endtime", "");
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		txtInfo.setText("正在加载.....");
	}

	class ResponseHandler extends HttpResponseHandler
	{

		@Override
		protected void onHttpDataArrive(byte[] data)
		{
			try
			{
				// Replaces pagebean before the adapter is built; if parsing throws, the previous
				// pagebean and adapter stay in place.
				pagebean = JSONObjectParser
						.parseMappedPageBean(new String(data));
				// When there are zero rows, an empty adapter replaces the old one and the status
				// text changes.
				if (pagebean.getTotalRow() != 0)
				{
					adp = new ZWSheetPrintAdapter(getApplicationContext(),
							pagebean, R.layout.zwsheet_print);
					setCurrentListViewAdapter(adp);
					// For example, page 2 of 5 with 93 rows shows "第 2 页/共 5 页/共93条数据".
					txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 " + pagebean.getTotalPage() + " 页" + "/共"
							+ pagebean.getTotalRow() + "条数据");
				}
				else
				{
					adp = new ZWSheetPrintAdapter(getApplicationContext(),
							pagebean, R.layout.zwsheet_print);
					setCurrentListViewAdapter(adp);
					// Fixed text for an empty result: page 1 of 1 with 0 rows.
					txtInfo.setText("第   1  页/共1 页" + "/共" + 0 + "条数据");
				}
			}
			catch (Exception e)
			{
				Log.e("", "转换失败", e);
				txtInfo.setText("查询列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info)
		{
			System.out.println(code + " " + info);
			txtInfo.setText("查询列表失败");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> va, View view, int pos, long arg3)
	{

	}

	@Override
	public void onItemSelected(AdapterView<?> adpview, View view, int pos,
			long arg3)
	{
		// Expects every row layout to contain item_icon and swaps the selected row's icon.
		ImageView img = (ImageView) view.findViewById(R.id.item_icon);
		img.setImageResource(R.drawable.icon_barcodeselected);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adpview)
	{
		adpview.setBackgroundColor(Color.TRANSPARENT);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 2 and 4 are the values matched in onOptionsItemSelected.
		menu.add(0, 2, 2, "刷新工单").setIcon( android.R.drawable.ic_menu_revert);
		menu.add(0, 4, 4, "批量打印").setIcon(android.R.drawable.ic_menu_gallery);
		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemid = item.getItemId();
		if (itemid == 2)
		{
			queryData(1);
		}
		// The footer-id lookup keeps batch mode from being entered twice. The cancel branch
		// removes the view found by that same id.
		if (itemid == 4 && adp != null && getCurrentListView().findViewById(
				R.id.include_multi_choose_bottom) == null)
		{
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			getCurrentListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> adpview,
								View view, int index, long id)
						{

							Log.d(TAG, adpview.toString());
							Log.d(TAG, view.toString());
							Log.d(TAG, index + "");
							Log.d(TAG, id + "");
							// The selection is kept in the adapter, and adp.isSelected is what the
							// OK and modify listeners read when building fblist.
							adp.toggleSelected(index);
							adp.notifyDataSetChanged();
						}
					});
			// adp is assigned only after a successful response, so batch mode needs a loaded page
			// first.
			adp.setChooseMode(true);
			View v = getLayoutInflater().inflate(
					R.layout.multi_chooseprint_bottom, null);
			MultiChooseActionListener actionListener = new MultiChooseActionListener();
			v.findViewById(R.id.btn_ok).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_cancel).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_modify).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_select_all).setOnClickListener(
					actionListener);
			getCurrentListView().addFooterView(v);
			// Sets the adapter again after adding the footer so the list picks up the new footer
			// view.
			getCurrentListView().setAdapter(adp);
		}
		return true;
	}

	protected Dialog onCreateDialog(int id)
	{
		// Positions 0 and 1 of these labels map to the which cases below.
		String[] items = { "1.依网打印 ", "2.品胜打印" };
		Dialog d = null;

		// Only id 1 builds a dialog; any other id returns null. The activity caches a managed
		// dialog after creating it, so this listener is set up once and reused.
		switch (id)
		{
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择打印类型");
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

							switch (which)
							{

							case 0:
								Intent it = new Intent();
								it.setClass(FtthPrintAct.this,
										PrintActivitynew.class);
								it.putExtra("InfoList", (Serializable) fblist);
								// Both print targets get the same type code; only the target
								// activity differs.
								it.putExtra("type", "002");
								FtthPrintAct.this.startActivity(it);
								break;
							case 1:
								Intent it2 = new Intent();
								it2.setClass(FtthPrintAct.this,
										AnTestActivitynew.class);
								it2.putExtra("InfoList", (Serializable) fblist);
								it2.putExtra("type", "002");
								FtthPrintAct.this.startActivity(it2);

								break;

							}
							// Dismisses instead of removing, so the cached dialog reappears on the
							// next showDialog(1).
							FtthPrintAct.this.dismissDialog(1);

						}
					});
			d = builder.create();
			return d;
		}
		return d;
	}

	class MultiChooseActionListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_ok:
				// This count comes from the ListView's checked ids. The list built on confirm
				// comes from adp.isSelected, which is a separate selection record.
				int size = getCurrentListView().getCheckItemIds().length;

				final CommonDialog dialog = new CommonDialog(FtthPrintAct.this,
						"批量打印");
				View dialogContent = dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				TextView textView = (TextView) dialogContent
						.findViewById(R.id.order_id);
				String time = DateUtil.formatDateTime(new Date(),
						"yyyy年MM月dd日 HH:mm");
				// For example, three checked rows show "...批量打印(共3张)".
				textView.setText("您于" + time + "批量打印(共"+ size +"张)");

				dialog.setOkButtonClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						// 获取选中工单
						fblist = new ArrayList<FtthPrintBean>();
						// Scans only the rows of the page currently loaded.
						for (int i = 0; i < pagebean.size(); i++)
						{
							if (adp.isSelected(i))
							{

								Map<String, String> map = pagebean.get(i);
								FtthPrintBean fb = new FtthPrintBean();
								fb.setAddress(map.get("address"));
								fb.setContact(map.get("contact"));
								fb.setObdnodecode(map.get("obdnodecode"));
								// The service number is read from the "log" key of the row map.
								fb.setServiceno(map.get("log"));
								fb.setMainftcode(map.get("mainftcode"));
								fblist.add(fb);
							}
						}
						FtthPrintAct.this.showDialog(1);
						dialog.dismiss();
					}

				});
				break;
			case R.id.btn_cancel:
				// Restores single choice and this activity as click listener, removes the footer,
				// and turns off the adapter's choose mode.
				getCurrentListView().setOnItemClickListener(FtthPrintAct.this);
				getCurrentListView().setChoiceMode(
						ListView.CHOICE_MODE_SINGLE);
				getCurrentListView().removeFooterView(
						getCurrentListView().findViewById(
								R.id.include_multi_choose_bottom));
				adp.setChooseMode(false);
				getCurrentListView().invalidateViews();
				break;
			case R.id.btn_select_all:
				adp.selectAll();
				getCurrentListView().invalidateViews();
				// The count shown is the whole page, e.g. a 20-row page shows "(共20张)", since
				// every row was just marked.
				final int size1 = pagebean.size();
				final CommonDialog dialogall = new CommonDialog(
						FtthPrintAct.this, "批量打印");
				View dialogContent1 = dialogall
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				TextView textView1 = (TextView) dialogContent1
						.findViewById(R.id.order_id);
				String time1 = DateUtil.formatDateTime(new Date(),
						"yyyy年MM月dd日 HH:mm");
				textView1
						.setText("您于" + time1 + "批量打印(共"+ size1 +"张)");

				dialogall.setOkButtonClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						// 获取全部工单
						fblist = new ArrayList<FtthPrintBean>();
						// Copies every row on the page without checking adp.isSelected.
						for (int i = 0; i < pagebean.size(); i++)
						{
							FtthPrintBean fb = new FtthPrintBean();
							Map<String, String> map = pagebean.get(i);
							fb.setAddress(map.get("address"));
							fb.setContact(map.get("contact"));
							fb.setObdnodecode(map.get("obdnodecode"));
							fb.setServiceno(map.get("log"));
							fb.setMainftcode(map.get("mainftcode"));
							fblist.add(fb);
						}
						FtthPrintAct.this.showDialog(1);

						dialogall.dismiss();
					}

				});
				break;
			case R.id.btn_modify:
				// 先获取 被选中的 项目
				int size2 = getCurrentListView().getCheckItemIds().length;
				// Modification opens only when exactly one id is checked; zero or several show a
				// message instead.
				if (size2 == 1)
				{
					// 判断 只能选中一条记录 进行修改
					final CommonDialog dialogmodify = new CommonDialog(
							FtthPrintAct.this, "修改打印内容");
					View dialogContent2 = dialogmodify
							.showDialogWithContentView(R.layout.activorder_dialog_view);
					TextView view = (TextView) dialogContent2
							.findViewById(R.id.order_id);
					dialogmodify.setOkButtonClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							// 获取选中工单
							fblist = new ArrayList<FtthPrintBean>();
							for (int i = 0; i < pagebean.size(); i++)
							{
								if (adp.isSelected(i))
								{

									Map<String, String> map = pagebean.get(i);
									FtthPrintBean fb = new FtthPrintBean();
									fb.setAddress(map.get("address"));
									fb.setContact(map.get("contact"));
									fb.setObdnodecode(map.get("obdnodecode"));
									fb.setServiceno(map.get("log"));
									fb.setMainftcode(map.get("mainftcode"));
									fblist.add(fb);
								}
							}
							// CustomPrintAct receives the list without the type extra that the
							// print activities get.
							Intent it3 = new Intent();
							it3.setClass(FtthPrintAct.this,
									CustomPrintAct.class);
							it3.putExtra("InfoList", (Serializable) fblist);
							FtthPrintAct.this.startActivity(it3);
							dialogmodify.dismiss();
						}

					});
				}
				else if (size2 == 0)
				{
					// 如果未选中项目则提示
					showAlertDialog("消息", "请选择一张工单！");
				}

				else if (size2 > 1)
				{
					// 如果大于1条提示不能修改
					showAlertDialog("消息", "您只能修改 单张工单！");
				}

				break;
			}
		}
	}

}
