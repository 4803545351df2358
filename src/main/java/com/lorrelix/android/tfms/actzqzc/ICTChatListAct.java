/*
 * Fetches a list of chat sessions from the server, shows them, and opens ICTChatAct for the one
 * tapped. onCreate binds the views and calls queryData at once, and the refresh button calls it
 * again. queryData empties chatinfoList and starts a request whose reply goes to
 * ListResponseHandler. That handler appends the DATA entries to the list and wraps it in a
 * ChatListAdapter. onItemClick then reads the tapped entry from the same list by position.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.tfms.BaseActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICTChatListAct extends BaseActivity implements AdapterView.OnItemClickListener{

	ListView mainList;
	TextView txtInfo;
	Button btnRefresh;
	
	/**
	 * Filled by ListResponseHandler, shown through ChatListAdapter, read by onItemClick and
	 * cleared by queryData.
	 */
	List<JSONObject> chatinfoList = new ArrayList<JSONObject>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ict_chat_list_view);
		mainList = (ListView)findViewById(R.id.common_list_main);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		btnRefresh=(Button)findViewById(R.id.btn_refresh);
		mainList.setOnItemClickListener(this);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryData();
			}
		});
		queryData();
	}

	private void queryData() {
		//查询会话信息列表
		mainList.setAdapter(null);
		chatinfoList.clear();
		HttpConnect conn = buildConnect("listICTChat.do",new ListResponseHandler());
		conn.start();
		// Closed again in ListResponseHandler.onResponse.
		showProgressDialog_Loading();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		//点进每一条会话进入聊天窗口
		String product = chatinfoList.get(index).optString("PRODUCT_NAME");
		String senderid = chatinfoList.get(index).optString("SENDER_ID");
		String roomid = chatinfoList.get(index).optString("ROOM_ID");
		String productid = chatinfoList.get(index).optString("PRODUCT_ID");
		String username= chatinfoList.get(index).optString("CUSTOM_NAME");
		String userphone = chatinfoList.get(index).optString("CUSTOM_PHONE");
		Intent intent = new Intent(this,ICTChatAct.class);
		intent.putExtra("product", product);
		intent.putExtra("username", username);
		intent.putExtra("userphone", userphone);
		intent.putExtra("senderid", senderid);
		intent.putExtra("roomid", roomid);
		intent.putExtra("productid", productid);
		startActivity(intent);
	}
	
	//ListView适配器
	class ChatListAdapter extends CommonListAdapter<JSONObject>{

		public ChatListAdapter(Context context, List<JSONObject> list,
				int viewId) {
			super(context, list, viewId);
		}

		//创建会话内容
		@Override
		public CharSequence createInfo(JSONObject item) {
			// Puts the message text above its send time, so CONTENT "ok" with SEND_TIME_STR
			// "10:05" gives "ok\n10:05".
			String time = item.optString("SEND_TIME_STR");
			String content = item.optString("CONTENT");
			return content+"\n"+time;
		}

		//创建会话名称
		@Override
		public CharSequence createName(JSONObject item) {
			// Puts the customer name and phone on one line and the product below it, so "A", "123"
			// and "P" give "A (123)\n(P)".
			String product = item.optString("PRODUCT_NAME");
			String username = item.optString("CUSTOM_NAME");
			String userphone = item.optString("CUSTOM_PHONE");
			return username+" ("+userphone+")\n(" +product+")";
		}

		//创建会话图标
		@Override
		public Drawable createIcon(JSONObject item) {
			return Util.getDrawable(R.drawable.icon_question);
		}
		
	}
	
	class ListResponseHandler extends HttpResponseJSONHandler{
		@Override
		protected void onJSONParseError(String info) {
			txtInfo.setText("查询聊天信息失败");
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			try {
				// A missing DATA array or a non-object entry throws JSONException into the catch
				// below. Entries appended before the bad one stay in chatinfoList, but no adapter
				// is set.
				JSONArray data = obj.getJSONArray("DATA");
				for(int j=0;j<data.length();j++){
					chatinfoList.add(data.getJSONObject(j));
				}
				// Counts after appending, so a DATA array of 3 objects shows 3.
				txtInfo.setText("共 "+chatinfoList.size()+" 个未答复会话");
				ChatListAdapter adp = new ChatListAdapter(ICTChatListAct.this,chatinfoList,R.layout.common_list_item);
				mainList.setAdapter(adp);
			} catch (JSONException e) {
				e.printStackTrace();
				txtInfo.setText("查询会话失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("无法取得数据,请检查网络");
		}

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}
	}
}
