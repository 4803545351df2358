/*
 * Lists unit members fetched from listAsigUnitMember.do and opens a member's sheet tabs when a row
 * is tapped. queryData sends the page number through the shared ResponseHandler. The handler turns
 * the DATA array into name/asiguser maps, stores them as the page bean and installs a new
 * ListAdapter. onItemClick then reads the tapped row from that bean and passes both values on to
 * ZWSheetListTabAct.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：人员列表
 */
public class ZWUnitMemberListAct extends BaseSwitchPageListActivity<Map<String, String>> implements AdapterView.OnItemClickListener
{
	/**
	 * A single handler instance serves every page request.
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
		HttpConnect conn = buildConnect("listAsigUnitMember.do", handler);
		conn.addParams("page",page);
		conn.start();
		// The loading text is set after start and is later overwritten by the handler's success or
		// failure text.
		txtInfo.setText("正在加载.....");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// index is used as the position in pagebean, so this relies on the adapter being built
		// from that same bean.
		Map<String, String> row = pagebean.get(index);
		Intent intent = new Intent();
		intent.setClass(this,ZWSheetListTabAct.class);
		intent.putExtra("unitmember_name", row.get("name"));
		intent.putExtra("unitmember_asiguser", row.get("asiguser"));
		startActivity(intent);
	}
	
	/**
	 * Every row gets the same star icon, with the name as the title and the asiguser value,
	 * labelled 工号, as the info line; a missing key shows as empty text.
	 */
	class ListAdapter extends CommonListAdapter<Map<String, String>> {

		public ListAdapter(Context context, List<Map<String, String>> list,
				int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(Map<String, String> item) {
			return Util.getDrawable(android.R.drawable.star_big_on);
		}

		@Override
		public CharSequence createInfo(Map<String, String> item) {
			return "工号: " + HashUtil.getString(item, "asiguser", "");
		}

		@Override
		public CharSequence createName(Map<String, String> item) {
			return HashUtil.getString(item, "name", "");
		}
		
	}
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONArray arr = new JSONObject(new String(data)).getJSONArray(
						"DATA");
				// Each response replaces the bean, and the total is set to the returned row count,
				// so the footer reads page 1 of 1 whatever page was requested.
				pagebean = new PageBean<Map<String, String>>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// optString yields an empty string for a missing field, so rows never hold
					// null.
					row.put("name", item.optString("USERNAME"));
					row.put("asiguser", item.optString("ASIGUSER"));
					pagebean.add(row);
				}
				pagebean.setTotalRow(pagebean.size());
				ListAdapter adp = new ListAdapter(ZWUnitMemberListAct.this,pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 1 页/共 1 页 ," + "共 " + pagebean.getTotalRow()
						+ "个人员 ");
			} catch (Exception e) {
				// Malformed JSON or a missing DATA array ends up here; the previous list stays in
				// place and a failure message is shown.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询 人员列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) 
		{
			System.out.println(code + " " + info);
			txtInfo.setText("查询人员列表失败,请检查网络");
		}
	}

}
