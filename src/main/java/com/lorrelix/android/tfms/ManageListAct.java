/*
 * Lets the user search maintenance staff either by a site picked from a server-loaded spinner or
 * by a typed name, then call a person or open their bound devices. onCreate wires the views and
 * sets up the search-type spinner, which toggles between site and name mode, then requests the
 * site list. The search button sends the current mode and its value to listAreaCustomer.do.
 * ResponseHandler stores the parsed list in areaCustomerList, shows it through CusListAdapter and
 * only then registers onItemClick, which reads that same list by row index. Both response handlers
 * close the progress dialog before passing the message to their base class.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//运维人员列表展示类，用于查看人员绑定设备，以及拨打人员电话
public class ManageListAct extends BaseActivity implements AdapterView.OnItemClickListener  {
	protected ListView manageList;					//列表组件
	public Button searchBtn;
	public Spinner spinSite;	//站点下拉框
	public Spinner searchType;	//查询类型（站点or姓名）
	public EditText editSearch;
	public ManageListAct act;
	public List<AreaCustomers> areaCustomerList;	//人员信息bean（请求返回的人员信息）
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage_list_sbwh_view);
		manageList = (ListView) findViewById(R.id.common_list_main);
		searchType = (Spinner) findViewById(R.id.s_type);
		spinSite = (Spinner) findViewById(R.id.spin_site);
		editSearch = (EditText) findViewById(R.id.edit_search);
		searchBtn = (Button) findViewById(R.id.btn_search);
		// initSpinner's selection listener touches spinSite and editSearch, so the lookups above
		// must come first.
		initSpinner();
		act = this;
		searchType.setPadding(5, 0, 0, 0);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});
		// spinSite stays empty until SiteDataResponseHandler fills it, so a site-mode search sent
		// before then carries whatever spinSite currently selects.
		loadSiteData();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	//查询人员信息
	public void searchData() {
		HttpConnect conn = buildConnect("listAreaCustomer.do",new ResponseHandler());
		// The position is sent unchanged as "type": 0 means search by site name (value from
		// spinSite), 1 means search by person name (value from editSearch).
		int type = searchType.getSelectedItemPosition();
		conn.addParams("type", type);
		if(type == 0){
			// The selected item is one of the NAME strings put into the spinner by
			// SiteDataResponseHandler.
			conn.addParams("name", spinSite.getSelectedItem());
		}else{
			conn.addParams("name", editSearch.getText().toString());
		}
		// "sbwh" tells the shared listAreaCustomer.do endpoint which query this is;
		// ManageListDirectAct sends "sbwh_node" to the same endpoint.
		conn.addParams("searchType","sbwh");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// The dialog is closed in ResponseHandler.onResponse.
		showProgressDialog("查询人员信息中", "请等待...");
	}
	//加载站点列表
	public void loadSiteData(){
		HttpConnect conn = buildConnect("listAreaSite.do", new SiteDataResponseHandler());
		conn.addParams("searchType","sbwh");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		showProgressDialog("加载站点列表中", "请等待...");
	}
	private void initSpinner(){
		// The order matters: index 0 selects site mode both in the listener below and in
		// searchData's type check.
		String value[] = {"站点名称","人员姓名"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchType.setAdapter(adapter);
		searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int index, long id) {
				// Only one input is visible at a time, and GONE frees the hidden one's space in
				// the layout.
				if(index == 0){
					spinSite.setVisibility(View.VISIBLE);
					editSearch.setVisibility(View.GONE);
				}else{
					spinSite.setVisibility(View.GONE);
					editSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	/**搜索结果的人员信息列表的点击事件*/
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
			// The index maps straight into areaCustomerList because the adapter was built from
			// that same list; each new result replaces both together.
			final AreaCustomers c = areaCustomerList.get(index);
			String[] items = {"拨打电话","查看绑定设备列表"};
			new AlertDialog.Builder(this).setTitle("选择操作").setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into items: 0 dials the person, 1 opens SiteExpandListAct
					// for them.
					switch(which){
					case 0:
						String tel = c.getCusTel();
						Uri uri = Uri.parse("tel:"+tel);
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent it=new Intent(Intent.ACTION_CALL,uri); 
						startActivity(it); 
						break;
					case 1:		
						Intent t = new Intent();
						t.setClass(ManageListAct.this, SiteExpandListAct.class);
						// The phone number, not a name or id, is what is passed under the
						// "custom_user" key.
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
			// A new row is inflated on every call, and the recycled view passed in is ignored.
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
			// Making the button non-focusable keeps ListView item clicks reaching the row, which
			// is what triggers onItemClick.
			btnTel.setFocusable(false);
			return view;
		}
	}
	//人员查询结果的处理
	class ResponseHandler extends HttpResponseStringHandler {
		
		@Override
		protected void onHttpStringArrive(String data) {
			try {					
				// If parsing throws, the catch below leaves the previous list and adapter in
				// place.
				areaCustomerList = JSONObjectParser.parseAreaCustomerList(data);
				CusListAdapter adapter = new CusListAdapter(getApplicationContext(),
						areaCustomerList, R.layout.manage_list_item);
				
				manageList.setAdapter(adapter);
				// The click listener is set only once a list exists, so onItemClick never reads
				// areaCustomerList while it is still null.
				manageList.setOnItemClickListener(ManageListAct.this);
				// An empty result still installs an empty adapter, which clears the old rows, and
				// adds a toast.
				if(areaCustomerList.size() == 0){
					Util.showToastLong("未查到相关人员信息！");
				}
			} catch (Exception e) {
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
			// The dialog is dismissed before the base handler processes the message.
			dismissProgressDialog();
			super.onResponse(msg);
		}
	}
	class SiteDataResponseHandler extends HttpResponseHandler{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				// The body must be a JSON object with a "DATA" array. Each element's "NAME"
				// becomes a spinner entry, for example {"DATA":[{"NAME":"A"},{"NAME":"B"}]} gives
				// ["A","B"]. optString yields "" when NAME is missing.
				JSONObject js = new JSONObject(new String(data));
				JSONArray arr = js.getJSONArray("DATA");
				List<String> namelist = new ArrayList<String>();
				for(int i=0;i<arr.length();i++){
					namelist.add(arr.getJSONObject(i).optString("NAME"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ManageListAct.this,
						android.R.layout.simple_spinner_item, namelist);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// A fresh adapter resets the selection to its first entry.
				spinSite.setAdapter(adapter);

			}catch(Exception e) {
				// Any parse failure leaves the spinner's previous adapter untouched.
				Util.showToastLong("查询站点信息失败！");
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询包区信息失败！请检查网络");
		}
		@Override
		protected void onResponse(Message msg) {
			// This closes the dialog opened by loadSiteData.
			dismissProgressDialog();
			super.onResponse(msg);
		}
		
	}

}
