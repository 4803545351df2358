/*
 * Displays one help entry. onCreate reads the Help passed in the launching intent under
 * DATA_OBJECT, puts a fixed icon and the entry's title in the header, and loads the entry's page
 * into the CommonWebView.
 */
package com.lorrelix.android.tfms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.Util;

public class HelpWebViewAct extends BaseActivity {
	private Help help;
	private CommonWebView webview;
	public static final String DATA_OBJECT = "dataobj";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_web_view);
		webview = (CommonWebView) findViewById(R.id.item_webview);
		help = (Help) getDataObject();
		setInfoIcon(Util.getDrawable(R.drawable.icon_help_01));
		setInfoTitle(help.getTitle());
		
		// The entry's URL is relative and is appended to getBaseUrl(); an empty one skips loading
		// and leaves the web view blank.
		if (help.getUrl().length() > 0)
			webview.loadUrl(getBaseUrl()+help.getUrl());
	}

	public Object getDataObject() {
		return getIntent().getSerializableExtra(DATA_OBJECT);
	}

	public void setInfoTitle(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.item_title);
		txtTitle.setText(title);
		// Sets the activity title as well as the header text view.
		this.setTitle(title);
	}

	public void setInfoSubTitle(String title) {
		TextView txtSubTitle = (TextView) findViewById(R.id.item_info);
		txtSubTitle.setText(title);
	}

	public void setInfoIcon(Drawable icon) {
		ImageView imgIcon = (ImageView) findViewById(R.id.item_icon);
		imgIcon.setBackgroundDrawable(icon);
	}

}
