/*
 * Shows a paged list of alarms from the listAlarm.do endpoint, filtered by severity buttons and by
 * a search dialog of linked spinners. onCreate reads optional device filters from the launching
 * intent and requests page 1. ResponseHandler parses each reply into pagebean, installs a fresh
 * AlarmListAdapter, and updates the status line and the per-severity counts. The dialog's spinner
 * listeners write shared filter fields (indry, emsid, areaid, siteid) and send follow-up requests
 * whose handlers refill the next spinner. The OK button and the refresh menu item both rerun
 * queryData(1), which sends every filter field each time.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.tfms.bean.EmsDetail;
import com.lorrelix.android.tfms.bean.Mapnode;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class AlarmListAct extends BaseSwitchPageListActivity<Alarm> implements
		OnClickListener, OnItemClickListener {
	/**
	 * One handler instance is reused by every alarm-list request, so all list replies go through
	 * the same parsing and button-updating path.
	 */
	ResponseHandler handler = new ResponseHandler();

	/**
	 * An empty level sends no severity restriction; the severity buttons set it to a level name,
	 * and requestLevelCN holds the matching label appended to the status text.
	 */
	String requestLevel = "";
	String requestLevelCN = "";
	/**
	 * Device filters default to -1 and are replaced only by extras present in the launching
	 * intent; queryData sends them unchanged on every page.
	 */
	long nodeid = -1;
	int shelf = -1;
	int slot = -1;
	int port = -1;
	long pathid = -1;
	long cityid = -1;
	/**
	 * The dialog filters start at 0, the same value the listeners store when "全部" is picked, so a
	 * query sent before any dialog choice carries the "全部" values.
	 */
	long newcityid = 0;
	long areaid = 0;
	long siteid = 0;
	int emsid = 0;
	int indry = 0;
	Button btnTotal;
	Button btnCritical;
	Button btnMajor;
	Button btnMinor;
	Button btnWarning;
	String cityname;

	String nodename;
	String sitename;
	String areaname;
	String emsidname;

	private List<Mapnode> areanodelist;
	private List<Mapnode> sitenodelist;
	private List<EmsDetail> emsnodelist;

	/**
	 * Spinner entries for the specialty filter; ProSpinnerListener turns each entry back into its
	 * array index, which becomes indry.
	 */
	private static String[] indryNames = { "全部", "数据", "传输", "交换", "电源环境", "无线", "其他" };
	/**
	 * These arrays are static, so they are shared by all instances of this activity; dialog()
	 * reassigns them each time it opens.
	 */
	private static String[] netNames;
	private static String[] areaNames;
	private static String[] siteNames;
	/**
	 * Each spinner's adapter is replaced when the response handlers rebuild it from server data;
	 * the handlers and onResponse methods read these fields.
	 */
	private ArrayAdapter<String> adapterpro;
	private ArrayAdapter<String> adaptersite;
	private ArrayAdapter<String> adapterarea;
	private ArrayAdapter<String> adapternet;
	private Spinner spcarepro;
	private Spinner spcaresite;
	private Spinner spcarearea;
	private Spinner spcarenet;
	/**
	 * Rebuilt on every dialog() call; ResponseHandler dismisses it after a list query, so the
	 * dialog closes once its OK search comes back.
	 */
	private CommonDialog dialog;
	private View dialogContent;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_list_view);

		// getLongExtra and getIntExtra return the -1 default when the extra is missing, which
		// leaves that device filter at its initial value.
		nodeid = getIntent().getLongExtra("nodeid", -1);
		pathid = getIntent().getLongExtra("pathid", -1);
		cityid = getIntent().getLongExtra("cityid", -1);
		shelf = getIntent().getIntExtra("shelf", -1);
		slot = getIntent().getIntExtra("slot", -1);
		port = getIntent().getIntExtra("port", -1);
		nodename = getIntent().getStringExtra("nodename");

		// The title changes only when a node name is supplied, i.e. when a specific device opened
		// this list.
		if (nodename != null) {
			setTitle("查看设备告警:" + nodename);
		}

		btnTotal = (Button) findViewById(R.id.btnAlarm_all);
		btnCritical = (Button) findViewById(R.id.btnAlarm_critical);
		btnMajor = (Button) findViewById(R.id.btnAlarm_major);
		btnMinor = (Button) findViewById(R.id.btnAlarm_minor);
		btnWarning = (Button) findViewById(R.id.btnAlarm_warning);

		btnTotal.setOnClickListener(this);
		btnCritical.setOnClickListener(this);
		btnMajor.setOnClickListener(this);
		btnMinor.setOnClickListener(this);
		btnWarning.setOnClickListener(this);
		// The first query runs only after all five buttons are bound, because the response handler
		// writes the severity counts into them.
		this.queryData(1);
	}

	@Override
	public void queryData(int page) {
		// Each call builds a new connection on the shared handler and posts the page number along
		// with every current filter field, so a page change keeps the active filters.
		HttpConnect conn = this.buildConnect("listAlarm.do", handler);
		conn.addParams("page", page);
		conn.addParams("level", requestLevel);
		conn.addParams("nodeid", nodeid);
		conn.addParams("pathid", pathid);
		conn.addParams("cityid", cityid);
		conn.addParams("shelf", shelf);
		conn.addParams("slot", slot);
		conn.addParams("port", port);
		conn.addParams("port", port);
		conn.addParams("newcityid", newcityid);
		conn.addParams("areaid", areaid);
		conn.addParams("siteid", siteid);
		conn.addParams("indry", indry);
		conn.addParams("emsid", emsid);
		// The request details are passed to Util.showDebugToast before sending; the progress
		// dialog opened below is dismissed in ResponseHandler.onResponse.
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		this.showProgressDialog("查询告警信息", "请稍等...");
		txtInfo.setText("正在加载.....");
	}

	@Override
	public void onClick(View v) {
		// Sets the severity filter for the pressed button, then always restarts at page 1. The
		// total button clears the level so the server gets an empty string.
		if (v == btnTotal) {
			requestLevel = "";
			requestLevelCN = "全部告警";
		}
		if (v == btnCritical) {
			requestLevel = "CRITICAL";
			requestLevelCN = "严重级告警";
		}
		if (v == btnMajor) {
			requestLevel = "MAJOR";
			requestLevelCN = "主要级告警";
		}
		if (v == btnMinor) {
			requestLevel = "MINOR";
			requestLevelCN = "次要级告警";
		}
		if (v == btnWarning) {
			requestLevel = "WARNING";
			requestLevelCN = "提示级告警";
		}
		queryData(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes straight into pagebean, which holds the rows the current
		// adapter is showing.
		Alarm item = pagebean.get(position);
		Intent intent = new Intent();
		intent.setClass(this, AlarmContentViewAct.class);
		// putExtra only accepts an object that is Serializable or Parcelable, so Alarm must stay
		// one of those for the detail screen to receive it.
		intent.putExtra("dataobj", item);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST opens the search dialog and Menu.FIRST + 1 reloads page 1;
		// onOptionsItemSelected dispatches on these ids.
		menu.add(Menu.NONE, Menu.FIRST, 1, "查询告警").setIcon(
				android.R.drawable.ic_menu_directions);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "刷新告警").setIcon(
				android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			dialog();
			break;
		// Refresh reruns page 1 with whatever level and dialog filters are currently set.
		case (Menu.FIRST + 1):
			this.queryData(1);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Row adapter for the alarm list: the icon comes from ImageSwitcher, the name line is the node
	 * name, and the info line combines content and start time.
	 */
	class AlarmListAdapter extends CommonListAdapter<Alarm> {

		public AlarmListAdapter(Context context, List<Alarm> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(Alarm item) {
			return ImageSwitcher.getAlarmIcon(item);
		}

		@Override
		public CharSequence createInfo(Alarm item) {
			// The info text is the alarm content, a line break and the start time. The dispatched
			// marker is added only when the trouble ticket code is non-empty, e.g. an empty code
			// gives just "content\ntime".
			String info = item.getContent();
			info += "\n" + item.getStartTime();
			if (item.getTroubleTicketCode().length() > 0) {
				info += " <已派单>";
			}
			return info;
		}

		@Override
		public CharSequence createName(Alarm item) {
			return item.getNodeName();
		}
	}

	class ResponseHandler extends HttpResponseStringHandler {
		@Override
		protected void onResponse(Message msg) {
			// Closes the progress dialog and, if one was opened, the search dialog.
			dismissProgressDialog();
			if (null != dialog) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {

				// pagebean is replaced, not merged, so the adapter built next shows only the rows
				// of this page.
				pagebean = JSONObjectParser.parseAlarmList(data);
				AlarmListAdapter adp = new AlarmListAdapter(
						getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);

				// Example: page 2 of 5 with 87 rows on the critical filter shows "第 2 页/共 5 页 ,共
				// 87条 严重级告警".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ," + "共 "
						+ pagebean.getTotalRow() + "条 " + requestLevelCN);
				// Each button shows its label and a count from the reply's extend info. Any
				// exception in parsing or in building these labels skips the remaining steps and
				// shows the failure text instead.
				btnTotal.setText("全部\n("
						+ pagebean.getExtendInfo("total_alarm")
								.toString() + ")");
				btnCritical.setText("严重\n("
						+ pagebean.getExtendInfo("critical_alarm")
								.toString() + ")");
				btnMajor.setText("主要\n("
						+ pagebean.getExtendInfo("major_alarm")
								.toString() + ")");
				btnMinor.setText("次要\n("
						+ pagebean.getExtendInfo("minor_alarm")
								.toString() + ")");
				btnWarning.setText("提示\n("
						+ pagebean.getExtendInfo("warning_alarm")
								.toString() + ")");

			} catch (Exception e) {
				Log.e("alarmlist", "转换失败", e);
				txtInfo.setText("查询告警列表失败");
			}

		}

		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询告警列表失败");
		}
	}

	/**
	 * Handles a query by area name: the reply's node list becomes the site spinner's entries, with
	 * a "全部" entry placed first.
	 */
	class ResponseAreaHandler extends HttpResponseStringHandler {
		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpStringArrive(String data) {
			try {
				Map<String, Object> mapnodeinfo = JSONObjectParser.parseAreaInfo(new String(data));
				sitenodelist = (List<Mapnode>) mapnodeinfo.get("mapnodelist");
				Util.showDebugToast("mapnodelist:" + sitenodelist.size());
				adaptersite = new ArrayAdapter<String>(AlarmListAct.this,
						android.R.layout.simple_spinner_item);
				adaptersite
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// A placeholder node is put at index 0 so list indexes line up with spinner
				// positions; SiteSpinnerListener catches position 0 as "全部" before looking
				// anything up.
				Mapnode mapnode = new Mapnode();
				mapnode.setName("全部");
				sitenodelist.add(0, mapnode);

				for (int i = 0; i < sitenodelist.size(); i++) {
					String site = sitenodelist.get(i).getName();
					adaptersite.add(site);
				}

				spcaresite.setAdapter(adaptersite);

			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
		}

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			// Adapter contents change only when the parse step succeeds; the progress dialog is
			// dismissed before the check.
			if (!adaptersite.isEmpty()) {
				adaptersite.notifyDataSetChanged();
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

		}
	}

	/**
	 * Handles the area reply: the spinner entries come straight from areanodelist with no
	 * placeholder, so position i matches areanodelist.get(i).
	 */
	class ResponseCityHandler extends HttpResponseHandler {
		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				Map<String, Object> mapnodeinfo = JSONObjectParser.parseAreaInfo(new String(data));
				areanodelist = (List<Mapnode>) mapnodeinfo.get("mapnodelist");

				Util.showDebugToast("mapnodelist:" + areanodelist.size());
				adapterarea = new ArrayAdapter<String>(AlarmListAct.this,
						android.R.layout.simple_spinner_item);
				adapterarea
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0; i < areanodelist.size(); i++) {
					String area = areanodelist.get(i).getName();
					adapterarea.add(area);
				}

				spcarearea.setAdapter(adapterarea);

			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
		}

		@Override
		protected void onResponse(Message msg) {
			if (!adapterarea.isEmpty()) {
				adapterarea.notifyDataSetChanged();
			}
			dismissProgressDialog();
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

		}
	}

	/**
	 * Handles the EMS reply for a specialty: emsnodelist supplies the network spinner's entries in
	 * order, which NetSpinnerListener relies on when it indexes by id.
	 */
	class ResponseProHandler extends HttpResponseHandler {
		@SuppressWarnings("unchecked")
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {

				Map<String, Object> emsDetailinfo = JSONObjectParser.parseEmsDetailInfo(new String(data));
				emsnodelist = (List<EmsDetail>) emsDetailinfo.get("emsnodelist");

				Util.showDebugToast("emsnodelistsize:===" + emsnodelist.size());

				adapternet = new ArrayAdapter<String>(AlarmListAct.this,
						android.R.layout.simple_spinner_item);
				adapternet
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0; i < emsnodelist.size(); i++) {
					String ems = emsnodelist.get(i).getName();
					adapternet.add(ems);
				}

				spcarenet.setAdapter(adapternet);

			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
		}

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();
		}

		@Override
		protected void onHttpRequestError(int code, String info) {

		}
	}

	/**
	 * Turns the stored city code into the newcityid filter. Each listed code gets a fixed id, and
	 * any other code, including null (equals on a literal returns false for null), gets the final
	 * fallback id.
	 */
	private void select(String citycode) {
		if ("0791".equals(citycode)) {
			newcityid = 10000000;
		} else if ("0791".equals(citycode)) {
			newcityid = 10000000;
		} else if ("0793".equals(citycode)) {
			newcityid = 10000001;
		} else if ("0792".equals(citycode)) {
			newcityid = 10000002;
		} else if ("0794".equals(citycode)) {
			newcityid = 10000003;
		} else if ("0795".equals(citycode)) {
			newcityid = 10000004;
		} else if ("0796".equals(citycode)) {
			newcityid = 10000005;
		} else if ("0797".equals(citycode)) {
			newcityid = 10000006;
		} else if ("0798".equals(citycode)) {
			newcityid = 10000007;
		} else if ("0799".equals(citycode)) {
			newcityid = 10000008;
		} else if ("0790".equals(citycode)) {
			newcityid = 10000009;
		} else if ("0701".equals(citycode)) {
			newcityid = 10000010;
		} else {
			newcityid = 730576535;
		}
	}

	private void dialog() {
		// A new dialog and a new set of spinners are created on each call, so earlier selections
		// are not carried over visually, though the filter fields keep their values.
		dialog = new CommonDialog(this, "查询条件");
		dialogContent = dialog
				.showDialogWithContentView(R.layout.alarmsearch_dialog_view);
		spcarepro = (Spinner) dialogContent.findViewById(R.id.alarmpro_sp_Info);
		spcarenet = (Spinner) dialogContent.findViewById(R.id.alarmnet_sp_Info);
		spcarearea = (Spinner) dialogContent.findViewById(R.id.alarmarea_sp_Info);
		spcaresite = (Spinner) dialogContent.findViewById(R.id.alarmsite_sp_Info);

		//加载专业
		adapterpro = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, indryNames);
		adapterpro
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spcarepro.setAdapter(adapterpro);
		spcarepro.setPadding(5, 0, 0, 0);
		spcarepro.setPrompt("请选择");

		//加载网管
		netNames = (String[])
		getCommonApplication().getAttribute("neterr"); if
		 (netNames == null) { netNames = new String[] {
		 "全部"

		 }; }
		adapternet = new ArrayAdapter<String>(this,
		 android.R.layout.simple_spinner_item, netNames);
		adapternet
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spcarenet.setAdapter(adapternet);
		 spcarenet.setPadding(5, 0, 0, 0);
		 spcarenet.setPrompt("请选择");

		 //加载区域
		areaNames = (String[])
		 getCommonApplication().getAttribute("areadrr"); if
		 (areaNames == null) { areaNames = new String[] {
		 "全部","查询区域"

		 }; }
		adapterarea = new ArrayAdapter<String>(this,
		 android.R.layout.simple_spinner_item, areaNames);
		adapterarea
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spcarearea.setAdapter(adapterarea);
		 spcarearea.setPadding(5, 0, 0, 0);
		 spcarearea.setPrompt("请选择");

		 //加载站点
		siteNames = (String[])
		 getCommonApplication().getAttribute("siteidcrr"); if
		 (siteNames == null) { siteNames = new String[] {
		 "全部"

		 }; }
		adaptersite = new ArrayAdapter<String>(this,
		 android.R.layout.simple_spinner_item, siteNames);
		adaptersite
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spcaresite.setAdapter(adaptersite);
		 spcaresite.setPadding(5, 0, 0, 0);
		 spcaresite.setPrompt("请选择");

		 // Listeners are attached only after every spinner has its adapter, so the handlers they
		 // trigger can read the adapters and lists built above.
		 spcarepro.setOnItemSelectedListener(new ProSpinnerListener());
		 spcarenet.setOnItemSelectedListener(new NetSpinnerListener());
		 spcarearea.setOnItemSelectedListener(new AreaSpinnerListener());
		 spcaresite.setOnItemSelectedListener(new SiteSpinnerListener());

		// OK only reruns the list query with the current fields; ResponseHandler closes the dialog
		// when the reply comes back.
		dialog.setOkButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryData(1);
			}
		});
	}

//专业
	class ProSpinnerListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String pro = "";
			pro = parent.getItemAtPosition(position).toString();

			// Each specialty maps to its index in indryNames, e.g. "传输" at index 2 gives indry 2.
			// "全部" or any unknown value sets 0 and returns without asking for networks.
			if ("数据".equals(pro)) {
				indry = 1;
			} else if ("传输".equals(pro)) {
				indry = 2;
			} else if ("交换".equals(pro)) {
				indry = 3;
			} else if ("电源环境".equals(pro)) {
				indry = 4;
			} else if ("无线".equals(pro)) {
				indry = 5;
			} else if ("其他".equals(pro)) {
				indry = 6;
			} else {
				indry = 0;
				return;
			}
			// The EMS request is keyed by specialty and by the city name that selectname derives
			// from the application's "citycode" attribute.
			selectname((String) getCommonApplication().getAttribute("citycode"));
			HttpConnect conn = buildConnect("queryEmsDetail.do",
					new ResponseProHandler());
			conn.addParams("indry", indry);
			conn.addParams("cityname", cityname);
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			showProgressDialog("查询专业网管", "确认中...");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");

		}
	}

//网管
	class NetSpinnerListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String ems = "";
			ems = parent.getItemAtPosition(position).toString();
			emsidname = ems;
			// "查询网管" reloads the network list for the current specialty; any other entry only
			// updates emsid.
			if ("查询网管".equals(emsidname)) {
				selectname((String) getCommonApplication().getAttribute("citycode"));
				HttpConnect conn = buildConnect("queryEmsDetail.do",
						new ResponseProHandler());
				conn.addParams("indry", indry);
				conn.addParams("cityname", cityname);
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询网管", "确认中...");
			} else {

				if (!emsidname.equals("全部")) {
					// ArrayAdapter reports an item's position as its id, so this indexes
					// emsnodelist by spinner position; "全部" resets emsid to 0 without a lookup.
					EmsDetail emsdetail = emsnodelist.get(Integer.parseInt(id
							+ ""));
					emsid = emsdetail.getId();
				} else {
					emsid = 0;
				}

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");

		}
	}
//区域
	class AreaSpinnerListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String area = "";
			area = parent.getItemAtPosition(position).toString();
			areaname = area;
			// "查询区域" loads the areas for the current city, using the newcityid that select derives
			// from the stored city code.
			if ("查询区域".equals(areaname)) {
				HttpConnect conn = buildConnect("queryAreaid.do",
						new ResponseCityHandler());
				String citycode = (String) getCommonApplication().getAttribute(
						"citycode");
				select(citycode);
				conn.addParams("newcityid", newcityid);

				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询区域", "确认中...");
			} else {

				if (!areaname.equals("全部")) {
					// A named area is found by position in areanodelist; its areaid becomes the
					// filter, and a second request loads that area's sites into the site spinner.
					Mapnode areanode = areanodelist.get(Integer.parseInt(id
							+ ""));
					areaid = areanode.getAreaid();

					HttpConnect conn = buildConnect("queryAreabyname.do",
							new ResponseAreaHandler());
					conn.addParams("areaname", areaname);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("查询站点", "确认中...");
				} else {
					areaid = 0;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
//站点
	class SiteSpinnerListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String site = "";
			site = parent.getItemAtPosition(position).toString();
			sitename = site;
			// "查询站点" reloads the sites for the last chosen area name; this is the same request
			// AreaSpinnerListener sends.
			if ("查询站点".equals(sitename)) {

				HttpConnect conn = buildConnect("queryAreabyname.do",
						new ResponseAreaHandler());
				conn.addParams("areaname", areaname);
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询站点", "确认中...");
			} else {

				if (!sitename.equals("全部")) {
					// Positions line up because ResponseAreaHandler put "全部" at index 0, so an id
					// of 3 selects sitenodelist.get(3), the third real site.
					Mapnode sitenode = sitenodelist.get(Integer.parseInt(id
							+ ""));
					siteid = sitenode.getSitied();
				} else {
					siteid = 0;
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Turns the stored city code into the city name sent with EMS requests. The codes are the same
	 * ones select checks, and any unmatched or null code falls back to the final name.
	 */
	private void selectname(String citycode) {
		if ("0791".equals(citycode)) {
			cityname = "南昌";
		} else if ("0793".equals(citycode)) {
			cityname = "上饶";
		} else if ("0792".equals(citycode)) {
			cityname = "九江";
		} else if ("0794".equals(citycode)) {
			cityname = "抚州";
		} else if ("0795".equals(citycode)) {
			cityname = "宜春";
		} else if ("0796".equals(citycode)) {
			cityname = "吉安";
		} else if ("0797".equals(citycode)) {
			cityname = "赣州";
		} else if ("0798".equals(citycode)) {
			cityname = "景德镇";
		} else if ("0799".equals(citycode)) {
			cityname = "萍乡";
		} else if ("0790".equals(citycode)) {
			cityname = "新余";
		} else if ("0701".equals(citycode)) {
			cityname = "鹰潭";
		} else {
			cityname = "省中心";
		}
	}

}
