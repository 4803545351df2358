/*
 * Runs a live chat for answering an industry-application inquiry. onCreate reads the room, sender,
 * product and customer fields from the intent, fills the header and loads the history from
 * listICTChatLog.do. After the history is shown, the activity long-polls
 * getIndustryInfoQuestion.do, sending the newest timestamp seen. Each poll response appends newer
 * messages and starts the next poll while chatloop is true; onPause clears chatloop, and onResume
 * restarts polling when loopend shows no poll is waiting. Sending posts the text to
 * saveManagerResponse.do, and the bubble is added only after the server answers STATUS OK.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.tfms.BaseContentViewActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智企智采 行业应用实时消息回复
 * 
 */
public class ICTChatAct extends BaseContentViewActivity implements
		View.OnClickListener {
	Button btnSend;
	LinearLayout chatview;
	ScrollView scrollview;
	EditText txtComment;
	int index = 1;

	/**
	 * Holds the last submitted text so ResponseHandler can show it on success; a second send
	 * before the reply overwrites it.
	 */
	String lastComment = "";
	/**
	 * Epoch milliseconds of the newest message shown, or -1 before any; sent with each poll and
	 * used to drop poll results that are not newer.
	 */
	long lastTimestamp = -1;

	/**
	 * True while the activity is in the foreground; every handler path that re-polls checks it
	 * first.
	 */
	boolean chatloop = true;
	/**
	 * Set false by requestChatQuestion and true by the history handler and
	 * ChatResponseHandler.onResponse; onResume starts a poll only when it is true.
	 */
	boolean loopend = false;

	String product = "";
	String username = "";
	String userphone = "";
	String senderid = "";
	String roomid = "";
	String productid = "";

	ResponseHandler responseHandler = new ResponseHandler();
	ChatResponseHandler chatResponseHandler = new ChatResponseHandler();
	ChatHistoryResponseHandler chatHistoryResponseHandler = new ChatHistoryResponseHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_chat_view);
		this.chatview = (LinearLayout) this.findViewById(R.id.chat_view);
		this.txtComment = (EditText) this.findViewById(R.id.txt_comment);
		this.btnSend = (Button) this.findViewById(R.id.btn_send);
		this.scrollview = (ScrollView) this.findViewById(R.id.scrollview1);
		this.btnSend.setOnClickListener(this);
		product = this.getIntent().getStringExtra("product");
		username = this.getIntent().getStringExtra("username");
		userphone = this.getIntent().getStringExtra("userphone");
		senderid = this.getIntent().getStringExtra("senderid");
		roomid = this.getIntent().getStringExtra("roomid");
		productid = this.getIntent().getStringExtra("productid");

		this.setInfoIcon(Util.getDrawable(R.drawable.icon_chat));
		this.setInfoTitle(product);
		this.setInfoSubTitle(username + " (" + userphone + ")");
		this.setTitle("行业应用在线答复");
		// Polling starts only from the history handler, and only when the response contains a DATA
		// array.
		this.loadChat();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 1, item id 1, order 1; onOptionsItemSelected matches item id 1.
		menu.addSubMenu(1, 1, 1, "拨打客户电话").setIcon(
				android.R.drawable.ic_menu_call);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			PhoneUtil.callPhone(ICTChatAct.this, userphone);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The poll in flight is not cancelled; its handler simply will not start another.
		this.chatloop = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.chatloop = true;
		if (this.loopend) {
			this.requestChatQuestion(1);
		}
	}

	/**
	 * 读取聊天记录
	 */
	public void loadChat() {
		HttpConnect conn = this.buildConnect("listICTChatLog.do",
				this.chatHistoryResponseHandler);
		conn.addParams("roomid", this.roomid);
		conn.start();
	}

	/**
	 * 提交回复
	 */
	public void onClick(View v) {
		String txt = this.txtComment.getText().toString();
		// Only an empty string is ignored; whitespace-only text is still sent.
		if (txt.length() == 0) {
			return;
		}

		// The URL is the industryUrl string resource plus the action name, not built through
		// buildConnect.
		HttpConnect conn = new HttpConnect(
				Util.getString(Util.getResourceId("string", "industryUrl")) + "saveManagerResponse.do",
				responseHandler);
		conn.addParams("content", txt);
		conn.addParams("user", this.getCommonApplication().getAttributeString(
				"user", ""));
		conn.addParams("feedbackid", this.senderid);
		conn.addParams("productid", this.productid);

		conn.start();
		// Saved so that ResponseHandler can echo the reply once the server confirms it.
		this.lastComment = txt;

		this.showProgressDialog(null, "正在提交回复,请稍后...");
		// The input box is cleared right away, so after a failed submit the text survives only in
		// lastComment.
		this.txtComment.setText("");
	}

	/**
	 * 
	 * @param source
	 *            聊天信息的来源，1-本方回复，其他-客户
	 */
	public void addChat(int source, int type, String info) {
		TextView view = new TextView(this);
		view.setText(info);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.TOP);
		view.setPadding(5, 5, 5, 5);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams lineparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Source 1 gives a left bubble with a 100-pixel right margin. Any other value wraps a
		// yellow bubble in a horizontal row aligned right with a 100-pixel left margin.
		switch (source) {
		case 1: {
			view.setBackgroundResource(R.drawable.popo_left_s);
			param.setMargins(2, 10, 100, 10);
			param.gravity = Gravity.LEFT;
			view.setLayoutParams(param);
			this.chatview.addView(view);
			break;
		}

		default: {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			view.setBackgroundResource(R.drawable.popo_right_s_yellow);
			lineparam.setMargins(100, 10, 2, 10);
			view.setLayoutParams(param);
			layout.addView(view);
			lineparam.gravity = Gravity.RIGHT;
			layout.setLayoutParams(lineparam);
			this.chatview.addView(layout);
		}
		}

		// Posted so the scroll runs after the new view is laid out; scrolling at once would stop
		// at the old bottom.
		this.scrollview.post(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/**
	 * 获取咨询信息
	 */
	public void requestChatQuestion(long heartbeattime) {
		HttpConnect conn = new HttpConnect(
				Util.getString(Util.getResourceId("string", "industryUrl")) + "getIndustryInfoQuestion.do",
				this.chatResponseHandler);
		// Keep-Alive is set because the server may hold this request open until a new message
		// arrives.
		conn.setConnectionMode("Keep-Alive");
		conn.addParams("feedbackid", this.senderid);
		// The server uses this to return only messages after the newest one shown.
		conn.addParams("lasttimestamp", this.lastTimestamp);
		conn.start();
		this.loopend = false;
	}

	/**
	 * 读取聊天记录
	 * 
	 */
	class ChatHistoryResponseHandler extends HttpResponseJSONHandler {

		@Override
		protected void onJSONParseError(String string) {
			Util.showToastLong("未能读取聊天记录");
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			try {
				JSONArray list = obj.optJSONArray("DATA");
				long heartbeat = obj.optLong("HB", 60000);
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject chat = list.getJSONObject(i);
						String info = chat.optString("CONTENT", "");
						String time = chat.optString("TIME", "");
						// A missing TYPE defaults to 1, which shows as a right-side customer
						// bubble (source 10000); other types show on the left.
						int type = chat.optInt("TYPE", 1);
						if (type==1) {
							ICTChatAct.this.addChat(10000,type, info);
						} else {
							ICTChatAct.this.addChat(1, type, info);
						}							
						// Updated after every entry, so it ends at the last entry's time. An
						// exception in any entry skips the rest of the entries and the poll start.
						ICTChatAct.this.lastTimestamp = DateUtil
								.parseDateTime(time).getTime();
					}
					ICTChatAct.this.loopend = true;
					// Starts the first poll, which immediately sets loopend back to false.
					ICTChatAct.this.requestChatQuestion(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showToastLong("未能读取聊天记录,请检查网络");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("未能读取聊天记录,请检查网络");

		}

	}

	/**
	 * 获取新的咨询信息
	 * 
	 */
	class ChatResponseHandler extends HttpResponseJSONHandler {

		@Override
		protected void onJSONParseError(String string) {
			// An unparsable poll reply is followed at once by another poll while in the
			// foreground.
			if (ICTChatAct.this.chatloop) {
				ICTChatAct.this.requestChatQuestion(1);
			}
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			JSONObject chat = obj.optJSONObject("CHAT");
			// HB defaults to 60000 when the reply does not include it.
			long heartbeat = obj.optLong("HB", 60000);
			if (chat != null) {
				String info = chat.optString("content", "");
				int type = chat.optInt("type", 1);
				long timestamp = chat.optLong("timestamp", -1);
				// A missing timestamp gives -1, which never exceeds lastTimestamp (at least -1),
				// so the message is dropped; for example, a timestamp of 1000 when lastTimestamp
				// is 1000 is treated as already shown.
				if (info.length() > 0 && timestamp > ICTChatAct.this.lastTimestamp) {
					ICTChatAct.this.addChat(2, type, info);
					ICTChatAct.this.lastTimestamp = timestamp;
				}
			}
			if (ICTChatAct.this.chatloop) {
				ICTChatAct.this.requestChatQuestion(heartbeat);
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// A request error shows a dialog and does not re-poll; polling resumes only through
			// onResume.
			if (ICTChatAct.this.chatloop) {
				ICTChatAct.this.showAlertDialog("消息", "未能与聊天服务器连接,请检查网络");
			}
		}

		@Override
		protected void onResponse(Message msg) {
			ICTChatAct.this.loopend = true;
		}

	}

	/**
	 * 提交回复
	 * 
	 */
	class ResponseHandler extends HttpResponseJSONHandler {

		@Override
		protected void onJSONParseError(String string) {
			ICTChatAct.this.showAlertDialog("消息", "未能成功提交答复,请联系管理员");
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			// Only the exact string "OK" counts as success; a missing STATUS compares as empty.
			if (obj.optString("STATUS", "").equals("OK")) {
				// The confirmed reply appears as a left-side bubble (source 1).
				ICTChatAct.this.addChat(1, 1, ICTChatAct.this.lastComment);
			} else {
				ICTChatAct.this.showAlertDialog("消息", "未能成功提交答复,请联系管理员");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			ICTChatAct.this.showAlertDialog("消息", "未能成功提交答复,请检查网络");
		}

		@Override
		protected void onResponse(Message msg) {
			// Runs for every outcome, dismissing the dialog shown in onClick.
			ICTChatAct.this.dismissProgressDialog();
		}

	}
}
