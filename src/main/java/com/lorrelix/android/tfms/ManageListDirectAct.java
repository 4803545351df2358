/*
 * Shows the staff assigned to one node, which the calling screen passes in the "nodeid" and
 * "nodename" extras. onCreate reads those extras, sets the title and runs the query at once; there
 * is no search input. ResponseHandler parses the reply into areaCustomerList, shows it through
 * CusListAdapter and then registers the row click, which offers to dial the chosen person. The
 * progress dialog opened by searchData is closed in the handler's onResponse.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

//人员列表展示，按节点显示人员信息列表
public class ManageListDirectAct extends BaseActivity implements AdapterView.OnItemClickListener  {
	protected ListView manageList;	
	/**
	 * This stays -1 when the extra is absent, and that value is then sent to the server unchanged.
	 */
	long nodeid = -1;       //查询参数--节点id
	String nodename = "";   //查询参数--节点名称
	public List<AreaCustomers> areaCustomerList;	//人员信息bean（请求返回的人员信息）
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage_list_direct_view);
		manageList = (ListView) findViewById(R.id.common_list_main);
		//获取前一个界面传递来的参数（节点id、名称）
		nodeid = getIntent().getLongExtra("nodeid", nodeid);
		nodename = getIntent().getStringExtra("nodename");
		// The title is changed only when a name was passed; otherwise the layout's default title
		// stays.
		if(nodename != null){
			setTitle(nodename);
		}
		// The query runs straight from onCreate, so the list loads without any user action.
		searchData();
	}
	//查询人员信息
	public void searchData() {
		HttpConnect conn = buildConnect("listAreaCustomer.do",new ResponseHandler());
		conn.addParams("nodeid", nodeid);
		// "sbwh_node" selects the per-node query on the shared listAreaCustomer.do endpoint.
		conn.addParams("searchType","sbwh_node");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		showProgressDialog("查询人员信息中", "请等待...");
	}
	/**搜索结果的人员信息列表的点击事件*/
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
			final AreaCustomers c = areaCustomerList.get(index);
			// The dialog offers a single action, so which is 0 when an item is picked and the call
			// branch runs.
			String[] items = {"拨打电话"};
			new AlertDialog.Builder(this).setTitle("选择操作").setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						String tel = c.getCusTel();
						Uri uri = Uri.parse("tel:"+tel);
						Intent it=new Intent(Intent.ACTION_CALL,uri); 
						startActivity(it); 
						break;
					case 1:		
						Intent t = new Intent();
						t.setClass(ManageListDirectAct.this, SiteExpandListAct.class);
						t.putExtra("custom_user", c.getCusTel());
						startActivity(t);
						break;
					}
				}
			}).create().show();
	}

	/**人员列表的适配器*/
	class CusListAdapter extends BaseCustomListAdapter {
		public CusListAdapter(Context context, List list, int viewid) {
			super(context, list, viewid);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated every time, and the recycled view is not reused.
			view = LayoutInflater.from(context).inflate(viewid, null);
			TextView role = (TextView)view.findViewById(R.id.role);//标题文字（人员信息）
			TextView itemName = (TextView) view.findViewById(R.id.item_name);//人员姓名
			TextView itemInfo = (TextView) view.findViewById(R.id.item_info);//人员电话
			Button btnTel = (Button) view.findViewById(R.id.areacus_tel);//拨打电话按钮
			TextView depInfo = (TextView) view.findViewById(R.id.item_depInfo);//人员职责
			role.setText("人员信息: ");
			//人员姓名
			itemName.setText(((AreaCustomers) getItem(position)).getCusName());
			//人员电话
			itemInfo.setText(((AreaCustomers) getItem(position)).getCusTel());
			//人员职责
			depInfo.setText(((AreaCustomers) getItem(position)).getCusType());
			//拨打电话按钮
			btnTel.setBackgroundResource(R.drawable.tel);
			// A non-focusable button lets the row itself receive the clicks that reach
			// onItemClick.
			btnTel.setFocusable(false);
			return view;
		}
	}
	//人员查询结果的处理
	class ResponseHandler extends HttpResponseStringHandler {
		
		@Override
		protected void onHttpStringArrive(String data) {
			try {					
				// If parsing throws, the previous list and adapter are kept.
				areaCustomerList = JSONObjectParser.parseAreaCustomerList(data);
				CusListAdapter adapter = new CusListAdapter(getApplicationContext(),
						areaCustomerList, R.layout.manage_list_item);
				
				manageList.setAdapter(adapter);
				// The listener is set only after areaCustomerList is filled, so clicks never index
				// a null list.
				manageList.setOnItemClickListener(ManageListDirectAct.this);
				// An empty result still replaces the adapter, which clears the old rows, and shows
				// a toast.
				if(areaCustomerList.size() == 0){
					Util.showToastLong("未查到相关人员信息！");
				}
			} catch (Exception e) {
				// Errors are logged under the tag "ManageListAct", so a filter on that tag shows
				// both activities.
				Log.e("ManageListAct", "失败", e);
				Util.showToastLong("查询包区信息失败！");
			}

		}
		
		@Override
		public void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询包区信息失败！请检查网络");
		}
		@Override
		protected void onResponse(Message msg) {
			// The progress dialog is closed first, then the base class handles the message.
			dismissProgressDialog();
			super.onResponse(msg);
		}
	}

}
