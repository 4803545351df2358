/*
 * Lists the ports of a node, optionally narrowed to one shelf and slot, one page at a time.
 * onCreate reads the filters from the intent and requests page 1. ResponseHandler replaces
 * pagebean with the parsed page and installs a new PortListAdapter. A tapped row opens a menu that
 * starts either the alarm list or the port flow chart for that port.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class PortListAct extends BaseSwitchPageListActivity<Port> implements
		AdapterView.OnItemClickListener {

	private ResponseHandler handler = new ResponseHandler();
	/**
	 * -1 is the default when the intent has no value, and it is sent to the server unchanged.
	 */
	private long nodeId = -1;
	private int shelfNo = -1;
	private int slotNo = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		nodeId = getIntent().getLongExtra("nodeid", -1);
		shelfNo = getIntent().getIntExtra("shelfno", -1);
		slotNo = getIntent().getIntExtra("slotno", -1);
		String nodename = getIntent().getStringExtra("nodename");
		if (nodename != null) {
			String title = "设备名称:" + nodename;
			// Shelf and slot appear in the title only when both are 0 or more. The title is set
			// only when nodename is present.
			if (shelfNo >= 0 && slotNo >= 0) {
				title += " 机架:" + shelfNo + " 板卡:" + slotNo;
			}
			this.setTitle(title);
		}
		queryData(1);
	}

	/**
	 * Each page request sends the page number and all three filters, so the filters stay the same
	 * while paging.
	 */
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listPort.do", handler);
		conn.addParams("page", page);
		conn.addParams("nodeid", nodeId);
		conn.addParams("shelfno", shelfNo);
		conn.addParams("slotno", slotNo);
		conn.start();
		// Set right after start(), and later replaced by the page summary or a failure message
		// from the handler.
		txtInfo.setText("正在加载.....");
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// The index is used as the position within the current pagebean, which the latest response
		// replaced.
		final Port p = pagebean.get(index);
		String []items;
		items = new String[] {"查看端口告警", "查看端口流量" };
		
		AlertDialog alert_port_detail = new AlertDialog.Builder(this)
				.setTitle("端口信息: " + p.getDisplayStr()).setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 opens alarms for this port, passing node, shelf, slot and
								// port as separate extras.
								if (which == 0) {
									Intent i = new Intent();
									i.setClass(PortListAct.this,
											AlarmListAct.class);
									i.putExtra("nodeid", p.getNodeId());
									i.putExtra("shelf", p.getShelfNo());
									i.putExtra("slot", p.getSlotNo());
									i.putExtra("port", p.getPortNo());
									startActivity(i);
								}

								if (which == 1) {
									Util.showDebugToast("查看流量");
									Intent i = new Intent();
									i.setClass(PortListAct.this,
											PortFlowChartAct.class);
									// The port is passed as a Serializable extra under
									// "portobject", the key PortFlowChartAct reads.
									i.putExtra("portobject", p);
									startActivity(i);
								}
							}
						}).create();

		alert_port_detail.show();
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Any parse or adapter error falls to the catch. pagebean may already hold the new
				// page there, but the failure text is shown instead of the summary.
				pagebean = JSONObjectParser.parsePortList(new String(data));
				PortListAdapter adp = new PortListAdapter(
						getApplicationContext(), pagebean,
						R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "个端口 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询端口列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			Log.e("ERR", code + " " + info);
			txtInfo.setText("查询端口列表失败");
		}
	}

	/**
	 * Row content: the port icon, its remark as the name, and ifIndex with formatted bandwidth as
	 * the info line.
	 */
	class PortListAdapter extends CommonListAdapter<Port> {

		public PortListAdapter(Context context, List<Port> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(Port data) {
			return ImageSwitcher.getPortIcon(data);
		}

		@Override
		public CharSequence createInfo(Port data) {
			return "接口编号:" + data.getIfIndex() + " 带宽:"
					+ Toolkit.getBandwidthStr(data.getBandwidth());
		}

		@Override
		public CharSequence createName(Port data) {
			return data.getRemark();
		}

	}
}
