/*
 * Shows a paged list of ManageDepnextsituation records from listManagePersonextsituation.do.
 * onCreate sets the layout and requests page 1, and queryData sends the page number through one
 * shared handler. The handler decodes the reply bytes into a String and parses them into pagebean.
 * It then shows them through an adapter that fills address, phone and name from each item, and
 * writes the current page, page count and row count. Parse or request errors show a failure
 * message.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.ManageDepnextsituation;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.ManageDepnextListAdapter;

import java.util.List;

public class ManagePersonextsituationListAct extends BaseSwitchPageListActivity<ManageDepnextsituation>
	implements AdapterView.OnItemClickListener{

	/**
	 * The same handler is reused for every page, so each successful reply overwrites pagebean and
	 * the list adapter.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_pernexts_list_view);
		
		queryData(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
	}
	
	@Override
	public void queryData(int page) {
		// Only the page number is sent; this endpoint takes no search type.
		HttpConnect conn = buildConnect("listManagePersonextsituation.do",
				handler);
		conn.addParams("page", page);
		conn.start();
		txtInfo.setText("正在加载.....");
	}
	
	/**
	 * Supplies only address, phone and name; this adapter base asks for no content field.
	 */
	class ManageDepnextsituationListAdapter extends ManageDepnextListAdapter<ManageDepnextsituation> {
		public ManageDepnextsituationListAdapter(Context context,
				List<ManageDepnextsituation> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createAddr(ManageDepnextsituation item) {
			return item.getAddress();
		}

		@Override
		public CharSequence createCall(ManageDepnextsituation item) {
			return item.getPhone();
		}

		@Override
		public CharSequence createCom(ManageDepnextsituation item) {
			return item.getName();
		}
	}
	
	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Bytes are decoded with the platform default charset before parsing.
				pagebean = JSONObjectParser.parseManageDepnextList(new String(
						data));
				// The row layout here is govmanage_splan_list_item, and the activity is passed as
				// the context.
				ManageDepnextsituationListAdapter adp = new ManageDepnextsituationListAdapter(
						ManagePersonextsituationListAct.this, pagebean,
						R.layout.govmanage_splan_list_item);
				setCurrentListViewAdapter(adp);
				// For page 2 of 4 with 31 rows the text is "第 2 页/共 4 页 ,共 31条信息 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "条信息 ");
			} catch (Exception e) {
				// On any exception the previous pagebean and adapter stay in place.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			// The error code and message are printed to standard output, then the shared failure
			// text is shown.
			System.out.println(code + " " + info);
			txtInfo.setText("查询通知列表失败");
		}
	}
}
