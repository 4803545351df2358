/*
 * Searches topology nodes page by page and lists them; tapping a row opens TopoAct at that node.
 * queryData sends the page number, the name typed in the search box and a fixed type to
 * listTopoMenu.do. ResponseHandler replaces pagebean with the parsed page, rebuilds the adapter
 * and writes a page summary into txtInfo. Both onCreate and the search button load page 1.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class TopoNodeMenuListAct extends BaseSwitchPageListActivity<Node> implements AdapterView.OnItemClickListener  {
	Button btnSearch;
	EditText txtNodeName; 
	/**
	 * One handler serves every request, so replies from overlapping queries all write into the
	 * same pagebean and list.
	 */
	private  ResponseHandler handler = new ResponseHandler();
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		 
		this.setContentView(R.layout.topo_nodemenu_list_switch_view);

		txtNodeName = (EditText) findViewById(R.id.edit_text);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				queryData(1);
			}
		});
		this.setTitle("网络拓扑节点查询");
		queryData(1); 
	}
	
	/**
	 * The name filter is read when the call is made, so an empty box sends an empty name; txtInfo
	 * shows a loading message until the handler overwrites it.
	 */
	@Override
	public void queryData(int page) {   
		HttpConnect conn = this.buildConnect("listTopoMenu.do", handler);
		conn.addParams("page", page);
		conn.addParams("name", txtNodeName.getText().toString());
		conn.addParams("type", "epon");
		conn.start();
		txtInfo.setText("正在加载....."); 
	} 
	
	class ResponseHandler extends HttpResponseHandler{ 
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				pagebean =  JSONObjectParser.parseNodeList(new String(data));
				// The adapter is built on the new pagebean, so list rows and onItemClick positions
				// refer to the same page.
				NodeListAdapter adapter = new  NodeListAdapter( getApplicationContext(), pagebean,
						R.layout.common_list_item);
				setCurrentListViewAdapter(adapter); 
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "+ pagebean.getTotalPage() +" 页 ,共 " 
						+ pagebean.getTotalRow() + "个设备 ");
			} catch (Exception e) {
				// On a parse failure the old page and adapter stay.
				Log.e("", "转换失败", e);
				txtInfo.setText("数据解析失败");
			} 
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code+" "+info);
			txtInfo.setText("加载失败: "+code+" "+info);
			
		}
	 }  
	
	class NodeListAdapter extends CommonListAdapter<Node> { 
		public NodeListAdapter(Context context, List<Node> list , int viewid) {
			super(context, list,viewid);
		}
 
		@Override
		public Drawable createIcon(Node t) {
			return Util.getDrawable("icon_node_0");
		}

		@Override
		public CharSequence createName(Node t) {
			return t.getName();
		}

		@Override
		public CharSequence createInfo(Node t) {
			return t.getIp();
		}
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes only the current page, because pagebean holds one page. The child
		// TopoAct gets sourcetype 10047 and this node as nodeid, and its parentid stays at the
		// default 0.
		Node node  = pagebean.get(position);
		Intent intent = new Intent();
		intent.setClass(this, TopoAct.class);
		intent.putExtra("parentname",node.getName());
		intent.putExtra("nodeid", node.getId());
		intent.putExtra("sourcetype", 10047);// resourtype 10047对应 epon的olt
		startActivity(intent); 
	}
}
