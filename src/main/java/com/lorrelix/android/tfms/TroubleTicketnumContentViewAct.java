/*
 * Shows one trouble ticket taken from the activity's data object, loads its process details from
 * the server, and offers actions in the options menu that depend on the ticket's state. Each
 * action runs in one CommonDialog in two steps: a notice or form first, then a confirmation that
 * swaps both the content and the OK listener, and only the second OK posts the request. Replies
 * come back through inner HttpResponseHandler subclasses, which close the progress and action
 * dialogs and show an alert. Dispatch down and transfer keep their inputs in fields (flag,
 * time_str, desc_str, uptype, righttype). When the server rejects one with a list of id|name pairs
 * in INFO, dialog 1 lets the user pick a handler and resends the same request with that id.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroublenumTicket;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TroubleTicketnumContentViewAct extends BaseMapContentViewActivity {

	/**
	 * Set once in onCreate. Every request reads its serialno, activityid, workItemId and type, and
	 * onPrepareOptionsMenu reads its state.
	 */
	TroublenumTicket ticket;
	/**
	 * Labels for the first spinner. UpSpinnerListener matches them by text to "0", "1" and "2" in
	 * this order, so changing a label here needs the same change there.
	 */
	private static String[] uplinkOptions = new String[] { "一般", "优秀", "差" };
	/**
	 * Labels for the second spinner, matched by text in RightSpinnerListener to "0", "1" and "2"
	 * in this order.
	 */
	private static String[] downlinkRightOptions = new String[] { "是", "否", "有争议" };
	EditText content = null;
	EditText hungshow_time = null;
	private EditText  timeExtView,descExtView;
	/**
	 * Fields rather than locals so that onCreateDialog can resend a dispatch with the same inputs.
	 * uptype and righttype are written only by the spinner listeners, so they keep an earlier
	 * dialog's value until a selection event overwrites them.
	 */
	String time_str,desc_str,uptype,righttype;
	/**
	 * flag is 5 for dispatch down and 6 for transfer. It is set at the final confirm and read by
	 * dialog 1 to choose the endpoint and the progress title.
	 */
	int  status,flag;
	/**
	 * The dialog of the current menu action. Each action replaces it, and the response handlers
	 * dismiss it.
	 */
	CommonDialog dialog;
	View dialogContent;
	private TextView myTextView,uplink_t_Info,downlink_t_Info;
	private Spinner uplinkspInfo,downlinkspInfo;
	/**
	 * Parallel arrays filled by onCreateDialog. itemuser[i] is the name shown in the chooser, and
	 * itemuserid[i] is sent as nextHandlingRole for the same pick.
	 */
	private String[] itemuser,itemuserid;
	/**
	 * INFO of the last ResponseTicketHandler reply. onCreateDialog parses it, so it has to be set
	 * before showDialog(1).
	 */
	private String info;
	ArrayAdapter<String> adaptertype,adapternexttype;
	File uploadFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData and every handler dereference ticket, so the data object must be a
		// TroublenumTicket.
		ticket = (TroublenumTicket) getDataObject();
		setDoubleTapExit(true);
		status=2;
		initData();
	}

	private void initData() {
		// The title puts the state text in angle brackets, followed by the level; the subtitle
		// adds the work item id and arrival time on separate lines.
		setInfoTitle("<" + ticket.getStateStr() + "> " + ticket.getLevel());

		setInfoSubTitle("\n工单编号：" + ticket.getWorkItemId() + "\n工单到达时间:" + ticket.getCreationtime());
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		// Returns at once; ResponseListener fills in the details when the reply arrives.
		queryData();
	}

	/**
	 * Sends the four ticket keys to queryProcessInfoService.do. ResponseListener hands the parsed
	 * JSON to initContent, or sets an error subtitle.
	 */
	private void queryData() {
		HttpConnect conn = buildConnect("queryProcessInfoService.do",
				new ResponseListener());
		conn.addParams("serialno", ticket.getSerialno());
		conn.addParams("activityId", ticket.getActivityid());
		conn.addParams("workItemId", ticket.getWorkItemId());
		conn.addParams("workItemType", ticket.getWorkItemType());
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu appear; its items are added in onPrepareOptionsMenu each
		// time it is prepared.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Group 1 holds every item added below, so clearing it first keeps items from piling up on
		// each prepare and drops actions that no longer match the ticket's current state.
		menu.removeGroup(1);
		
		// State 1 gets release, reply, dispatch down and transfer; state 2 gets only claim; any
		// other state gets only the process view. These item ids are the case labels in
		// onOptionsItemSelected.
		if (ticket.getState() == 1) {
			menu.add(1, 2, 2, "释放工单").setIcon(android.R.drawable.ic_menu_upload);
			menu.add(1, 4, 4, "回复工单").setIcon(android.R.drawable.ic_menu_info_details);
			// Ids 5 and 6 are added through buildOptionMenu with an extra code argument instead of
			// menu.add.
			buildOptionMenu(menu,1, 5, 5, "下派工单", android.R.drawable.ic_menu_gallery,"1103");
			buildOptionMenu(menu,1, 6, 6, "转派工单", android.R.drawable.ic_menu_gallery,"1104");
		}else if(ticket.getState() == 2){
			menu.add(1, 1, 1, "认领工单").setIcon(android.R.drawable.ic_menu_agenda);
		}

		// Added in every state.
		menu.add(1, 3, 3, "查看流程").setIcon(android.R.drawable.ic_menu_view);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Cases 1, 2, 4, 5 and 6 send nothing directly. They only set up the dialog, and the
		// request leaves from the innermost OK listener.
		switch (id) {
		//1认领工单
		case 1:
			// Claim: the first content names the current time and work item id. OK only moves to
			// the confirmation below.
			dialog = new CommonDialog(this, "认领工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			TextView textView = (TextView) dialogContent.findViewById(R.id.order_id);
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");

			textView.setText("您于" + time +"认领工单编号为" +ticket.getWorkItemId()+"的工单，请确认！");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses the same dialog. Replacing its content and OK listener sends the next
					// OK press to the inner listener, which posts the request.
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认认领工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ResponsefaultHandler dismisses the progress and this dialog when the
							// reply arrives.
							HttpConnect conn = buildConnect("claimWorkItemService.do",
									new ResponsefaultHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("workItemType", ticket.getWorkItemType());
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							// Shown after start; the handler's onResponse dismisses it.
							showProgressDialog("认领工单", "确认中...");
						}
					
					});
				}
				
				
			});
			break;
		//2释放工单
		case 2:
			// Release follows the same two steps as claim, with releaseWorkItemService.do as the
			// endpoint.
			dialog = new CommonDialog(this, "释放工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			TextView textView2 = (TextView) dialogContent.findViewById(R.id.order_id);
			String time2 = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");

			textView2.setText("您于" + time2 +"释放工单编号为" +ticket.getWorkItemId()+"的工单，请确认？");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认释放工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HttpConnect conn = buildConnect("releaseWorkItemService.do",
									new ResponsefaultHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("workItemType", ticket.getWorkItemType());
							
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("释放工单", "确认中...");
						}
					
					});
				}
				
				
			});
			break;
		//3流程
		case 3:
			// The process view gets only the serialno.
			Intent intent = new Intent();
			intent.setClass(this, TroublenumTicketDisposeViewAct.class);
			intent.putExtra("serialno", ticket.getSerialno());
			startActivity(intent);			
			break;
		//4回复工单
		case 4:
			// Reply form: a time limit, a description and the two option spinners from
			// sentime_dialog_view.
			dialog = new CommonDialog(this, "回复工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.sentime_dialog_view);
			timeExtView = (EditText) dialogContent.findViewById(R.id.time_e_Info);
			descExtView = (EditText) dialogContent.findViewById(R.id.description_e_Info);
			uplink_t_Info = (TextView) dialogContent.findViewById(R.id.uplink_t_Info);
			downlink_t_Info = (TextView) dialogContent.findViewById(R.id.downlink_t_Info);
			uplinkspInfo = (Spinner)dialogContent.findViewById(R.id.uplink_sp_Info);
			downlinkspInfo = (Spinner)dialogContent.findViewById(R.id.downlink_sp_Info);
			// New adapters each time, because the spinners are new views in this dialog's content.
			adaptertype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, uplinkOptions);
			adaptertype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			uplinkspInfo.setAdapter(adaptertype);
			uplinkspInfo.setPadding(5, 0, 0, 0);
			uplinkspInfo.setPrompt("请选择");
			
			adapternexttype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, downlinkRightOptions);
			adapternexttype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			downlinkspInfo.setAdapter(adapternexttype);
			downlinkspInfo.setPadding(5, 0, 0, 0);
			downlinkspInfo.setPrompt("请选择");
			
			// The listeners write uptype and righttype, which the send step reads.
			uplinkspInfo.setOnItemSelectedListener(new UpSpinnerListener());
			downlinkspInfo.setOnItemSelectedListener(new RightSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The form is no longer shown after this swap, but timeExtView and descExtView
					// still refer to its EditText objects, so the send step reads the entered text
					// from them.
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认回复工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// These locals shadow the time_str and desc_str fields, so a reply
							// leaves unchanged what dialog 1 would resend.
							String time_str = timeExtView.getText().toString();
							String desc_str = descExtView.getText().toString();
							// An empty time limit or description only shows a toast, and nothing
							// is sent.
							if(time_str.length() == 0){
								Util.showToastLong("请输入时限!");
							} else if(desc_str.length() == 0){
								Util.showToastLong("请输入内容!");
							} else{
							HttpConnect conn = buildConnect("replyWorkItemService.do",
									new ResponsefaultHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("handlingComment", desc_str);
							conn.addParams("allocationAppraise", uptype);
							conn.addParams("preDispatchIfSure", righttype);
							conn.addParams("nextDeadline", time_str);
							// Reply sends no next handler.
							conn.addParams("nextHandlingRole", "");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("回复工单", "确认中...");
						}
					}
					});
				}
			});
			break;
		//5下派工单
		case 5:
			// Dispatch down uses the same form as reply. Its reply goes to ResponseTicketHandler,
			// which may open the handler chooser.
			dialog = new CommonDialog(this, "下派工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.sentime_dialog_view);
			timeExtView = (EditText) dialogContent.findViewById(R.id.time_e_Info);
			descExtView = (EditText) dialogContent.findViewById(R.id.description_e_Info);
			uplink_t_Info = (TextView) dialogContent.findViewById(R.id.uplink_t_Info);
			downlink_t_Info = (TextView) dialogContent.findViewById(R.id.downlink_t_Info);
			uplinkspInfo = (Spinner)dialogContent.findViewById(R.id.uplink_sp_Info);
			downlinkspInfo = (Spinner)dialogContent.findViewById(R.id.downlink_sp_Info);
			adaptertype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, uplinkOptions);
			adaptertype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			uplinkspInfo.setAdapter(adaptertype);
			uplinkspInfo.setPadding(5, 0, 0, 0);
			uplinkspInfo.setPrompt("请选择");
			adapternexttype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, downlinkRightOptions);
			adapternexttype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			downlinkspInfo.setAdapter(adapternexttype);
			downlinkspInfo.setPadding(5, 0, 0, 0);
			downlinkspInfo.setPrompt("请选择");
			uplinkspInfo.setOnItemSelectedListener(new UpSpinnerListener());
			downlinkspInfo.setOnItemSelectedListener(new RightSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认下派工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// flag, time_str and desc_str are stored in fields, because dialog 1
							// rebuilds this request from them. flag is set even when validation
							// then fails.
							flag=5;
							time_str = timeExtView.getText().toString();
							desc_str = descExtView.getText().toString();
							if(time_str.length() == 0){
								Util.showToastLong("请输入时限!");
							} else if(desc_str.length() == 0){
								Util.showToastLong("请输入内容!");
							} else{
							HttpConnect conn = buildConnect("underDispatchWorkItemService.do",
									new ResponseTicketHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("handlingComment", desc_str);
							conn.addParams("allocationAppraise", uptype);
							conn.addParams("preDispatchIfSure", righttype);
							conn.addParams("nextDeadline", time_str);
							// The first attempt names no handler; the chosen id is sent only in
							// the resend from dialog 1.
							conn.addParams("nextHandlingRole", "");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("下派工单", "确认中...");
						}
					}
					});
				}	
			});
			break;
		//6转派工单	
		case 6:
			// Transfer matches case 5 except for flag 6 and the
			// sameLevelDispatchWorkItemService.do endpoint.
			dialog = new CommonDialog(this, "转派工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.sentime_dialog_view);
			timeExtView = (EditText) dialogContent.findViewById(R.id.time_e_Info);
			descExtView = (EditText) dialogContent.findViewById(R.id.description_e_Info);
			uplink_t_Info = (TextView) dialogContent.findViewById(R.id.uplink_t_Info);
			downlink_t_Info = (TextView) dialogContent.findViewById(R.id.downlink_t_Info);
			uplinkspInfo = (Spinner)dialogContent.findViewById(R.id.uplink_sp_Info);
			downlinkspInfo = (Spinner)dialogContent.findViewById(R.id.downlink_sp_Info);
			adaptertype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, uplinkOptions);
			adaptertype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			uplinkspInfo.setAdapter(adaptertype);
			uplinkspInfo.setPadding(5, 0, 0, 0);
			uplinkspInfo.setPrompt("请选择");
			adapternexttype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, downlinkRightOptions);
			adapternexttype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			downlinkspInfo.setAdapter(adapternexttype);
			downlinkspInfo.setPadding(5, 0, 0, 0);
			downlinkspInfo.setPrompt("请选择");
			uplinkspInfo.setOnItemSelectedListener(new UpSpinnerListener());
			downlinkspInfo.setOnItemSelectedListener(new RightSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认转派工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							flag=6;
							time_str = timeExtView.getText().toString();
							desc_str = descExtView.getText().toString();
							if(time_str.length() == 0){
								Util.showToastLong("请输入时限!");
							} else if(desc_str.length() == 0){
								Util.showToastLong("请输入内容!");
							} else{
							HttpConnect conn = buildConnect("sameLevelDispatchWorkItemService.do",
									new ResponseTicketHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("handlingComment", desc_str);
							conn.addParams("allocationAppraise", uptype);
							conn.addParams("preDispatchIfSure", righttype);
							conn.addParams("nextDeadline", time_str);
							conn.addParams("nextHandlingRole", "");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("转派工单", "确认中...");
							}
						}
					
					});
				}
				
				
			});
			break;

		}

		// Returns true for every id, including ones not handled above.
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog; any other id returns null.
		Dialog d = null;
		switch (id) {
		case 1:
			// info is a comma-separated list of id|name entries. For example, "7|A,9|B" gives
			// itemuserid {"7","9"} and itemuser {"A","B"}.
			String[] infoarray = info.split(",");
			List<String> lsuser = new ArrayList<String>();
			List<String> lsuserid = new ArrayList<String>();
			
			for (String acount : infoarray) {
				// Splits at the first '|': the id is everything before it, and the name is the
				// rest, including any later '|'. Each entry must contain a '|', because indexOf
				// returns -1 otherwise and substring(0, -1) throws.
				String userid = acount
						.substring(0, acount.indexOf("|"));
				String user = acount.substring(
						acount.indexOf("|") + 1, acount.length());

				lsuser.add(user);
				lsuserid.add(userid);
			}

			itemuser = lsuser.toArray(new String[0]);
			itemuserid = lsuserid.toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择查询方式");
			// Item 0 starts checked, but nothing is sent until the user taps an item, and each tap
			// sends at once.
			builder.setSingleChoiceItems(itemuser, 0, new DialogInterface.OnClickListener() {
				
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.showToastLong(itemuser[which]);
					
					// If flag is neither 5 nor 6, the url stays empty.
					String url = "";
					if(flag==5){
						url="underDispatchWorkItemService.do";
					}else if(flag==6){
						url="sameLevelDispatchWorkItemService.do";
					}
					HttpConnect conn = buildConnect(url,
							new ResponseTicketHandler());
					conn.addParams("serialno", ticket.getSerialno());
					conn.addParams("activityId", ticket.getActivityid());
					conn.addParams("workItemId", ticket.getWorkItemId());
					conn.addParams("handlingComment", desc_str);
					conn.addParams("allocationAppraise", uptype);
					conn.addParams("preDispatchIfSure", righttype);
					conn.addParams("nextDeadline", time_str);
					// The resend differs from the first dispatch only here: the picked id replaces
					// the empty role.
					conn.addParams("nextHandlingRole", itemuserid[which]);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					if(flag==5){
						showProgressDialog("下派工单", "确认中...");
					}else if(flag==6){
						showProgressDialog("转发工单", "确认中...");
					}					
					// Closes the chooser after one pick.
					dismissDialog(1);
				}
			});
			
			d = builder.create();
			break;

		}

		return d;
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			Looper.prepare();

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {

					showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作成功!!\n"
							+ info);

					dialog.dismiss();

				} else {

					showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!!\n"
							+ info);
				}

			} catch (JSONException e) {
				showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!!");
			}

			Looper.loop();
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			Looper.prepare();
			showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!! 请检查网络");
			Looper.loop();
		}

	}
	
	class ResponseteHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {

					showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作成功!!\n"
							+ info);

					dialog.dismiss();

				} else {

					showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!!\n"
							+ info);
				}

			} catch (JSONException e) {
				showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			showAlertDialog("工单号:" + ticket.getWorkItemId(), "操作失败!! 请检查网络");
		}

	}
	

	class ResponseListener extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();

			try {
				JSONObject obj = new JSONObject(new String(data));
				// A parse error or any exception thrown by initContent ends in the failure
				// subtitle.
				initContent(obj);
			} catch (Exception e) {
				e.printStackTrace();
				setInfoSubTitle("查询信息失败");
			}

		}


		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			// Network or HTTP failure leaves only an error subtitle.
			setInfoSubTitle("查询信息失败,请检查网络");
		}

	}

	
	class ResponseTicketHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				// Kept in the field, not a local, because onCreateDialog parses it when
				// showDialog(1) follows.
				info = obj.optString("INFO", "");
				if (status.equals("OK")) {

					showAlertDialog("工单编号:" + ticket.getWorkItemId(),
							"操作成功!!\n" + info);

				} else if (info.indexOf("|") != -1) {
					// Dialog 1 resends the same dispatch with the picked handler. It relies on
					// flag, time_str, desc_str, uptype and righttype still holding the values of
					// this request. The chooser is built anew for this reply's list.
					removeDialog(1);
					showDialog(1);

				} else {

					showAlertDialog("工单编号:" + ticket.getWorkItemId(),
							"操作失败!!\n" + info);
				}

			} catch (JSONException e) {
				// On malformed JSON the title has no work item id.
				showAlertDialog("工单编号:", "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// A network failure shows an alert, then closes the action dialog.
			showAlertDialog("工单编号:" + ticket.getWorkItemId(), "操作失败!! 请检查网络");
			dialog.dismiss();
		}

	}
	
	/**
	 * Used by claim, release and reply. It handles replies like ResponseTicketHandler but has no
	 * handler-choice branch.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				// A local here, since no dialog reads it afterward.
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {

					showAlertDialog("工单编号:" + ticket.getWorkItemId(),
							"操作成功!!\n" + info);

				} else {

					showAlertDialog("工单编号:" + ticket.getWorkItemId(),
							"操作失败!!\n" + info);
				}

			} catch (JSONException e) {
				showAlertDialog("工单编号:", "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("工单编号:" + ticket.getWorkItemId(), "操作失败!! 请检查网络");
			dialog.dismiss();
		}

	}
	
	
	/**
	 * Turns the first spinner's label into the allocationAppraise code. A label outside the three
	 * known ones leaves uptype unchanged.
	 */
	class UpSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			if ("一般".equals(selected)) { // 注意字符串比较shi要用equals
				uptype = "0";
			} else if ("优秀".equals(selected)) {
				uptype = "1";
			} else if ("差".equals(selected)) {
				uptype = "2";
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Logs only, so uptype keeps its previous value.
			System.out.println("nothingSelected");
		}
	}
	class RightSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// righttype first takes the raw label, so a label outside the three known ones is sent
			// as it is. The known labels are then replaced by "0", "1" or "2".
			righttype = selected;
			if ("是".equals(selected)) { // 注意字符串比较shi要用equals
				righttype = "0";
			} else if ("否".equals(selected)) {
				righttype = "1";
			} else if ("有争议".equals(selected)) {
				righttype = "2";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Logs only, so righttype keeps its previous value.
			System.out.println("nothingSelected");
		}
	}
}
