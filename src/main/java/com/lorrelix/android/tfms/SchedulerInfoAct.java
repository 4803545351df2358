/*
 * Shows the details of one scheduler plan as a key/value content view and lets the user execute
 * the plan while its status is "UNFINISH". The execute menu item opens dialog 1. Its OK button
 * posts the job id, the edited content and the finished amount to executeScheduler.do, then shows
 * a progress dialog. ResponseHandler removes the progress dialog and reports the outcome. On an
 * "OK" status it marks `plan` FINISHED and rebuilds the content from it. The `plan` field is
 * shared by the view, the menu, the dialog and the handler.
 */
package com.lorrelix.android.tfms;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.tfms.bean.MapContentViewData;
import com.lorrelix.android.tfms.bean.SchedulerfbPlan;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.Util;

import org.json.JSONObject;

public class SchedulerInfoAct extends BaseMapContentViewActivity{

	/**
	 * Set from the activity's data object in initData; the success callback changes its status in
	 * place.
	 */
	SchedulerfbPlan plan;

	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);	
		initData();
	}
	
	/**
	 * Called at creation and again after a successful execution; it rebuilds the whole
	 * MapContentViewData from `plan` so the new status string is shown.
	 */
	private void initData() {
		plan = (SchedulerfbPlan)getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.jihua));			
		setInfoTitle(plan.getJobname());
		MapContentViewData data = new MapContentViewData();
		data.addHeaderItem("计划详情", true);
		data.addItem("计划名称", plan.getPlanname());
		data.addItem("开始时间", plan.getStartTime());
		data.addItem("结束时间", plan.getEndTime());
		data.addItem("执行状态", plan.getStatusStr());
		data.addItem("附件是否必填", plan.getNeedfileStr());
		data.addItem("填写类型", plan.getFilltype());
		data.addItem("工作量", plan.getFinishamount());
		data.addContentItem("计划内容", plan.getDescribe());
		initContent(data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The literal is compared first, so a null status hides the item without throwing.
		if ("UNFINISH".equals(plan.getStatus()))
			menu.add(1,1,1,"执行计划").setIcon(android.R.drawable.ic_menu_upload);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		switch (id) {
		case 1:
			// Android keeps managed dialogs, so onCreateDialog(1) builds this dialog only on the
			// first showDialog(1); later calls reuse it with whatever text the fields hold.
			showDialog(1);
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case 1:
			final CommonDialog dialog1=new CommonDialog(this,"执行计划");
		    dialog=dialog1;//赋值
		    View content = dialog1.showDialogWithContentView(R.layout.schedulerfb_execute_dialog);

			final EditText txtEdit = (EditText)content.findViewById(R.id.edit_text); 
			final EditText txtEditquantity = (EditText)content.findViewById(R.id.edit_textquantity);
			// The content field is prefilled with the plan description when the dialog is built;
			// the quantity field starts empty.
			txtEdit.setText(plan.getDescribe());
			dialog1.setOkButtonClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// The server's "id" parameter takes the plan's job id, not the plan name or
					// another key.
					HttpConnect conn = buildConnect("executeScheduler.do", new ResponseHandler());
					conn.addParams("id", plan.getJobid()); 
					conn.addParams("content", txtEdit.getText().toString());
					conn.addParams("finishamount", txtEditquantity.getText().toString());
					conn.start();
					// The progress dialog opened here is the one onResponse dismisses.
					showProgressDialog("正在提交", "请等待"); 
				}
			});	 
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	//====================请求回调==================//
	
	class ResponseHandler extends HttpResponseJSONHandler
	{
		@Override
		protected void onResponse(Message msg)
		{
			dismissProgressDialog();
		}	

		@Override
		protected void onHttpJSONArrive(JSONObject obj)
		{	
			// optString gives "" when STATUS is absent, so a reply without it counts as a failure.
			if("OK".equals(obj.optString("STATUS")))
			{
				showAlertDialog("成功", "执行操作已提交");				
				plan.setStatus("FINISHED");
				initData();//填充数据
			}
			else showAlertDialog("失败", "执行操作未成功");
			// The execute dialog is closed after either outcome of a parsed JSON reply.
			dismissDialog(1);
		}	

		@Override
		protected void onHttpRequestError(int code, String info)
		{
			// Transport errors and unparseable replies both show the same failure alert as a
			// rejected request.
			showAlertDialog("失败", "执行操作未成功");
		}
		
		@Override
		protected void onJSONParseError(String string)
		{
			showAlertDialog("失败", "执行操作未成功");
		}
	}//=================ResponseHandler类的定义结束==========
	

}
