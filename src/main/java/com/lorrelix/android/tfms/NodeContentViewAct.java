/*
 * Shows one network element's details. It takes the Node passed in as the data object, sets the
 * header icon and title from it, and hands initContent a table with a section header and five
 * labelled rows: full name, IP, extra info, alarm level and alarm keywords.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.MapContentViewData;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.tfms.tool.ImageSwitcher;

/**
 * 网元内容明细
 */
public class NodeContentViewAct extends BaseMapContentViewActivity {
	
	Node node;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initData()
	{
		// The passed data object must be a Node, or this cast throws.
		node = (Node)getDataObject();
		setInfoIcon(ImageSwitcher.getNodeIcon(node));
		setInfoTitle(node.getName());
		
		MapContentViewData data = new MapContentViewData();
		data.addHeaderItem("网元信息", true);
		data.addItem("网元全称", node.getFullName());
		data.addItem("网元IP", node.getIp());
		data.addItem("附加信息", node.getExtraInfo());
		data.addItem("告警状态", node.getAlarmLevelStrCN());
		data.addItem("告警关键字", node.getAlarmContent());
		
		
		initContent(data);
	}

	class ResponseListener extends HttpResponseHandler
	{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			
		}
		
	}
}
