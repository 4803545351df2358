/*
 * Shows a server-supplied two-level tree of groups and subgroups in an expandable list and hands
 * the chosen subgroup's ID back to the caller as the activity result code. onCreate pre-sets
 * RESULT_OK and starts the request. ResponseHandler parses the reply into the shared data field
 * and installs a fresh adapter, which reads the GROUP array for parent rows and each group's
 * SUBGROUP array for child rows. A child tap walks the same path in data, sets the result and
 * finishes. The menu can either finish without a choice or repeat the request.
 */
package com.lorrelix.android.tfms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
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
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSelectAct extends BaseActivity {

	/**
	 * Root of the parsed tree, null until a reply parses. The adapter and the click listener both
	 * re-read it on every call rather than keeping their own copy.
	 */
	private JSONObject data;
	private ExpandableListView list;
	private TextView txtInfo;
	
	
	/**
	 * One handler instance serves every request, including refreshes from the menu.
	 */
	private ResponseHandler handler = new ResponseHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_expandlist_view);
		list = (ExpandableListView) findViewById(R.id.expandlist);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		list.setOnChildClickListener(new SiteClickListener());
		// Pre-set so that leaving by back or the first menu item reports RESULT_OK with no
		// subgroup ID; a child click later overwrites it.
		setResult(Activity.RESULT_OK);
		setTitle("选择客户");
		queryData();
	}
	
	/**
	 * The progress dialog shown after start() is dismissed in ResponseHandler.onResponse.
	 */
	public void queryData() {
		HttpConnect conn = buildConnect("listGroupTree.do", handler);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		showProgressDialog_Loading();
	}
	
	/**
	 * Parses a fixed JSON literal and binds it exactly like a server reply, with no request made.
	 */
	public void loadSampleData() {
		String json = "{'AREAS':[{'ID':1,'NAME':'工商银行总行','LEVEL':4,'SITES':[ {'ID':11,'NAME':'东湖分理处',ALARM:2,LEVEL:5},{'ID':12,'NAME':'南湖分理处',path:2} ] },{'id':2,'name':'工商银行武汉分行','sites':[ {'id':21,'name':'东湖分理处',alarm:5},{'id':22,'name':'南湖分理处',path:4} ] },{'id':3,'name':'工商银行荆门分行','sites':[ {'id':31,'name':'东湖分理处',alarm:6},{'id':32,'name':'南湖分理处',path:5} ] },{'id':4,'name':'工商银行宜昌分行','sites':[ {'id':41,'name':'东湖分理处',alarm:7},{'id':42,'name':'南湖分理处',path:6} ] },{'id':5,'name':'工商银行黄石分行','sites':[ {'id':51,'name':'东湖分理处',alarm:8},{'id':52,'name':'南湖分理处',path:7} ] }]}";
		
		

		try {


			data = new JSONObject(json);

			list.setAdapter(new SiteExpandListAdapter());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	class ResponseHandler extends HttpResponseHandler{

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();	
		}

		@Override
		protected void onHttpDataArrive(byte[] bdata) {		
			try {
				// The bytes are decoded with the platform default charset. If parsing throws, the
				// assignment never happens, so the old data and adapter stay and only the hint
				// text changes.
				data = new JSONObject(new String(bdata));
				// A new adapter is installed each time because the adapter reads data directly and
				// is never told that the tree changed.
				list.setAdapter(new SiteExpandListAdapter());
				txtInfo.setText("点击客户组名称展开客户列表，点击客户列表项目选择相应客户");
			} catch (JSONException e) {
				txtInfo.setText("加载数据失败,请检查网络");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			txtInfo.setText("加载数据失败,请检查网络");				
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "查询所有").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, 2, 2, "刷新").setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 finishes with plain RESULT_OK, so no subgroup ID is returned. Item 2 re-runs the
		// request.
		switch(item.getItemId()){
		case 1:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case 2:
			queryData();
			break;
		}
		return true;
	}   
	
	// 站点选择事件
	class SiteClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			try {
				// Indexes data as GROUP[groupPosition].SUBGROUP[childPosition], the same path
				// SiteExpandListAdapter.getChild uses, so the positions match the rows shown.
				JSONObject subgroup = data.getJSONArray("GROUP")
							   .getJSONObject(groupPosition)
							   .getJSONArray("SUBGROUP")
							   .getJSONObject(childPosition);
				// The subgroup ID itself becomes the result code. A missing ID gives -1, the same
				// value as Activity.RESULT_OK.
				setResult(subgroup.optInt("ID", -1));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returning false leaves the click unconsumed; the activity is already finishing.
			return false;
		}
	}

	/**
	 * Exposes data as groups and children by re-reading the JSON on each call. Every lookup
	 * catches JSONException and falls back to an empty object or a count of 0, so a reply without
	 * a GROUP array shows an empty list instead of failing.
	 */
	class SiteExpandListAdapter extends BaseExpandableListAdapter {

		String GROUP_KEY = "GROUP";
		String CHILD_KEY = "SUBGROUP";

		@Override
		public Object getGroup(int groupPosition) {
			JSONObject jsonObject;
			try {
				jsonObject = data.getJSONArray(GROUP_KEY).getJSONObject(groupPosition);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObject = new JSONObject();
			}
			return jsonObject;
		}

		@Override
		public int getGroupCount() {
			int size = 0;
			try {
				size = data.getJSONArray(GROUP_KEY).length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return size;
		}

		public JSONObject getGroupJSONObject(int groupPosition) {
			return (JSONObject) getGroup(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Row ids come from each node's ID field, or -1 when it is absent; hasStableIds below
			// reports these ids as stable.
			return getGroupJSONObject(groupPosition).optLong("ID", -1);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			JSONObject jsonObject;
			try {
				jsonObject = getGroupJSONObject(groupPosition).getJSONArray(
						CHILD_KEY).getJSONObject(childPosition);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObject = new JSONObject();
			}
			return jsonObject;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			try {
				size = getGroupJSONObject(groupPosition).getJSONArray(CHILD_KEY)
						.length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return size;
		}

		public JSONObject getChildJSONObject(int groupPosition, int childPosition) {
			return (JSONObject) getChild(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return getChildJSONObject(groupPosition, childPosition).optLong(
					"ID", -1);
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View item = LayoutInflater.from(GroupSelectAct.this).inflate(
					R.layout.site_expandlist_item, null);
			TextView txtName = (TextView) item.findViewById(R.id.item_name);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.item_icon);
			// Group rows show only NAME and a fixed icon; optString returns an empty string when
			// NAME is missing.
			String name = getGroupJSONObject(groupPosition).optString("NAME");
			txtName.setText(name);
			imgIcon.setImageDrawable(Util.getDrawable("icon_xwzx_0"));
			return item;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View item = LayoutInflater.from(GroupSelectAct.this).inflate(
					R.layout.site_expandlist_childitem, null);
			TextView txtName = (TextView) item.findViewById(R.id.item_name);
			TextView info1 = (TextView) item.findViewById(R.id.item_info);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.item_icon);
			// Child rows show the subgroup NAME with a fixed icon; the icon is padded on the left
			// by 10 px so children sit indented under their group.
			String name = getChildJSONObject(groupPosition, childPosition).optString("NAME");
			txtName.setText(name);
			imgIcon.setImageDrawable(Util.getDrawable("icon_jiudian_0"));
			imgIcon.setPadding(10, 2, 2, 2);
			return item;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
