/*
 * Loads a URL from the intent into a CommonWebView, applying optional extras for background
 * colour, sending links to the browser, and back-key handling inside the view. The back button
 * closes the activity.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.Util;

public class WebViewAct extends BaseActivity implements View.OnClickListener{
	public static final String INTENT_URL = "url";
	public static final String INTENT_BGCOLOR = "bgcolor";
	public static final String INTENT_LINK_BROWSER = "linktype";
	public static final String INTENT_BACK_KEY = "backkey";
	
	public static final int SETTING_ENABLE = 1;
	public static final int SETTING_BG_TRANSPARENT = 0;
	public static final int SETTING_DISABLE = 0;
	
	CommonWebView webview;
	Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		String url = getIntent().getStringExtra(INTENT_URL);
		int bgcolor = getIntent().getIntExtra(INTENT_BGCOLOR, 0xffffffff);
		// Both flags are compared with SETTING_ENABLE, so only the value 1 turns them on; the
		// default 0 leaves them off.
		int linktype = getIntent().getIntExtra(INTENT_LINK_BROWSER, 0);
		int backkey = getIntent().getIntExtra(INTENT_BACK_KEY, 0);
		
		webview = (CommonWebView)findViewById(R.id.item_webview);
		btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		if(bgcolor >= 0) webview.setBackgroundColor(bgcolor);
		if(linktype == SETTING_ENABLE) webview.setLinkToBrowser(true);
		if(backkey == SETTING_ENABLE) webview.setBackUseKey(true);
		Util.showDebugToast(url);
		// Without a URL extra the view stays empty.
		if(url != null)webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered here, and clicking it closes the screen.
		finish();
	}
}
