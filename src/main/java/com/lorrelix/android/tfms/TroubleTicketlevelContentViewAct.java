/*
 * Shows one trouble ticket at its current workflow stage and lets the user act on it. On creation
 * it reads the ticket number and stage flags from the launching intent, sets the header, and
 * requests the ticket details. The options menu offers the one action that fits the stage: claim,
 * reply, audit, archive or withdraw. Each action opens a CommonDialog whose OK button posts to a
 * server endpoint, and a response handler reports the outcome. The dialogs, the response handlers
 * and the result callbacks all read and write shared fields: the current dialog and its content
 * view, the attachment file, the audit action code, and the department choices.
 */
package com.lorrelix.android.tfms;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TroubleTicketlevelContentViewAct extends BaseMapContentViewActivity {
	/**
	 * Request code for the department chooser; its result is handled in onActivityResult, which
	 * then reopens the audit dialog.
	 */
	public static final int REQUEST_GALLERY_LEVEL = 10100;
	/**
	 * Ticket number taken from the "mainSn" extra; it is sent with every request and shown in
	 * every result alert.
	 */
	private String mainsn;

	private String mode;
	private String processFlag;
	private String subProcessFlag;
	/**
	 * Read from the intent only in the fallback branch of onCreate, so it stays null for the four
	 * named stages; it is consulted only for DISTRIBUTE.
	 */
	private String eProcessFlag;

	private TextView myTextView;
	private EditText myExtView;
	/**
	 * Deadline field shared by the archive and audit dialogs; it is reassigned each time either
	 * dialog is built, so it points at the most recent one.
	 */
	private EditText ext_leveldealTime;
	/**
	 * Dialog most recently built by a menu action or by onCreateDialog; both response handlers
	 * dismiss it once a response arrives.
	 */
	CommonDialog dialog;
	/**
	 * Content view of the latest dialog; onActivityResult looks up the photo and scan views here,
	 * so it must still be the reply dialog when a camera or gallery result comes back.
	 */
	View dialogContent;
	private LinearLayout layout;

    ArrayAdapter<String> adaptertype;
	ArrayAdapter<String> adapternexttype;

	/**
	 * Photo saved from the camera or gallery result; the reply request attaches it only when it is
	 * non-null.
	 */
	File uploadFile;
	/**
	 * Code sent as the audit "action": "1", "2" or "0", set by ActionSpinnerListener.
	 */
	private String action;
	/**
	 * Order matters: the spinner lists these labels, and ActionSpinnerListener turns them back
	 * into codes by comparing the text.
	 */
	private String[] actionarray = { "同意下发", "送上级审核", "不同意" };
	/**
	 * Tree root passed to the department chooser, derived from the city code by select().
	 */
	private String treecode;

	/**
	 * Filled from the department chooser's result; the display text goes into the audit dialog,
	 * and the other three are sent as "audit", "repair" and "make".
	 */
	private String chooseDisplayInfo = "";
	private String chooseAuditInfo = "";
	private String chooseSendInfo = "";
	private String chooseCopyInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainsn = getIntent().getStringExtra("mainSn");


		mode = getIntent().getStringExtra("mode");
		subProcessFlag = getIntent().getStringExtra("subProcessFlag");
		processFlag = getIntent().getStringExtra("processFlag");

		// The stage in subProcessFlag picks the title label; any unknown or missing stage falls
		// through to the last branch.
		if("STAY_REVERT".equals(subProcessFlag)){
			setInfoTitle("<待回单>\n" + mainsn);
		}else if("AUDIT".equals(subProcessFlag)){
			setInfoTitle("<待审核>\n" + mainsn);
		}else if("CONFIRM".equals(subProcessFlag)){
			setInfoTitle("<待归档>\n" + mainsn);
		}else if("STAY_ACCEPT".equals(subProcessFlag)){
			setInfoTitle("<待接单>\n" + mainsn);
		}else{
			eProcessFlag = getIntent().getStringExtra("eProcessFlag");
			setInfoTitle("<待派单>\n" + mainsn);
		}

		setInfoSubTitle(getIntent().getStringExtra("info"));
		// A processFlag equal to "待发起人确认" gets the hung-ticket icon; every other value gets the
		// normal icon.
		if("待发起人确认".equals(processFlag)){
			setInfoIcon(Util.getDrawable(R.drawable.icon_ticket_hung));
		}else{
			setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		}

		queryData();
	}

	/**
	 * Requests ticket details with the ticket number, mode and taskId; ResponseListener fills the
	 * screen from the reply.
	 */
	private void queryData() {
		HttpConnect conn = buildConnect("queryWorkSheetDetaillevel.do",
				new ResponseListener());
		conn.addParams("mainSn", mainsn);
		conn.addParams("mode", mode);
		conn.addParams("taskId",getIntent().getStringExtra("taskId"));

		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items lets the menu show; onPrepareOptionsMenu adds the real item
		// each time the menu opens.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the previous item before adding, so reopening the menu does not duplicate
		// entries.
		menu.removeGroup(1);

		// Item ids 1 to 5 match the cases in onOptionsItemSelected; at most one item is added per
		// stage.
		if("STAY_REVERT".equals(subProcessFlag)){
			menu.add(1, 2, 2, "回复工单").setIcon(
					android.R.drawable.ic_menu_info_details);
		}else if("AUDIT".equals(subProcessFlag)){
			menu.add(1, 3, 3, "审核工单").setIcon(
					android.R.drawable.ic_menu_info_details);
		}else if("CONFIRM".equals(subProcessFlag)){
			menu.add(1, 4, 4, "归档工单").setIcon(
					android.R.drawable.ic_menu_info_details);
		}else if("STAY_ACCEPT".equals(subProcessFlag)){
			menu.add(1, 1, 1, "认领工单").setIcon(android.R.drawable.ic_menu_agenda);
		}else if("DISTRIBUTE".equals(subProcessFlag)){
			// A DISTRIBUTE ticket whose eProcessFlag is CONFIRM gets no menu item, so it cannot be
			// withdrawn here.
			if("CONFIRM".equals(eProcessFlag)){

			}else{
				menu.add(1, 5, 5, "撤单").setIcon(
						android.R.drawable.ic_menu_info_details);
			}
		}
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1: {
			dialog = new CommonDialog(this, "认领工单");
			dialogContent = dialog
					.showDialogWithContentView(R.layout.activorder_dialog_view);
			TextView textView = (TextView) dialogContent
					.findViewById(R.id.order_id);
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");

			textView.setText("您于" + time + "认领工单编号为" + mainsn + "的工单，请确认！");
			dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("acceptWorkSheetlevel.do",
							new ResponsefaultHandler());
					conn.addParams("mainSn", mainsn);
					conn.addParams("taskId",getIntent().getStringExtra("taskId"));

					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("认领工单", "确认中...");
				}
			});
		}
			break;
		// Reply dialog: the text box gives the remark, and the two buttons start a camera capture
		// or a gallery pick, whose result sets uploadFile.
		case 2: {
			dialog = new CommonDialog(this, "回复工单");
			dialogContent = dialog
					.showDialogWithContentView(R.layout.orderlevel_dialog_view);
			TextView textView = (TextView) dialogContent
					.findViewById(R.id.order_id);
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");

			textView.setText("您于" + time + "回复工单编号为" + mainsn + "的工单，请确认？");

			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String remark = myExtView.getText().toString();
					// Uses the uploader rather than a plain connection so that the optional
					// attachment can go in as the "attach" file part.
					HttpUploader conn = buildUploader("replayWorkSheetlevel.do",
							new ResponseHandler());
					conn.addParams("mainSn", mainsn);
					conn.addParams("taskId",getIntent().getStringExtra("taskId"));
					conn.addParams("remark", remark);
					if (uploadFile != null) {
						Util.showToastLong("有附件:" + uploadFile.getName());
						conn.addFile("attach", uploadFile);
					}
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("回复工单", "确认中...");
				}
			});

			Button btnPhoto = (Button) dialogContent
					.findViewById(R.id.item_bt_photo);
			btnPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PhoneUtil.requestCameraCapture(TroubleTicketlevelContentViewAct.this);
				}
			});
			Button btnOpenFile = (Button) dialogContent
					.findViewById(R.id.item_bt_file);
			btnOpenFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PhoneUtil.requestGalleryPhoto(TroubleTicketlevelContentViewAct.this);
				}
			});
		}
			break;
		case 3: {
			// Audit uses a managed dialog with id 1; Android builds it once through onCreateDialog
			// and refreshes it through onPrepareDialog on each show.
			showDialog(1);
		}
			break;

		case 4: {
			dialog = new CommonDialog(this, "归档");
			dialogContent = dialog.showDialogWithContentView(R.layout.confirmticklevel_view);
			final EditText ext_levelcontent = (EditText) dialogContent.findViewById(R.id.ext_levelcontent);
			ext_leveldealTime = (EditText) dialogContent.findViewById(R.id.ext_leveldealTime);
			// TYPE_NULL keeps the soft keyboard away, so the deadline can be set only through the
			// date picker.
			ext_leveldealTime.setInputType(InputType.TYPE_NULL);
			ext_leveldealTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
							TroubleTicketlevelContentViewAct.this,
							new DateTimedaPickerDialog.OnDateTimeSetListener() {
								public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

									// The picker supplies only the date; the time part is the
									// clock time at the moment of picking, formatted as HH:mm:ss.
									ext_leveldealTime.setText(sdf.format(date) + " " + DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
								}
							});
					dateDialog.show();
				}
			});
			dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("confirmWorkSheetlevel.do", new ResponsefaultHandler());
					conn.addParams("remark", ext_levelcontent.getText().toString());
					conn.addParams("dealTime", ext_leveldealTime.getText().toString());
					conn.addParams("mainSn", mainsn);
					conn.addParams("taskId",getIntent().getStringExtra("taskId"));
					conn.start();
					showProgressDialog("归档", "确认中...");
				}
			});
		}
			break;
		case 5: {
			dialog = new CommonDialog(this, "撤单");
			dialogContent = dialog
					.showDialogWithContentView(R.layout.text_view);
			final EditText info = (EditText) dialogContent
					.findViewById(R.id.info);
			dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("stopWorkSheetlevel.do",
							new ResponsefaultHandler());
					conn.addParams("remark", info.getText().toString());
					conn.addParams("mainSn", mainsn);

					conn.start();
					showProgressDialog("撤单", "确认中...");
				}
			});
		}
			break;
		default:
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// camera capture result
		if (requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) {
			// Camera and gallery results both show the bitmap in the reply dialog's photo view and
			// save it as the attachment; a null bitmap leaves uploadFile unchanged.
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			}
			else {
				Util.showToastLong("拍照失败！");
			}
		}

		// gallery photo result
		if (requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) {
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this, data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			}
			else {
				Util.showToastLong("获取图片失败！");
			}

		}

		// barcode scan result
		if (requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {
			// Scan result goes into an item_e_eqId field of the current dialogContent; the
			// empty-string concatenation turns a null result into the text "null".
			String info = PhoneUtil.analyzeScanResult(data);
			EditText etim = (EditText) dialogContent.findViewById(R.id.item_e_eqId);
			etim.setText(info + "");
		}
		// A resultCode of 1 from the chooser replaces all four choices; any other result keeps the
		// earlier choices, and the audit dialog is shown again either way.
		if( requestCode == TroubleTicketlevelContentViewAct.REQUEST_GALLERY_LEVEL){
			if(resultCode==1){
				chooseDisplayInfo = data.getStringExtra("info");
				chooseAuditInfo = data.getStringExtra("auditinfo");
				chooseSendInfo = data.getStringExtra("sendinfo");
				chooseCopyInfo = data.getStringExtra("copyinfo");
			}
			showDialog(1);
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
		// Runs only on the first showDialog(1); later shows reuse this dialog, so its listeners
		// keep capturing the views created here.
		dialog = new CommonDialog(this, "审核工单");
		dialogContent = dialog.showDialogWithContentView(R.layout.auditicklevel_view);
		final EditText ext_content = (EditText) dialogContent.findViewById(R.id.ext_levelcontent);

		ext_leveldealTime = (EditText) dialogContent.findViewById(R.id.ext_leveldealTime);
		// The city code stored in the application is turned into treecode before the chooser
		// button can be used.
		String citycode = (String) getCommonApplication().getAttribute("citycode");
		select(citycode);
		ext_leveldealTime.setInputType(InputType.TYPE_NULL);
		ext_leveldealTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(TroubleTicketlevelContentViewAct.this, new DateTimedaPickerDialog.OnDateTimeSetListener() {
					public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

						ext_leveldealTime.setText(sdf.format(date) + " " + DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
					}
				});
				dateDialog.show();
			}
		});
		Spinner sp_actionarr = (Spinner) dialogContent.findViewById(R.id.sp_actiontype);
		ArrayAdapter<String> sp_actionarray = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, actionarray);
		sp_actionarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_actionarr.setAdapter(sp_actionarray);
		sp_actionarr.setPadding(5, 0, 0, 0);
		sp_actionarr.setPrompt("请选择");
		sp_actionarr.setOnItemSelectedListener(new ActionSpinnerListener());

		Button btn_levelobject = (Button) dialogContent.findViewById(R.id.btn_levelobject);
		btn_levelobject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses rather than removes the managed dialog, so showDialog(1) after the
				// chooser returns brings back the same dialog with its entered text.
				dismissDialog(1);
				Intent t = new Intent();
				t.setClass(TroubleTicketlevelContentViewAct.this, TicketLevelDepartChooseAct.class);
				t.putExtra("treecode", treecode);
				startActivityForResult(t, REQUEST_GALLERY_LEVEL);
			}
		});
		dialog.setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty deadline blocks the request and leaves the dialog open.
				if (ext_leveldealTime.getText().toString().length() == 0) {
					Util.showToastLong("请选择处理时限!");
				}
				else {
					HttpConnect conn = buildConnect("auditWorkSheetlevel.do", new ResponsefaultHandler());
					conn.addParams("remark", ext_content.getText().toString());
					conn.addParams("dealTime", ext_leveldealTime.getText().toString());
					// Holds whatever the spinner last reported; Android also reports the spinner's
					// initial selection, which maps to "1".
					conn.addParams("action", action);

					conn.addParams("mainSn", mainsn);
					conn.addParams("taskId",getIntent().getStringExtra("taskId"));
					conn.addParams("audit", chooseAuditInfo);
					conn.addParams("repair", chooseSendInfo);
					conn.addParams("make", chooseCopyInfo);

					conn.start();
					showProgressDialog("审核工单", "确认中...");
				}
			}
		});
        return dialog;
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show of the audit dialog, so the label reflects the latest chooser
		// result.
		TextView txtInfo = (TextView) dialog.findViewById(R.id.txt_levelobject_info);
		txtInfo.setText(chooseDisplayInfo);
    }

	/**
	 * Exact string match on the city code; null or any unlisted code gives the root "0001". For
	 * example, "0793" gives "00010016".
	 */
	private void select(String citycode) {
		if ("0791".equals(citycode)) {
			treecode = "00010002";
		}
		else
			if ("0793".equals(citycode)) {
				treecode = "00010016";
			}
			else
				if ("0792".equals(citycode)) {
					treecode = "00010015";
				}
				else
					if ("0794".equals(citycode)) {
						treecode = "00010010";
					}
					else
						if ("0795".equals(citycode)) {
							treecode = "00010006";
						}
						else
							if ("0796".equals(citycode)) {
								treecode = "00010007";
							}
							else
								if ("0797".equals(citycode)) {
									treecode = "00010008";
								}
								else
									if ("0798".equals(citycode)) {
										treecode = "00010022";
									}
									else
										if ("0799".equals(citycode)) {
											treecode = "00010009";
										}
										else
											if ("0790".equals(citycode)) {
												treecode = "00010019";
											}
											else
												if ("0701".equals(citycode)) {
													treecode = "00010011";
												}
												else {
													treecode = "0001";
												}

	}

	class ActionSpinnerListener implements Spinner.OnItemSelectedListener {

		/**
		 * Maps the label back to a code: "同意下发" gives "1", "送上级审核" gives "2", and anything else,
		 * including "不同意", gives "0".
		 */
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			String selected = adapterView.getItemAtPosition(position).toString();
			action = selected;
			if ("同意下发".equals(action)) {
				action = "1";
			}
			else
				if ("送上级审核".equals(action)) {
					action = "2";
				}
				else {
					action = "0";
				}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used only by the reply upload; it differs from ResponsefaultHandler in its alert title and
	 * in dismissing the progress dialog on a network error.
	 */
	class ResponseHandler extends HttpResponseHandler {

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

				// A missing STATUS counts as "FAIL", and a missing INFO becomes an empty string;
				// only the exact value "OK" counts as success.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					// Result code 3 tells the calling activity that the ticket changed; it is set
					// only on success.
					setResult(3);
					showAlertDialog("工单号:" + mainsn, "操作成功!!\n" + info);
				}
				else {
					showAlertDialog("工单号:" + mainsn, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("工单号:" + mainsn, "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			showAlertDialog("工单号:" + mainsn, "操作失败!! 请检查网络");

		}
	}

	class ResponseListener extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();

			try {
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
				// Throws when the reply has no "DATA" array, so that case also ends with the
				// failure subtitle, even though initContent has already run.
				obj.getJSONArray("DATA");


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

	/**
	 * Handles the claim, audit, archive and withdraw requests; on a network error it shows only
	 * the alert and does not itself dismiss the progress dialog.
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
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					setResult(3);
					showAlertDialog("工单编号:" + mainsn, "操作成功!!\n" + info);
				}
				else {
					showAlertDialog("工单编号:" + mainsn, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				// On unparsable JSON the alert title leaves out the ticket number.
				showAlertDialog("工单编号:", "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("工单编号:" + mainsn, "操作失败!! 请检查网络");
		}
	}
}
