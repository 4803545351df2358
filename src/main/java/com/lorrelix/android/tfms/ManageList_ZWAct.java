/*
 * Lets the user search area customers by a chosen field and lists the matches, each row with a
 * button that dials the customer's phone. onCreate binds the list, spinner, edit box and search
 * button, fills the spinner and hooks the button to searchData. searchData sends the spinner
 * position as sType and the edit text as sStation to listAreaCustomer.do with a new
 * ResponseHandler. The handler parses the reply into ls and installs a CusListAdapter on
 * manageList. Failures only show a debug toast and leave the current list as it was.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class ManageList_ZWAct extends BaseActivity {

	protected ListView manageList;
	public ManageList_ZWAct act;
	public Spinner searchType;
	public EditText editSearch;
	public Button searchBtn;
	/**
	 * Holds the last parsed customer list; it is null until the first successful reply and is
	 * replaced on each later one.
	 */
	public List<AreaCustomers> ls;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_list_view);

		manageList = (ListView) findViewById(R.id.common_list_main);
		
		searchType = (Spinner) findViewById(R.id.s_type);
		editSearch = (EditText) findViewById(R.id.edit_search);
		searchBtn  = (Button) findViewById(R.id.btn_search);
		
		//测试数据
		editSearch.setText("12345678");
			
		// initSpinner runs after the views are found, because its listener writes to editSearch
		// and searchBtn.
		initSpinner();
		
		act = this;
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});
	}

	public void searchData() {
		
		// Each search builds a fresh handler, unlike the paged lists that share one.
		HttpConnect conn = buildConnect("listAreaCustomer.do",
				new ResponseHandler());
		// sType is the selected index as text, so the label order in initSpinner defines the
		// codes: 0 service number, 1 junction box, 2 junction area, 3 geographic location.
		String sType = String.valueOf(searchType.getSelectedItemPosition());
		// The search text is sent as typed, including an empty string.
		String sStation = editSearch.getText().toString();
		
		conn.addParams("sType", sType);
		conn.addParams("sStation", sStation);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	private void initSpinner()
	{
		// The order of this array is part of the request, because searchData sends the selected
		// index rather than the label.
		String[] value = new String[]{"业务号码","交接箱","交接区","地理位置"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_adp_view, value);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchType.setAdapter(adapter);
		searchType.setPadding(5, 0, 0, 0);
		
		searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 2 force the edit box and button visible; selecting position 3
				// leaves their visibility as it was.
				if(position != 3)
				{
					editSearch.setVisibility(View.VISIBLE);
					searchBtn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	class CusListAdapter extends BaseCustomListAdapter
	{
		
		public CusListAdapter(Context context, List list, int viewid) {
			super(context, list, viewid);
		}

		public View getView(int position, View view, ViewGroup parent){
			// A new row is inflated on every call, and each getItem(position) is cast to
			// AreaCustomers, so the list must hold only AreaCustomers.
			View v = LayoutInflater.from(context).inflate(viewid, null);
			
			TextView role = (TextView)v.findViewById(R.id.role);
			final TextView itemName = (TextView)v.findViewById(R.id.item_name);
			final TextView itemInfo = (TextView)v.findViewById(R.id.item_info);
			Button itemIcon = (Button)v.findViewById(R.id.areacus_tel);
			TextView depInfo= (TextView)v.findViewById(R.id.item_depInfo);
			
			role.setText("人员信息:");
			itemName.setText(((AreaCustomers)getItem(position)).getCusName());
			itemInfo.setText(((AreaCustomers)getItem(position)).getCusTel());
			depInfo.setText(((AreaCustomers)getItem(position)).getCusType());
			itemIcon.setBackgroundResource(R.drawable.tel);
			
			itemIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read back from this row's info text, which holds getCusTel;
					// for 12345 the URI is tel:12345. ACTION_CALL places the call directly and
					// needs the CALL_PHONE permission.
					String tel = itemInfo.getText().toString();
					Uri uri = Uri.parse("tel:"+tel);
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
				}
			});
			
			return v;
		}
	}

	class ResponseHandler extends HttpResponseStringHandler {
		@Override
		protected void onHttpStringArrive(String data) {
			try {
				// ls is replaced only when parsing succeeds, and the adapter is rebuilt around the
				// new list.
				ls = JSONObjectParser.parseAreaCustomerList(data);
				CusListAdapter adapter = new CusListAdapter(getApplicationContext(), ls, R.layout.manage_list_item);
				manageList.setAdapter(adapter);
			} catch (Exception e) {
				Log.e("ManageListAct", "失败", e);
				// Failures are reported only through a debug toast, and the list keeps its
				// previous adapter.
				Util.showDebugToast("查询包区信息失败！");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			Util.showDebugToast("查询包区信息失败！");
		}
	}
}
