/*
 * Lists installation and maintenance work sheets page by page from listWorkSheet.do, each row a
 * map of string fields, optionally for a unit member named in the intent. ResponseHandler rebuilds
 * pagebean and the adapter adp, sorts by time limit and shows the page. A tap opens the sheet
 * detail. A long press records a call on the server, then dials the contact. The options menu
 * sorts, refreshes, opens the unit member list, or enters a multi-select mode whose footer submits
 * batch feedback. adp is null until the first reply, so sortTicket and menu item 4 check it.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.ZWSheetListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 装维工单处理
 *
 */
public class WorkSheetListAct extends BaseSwitchPageListActivity<Map<String, String>> 
	implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener{
	/**
	 * Handles the OK, cancel and select-all buttons in the footer that menu item 4 adds.
	 */
	class MultiChooseActionListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				//提出对话框要求输入备注。确定之后直接提交给服务器进行处理
				final int size = adp.getSelectedItemList().size();
				final CommonDialog dialog = new CommonDialog(
						WorkSheetListAct.this,"批量外线反馈");
				View dialogContent = dialog.showDialogWithContentView(R.layout.order_dialog_view);
				TextView textView = (TextView) dialogContent.findViewById(R.id.order_id);
				String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
				textView.setText("您于"+time+"批量反馈工单(共"+size+"张)，请填写批量反馈内容");
				final EditText txtRemark = (EditText) dialogContent.findViewById(R.id.txt_content);
				dialog.setOkButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpConnect conn = buildConnect("batchAttention.do",
								new BatchAttentionHandler(dialog));
						List<Map<String, String>> selectitems = adp.getSelectedItemList();
						//有MAINSN的放入snlist,否则放入acountlist,使用逗号拼接
						String acountstr = "";
						String snstr = "";
						// Rows with a non-empty MAINSN go into snstr and the others into acountstr
						// as DISPSN|USERID. Each entry ends in a comma, e.g. MAINSN A and B plus
						// one row without it give "A,B," and "D|U,".
						for(Map<String, String> row : selectitems){
							if(row.get("MAINSN")!= null && row.get("MAINSN").length() > 0){
								snstr += row.get("MAINSN")+",";
							}else{
								acountstr += row.get("DISPSN")+"|"+row.get("USERID")+",";
							}
						}
						conn.addParams("remark", txtRemark.getText().toString());
						conn.addParams("snlist", snstr);
						conn.addParams("acountlist", acountstr);
						// The feedback dialog stays open until BatchAttentionHandler gets a reply.
						conn.start();
					}
				});
				break;
			case R.id.btn_cancel:
				// Cancel restores the normal tap-to-open listener and single choice. It also
				// removes the footer, found by the same id that menu item 4 checks, and leaves
				// choose mode.
				getCurrentListView().setOnItemClickListener(WorkSheetListAct.this);
				getCurrentListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				getCurrentListView().removeFooterView(
						getCurrentListView().findViewById(R.id.include_multi_choose_bottom));
				adp.setChooseMode(false);
				getCurrentListView().invalidateViews();
				break;
			case R.id.btn_select_all:
				// invalidateViews redraws every visible row so the new selection marks appear.
				adp.selectAll();
				getCurrentListView().invalidateViews();
				break;
			}
		}
	}

	/**
	 * The dialog is dismissed only when a JSON reply arrives; on a parse or network error it is
	 * not dismissed here, so the remark can be sent again.
	 */
	class BatchAttentionHandler extends HttpResponseJSONHandler {
		
		CommonDialog dialog;
		
		public BatchAttentionHandler(CommonDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			// A reply without STATUS counts as FAIL.
			if (obj.optString("STATUS", "FAIL").equals("OK")) {
				dialog.dismiss();
				showAlertDialog("消息", "批量反馈成功");
			} else {
				dialog.dismiss();
				showAlertDialog("消息","批量反馈失败");
			}
		}

		@Override
		protected void onJSONParseError(String string) {
			Util.showToastLong("批量反馈失败");
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("批量反馈失败，请检查网络");
		}
	}

	ZWSheetListAdapter adp;

	private ResponseHandler handler = new ResponseHandler();
	
	/**
	 * Set by a long press before the call-record request, and read by ResponsecallHandler when
	 * that reply arrives. Another long press in between replaces the number.
	 */
	private String contactphone;
	/**
	 * When null, queryData omits the unituser parameter.
	 */
	String unitmebmber_asiguser;
	Button btnOk, btnCancel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		// Listeners go on both lists of the switcher so they apply whichever list is showing.
		listMain.setOnItemLongClickListener(this);
		listSub.setOnItemLongClickListener(this);
		listMain.setOnItemSelectedListener(this);
		listSub.setOnItemSelectedListener(this);
		unitmebmber_asiguser = getIntent().getStringExtra("unitmember_asiguser");
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listWorkSheet.do", handler);
		conn.addParams("page", page);
		conn.addParams("starttime", "");// 查询时间暂时空着
		conn.addParams("endtime", "");
		if (unitmebmber_asiguser != null) {
			conn.addParams("unituser", unitmebmber_asiguser);
		}
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		txtInfo.setText("正在加载.....");
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				pagebean = JSONObjectParser.parseMappedPageBean(new String(data));
				adp = new ZWSheetListAdapter(getApplicationContext(),pagebean, R.layout.zwsheet_list_item);
				// Every newly loaded page is sorted by time limit (order 0), whatever order was
				// chosen before.
				sortTicket(0);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "+ pagebean.getTotalPage() + " 页/共 "+pagebean.getTotalRow()+"条数据");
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
	public void onItemClick(AdapterView<?> view, View item, int index, long l) {
		// sortTicket reorders pagebean in place, so the row index still matches the map shown in
		// that row.
		Map<String, String> t = pagebean.get(index);
		Intent intent = new Intent();
		intent.setClass(this, WorkSheetViewAct.class);
		intent.putExtra("title","< 待处理 > \n"+ t.get("CLOGCODE"));
		intent.putExtra("info", "最迟处理时限:" + t.get("REQRVERTTIME"));
		intent.putExtra("sn", t.get("DISPSN"));
		intent.putExtra("userid", t.get("USERID"));
		intent.putExtra("clogcode", t.get("CLOGCODE"));
		intent.putExtra("contactphone", t.get("CONTACTPHONE"));
		// ORDERFLAG falls back to 0 when it is missing.
		int phonestate = HashUtil.getInt(t, "ORDERFLAG", 0);
		intent.putExtra("phonestate", phonestate);
		int state = HashUtil.getInt(t, "flag", 0);
		//设置flag=1表示已读
		if(state==0){
			t.put("flag", "1");
		}
		adp.notifyDataSetChanged();
		startActivityForResult(intent, index);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adpview, View view, int pos,
			long id) {
		Map<String, String> t = pagebean.get(pos);
		String contactphone = HashUtil.getString(t, "CONTACTPHONE", "")
				.trim();
		String mainsn = HashUtil.getString(t, "MAINSN", "").trim();
		// With no phone number nothing is sent, but returning true still consumes the long press,
		// so no click follows it.
		if (contactphone.length() > 0) {
			// 记录通话后由ResponsecallHandler拨打该号码
			this.contactphone = contactphone;
			HttpConnect conn = buildConnect("phoneRecord.do",new ResponsecallHandler());
			conn.addParams("maisn", mainsn);
			conn.addParams("phone", contactphone);
			conn.addParams("type", "1001");
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
		}
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> adpview, View view, int pos,
			long arg3) {
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		ImageView iconbottomright = (ImageView) view.findViewById(R.id.item_icon_bottomright);
		icon.setImageResource(R.drawable.icon_ticket4);
		iconbottomright.setImageResource(R.drawable.icon_ticket4_reply);
	}
	

	@Override
	public void onNothingSelected(AdapterView<?> adpview) {
		adpview.setBackgroundColor(Color.TRANSPARENT);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "工单排序").setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 2, 2, "刷新工单").setIcon(android.R.drawable.ic_menu_revert);
		buildOptionMenu(menu, 0, 4, 4, "批量反馈", android.R.drawable.ic_menu_gallery, "2102");
		buildOptionMenu(menu, 0, 3, 3, "查看班组人员工单", android.R.drawable.ic_menu_my_calendar, "2316");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if(itemid == 1){
			showDialog(1);//工单排序
		}
		if(itemid == 2){
			queryData(1);
		}
		if(itemid == 3){
			//调转到班组人员工单查看页面
			Intent i = new Intent();
			i.setClass(this, ZWUnitMemberListAct.class);
			startActivity(i);
		}
		// The footer lookup prevents a second footer when multi-select is already on. Setting the
		// adapter again after addFooterView lets the list show the new footer.
		if(itemid == 4 && adp != null && getCurrentListView().findViewById(R.id.include_multi_choose_bottom) == null){//使用checkbox让用户进行多选,多选状态下单击事件被替换
			getCurrentListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			getCurrentListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adpview, View view,
								int index, long id) {
							Log.d(TAG, adpview.toString());
							Log.d(TAG, view.toString());
							Log.d(TAG, index+"");
							Log.d(TAG, id+"");
							// In this mode a tap toggles the row's selection instead of opening
							// it.
							adp.toggleSelected(index);
							adp.notifyDataSetChanged();
						}
					});
			adp.setChooseMode(true);
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.multi_choose_bottom, null);
			MultiChooseActionListener actionListener = new MultiChooseActionListener();
			v.findViewById(R.id.btn_ok).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_cancel).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_select_all).setOnClickListener(actionListener);
			getCurrentListView().addFooterView(v);
			getCurrentListView().setAdapter(adp);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			// The position of each entry is the order value passed to sortTicket.
			final String[] items = new String[] { "按工单时限", 
												  "按装机地址", 
												  "按用户级别", 
												  "按催单次数" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择排序方式");
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Util.showToastLong(items[which] + "排序");
							sortTicket(which);
							// dismissDialog keeps the dialog that showDialog created, so it is
							// reused the next time menu item 1 is chosen.
							dismissDialog(1);
						}
					});
			d = builder.create();
		}
		return d;
	}
	
	/**
	 * Sorts pagebean in place and then redraws. Order 0 sorts REQRVERTTIME, 1 ADDRESS and 2
	 * SUBCLASS as ascending strings, treating missing fields as "". Order 3 sorts HastenNum
	 * descending with missing as 0: 5 against 2 gives compareTo 1, negated to -1, so 5 comes
	 * first. Any other order value leaves the list as it is.
	 */
	private void sortTicket(final int order){
		if (pagebean == null || adp == null)
			return;
		Collections.sort(pagebean,new Comparator<Map<String, String>>() {	
			@Override
			public int compare(Map<String, String> map1,
					Map<String, String> map2) {
				String time1,time2;
				String address1,address2;
				String level1,level2;
				Integer num1,num2;
				switch (order) {
				case 0: {
					int val = 0;
					time1 = HashUtil.getString(map1, "REQRVERTTIME", "");
					time2 = HashUtil.getString(map2, "REQRVERTTIME", "");
					val = time1.compareTo(time2);
					return val;
				}
				case 1: {
					int val = 0;
					address1 = HashUtil.getString(map1, "ADDRESS", "");
					address2 = HashUtil.getString(map2, "ADDRESS", "");
					val = address1.compareTo(address2);
					return val;
				}
				case 2: {
					int val = 0;
					level1 = HashUtil.getString(map1, "SUBCLASS", "");
					level2 = HashUtil.getString(map2, "SUBCLASS", "");
					val = level1.compareTo(level2);
					return val;
				}
				case 3: {
					int val = 0;
					num1 = HashUtil.getInt(map1, "HastenNum", 0);
					num2 = HashUtil.getInt(map2, "HastenNum", 0);
					val = -(num1.compareTo(num2));
					return val;
				}
				default: {
					return 0;
				}
				}
			}
		});
		adp.notifyDataSetChanged();
	}
	

	private class ResponsecallHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			// Any data reply to the call record triggers dialing; the reply content is not
			// checked.
			Toolkit.callASIGPhoneService_worksheet(WorkSheetListAct.this, contactphone);
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			// On a network error no call is made.
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
}
