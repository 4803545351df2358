/*
 * Lists network elements page by page from listNode.do, filtered by station, area, site and a
 * searched name. queryData sends the current filter fields, and the shared ResponseHandler parses
 * the reply into pagebean and installs a NodeListAdapter. Item clicks either change the filters
 * and reload page 1, or open a dialog of detail screens.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;

import java.util.List;

public class NodeListAct extends BaseSwitchPageListActivity<Node> {
	
	private ResponseHandler handler = new ResponseHandler();
	
	/**
	 * Never changed here, so every request sends parentid 1.
	 */
	private int parentid = 1;
	private long stationid = -1;// 指定场馆搜索
	private String stationname = "";
	private long areaid = -1;// 指定局向搜索
	private long siteid = -1;// 指定站点搜索
	String custom_user = "";
	private String nodeName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.node_list_view);
		
		// getLongExtra returns -1 when an extra is absent, which matches the field defaults.
		siteid = getIntent().getLongExtra("siteid", -1);
		stationid = getIntent().getLongExtra("stationid", -1);
		stationname = getIntent().getStringExtra("stationname");
		custom_user = getIntent().getStringExtra("custom_user");
		if(stationname != null)
			setTitle("场馆名称:" + stationname);
		String sitename = getIntent().getStringExtra("sitename");
		// If both names are passed, this title wins over the station title because it is set last.
		if(sitename != null)
			setTitle("机房名称:" + sitename);
		
		Button btnSearch = (Button)findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText txtEdit = (EditText)findViewById(R.id.txt_edit);
				nodeName = txtEdit.getText().toString();
				// A new search always restarts at page 1, with the typed text as the name filter.
				queryData(1);
			}
		});
		
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listNode.do", handler);
		conn.addParams("page", page);
		conn.addParams("parentid", parentid);
		conn.addParams("stationid", stationid);
		conn.addParams("areaid", areaid);
		conn.addParams("siteid", siteid);
		conn.addParams("areaflag", 1);
		conn.addParams("nodename", nodeName);
		// getStringExtra yields null for a missing extra, so custom_user is sent only when the
		// intent supplied it.
		if(custom_user != null){
			conn.addParams("custom_user", custom_user);
		}
		conn.start();
		txtInfo.setText("正在加载.....");
	}
		
	class NodeListAdapter extends CommonListAdapter<Node>
	{
		public NodeListAdapter(Context context, List<Node> list, int viewid) {
			super(context, list, viewid);
		}

		public Drawable createIcon(Node node) {
			return ImageSwitcher.getNodeIcon(node);
		}
		public CharSequence createInfo(Node node) {
			// An alarm level L and extra info E render as "L <E>".
			return node.getAlarmLevelStrCN() + " <" + node.getExtraInfo() + ">";
		}
		public CharSequence createName(Node node) {
			return node.getName();
		}
	}

	class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// new String(data) decodes the bytes with the platform default charset.
				pagebean = JSONObjectParser.parseNodeList(new String(data));
				
				NodeListAdapter adp = 
					new NodeListAdapter(getApplicationContext(), pagebean, R.layout.common_list_item);
				
				setCurrentListViewAdapter(adp);
				// For example, page 2 of 5 with 93 rows shows "第 2 页/共 5 页 ,共 93个设备 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 " + pagebean.getTotalPage()
						+ " 页 ,共 " + pagebean.getTotalRow() + "个设备 ");
			} catch (Exception e) {
				// On a parse failure the previous list stays.
				Log.e("", "转换失败", e);
				txtInfo.setText("数据解析失败");
			}
		}
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfo.setText("加载失败: " + code + " " + info);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// index is used directly as a position in pagebean, the list the current adapter was built
		// from.
		final Node n = pagebean.get(index);
		
		// Type 98 sets the area filter and clears the site filter; type 97 sets only the site
		// filter and keeps the area.
		if(n.getType() == 98){
			areaid = n.getId();
			siteid = -1;
			
			queryData(1);
		}else if(n.getType() == 97){
			siteid = n.getId();
			
			queryData(1);
		}else{
			// The dialog's which value is the position in this array, so cases 0 to 4 in the
			// switch must keep the same order as these labels.
			String items[] = {"查看节点属性","查看节点告警","查看板卡列表","查看端口列表","设备绑定人员信息"};
			
			new AlertDialog.Builder(this)
				.setTitle("设备名称: " + n.getName())
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						switch(which){
						case 0:
							i.setClass(NodeListAct.this, NodeContentViewAct.class);
							i.putExtra("nodename", n.getName());
							i.putExtra("nodeid", n.getId());
							// Only the attribute view receives the whole Node as "dataobj", so
							// Node must be a type putExtra accepts (Parcelable or Serializable);
							// the other screens get just the name and id.
							i.putExtra("dataobj", n);
							startActivity(i);
							break;
						case 1:
							i.setClass(NodeListAct.this, AlarmListAct.class);
							i.putExtra("nodename", n.getName());
							i.putExtra("nodeid", n.getId());
							startActivity(i);
							break;
						case 2:
							i.setClass(NodeListAct.this, SlotListAct.class);
							i.putExtra("nodename", n.getName());
							i.putExtra("nodeid", n.getId());
							startActivity(i);
							break;
						case 3:
							i.setClass(NodeListAct.this, PortListAct.class);
							i.putExtra("nodename", n.getName());
							i.putExtra("nodeid", n.getId());
							startActivity(i);
							break;
						case 4:
							i.setClass(NodeListAct.this, ManageListDirectAct.class);
							i.putExtra("nodename", n.getName());
							i.putExtra("nodeid", n.getId());
							startActivity(i);
							break;
						}
					}
				}).create().show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, id 1, order 1; onOptionsItemSelected matches id 1 to finish the activity.
		menu.add(0, 1, 1, "返回列表").setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case 1: finish(); break;
		}
		return true;
	}
}
