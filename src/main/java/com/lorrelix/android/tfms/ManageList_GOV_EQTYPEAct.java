/*
 * Searches equipment by model: the screen relabels its shared list layout with "设备型号:" and
 * prefills the text box. The search button sends the typed text to listAreaCustomer.do, and
 * ResponseHandler parses the reply into ls and shows the names through CusListAdapter. Rows show
 * only the name: the phone text and call button are hidden. Errors appear only as debug toasts.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

//包区信息之———设备型号查询
public class ManageList_GOV_EQTYPEAct extends BaseActivity{		
	protected ListView manageList;
	public EditText editSearch;
	public TextView text;
	public Button searchBtn;
	public ManageList_ZWAct act;
	public List<AreaCustomers> ls;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.govmanage_list_view);
		
		
		manageList = (ListView) findViewById(R.id.govmanage_list);
		editSearch = (EditText) findViewById(R.id.govmanage_edit_search);
		searchBtn = (Button) findViewById(R.id.govmanage_btn_search);
		text = (TextView) findViewById(R.id.govmanage_sc_title);
		// The same govmanage_list_view layout serves other queries, so the label is set here.
		text.setText("设备型号:");
		// The box starts with a model string so a search can be sent without typing.
		editSearch.setText("CISCO ASA5505");
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});		
	}	
	
	
	/**
	 * An empty sType, the typed text as sStation, and searchType "eqtype" picking this
	 * query on the shared listAreaCustomer.do endpoint.
	 */
	public void searchData() {
		HttpConnect conn = buildConnect("listAreaCustomer.do",new ResponseHandler());
		conn.addParams("sType", "");
		conn.addParams("sStation",editSearch.getText().toString());
		conn.addParams("searchType","eqtype");
		
		Util.showDebugToast(conn.getRequestInfo());
		// Unlike the other lists, no progress dialog is shown, so the handler has none to dismiss.
		conn.start();
		
	}	
	

	class CusListAdapter extends BaseCustomListAdapter {
		public CusListAdapter(Context context, List list, int viewid) {
			super(context, list, viewid);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = LayoutInflater.from(context).inflate(viewid, null);
			TextView name = (TextView)view.findViewById(R.id.govmanage_list_name);
			final TextView mtel = (TextView)view.findViewById(R.id.govmanage_list_tel);
			final Button btn = (Button)view.findViewById(R.id.govmanage_list_btn);
			//设备名称
			name.setText(((AreaCustomers) getItem(position)).getCusName());
			// INVISIBLE hides the phone text and button but keeps their space, so rows keep the
			// layout's shape.
			mtel.setVisibility(View.INVISIBLE);
			//拨打电话按钮
			btn.setVisibility(View.INVISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The number is read from mtel when the button is clicked, not when the row is
					// built.
					String tel = mtel.getText().toString();
					Uri uri = Uri.parse("tel:"+tel);
					Intent it=new Intent(Intent.ACTION_CALL,uri); 
					startActivity(it); 
				}
			});
			
			return view;
		}
	}
	class ResponseHandler extends HttpResponseStringHandler {
		
		@Override
		protected void onHttpStringArrive(String data) {
			try {					
				// ls is replaced on each reply, and no item-click listener is set, so rows open
				// nothing.
				ls = JSONObjectParser.parseAreaCustomerList(data);
				CusListAdapter adapter = new CusListAdapter(getApplicationContext(),ls, R.layout.govmanage_list_item);				
				manageList.setAdapter(adapter);				
				
			} catch (Exception e) {
				Log.e("ManageListAct", "失败", e);
				// Both failure paths use showDebugToast, while the other list screens use
				// showToastLong.
				Util.showDebugToast("查询包区信息失败！");
			}

		}
		
		@Override
		public void onHttpRequestError(int code, String info) {
			Util.showDebugToast("查询包区信息失败！");
		}
		
	}
	
}
