/*
 * Tab host activity that adds one tab per TabActItem, each tab hosting an activity started from an
 * Intent that carries the item label as "tab_title". The item list comes either from a subclass
 * that fills tablist before onCreate runs its check, or from a serialized list in the launching
 * intent. createTab skips items whose permit is not found in the application's "permits"
 * attribute, and onTabChanged restyles the indicators so only the current tab shows the selected
 * background and black text.
 */
package com.lorrelix.android.tfms.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.tfms.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonTabAct extends TabActivity implements
		TabHost.OnTabChangeListener{
	TabHost tabhost;
	protected List<TabActItem> tablist = new ArrayList();	
	
	public static final String INTENT_TAB_ITEM_LIST = "tabactitems";
	/**
	 * Serializable so a whole list can travel as the INTENT_TAB_ITEM_LIST extra; a null permit
	 * means the tab is always shown.
	 */
	public static class TabActItem implements Serializable{
		public String label;
		public int icon;
		public Class actClass;
		public String permit;
		public TabActItem(String label, int icon, Class actclass, String permit) {
			super();
			this.label = label;
			this.icon = icon;
			this.actClass = actclass;
			this.permit = permit;
		}
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//去除活动标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before any content is set, which is why it precedes
		// super.onCreate.
		super.onCreate(savedInstanceState);
		
		tabhost = getTabHost();
		tabhost.setOnTabChangedListener(this);
		// The intent extra is read only when tablist is null or empty. Otherwise subclasses fill tablist
		// before this point.
		if(tablist==null||tablist.isEmpty()&&getIntent().hasExtra(INTENT_TAB_ITEM_LIST))
		{
			tablist = (List<TabActItem>) getIntent().getSerializableExtra(INTENT_TAB_ITEM_LIST);
		}
		// 初始化tab
		initTab();
	}

	@Override
	public void onTabChanged(String tabId) {
			// 当前tab背景
				for (int i = 0; i < tabhost.getTabWidget()
						.getChildCount(); i++) {
					View child = tabhost.getTabWidget()
							.getChildTabViewAt(i);
					child.setBackgroundResource(R.drawable.tab_bg);
					TextView item_name = (TextView) child
							.findViewById(R.id.item_name);
					item_name.setTextColor(Color.LTGRAY);
				}
				// Every indicator was just reset to tab_bg and light gray; now only the current
				// one gets tab_bg_selected and black. Both indicator layouts built by
				// createTabIndicator contain item_name, which these lookups rely on.
				View currentchild = tabhost.getTabWidget()
						.getChildAt(tabhost.getCurrentTab());
				currentchild.setBackgroundResource(R.drawable.tab_bg_selected);
				TextView item_name = (TextView) currentchild
						.findViewById(R.id.item_name);
				item_name.setTextColor(Color.BLACK);
	}

	/**
	 * 初始化tab
	 */
	public void initTab() {
		// Items are added in list order, so the first item that passes checkPermit becomes the
		// first tab.
		if(tablist!=null)
			for (TabActItem item:tablist){
				createTab(item);
			}
			
	}
	
	public CommonApplication getCommonApplication()
	{
		return (CommonApplication) this.getApplication();
	}

	/**
	 * 创建tab
	 * 
	 * @param item
	 * @return
	 */
	public boolean createTab(TabActItem item) {
		//检查用户权限
		if(!checkPermit(item.permit))
			return false;
		
		// Reached only after checkPermit succeeded; otherwise createTab returned false and added
		// nothing.
		TabHost tabhost = getTabHost();
		TabWidget tw = tabhost.getTabWidget();
		TabHost.TabSpec tab = tabhost.newTabSpec(item.label);
		tab.setIndicator(createTabIndicator(tw, item.icon, item.label));
		Intent intent = new Intent(this, item.actClass);
		intent.putExtra("tab_title", item.label);
		// Runs before setContent so that a subclass override of addIntentInfo can add extras that
		// the tab's activity receives.
		addIntentInfo(intent);
		tab.setContent(intent);
		tabhost.addTab(tab);
		return true;
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void addIntentInfo(Intent intent)
	{		
	}

	/**
	 * 获取权限
	 * @return
	 */
	public boolean checkPermit(String permit) {	
		boolean result = false;
		if(permit==null)
		{
			result = true;
		}else{
			String permits = ((CommonApplication) getApplication()).getAttributeString("permits", "");
			// Matches a whole comma-delimited entry: with permits ",a,b," the permit "b" passes,
			// but with ",a,b" it fails, and an empty permit never passes.
			if(permit!=null&&permit.length()>0&&permits.contains("," + permit + ","))
				result = true;
		}
		return result;
	}

	private View createTabIndicator(TabWidget tw, int icon, CharSequence name) {
		ViewGroup root;
		// A positive icon resource selects the header layout with an image; zero or a negative
		// value uses the text-only header.
		if(icon>0){
			 root = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.tab_header, tw, false);
			ImageView img = (ImageView) root.findViewById(R.id.item_icon);
			//设置显示的图片
			img.setImageResource(icon);
		}
		else
		{
			 root = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.tab_header_noicon, tw, false);
		}
		TextView txt = (TextView) root.findViewById(R.id.item_name);
		//设置标题
		txt.setText(name);
		txt.setTextColor(Color.LTGRAY);
		return root;
	}
}
