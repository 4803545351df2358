/*
 * Shows a paged list of ManageDepsituation records from listManagePersonalsituation.do. onCreate
 * sets the layout and asks for page 1, and queryData sends only the page number through the shared
 * handler. The handler decodes the raw reply bytes into a String and parses them into pagebean. It
 * then shows the records through an adapter that takes address, phone, name and feedback straight
 * from each item, and writes the page summary. Parse or request failures show a failure message.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.ManageDepsituation;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.ManageDepListAdapter;

import java.util.List;

public class ManagePersonalsituationListAct extends BaseSwitchPageListActivity<ManageDepsituation> implements AdapterView.OnItemClickListener{

	/**
	 * One handler serves every page request, so each reply replaces pagebean and the adapter.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_pers_list_view);
		
		queryData(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {

	}
	

	@Override
	public void queryData(int page) {
		// Unlike the base-station lists, this request carries no search type, only the page.
		HttpConnect conn = buildConnect("listManagePersonalsituation.do",handler);
		conn.addParams("page", page);
		conn.start();
		txtInfo.setText("正在加载.....");
	}
	
	/**
	 * Maps each item's address, phone, name and feedback onto the row fields that
	 * ManageDepListAdapter asks for.
	 */
	class ManageDepsituationListAdapter extends ManageDepListAdapter<ManageDepsituation>
	{
		public ManageDepsituationListAdapter(Context context, List<ManageDepsituation> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createAddr(ManageDepsituation item) {
			return item.getAddress();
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
	
	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// new String(data) decodes with the platform default charset, so the reply must
				// use that encoding for the Chinese text to come through.
				pagebean = JSONObjectParser.parseManageDepsituationList(new String(data));
				// The activity itself, not the application context, is passed as the adapter's
				// context.
				ManageDepsituationListAdapter adp = new ManageDepsituationListAdapter(ManagePersonalsituationListAct.this, pagebean, R.layout.govmanage_s_list_item);
				setCurrentListViewAdapter(adp);
				// For page 1 of 3 with 25 rows the text is "第 1 页/共 3 页 ,共 25条信息 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "条信息 ");
			} catch (Exception e) {
				// If parsing throws, pagebean and the shown adapter stay as they were.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}
		}
		@Override
		public void onHttpRequestError(int code, String info) {
			// The status code and message go to standard output before the generic failure text
			// replaces the page summary.
			System.out.println(code+" "+info);
			txtInfo.setText("查询通知列表失败");
		}
	}
}
