package com.lorrelix.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on that keeps navigation in the view, or hands tapped links to the
 * external browser, and can use the Back key for its own history.
 */
public class CommonWebView extends WebView {

	private boolean linkToBrowser = false;
	private boolean backUseKey = false;

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleLink(url);
			}
		});
	}

	/**
	 * Returns true when the link went to the browser, false to let the view load it.
	 */
	private boolean handleLink(String url) {
		if (!linkToBrowser || url == null || url.startsWith("about:") || url.startsWith("javascript:")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * When true, tapped links open in the external browser (ACTION_VIEW); pages loaded through
	 * loadUrl still show in the view.
	 */
	public void setLinkToBrowser(boolean linkToBrowser) {
		this.linkToBrowser = linkToBrowser;
	}

	/**
	 * When true, Back goes to the previous page while there is one; otherwise Back is left to
	 * the activity.
	 */
	public void setBackUseKey(boolean backUseKey) {
		this.backUseKey = backUseKey;
		if (backUseKey) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (backUseKey && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
