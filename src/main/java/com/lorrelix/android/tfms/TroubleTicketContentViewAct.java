/*
 * Shows one trouble ticket on a map-content screen and lets the field user act on it from the
 * options menu: stage replies, suspension requests, confirming, replying with an optional picture,
 * and saving reusable reason and result phrases. onCreate takes the ticket from getDataObject, and
 * initData turns its text into display rows and scans it for IP addresses and phone numbers that
 * feed the ping and dial lists. Most menu actions open a CommonDialog whose object and root view
 * are kept in the shared dialog and dialogContent fields. Later callbacks (camera, gallery and
 * scan results, server replies) reach back through those fields, so opening a new dialog changes
 * what they act on. Server calls go through HttpConnect or HttpUploader with an inner
 * HttpResponseHandler that reads a JSON reply with STATUS and INFO, then alerts the user, updates
 * the ticket state or sets the activity result.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.bean.MapContentViewData;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.tool.DatabaseHelper;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.DateTimeButton;
import com.lorrelix.android.ui.DateTimePickerDialog;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端工单处理功能
 */
public class TroubleTicketContentViewAct extends BaseMapContentViewActivity {

	EditText content = null;
	String citycode;
	EditText hungshow_time = null;
	TroubleTicket ticket;
	/**
	 * The CommonDialog opened most recently; server handlers and the list callbacks in
	 * onCreateDialog dismiss whatever this holds, so each new dialog replaces the one they will
	 * close.
	 */
	CommonDialog dialog;
	/**
	 * Root view of the most recent dialog; onActivityResult looks up the photo and equipment-id
	 * widgets in it, so those results only land in the reply form if that form is still the latest
	 * dialog opened.
	 */
	View dialogContent;
	/**
	 * Set by initData on any dotted-quad match, including ones left out of ipaddress; it decides
	 * whether the ping item is added to the menu.
	 */
	private boolean iptest=false;
	private boolean teltest=false;
	/**
	 * Addresses offered in the ping list (dialog 1), in the order they appear in the ticket text.
	 */
	private String[] ipaddress;
	/**
	 * Numbers offered in the dial list (dialog 2), filled by initData from the ticket text.
	 */
	private String[] telphone;
	/**
	 * Suspension code sent as remark by the suspend request: "01", "02", "03" or "99", set by
	 * TypeSpinnerListener; null until that spinner reports a selection.
	 */
	private String reason_str;
	/**
	 * Picture attached to the reply; set from camera or gallery results and reset to null each
	 * time replyticket builds the form.
	 */
	File uploadFile;
	/**
	 * Y or N from the acceptance spinner of the reply form, sent as isAcceptance.
	 */
	String isAcceptance;
	/**
	 * Y or N from the wrong-dispatch spinner of the reply form, sent as isWrongDisp.
	 */
	String isWrongDisp;
	EditText reson_ext;

	
	private Spinner spring_reason;
	/**
	 * Labels for the suspend spinner; TypeSpinnerListener maps them by their text to codes, so a
	 * changed label here needs the same change there.
	 */
	private static String[] suspendReasons = { 
		"预约用户", "联系不上用户", "用户不在家" , "其他"};
	private ArrayAdapter<String> adapterreson;
	
	
	private String reson;
	private String result;
	/**
	 * Choices for dialogs 3 and 4; each is refilled from the local database just before the
	 * matching showDialog call.
	 */
	private String[] itmnetreson;
	private String[] itmnetresult;
	/**
	 * Reason and result last picked from dialogs 3 and 4; being fields, they survive the rebuild
	 * of the reply form and prefill its two text fields.
	 */
	private String replyreson;
	private String replyresult;
	/**
	 * Auto-recovery choice: empty while the blank first spinner entry is selected, otherwise Y or
	 * N; the reply OK button refuses to submit while it is empty.
	 */
	String isAuto;
	EditText result_ext;
	private String resonzdy_str;
	private String resultzdy_str;
	/**
	 * Account value under which custom reasons and results are saved to and read from the local
	 * database; empty when the application has no user attribute.
	 */
	String userphone;
	
	String WorkSheetxml = "<attachRef></attachRef>";
	String WorkhaveSheetxml = "<attachRef><attachInfo><attachName>附件1</attachName><attachURL>http://203.0.113.61:6060/upload/sheet/1309828976263.jpg</attachURL><attachLength>1203 </attachLength></attachInfo></attachRef>";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDataObject must hand over a TroubleTicket, since initData reads it right away.
		ticket = (TroubleTicket) getDataObject();
		setDoubleTapExit(true);
		initData();
		citycode = (String) getCommonApplication().getAttribute("citycode");
		userphone = getCommonApplication().getAttributeString("user", "");

	}

	private void initData() {

		setInfoTitle("<" + ticket.getStateStr() + "> " + ticket.getTitle());
		
		setInfoSubTitle(ticket.getCode() + "\n" + ticket.getCityName()+ "\n开始时间:" +ticket.getStartTime());
		
		MapContentViewData data = new MapContentViewData();
		// Each content line becomes a row: text before the first colon is the label, the rest is
		// the value. Values over 10 characters go in as wide content items, shorter ones as
		// compact items. Example: "Port:GE0/1" gives label "Port" and a 5-character value through
		// addItem, while ":abc" has its colon at index 0, so the whole line ":abc" is added with
		// an empty label.
		String[] info = ticket.getContent().split("\\n");
		for (int i = 0; i < info.length; i++) {
			int index = info[i].indexOf(":");
			if (index > 0) {
				String name = info[i].substring(0, index);
				String value = info[i].substring(index+ 1, info[i].length());
				if (value.length() > 10)
					data.addContentItem(name, value);
				else
					data.addItem(name, value);
			} else {
				if (info[i].length() > 10)
					data.addContentItem("", info[i]);
				else
					data.addItem("", info[i]);
			}
		}
		initContent(data);

		// 设置图标
		if (ticket.getState() == TroubleTicket.STATE_HUNG || ticket.getState() == TroubleTicket.STATE_ALLHUNG) {
			setInfoIcon(Util.getDrawable(R.drawable.icon_ticket_hung));
		}  else if (ticket.getBillType() != null && "P".equals(ticket.getBillType()) ) {
			setInfoIcon(Util.getDrawable(R.drawable.icon_ticket_send));
		}else{
			setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		} 
		
		
		String  content=ticket.getContent();
		//截取IP字段
		Matcher ip=Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}").matcher(content);

		// ls collects kept IP addresses and lstel the phone numbers; both are turned into arrays
		// at the end.
		List<String> ls = new ArrayList<String>();
        List<String> lstel = new ArrayList<String>();
        ipaddress=new String[ip.groupCount()];
		// The regex accepts any four dot-separated groups of one to three digits; it does not
		// check that a group is at most 255.
		boolean findip = ip.find();
		while (findip) {
			iptest=true;
			
		    if(ip.group().startsWith("134.") || ip.group().startsWith("10.")){   //过滤不能ping地址
		    	// The matcher must be advanced before continue, otherwise the loop would test the
		    	// same match forever.
		    	findip = ip.find();
		    		continue;
		    }
			String[] strip = {ip.group()};
			ls.add(strip[0]);
			Util.showDebugToast(ip.group());
			findip = ip.find();
		}
		
		// Only addresses that passed the filter end up here, so the list can be empty even when
		// iptest is true.
		ipaddress = ls.toArray(new String[0]);

		
		//截取tel字段
		Matcher tel=Pattern.compile("(\\d{3,4}(\\s*|-)\\d{5,9})|(\\d{5,9})|(1\\d{10})").matcher(content);
		telphone=new String[tel.groupCount()];
		
		boolean findtel = tel.find();
		while (findtel) {
			teltest=true;
			String[] strip = {tel.group()};
			lstel.add(strip[0]);
			Util.showDebugToast(tel.group());
			findtel = tel.find();
		}
		// Every match is kept, with no filtering, duplicates included.
		telphone = lstel.toArray(new String[0]);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0 items: the flow view always, ping and dial only when initData found matches, and
		// the two custom-phrase items always. Ids 5 to 9 are handled in onOptionsItemSelected.
		menu.add(0, 5, 5, "查看流程").setIcon(android.R.drawable.ic_menu_view);
		if(iptest){
			menu.add(0, 6, 6, "ping测试").setIcon(android.R.drawable.ic_menu_info_details);
		}
		if(teltest){
			menu.add(0, 7, 7, "拨打号码").setIcon(android.R.drawable.ic_menu_call);
		}
		
		menu.add(0, 8, 8, "自定义工单原因").setIcon(android.R.drawable.ic_menu_upload);
		menu.add(0, 9, 9, "自定义处理结果").setIcon(android.R.drawable.ic_menu_upload);
		
		return true;
	}

	
	
	//OptionsMenu菜单显示/隐藏
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Group 1 is cleared and rebuilt each time the menu is prepared, so the state-dependent
		// actions follow the ticket's current state after a handler changes it.
		menu.removeGroup(1);
		// In the confirm state, bill type "P" gets only the stage reply; other tickets also get
		// suspend (id 2) and reply (id 4).
		if(ticket.getState() == TroubleTicket.STATE_CONFIRM){ //阶段回复+申请挂起+回复工单
			if(ticket.getBillType()!=null && ticket.getBillType().equals("P")){
				menu.add(1, 1, 1, "阶段回复").setIcon(android.R.drawable.ic_menu_info_details);
			}else{
			menu.add(1, 1, 1, "阶段回复").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(1, 2, 2, "申请挂起").setIcon(R.drawable.icon_node_0);
			menu.add(1, 4, 4, "回复工单").setIcon(android.R.drawable.ic_menu_upload);
			}
		}else if(ticket.getState() == TroubleTicket.STATE_ACCEPT){
			if(ticket.getBillType()!=null && ticket.getBillType().equals("P")){
				menu.add(1, 1, 1, "阶段回复").setIcon(android.R.drawable.ic_menu_info_details);
			}else{
			menu.add(1, 1, 1, "阶段回复").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(1, 2, 2, "申请挂起").setIcon(R.drawable.icon_node_0);
			menu.add(1, 3, 3, "确认工单").setIcon(android.R.drawable.ic_menu_agenda);
			}
		}else if(ticket.getState() == TroubleTicket.STATE_HUNG){//挂起状态:显示“阶段回复”,“回复工单”
			menu.add(1, 1, 1, "阶段回复").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(1, 4, 4, "回复工单").setIcon(android.R.drawable.ic_menu_upload);
		}
		// States other than the three above get no group 1 actions.
		return true;
	}
	
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1:
				// Stage reply: the typed text goes out with the ticket's subcode.
				// ResponseteHandler closes the dialog only on STATUS OK, so after a failure the
				// text is still there to resend.
				dialog = new CommonDialog(this, "阶段反馈");
				dialogContent = dialog.showDialogWithContentView(R.layout.text_view);
				
				TextView txtInfo = (TextView) dialogContent.findViewById(R.id.text);
				txtInfo.setText("阶段回复内容:");
				final EditText txtContent = (EditText) dialogContent.findViewById(R.id.info);
				
				dialog.setOkButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						HttpConnect conn = buildConnect("stageReplayTicket.do", new ResponseteHandler());
						conn.addParams("content", txtContent.getText().toString());
						conn.addParams("code", ticket.getSubcode());
						conn.start();
						showProgressDialog("阶段反馈","请求中……");	
					}
				});

			
			break;
		case 2:
				// Suspend request: reason code from the spinner plus a time limit from the
				// date-time button.
				dialog = new CommonDialog(this, "申请挂起");
				dialogContent = dialog.showDialogWithContentView(R.layout.ticket_hungfb_dialog);
				
				spring_reason = (Spinner) dialogContent.findViewById(R.id.spring_reason);
				adapterreson = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, suspendReasons);
				// 下拉框列表项样式
				adapterreson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 绑定 Adapter到控件
				spring_reason.setAdapter(adapterreson);
				spring_reason.setPadding(5, 0, 0, 0);
				spring_reason.setPrompt("请选择");    
				// 选择监听事件
				spring_reason.setOnItemSelectedListener(new TypeSpinnerListener());
				
				final DateTimeButton btn_time = (DateTimeButton) dialogContent.findViewById(R.id.btn_time);
				
				dialog.setOkButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						HttpConnect conn = buildConnect("apphungTicket.do", new ResponseteHandler());
						// reason_str is read when OK is tapped, so it holds the latest spinner
						// choice.
						conn.addParams("remark", reason_str);
						// The button text is sent with ":00" appended, as the seconds field of
						// timelimit.
						conn.addParams("timelimit", btn_time.getText().toString()+":00");
						conn.addParams("code", ticket.getSubcode());
						conn.start();
						showProgressDialog("申请挂起","请求中……");	
					}
				});

			break;
		case 3:
			// 确认受理工单
			HttpConnect conn = buildConnect("confirmTroubleTicket.do",new ConfirmHandler());
			conn.addParams("code", ticket.getSubcode());
			conn.start();
			showProgressDialog("确认受理工单", "确认中……");	
			break;
		case 4:
			replyticket();
			break;
		case 5:
			// 工单流程图
			showContentView(TroubleTicketDisposeViewAct.class, ticket.getCode());
			break;
		
		case 6:
				// ping测试IP地址	
			showDialog(1);
			break;
		case 7:
			showDialog(2);
			break;
		case 8:
			
			// Saves a reusable reason phrase as a row in the local table TICKET_RESON under the
			// current account; the reason find button of the reply form reads these rows back.
			// Nothing is sent to the server here.
			dialog = new CommonDialog(this, "自定义工单原因");
			dialogContent = dialog.showDialogWithContentView(R.layout.reson_dialog_view);
			reson_ext = (EditText) dialogContent.findViewById(R.id.reson_ext);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resonzdy_str = reson_ext.getText().toString();
					if(reson_ext.length()==0  ||  reson_ext.length()==0){
						Util.showToastLong("输入工单原因");
					}else{
						ContentValues values = new ContentValues();
						values.put("ACCOUNT", userphone); 
						values.put("RESON", resonzdy_str);
						DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketContentViewAct.this, "reply_db", 2);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.insert("TICKET_RESON", null, values);//往TICKET_RESON表添加一条记录
						db.close();//关闭数据库连接，释放资源 
						// The dialog closes only after the row is written; with empty input it
						// stays open behind the toast.
						if(dialog != null){
							dialog.dismiss();
						}
									
					}
					
				}
			});
			
			
			
			break;
			
		case 9:
			// Same as id 8, but the phrase goes into table TICKET_DESC, column DEC, read back by
			// the result find button.
			dialog = new CommonDialog(this, "自定义处理结果");
			dialogContent = dialog.showDialogWithContentView(R.layout.result_dialog_view);
			result_ext = (EditText) dialogContent.findViewById(R.id.result_ext);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						
						resultzdy_str = result_ext.getText().toString();
						if(resultzdy_str.length()==0){
							Util.showToastLong("输入处理结果");
						}else{
							ContentValues values = new ContentValues();
							values.put("ACCOUNT", userphone); 
							values.put("DEC", resultzdy_str);
							DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketContentViewAct.this, "reply_db", 1);
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							db.insert("TICKET_DESC", null, values); 
							db.close();
							if(dialog != null){
								dialog.dismiss();
							}
							
						}
					}
				});
			break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids not handled below leave d as null.
		Dialog d = null;
		if (id == 2) {
			// Dial list: the first entry is shown as checked, but nothing happens until a tap,
			// which hands that number to Toolkit and closes the list.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			builder.setSingleChoiceItems(telphone, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							Toolkit.callASIGPhoneService_defin(TroubleTicketContentViewAct.this, telphone[which]);
							// dismissDialog keeps the built dialog, so the next showDialog(2)
							// shows the same list again.
							TroubleTicketContentViewAct.this.dismissDialog(2);
						}
					});
			d = builder.create();

		}else  if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择ping测试地址");
	
			builder.setSingleChoiceItems(ipaddress, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// The chosen address is passed to IpManagerdirectAct in the extra
							// "ipaddress".
							Intent it2 = new Intent();
							it2.setClass(TroubleTicketContentViewAct.this, IpManagerdirectAct.class);
							it2.putExtra("ipaddress", ipaddress[which]);
							startActivity(it2);
							TroubleTicketContentViewAct.this.dismissDialog(1);
						}
					});
			d = builder.create();

		} else if (id == 3) {

			// Lists the reasons the find button just loaded from TICKET_RESON.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("添加原因");

			builder.setSingleChoiceItems(itmnetreson, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Util.showToastLong("已经选择"+itmnetreson[which]);
							replyreson = itmnetreson[which];
							// Rebuilds the reply dialog, in place of the old one, so the chosen
							// reason appears in its text field. replyticket also clears
							// uploadFile, so a picture picked before this choice is no longer
							// attached. The list is built anew the next time.
							TroubleTicketContentViewAct.this.dialog.dismiss();
							replyticket();
							TroubleTicketContentViewAct.this.removeDialog(3);
						}
					});
			d = builder.create();

		} else if (id == 4) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("添加处理结果");

			builder.setSingleChoiceItems(itmnetresult, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Util.showToastLong("已经选择"+itmnetresult[which]);
							replyresult = itmnetresult[which];
							// Same rebuild as for id 3: the new form shows the picked result, and
							// the reason picked earlier stays in its field because replyreson is
							// kept.
							TroubleTicketContentViewAct.this.dialog.dismiss();
							replyticket();
							TroubleTicketContentViewAct.this.removeDialog(4);						}
					});
			d = builder.create();

		}

		return d;
	}
	// 子页面返回数据更新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any child returning result code 3, whatever the request, marks the ticket replied,
		// redraws the header and passes 3 on to this activity's caller.
		if (resultCode == 3) {
			ticket.setState(TroubleTicket.STATE_REPLY);
			initData();
			setResult(3);
		}
		
		// A captured picture is shown in the latest dialog's photo view and saved to one fixed
		// file path, which the reply submit attaches; each new picture replaces the same file.
		if(requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) //拍照结果
		{
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if(img != null){
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			}else{
				Util.showToastLong("拍照失败！");
			}
		}
		// Gallery picks follow the same path as the camera: preview, save to the fixed file, set
		// uploadFile.
		if(requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) //图库选择结果
		{
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this,data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if(img != null){
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			}else{
				Util.showToastLong("获取图片失败！");
			}
		}
		
		// The scan text goes into the equipment-id field; concatenating with "" turns a null
		// result into the text "null".
		if(requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {//取得条形码扫描结果
			String info = PhoneUtil.analyzeScanResult(data);
			EditText etim = (EditText) dialogContent.findViewById(R.id.item_e_eqId);
			etim.setText(info+"");
		}
	}

	/**
	 * 初始化信息设置
	 */
	private void initInfo(){
		
		hungshow_time.setInputType(InputType.TYPE_NULL);		
		hungshow_time.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				DateTimePickerDialog dateDialog = new DateTimePickerDialog(
						TroubleTicketContentViewAct.this, new DateTimePickerDialog.OnDateTimeSetListener() {
							public void onDateTimeSet(DateTimePickerDialog dialog, Date date){  
								//设置显示时间
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String dateTime = sdf.format(date);
								hungshow_time.setText(dateTime);								
							}
						});
				dateDialog.show();		

			}
		});
	}
	
	/**
	 * 回复工单页面
	 */
	
	public void replyticket() {
		// Every new form starts with no attachment; only a camera or gallery result after this
		// point sets one.
		uploadFile=null;
		dialog = new CommonDialog(this, "回复工单");
		dialogContent = dialog.showDialogWithContentView(R.layout.replytick_view);
		
		TextView txtCode = (TextView) dialogContent.findViewById(R.id.txt_ticket_code);
		txtCode.setText(ticket.getCode());
		
		final Button reasonfind_btn=(Button) dialogContent.findViewById(R.id.reasonfind_btn);
		final Button resultfind_btn=(Button) dialogContent.findViewById(R.id.resultfind_btn);
		
		final EditText txtReason = (EditText) dialogContent.findViewById(R.id.txt_reason);
		final EditText txtResult = (EditText) dialogContent.findViewById(R.id.txt_result);
		// Acceptance lists "是" first, so once the spinner reports its initial selection the value
		// is Y.
		String[] acceptance = { "是","否" };
		final Spinner spring_isacceptance = (Spinner) dialogContent.findViewById(R.id.isacceptance_sp);
		ArrayAdapter<String> acceptanceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, acceptance);
		// 下拉框列表项样式
		acceptanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 绑定 Adapter到控件
		spring_isacceptance.setAdapter(acceptanceAdapter);
		spring_isacceptance.setPadding(5, 0, 0, 0);
		spring_isacceptance.setPrompt("请选择");    
		// 选择监听事件
		spring_isacceptance.setOnItemSelectedListener(new AcceptanceSpinnerListener());
		
		//是否错派
		String[] wrongdisp = {"否","是"};
		final Spinner spring_iswrongdisp = (Spinner) dialogContent.findViewById(R.id.iswrongdisp_sp);
		ArrayAdapter<String> wrongDispAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wrongdisp);
		// 下拉框列表项样式
		wrongDispAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 绑定 Adapter到控件
		spring_iswrongdisp.setAdapter(wrongDispAdapter);
		spring_iswrongdisp.setPadding(5, 0, 0, 0);
		spring_iswrongdisp.setPrompt("请选择");    
		// 选择监听事件
		spring_iswrongdisp.setOnItemSelectedListener(new WrongDispSpinnerListener());
		
		
		//流程是否自动挂起恢复
		String[] autoOptions = {"","是","否"};
		final Spinner spring_isAutosp = (Spinner) dialogContent.findViewById(R.id.isAuto_sp);
		final ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, autoOptions);
		// 下拉框列表项样式
		autoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 绑定 Adapter到控件
		spring_isAutosp.setAdapter(autoAdapter);
		spring_isAutosp.setPadding(5, 0, 0, 0);
		spring_isAutosp.setPrompt("请选择");    
		// 选择监听事件
		spring_isAutosp.setOnItemSelectedListener(new IsAutoSpinnerListener());
		
		// Prefilled with the phrases picked from dialogs 3 and 4; both are null before any pick,
		// and a null text shows as empty.
		txtReason.setText(replyreson);
		txtResult.setText(replyresult);
		
		/**
		 * 工单原因查找按钮事件
		 */
		reasonfind_btn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				//创建或打开数据库
				 DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketContentViewAct.this, "reply_db");
				 SQLiteDatabase db = dbHelper.getReadableDatabase(); 
				 String[] columns = {"ACCOUNT","RESON"};
		        String selection = "ACCOUNT=?";
		        String[] selectionArgs = {userphone};
		        String groupBy = null;
		        String having = null;
		        String orderBy = null;
		        //查询：返回一个游标
		        Cursor cursor = db.query("TICKET_RESON", columns, selection, selectionArgs, groupBy, having, orderBy);
		        List<String> l = new ArrayList<String>();
				while(cursor.moveToNext()){
				String RESON = cursor.getString(cursor.getColumnIndex("RESON"));// 获取指定列的引索
					System.out.println("queryRESON--->" + RESON);  
					String[] strarr1 = {RESON};
					for(String s:strarr1){    
					 l.add(s);
					} 
				}
				cursor.close();//关闭游标，释放资源
				db.close();//关闭数据库连接，释放资源  
				// The array is stored before showDialog(3) so onCreateDialog builds the list from
				// these fresh rows.
				itmnetreson=l.toArray(new String[0]);
				
		    showDialog(3);
			}
		 });
		
		/**
		 * 处理结果查找按钮
		 */
		resultfind_btn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				//创建或打开数据库
				 DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketContentViewAct.this, "reply_db");
				 SQLiteDatabase db = dbHelper.getReadableDatabase(); 
				 String[] columns = {"ACCOUNT","DEC"};
		        String selection = "ACCOUNT=?";
		        String[] selectionArgs = {userphone};
		        String groupBy = null;
		        String having = null;
		        String orderBy = null;
		        //查询：返回一个游标
		        Cursor cursor = db.query("TICKET_DESC", columns, selection, selectionArgs, groupBy, having, orderBy);
		        List<String> l = new ArrayList<String>();
				while(cursor.moveToNext()){
				String DEC = cursor.getString(cursor.getColumnIndex("DEC"));// 获取指定列的引索
					System.out.println("queryDEC--->" + DEC);  
					String[] strarr1 = {DEC};
					for(String s:strarr1){    
					 l.add(s);
					} 
				}
				cursor.close();//关闭游标，释放资源
				db.close();//关闭数据库连接，释放资源  
				itmnetresult=l.toArray(new String[0]);
						
		    showDialog(4);
			}
		 });
		
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check relies on IsAutoSpinnerListener having stored the empty entry, so
				// submit stays refused until yes or no is chosen.
				if (isAuto.length() == 0) {
					Util.showToastLong("请选择业务是否恢复!");
				} else {
					// Sent as an upload so a picture can travel with the fields; code and subcode
					// both go along, and attach is added only when uploadFile is set.
					HttpUploader conn = buildUploader("replyTroubleTicket.do",new ResponseHandler());
					conn.addParams("reason", txtReason.getText().toString());
					conn.addParams("result", txtResult.getText().toString());
					conn.addParams("code", ticket.getCode());
					conn.addParams("subcode", ticket.getSubcode());
					conn.addParams("isWrongDisp", isWrongDisp);
					conn.addParams("isAcceptance", isAcceptance);
					conn.addParams("isAuto", isAuto);
					
					if(uploadFile!=null) {
						Util.showToastLong("有附件:" + uploadFile.getName());
						conn.addFile("attach", uploadFile);
					}
					conn.start();
					showProgressDialog("回复工单", "确认中...");
				}
			}
		});

		Button btnPhoto = (Button) dialogContent.findViewById(R.id.item_bt_photo);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera, gallery and scan requests all come back through onActivityResult, which
				// writes into this form's views through dialogContent.
				PhoneUtil.requestCameraCapture(TroubleTicketContentViewAct.this);
			}
		});

		Button btnOpenFile = (Button) dialogContent.findViewById(R.id.item_bt_file);
		btnOpenFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.requestGalleryPhoto(TroubleTicketContentViewAct.this);
			}
		});
		
		Button btnScan = (Button) dialogContent.findViewById(R.id.item_bt_eqPh);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.requestCameraScan(TroubleTicketContentViewAct.this);
			}
		});

		
		
	}
	
	
	/**
	 * Maps the chosen label to the code sent with the suspend request: 预约用户 to 01, 联系不上用户 to 02,
	 * 用户不在家 to 03, 其他 to 99; a label not in this list leaves reason_str unchanged.
	 */
	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String type = adapterView.getItemAtPosition(position).toString();
			if ("预约用户".equals(type))
				reason_str="01";
			else if ("联系不上用户".equals(type))
				reason_str="02";
			else if ("用户不在家".equals(type))
				reason_str="03";
			else if ("其他".equals(type))
				reason_str="99";
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Stores Y for "是" and N for any other entry.
	 */
	class AcceptanceSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String type = adapterView.getItemAtPosition(position).toString();
			isAcceptance=type;
			if ("是".equals(isAcceptance))
				isAcceptance="Y";
			else 
				isAcceptance="N";
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Same Y/N mapping as for acceptance, stored in isWrongDisp.
	 */
	class WrongDispSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String type = adapterView.getItemAtPosition(position).toString();
			isWrongDisp=type;
			if ("是".equals(isWrongDisp))
				isWrongDisp="Y";
			else 
				isWrongDisp="N";
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Keeps the empty string for the blank entry, so the empty check in the reply OK handler
	 * works; "是" gives Y and "否" gives N.
	 */
	class IsAutoSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String type = adapterView.getItemAtPosition(position).toString();
			isAuto=type;
			if ("是".equals(isAuto)){
				isAuto="Y";
			}
			else if (type.length() != 0){
				isAuto="N";
			}			
		}
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	
	/**
	 * Handles the confirm request: on OK it changes the ticket state, redraws the header through
	 * initData and sets result 2 for the caller; a failing status or a body that isn't JSON only
	 * shows an alert.
	 */
	class ConfirmHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {

			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(new String(data));
				// A reply without STATUS counts as FAIL, and a missing INFO shows as an empty
				// string.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {

					showAlertDialog("确认受理工单\n" + ticket.getCode(),"确认受理成功!!");
					ticket.setState("已确认");
					initData();
					setResult(2);
				} else {
					showAlertDialog("确认受理工单\n" + ticket.getCode(),"确认受理失败:" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("确认受理工单\n" + ticket.getCode(),"确认未成功");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

			dismissProgressDialog();
			// Network errors leave the ticket state and the activity result unchanged.
			showAlertDialog("确认受理工单\n" + ticket.getCode(),"确认未成功,请检查网络");
		}
	}

	/*
	 * 回复工单
	 */
	class ReplyHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {

			progressDialog.dismiss();
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					ticket.setState(TroubleTicket.STATE_REPLY);
					showAlertDialog(-1, "回复工单\n" + ticket.getCode(),
							"回复工单成功!!");
				} else {
					showAlertDialog("回复工单\n" + ticket.getCode(), "回复工单失败:"
							+ info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

			progressDialog.dismiss();
		}
	}

	/*
	 * 回复工单提交结果
	 */
	class ResponseHandler extends HttpResponseHandler {
		

		@Override
		protected void onHttpDataArrive(byte[] data) {
			// Handles the reply upload started from replyticket.
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("工单号:" + ticket.getCode(), "操作成功!!\n" + info);
					// The reply form closes only on OK, so a failed reply keeps the entered text
					// and attachment for another try.
					dialog.dismiss();
					ticket.setState(TroubleTicket.STATE_REPLY);
					// Result 3 tells the caller the ticket was replied, the same code
					// onActivityResult passes on from its children.
					setResult(3);
				} else {
					showAlertDialog("工单号:" + ticket.getCode(), "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("工单号:" + ticket.getCode(), "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

			dismissProgressDialog();
			// On a network error the form stays open and the ticket state is unchanged.
			showAlertDialog("工单号:" + ticket.getCode(), "操作失败!! 请检查网络");
		}
	}
	
	/*
	 * 阶段回复、申请挂起
	 */
	class ResponseteHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			// Serves both the stage reply and the suspend request, which is why its alerts name
			// only the ticket code.
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("工单号:" + ticket.getCode(), "操作成功!!\n" + info);
					// Only an OK status closes the dialog; unlike ResponseHandler it leaves the
					// ticket state and activity result as they are.
					dialog.dismiss();
				} else {
					showAlertDialog("工单号:" + ticket.getCode(), "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("工单号:" + ticket.getCode(), "操作失败!!");
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {

			dismissProgressDialog();
			showAlertDialog("工单号:" + ticket.getCode(), "操作失败!! 请检查网络");
		}
	}
	
	/**
	 * Reads a DATA array of objects carrying RESON, fills itmnetreson in array order and opens
	 * dialog 3; onResponse closes the progress dialog and the current dialog.
	 */
	class ResponseresonHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr != null) {
					List<String> l = new ArrayList<String>();
					
					for (int i = 0; i < arr.length(); i++) {
						// The reson field is overwritten on each pass, so it ends holding the last
						// entry of the array.
						reson = arr.getJSONObject(i).getString("RESON");

						String[] strarr1 = { reson };

						for (String s : strarr1) {
							l.add(s);
						}
						
					}
					itmnetreson = l.toArray(new String[0]);
					
					showDialog(3);
					return;
				}
			} catch (JSONException e) {
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("查询原因", "操作失败!! 请检查网络");
		}
	}

	
	/**
	 * Same as the reason handler, reading DEC into itmnetresult and opening dialog 4.
	 */
	class ResponseresultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr != null) {
					List<String> l = new ArrayList<String>();
					
					for (int i = 0; i < arr.length(); i++) {
						result = arr.getJSONObject(i).getString("DEC");
						String[] strarr2 = { result };

						for (String s : strarr2) {
							l.add(s);
						}
						
					}
					itmnetresult = l.toArray(new String[0]);
					
					showDialog(4);
					return;
				}
			} catch (JSONException e) {
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("查询处理结果", "操作失败!! 请检查网络");
		}
	}

	//保存自定义原因
	class ResponsesaveresonHandler extends HttpResponseHandler {

		/**
		 * Reports a save of a custom reason; the alert is titled with the phrase held in
		 * resonzdy_str.
		 */
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				// STATUS OK shows saved; any other status shows the INFO text as the failure
				// detail.
				if (status.equals("OK")) {
					showAlertDialog("工单原因:" +resonzdy_str , "保存成功!!\n" + info);
				} else {
					showAlertDialog("工单原因:" +resonzdy_str, "保存失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("工单原因:", "保存失败!!");
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("工单原因:" +result_ext.getText().toString() , "操作失败!! 请检查网络");
		}
	
}
	
	//保存自定义结果
	class ResponsesaveresultHandler extends HttpResponseHandler {

		/**
		 * Reports a save of a custom result; the alert is titled with the phrase held in
		 * resultzdy_str.
		 */
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				// STATUS OK shows saved; any other status shows INFO as the failure detail, and an
				// unreadable body gives the plain failure message.
				if (status.equals("OK")) {
					showAlertDialog("处理结果:" +resultzdy_str , "保存成功!!\n" + info);
				} else {
					showAlertDialog("处理结果:" +resultzdy_str, "保存失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("处理结果:", "保存失败!!");
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("处理结果:" +reson_ext.getText().toString() , "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	
}
}
