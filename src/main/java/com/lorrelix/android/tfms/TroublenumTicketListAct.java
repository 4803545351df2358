/*
 * Shows a paged list of trouble tickets from the server, filtered by a status value that the two
 * buttons switch between 2 and 1. queryData sends page and status to listTroublenumTicket.do.
 * ResponseHandler parses the reply into pagebean, installs a new EQnumSheetListAdapter and writes
 * the page counts into txtInfo. A tapped ticket is stamped with the current status and opened in a
 * detail activity, using its index as the request code. onActivityResult uses that code to find
 * the same ticket in pagebean, so pagebean must still hold that page when the result returns.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroublenumTicket;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.EQnumSheetListAdapter;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class TroublenumTicketListAct extends BaseSwitchPageListActivity<TroublenumTicket>
	implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private Button btnAccept;
	private Button btnReply;
	/**
	 * Filter sent with every query; it starts at 2, the same value the accept button selects.
	 */
	private int status = 2;
	
	/**
	 * One handler serves every query, so each reply replaces pagebean and the list adapter.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketnum_list_switch_view);
        
        btnAccept = (Button)findViewById(R.id.btn_acceptTicket);
        btnReply = (Button)findViewById(R.id.btn_replyTicket);
        btnAccept.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        // Loads page 1 straight away with the default status 2.
        queryData(1);
    }

	
	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listTroublenumTicket.do", handler);
		conn.addParams("page", page);
		conn.addParams("status", status);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		// Placeholder text; the handler overwrites it with the page counts or a failure message.
		txtInfo.setText("正在加载.....");
	}
	
	class ResponseHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				// If parsing throws, pagebean is not reassigned and only the failure text is
				// shown.
				pagebean = JSONObjectParser.parseTroublenumTicketList(new String(data));
				EQnumSheetListAdapter adp = 
					new EQnumSheetListAdapter(getApplicationContext(),pagebean,R.layout.rwnumsheet_list_item);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页/共"+pagebean.getTotalRow()+" 行");
			}catch(Exception e){
				Log.e("", "转换失败",e);
				txtInfo.setText("查询工单列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询工单列表失败");
		}
	}

	class TroubleTicketListAdapter extends CommonListAdapter<TroublenumTicket>{

		public TroubleTicketListAdapter(Context context, List<TroublenumTicket> list,
				int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(TroublenumTicket item) {
			return Util.getDrawable(R.drawable.icon_ticket);
		}

		@Override
		public CharSequence createInfo(TroublenumTicket item) {
			// Two-line info text: the state in angle brackets, then the city on the next line.
			return "<"+item.getStateStr() +"> \n"+item.getCity();
		}

		@Override
		public CharSequence createName(TroublenumTicket item) {
			return item.getWorkItemId();
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> view, View item, int index, long l) {
		// index is the row position, used directly as the position in pagebean.
		TroublenumTicket t = pagebean.get(index);
		// The ticket carries the status of the list it was opened from into the detail screen.
		t.setState(status);
		Intent intent = new Intent();
		intent.setClass(this, TroubleTicketnumContentViewAct.class);
		intent.putExtra("dataobj", t);
		// The row index doubles as the request code so onActivityResult can find this ticket
		// again.
		startActivityForResult(intent,index);
	}


	@Override
	public void onClick(View v) {
		// Either button changes the filter and reloads from page 1, discarding the current page.
		if(v == btnReply){
			status = 1;
			queryData(1);
		}else if(v == btnAccept){
			status = 2;
			queryData(1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TroublenumTicket t = pagebean.get(requestCode);
		// Only result codes 1 and 3 change the ticket's state; any other code leaves it as it was.
		if(resultCode == 1){
			t.setState(1);
		}else if(resultCode == 3){
			t.setState(3);
		}
		// The switcher's current view is the list bound to pagebean, so notifying its adapter
		// redraws the changed row.
		ListView list = (ListView) switcher.getCurrentView();
		((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

}
