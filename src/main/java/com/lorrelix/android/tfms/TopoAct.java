/*
 * Shows one level of a network topology in a zoomable TopoView and lets the user drill into other
 * levels. onCreate reads node, parent, type and source ids from the launching Intent, builds the
 * view with a double-tap handler and a style selector, and initData posts those ids to the server.
 * RequestHandler parses the reply into node and path lists and hands them to the view.
 * Double-tapping a node opens another TopoAct, a node-list screen or an ONU detail screen, passing
 * ids and a growing breadcrumb title down through Intent extras. The options menu rescales the
 * view in steps.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.TopoView;
import com.lorrelix.android.ui.TopoViewHandler;
import com.lorrelix.android.ui.TopoViewStyleSelector;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class TopoAct extends BaseActivity {
	/**
	 * These hold the Intent extras, which are used for the request and for building child Intents;
	 * missing extras default to nodeid 0, parentid 0, type 1 and sourcetype 2.
	 */
	long nodeid;
	long parentid;
	int type;
	int sourcetype;
	String parentName = "";
	private TopoView topo;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		nodeid = getIntent().getLongExtra("nodeid", 0);
		parentid = getIntent().getLongExtra("parentid", 0);
		type = getIntent().getIntExtra("type", 1);
		sourcetype = getIntent().getIntExtra("sourcetype", 2);
		parentName = getIntent().getStringExtra("parentname");

		topo = new TopoView(this.getApplicationContext());
		topo.setTopoHandler(new TopoHandler());
		topo.setStyleSelector(new NodeSelector());
		topo.setImgScaleMax(1.1f);
		this.setContentView(topo);
		topo.setBackgroundResource(R.drawable.listbg);
		initData();
		// The title is set only when a parent name was passed; otherwise the name becomes empty,
		// so the breadcrumb concatenation in TopoHandler does not start with the text null.
		if (parentName != null) {
			this.setTitle(parentName);
		} else {
			parentName = "";
		}
	}

	/**
	 * Sends the ids read in onCreate to listTopoInfo.do, and the reply goes to RequestHandler,
	 * whose onResponse closes the progress dialog opened here after the request starts.
	 */
	private void initData() {
		HttpConnect conn = this.buildConnect("listTopoInfo.do",
				new RequestHandler());
		conn.addParams("parentid", parentid);
		conn.addParams("nodeid", nodeid);
		conn.addParams("type", type);
		conn.addParams("sourcetype", sourcetype);
		conn.addParams("parentName", parentName);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		this.showProgressDialog("查询中", "正在加载拓扑数据,请等待...");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, "放大").setIcon(android.R.drawable.btn_plus);
		menu.add(Menu.NONE, 2, 2, "复位").setIcon(
				android.R.drawable.ic_menu_rotate);
		menu.add(Menu.NONE, 3, 3, "缩小").setIcon(android.R.drawable.btn_minus);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// Zoom steps are finer at or below scale 1.0 than above it: at 1.0, zoom in gives 1.1; at
		// 1.2, zoom out gives about 0.9. The item ids match those added in onCreateOptionsMenu.
		float curscale = topo.getScale();
		float step = 0.1f;
		if (curscale > 1.0f) {
			step = 0.3f;
		}
		if (curscale <= 1.0f) {
			step = 0.1f;
		}
		switch (mi.getItemId()) {
		case 1:// 放大
			topo.setScale(curscale + step);
			topo.invalidate();
			break;
		case 2:// 复位
			topo.setScale(1);
			topo.invalidate();
			break;
		case 3:// 缩小
			topo.setScale(curscale - step);
			topo.invalidate();
			break;
		}
		return true;// 表示此方法中不向父类传递处理消息
	}

	/**
	 * Routes double taps on nodes to other screens; taps on paths do nothing.
	 */
	class TopoHandler extends TopoViewHandler {

		@Override
		public void onNodeDoubleTap(TopoNode node) {
			// The display type packs two codes, the low four decimal digits and the rest; for
			// example 200470000 gives type 0 and epontype 20047, the onu case.
			int type = node.getDisplayType() % 10000;
			int epontype = node.getDisplayType() / 10000;
			Intent intent;
			// Only type 0 checks the packed code, and a type-0 node whose code matches none of the
			// three cases falls through to the generic drill-down below.
			if (type == 0) {
				intent = new Intent();
				switch (epontype) {
				case 10047:// olt
					return;
				case 20047:// onu
					intent.setClass(TopoAct.this, EponNodeContentViewAct.class);
					intent.putExtra("ifindex", nodeid);// 传递所在OLTReal id
					intent.putExtra("oltid", parentid);// 传递ONU对应的父节点oltid
					intent.putExtra("onuindex", node.getId());// 对应RealONU id
					intent.putExtra("nodename", node.getName());// 当前节点名称
					startActivity(intent);
					return;
				case 30047:// odn
					// The child screen is keyed by this node and gets the current node as its
					// parent, with sourcetype 30047; it keeps the default type.
					intent.setClass(TopoAct.this, TopoAct.class);
					intent.putExtra("nodeid", node.getId());
					intent.putExtra("parentid", nodeid);
					intent.putExtra("parentname", parentName + " > "
							+ node.getName());
					intent.putExtra("sourcetype", 30047);
					startActivity(intent);
					return;
				}
			}
			// Negative types open the node list for that station. Any other value, including a
			// type-0 node left over from above, opens a child topology with this node as parent,
			// the inherited sourcetype, and nodeid left at its default 0.
			if (type < 0) {
				// 查询联资部门列表
				intent = new Intent();
				intent.setClass(TopoAct.this, NodeListAct.class);
				intent.putExtra("stationid", node.getId());
				intent.putExtra("stationname", node.getName());
				startActivity(intent);
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(TopoAct.this, TopoAct.class);
				intent1.putExtra("parentid", node.getId());
				intent1.putExtra("sourcetype", sourcetype);
				intent1.putExtra("parentname", parentName + ">"
						+ node.getName());
				startActivity(intent1);
			}
		}

		@Override
		public void onPathDoubleTap(TopoPath path) {
		}
	}

	/**
	 * Supplies the icon, label paint and path paint that TopoView asks for per node and per path;
	 * one Paint and one TextPaint are shared by all items.
	 */
	class NodeSelector implements TopoViewStyleSelector {

		Bitmap imgTyg0 = Util.getBitmap(R.drawable.icon_tyg_0);
		Bitmap imgTyg1 = Util.getBitmap(R.drawable.icon_tyg_1);
		Bitmap imgTyg2 = Util.getBitmap(R.drawable.icon_tyg_2);
		Bitmap imgTyg3 = Util.getBitmap(R.drawable.icon_tyg_3);
		Bitmap imgTyg4 = Util.getBitmap(R.drawable.icon_tyg_4);
		Bitmap imgTyg5 = Util.getBitmap(R.drawable.icon_tyg_5);

		Bitmap imgJiudian0 = Util.getBitmap(R.drawable.icon_jiudian_0);
		Bitmap imgJiudian1 = Util.getBitmap(R.drawable.icon_jiudian_1);
		Bitmap imgJiudian2 = Util.getBitmap(R.drawable.icon_jiudian_2);
		Bitmap imgJiudian3 = Util.getBitmap(R.drawable.icon_jiudian_3);
		Bitmap imgJiudian4 = Util.getBitmap(R.drawable.icon_jiudian_4);
		Bitmap imgJiudian5 = Util.getBitmap(R.drawable.icon_jiudian_5);

		Bitmap imgXwzx0 = Util.getBitmap(R.drawable.icon_xwzx_0);
		Bitmap imgXwzx1 = Util.getBitmap(R.drawable.icon_xwzx_1);
		Bitmap imgXwzx2 = Util.getBitmap(R.drawable.icon_xwzx_2);
		Bitmap imgXwzx3 = Util.getBitmap(R.drawable.icon_xwzx_3);
		Bitmap imgXwzx4 = Util.getBitmap(R.drawable.icon_xwzx_4);
		Bitmap imgXwzx5 = Util.getBitmap(R.drawable.icon_xwzx_5);

		Bitmap imgRouter0 = Util.getBitmap(R.drawable.icon_router_0);
		Bitmap imgServer0 = Util.getBitmap(R.drawable.icon_server_0);

		Bitmap imgDefault0 = Util.getBitmap(R.drawable.icon_area_0);
		Bitmap imgDefault1 = Util.getBitmap(R.drawable.icon_area_1);
		Bitmap imgDefault2 = Util.getBitmap(R.drawable.icon_area_2);
		Bitmap imgDefault3 = Util.getBitmap(R.drawable.icon_area_3);
		Bitmap imgDefault4 = Util.getBitmap(R.drawable.icon_area_4);
		Bitmap imgDefault5 = Util.getBitmap(R.drawable.icon_area_5);

		Paint pathpt = new Paint();
		TextPaint fontpt;

		public NodeSelector() {
			pathpt.setColor(Color.GREEN);
			pathpt.setStrokeWidth(3);
			pathpt.setAntiAlias(true);

			fontpt = new TextPaint();
			fontpt.setColor(Color.BLACK);
			fontpt.setTextSize(Util.px2px(TopoAct.this, 14));
			fontpt.setAntiAlias(true);
		}

		@Override
		public Bitmap getTopoNodeIcon(TopoNode node, float zoomscale) {
			Bitmap image;
			// The icon is chosen by the low four digits first. Types 98, 99 and 97 build a
			// drawable name from the alarm level, so level 3 on type 99 asks for icon_jiudian_3.
			// Router and server return one bitmap at every level.
			int type = node.getDisplayType() % 10000;

			switch (type) {
			case 98:// 新闻中心
				image = Util.getBitmap("icon_xwzx_" + node.getAlarmLevel());
				break;
			case 99:// 酒店
				image = Util.getBitmap("icon_jiudian_" + node.getAlarmLevel());
				break;
			case 23:// 核心路由器
				switch (node.getAlarmLevel()) {
				case 0:
					image = imgRouter0;
					break;
				case 1:
					image = imgRouter0;
					break;
				case 2:
					image = imgRouter0;
					break;
				case 3:
					image = imgRouter0;
					break;
				case 4:
					image = imgRouter0;
					break;
				case 5:
					image = imgRouter0;
					break;
				default:
					image = imgRouter0;
					break;
				}
				break;
			case 92: // 服务器
				switch (node.getAlarmLevel()) {
				case 0:
					image = imgServer0;
					break;
				case 1:
					image = imgServer0;
					break;
				case 2:
					image = imgServer0;
					break;
				case 3:
					image = imgServer0;
					break;
				case 4:
					image = imgServer0;
					break;
				case 5:
					image = imgServer0;
					break;
				default:
					image = imgServer0;
					break;
				}
				break;
			case 97: // 重点客户
				image = Util.getBitmap("icon_customer_" + node.getAlarmLevel());
				break;
			default:
				// Other types fall back to the packed code, and anything unrecognised uses a
				// router icon named by alarm level.
				int epontype = node.getDisplayType() / 10000;
				switch (epontype) {
				case 10047:// olt
					image = Util.getBitmap(R.drawable.icon_olt);
					break;
				case 20047:// onu
					image = Util.getBitmap(R.drawable.icon_onu);
					break;
				case 30047:// odn
					image = Util.getBitmap(R.drawable.icon_odn_0);
					break;
				default:
					image = Util.getBitmap("icon_router_" + node.getAlarmLevel());
				}
				break;
			}

			return image;
		}

		@Override
		public TextPaint getTopoNodeTextPaint(TopoNode node, float zoomscale) {
			return fontpt;
		}

		@Override
		public Paint getTopoPathPaint(TopoPath path, float zoomscale) {
			// The one shared Paint is recoloured on each call, so the returned object must be used
			// before the next call. A level outside 0 to 5 keeps whatever colour the previous path
			// set.
			switch (path.getAlarmLevel()) {
			case 0:
				pathpt.setColor(Color.GREEN);
				break;
			case 1:
				pathpt.setColor(Color.GREEN);
				break;
			case 2:
				pathpt.setColor(Color.CYAN);
				break;// 淡蓝色
			case 3:
				pathpt.setColor(Color.YELLOW);
				break;
			case 4:
				pathpt.setColor(0xffff9a00);
				break;
			case 5:
				pathpt.setColor(Color.RED);
				break;// 红色
			}
			return pathpt;
		}

	}

	/**
	 * Handles the listTopoInfo.do reply and fills the view.
	 */
	class RequestHandler extends HttpResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				Map<String, Object> topoinfo = JSONObjectParser
						.parseTopoInfo(new String(data));
				// The parsed map must hold nodelist and pathlist; a missing key makes size()
				// throw, which lands in the catch and shows the load-failure toast.
				List<TopoNode> nodelist = (List<TopoNode>) topoinfo
						.get("nodelist");
				List<TopoPath> pathlist = (List<TopoPath>) topoinfo
						.get("pathlist");
				Util.showDebugToast("nodelist:" + nodelist.size() + " pathlist:"
						+ pathlist.size());
				// Only sourcetype 1 gets the map background.
				if (sourcetype == 1) {
					topo.setBgImage(R.drawable.map_nc);// 只有在此时才设置拓扑图的背景
				}
				// The lists go in before scrolling so there is a first node to scroll to, and
				// invalidate comes last so the redraw sees everything set.
				topo.setNodeList(nodelist);
				topo.setPathList(pathlist);
				topo.scrollToFirstNode();
				topo.setTopoInfo("",null);
				topo.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
				Util.showToastLong("拓扑数据加载失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("拓扑数据加载失败: " + info);
		}

		@Override
		protected void onResponse(Message msg) {
			// Closes the dialog opened in initData before the base class handles the message.
			dismissProgressDialog();
			super.onResponse(msg);
		}
	}
}
