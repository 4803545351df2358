/*
 * Shows a paged list of help entries from the server and opens a tapped entry in HelpWebViewAct.
 * queryData, first called from onCreate with page 1, posts "listHelp.do" with the page number
 * through the shared ResponseHandler. When the reply arrives, the handler parses it into pagebean,
 * wraps it in a HelpListAdapter and writes the page and row counts into txtInfo. onItemClick reads
 * from that same pagebean, so its indexes match whichever page was loaded last.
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
import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class HelpListAct extends BaseSwitchPageListActivity<Help> implements
		AdapterView.OnItemClickListener {
	/**
	 * One handler instance serves every page request, so whichever reply arrives last decides the
	 * list shown.
	 */
	private ResponseHandler handler = new ResponseHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_list_switch_view);
		queryData(1);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long id) {
		Class<HelpWebViewAct> c = HelpWebViewAct.class;
		// index is the row position in the adapter built from pagebean, so it selects the matching
		// Help.
		Help help = pagebean.get(index);
		showContentView(c, help);
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listHelp.do", handler);
		conn.addParams("page", page);

		conn.start();
		// This loading text stays until the handler replaces it with the page summary or a failure
		// message.
		txtInfo.setText("正在加载.....");
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {
				// If parsing throws, pagebean keeps its previous page and the catch below shows
				// the failure text.
				pagebean = JSONObjectParser.parseHelpList(new String(data));
				HelpListAdapter adp = new HelpListAdapter(HelpListAct.this,
						pagebean, R.layout.help_list_item);
				setCurrentListViewAdapter(adp);

				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "条帮助信息 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}

		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfo.setText("查询通知列表失败");
		}
	}

	class HelpListAdapter extends CommonListAdapter<Help> {
		public HelpListAdapter(Context context, List<Help> list, int viewid) {
			super(context, list, viewid);

		}

		@Override
		public Drawable createIcon(Help item) {
			// Every row gets the same help icon; createInfo returns null, so no second line is
			// supplied.
			return Util.getDrawable(R.drawable.icon_help_01);
		}

		@Override
		public CharSequence createName(Help item) {
			return item.getTitle();
		}

		@Override
		public CharSequence createInfo(Help item) {
			return null;
		}
	}

}
