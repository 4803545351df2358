/*
 * Shows a complaint sheet and lets the user assign it to a person or dial a phone number tied to
 * it. The assignment dialog fills two spinners, whose listeners store the chosen person ID and
 * notice value in fields that the OK button reads when it sends the assignment request. The
 * dialogs built by onCreateDialog log each call through phoneRecord.do before handing the number
 * to Toolkit. The sheet serial number always comes from the launching intent's "sn" extra.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.CommonokDialog;
import com.lorrelix.android.util.Util;

public class ComplaintSheetViewAct extends BaseMapContentViewActivity {
	private Spinner assignedspnotice;//通知spinner

	/**
	 * Lists the names held in frr, so positions here must match entries in nodelist.
	 */
	private Spinner assignedsperson;//指派人员
	private EditText assignedrmark;// 指派备注
	private EditText assignedcontent;//指派内容

	private ArrayAdapter<String> adapterperson;

	private CommonDialog dialog;
	private View dialogContent;

	/**
	 * Set only by PersonSpinnerListener. While it is null or empty, the OK button refuses to send
	 * the assignment.
	 */
	private String asigname_str;//指派人员的ID
	/**
	 * Becomes "2" when the first notice option is chosen and an empty string otherwise. It stays
	 * null until the notice spinner reports a selection.
	 */
	private String assignednotice_str;//通知值 
	private String userid;
	private String clogcode;

	private String phone;
	/**
	 * Filled from the application attribute "array" each time dialog 3 is created, and read again
	 * by its click listener.
	 */
	private static String[] itmnet;
	private String contactphone;
	private CommonokDialog dialogok;
	private TextView myTextView;
	private String hostCall;

	private static String[] err = { "通知", "不通知" };
	private ArrayAdapter<String> adapternotice;
	/**
	 * Static, so it is loaded from the application attribute once and then shared by every
	 * instance of this activity.
	 */
	private static String[] frr;


	class PersonSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			String str = adapterView.getItemAtPosition(position).toString();
			// ArrayAdapter reports an item's position as its id, so this indexes nodelist by
			// position. The round trip through a string turns the long into an int.
			AssignedPerson node = nodelist.get(Integer.parseInt(id + ""));
			asigname_str = node.getUserid();


		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	class NoticeSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Compares the shown label with the first entry of err rather than using the position.
			String str = adapterView.getItemAtPosition(position).toString();
			if ("通知".equals(str)) {
				assignednotice_str = "2";
			} else {
				assignednotice_str = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Builds and shows the assignment dialog, wires both spinners, and sets the OK action. The
	 * spinner listeners must have run before OK is pressed, because the request reads the fields
	 * they fill in.
	 */
	public void dialog() {
		dialog = new CommonDialog(this, "投诉工单指派");
		dialogContent = dialog.showDialogWithContentView(R.layout.comassigned_dialog_view);
		assignedrmark = (EditText) dialogContent.findViewById(R.id.assigned_se_rmark);
		assignedcontent = (EditText) dialogContent.findViewById(R.id.assigned_se_content);

		// The first call pulls the name list from the application, and later calls reuse the
		// cached array even if the attribute changes.
		if (frr == null) {
			frr = (String[]) getCommonApplication().getAttribute("frr");
		}
		assignedsperson = (Spinner) dialogContent.findViewById(R.id.assigned_sp_person);
		adapterperson = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, frr);
		adapterperson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedsperson.setAdapter(adapterperson);
		assignedsperson.setPadding(5, 0, 0, 0);
		assignedsperson.setPrompt("请选择");
		assignedsperson.setOnItemSelectedListener(new PersonSpinnerListener());


		assignedspnotice = (Spinner) dialogContent.findViewById(R.id.assigned_sp_notice);
		adapternotice = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, err);
		adapternotice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedspnotice.setAdapter(adapternotice);
		assignedspnotice.setPadding(5, 0, 0, 0);
		assignedspnotice.setPrompt("请选择");
		assignedspnotice.setOnItemSelectedListener(new NoticeSpinnerListener());

		dialog.setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "sn", "asiguserid" and "assignednotice" are added before the check. When no
				// person is chosen, the connection is built but never started, so nothing is sent.
				HttpConnect conn = buildConnect("combilldispatchbill.do", new ResponsefaultHandler());
				String assignedrmark_str = assignedrmark.getText().toString();
				String assignedcontent_str = assignedcontent.getText().toString();
				conn.addParams("sn", getIntent().getStringExtra("sn"));
				conn.addParams("asiguserid", userid);
				conn.addParams("assignednotice", assignednotice_str);
				// A spinner usually selects its first item on layout, which fills asigname_str. It
				// stays empty when frr has no entries.
				if ((asigname_str != null && asigname_str.length() != 0)) {
					conn.addParams("clogcode", clogcode);
					conn.addParams("asigname", asigname_str);
					conn.addParams("assignedrmark", assignedrmark_str);
					conn.addParams("assignedcontent", assignedcontent_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					// The progress dialog appears after start(), and the response handler is
					// expected to close it.
					showProgressDialog("指派工单", "确认中...");
				} else {
					Util.showToastLong("无指派人员，不能指派操作！");
				}

			}
		});
	}

	/**
	 * Activity caches each dialog by id after the first creation, so the item labels built here
	 * keep the contactphone and hostCall values from that first build.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			contactphone = getIntent().getStringExtra("contactphone");
			// Three choices apply by default. A contact number starting with "1" gets a fourth
			// entry, which dials it with a leading 0, and every later index shifts by one.
			String[] items = { "1.联系人号码: " + contactphone, "2.主叫号码:" + hostCall, "3.用户自行输入" };
			if (contactphone.startsWith("1")) {
				items = new String[] { "1.联系人号码: " + contactphone, "2.联系客户(加0):" + contactphone, "3.主叫号码: " + hostCall, "4.用户自行输入" };
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("拨打号码");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The meaning of which depends on the list built above. For example, with
					// contact "13800000000" index 1 dials "013800000000". With contact "5551234"
					// index 1 is the caller number, so the user is first asked whether to add a 0.
					switch (which) {
						case 0:
							// Each branch sends the phoneRecord.do log request before placing the
							// call. Here the type "1003" goes with the contact number.
							HttpConnect conn = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
							conn.addParams("maisn", getIntent().getStringExtra("sn"));
							conn.addParams("phone", contactphone);
							conn.addParams("type", "1003");
							conn.start();
							Util.showDebugToast(conn.getRequestInfo());
							Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, contactphone);
							break;
						case 1:
							if (contactphone.startsWith("1")) {
								HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
								conn1.addParams("maisn", getIntent().getStringExtra("sn"));
								conn1.addParams("phone", "0" + contactphone);
								conn1.addParams("type", "1002");
								conn1.start();
								Util.showDebugToast(conn1.getRequestInfo());
								Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + contactphone);

							} else {
								dialogok = new CommonokDialog(ComplaintSheetViewAct.this, "拨打号码");
								dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
								myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
								myTextView.setText("是否号码前加0？");
								dialogok.setOkButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn1.addParams("maisn", getIntent().getStringExtra("sn"));
										conn1.addParams("phone", "0" + hostCall);
										conn1.addParams("type", "1003");
										conn1.start();
										Util.showDebugToast(conn1.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + hostCall);
										dialogok.dismiss();
									}
								});

								dialogok.setCancelButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn1.addParams("maisn", getIntent().getStringExtra("sn"));
										conn1.addParams("phone", hostCall);
										conn1.addParams("type", "1003");
										conn1.start();
										Util.showDebugToast(conn1.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, hostCall);
										dialogok.dismiss();
									}
								});
							}
							break;
						// Index 2 means "user input" in the three-item list, but the caller number
						// in the four-item list. The prefix test picks which case applies.
						case 2:
							if (!contactphone.startsWith("1")) {
								HttpConnect conn2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
								conn2.addParams("maisn", getIntent().getStringExtra("sn"));
								// No "phone" parameter is sent, and the dialer helper gets an
								// empty string so the user can type the number.
								conn2.addParams("type", "1003");
								conn2.start();
								Util.showDebugToast(conn2.getRequestInfo());
								Toolkit.callASIGPhoneService_complaintsheetdefin(ComplaintSheetViewAct.this, "");

							} else {
								dialogok = new CommonokDialog(ComplaintSheetViewAct.this, "拨打号码");
								dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
								myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
								myTextView.setText("是否号码前加0？");
								dialogok.setOkButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn3 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn3.addParams("maisn", getIntent().getStringExtra("sn"));
										conn3.addParams("phone", "0" + hostCall);
										conn3.addParams("type", "1003");
										conn3.start();
										Util.showDebugToast(conn3.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + hostCall);
										dialogok.dismiss();
									}
								});

								dialogok.setCancelButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn3 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn3.addParams("maisn", getIntent().getStringExtra("sn"));
										conn3.addParams("phone", hostCall);
										conn3.addParams("type", "1003");
										conn3.start();
										Util.showDebugToast(conn3.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, hostCall);
										dialogok.dismiss();
									}
								});
							}
							break;
						// Only the four-item list has this index, and it means "user input".
						case 3:
							HttpConnect conn2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
							conn2.addParams("maisn", getIntent().getStringExtra("sn"));
							conn2.addParams("type", "1003");
							conn2.start();
							Util.showDebugToast(conn2.getRequestInfo());
							Toolkit.callASIGPhoneService_complaintsheetdefin(ComplaintSheetViewAct.this, "");
							break;
					}
					// Runs for every choice, including those that open the confirm dialog. The
					// chooser closes while that dialog stays up.
					dismissDialog(1);

				}
			});
			d = builder.create();
		} else if (id == 2) {
			String[] items = { "1.测量室电话:5550123", "2.网监电话:5550123", "3.用户自行输入", "4.添加联系人", "5.查找联系人" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择查询方式");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// items is captured by the listener, so which indexes the same five labels
					// shown in the dialog.
					Util.showToastLong(items[which]);
					callnet(which);
					dismissDialog(2);
				}
			});
			d = builder.create();
		} else if (id == 3) {
			// Reloaded whenever dialog 3 is created, though Activity creates it only once per id.
			itmnet = (String[]) getCommonApplication().getAttribute("array");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			builder.setSingleChoiceItems(itmnet, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.showToastLong(itmnet[which]);
					// Passes the chosen index, not the label, to phone.
					phone(which);
					dismissDialog(3);
				}
			});
			d = builder.create();
		}
		// Stays null for any id other than 1, 2 or 3.
		return d;
	}
}
