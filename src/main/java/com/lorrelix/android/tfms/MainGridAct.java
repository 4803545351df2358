/*
 * Shows one level of a menu grid built from the list passed in the "griditems" intent extra. Each
 * GridItemInfo holds a label, an icon, a banner, a permit string, a target activity class and its
 * own child entries, so the entries form a tree. GridAdapter draws the entries and also handles
 * taps. A tap starts the entry's activity, and when that class is SubGridAct or a direct subclass,
 * it also passes the child list and banner so the next screen can show the next level. Entries
 * with no class only show a toast.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.ui.MarqueeTextView;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainGridAct extends BaseActivity {

	/**
	 * Serializable so that whole lists of entries, including nested subGridItem lists, can be put
	 * into an Intent extra and rebuilt in the next activity.
	 */
	static public class GridItemInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String	name;
		public int 		icon;
		public int		banner;
		public String 	permit;
		public Class 	actClass;
		/**
		 * Starts as an empty list, so constructors that take no children leave a usable list
		 * rather than null.
		 */
		public ArrayList<GridItemInfo>	subGridItem = new ArrayList<GridItemInfo>();
		
		/**
		 * No target class: tapping this entry shows the "under construction" toast, and banner
		 * stays 0.
		 */
		public GridItemInfo(String nm, int ic, String permit)
		{
			this.name = nm;
			this.icon = ic;
			this.actClass = null ;
			this.permit = permit;
		}
		
		public GridItemInfo(String nm, int ic, Class cls, String permit)
		{
			this.name = nm;
			this.icon = ic;
			this.actClass = cls;
			this.permit = permit;			
		}
		
		/**
		 * Sub-grid entry: actClass defaults to SubGridAct and the children are copied into
		 * subGridItem; a null subitems array throws NullPointerException at subitems.length.
		 */
		public GridItemInfo(String nm, int ic, int banner, String permit, GridItemInfo[]  subitems)
		{			
			this.name = nm;
			this.icon = ic;
			this.banner = banner;
			this.permit = permit;			 
			actClass = SubGridAct.class;
			 
			for (int i=0; i<subitems.length; i++)
			{
				subGridItem.add(subitems[i]);
			}
			
		}
		
		/**
		 * Runs the sub-grid constructor first, then replaces SubGridAct with the given class.
		 * onItemClick only passes the children on if this class is SubGridAct or a direct
		 * subclass.
		 */
		public GridItemInfo(String nm, int ic, int banner, String permit,Class subgridclass, GridItemInfo[]  subitems)
		{
			this(nm, ic, banner, permit, subitems);
			this.actClass = subgridclass;
			
		}
	
		/**
		 * Deep copy: each child is cloned recursively, so changing the copy's tree leaves this one
		 * unchanged, while name, permit and actClass references are shared.
		 */
		public GridItemInfo cloneSelf()
		{
			GridItemInfo newinfo = new GridItemInfo(name,icon,permit);
			newinfo.banner = banner;
			newinfo.actClass = actClass;		
			newinfo.subGridItem = new ArrayList<MainGridAct.GridItemInfo>();			
			for( GridItemInfo item: subGridItem )
			{
				newinfo.subGridItem.add(item.cloneSelf());
			}
			
			return newinfo;
		}

		

	};
	
	List<GridItemInfo>	items = new ArrayList<GridItemInfo>() ;

	GridView	grid ;
	MarqueeTextView txtInfo;
	ImageView btnHome, btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Replaces the initial empty list with the tree level sent by the starting activity, for
		// example the subGridItem list that a parent grid's onItemClick passes in.
		items = (List<GridItemInfo>)getIntent().getSerializableExtra("griditems");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_grid_view);
		
		CommonApplication app = (CommonApplication)getApplication();
		// Falls back to the app_name string when the application has no "default_title" attribute.
		String title = app.getAttributeString("default_title", getApplicationContext().getString(R.string.app_name));		
		String name = app.getAttributeString("name", "---");
		String user = app.getAttributeString("user", "---");
		String dept = app.getAttributeString("department", "---");
		
		setTitle(title);
		
		grid = (GridView)findViewById(R.id.main_grid);
		txtInfo = (MarqueeTextView)findViewById(R.id.item_info);
		
		String lastlogin = getCommonApplication().getAttributeString("last_login","");
		// The last-login suffix is added only when the attribute is non-empty, so the welcome text
		// carries no dangling label.
		if (lastlogin.length() >0)
		{
			lastlogin = " 最后一次登录时间: " + lastlogin ;  
		}
		
		txtInfo.setText("欢迎使用示例公司爱运维！\t当前登陆用户：" + name + " <" + user + ">  部门：" + dept + lastlogin );
		
		// The same object feeds the grid and receives its clicks, so the click index lines up with
		// the positions getView drew.
		GridAdapter adapter = new GridAdapter();		
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(adapter);
		
		btnHome = (ImageView)findViewById(R.id.btn_home);
		btnBack = (ImageView)findViewById(R.id.btn_back);
		
		btnHome.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closes only this level, which returns to the parent grid or screen below it in
				// the stack.
				MainGridAct.this.finish();	
			}
		});
		
		 
	}
	
	/**
	 * Reads the outer items field on every call, so it always reflects the list loaded in
	 * onCreate.
	 */
	class GridAdapter extends BaseAdapter	implements OnItemClickListener
	{
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // A new row view is inflated for each position; convertView is not reused.
			 View item = LayoutInflater.from(MainGridAct.this).inflate(R.layout.main_grid_item,null);
			 TextView txt = (TextView)item.findViewById(R.id.item_name);
			 ImageView img = (ImageView)item.findViewById(R.id.item_icon);
			 
			 GridItemInfo iteminfo = (GridItemInfo)getItem(position);
			 
			 txt.setText(iteminfo.name);
			 img.setImageResource(iteminfo.icon);
			 
			 return item;
		}

		@Override
		public void onItemClick(AdapterView<?> adview, View view, int index, long l) {	
			Class c = items.get(index).actClass ;
			if ( c != null)
			{
				Intent i = new Intent();
				i.setClass(MainGridAct.this, c);				
				// Builds a breadcrumb-style title from the fixed prefix plus the tapped entry's
				// name.
				i.putExtra("grid_item_title", "爱运维 > " + items.get(index). name );
				
				// Only the exact class or its immediate subclass qualifies. If C extends B and B
				// extends SubGridAct, then C.getSuperclass() is B, so C gets no griditems or
				// banner.
				if ( c == SubGridAct.class || c.getSuperclass() == SubGridAct.class )
				{				 
					i.putExtra("griditems", items.get(index).subGridItem);
					i.putExtra("banner", items.get(index).banner);
				}
				 				
				startActivity(i);		
				
			}
			else
			{
				// A null actClass marks an entry with no screen yet, so it shows a short "under
				// construction" toast instead of starting anything.
				Util.showToastShort(items.get(index).name + " 功能正在建设中....");
			}
			
		}	
		
	}
 

}
