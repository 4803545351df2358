/*
 * Shows a paged list of BaseStation records from listAreaCustomer.do with searchType set to
 * netwlan, using its own layout. onCreate requests page 1, and queryData sends each page number
 * through one shared ResponseHandler. On a reply, the handler parses the text into pagebean and
 * installs a BaseStationListAdapter built on it. It then writes the current page, page count and
 * row count into txtInfo. A parse exception or request error replaces that text with a failure
 * message.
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

public class ManageList_NET_WLANAct extends BaseSwitchPageListActivity<BaseStation> implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * The same handler is reused for every page, so each successful reply overwrites pagebean and
	 * the adapter.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the first query so the request starts on this screen.
		setContentView(R.layout.netmanage_wlan_list_view);
		
		queryData(1);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listAreaCustomer.do",handler);
		conn.addParams("page", page);
		// netwlan is what selects this list on the shared endpoint.
		conn.addParams("searchType", "netwlan");
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		txtInfo.setText("正在加载.....");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Rows differ from the CLAN list only in the info text, where the address follows an
	 * installation-address label.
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
			// For name A and address B the text is "A\n装机地址:B"; null values appear as the text
			// null.
			return info+"\n装机地址:"+item.getAddress();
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
				// The parsed result is used both as the adapter's List and for the page counts, so
				// it must provide both.
				pagebean = JSONObjectParser.parseBaseStationList(data);
				BaseStationListAdapter adp = new BaseStationListAdapter(getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				// For page 1 of 3 with 25 rows the text is "第 1 页/共 3 页 ,共 25条 ".
				txtInfo.setText("第 "
						+ pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "条 ");
			} catch (Exception e) {
				// On any exception, pagebean is only replaced if parsing itself succeeded;
				// otherwise the earlier list stays shown.
				Log.e("alarmlist", "转换失败", e);
				txtInfo.setText("查询列表失败");
			}
		}
		@Override
		public void onHttpRequestError(int code, String info) {
			// code and info are not shown; every request error gets the same text.
			txtInfo.setText("查询列表失败");
		}

	}
}
