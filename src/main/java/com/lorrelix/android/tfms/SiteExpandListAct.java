/*
 * Loads an area/site tree from listAreaTreeNode.do and shows it as an expandable list. Groups come
 * from the root's "AREAS" array and children from each area's "SITES" array. Each successful reply
 * replaces the shared `data` field and then installs a new adapter, so every adapter method and
 * the click listener read the latest tree. JSON lookups that fail fall back to empty objects, zero
 * counts or an id of -1 instead of throwing. Tapping a site opens NodeListAct with the site's id,
 * its name and the custom_user value from the launching intent.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteExpandListAct extends BaseActivity
{
	/**
	 * Null until the first successful reply; the list has no adapter before then, so the adapter
	 * code never reads it while it is null.
	 */
	private JSONObject data;

	private ExpandableListView list;
	private TextView txtInfo;
	
	private ResponseHandler handler = new ResponseHandler();
	/**
	 * getStringExtra replaces the initial "" with null when the launching intent has no such
	 * extra, which is why queryData checks for null.
	 */
	String custom_user="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.site_expandlist_view);
		custom_user=getIntent().getStringExtra("custom_user");
		
		list = (ExpandableListView) findViewById(R.id.expandlist);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		
		list.setOnChildClickListener(new SiteClickListener());		
		
		queryData();
	}
	
	public void queryData() //查询专业
	{
		HttpConnect conn =buildConnect("listAreaTreeNode.do", handler);
		if(custom_user!=null)
		{
			conn.addParams("custom_user", custom_user);
		}
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		
		// This loading text stays until a reply arrives; success clears it and failure replaces
		// it.
		txtInfo.setText("正在加载专业列表.....");
	}
	
	/**
	 * org.json accepts the single quotes and unquoted keys used in this literal. Keys are
	 * case-sensitive, so only the first area, with upper-case AREAS/SITES/ID/NAME keys, gets
	 * children and names in the adapter, and the lower-case areas show with no sites.
	 */
	public void loadSampleData()
	{
		String json = "{'AREAS':[" +
				"{'ID':1,'NAME':'工商银行总行','LEVEL':4,'SITES':[ {'ID':11,'NAME':'东湖分理处',ALARM:2,LEVEL:5},{'ID':12,'NAME':'南湖分理处',path:2} ] }," +
				"{'id':2,'name':'工商银行武汉分行','sites':[ {'id':21,'name':'东湖分理处',alarm:5},{'id':22,'name':'南湖分理处',path:4} ] }," +
				"{'id':3,'name':'工商银行荆门分行','sites':[ {'id':31,'name':'东湖分理处',alarm:6},{'id':32,'name':'南湖分理处',path:5} ] }," +
				"{'id':4,'name':'工商银行宜昌分行','sites':[ {'id':41,'name':'东湖分理处',alarm:7},{'id':42,'name':'南湖分理处',path:6} ] }," +
				"{'id':5,'name':'工商银行黄石分行','sites':[ {'id':51,'name':'东湖分理处',alarm:8},{'id':52,'name':'南湖分理处',path:7} ] }" +
				"]}";
			
		try{
			data = new JSONObject(json);
			list.setAdapter(new SiteExpandListAdapter());
		}catch(JSONException e){e.printStackTrace();}		
	}		

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Only the refresh item (id 2) is added to the menu.
		menu.add(0, 2, 2, "刷新").setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1 :			
			Intent i = new Intent();
			i.setClass(this, PathListAct.class);
			startActivity(i);				
			break;
		case 2 :				
			queryData();														
			break;			
		}
		return true;
	}
	
	class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] bdata)
		{			
			try{
				// new String(bytes) decodes with the platform default charset, which is UTF-8 on
				// Android.
				data = new JSONObject(new String(bdata));
				// A fresh adapter makes the list read the group and child counts again from the
				// replaced data.
				list.setAdapter(new SiteExpandListAdapter());
				txtInfo.setText("");
			}catch(JSONException e)
			{txtInfo.setText("加载数据失败,请检查网络");}
		}	

		@Override
		protected void onHttpRequestError(int code, String info)
		{
			txtInfo.setText("加载数据失败,请检查网络");
		}
	}//=================ResponseHandler类的定义结束==========	

	class SiteClickListener implements ExpandableListView.OnChildClickListener
	{
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition,int childPosition, long id)
		{			
			try{
				// The list's group and child positions map straight onto
				// AREAS[groupPosition].SITES[childPosition]; a missing key or index throws, is
				// caught, and no activity starts.
				JSONObject site = data.getJSONArray("AREAS").getJSONObject(groupPosition).getJSONArray("SITES").getJSONObject(childPosition);
				
				Intent i = new Intent();
				i.setClass(SiteExpandListAct.this, NodeListAct.class);
				// A missing or non-numeric ID is sent as -1, and a missing NAME as "".
				i.putExtra("siteid", site.optLong("ID",-1));
				i.putExtra("sitename", site.optString("NAME", ""));
				i.putExtra("custom_user", custom_user);
				startActivity(i);			
			}catch(JSONException e)
			{e.printStackTrace();}			
			// Returning false reports the click as not consumed to the list view.
			return  false;
		}		
	}//=====================SiteClickListener类的定义=======================//

	class SiteExpandListAdapter extends BaseExpandableListAdapter
	{
		String GROUP_KEY = "AREAS";
		String CHILD_KEY = "SITES";
		
		public Object getGroup(int groupPosition)
		{
			JSONObject jsonObject;
			try{
				// An out-of-range position or a missing AREAS array yields an empty object, so the
				// row shows an empty name and getGroupId returns -1.
				jsonObject = data.getJSONArray(GROUP_KEY).getJSONObject(groupPosition);
			}catch(JSONException e)
			{e.printStackTrace();jsonObject = new JSONObject();}
			
			return jsonObject;
		}

		public int getGroupCount()
		{
			int len;
			try{
				// A reply without AREAS gives zero groups, so the list shows nothing.
				len = data.getJSONArray(GROUP_KEY).length();
			}catch(JSONException e)
			{e.printStackTrace();len = 0;}			
			return len;
		}
		
		public JSONObject getGroupJSONObject(int groupPosition)
		{
			return (JSONObject)getGroup(groupPosition);
		}

		public long getGroupId(int groupPosition)
		{
			// hasStableIds returns true, so the list relies on these server ID values; an entry
			// without an ID gets -1.
			return getGroupJSONObject(groupPosition).optLong("ID", -1);
		}

		public Object getChild(int groupPosition, int childPosition)
		{
			JSONObject jsonObject;
			try{
				jsonObject = getGroupJSONObject(groupPosition).getJSONArray(CHILD_KEY).getJSONObject(childPosition);
			}catch(JSONException e)
			{e.printStackTrace();jsonObject = new JSONObject();}
			return jsonObject;
		}

		public int getChildrenCount(int groupPosition)
		{			
			int len;
			try{
				len = getGroupJSONObject(groupPosition).getJSONArray(CHILD_KEY).length();
			}catch(JSONException e)
			{e.printStackTrace();len = 0;}
			
			return len;
		}
		
		public JSONObject getChildJSONObject(int groupPosition, int childPosition)
		{
			return (JSONObject)getChild(groupPosition, childPosition);
		}

		public long getChildId(int groupPosition, int childPosition)
		{
			return getChildJSONObject(groupPosition, childPosition).optLong("ID", -1);
		}

		public boolean hasStableIds(){ return true;}
		
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			View item = LayoutInflater.from(SiteExpandListAct.this).inflate(R.layout.site_expandlist_item, null);

			TextView txtName = (TextView) item.findViewById(R.id.item_name);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.item_icon);
			
			JSONObject group = getGroupJSONObject(groupPosition);
			String name = group.optString("NAME");

			// A group with no LEVEL passes "" to Alarm.setLevel, and the icon is then looked up by
			// name from the prefix plus the resulting level.
			String levelstr = group.optString("LEVEL","");
			Alarm a = new Alarm();
			a.setLevel(levelstr);
			
			txtName.setText(name);
			imgIcon.setImageDrawable(Util.getDrawable("icon_xwzx_"+a.getLevel()));

			return item;
		}
		
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			View item = LayoutInflater.from(SiteExpandListAct.this).inflate(R.layout.site_expandlist_childitem, null);
			TextView txtName = (TextView) item.findViewById(R.id.item_name);
			TextView txtInfo = (TextView) item.findViewById(R.id.item_info);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.item_icon);
			
			JSONObject site = getChildJSONObject(groupPosition, childPosition);
			String name = site.optString("NAME");
			// ALARM defaults to 0, and the count text is set only for positive values, so a site
			// with no alarms keeps the layout's default info text.
			int alarm = site.optInt("ALARM", 0);

			String levelstr = site.optString("LEVEL","");
			Alarm a = new Alarm();
			a.setLevel(levelstr);
			
			txtName.setText(name);
			
			if(alarm >0)
				txtInfo.setText("共 "+alarm+" 个告警");
			
			imgIcon.setImageDrawable(Util.getDrawable("icon_jiudian_"+a.getLevel()));			
			// Child icons get a 10-pixel left padding that group icons do not, which indents them
			// under their area.
			imgIcon.setPadding(10,2, 2, 2);
			
			return item;
		}

		/**
		 * Children must be selectable for SiteClickListener to receive their clicks.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition){ return true;}		
	}
	
	
}
