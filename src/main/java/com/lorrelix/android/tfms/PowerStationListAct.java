/*
 * Searchable, paged list of machine rooms with power and environment monitoring. queryData posts
 * the page and the name filter to listPowerStation.do. ResponseHandler swaps in the parsed page
 * and a new adapter, and a tapped row opens the signal view for that node.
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

public class PowerStationListAct extends BaseSwitchPageListActivity<Node> implements
		AdapterView.OnItemClickListener {

	private ResponseHandler handler = new ResponseHandler();
	EditText txtSiteName;
	Button btnSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.powerstation_list_switch_view);
		txtSiteName = (EditText)this.findViewById(R.id.edit_text);
		btnSearch = (Button)this.findViewById(R.id.btn_search);
		// A new search always restarts at page 1, using the current text in the name field.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryData(1);
			}
		});
		setTitle("动力环境在线查询");
		// The first load runs with the name field as it is when the view is created.
		queryData(1);
	}
	
	
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listPowerStation.do",handler);
		conn.addParams("page", page);
		// The name filter is sent untrimmed, so leading or trailing spaces reach the server.
		conn.addParams("name", txtSiteName.getText().toString());
		conn.start();
		txtInfo.setText("正在加载.....");
	}


	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// The whole Node goes under "dataobj", and its name and id are also sent as separate
		// extras.
		Node n = pagebean.get(index);
		Intent i = new Intent();
		i.setClass(this, PowerStationSignalContentViewAct.class);
		i.putExtra("nodename", n.getName());
		i.putExtra("nodeid", n.getId());
		i.putExtra("dataobj", n);
		startActivity(i);
	}
	
	
	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// On a parse error the catch shows a generic failure, and the adapter is not
				// replaced.
				pagebean = JSONObjectParser.parseNodeList(new String(data));
				
				NodeListAdapter adp = new NodeListAdapter(getApplicationContext(),pagebean,R.layout.common_list_item );
				
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 "+pagebean.getCurrentPage()+" 页/共 "+pagebean.getTotalPage()+" 页 ,共 " + pagebean.getTotalRow()+"个机房 ");
			}
			catch(Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("数据解析失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			// Failures print the code and message and show them in the status line.
			System.out.println(code+" "+info);
			txtInfo.setText("加载失败: "+code+" "+info);
		}
	}
	
	class NodeListAdapter extends CommonListAdapter<Node> {
		public NodeListAdapter(Context context,List<Node> list , int viewid) {
			super(context,list,viewid);
		}
		@Override
		public Drawable createIcon(Node data) {
			// The icon is chosen by alarm level; for example, level 2 loads "icon_jiudian_2".
			return Util.getDrawable("icon_jiudian_"+data.getAlarmLevel());
		}
		@Override
		public CharSequence createInfo(Node data) {
			return data.getExtraInfo();
		}
		@Override
		public CharSequence createName(Node data) {
			return data.getName();
		}
	}
}
