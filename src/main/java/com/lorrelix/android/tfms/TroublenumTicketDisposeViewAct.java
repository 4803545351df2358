/*
 * Shows the processing flow of a numbered trouble ticket, identified by the serialno intent extra,
 * and lets the user claim and reply to its work item. initData posts serialno to
 * getTroublenumTicketDispose.do, and RequestHandler renders a successful reply with initContent.
 * Menu item 2 opens a two-step CommonDialog. The first step collects a deadline, a comment and two
 * spinner choices, and the second confirms and posts them to claimWorkItemService.do. The spinner
 * listeners write the chosen labels into uptype and downtype for the confirm step, and
 * ResponsefaultHandler reports the result and closes the dialog.
 */
package com.lorrelix.android.tfms;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TroublenumTicketDisposeViewAct extends
		BaseMapContentViewActivity {

	/**
	 * The selected text is sent verbatim as allocationAppraise (appraiseLabels) and preDispatchIfSure (preDispatchLabels).
	 * That includes the trailing space of the third appraiseLabels entry.
	 */
	private static String[] appraiseLabels = { "一般", "优秀", "差 " };
	private static String[] preDispatchLabels = { "是", "否", "有争议" };
	ArrayAdapter<String> adaptertype;
	ArrayAdapter<String> adapternexttype;
	ProgressDialog progressDialog;
	/**
	 * Read from the intent in onCreate; the only parameter of the flow query.
	 */
	String serialno;
	private EditText timeExtView;
	private EditText descExtView;
	private Spinner uplink_sp_Info;
	private Spinner downlink_sp_Info;
	String staffId;
	/**
	 * Label last reported by the appraisal spinner; null until a selection event fires; sent as
	 * allocationAppraise.
	 */
	String uptype;
	String downtype;
	/**
	 * Supplies serialno, activityId and workItemId for the claim request and the id shown in
	 * result messages.
	 */
	TroublenumTicket ticket;
	View dialogContent;
	CommonDialog dialog;
	private TextView myTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialno = getIntent().getStringExtra("serialno");
		setDoubleTapExit(true);
		initData();
	}

	private void initData() {
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		HttpConnect conn = buildConnect("getTroublenumTicketDispose.do",
				new RequestHandler());
		conn.addParams("serialno", serialno);
		conn.start();
		showProgressDialog("正在查询工单流程信息", "请等待...");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; ids 1 and 2 below refresh the flow and open the reply dialog.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1: {
			initData();
			break;
		}
		case 2: {
			// Step one: the dialog shows the reply form; dialog and content are kept in fields
			// because the OK listeners and ResponsefaultHandler use them later.
			dialog = new CommonDialog(this, "回复工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.sentime_dialog_view);

			final TextView textView = (TextView) dialogContent
					.findViewById(R.id.order_id);
			java.util.Date date = new java.util.Date(); 
			// Current time, used only in the confirmation text; the deadline sent is whatever is
			// typed into timeExtView.
			String time=DateUtil.formatDateTime(date, "yyyy年MM月dd日 HH:mm");
			textView.setText("您于"+time+"回复工单编号为"+ticket.getWorkItemId()+"的工单，请确认？");
			// Kept in fields so the step-two listener can still read these inputs after the dialog
			// content has been replaced.
			timeExtView= (EditText) dialogContent
					.findViewById(R.id.time_e_Info);
			descExtView = (EditText) dialogContent
					.findViewById(R.id.description_e_Info);
			
			uplink_sp_Info = (Spinner) findViewById(R.id.uplink_sp_Info);
			downlink_sp_Info = (Spinner) findViewById(R.id.downlink_sp_Info);
			// The selected label string itself, not its index, is what gets sent.
			adaptertype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, appraiseLabels);
			adaptertype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			uplink_sp_Info.setAdapter(adaptertype);
			uplink_sp_Info.setPadding(5, 0, 0, 0);
			uplink_sp_Info.setPrompt("请选择");
			adapternexttype = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, preDispatchLabels);
			adapternexttype
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			downlink_sp_Info.setAdapter(adapternexttype);
			downlink_sp_Info.setPadding(5, 0, 0, 0);
			downlink_sp_Info.setPrompt("请选择");
			uplink_sp_Info
					.setOnItemSelectedListener(new UpSpinnerListener());
			downlink_sp_Info
			.setOnItemSelectedListener(new DownSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Step two swaps the same dialog's content to a confirmation view and replaces
					// the OK listener, so the request goes out only on the second OK press.
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);

					myTextView = (TextView) dialogContent
							.findViewById(R.id.order_id);

					myTextView.setText("确认回复工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String time_str=timeExtView.getText().toString();
							String desc_str=descExtView.getText().toString();
							// Only the deadline is required; an empty description is sent as an
							// empty comment, and a missing deadline keeps the confirmation dialog
							// open.
							if("".equals(time_str)){
								Util.showToastLong("请输入时限!");
							}else{
							HttpConnect conn = buildConnect("claimWorkItemService.do",
									new ResponsefaultHandler());
							conn.addParams("serialno", ticket.getSerialno());
							conn.addParams("activityId", ticket.getActivityid());
							conn.addParams("workItemId", ticket.getWorkItemId());
							conn.addParams("handlingComment",desc_str);
							conn.addParams("allocationAppraise", uptype);
							conn.addParams("preDispatchIfSure", downtype);
							conn.addParams("nextDeadline", time_str);
							conn.addParams("nextHandlingRole", "");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							// This progress dialog is closed by ResponsefaultHandler.onResponse,
							// not by the data or error callbacks.
							showProgressDialog("回复工单", "确认中...");
							}
						}
					});
				}
			});
			break;
		}
		default:
			break;
		}
		return true;
	}

	class RequestHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(new String(data));
				if (obj.optString("STATUS").equals("OK")) {
					setInfoTitle("工单流程");
					initContent(obj);
				} else
					throw new Exception("读取流程失败");
			} catch (Exception e) {
				e.printStackTrace();
				setInfoTitle("未能成功读取流程信息");
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			setInfoTitle("未能成功读取流程信息,请检查网络");
		}
	}

	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				// A missing STATUS counts as FAIL; both outcomes show INFO and close the reply
				// dialog.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("工单编号:" + ticket.getWorkItemId(), "操作成功!!\n"+info);
					dialog.dismiss();
				} else {
					showAlertDialog("工单编号:" + ticket.getWorkItemId(), "操作失败!!\n"+info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				// On unparseable data the reply dialog stays open and the message carries no work
				// item id.
				showAlertDialog("工单编号:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("工单编号:" + ticket.getWorkItemId(), "操作失败!! 请检查网络");
			// A network error also closes the reply dialog, discarding what was entered.
			dialog.dismiss();	
		}
	}

	class UpSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {

			String selected = adapterView.getItemAtPosition(position)
					.toString();

			// For the appraisal spinner this may be the third label, trailing space included.
			uptype = selected;

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			// No selection leaves uptype unchanged, so the earlier value is still sent.
			System.out.println("nothingSelected");
		}
	}

	class DownSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			downtype = selected;
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			System.out.println("nothingSelected");
		}
	}

}
