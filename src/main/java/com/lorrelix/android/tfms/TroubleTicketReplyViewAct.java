/*
 * Lets the user send a quick reply for a TroubleTicket received as the data object. The screen
 * shows the ticket's title and content. The submit button posts result, reason and code to
 * replyTroubleTicket.do behind a modal progress dialog, and ReplyHandler closes it and reports the
 * outcome. On success the ticket's state becomes STATE_REPLY, and the activity finishes with
 * result code 3 once the alert is acknowledged.
 */
package com.lorrelix.android.tfms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TroubleTicketReplyViewAct extends BaseContentViewActivity implements
		View.OnClickListener {

	Button btnSubmit;
	EditText txtResult;
	EditText txtReason;
	TroubleTicket ticket;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_reply_view);
		btnSubmit=(Button)findViewById(R.id.btn_submit);
		txtResult=(EditText)findViewById(R.id.item_result);
		txtReason=(EditText)findViewById(R.id.item_reason);
		btnSubmit.setOnClickListener(this);
		ticket=(TroubleTicket)getDataObject();
		initData();
	}

	private void initData(){
		setInfoTitle(ticket.getTitle());
		setInfoContent(ticket.getContent());
		setTitle("快速回单:"+ticket.getCode());
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
	}
	@Override
	public void onClick(View v) {
		String result=txtResult.getText().toString();
		String reason=txtReason.getText().toString();
		// Only the result text is required; an empty reason is sent as an empty string.
		if(txtResult.length()==0){
			Util.showToastLong("请填写回单信息");
		}else{
			HttpConnect conn=buildConnect("replyTroubleTicket.do", new ReplyHandler());
			conn.addParams("reason", reason);
			conn.addParams("result", result);
			conn.addParams("code", ticket.getCode());
			conn.start();
			// Indeterminate progress dialog; both ReplyHandler callbacks dismiss it.
			progressDialog=ProgressDialog.show(this, "回复工单", "回复中……", true);
		}
	}
	class ReplyHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			progressDialog.dismiss();
			try {
				JSONObject obj=new JSONObject(new String(data));
				// A missing STATUS defaults to FAIL, so anything but an explicit OK is a failure
				// and INFO is appended to the message.
				String status=obj.optString("STATUS", "FAIL");
				String info=obj.optString("INFO", "");
				if(status.equals("OK")){
					ticket.setState(TroubleTicket.STATE_REPLY);
					showAlertDialog(DialogInterface.BUTTON_POSITIVE, "回复工单\n"+ticket.getCode(), "回复工单成功!!",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The caller gets result code 3 only after the user confirms the
							// success alert.
							setResult(3);
							finish();
						}
					});
				
				}else{
					showAlertDialog("回复工单\n"+ticket.getCode(), "回复工单失败:"+info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlertDialog("回复工单\n"+ticket.getCode(), "回复工单失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			progressDialog.dismiss();
			showAlertDialog("回复工单\n"+ticket.getCode(), "回复工单失败:"+info);
		}

	}
}
