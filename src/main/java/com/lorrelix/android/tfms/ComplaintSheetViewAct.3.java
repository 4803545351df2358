/*
 * Shows one complaint work order and lets the user act on it. onCreate reads the order identifiers
 * and display flags from the launching intent, sets the header icons and titles, and asks
 * getCombillSheetInfo.do for the order details. The options menu offers actions that depend on the
 * intent's processflag. Each action either sends a request at once or opens a CommonDialog whose
 * OK button swaps in a confirmation view and only then sends the request. Fields hold the state
 * that onCreate, the menu handler and the nested listeners share: dialog views, the chosen reason
 * code, userid, clogcode and mainsn.
 */
package com.lorrelix.android.tfms;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;
import java.util.Date;

/**
 * 综调单
*/
public class ComplaintSheetViewAct extends BaseMapContentViewActivity  {
	
	
	/**
	 * Label of whichever dialog view is on screen; it is reassigned each time a dialog's content
	 * is swapped.
	 */
	private TextView myTextView;
	/**
	 * Remark box. It is read when the second OK button is pressed, after the dialog content has
	 * been swapped, so the remark comes from the view bound when the first dialog opened.
	 */
	private EditText myExtView;
	private EditText ext_Percent;
	private Spinner sp_zw;
	/**
	 * Current content view of dialog; each step of a two-step confirmation replaces it.
	 */
	private View dialogContent;
	private CommonDialog dialog;
	private ArrayAdapter<String> sp_zwap;
	
	private String clogcode;
	/**
	 * Reason code sent with combillReplayTicket.do. It starts null and is set only by
	 * LevelProSpinnerListener. It is never reset, so a choice made in an earlier 预回工单 dialog
	 * carries over.
	 */
	private String code;
	private String userid;
	/**
	 * Maps the chosen spinner label to a fixed code string. A label outside the four listed ones
	 * leaves code unchanged.
	 */
	class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String choiceValue = parent.getItemAtPosition(pos).toString();
			if("网络质量".equals(choiceValue)){
				code = "014002001";
			}else if("用户原因".equals(choiceValue)){
				code = "014002002";
			}else if("未预约".equals(choiceValue)){
				code = "014002001001006";
			}else if("修复质量".equals(choiceValue)){
				code = "014002001001004";
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	};
	
	/**
	 * Taken from the intent, defaulting to 0. Only the value 1 shows the call icon.
	 */
	private int phonestate;
	private String mainsn;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zw_param_info_view);
        
        ImageView imgIcon = (ImageView) this.findViewById(R.id.item_icon);
        ImageView imgIcontopright = (ImageView) this.findViewById(R.id.item_icon_topright);
        ImageView imgIconbottomright = (ImageView)this.findViewById(R.id.item_icon_bottomright);
        imgIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4));
        imgIconbottomright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_checked));
        
        // Both values must be read before queryData runs, because the request uses mainsn.
        phonestate = getIntent().getIntExtra("phonestate", 0);
        mainsn = getIntent().getStringExtra("mainsn");
        if(phonestate == 1){
        	imgIcontopright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_call));
        }
        
        setInfoTitle(getIntent().getStringExtra("title"));
        setInfoSubTitle(getIntent().getStringExtra("info"));
        
        // userid and clogcode are read only from the intent. Later requests send them as
        // asiguserid and clogcode, so a missing extra travels as null.
        userid = getIntent().getStringExtra("userid");
        clogcode = getIntent().getStringExtra("clogcode");
        
        queryData();
    }
    
	/**
	 * Sends sn, mainsn and asiguserid to getCombillSheetInfo.do; ResponseHandler receives the
	 * reply. conn.start() returns before the response arrives.
	 */
	private void queryData(){
		HttpConnect conn = buildConnect("getCombillSheetInfo.do", new ResponseHandler());
		conn.addParams("sn", getIntent().getStringExtra("sn"));
		conn.addParams("mainsn", mainsn);
		conn.addParams("asiguserid", userid);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// ACCEPT adds only the claim action. REVERT adds the pre-return, field-feedback and assign
    	// actions. The three contact and control entries are added for every flag.
    	if("ACCEPT".equals(getIntent().getStringExtra("processflag"))){
    		buildOptionMenu(menu, 1, 4, 4, "接单", android.R.drawable.ic_popup_sync, "2106");
        }else if("REVERT".equals(getIntent().getStringExtra("processflag"))){
    		buildOptionMenu(menu, 1, 1, 1, "预回工单", android.R.drawable.ic_popup_sync,"2101");
    		buildOptionMenu(menu, 1, 2, 2, "外线反馈", android.R.drawable.ic_popup_sync,"2102");
    		buildOptionMenu(menu, 1, 3, 3, "指派人员", android.R.drawable.ic_popup_sync,"2116");
    	}
    	buildOptionMenu(menu, 1, 7, 7, "联系客户", android.R.drawable.ic_menu_call,"2104");
    	buildOptionMenu(menu, 1, 8, 8, "联系后台", android.R.drawable.ic_menu_call,"2105");
    	buildOptionMenu(menu, 1, 9, 9, "管控内容", android.R.drawable.ic_menu_manage,"2117");

    	return true;
    }

	/**
	 * 定义选项菜单事件响应函数
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case matches a menu id passed to buildOptionMenu.
		switch (item.getItemId()) {
		case 1:
			// First step of the pre-return. The user picks a reason, optionally types a remark and
			// presses OK; a second confirmation view then sends the request.
			dialog = new CommonDialog(this, "预回工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.ordertscode_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			final String[] brr = new String[]{"网络质量","用户原因","未预约","修复质量"};
			sp_zw = (Spinner)dialogContent.findViewById(R.id.sp_change_type);
			sp_zwap = sp_zwap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brr);   
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5,0,0,0);
	    	sp_zw.setPrompt("请选择");
	    	sp_zw.setOnItemSelectedListener(new LevelProSpinnerListener());
			
			// The timestamp is formatted when the dialog opens, not when the request is sent.
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于"+time+"预回号码为"+clogcode+"的工单，请确认！");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no reason code set, the dialog stays on the first view and a toast asks
					// for a reason.
					if(!"".equals(code) && code != null){
						// Replaces the dialog content and re-registers the OK listener, so the
						// next OK press sends the request instead of repeating this check.
						dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
						myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
						myTextView.setText("确认预回工单？");
						dialog.setOkButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The remark and the sn are read only at this point, so edits made
								// before the first OK press are included.
								String remark = myExtView.getText().toString();
								String sn = getIntent().getStringExtra("sn");
								HttpConnect conn = buildConnect("combillReplayTicket.do", new ResponsefaultHandler());
								conn.addParams("sn",sn);
								conn.addParams("asiguserid", userid);
								conn.addParams("remark", remark);
								conn.addParams("code", code);
								conn.addParams("clogcode", clogcode);
								Util.showDebugToast(conn.getRequestInfo());
								conn.start();
								showProgressDialog("预回工单", "确认中...");
							}
						});
					}else{
						Util.showToastLong("请选择故障原因");
					}
					
				}
			});
			break;
		// Field feedback uses the same two-step pattern; the second OK sends the completion
		// percent and the remark.
		case 2://完成比例
			dialog = new CommonDialog(this, "外线反馈");
			dialogContent = dialog.showDialogWithContentView(R.layout.comorder_dialog_view);
			TextView text_Percent = (TextView) dialogContent.findViewById(R.id.order_id);
			text_Percent.setText("完成比例(%)：");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			 // ext_Percent is kept in a field so the nested confirmation listener can read it
			 // after the content swap.
			 ext_Percent = (EditText) dialogContent.findViewById(R.id.ext_Percent);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认外线反馈工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String remark = myExtView.getText().toString();
							String sn = getIntent().getStringExtra("sn");
							HttpConnect conn = buildConnect("combillfeedback.do", new ResponsefaultHandler());
							conn.addParams("sn",sn);
							conn.addParams("asiguserid", userid);
							// The percent is sent exactly as typed, with no numeric check in this
							// code.
							conn.addParams("percent", ext_Percent.getText().toString());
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
		// Assignment sends sn to assignedList.do at once; ResponseAssignedHandler handles the
		// reply.
		case 3:
			HttpConnect assignConn = buildConnect("assignedList.do", new ResponseAssignedHandler());
			assignConn.addParams("sn", getIntent().getStringExtra("sn"));
			Util.showDebugToast(assignConn.getRequestInfo());
			assignConn.start();
			break;
		// Claiming needs one confirmation. The request sends the key as mainSn (capital S), while
		// other requests here send mainsn.
		case 4:
			dialog = new CommonDialog(this, "认领工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			TextView tv1 = (TextView) dialogContent.findViewById(R.id.order_id);
			String time1 = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
			tv1.setText("您于"+time1+"认领业务号码为"+clogcode+"的工单，请确认！");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("combillaccept.do", new ResponsefaultHandler());
					conn.addParams("mainSn", mainsn);
					conn.addParams("asiguserid", userid);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("认领工单", "确认中...");
				}
			});
			break;
		// Cases 5 and 6 post to updatePhoneFlag.do with type 3. They differ only in phonestate: 0
		// clears the appointment mark and 1 sets it.
		case 5:
			HttpConnect canelOrderConn = buildConnect("updatePhoneFlag.do", new ResponsefaultHandler());
			canelOrderConn.addParams("phonestate", 0);
			canelOrderConn.addParams("mainsn", mainsn);
			canelOrderConn.addParams("type", 3);
			Util.showDebugToast(canelOrderConn.getRequestInfo());
			canelOrderConn.start();
			showProgressDialog("取消预约", "确认中...");
			break;
		case 6:
			HttpConnect markOrderConn = buildConnect("updatePhoneFlag.do", new ResponsefaultHandler());
			markOrderConn.addParams("phonestate", 1);
			markOrderConn.addParams("mainsn", mainsn);
			markOrderConn.addParams("type", 3);
			Util.showDebugToast(markOrderConn.getRequestInfo());
			markOrderConn.start();
			showProgressDialog("标示预约", "确认中...");
			break;
		// Contact actions use the activity's managed dialogs with ids 1 and 2.
		case 7:
			showDialog(1);
			break;
		case 8:
			showDialog(2);
			break;
		// Opens CosheetTicketDisposeViewAct for this order, passing only mainsn.
		case 9:
			Intent intent = new Intent();
			intent.setClass(this, CosheetTicketDisposeViewAct.class);
			intent.putExtra("mainsn", mainsn);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Every case falls through to the superclass result rather than returning true itself.
		return super.onOptionsItemSelected(item);
	}
}
