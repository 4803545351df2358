/*
 * Paged list of situation records. onCreate loads page 1, and queryData sends the page number to
 * "listManageDepsituation.do" with a single shared ResponseHandler. On success, the handler parses
 * the JSON into pagebean, builds a new row adapter and shows page and row totals in txtInfo. On an
 * HTTP or parsing failure, it shows a failure message. Rows show the name, address and phone, plus
 * the feedback as content. Item taps are handled by an empty method.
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
import com.lorrelix.android.tfms.bean.ManageDepsituation;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.ManageDepListAdapter;

import java.util.List;

public class ManageDepsituationListAct extends BaseSwitchPageListActivity<ManageDepsituation>
						implements OnItemClickListener
{ 		
	/**
	 * Reused for every page request, so replies for different pages all go through the same
	 * callbacks.
	 */
	private ResponseHandler handler = new ResponseHandler() ;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_devs_list_view);
		// Pages start at 1.
		queryData(1);
	}
 

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		 
	}

	@Override
	public void queryData(int page) {

		HttpConnect conn = buildConnect("listManageDepsituation.do", handler);  
		conn.addParams("page", page);
		conn.start();
		// Set right after the request starts, then replaced by the page summary or by the failure
		// text.
		txtInfo.setText("正在加载.....");

	}


	class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			
			try
			{
				// Decoded with the platform default charset. The parsed page replaces pagebean
				// only if parsing succeeds, and it is passed as the adapter's list.
				pagebean = JSONObjectParser.parseManageDepsituationList(new String(data));
				ManageDepsituationListAdapter adp = new ManageDepsituationListAdapter(ManageDepsituationListAct.this, pagebean, R.layout.govmanage_s_list_item);
				setCurrentListViewAdapter( adp);
				
				// Example: page 1 of 3 with 25 rows reads "第 1 页/共 3 页 ,共 25条信息 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() +" 页/共 " + pagebean.getTotalPage() + " 页 ," 
													   + "共 "+ pagebean.getTotalRow() + "条信息 " );
			}
			catch(Exception e)
			{
				// Any failure from parsing or adapter setup ends here; the list keeps its previous
				// adapter and only the status text changes.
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
	 * Supplies the four columns the base adapter asks for: name, phone, address and feedback.
	 */
	class ManageDepsituationListAdapter extends ManageDepListAdapter<ManageDepsituation>
	{
		public ManageDepsituationListAdapter(Context context, List<ManageDepsituation> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createAddr(ManageDepsituation item) {			
			return item.getAddress() ;
		}

		@Override
		public CharSequence createCall(ManageDepsituation item) {
			return item.getPhone();
		}

		@Override
		public CharSequence createCom(ManageDepsituation item) {
			return item.getName();
		}

		@Override
		public CharSequence createContent(ManageDepsituation item) {
			
			return item.getFeedback();
		}
		
	}
	

}
