/*
 * Fetches one page of trouble tickets at a time from listTroubleTicket.do and shows it as a list.
 * onCreate requests page 1, and queryData(page) sends the request for any page. Each reply is
 * parsed into pagebean, which backs the list adapter and is also indexed by onItemClick to open a
 * ticket's detail screen. The options menu opens a ticket search screen.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

/**
 * 
 * 工单列表
 * 
 *
 */
public class CsnmsTroubleTicketListAct extends BaseSwitchPageListActivity<TroubleTicket>{
	
	/**
	 * One handler instance serves every page request; its callbacks replace pagebean and update
	 * txtInfo.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_list_switch_view);
		
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listTroubleTicket.do", handler);
		
		// Only the page number varies between calls; the database name and city id are fixed.
		conn.addParams("page", page);
		conn.addParams("database", "csnms");
		conn.addParams("cityid", 1);
		conn.start();
		
		Util.showDebugToast(conn.getRequestInfo());
		
		txtInfo.setText("正在加载.....");
		
	}

	
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The parsed page replaces pagebean before the adapter is built, so later item
				// clicks index into the same list that is shown. If parsing throws, the earlier
				// pagebean stays in place.
				pagebean = JSONObjectParser.parseTroubleTicketList(new String(data));
				
				ListAdapter adp = new TroubleTicketListAdapter(getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				
				// For example, page 2 of 5 reads 第 2 页/共 5 页.
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页");
				
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询工单列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询工单列表失败");
		}
	}

	/**
	 * 列表点界面记录处理
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View item, int index, long l) {	
		
		//获取工单记录详细对象
		TroubleTicket t = pagebean.get(index);
		
		// The clicked position is used directly as the index into pagebean. The ticket object is
		// passed whole under the dataobj key.
		Intent intent = new Intent();
		/* 指定intent模块名，启动的Activity */
		intent.setClass(this, TroubleTicketContentViewAct.class);
		intent.putExtra("dataobj", t);
		startActivity(intent);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, item id 1, order 1; id 1 is the value onOptionsItemSelected switches on.
		menu.add(0, 1, 1, "查询工单")
		.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1:
			{
				Intent i = new Intent();
				i.setClass(this, TicketSearchAct.class);
				// The search screen receives this list's title under grid_item_title.
				i.putExtra("grid_item_title", this.getTitle());
				startActivity(i);
			}
			
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Supplies each row's icon, name and two-line info text to CommonListAdapter.
	 */
	class TroubleTicketListAdapter extends CommonListAdapter<TroubleTicket> {

		

		public TroubleTicketListAdapter(Context context,
				List<TroubleTicket> list, int viewresid) {
			super(context, list, viewresid);
		}

		@Override
		public Drawable createIcon(TroubleTicket item) {			
			return Util.getDrawable(R.drawable.icon_ticket);
		}

		@Override
		public CharSequence createInfo(TroubleTicket item) {
			// Puts the state in angle brackets on the first line and the start time on the second.
			return "<" + item.getStateStr() + "> \n" + item.getStartTime();
		}

		@Override
		public CharSequence createName(TroubleTicket item) {
			return item.getTitle();
		}
	}
	
}
