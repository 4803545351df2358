/*
 * Draws a network topology for one parent group and lets the user drill down by double-tapping.
 * onCreate reads parentid (falling back to the app's stored groupid), type, sourcetype and a
 * breadcrumb title from the intent. It then installs a TopoView with NodeSelector for icons and
 * paints and TopoHandler for gestures, and requests the node and path lists. RequestHandler gives
 * the parsed lists to the view and redraws it. A double tap on a grouping node opens another
 * instance of this activity one level down; a device node offers alarm, slot and port lists, and a
 * path opens its detail view.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.TopoView;
import com.lorrelix.android.ui.TopoViewHandler;
import com.lorrelix.android.ui.TopoViewStyleSelector;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class GroupTopoAct extends BaseActivity {

	long parentid;
	private TopoView topo;
	
	int type;
	int sourcetype;
	String parentName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fallback parent used when the intent carries no parentid; it is -1 if the app holds no
		// groupid.
		long rootgroupid = getCommonApplication().getAttributeLong("groupid", -1);
		parentid=getIntent().getLongExtra("parentid", rootgroupid);
		type=getIntent().getIntExtra("type", 1);
		sourcetype=getIntent().getIntExtra("sourcetype", 1);
		parentName=getIntent().getStringExtra("parentname");
		topo = new TopoView(getApplicationContext());
		topo.setTopoHandler(new TopoHandler());
		topo.setStyleSelector(new NodeSelector());
		topo.setImgScaleMax(1.1f);
		setContentView(topo);
		topo.setBackgroundResource(R.drawable.listbg);		
		initData();
		// A null name is replaced with an empty string so that TopoHandler's breadcrumb starts as
		// ">B" rather than "null>B", since Java concatenates null as "null".
		if(parentName!=null){
			setTitle(parentName);
		} else {
			setTitle("拓扑展示");
			parentName="";
		}
	}

	private void initData() {
		HttpConnect conn = buildConnect("listGroupTopoInfo.do",
				new RequestHandler());
		conn.addParams("parentid", parentid);
		conn.addParams("type", type);
		conn.addParams("sourcetype", sourcetype);
		// Besides the intent values, every request sends the app's stored group id list under the
		// groupid key, defaulting to empty.
		conn.addParams("groupid", getCommonApplication().getAttributeString(
				"groupidlist", ""));
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	class RequestHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The map's nodelist and pathlist entries are cast without checking. A missing key
				// gives null, so the size() call throws, and that exception is caught below and
				// shown as the failure toast.
				@SuppressWarnings("unchecked")
				Map<String, Object> topoinfo = JSONObjectParser.parseTopoInfo(new String(data));
				List<TopoNode> nodelist = (List<TopoNode>) topoinfo
						.get("nodelist");
				List<TopoPath> pathlist = (List<TopoPath>) topoinfo
						.get("pathlist");
				Util.showDebugToast("nodelist:" + nodelist.size() + " pathlist:"
						+ pathlist.size());
				topo.setNodeList(nodelist);
				topo.setPathList(pathlist);
				topo.setTopoInfo("", null);
				// Forces a redraw with the new lists.
				topo.invalidate();
			} catch (Exception e) {
				Util.showDebugToast(e.toString());
				Util.showToastLong("拓扑数据加载失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("拓扑数据加载失败: " + info);
		}

	}

	// 配置拓扑图节点风格选择器
	class NodeSelector implements TopoViewStyleSelector {

		/**
		 * The fixed icons are loaded once per selector; the alarm-dependent icons below are looked
		 * up again on every call.
		 */
		Bitmap imgTyg = Util.getBitmap(R.drawable.icon_tyg_0);
		Bitmap imgJiudian = Util.getBitmap(R.drawable.icon_jiudian_0);
		Bitmap imgJifang = Util.getBitmap(R.drawable.icon_jifang_0);
		Bitmap imgXwzx = Util.getBitmap(R.drawable.icon_xwzx_0);

		Paint pathpt = new Paint();
		TextPaint fontpt;

		public NodeSelector() {
			pathpt.setColor(Color.GREEN);
			pathpt.setStrokeWidth(2);
			pathpt.setAntiAlias(true);
			fontpt = new TextPaint();
			fontpt.setColor(Color.BLACK);
			fontpt.setTextSize(Util.dip2px(GroupTopoAct.this, 12));
			fontpt.setAntiAlias(true);
		}

		@Override
		public Bitmap getTopoNodeIcon(TopoNode node, float scale) {
			// Only displayType % 10000 selects the icon. For example, 10021 % 10000 = 21, which
			// picks a router icon.
			int displaytype=node.getDisplayType()%10000;
			switch (displaytype) {
			case 1:
				return imgTyg;
			case 2:
				return imgJiudian;
			case 3:
				return imgXwzx;
			case 4:
				return imgXwzx;
			case 21://路由器
			case 23://路由器
				// Router, server, customer and area icons are resource names built from the node's
				// alarm level. For example, type 92 with alarm level 3 looks up drawable
				// icon_server_3.
				return Util.getBitmap(Util.getResourceId("drawable", "icon_router_"+node.getAlarmLevel()));
			case 92://服务器
				return Util.getBitmap(Util.getResourceId("drawable", "icon_server_"+node.getAlarmLevel()));
			default:
				// Types 100 and 1000 both use the customer icon; every other unlisted type,
				// including 97 to 99, falls through to the area icon.
				if(displaytype==100){
					return Util.getBitmap(Util.getResourceId("drawable", "icon_customer_"+node.getAlarmLevel()));
				}
				if(displaytype==1000){
					return Util.getBitmap(Util.getResourceId("drawable", "icon_customer_"+node.getAlarmLevel()));
				}
				return Util.getBitmap(Util.getResourceId("drawable", "icon_area_"+node.getAlarmLevel()));
			}
		}

		@Override
		public TextPaint getTopoNodeTextPaint(TopoNode node, float scale) {
			return fontpt;
		}

		@Override
		public Paint getTopoPathPaint(TopoPath path, float scale) {
			// One shared Paint is recoloured for each path, so the returned colour holds only
			// until the next call.
			pathpt.setColor(ImageSwitcher.getAlarmColorInt(path
					.getAlarmLevel()));
			return pathpt;
		}

	}
	
	
	class TopoHandler extends TopoViewHandler{
		@Override
		public void onNodeDoubleTap(final TopoNode node) {
			// Uses the same % 10000 reduction as NodeSelector, so icons and tap actions agree on a
			// node's kind.
			int displaytype=node.getDisplayType()%10000;
			// Types 97 to 99 open a child topology. No type or sourcetype is passed, so both
			// default to 1. The title grows as a breadcrumb; for example, parentName "A" and node
			// "B" give "A>B".
			if(displaytype==99||displaytype==98||displaytype==97){
				Intent intent = new Intent();
				intent.setClass(GroupTopoAct.this, GroupTopoAct.class);
				intent.putExtra("parentid", node.getId());
				intent.putExtra("parentname", parentName+">"+node.getName());
				startActivity(intent);
			} else if(displaytype==100){
				Intent intent = new Intent();
				intent.setClass(GroupTopoAct.this, GroupTopoAct.class);
				intent.putExtra("parentid", node.getId());
				intent.putExtra("type", 100);
				intent.putExtra("parentname", parentName+">"+node.getName());
				startActivity(intent);
			} else if(displaytype<90){
				final String[] items = { "查看节点告警", "查看板卡列表", "查看端口列表" };
				new AlertDialog.Builder(GroupTopoAct.this).setTitle("设备名称: " + node.getName())
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								Intent i = new Intent();
								// which is the index into items, so reordering items requires
								// matching changes to these cases.
								switch (which) {
								case 0:
									i.setClass(GroupTopoAct.this,AlarmListAct.class);
									i.putExtra("nodename", node.getName());
									i.putExtra("nodeid", node.getId());
									startActivity(i);
									break;
								case 1:
									i.setClass(GroupTopoAct.this,SlotListAct.class);
									i.putExtra("nodename", node.getName());
									i.putExtra("nodeid", node.getId());
									startActivity(i);
									break;
								case 2:
									i.setClass(GroupTopoAct.this,PortListAct.class);
									i.putExtra("nodename", node.getName());
									i.putExtra("nodeid", node.getId());
									startActivity(i);
									break;
								}
							}
						}).create().show();
			}
		}

		@Override
		public void onPathDoubleTap(TopoPath path) {
			// Only non-null paths open the detail view, which receives the path object itself.
			if(path!=null){
				Util.showToastLong("path:"+path.getRefPathId());
				showContentView(PathContentViewAct.class, path);
			}
		}
		
		
	}
}
