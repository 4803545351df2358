/*
 * Shows one notice. The header takes the notice's title and info line with a fixed message icon,
 * and the notice's HTML content is rendered in a CommonWebView set to send links to the browser.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.Notice;
import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.Util;

public class NoticeContentViewAct extends BaseContentViewActivity {
	
	CommonWebView webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_info_web_view);
		
		setDoubleTapExit(true);
		
		webview = (CommonWebView)findViewById(R.id.item_webview);
		webview.setLinkToBrowser(true);
		
		initData();
	}
	
	private void initData()
	{
		Notice n = (Notice)getDataObject();
		
		setInfoIcon(Util.getDrawable(R.drawable.icon_message));
		setInfoTitle(n.getTitle());
		setInfoSubTitle(n.getNoticeInfo());
		
		// The content is loaded as text/html in utf-8, against an about:blank base URL and with no
		// history URL.
		webview.loadDataWithBaseURL(
				"about:blank",n.getContent(), "text/html", "utf-8", null);
	}

}
