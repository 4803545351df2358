/*
 * Shows a paged list of BaseStation records fetched from listAreaCustomer.do with searchType set
 * to netclan. onCreate sets the layout and asks for page 1. queryData sends the page number
 * through a connection built with the shared ResponseHandler. When the reply arrives, the handler
 * parses it into pagebean, wraps it in a BaseStationListAdapter and writes the page summary into
 * txtInfo. A parse failure or request error shows a failure message instead.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.BaseStation;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class ManageList_NET_CLANAct extends BaseSwitchPageListActivity<BaseStation> implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * One handler instance serves every page request, so each successful reply replaces pagebean
	 * and the list adapter.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before queryData(1), so the first request starts with this screen's
		// views in place.
		setContentView(R.layout.netmanage_clan_list_view);
		
		queryData(1);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void queryData(int page) {
		// queryData overrides the base class hook; onCreate passes 1 for the first page.
		HttpConnect conn = buildConnect("listAreaCustomer.do",handler);
		conn.addParams("page", page);
		// The searchType value netclan is the only thing that separates this list's request from
		// the WLAN list's request to the same endpoint.
		conn.addParams("searchType", "netclan");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		txtInfo.setText("正在加载.....");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * Each row shows the maintenance company prefix plus getDwComp as its name line, the station
	 * name and address on two lines as info, and the same cell icon.
	 */
	class BaseStationListAdapter extends CommonListAdapter<BaseStation>
	{
		public BaseStationListAdapter(Context context, List<BaseStation> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(BaseStation item) {
			return Util.getDrawable(R.drawable.icon_cellinfo);
		}

		@Override
		public CharSequence createInfo(BaseStation item) {
			String info = "";
			info = item.getName();
			// For name A and address B the text is "A\nB"; a null name or address is printed as
			// the text null by string concatenation.
			return info+"\n"+item.getAddress();
		}

		@Override
		public CharSequence createName(BaseStation item) {
			return "代维公司:"+item.getDwComp();
		}
		
	}
	
	class ResponseHandler extends HttpResponseStringHandler {
		@Override
		protected void onHttpStringArrive(String data) {
			try {
				// The parser's result serves both as the adapter's List and as the page summary,
				// so it must be a List that also has getCurrentPage, getTotalPage and getTotalRow.
				pagebean = JSONObjectParser.parseBaseStationList(data);
				BaseStationListAdapter adp = new BaseStationListAdapter(getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				// For page 2 of 5 with 48 rows the text is "第 2 页/共 5 页 ,共 48条 ".
				txtInfo.setText("第 "+pagebean.getCurrentPage()+" 页/共 "+pagebean.getTotalPage()+" 页 ,共 "+pagebean.getTotalRow()+"条 ");
			} catch (Exception e) {
				// If parsing throws, pagebean and the current adapter are left unchanged and only
				// the message changes.
				Log.e("alarmlist", "转换失败", e);
				txtInfo.setText("查询列表失败");
			}
		}
		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询列表失败");
		}

	}

}
