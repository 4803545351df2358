/*
 * Shows one service-opening work ticket and offers the actions a field user can take on it.
 * onCreate reads the ticket keys from the launching Intent and calls queryData. The reply, handled
 * by ResponseHandler, passes the whole object to initContent, pulls values such as ticket type,
 * account, address and OBD codes out of the DATA rows, and asks Android to rebuild the options
 * menu, whose entries depend on those values. Each menu item either starts another activity with
 * some of those values or opens a CommonDialog whose OK posts a form; most posts share
 * ResponsefaultHandler, which closes the progress indicator and whatever the dialog field holds,
 * then reports STATUS. Spinner listeners turn visible choices into the codes the requests send.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.CommonokDialog;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses inherited helpers such as buildConnect, initContent, showProgressDialog and
 * getCommonApplication. State lives in instance fields that dialogs, spinner listeners and
 * response handlers all read and write, so a handler sees whatever the most recent dialog left
 * there when its reply arrives.
 */
public class OpenSheetViewAct extends BaseMapContentViewActivity {
	/**
	 * The dialog of the current menu flow; each flow replaces it, and ResponsefaultHandler and
	 * ResponsesaveHandler dismiss whatever it holds when their reply arrives.
	 */
	private CommonDialog dialog;
	/**
	 * Yes/no prompt from the customer-call chooser that decides whether the agent number is
	 * dialled with a leading 0; both its buttons dial and then dismiss it.
	 */
	private CommonokDialog dialogok;
	/**
	 * View returned by the latest showDialogWithContentView; flows find their inputs in it, and
	 * the two-step confirmations overwrite it with the confirmation layout.
	 */
	private View dialogContent;
	private TextView myTextView;
	private View v;
	/**
	 * Remark field from the first step of the two-step confirmations; the reference survives the
	 * swap to the confirmation layout, so the second OK still reads what was typed.
	 */
	private EditText myExtView;
	private EditText editname;
	private EditText editphone;
	private Spinner assignedspReson;
	private ArrayAdapter<String> adaptereson;
	private Spinner assignedsperson;
	private ArrayAdapter<String> adapterperson;
	private Spinner assignedspnotice;
	private ArrayAdapter<String> adapternotice;
	private EditText assigneddesc;
	private EditText assignedrmark;
	private EditText assignedcontent;
	private Spinner sptimecode;
	private ArrayAdapter<String> adaptercode;
	private Spinner confirm_sp_back;
	private ArrayAdapter<String> adapteritem;
	private Spinner spcaresonView;
	private EditText editchangetime;
	private EditText ext_address;
	private EditText editdescription;
	/**
	 * Rescheduling reason code from getType (01 to 04), sent as proccode by changeAgreed.do.
	 */
	private String proccode;
	/**
	 * Time slot code from setTime (1 to 3), sent under the parameter name bookingtime.
	 */
	private String spcode;
	private String userid;
	private String clogcode;
	private String serviceno;
	/**
	 * Ticket type taken from the row labelled 工单类型. It starts empty so the equals checks in
	 * onCreateOptionsMenu work before the reply arrives, adding only the common entries.
	 */
	private String specialty = "";
	/**
	 * Filled by PersonSpinnerListener with the chosen person's user id; the assignment OK refuses
	 * to post while it is null or empty.
	 */
	private String asigname_str;
	/**
	 * Assignment reason code, 01 or 02, set by ReasonSpinnerListener.
	 */
	private String assignedreason_str;
	/**
	 * Notice code, 2 or empty, set by NoticeSpinnerListener.
	 */
	private String assignednotice_str;
	private String bookingtime;
	/**
	 * Date picked in the rescheduling dialog, formatted yyyy-MM-dd; the dialog's first OK requires
	 * it to be non-empty.
	 */
	private String ordertime;
	private String bindnumber;
	/**
	 * Account part of the account/password row; stays null until such a row is parsed, and the
	 * account-related menu entries are added only once it is set.
	 */
	private String bandaccounts;
	/**
	 * Number cut out from between /# and the last # of the contact row; dialled as the agent
	 * number from dialog 1.
	 */
	private String oldbandaddequip;
	/**
	 * Raw OBD row up to its first hyphen; prefills the device field of the PON change dialog.
	 */
	private String obdcode;
	/**
	 * OBD code shortened by ResponseHandler and placed on the print bean.
	 */
	private String obdnodecode;
	/**
	 * Related FTTH number; the FTTH test entry is added only when it is non-null, and that flow
	 * passes it as tel.
	 */
	private String onudevicenbr;
	/**
	 * Re-read from the contactphone Intent extra when dialog 1 is built; the call handlers dial
	 * the value it holds when their reply arrives.
	 */
	private String contactphone;
	/**
	 * Address shortened to at most 12 characters for the print bean; addressmod keeps the full
	 * text.
	 */
	private String address;
	private String contact;
	private String mainftcode;
	private String addressmod;
	/**
	 * Overwritten with each row's PHONE by ResponsephoneHandler, so it ends holding the last
	 * contact's number.
	 */
	private String phone;
	/**
	 * Intent extra, default 0; only the value 1 adds the call icon at top right.
	 */
	private int phonestate;
	/**
	 * User type code from LevelProSpinnerListener: 1, 4 or 5.
	 */
	private String typeuser;
	private ArrayAdapter<String> sp_zwap;
	private Spinner sp_zw;
	private EditText passd;
	private EditText passdag;
	/**
	 * Account type code from TypeSpinnerListener: 2 or 3, sent as queryType by the port activation
	 * request.
	 */
	private String type_str;
	/**
	 * People returned by assignedList.do, kept in the same order as assigneeNames.
	 */
	private List<AssignedPerson> nodelist;
	/**
	 * Print data handed to the print activities; after a ticket reply it holds a single
	 * FtthPrintBean.
	 */
	private List<FtthPrintBean> fblist;
	/**
	 * Static, so it outlives this activity and is shared by every instance.
	 */
	private static String[] assigneeNames;
	/**
	 * Rescheduling reason labels; getType maps them to 01 to 04 by exact text, so a label changed
	 * here must also change there.
	 */
	private static String[] rescheduleReasons=new String[]{"预约用户","用户改约","综调改约","社区经理改约"};
	/**
	 * Labels of the return dialog's spinner; its TypeSpinnerListener matches neither, so type_str
	 * keeps its previous value.
	 */
	private static String[] returnReasons=new String[]{"退测量-无主缆","再次测量-无主缆"};
	/**
	 * Time slot labels; setTime maps them to 1 to 3 by exact text.
	 */
	private static String[] timeSlots=new String[]{"08:00-12:00","12:00-18:00","18:00-20:00"};
	/**
	 * ReasonSpinnerListener maps the first label to 01 and any other to 02.
	 */
	private static String[] assignReasons=new String[]{"调度指派","超时未指派"};
	/**
	 * NoticeSpinnerListener maps the first label to 2 and the other to an empty code.
	 */
	private static String[] noticeChoices=new String[]{"通知","不通知"};
	/**
	 * contactEntries is static and mirrors the "array" application attribute, so it outlives a single
	 * instance.
	 */
	private static String[] contactEntries;
	/**
	 * Labels for LevelProSpinnerListener, which maps them to 1, 4 and 5 in this order.
	 */
	private String[] userTypes=new String[]{"普通用户","卡式用户","VPDN用户"};
	/**
	 * Receives the ticket query started by queryData.
	 */
	private ResponseHandler handler = new ResponseHandler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_param_info_view);
		ImageView imgIcon = (ImageView) findViewById(R.id.item_icon);
		ImageView imgIcontopright = (ImageView) this.findViewById(R.id.item_icon_topright);
		ImageView imgIconbottomright = (ImageView) this.findViewById(R.id.item_icon_bottomright);
		imgIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4));
		imgIconbottomright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_checked));
		phonestate = getIntent().getIntExtra("phonestate", 0);
		if(phonestate==1){
			imgIcontopright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_call));
		}
		setInfoTitle(getIntent().getStringExtra("title"));
		setInfoSubTitle(getIntent().getStringExtra("info"));
		// userid and clogcode are read once here and reused as asiguserid and clogcode by the
		// requests below.
		userid=this.getIntent().getStringExtra("userid");
		clogcode=this.getIntent().getStringExtra("clogcode");
		// Started last so the reply finds userid and clogcode already set.
		queryData();
	}
	private void queryData(){
		// Sends the ticket key sn from the Intent with the user and clogcode; the reply goes to
		// the handler field, a ResponseHandler.
		HttpConnect conn = buildConnect("getOpenSheetInfo.do",handler);
		conn.addParams("sn", getIntent().getStringExtra("sn"));
		conn.addParams("asiguserid", userid);
		conn.addParams("clogcode", clogcode);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.buildOptionMenu(menu, Menu.FIRST, 1, 1, "开通预回工单", android.R.drawable.ic_popup_sync,"2101");
		this.buildOptionMenu(menu, Menu.FIRST, 3, 2, "外线反馈", android.R.drawable.ic_menu_set_as,"2102");
		this.buildOptionMenu(menu, Menu.FIRST, 14, 3, "CRM改约", android.R.drawable.ic_menu_rotate,"2103");
		this.buildOptionMenu(menu, Menu.FIRST, 6, 4, "联系客户", android.R.drawable.ic_menu_call,"2104");
		this.buildOptionMenu(menu, Menu.FIRST, 17, 5, "联系后台", android.R.drawable.ic_menu_call,"2105");
		this.buildOptionMenu(menu, Menu.FIRST, 19, 15, "指派人员", android.R.drawable.ic_menu_call,"2116");
		// XDSL tickets get the port change entry, and the account entries only once an account was
		// parsed.
		if (specialty.equals("XDSL")) {
			this.buildOptionMenu(menu, Menu.FIRST, 13, 7, "修改端口", android.R.drawable.ic_menu_manage,"2107");
			if (bandaccounts!=null) {
				this.buildOptionMenu(menu, Menu.NONE, 16, 8, "开通宽带帐号", android.R.drawable.ic_menu_manage,"2108");
				this.buildOptionMenu(menu, Menu.NONE, 18, 9, "强制用户下线", android.R.drawable.ic_menu_manage,"2109");
				this.buildOptionMenu(menu, Menu.NONE, 5, 10, "修改上网密码", android.R.drawable.ic_menu_manage,"2110");
			}
		}else if(specialty.equals("光纤施工和光纤宽带")){
			this.buildOptionMenu(menu, Menu.FIRST, 10, 10, "平移激活", android.R.drawable.ic_menu_rotate,"2113");
			if (onudevicenbr!=null) {
				this.buildOptionMenu(menu, Menu.FIRST, 8, 11, "FTTH测试", android.R.drawable.stat_sys_download,"2111");
			}
			this.buildOptionMenu(menu, Menu.FIRST, 15, 12, "修改子光路", android.R.drawable.ic_menu_manage,"2112");
			this.buildOptionMenu(menu, Menu.FIRST, 25, 25, "修改PON口", android.R.drawable.ic_menu_manage,"2119");
			// The three print entries use group 2 and share the same code string.
			this.buildOptionMenu(menu, 2, 21, 21, "依网打印", android.R.drawable.ic_popup_sync,"2201");
			this.buildOptionMenu(menu, 2, 22, 22, "品胜打印", android.R.drawable.ic_popup_sync,"2201");
			this.buildOptionMenu(menu, 2, 23, 23, "修改打印内容", android.R.drawable.ic_popup_sync,"2201");
			if (bandaccounts!=null) {
				this.buildOptionMenu(menu, Menu.NONE, 18, 14, "强制用户下线", android.R.drawable.ic_menu_manage,"2109");
				this.buildOptionMenu(menu, Menu.NONE, 5, 13, "修改上网密码", android.R.drawable.ic_menu_manage,"2110");
			}
		}
		// Tested apart from the chain above. Id 10 also appears in the fibre branch, but specialty
		// can equal only one label, so the entry is added at most once.
		if (specialty.equals("固话和虚拟网")||specialty.equals("软交换AG")||specialty.equals("软交换IAD")) {
			this.buildOptionMenu(menu, Menu.FIRST, 10, 10, "平移激活", android.R.drawable.ic_menu_rotate,"2113");
		}
		this.buildOptionMenu(menu, Menu.FIRST, 24, 24, "反馈内容", android.R.drawable.ic_menu_manage,"2118");
		this.buildOptionMenu(menu, Menu.FIRST, 26, 26, "修改装机地址", android.R.drawable.ic_menu_manage,"2121");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Two-step confirmation: the first screen takes a remark, its OK swaps the same dialog to
		// the confirmation layout and installs a new OK listener, and only that second OK posts
		// openReplayTicket.do.
		case 1:
			dialog = new CommonDialog(this, "开通预回单");
			dialogContent = dialog.showDialogWithContentView(R.layout.order_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			String datetime=DateUtil.formatDateTime(new Date(),"yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于"+datetime+"开通预回号码为"+clogcode+"的工单，请确认！");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认开通预回单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// myExtView still points at the remark field of the first layout, not
							// at the confirmation view now shown.
							String remark=myExtView.getText().toString();
							String sn = getIntent().getStringExtra("sn");
							HttpConnect conn = buildConnect("openReplayTicket.do",new ResponsefaultHandler());
							conn.addParams("sn", sn);
							conn.addParams("asiguserid", userid);
							conn.addParams("remark", remark);
							conn.addParams("clogcode", clogcode);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							// ResponsefaultHandler later closes both this progress dialog and the
							// CommonDialog held in the dialog field.
							showProgressDialog("预回工单", "确认中...");
						} 
				        
					});
				}
			});
			break;
		// The reason spinner reuses TypeSpinnerListener, which knows neither of these labels, so
		// selecting here leaves type_str unchanged.
		case 2:
			dialog = new CommonDialog(this, "退单");
			dialogContent = dialog.showDialogWithContentView(R.layout.confirmback_single_dialog_view);
			confirm_sp_back = (Spinner) dialogContent.findViewById(R.id.confirm_sp_back);
			adapteritem = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,returnReasons);
			adapteritem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			confirm_sp_back.setAdapter(adapteritem);
			confirm_sp_back.setPadding(5, 0, 0, 0);
			confirm_sp_back.setPrompt("请选择");
			confirm_sp_back.setOnItemSelectedListener(new TypeSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				} 
		    });
			break;
		// The photo, gallery and scan buttons start requests whose results come back through
		// onActivityResult under the matching PhoneUtil request codes.
		case 4:
			dialog = new CommonDialog(this, "回复工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.replytick_view);
			Button photo = (Button) dialogContent.findViewById(R.id.item_bt_photo);
			photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PhoneUtil.requestCameraCapture(OpenSheetViewAct.this);
				}
			});
			Button openFile = (Button) v.findViewById(R.id.item_bt_file);
			openFile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PhoneUtil.requestGalleryPhoto(OpenSheetViewAct.this);
				}
			});
			Button eq = (Button) v.findViewById(R.id.item_bt_eqPh);
			eq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PhoneUtil.requestCameraScan(OpenSheetViewAct.this);
				}
			});
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				} 
		    });
			break;
		case 17:
			// Managed dialog 2, the back-office numbers, built once by onCreateDialog.
			showDialog(2);
			break; 
		// Reason and slot spinners set proccode and spcode through their listeners; Android
		// reports a spinner's initial selection once it is laid out, so the first entries (01 and
		// 1) are in effect unless changed.
		case 14:
			dialog = new CommonDialog(this, "CRM工单改约");
			dialogContent = dialog.showDialogWithContentView(R.layout.change_info_dialog_view);
			spcaresonView = (Spinner) dialogContent.findViewById(R.id.change_se_reson);
			editchangetime = (EditText) dialogContent.findViewById(R.id.change_se_time);
			editdescription = (EditText) dialogContent.findViewById(R.id.change_se_description);
			sptimecode =(Spinner) dialogContent.findViewById(R.id.changepoint_sp_time);
			adaptercode = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,timeSlots);
			adaptercode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sptimecode.setAdapter(adaptercode);
			sptimecode.setPadding(5, 0, 0, 0);
			sptimecode.setPrompt("请选择");
			sptimecode.setOnItemSelectedListener(new CodeTypeSpinnerListener());
			adapteritem = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,rescheduleReasons);
			adapteritem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spcaresonView.setAdapter(adapteritem);
			spcaresonView.setPadding(5, 0, 0, 0);
			spcaresonView.setPrompt("请选择");
			spcaresonView.setOnItemSelectedListener(new AgreedTypeSpinnerListener());
			// TYPE_NULL keeps the soft keyboard from editing the field, so the date comes from the
			// picker opened by the click listener.
			editchangetime.setInputType(InputType.TYPE_NULL);
			editchangetime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(OpenSheetViewAct.this,new DateTimedaPickerDialog.OnDateTimeSetListener() {
						public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
							// Only the date is kept; the time of day is chosen separately through
							// the slot spinner.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							editchangetime.setText(sdf.format(date));
							ordertime = sdf.format(date);
						}
					});
					dateDialog.show();
				} 
			});
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The date is the only input validated; an empty description is still sent.
					if(ordertime==null||ordertime.length()==0){
						Util.showToastLong("请输入预约日期!");
		            }else{
						dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
						myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
						myTextView.setText("确认更改预约时间？");
						dialog.setOkButtonClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								String procdes=editdescription.getText().toString();
								String sn = getIntent().getStringExtra("sn");
								HttpConnect conn = buildConnect("changeAgreed.do",new ResponsefaultHandler());
								// Reason code goes as proccode and slot code as bookingtime; e.g.
								// second reason and first slot send 02 and 1.
								conn.addParams("proccode", proccode);
								conn.addParams("asiguserid", userid);
								conn.addParams("bookingtime", spcode);
								conn.addParams("ordertime", ordertime);
								conn.addParams("procdes", procdes);
								conn.addParams("mainsn", sn);
								conn.addParams("clogcode", clogcode);
								Util.showDebugToast(conn.getRequestInfo());
								conn.start();
								showProgressDialog("CRM改约", "确认中...");
							} 
					    });
					}
				} 
		    });
			
			break;
		// Same two-step pattern as the pre-reply flow, with the remark posted to attenTion.do.
		case 3:
			dialog = new CommonDialog(this, "外线反馈");
			dialogContent = dialog.showDialogWithContentView(R.layout.order_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			String time=DateUtil.formatDateTime(new Date(),"yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于"+time+"外线号码为"+clogcode+"的工单，请确认？");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认外线反馈工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String remark=myExtView.getText().toString();
							String sn = getIntent().getStringExtra("sn");
							HttpConnect conn = buildConnect("attenTion.do",new ResponsefaultHandler());
							conn.addParams("sn", sn);
							conn.addParams("asiguserid", userid);
							conn.addParams("remark", remark);
							conn.addParams("clogcode", clogcode);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("外线工单", "确认中...");
						} 
				    });
				}
			});
			break;
		
		// Password change for the parsed account; typeuser comes from LevelProSpinnerListener on
		// the type spinner.
		case 5:
			dialog = new CommonDialog(this, "修改密码");
			dialogContent = dialog.showDialogWithContentView(R.layout.changzw_password_view);
			sp_zw = (Spinner) dialogContent.findViewById(R.id.sp_change_type);
			sp_zwap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,userTypes);
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5, 0, 0, 0);
			sp_zw.setPrompt("请选择");
			sp_zw.setOnItemSelectedListener(new LevelProSpinnerListener());
			passd = (EditText) dialogContent.findViewById(R.id.ext_change_password);
			passdag = (EditText) dialogContent.findViewById(R.id.ext_changeag_password);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String newpass_str=passd.getText().toString();
					String newpass_str2=passdag.getText().toString();
					// Checks stop at the first failure: either field empty, then mismatch, then
					// Toolkit.checkPasswordStrength with the account; e.g. abc12345 and abc1234
					// fail the mismatch check before strength is tried.
					if(newpass_str.length()==0||newpass_str2.length()==0){
						Util.showToastLong("请输入密码!");
					} else if (!newpass_str.equals(newpass_str2)){
						Util.showToastLong("两次输入密码不一致");
					}else if (!Toolkit.checkPasswordStrength(bandaccounts,newpass_str)) {
						Util.showToastLong("密码必须包含数字和字母,8位到10位");
					}else{
						HttpConnect conn = buildConnect("updatePwd.do",new ResponsefaultHandler());
						conn.addParams("account", bandaccounts);
						conn.addParams("password_new", newpass_str);
						conn.addParams("typeuser", typeuser);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						showProgressDialog("密码修改", "确认中...");
					}
				} 
		    });
			break;
		case 6:
			// Managed dialog 1, the customer-number chooser built in onCreateDialog.
			showDialog(1);
			break;
		case 7:
			// Passes the parsed account as tel to the online check activity.
			Intent zwOnlineIntent=new Intent();
			zwOnlineIntent.setClass(this, ZWOnlinedirectlyAct.class);
			zwOnlineIntent.putExtra("tel", bandaccounts);
			startActivity(zwOnlineIntent);
			break;
		case 8:
			// The menu offers this item only when onudevicenbr is set, and that number is passed
			// as tel.
			Intent ponIntent=new Intent();
			ponIntent.setClass(OpenSheetViewAct.this, PONtestdirectAct.class);
			ponIntent.putExtra("tel", onudevicenbr);
			startActivity(ponIntent);
			break;
		// Two-step confirmation showing the ticket sn, then posting openActTicket.do with the
		// integer type 1.
		case 10:
			dialog = new CommonDialog(this, "平移激活");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			String time1=DateUtil.formatDateTime(new Date(),"yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于"+time1+"激活号码为"+this.getIntent().getStringExtra("sn")+"的工单，请确认？");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认平移激活工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String sn = getIntent().getStringExtra("sn");
							HttpConnect conn = buildConnect("openActTicket.do",new ResponsefaultHandler());
							conn.addParams("sn", sn);
							conn.addParams("type", 1);
							conn.addParams("clogcode", clogcode);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("平移激活", "确认中...");
						} 
				        
					});
				}
			});
			break;
		// type_str is 2 or 3 from TypeSpinnerListener; areaId is sent empty and the account goes
		// as consequent.
		case 11:
			dialog = new CommonDialog(this, "激活端口");
			dialogContent = dialog.showDialogWithContentView(R.layout.changtype_dialog_view);
			sp_zw = (Spinner) dialogContent.findViewById(R.id.sp_change_type);
			String[] zwtype = new String[]{"宽带账号","itv账号"};
			sp_zwap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,zwtype);
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5, 0, 0, 0);
			sp_zw.setPrompt("请选择");
			sp_zw.setOnItemSelectedListener(new TypeSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HttpConnect conn = buildConnect("portActivation.do",new ResponsefaultHandler());
					conn.addParams("queryType", type_str);
					conn.addParams("asiguserid", userid);
					conn.addParams("areaId", "");
					conn.addParams("consequent", bandaccounts);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("激活端口", "确认中...");
				} 
		    });
			break;
		// Sends the parsed account under sn together with the user type code.
		case 12:
			dialog = new CommonDialog(this, "MAC地址清绑");
			dialogContent = dialog.showDialogWithContentView(R.layout.changtype_dialog_view);
			sp_zw = (Spinner) dialogContent.findViewById(R.id.sp_change_type);
			sp_zwap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,userTypes);
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5, 0, 0, 0);
			sp_zw.setPrompt("请选择");
			sp_zw.setOnItemSelectedListener(new LevelProSpinnerListener());
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HttpConnect conn = buildConnect("cleanMacInfo.do",new ResponsefaultHandler());
					conn.addParams("asiguserid", userid);
					conn.addParams("sn", bandaccounts);
					conn.addParams("clogcode", clogcode);
					conn.addParams("typeuser", typeuser);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("MAC地址清绑", "确认中...");
				} 
		    });
			break;
		// Single confirmation step before updateUserStat.do for the parsed account.
		case 16:
			dialog = new CommonDialog(this, "开通宽带账号");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			myTextView.setText("确认开通宽带账号？");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HttpConnect conn = buildConnect("updateUserStat.do",new ResponsefaultHandler());
					conn.addParams("account", bandaccounts);
					conn.start();
					Util.showDebugToast(conn.getRequestInfo());
					showProgressDialog("开通宽带账号", "确认中...");
				} 
		    });
			break;
		case 18:
			// No confirmation here: the progress dialog appears and the request goes out at once,
			// with ResponsefaultHandler reporting the result.
			showProgressDialog("请等待", "正在执行...");
			HttpConnect conn18 = buildConnect("forceUserOffLine.do",new ResponsefaultHandler());
			conn18.addParams("account", bandaccounts);
			conn18.start();
			Util.showDebugToast(conn18.getRequestInfo());
			break;
		case 19:
			// Fetches assignees for the disn extra; ResponseAssignedHandler builds the name list
			// and then opens the assignment form through dialog().
			HttpConnect connassigned = buildConnect("assignedList.do",new ResponseAssignedHandler());
			connassigned.addParams("sn", getIntent().getStringExtra("disn"));
			Util.showDebugToast(connassigned.getRequestInfo());
			connassigned.start();
			break;
		// The device field is prefilled with obdcode but editable; the typed text, not obdcode,
		// goes to FTTHDeviceChangeAct along with the parsed serviceno.
		case 25:
			dialog = new CommonDialog(this, "修改PON口");
			dialogContent = dialog.showDialogWithContentView(R.layout.common_prompt_dialog);
			TextView txtPrompt = (TextView) dialogContent.findViewById(R.id.txtPrompt);
			txtPrompt.setText("请输入目标设备编号:");
			final EditText txtNodeCode = (EditText) dialogContent.findViewById(R.id.txtPromptInput);
			txtNodeCode.setText(obdcode);
			
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String nodecode = txtNodeCode.getText().toString();
					Intent intentchange=new Intent(OpenSheetViewAct.this,FTTHDeviceChangeAct.class);
					intentchange.putExtra("nodecode", nodecode);
					intentchange.putExtra("serviceno", serviceno);
					startActivity(intentchange);
				} 
		    });
			break;
		case 13:
			// Passes clogcode under the serviceno key, with typeProductno 1.
			Intent changedevIntent=new Intent();
			changedevIntent.setClass(OpenSheetViewAct.this, DevicePortChangeTopoAct.class);
			changedevIntent.putExtra("serviceno", clogcode);
			changedevIntent.putExtra("typeProductno", 1);
			startActivity(changedevIntent);
			break;
		case 15:
			// Also passes clogcode under serviceno.
			Intent lightIntent=new Intent();
			lightIntent.setClass(OpenSheetViewAct.this, DeviceLightWayListAct.class);
			lightIntent.putExtra("serviceno", clogcode);
			startActivity(lightIntent);
			break;
		case 24:
			// Opens the feedback screen for this ticket's sn with type SVR.
			Intent wosheetIntent=new Intent();
			wosheetIntent.setClass(OpenSheetViewAct.this, WosheetTicketDisposeViewAct.class);
			wosheetIntent.putExtra("mainsn", getIntent().getStringExtra("sn"));
			wosheetIntent.putExtra("type", "SVR");
			startActivity(wosheetIntent);
			break;
		case 22:
			// fblist is an ArrayList, so the cast to Serializable holds once a ticket reply has
			// built it.
			Intent antestIntent=new Intent();
			antestIntent.setClass(OpenSheetViewAct.this, AnTestActivitynew.class);
			antestIntent.putExtra("InfoList", (Serializable) fblist);
			antestIntent.putExtra("type", "001");
			startActivity(antestIntent);
			break;
		case 21:
			Intent printIntent=new Intent();
			printIntent.setClass(OpenSheetViewAct.this, PrintActivitynew.class);
			printIntent.putExtra("InfoList", (Serializable) fblist);
			printIntent.putExtra("type", "001");
			startActivity(printIntent);
			break;
		case 23:
			// Same print data, without a type extra.
			Intent customPrintIntent=new Intent();
			customPrintIntent.setClass(OpenSheetViewAct.this, CustomPrintAct.class);
			customPrintIntent.putExtra("InfoList", (Serializable) fblist);
			startActivity(customPrintIntent);
			break;
		case 26:
			// Prefills the full address kept in addressmod, not the shortened print version, and
			// posts the edited text with the ticket sn.
			dialog = new CommonDialog(this, "修改装机地址");
			dialogContent = dialog.showDialogWithContentView(R.layout.crmmodifyaddressdialog_view);
			ext_address = (EditText) dialogContent.findViewById(R.id.ext_address);
			ext_address.setText(addressmod);
			TextView txt_address = (TextView) dialogContent.findViewById(R.id.txt_address);
			txt_address.setText("装机地址：");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HttpConnect conn26 = buildConnect("crmAddress.do",new ResponsefaultHandler());
					conn26.addParams("instaddress", ext_address.getText().toString());
					conn26.addParams("mainsn",getIntent().getStringExtra("sn"));
					Util.showDebugToast(conn26.getRequestInfo());
					conn26.start();
					showProgressDialog("修改信息", "确认中...");
				} 
		    });
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) {
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView imgView = (ImageView)v.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
			} else {
				Util.showToastLong("拍照失败！");
			}
		}
		if (requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) {
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this,data);
			ImageView imgView = (ImageView)v.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
			} else {
				Util.showToastLong("获取图片失败！");
			}
		}
		
		if (requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {
			String info = PhoneUtil.analyzeScanResult(data);
			EditText etim = (EditText)v.findViewById(R.id.item_e_eqId);
			etim.setText(info+"");
		}
	}
	/**
	 * Dialogs opened with showDialog are built once per id and then reused. The numbers shown in
	 * the labels and the item arrays are therefore fixed at first showing, even if contactphone
	 * changes later. The contacts chooser (3) is removed and rebuilt for each getphone.do reply.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			// Read from the Intent only when the dialog is built, since the built dialog is
			// reused.
			contactphone=getIntent().getStringExtra("contactphone");
			String[] items = new String[]{"1.联系人号码: "+contactphone,"2.经办人号码:"+oldbandaddequip,"3.用户自行输入"};
			// A number starting with 1 gets an extra entry with a leading 0, shifting later
			// positions: with it, which 2 is the agent number and which 3 free input; without it,
			// which 2 is free input. The switch below tests the same prefix to undo the shift.
			if(contactphone.startsWith("1")){
				items = new String[]{"1.联系人号码: "+contactphone,"2.联系客户(加0):"+contactphone,"3.经办人号码: "+oldbandaddequip,"4.用户自行输入"};
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("拨打号码");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each choice first posts phoneRecord.do; the call itself is placed by
						// that request's handler on arrival, so nothing is dialled if the request
						// fails.
						switch(which){
							case 0:
								HttpConnect conn0 = buildConnect("phoneRecord.do",new ResponsecallHandler());
								conn0.addParams("maisn", getIntent().getStringExtra("sn"));
								conn0.addParams("phone", contactphone);
								conn0.addParams("type", "1002");
								conn0.start();
								Util.showDebugToast(conn0.getRequestInfo());
								break;
							case 1:
								if(contactphone.startsWith("1")){
									HttpConnect conn = buildConnect("phoneRecord.do",new Response0callHandler());
									conn.addParams("maisn", getIntent().getStringExtra("sn"));
									conn.addParams("phone", "0"+contactphone);
									conn.addParams("type", "1002");
									conn.start();
									Util.showDebugToast(conn.getRequestInfo());
								}else{
									dialogok = new CommonokDialog(OpenSheetViewAct.this, "拨打号码");
									dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
									myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
									myTextView.setText("是否号码前加0？");
									dialogok.setOkButtonClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											HttpConnect conn0j = buildConnect("phoneRecord.do",new Response0jbrcallHandler());
											conn0j.addParams("maisn", getIntent().getStringExtra("sn"));
											conn0j.addParams("phone", "0"+oldbandaddequip);
											conn0j.addParams("type", "1002");
											conn0j.start();
											Util.showDebugToast(conn0j.getRequestInfo());									
											dialogok.dismiss();	
										} 
							        
								    });
									dialogok.setCancelButtonClickListener(new View.OnClickListener() {
								        public void onClick(View v) {
											HttpConnect conn1j = buildConnect("phoneRecord.do",new ResponsejbrcallHandler());
											conn1j.addParams("maisn", getIntent().getStringExtra("sn"));
											conn1j.addParams("phone", oldbandaddequip);
											conn1j.addParams("type", "1002");
											conn1j.start();
											Util.showDebugToast(conn1j.getRequestInfo());									
											dialogok.dismiss();	
								        }
								        
								    });
								}
								break;
							case 2:
								// Without the 1 prefix position 2 is free input; with it, position
								// 2 is the agent number and the same prefix prompt appears.
								if (!contactphone.startsWith("1")) {
									HttpConnect conn2 = buildConnect("phoneRecord.do",new ResponsezdycallHandler());
									conn2.addParams("maisn", getIntent().getStringExtra("sn"));
									conn2.addParams("type", "1002");
									conn2.start();
									Util.showDebugToast(conn2.getRequestInfo());
								}else{
									dialogok = new CommonokDialog(OpenSheetViewAct.this, "拨打号码");
									dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
									myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
									myTextView.setText("是否号码前加0？");
									dialogok.setOkButtonClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											HttpConnect conn0j = buildConnect("phoneRecord.do",new Response0jbrcallHandler());
											conn0j.addParams("maisn", getIntent().getStringExtra("sn"));
											conn0j.addParams("phone", "0"+oldbandaddequip);
											conn0j.addParams("type", "1002");
											conn0j.start();
											Util.showDebugToast(conn0j.getRequestInfo());									
											dialogok.dismiss();	
										} 
							        
								    });
									dialogok.setCancelButtonClickListener(new View.OnClickListener() {
								        public void onClick(View v) {
											HttpConnect conn1j = buildConnect("phoneRecord.do",new ResponsejbrcallHandler());
											conn1j.addParams("maisn", getIntent().getStringExtra("sn"));
											conn1j.addParams("phone", oldbandaddequip);
											conn1j.addParams("type", "1002");
											conn1j.start();
											Util.showDebugToast(conn1j.getRequestInfo());									
											dialogok.dismiss();	
								        }
								        
								    });
								}
								break;
							case 3:
								// Reached only with the four-entry list: free input through
								// ResponsezdycallHandler, which dials with an empty number.
								HttpConnect conn3 = buildConnect("phoneRecord.do",new ResponsezdycallHandler());
								conn3.addParams("maisn", getIntent().getStringExtra("sn"));
								conn3.addParams("type", "1002");
								conn3.start();
								Util.showDebugToast(conn3.getRequestInfo());
								break;
						}
						// The chooser closes right after the choice, while the request and any
						// prefix prompt carry on.
						dismissDialog(1);
				
					}
					
						
				});
			d = builder.create();
		}else if (id == 2) {
			// Positions map to callnet's cases: 0 and 1 fixed numbers, 2 free input, 3 add a
			// contact, 4 look up contacts.
			final String[] items = new String[]{"1.测量室电话:5550100", "2.网监电话:5550100", "3.用户自行输入","4.添加联系人","5.查找联系人" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择查询方式");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.showToastLong(items[which]);
						callnet(which);
						dismissDialog(2);
					}
						
				});
			d = builder.create();
		}else if (id == 3){
			// Entries come from the application attribute that ResponsephoneHandler sets just
			// before showing this dialog.
			contactEntries = (String[]) getCommonApplication().getAttribute("array");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			builder.setSingleChoiceItems(contactEntries, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.showToastLong(contactEntries[which]);
						phone(which);
						dismissDialog(3);
					}
						
				});
			d = builder.create();
		}
		return d;
	}
	private void phone(int which){
		// The number follows the three-character marker 电话： that ResponsephoneHandler writes, e.g.
		// an entry ending 电话：12345 yields 12345.
		String cont=contactEntries[which];
		String phone=cont.substring(cont.indexOf("电话：")+3, cont.length());
		// Unlike dialog 1, the record request is not awaited: the call is placed straight after
		// start, whatever the reply.
		HttpConnect conn = buildConnect("phoneRecord.do",new HttpResponseHandler.DefaultHttpResponseHandler());
		conn.addParams("maisn", this.getIntent().getStringExtra("sn"));
		conn.addParams("phone", phone);
		conn.addParams("type", "1002");
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		Toolkit.callASIGPhoneService_opensheet(this,phone);
	}
	private void callnet(int which){
		// Index follows dialog 2: 0 and 1 dial a fixed number directly with no record request, 2
		// records and opens free input, 3 opens the add-contact form, 4 fetches the ticket's
		// contacts.
		switch(which){
			case 0:
				Toolkit.callASIGPhoneService_opensheet(this,"5550100");
				break;
			case 1:
				Toolkit.callASIGPhoneService_opensheet(this,"5550100");
				break;	
			case 2:
				HttpConnect conn = buildConnect("phoneRecord.do",new ResponsezdycallHandler());
				conn.addParams("maisn", getIntent().getStringExtra("sn"));
				conn.addParams("type", "1002");
				conn.start();
				Util.showDebugToast(conn.getRequestInfo());
				break;
			case 3:
				dialog = new CommonDialog(this, "添加联系人电话");
				dialogContent = dialog.showDialogWithContentView(R.layout.phone_dialog_view);
				editname = (EditText) dialogContent.findViewById(R.id.ext_change_name);
				editphone = (EditText) dialogContent.findViewById(R.id.ext_change_phone);
				dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String editname_str=editname.getText().toString();
						String editphone_str=editphone.getText().toString();
						// Name and number must both be non-empty, the name at least 2 characters
						// and the number exactly 8 or 11; e.g. a 7-character number is rejected.
						if(editname_str.length()==0||editphone_str.length()==0){
							Util.showToastLong("联系人姓名和电话!");
			            }else if(editname_str.length()<2){
			            	Util.showToastLong("联系人姓名不能少2个字符");
			            }else if(editphone_str.length()!=11&&editphone_str.length()!=8){
			            	Util.showToastLong("联系人号码不为正式电话号码");
			            }else{
							// ResponsesaveHandler reports the result and closes this form.
							HttpConnect conn = buildConnect("savephone.do",new ResponsesaveHandler());
							conn.addParams("name", editname_str);
							conn.addParams("phone", editphone_str);
							conn.addParams("clogcode", clogcode);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("保存联系人", "确认中...");
			            }
					} 
			    });
				break;	
			case 4:
				// The ticket's contacts are fetched each time; ResponsephoneHandler shows them.
				HttpConnect conn1 = buildConnect("getphone.do",new ResponsephoneHandler());
				conn1.addParams("clogcode", clogcode);
				Util.showDebugToast(conn1.getRequestInfo());
				conn1.start();
				showProgressDialog("查找联系人", "确认中...");
				break;
		}
	}
	
	/**
	 * Reply to queryData. The whole object goes to initContent first, then DATA rows are scanned
	 * for known NAME labels; each label is tested on every row, so a repeated label keeps the
	 * value of its last row, and labels absent from the reply leave their fields as they were.
	 */
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						if (arr.getJSONObject(i).getString("NAME").equals("工单类型")) {
							// optString falls back to the given default only when INFO is absent;
							// the value is trimmed so the menu's equals checks match.
							specialty = arr.getJSONObject(i).optString("INFO", "Specialty").trim();
							Log.d(TAG, specialty);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("联系电话\n/经办人电话")) {
							String result = arr.getJSONObject(i).optString("INFO","OldBandAddEquip");
							// The two checks keep the substring bounds ordered: e.g. 123/#456# has
							// /# at 3 and the last # at 8, so the value is characters 5 to 7, 456.
							if (result!=null&&result.indexOf("/#")!=-1&&result.lastIndexOf("#")>=result.indexOf("/#")+2) {
								oldbandaddequip = result.substring(result.indexOf("/#")+2, result.lastIndexOf("#"));
								Log.d(TAG, oldbandaddequip);
							}
						}
						if (arr.getJSONObject(i).getString("NAME").equals("用户账号/\n用户密码")) {
							String result =  arr.getJSONObject(i).optString("INFO","BandAccounts"); 
							// Keeps what precedes the last slash: e.g. user1/abc gives user1; a
							// value without a slash leaves bandaccounts unchanged.
							if (result.lastIndexOf("/")!=-1) {
								bandaccounts = result.substring(0, result.lastIndexOf("/"));
								Log.d(TAG, bandaccounts);
							}
						}
						if (arr.getJSONObject(i).getString("NAME").equals("承载电话")) {
							bindnumber = arr.getJSONObject(i).optString("INFO", "BindNumber").trim();
							Log.d(TAG, bindnumber);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("关联FTTH产品号码")) {
							onudevicenbr = arr.getJSONObject(i).optString("INFO","Onu_devicenbr"); 
							Log.d(TAG, onudevicenbr);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("业务号码")) {
							serviceno = arr.getJSONObject(i).optString("INFO",""); 
							Log.d(TAG, serviceno);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("新装机地址")) {
							address = arr.getJSONObject(i).optString("INFO",""); 
							addressmod=address;
							// shorten the address to its last 12 characters, dropping a trailing bracketed part
							if(address.length()>12&&address.indexOf("（")==-1){
								address=address.substring(address.length()-12, address.length());
							}else if(address.length()>12&&address.lastIndexOf("）")!=-1&&address.lastIndexOf("）")==address.length()-1){
								address=address.substring(0, address.indexOf("（"));
								if(address.length()>12){
									address=address.substring(address.length()-12, address.length());
								}else{
									address=address;
								}
							}else if(address.length()>12&&address.lastIndexOf("）")!=-1&&address.lastIndexOf("）")!=address.length()-1){
								address=address.substring(address.length()-12, address.length());
							}
							Log.d(TAG, address);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("联系人")) {
							contact = arr.getJSONObject(i).optString("INFO",""); 
							Log.d(TAG, contact);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("末端OBD设备编码\n/端子编码")) {
							obdnodecode = arr.getJSONObject(i).optString("INFO","Obd_nodecode");
							// Taken from the raw value before obdnodecode is shortened below, so
							// it keeps everything up to the first hyphen.
							obdcode = obdnodecode.indexOf("-")!=-1 ? obdnodecode.substring(0,obdnodecode.indexOf("-")) : obdnodecode;
							// OBD is tested before GF, so a code containing both follows the OBD
							// rules. Without a hyphen, the code is cut to start at its last OBD.
							if(obdnodecode.indexOf("OBD")!=-1&&obdnodecode.indexOf("-")==-1){
								obdnodecode = obdnodecode.substring(obdnodecode.lastIndexOf("OBD"),obdnodecode.length());
							}else if(obdnodecode.indexOf("OBD")!=-1&&obdnodecode.lastIndexOf("-")!=-1){
								// Greedy matching puts the last word before the hyphen in group 2,
								// the hyphen part in group 3 and the rest from the next slash in
								// group 4; e.g. A/OBD01-3/P5 becomes A/OBD01/P5. Without a match
								// the value is kept.
								Pattern pattern = Pattern.compile("((.+/\\w+)(\\-.+)(/.+))");
								Matcher matcher = pattern.matcher(obdnodecode);
								while(matcher.find()){
									obdnodecode=matcher.group(2)+matcher.group(4);
								}
							}else if(obdnodecode.indexOf("GF")!=-1&&obdnodecode.indexOf("-")==-1){
								// Without a hyphen, the code is cut to start at its first GF.
								obdnodecode = obdnodecode.substring(obdnodecode.indexOf("GF"),obdnodecode.length());
							}else if(obdnodecode.indexOf("GF")!=-1&&obdnodecode.indexOf("-")!=-1){
								Pattern pattern = Pattern.compile("((.+/\\w+)(\\-.+)(/.+))");
								Matcher matcher = pattern.matcher(obdnodecode);
								while(matcher.find()){
									obdnodecode=matcher.group(2)+matcher.group(4);
								}
							}
							Log.d(TAG, obdnodecode);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("主光路编号")) {
							mainftcode = arr.getJSONObject(i).optString("INFO","MainftCode"); 
							Log.d(TAG, mainftcode);
						}
						// fblist is recreated for every row, so after the loop it holds one bean
						// built from the fields as set by the final row.
						fblist=new ArrayList<FtthPrintBean>();
						FtthPrintBean fb=new FtthPrintBean();
						fb.setAddress(address);
						fb.setContact(contact);
						fb.setObdnodecode(obdnodecode);
						fb.setServiceno(serviceno);
						fb.setMainftcode(mainftcode);
						fblist.add(fb);
					}
					// The menu may have been built before this reply: build it again from the rows.
					invalidateOptionsMenu();
				}
			} catch (JSONException e) {
				// Malformed JSON gets the same subtitle as a network failure.
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			setInfoSubTitle("查询失败,请检查网络连接");
		}
	}
	
	/**
	 * Shared reply for the action requests. onResponse closes the progress dialog and the current
	 * dialog; success is reported only for STATUS OK, and a missing STATUS counts as FAIL. Titles
	 * carry clogcode, except the parse failure one.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog!=null){
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status =obj.optString("STATUS","FAIL");
				String info =obj.optString("INFO","");
				if(status.equals("OK")){
					showAlertDialog("新装号码:"+clogcode, "操作成功!!\n"+info);
				}else{
					showAlertDialog("新装号码:"+clogcode, "操作失败!!\n"+info);
				}
			} catch (JSONException e) {
				showAlertDialog("新装号码:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			showAlertDialog("新装号码:"+clogcode, "操作失败!! 请检查网络");
		}
	}
	
	/**
	 * Dial handlers: the phoneRecord.do reply body is ignored, its arrival triggers the call, and
	 * the number is read from the fields at that moment. This one opens the free-input call with
	 * an empty number.
	 */
	private class ResponsezdycallHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			Toolkit.callASIGPhoneService_opensheetdefin(OpenSheetViewAct.this, "");
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
	/**
	 * Dials the contact number with a leading 0.
	 */
	private class Response0callHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			Toolkit.callASIGPhoneService_opensheet(OpenSheetViewAct.this,"0"+contactphone);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
	/**
	 * Dials the agent number with a leading 0.
	 */
	private class Response0jbrcallHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			Toolkit.callASIGPhoneService_opensheet(OpenSheetViewAct.this,"0"+oldbandaddequip);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
	/**
	 * Dials the agent number as parsed.
	 */
	private class ResponsejbrcallHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			Toolkit.callASIGPhoneService_opensheet(OpenSheetViewAct.this,oldbandaddequip);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
	/**
	 * Dials the contact number as read from the Intent.
	 */
	private class ResponsecallHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			Toolkit.callASIGPhoneService_opensheet(OpenSheetViewAct.this, contactphone);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("联系用户失败，请检查网络");
		}
	}
	/**
	 * Turns the DATA rows into two-line entries, contact name and then the marker 电话： with the
	 * number, which phone() later splits on that marker.
	 */
	class ResponsephoneHandler extends HttpResponseHandler{

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr != null) {
					List<String> ls=new ArrayList<String>();
					for(int i=0;i<arr.length();i++){
						String name=arr.getJSONObject(i).getString("NAME");
						phone=arr.getJSONObject(i).getString("PHONE");
						String[] itm=new String[]{"联系人名称:"+name+" \n电话："+phone};
						// The single-element array adds exactly one entry per row.
						for (String s:itm){
							ls.add(s);
						}
					}
					// An empty DATA array still yields an empty chooser, which is shown.
					contactEntries = ls.toArray(new String[0]);
					// onCreateDialog(3) reads the entries back from the application attribute, so
					// the chooser is built anew for each reply.
					getCommonApplication().setAttribute("array", contactEntries);
					removeDialog(3);
					showDialog(3);
				}
			} catch (JSONException e) {
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("查询号码", "操作失败!! 请检查网络");
		}
		
	}
	
	/**
	 * Reply to savephone.do; titles repeat the number still in editphone, and the add-contact form
	 * is closed on success, failure and network error alike.
	 */
	class ResponsesaveHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status =obj.optString("STATUS","FAIL");
				String info =obj.optString("INFO","");
				if(status.equals("OK")){
					showAlertDialog("联系号码:"+editphone.getText().toString(), "保存成功!!\n"+info);
					dialog.dismiss();
				}else{
					showAlertDialog("联系号码:"+editphone.getText().toString(), "保存失败!!\n"+info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("联系号码:", "保存失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("联系号码:"+editphone.getText().toString(), "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}
	/**
	 * Reply to assignedList.do. Any Exception is caught, so a reply without asignodelist fails at
	 * size() and ends in the failure toast without opening the form.
	 */
	class ResponseAssignedHandler extends HttpResponseStringHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				Map<String, Object> mapnodeinfo = JSONObjectParser.parseAssignedInfo(new String(data));
				@SuppressWarnings("unchecked")
				List<AssignedPerson> tem_nodelist = (List<AssignedPerson>) mapnodeinfo.get("asignodelist");
				nodelist = tem_nodelist;
				Util.showDebugToast("asignodelist:" + nodelist.size());
				// assigneeNames is built parallel to nodelist so a spinner position maps to the same
				// AssignedPerson. It is also kept as an application attribute so dialog() can fall
				// back to it.
				assigneeNames = new String[nodelist.size()];
				for (int i = 0; i < nodelist.size(); i++) {
					assigneeNames[i] = nodelist.get(i).getUseriname();
				 }
				 getCommonApplication().setAttribute("frr", assigneeNames);
				 dialog();
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
				Util.showToastLong("获取指派人员失败!");
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
		}
	}
	
	
	
	/**
	 * Builds the assignment form. Reason, person and notice codes come from the spinner listeners,
	 * so they reflect the latest selection when OK is pressed.
	 */
	public void dialog(){
		dialog = new CommonDialog(this, "开通工单指派");
		dialogContent = dialog.showDialogWithContentView(R.layout.assigned_dialog_view);
		assigneddesc = (EditText) dialogContent.findViewById(R.id.assigned_se_desc);
		assignedrmark = (EditText) dialogContent.findViewById(R.id.assigned_se_rmark);
		assignedcontent = (EditText) dialogContent.findViewById(R.id.assigned_se_content);
		assignedspReson =(Spinner) dialogContent.findViewById(R.id.assigned_sp_reson);
		adaptereson = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,assignReasons);
		adaptereson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedspReson.setAdapter(adaptereson);
		assignedspReson.setPadding(5, 0, 0, 0);
		assignedspReson.setPrompt("请选择");
		assignedspReson.setOnItemSelectedListener(new ReasonSpinnerListener());
		// assigneeNames is static, so a list from an earlier instance is reused. The application attribute
		// is read only when nothing is held yet.
		if (assigneeNames==null) {
			assigneeNames = (String[]) getCommonApplication().getAttribute("frr");
		}
		assignedsperson =(Spinner) dialogContent.findViewById(R.id.assigned_sp_person);
		adapterperson = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,assigneeNames);
		adapterperson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedsperson.setAdapter(adapterperson);
		assignedsperson.setPadding(5, 0, 0, 0);
		assignedsperson.setPrompt("请选择");
		assignedsperson.setOnItemSelectedListener(new PersonSpinnerListener());
		assignedspnotice =(Spinner) dialogContent.findViewById(R.id.assigned_sp_notice);
		adapternotice = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,noticeChoices);
		adapternotice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedspnotice.setAdapter(adapternotice);
		assignedspnotice.setPadding(5, 0, 0, 0);
		assignedspnotice.setPrompt("请选择");
		assignedspnotice.setOnItemSelectedListener(new NoticeSpinnerListener());
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					HttpConnect conn = buildConnect("crmAssigned.do", new ResponsefaultHandler());
					String assigneddesc_str = assigneddesc.getText().toString();
					String assignedrmark_str = assignedrmark.getText().toString();
					String assignedcontent_str = assignedcontent.getText().toString();
					conn.addParams("sn", getIntent().getStringExtra("sn"));
					conn.addParams("asiguserid", userid);
					conn.addParams("assignedreason", assignedreason_str);
					conn.addParams("assignednotice", assignednotice_str);
					// The first parameters are added before this check, but start() runs only in
					// the else branch, so nothing is sent without an assignee.
					if (asigname_str==null||asigname_str.length()==0) {
						Util.showToastLong("无指派人员，不能指派操作！");
					}else{
						conn.addParams("clogcode", clogcode);
						conn.addParams("asigname", asigname_str);
						conn.addParams("assigneddesc", assigneddesc_str);
						conn.addParams("assignedrmark", assignedrmark_str);
						conn.addParams("assignedcontent", assignedcontent_str);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						showProgressDialog("指派工单", "确认中...");
					}
			} 
	    });
	}
	/**
	 * Maps the reason label to 01 for the first label and 02 for anything else.
	 */
	class ReasonSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			if ("调度指派".equals(selected)) {
				assignedreason_str="01";
			} else {
				assignedreason_str="02";
			}
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Stores the chosen person's user id, not the displayed name, in asigname_str.
	 */
	class PersonSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
				// ArrayAdapter reports an item's id as its position, and assigneeNames was filled in
				// nodelist order, so the id indexes nodelist directly. Both arrays must stay the
				// same length and order.
				asigname_str=nodelist.get(Integer.parseInt(id+"")).getUserid();
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * The first label yields notice code 2; the other yields an empty code.
	 */
	class NoticeSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			if ("通知".equals(selected)) {
				assignednotice_str="2";
			} else {
				assignednotice_str="";
			}
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	/**
	 * Maps user type labels to 1, 4 or 5; an unknown label leaves typeuser unchanged.
	 */
	class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			if ("普通用户".equals(selected)) {
				typeuser = "1";
			} else if ("卡式用户".equals(selected)) {
				typeuser = "4";
			} else if ("VPDN用户".equals(selected)) {
				typeuser = "5";
			}
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	/**
	 * Maps account labels to 2 or 3; unknown labels, such as the return reasons, leave type_str
	 * unchanged.
	 */
	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			if ("宽带账号".equals(selected)) {
				type_str = "2";
			} else if ("itv账号".equals(selected)) {
				type_str = "3";
			} 
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	/**
	 * Converts the reason label with getType, so an unknown label gives an empty proccode.
	 */
	private class AgreedTypeSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			proccode = getType(selected);
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	/**
	 * Converts the slot label with setTime.
	 */
	private class CodeTypeSpinnerListener implements AdapterView.OnItemSelectedListener{ 
		@Override  
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			spcode = setTime(selected);
		}
		@Override 
		public void onNothingSelected(AdapterView<?> arg0){ 
			System.out.println("nothingSelected");
		}
	}
	/**
	 * Matches by exact text: 08:00-12:00 gives 1, 12:00-18:00 gives 2, 18:00-20:00 gives 3,
	 * anything else an empty code.
	 */
	public String setTime(String time){
		String code="";
		if("08:00-12:00".equals(time)){
			code="1";
		}else if("12:00-18:00".equals(time)){
			code="2";
		}else if("18:00-20:00".equals(time)){
			code="3";
		}
		return code;
	}
	/**
	 * Matches by exact text to 01 through 04 in the order of rescheduleReasons; an unmatched label
	 * gives an empty code.
	 */
	public String getType(String Type){
		String code="";
		if(Type.equals("预约用户")){
			code="01";
		}else if(Type.equals("用户改约")){
			code="02";
		}else if(Type.equals("综调改约")){
			code="03";
		}else if(Type.equals("社区经理改约")){
			code="04";
		}
		return code;
	}
}
