/*
 * Lists circuit records for a customer name typed by the user and links to related info screens. A
 * tap on the search button runs searchData, which sends the text of editSearch with the
 * listAreaCustomer.do request. ResponseHandler parses the reply into ls and hands it to a
 * CusListAdapter that fills manageList. Tapping a row, or choosing an options menu item, starts
 * another screen with a grid_item_title extra; the menu path also finishes this one.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

/**
 * 包区信息界面(根据电路名称查询)
 * 
 */
public class ManageList_GOV_PathAct extends BaseActivity {

	public TextView text;
	public Button searchBtn;
	public EditText editSearch;

	protected ListView manageList;
	public Boolean isLogin = false;
	public ManageList_GOV_PATHTRACAct act;

	public List<AreaCustomers> ls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_list_view);
		manageList = (ListView) findViewById(R.id.govmanage_list);
		editSearch = (EditText) findViewById(R.id.govmanage_edit_search);
		searchBtn = (Button) findViewById(R.id.govmanage_btn_search);
		text = (TextView) findViewById(R.id.govmanage_sc_title);
		// The label and the preset search text are set here, so the first search can run without
		// typing.
		text.setText("客户名称:");
		editSearch.setText("招商银行");

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});
		// The tapped position is not put into the intent, so every row opens the same screen with
		// the same title.
		manageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.setClass(ManageList_GOV_PathAct.this,
						ManageList_GOV_CusByPathAct.class);
				i.putExtra("grid_item_title", "包区信息——设备信息");
				ManageList_GOV_PathAct.this.startActivity(i);
			}
		});
	}

	/**
	 * Sends searchType "path" with an empty sType and the text in editSearch as sStation.
	 */
	public void searchData() {

		HttpConnect conn = buildConnect("listAreaCustomer.do",
				new ResponseHandler());
		conn.addParams("sType", "");
		conn.addParams("sStation", editSearch.getText().toString());
		conn.addParams("searchType", "path");

		// All parameters are added before this call, so the debug toast shows the complete request
		// before start() sends it.
		Util.showDebugToast(conn.getRequestInfo());

		conn.start();
	}

	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				// ls is replaced on every reply. If parsing throws, ls keeps its old value and
				// setAdapter is never reached, so the list keeps showing its previous adapter.
				ls = JSONObjectParser.parseAreaCustomerList(data);

				// The adapter gets the application context and the row layout id, which getView
				// later uses to inflate each row.
				CusListAdapter adapter = new CusListAdapter(ManageList_GOV_PathAct.this.getApplicationContext(), ls,
						R.layout.govmanage_list_item);
				ManageList_GOV_PathAct.this.manageList.setAdapter(adapter);
			} catch (Exception e) {
				Log.e("ManageListAct", "失败", e);
				Util.showDebugToast("查询包区信息失败！");
			}

		}

		@Override
		public void onHttpRequestError(int status, String errorMsg) {
			Util.showDebugToast("查询包区信息失败！");
		}

	}

	/**
	 * Each row shows one AreaCustomers entry from the list given to the constructor.
	 */
	class CusListAdapter extends BaseCustomListAdapter {

		public CusListAdapter(Context context, List list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(viewid, null);

			TextView name = (TextView) view.findViewById(R.id.govmanage_list_name);
			final TextView mtel = (TextView) view.findViewById(R.id.govmanage_list_tel);
			Button btn = (Button) view.findViewById(R.id.govmanage_list_btn);
			ImageView icon = (ImageView) view.findViewById(R.id.item_icon);

			icon.setBackgroundResource(R.drawable.icon_port_0);
			// The item at position is cast to AreaCustomers, so the list passed in must hold only
			// that type or getView throws ClassCastException.
			name.setText("电路名称:" + ((AreaCustomers) getItem(position)).getCusName());

			mtel.setText(((AreaCustomers) getItem(position)).getCusTel());
			// The phone number and the call button are hidden, but the number is still stored in
			// mtel so the click listener below can read it.
			mtel.setVisibility(View.INVISIBLE);
			btn.setVisibility(View.INVISIBLE);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = mtel.getText().toString();
					Uri uri = Uri.parse("tel:" + phone);
					// ACTION_CALL dials straight away, which needs the CALL_PHONE permission; a
					// stored number 123 becomes the URI tel:123.
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					ManageList_GOV_PathAct.this.startActivity(it);
				}
			});
			return view;
		}

	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is 1, so the six icon-only items get ids 1 to 6 and orders 1 to 6;
		// onOptionsItemSelected switches on these ids.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "")
				.setIcon(R.drawable.man_menu_1);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "")
				.setIcon(R.drawable.man_menu_2);
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "")
				.setIcon(R.drawable.man_menu_3);
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, "")
				.setIcon(R.drawable.man_menu_4);
		menu.add(Menu.NONE, Menu.FIRST + 4, 5, "")
				.setIcon(R.drawable.man_menu_5);
		menu.add(Menu.NONE, Menu.FIRST + 5, 6, "")
				.setIcon(R.drawable.man_menu_6);
		return true;
	}

	// 选项菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item starts its screen with a title extra and then finishes this activity,
		// so the new screen replaces this one instead of stacking on top. The method reports every
		// item as handled.
		Intent i = new Intent();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			i.setClass(ManageList_GOV_PathAct.this, ManageTab_GOVAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商设备信息");
			startActivity(i);
			ManageList_GOV_PathAct.this.finish();
			break;
		case Menu.FIRST + 1:
			i.setClass(ManageList_GOV_PathAct.this, ManageList_GOV_MSAct.class);
			i.putExtra("grid_item_title", "包区信息——厂商技术支撑");
			startActivity(i);
			ManageList_GOV_PathAct.this.finish();
			break;
		case Menu.FIRST + 2:
			i.setClass(ManageList_GOV_PathAct.this,
					ManageList_GOV_CusByPathAct.class);
			i.putExtra("grid_item_title", "包区信息——客户查询");
			startActivity(i);
			ManageList_GOV_PathAct.this.finish();
			break;
		case Menu.FIRST + 5:
			i.setClass(ManageList_GOV_PathAct.this,
					ManageList_GOV_PersonnelAct.class);
			i.putExtra("grid_item_title", "包区信息——人员查询");
			startActivity(i);
			ManageList_GOV_PathAct.this.finish();
			break;
		}
		return true;
	}

}
