/*
 * Shows a knowledge-base item as a web page. onCreate reads the item from the intent's
 * serializable extra under DATA_OBJECT, fills the icon, title and time views of its own layout,
 * and loads the base URL joined with the item's URL into the embedded web view.
 */
package com.lorrelix.android.tfms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.Util;

public class KnowbaseWebViewAct extends BaseActivity {
	
	public static final String DATA_OBJECT="dataobj";
	 
	private CommonWebView webview;
	private KnowledgeBase base;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.knowledgebase_web_view);
	    webview=(CommonWebView)this.findViewById(R.id.item_webview);
	    base=(KnowledgeBase)getDataObject();
	    this.setInfoIcon(Util.getDrawable(R.drawable.icon_book_01));
	    this.setInfoTitle(base.getTitle());
		this.setInfoSubTitle(base.getTime());
	   // An empty item URL leaves the web view unloaded.
	   if(base.getUrl().length()>0){
		   String    url=getBaseUrl()+base.getUrl();
		   webview.loadUrl(url);
		}
		
	}
	
	public Object getDataObject()
	{
		return getIntent().getSerializableExtra(DATA_OBJECT);
	}
	public void setInfoTitle(String title)
	{
		TextView txtTitle=(TextView)this.findViewById(R.id.item_title);
		txtTitle.setText(title);
		// The title goes both to the header text and to the window title.
		this.setTitle(title);
	}
	public void setInfoSubTitle(String title)
	{
		TextView txtSubTitle=(TextView)this.findViewById(R.id.item_info);
		txtSubTitle.setText(title);
	}
	public void setInfoIcon(Drawable icon)
	{
		ImageView imgIcon=(ImageView)this.findViewById(R.id.item_icon);
		imgIcon.setBackgroundDrawable(icon);
	}

}
