/*
 * Lists notices page by page from listNotice.do. queryData requests a page, the ResponseHandler
 * parses the reply into pagebean and installs a NoticeListAdapter, and tapping a row opens
 * NoticeContentViewAct with that notice.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Notice;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class NoticeListAct extends BaseSwitchPageListActivity<Notice> implements AdapterView.OnItemClickListener {
	
	/**
	 * One handler instance serves every page request.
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
		HttpConnect conn = buildConnect("listNotice.do", handler);
		conn.addParams("page", page);
		conn.start();
		txtInfo.setText("正在加载.....");
	}
		
	class NoticeListAdapter extends CommonListAdapter<Notice>
	{
		public NoticeListAdapter(Context context, List<Notice> list, int viewid) {
			super(context, list, viewid);
		}

		public Drawable createIcon(Notice item) {
			return Util.getDrawable(R.drawable.icon_message);
		}
		public CharSequence createInfo(Notice item) {
			// The info text starts with a newline, then the time and name, then a preview of the
			// content.
			String s = "\n" + item.getTime() + "    " + item.getName() + "\n";
			// Content longer than 50 characters is cut to its first 50 plus "..."; for example, 80
			// characters show as 50 plus the ellipsis, while exactly 50 are shown whole.
			if(item.getContent().length() > 50)
				s += item.getContent().substring(0,50) + "...";
			else s += item.getContent();
			return s;
		}
		public CharSequence createName(Notice item) {
			return item.getTitle();
		}
	}

	class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				pagebean = JSONObjectParser.parseNoticeList(new String(data));
				
				NoticeListAdapter adp = 
					new NoticeListAdapter(NoticeListAct.this, pagebean, R.layout.common_list_item);
				
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 " + pagebean.getTotalPage()
						+ " 页 ,共 " + pagebean.getTotalRow() + "个公告 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				// The adapter is not replaced on failure, so the previous list stays on screen.
				txtInfo.setText("查询通知列表失败");
			}
		}
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			// Both failure paths show the same status text, so the message does not tell a request
			// error from a parse error.
			txtInfo.setText("查询通知列表失败");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// index is used as a position in pagebean, the list the current adapter shows.
		showContentView(NoticeContentViewAct.class,pagebean.get(index));
	}
	
}
