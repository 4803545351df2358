/*
 * Shows one alarm's details and offers actions on it from the options menu. initData reads the
 * Alarm given to the base activity and fills the title, subtitle, body and icon. The menu can open
 * the linked trouble ticket, dispatch a ticket by hand through a form dialog posted to
 * sendTicket.do, or fetch expert advice from getAlarmAdvice.do. The dispatch dialog and its fields
 * are stored on the activity because the OK listener and ResponsefaultHandler read them later, so
 * dispatch replies assume case 4 has already built the dialog.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：告警查看
 *
 */

	public class AlarmContentViewAct extends BaseContentViewActivity{
		/**
		 * Dispatch dialog built in case 4; ResponsefaultHandler dismisses it after a server reply
		 * or a network error.
		 */
		private CommonDialog dialog;
		private View dialogContent;
		private EditText myExtime;
		private EditText myExtitle;
		private EditText myExtcontent;
		private TextView myTextView;
		private String info;
		
		private Alarm alarm;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			initData();
			
			setDoubleTapExit(true);
		}
		
		
		private void initData(){
			// The data object must be an Alarm for this cast; a null one fails on the next line
			// instead.
			alarm =(Alarm)getDataObject();
			
			setInfoTitle("<"+alarm.getLevelStrCN()+"> "+alarm.getNodeName()+"\n"+alarm.getContent());
			
			String subtitle ="开始时间:"+alarm.getStartTime();
			subtitle+="\n更新时间:"+alarm.getUpdateTime();
			// The ticket line is added only when a ticket code exists; an empty code leaves just
			// the two time lines.
			if(alarm.getTroubleTicketCode().length()>0){
				subtitle+="\n故障单号:"+alarm.getTroubleTicketCode();
			}
			setInfoSubTitle(subtitle);
			
			setInfoContent(alarm.getDescription());
			setInfoIcon(ImageSwitcher.getAlarmIcon(alarm));
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			menu.add(0,1, 1, "确认告警").setIcon(android.R.drawable.ic_menu_agenda);
			menu.add(0,2, 2, "关闭告警").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			
			// Exactly one ticket item is added, viewing the workflow when a code exists and manual
			// dispatch otherwise, so cases 3 and 4 never both apply to one alarm.
			if(alarm.getTroubleTicketCode().length()>0){
				menu.add(1,3, 3, "查看工单流程").setIcon(android.R.drawable.ic_menu_view);
			}else{
				menu.add(1,4, 4, "手动派单").setIcon(android.R.drawable.ic_menu_share);
			}
			menu.add(1,5, 5, "专家建议").setIcon(android.R.drawable.ic_menu_info_details);
			return true;
		}
		
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId()){
			case 1:
				break;
			case 2:
				break;
			case 3:
				showContentView(TroubleTicketDisposeViewAct.class, alarm.getTroubleTicketCode());
				break;
			case 4:
				dialog = new CommonDialog(this, "手工告警派单");
				dialogContent =dialog.showDialogWithContentView(R.layout.sentalarm_dialog_view);
				// The prompt shows the current time to the minute; the time actually sent is
				// whatever the user enters in txt_e_time.
				myTextView =(TextView) dialogContent.findViewById(R.id.order_id);
				String time = DateUtil.formatDateTime(new Date(),"yyyy年MM月dd日 HH:mm");
				myTextView.setText("您于"+time+"手工告警派单，请确认？");
				myExtime = (EditText) dialogContent.findViewById(R.id.txt_e_time);
				myExtitle = (EditText) dialogContent.findViewById(R.id.title_e_alarm);
				myExtcontent = (EditText) dialogContent.findViewById(R.id.content_e_alarm);
				dialog.setOkButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String title = myExtitle.getText().toString();
						String time = myExtime.getText().toString();
						String content = myExtcontent.getText().toString();
						// The fields are read when OK is clicked, so the typed title, time and
						// content go with the alarm id; the reply goes to ResponsefaultHandler.
						HttpConnect conn = buildConnect("sendTicket.do",new ResponsefaultHandler());
						conn.addParams("almId", alarm.getId());
						conn.addParams("title", title);
						conn.addParams("content", content);
						conn.addParams("time", time);
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
						
					}
				});
				break;
			case 5:

				// Sends the alarm keyword and id; the progress dialog shown next is closed in
				// AlarmAdviceResponseHandler.onResponse.
				HttpConnect conn =buildConnect("getAlarmAdvice.do",new AlarmAdviceResponseHandler());
				conn.addParams("content", alarm.getKeyWord());
				conn.addParams("alarmid",alarm.getId());
				conn.start();
				showProgressDialog("正在查找专家建议", "请等待...");
				break;
			default:
				break;
			}
			return true;
		}
		
		
		/**
		 * 查询专家建议的返回函数
		 *
		 */
		class AlarmAdviceResponseHandler extends HttpResponseStringHandler{

			@Override
			protected void onHttpStringArrive(String info) {
				CommonDialog d = new CommonDialog(AlarmContentViewAct.this,"专家意见");
				d.show();
				TextView text =new TextView(AlarmContentViewAct.this);
				text.setText(info);
				d.setDialogContentView(text);
				d.setShowConfirmButtonOnly(true);
			}

			@Override
			protected void onHttpRequestError(int code,String info){
				Util.showToastLong("连接服务器失败，请检查网络");
			}
			
			@Override
			protected void onResponse(Message msg){
				dismissProgressDialog();
				super.onResponse(msg);
			}
			
		}
		/**
		 * 手动派单的返回函数
		 *
		 */
			class ResponsefaultHandler extends HttpResponseHandler{
			@Override
			protected void onResponse(Message msg){
				dismissProgressDialog();
			}
			@Override
			protected  void onHttpDataArrive(byte[] data){
				try{
					// The reply bytes are decoded with the platform default charset.
					JSONObject obj = new JSONObject(new String(data));
					// A reply without STATUS defaults to FAIL, so only an explicit OK counts; for
					// example {"STATUS":"ERR"} shows the failure alert with an empty INFO.
					String status =obj.optString("STATUS","FAIL");
					info = obj.optString("INFO","");
					
					if(status.equals("OK")){
						showAlertDialog("新增告警工单:"+info, "操作成功!!\n"+info);
						dialog.dismiss();	
					}else{
						showAlertDialog("新增告警工单:"+info, "操作失败!!\n"+info);
						dialog.dismiss();
					}
					
				}catch(JSONException e){
					// On unparsable JSON only the alert is shown and the dispatch dialog stays
					// open.
					showAlertDialog("新增告警工单:", "操作失败!!");
				}
			}
			@Override
			protected void onHttpRequestError(int code,String info){
				showAlertDialog("新增告警工单:"+info, "操作失败!! 请检查网络");
				dialog.dismiss();
			}
		}
		
	}
