/*
 * Shows the details of one node, identified by its oltid, ifindex and onuindex intent extras. The
 * header icon and the title are set before getEponNodeInfo.do is requested. The reply is parsed as
 * JSON and handed to the base class's initContent.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点内容显示
 */
public class EponNodeContentViewAct extends BaseMapContentViewActivity{

	Node node;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryData();
	}

	/** 查询节点数据  */
	private void queryData(){
		
		// Missing extras are sent as -1, and a missing nodename gives a null title.
		long oltid = getIntent().getLongExtra("oltid", -1);
		long ifindex = getIntent().getLongExtra("ifindex", -1);
		long onuindex = getIntent().getLongExtra("onuindex", -1);
		String name = getIntent().getStringExtra("nodename");
		
		setInfoIcon(Util.getDrawable(R.drawable.icon_node_0));
		setInfoTitle(name);
		
		HttpConnect conn = buildConnect("getEponNodeInfo.do", new ResponseListener());
			conn.addParams("oltid", oltid);
			conn.addParams("ifindex", ifindex);
			conn.addParams("onuindex", onuindex);
		conn.start();
	}
	
	/** 查询回应监听  */
	class ResponseListener extends HttpResponseHandler{
		
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Malformed JSON is only printed, so no content is filled in and the user sees no
				// message.
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询信息失败！请检查网络");
		}
		
	};
	
}
