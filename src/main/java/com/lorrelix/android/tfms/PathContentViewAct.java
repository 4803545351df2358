/*
 * Shows one circuit's details and its route topology. The data object passed in is either a full
 * Path, used as is, or a TopoPath, whose referenced circuit is first fetched with listPath.do.
 * Once a Path is known, its name, bandwidth, type, alarm level and A/Z end contacts fill the info
 * panel, and listRouteTopo.do is requested. That response fills the TopoView, which draws through
 * PathRouteSelector and reacts to taps through PathTopoHandler. The options menu depends on path,
 * so it is rebuilt after a deferred load.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Path;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.TopoView;
import com.lorrelix.android.ui.TopoViewHandler;
import com.lorrelix.android.ui.TopoViewStyleSelector;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class PathContentViewAct extends BaseContentViewActivity {

	/**
	 * Receives the node and path lists from the listRouteTopo.do response; drawing style and tap
	 * handling are attached in onCreate.
	 */
	TopoView topo;

	/**
	 * Stays null while a TopoPath's circuit is being fetched; set by initData from the data object
	 * or by PathInfoListener.
	 */
	Path path;

	int needPathInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.path_info_view);
		topo = (TopoView) findViewById(R.id.item_topo);
		topo.setStyleSelector(new PathRouteSelector());
		topo.setTopoHandler(new PathTopoHandler());
		// Applies the orientation height once at start, because onConfigurationChanged only covers
		// later rotations.
		updateContentInfoHeight(Util.getResouces().getConfiguration());
		initData();
	}

	private void requestRouteTopo() {
		// Only the circuit id is sent; ResponseListener turns the reply into the topology drawing.
		HttpConnect conn = buildConnect("listRouteTopoInfo.do",
				new ResponseListener());
		conn.addParams("pathid", path.getId());
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	private void requestPathInfo(long pathid) {
		HttpConnect conn = buildConnect("listPath.do", new PathInfoListener());
		conn.addParams("pathid", pathid);
		// Adds the application's "groupidlist" attribute as the group filter, or an empty string
		// when it is not set.
		conn.addParams("groupid", getCommonApplication().getAttributeString(
				"groupidlist", ""));
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

	/**
	 * Two-stage load. A TopoPath only carries a reference id, so the full Path is requested and
	 * this method returns early. PathInfoListener then sets path and calls initData again, and
	 * that second pass skips the lookup because path is no longer null.
	 */
	private void initData() {
		if (path == null) {
			Object obj = getDataObject();
			if (obj instanceof Path) {
				path = (Path) obj;
			} else if (obj instanceof TopoPath) {
				TopoPath p = (TopoPath) obj;
				requestPathInfo(p.getRefPathId());
				return;
			}
		}
		setInfoIcon(ImageSwitcher.getPathIcon(path));
		setInfoTitle(path.getName());
		setInfoSubTitle("带宽:" + Toolkit.getBandwidthStr(path.getBandwidth()));
		String pathinfo = "电路类型:"
				+ Toolkit.getServiceTypeStr(path.getServiceType());
		// The alarm line appears only for a positive level, so 0 omits it.
		if (path.getAlarmLevel() > 0) {
			pathinfo += "\n告警级别：" + path.getAlarmLevelStrCN();
		}
		// Together with the double breaks below, this leaves blank lines between the type, A end
		// and Z end sections.
		pathinfo += "\n";
		pathinfo += "\nA端客户:" + path.getAgroupName();
		pathinfo += "\nA端网点:" + path.getAcustomerName();
		pathinfo += "\nA端地址:" + path.getAcustomerAddr();
		pathinfo += "\nA端联系人:" + path.getAcustomerContactPerson();
		pathinfo += "\nA端电话:" + path.getAcustomerContactPhone();
		pathinfo += "\n\n";
		pathinfo += "\nZ端客户:" + path.getZgroupName();
		pathinfo += "\nZ端网点:" + path.getZcustomerName();
		pathinfo += "\nZ端地址:" + path.getZcustomerAddr();
		pathinfo += "\nZ端联系人:" + path.getZcustomerContactPerson();
		pathinfo += "\nZ端电话:" + path.getZcustomerContactPhone();
		setInfoContent(pathinfo);
		// The route request needs path.getId(), so it is only sent once path is set.
		requestRouteTopo();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Until listPath.do has answered for a TopoPath there is no circuit, and no menu yet.
		if (path == null) {
			return false;
		}
		menu.add(0, 1, 1, "查看电路告警");
		// The traffic item is offered only for service types 21 and 81.
		if (path.getServiceType() == 21
				|| path.getServiceType() == 81) {
			menu.add(0, 2, 1, "查看电路流量");
		}
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Item ids 1 and 2 match the ones added in onCreateOptionsMenu.
		if (item.getItemId() == 1) {
			Intent i = new Intent();
			i.setClass(this, AlarmListAct.class);
			i.putExtra("nodename", path.getName());
			i.putExtra("pathid", path.getId());
			startActivity(i);
		} else if (item.getItemId() == 2) {
			Intent i = new Intent();
			i.setClass(this, PortFlowChartAct.class);
			// The whole Path goes into the intent, so Path must be Serializable or Parcelable for
			// this putExtra call.
			i.putExtra("pathobject", path);
			startActivity(i);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateContentInfoHeight(newConfig);
	}

	private void updateContentInfoHeight(Configuration config) {
		ScrollView v = (ScrollView) findViewById(R.id.scrollview1);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		// In landscape the info scroll view is fixed at 100 pixels; in portrait it wraps its
		// content.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			param.height = 100;
		} else {
			param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		// Reassigning the params makes the changed height take effect.
		v.setLayoutParams(param);
	}

	/**
	 * One Paint and one TextPaint are created once and reused for every node and path that
	 * TopoView asks about.
	 */
	class PathRouteSelector implements TopoViewStyleSelector {

		Paint pathpt;
		TextPaint fontpt;

		public PathRouteSelector() {
			pathpt = new Paint();
			pathpt.setColor(Color.GREEN);
			pathpt.setStrokeWidth(2);
			pathpt.setAntiAlias(true);

			fontpt = new TextPaint();
			fontpt.setColor(Color.BLACK);
			fontpt.setTextSize(Util.px2px(PathContentViewAct.this, 12));
			fontpt.setAntiAlias(true);
		}

		public Bitmap getTopoNodeIcon(TopoNode n, float scale) {
			Bitmap bitmap = null;
			// Display types are taken modulo 10000, so for example 10004 and 4 both get the port
			// icon.
			int displaytype = n.getDisplayType() % 10000;
			switch (displaytype) {
			case 2:
				bitmap = Util.getBitmap(Util.getResourceId("drawable",
						"icon_router_0"));
				break;
			case 4:
				// The port icon name carries the node's alarm level, e.g. level 2 gives
				// "icon_port_s_2".
				bitmap = Util.getBitmap(Util.getResourceId("drawable",
						"icon_port_s_" + n.getAlarmLevel()));
				break;
			case 1:
			// Type 1 and any unlisted value fall back to the plain node icon.
			default:
				bitmap = Util.getBitmap(Util.getResourceId("drawable",
						"icon_node_0"));
				break;
			}
			return bitmap;
		}

		public TextPaint getTopoNodeTextPaint(TopoNode n, float scale) {
			return fontpt;
		}

		public Paint getTopoPathPaint(TopoPath p, float scale) {
			// The shared Paint is recoloured for each path, so a caller must use it before asking
			// for the next path.
			pathpt.setColor(ImageSwitcher.getAlarmColorInt(p.getAlarmLevel()));
			return pathpt;
		}

	}

	class ResponseListener extends HttpResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The parser returns a map holding the "nodelist" and "pathlist" entries read
				// below.
				Map<String, Object> topoinfo = JSONObjectParser
						.parseTopoInfo(new String(data));
				List<TopoNode> nodelist = (List<TopoNode>) topoinfo
						.get("nodelist");
				List<TopoPath> pathlist = (List<TopoPath>) topoinfo
						.get("pathlist");
				Util.showDebugToast("nodelist:" + nodelist.size() + " pathlist:"
						+ pathlist.size());
				// Node coordinates are converted from dip to pixels before the view gets them, so
				// positions scale with screen density.
				for (TopoNode n : nodelist) {
					n.setX(Util.dip2px(PathContentViewAct.this,
							n.getX()));
					n.setY(Util.dip2px(PathContentViewAct.this,
							n.getY()));
				}

				topo.setNodeList(nodelist);
				topo.setPathList(pathlist);
				topo.setTopoInfo("", null);
				topo.invalidate();
			} catch (Exception e) {
				Util.showDebugToast(e.toString());
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Log.i("HTTP", code + "-" + info);
		}

	}

	class PathInfoListener extends HttpResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				PageBean<Path> pb = JSONObjectParser.parsePathList(new String(
						data));
				Util.showDebugToast("pb:" + pb.size());
				// Only the first circuit of the page is used; an empty page leaves path null, so
				// no info is shown and no menu is offered.
				if (pb.size() > 0) {
					path = pb.get(0);
					initData();
					// Makes onCreateOptionsMenu run again now that path is set.
					invalidateOptionsMenu();
				}
			} catch (Exception e) {
				Util.showDebugToast(e.toString());
				Util.showToastShort("电路信息加载失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Log.i("HTTP", code + "-" + info);
		}

	}

	class PathTopoHandler extends TopoViewHandler {

		public void onNodeDoubleTap(TopoNode node) {
			// Only nodes whose display type is exactly 4 open a dialog, which shows the node's
			// extra data as plain text.
			if (node.getDisplayType() == 4) {// 端口
				CommonDialog d = new CommonDialog(PathContentViewAct.this, "端口信息");
				d.show();
				TextView text = new TextView(PathContentViewAct.this);
				text.setText(node.getExtraData());
				text.setTextColor(Color.BLACK);
				d.setDialogContentView(text);
				d.setShowConfirmButtonOnly(true);
			}
		}

		public void onPathDoubleTap(TopoPath obj) {
		}

	}

}
