/*
 * Paged list of next-period entries. onCreate loads page 1, and each queryData call sends the page
 * number to "listManageDepnextsituation.do" with the shared ResponseHandler. On success, the
 * handler parses the JSON into pagebean, wraps it in a new row adapter and writes a page summary
 * into txtInfo. On an HTTP or parsing failure, it shows a failure message. Each row shows the
 * name, address and phone. Item taps are handled by an empty method.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.ManageDepnextsituation;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.ManageDepnextListAdapter;

import java.util.List;

public class ManageDepnextsituationListAct extends BaseSwitchPageListActivity<ManageDepnextsituation>
						implements OnItemClickListener
{ 		
	/**
	 * One handler instance serves every page request.
	 */
	private ResponseHandler handler = new ResponseHandler() ;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_devsnext_list_view);
		// Pages start at 1.
		queryData(1);
	} 

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l)
	{
	}
	 
	/**
	 * 查询指定页的数据
	 * @param page 
	 */
	public void queryData(int page)
	{ 		
		HttpConnect conn = buildConnect("listManageDepnextsituation.do", handler);  
		conn.addParams("page", page);
		conn.start();
		// The loading text is set right after the request starts and is overwritten when the
		// handler reports success or failure.
		txtInfo.setText("正在加载.....");
	}
	 
	class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			
			try
			{
				// The bytes are decoded with the platform default charset. The parsed page is also
				// the list given to the adapter, so it must implement List.
				pagebean = JSONObjectParser.parseManageDepnextList(new String(data));
				ManageDepnextsituationListAdapter adp = new ManageDepnextsituationListAdapter(ManageDepnextsituationListAct.this, pagebean, R.layout.govmanage_splan_list_item);
				setCurrentListViewAdapter( adp);
				
				// Example: page 2 of 5 with 47 rows gives "第 2 页/共 5 页 ,共 47条信息 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() +" 页/共 " + pagebean.getTotalPage() + " 页 ," 
													   + "共 "+ pagebean.getTotalRow() + "条信息 " );
			}
			catch(Exception e)
			{
				// If parsing throws, pagebean keeps its previous page and the old adapter stays in
				// place, so only the status text changes.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}

		}
		
		@Override
		public void onHttpRequestError(int code, String info)
		{
			System.out.println( code + " " + info );
			txtInfo.setText("查询通知列表失败");
		}
		
	}
	
	
	/**
	 * Maps each record to the base adapter's columns: name as company, phone as call and address
	 * as address.
	 */
	class ManageDepnextsituationListAdapter extends ManageDepnextListAdapter<ManageDepnextsituation>
	{
		public ManageDepnextsituationListAdapter(Context context, List<ManageDepnextsituation> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createAddr(ManageDepnextsituation item) 
		{
			return item.getAddress() ;
		}

		@Override
		public CharSequence createCall(ManageDepnextsituation item) 
		{
			return item.getPhone();
		}

		@Override
		public CharSequence createCom(ManageDepnextsituation item) 
		{
			return item.getName();
		}
	}


	

}
