/*
 * Robolectric tests for the maintenance module: the alarm list with level buttons, paging and a
 * search dialog; alarm details with expert advice and dispatch to a trouble ticket; the area,
 * site, device, slot and port tree down to a traffic chart; work plans and their execution; and
 * the area-contact and installation-customer searches. start keeps the StandInServer so tests can
 * read its JSON store, where record finds an entry under "maintenance" that an action is expected
 * to change. openFunction signs in, opens a module and taps a function found by its name in the
 * "griditems" extra. Other tests sign in and start a screen directly with its extras. List screens
 * keep their ListView inside a ViewSwitcher, which list, rows and row read. Loads finish
 * asynchronously, so every check on loaded data follows a Jobs.waitFor.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.bean.SchedulerfbPlan;
import com.lorrelix.android.ui.CommonWebView;
import com.lorrelix.android.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tfms.stub.StandInServer;

/** Alarms, the device tree, work plans and area contacts, each run from the launcher on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
	/**
	 * StandInServer whose store holds the alarm, plan and ticket records that the screens read and
	 * change.
	 */
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
	}

	/** Signs in with every module and opens a module's function by its name, as a user taps it. */
	private static <T extends android.app.Activity> T openFunction(int module, String name) throws Exception {
		// module is a main-grid position. The function's position is looked up by name in the
		// intent's "griditems" list rather than fixed, and an AssertionError is thrown when no
		// item has that name.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, module, module);
		Intent sub = Jobs.nextStarted();
		SubGridAct menu = Jobs.open(sub);
		List<?> items = (List<?>) sub.getSerializableExtra("griditems");
		for (int i = 0; i < items.size(); i++)
			if (name.equals(((MainGridAct.GridItemInfo) items.get(i)).name)) {
				((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, i, i);
				return Jobs.open(Jobs.nextStarted());
			}
		throw new AssertionError("no function " + name);
	}

	/**
	 * Takes the intent that sign-in starts, so that later Jobs.nextStarted calls return only
	 * intents the test itself caused.
	 */
	private static void signIn() {
		SignInTest.signIn("13900000001", "Lx83ba27");
		Jobs.nextStarted();
	}

	private static ListView list(android.app.Activity a) {
		// Paging can switch views, so each call reads the switcher's current view again instead of
		// keeping one ListView.
		return (ListView) ((android.widget.ViewSwitcher) a.findViewById(R.id.common_list_switcher)).getCurrentView();
	}

	private static int rows(android.app.Activity a) {
		// Returns -1 while no adapter is set. That separates "not loaded yet" from an empty list,
		// so a waitFor on a row count cannot pass before the load.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
	}

	private static String row(android.app.Activity a, int i) {
		return Jobs.texts(list(a).getAdapter().getView(i, null, list(a)));
	}

	private static String info(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	private static void tap(ListView l, int i) {
		// Passes a row view built by the adapter instead of null, with position and id both i.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	private static void choose(int item) {
		// Clicks an entry of the newest AlertDialog, the list of actions a row shows, then idles
		// so any started intent or result is ready.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Jobs.idle();
	}

	private static void select(Spinner s, int position) {
		s.setSelection(position);
		Jobs.idle();
	}

	private static JSONObject record(StandInServer s, String key, String field, String value) throws Exception {
		// Scans store.maintenance[key] for the first object whose field equals value. optString
		// returns "" for a missing field, so an empty value also matches records that lack the
		// field. Returns null when nothing matches.
		org.json.JSONArray a = s.store.getJSONObject("maintenance").getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			if (value.equals(a.getJSONObject(i).optString(field))) return a.getJSONObject(i);
		return null;
	}

	@Test
	public void alarmsByLevelPagedAndNarrowedBySearch() throws Exception {
		AlarmListAct alarms = openFunction(0, "告警管理");
		Jobs.waitFor(() -> info(alarms).startsWith("第 1 页"));
		// Six alarms at five per page give two pages: five rows here and one on page 2.
		assertEquals("第 1 页/共 2 页 ,共 6条 ", info(alarms));
		// Each level button shows its name and count on two lines.
		assertEquals("全部\n(6)", ((Button) alarms.findViewById(R.id.btnAlarm_all)).getText().toString());
		assertEquals("严重\n(2)", ((Button) alarms.findViewById(R.id.btnAlarm_critical)).getText().toString());
		assertEquals("提示\n(1)", ((Button) alarms.findViewById(R.id.btnAlarm_warning)).getText().toString());
		assertEquals(5, rows(alarms));
		assertEquals("GZ-HQDD-OLT01\nONU批量掉线\n2026-12-16 11:15:20\n", row(alarms, 0));
		alarms.findViewById(R.id.common_list_btn_next).performClick();
		Jobs.waitFor(() -> info(alarms).startsWith("第 2 页"));
		assertEquals(1, rows(alarms));
		assertTrue(row(alarms, 0).endsWith("2026-12-15 22:05:43 <已派单>\n"));

		// Menu.FIRST opens the search dialog. Each spinner choice loads the next spinner's
		// entries, so each step waits for the new adapter before selecting.
		shadowOf(alarms).clickMenuItem(Menu.FIRST);
		Dialog search = ShadowDialog.getLatestDialog();
		select(search.findViewById(R.id.alarmpro_sp_Info), 1);
		Spinner ems = search.findViewById(R.id.alarmnet_sp_Info);
		Jobs.waitFor(() -> ems.getAdapter().getCount() == 2);
		select(ems, 0);
		select(search.findViewById(R.id.alarmarea_sp_Info), 1);
		Spinner area = search.findViewById(R.id.alarmarea_sp_Info);
		// Choosing area item 1 reloads the area list, whose item 0 then becomes 青山湖区. Selecting
		// that item loads three sites.
		Jobs.waitFor(() -> "青山湖区".equals(area.getAdapter().getItem(0)));
		Spinner site = search.findViewById(R.id.alarmsite_sp_Info);
		select(area, 0);
		Jobs.waitFor(() -> site.getAdapter().getCount() == 3);
		select(site, 1);
		search.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !search.isShowing());
		// The search narrows the list to two alarms on one page.
		assertEquals("第 1 页/共 1 页 ,共 2条 ", info(alarms));
		assertEquals("NC-QSH-OLT01\nGPON端口LOS告警\n2026-12-16 08:12:05\n", row(alarms, 0));

		// The major filter applies on top of the search: one row, and the "all" button now counts
		// two, not six.
		alarms.findViewById(R.id.btnAlarm_major).performClick();
		Jobs.waitFor(() -> info(alarms).endsWith("主要级告警"));
		assertEquals(1, rows(alarms));
		assertTrue(row(alarms, 0).contains("上行端口误码率越限"));
		assertEquals("全部\n(2)", ((Button) alarms.findViewById(R.id.btnAlarm_all)).getText().toString());
	}

	@Test
	public void readAnAlarmAskAdviceDispatchATicketAndOpenItsFlow() throws Exception {
		// The record is fetched before any action so it can be read after the dispatch to find the
		// ticket code the server wrote into it.
		JSONObject stored = record(server, "alarms", "id", "90002");
		signIn();
		// Opening the list with nodeid and nodename shows only that node's alarms, and the title
		// is built from nodename.
		AlarmListAct alarms = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), AlarmListAct.class)
				.putExtra("nodeid", 5001L).putExtra("nodename", "NC-QSH-OLT01"));
		Jobs.waitFor(() -> rows(alarms) == 2);
		assertEquals("查看设备告警:NC-QSH-OLT01", alarms.getTitle().toString());
		tap(list(alarms), 1);
		AlarmContentViewAct alarm = Jobs.open(Jobs.nextStarted());
		assertEquals("<主要级> NC-QSH-OLT01\n上行端口误码率越限",
				((TextView) alarm.findViewById(R.id.item_title)).getText().toString());
		assertEquals("上行口 0/5/2 误码率 1E-6 超过门限", ((TextView) alarm.findViewById(R.id.item_content)).getText().toString());

		// Menu item 5 loads expert advice and shows it in a CommonDialog once the answer arrives.
		shadowOf(alarm).clickMenuItem(5);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.lorrelix.android.tfms.ui.CommonDialog);
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("专家意见\n1. 清洁上行光模块"));

		// Menu item 4 opens the dispatch form; OK asks the server for a new ticket code starting
		// with "GZ", which appears both in the stored alarm and in the success alert.
		shadowOf(alarm).clickMenuItem(4);
		Dialog send = ShadowDialog.getLatestDialog();
		((EditText) send.findViewById(R.id.title_e_alarm)).setText("青山湖OLT上行口误码");
		((EditText) send.findViewById(R.id.content_e_alarm)).setText("请清洁光模块");
		send.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !send.isShowing());
		String code = stored.getString("troubleTicketCode");
		assertTrue(code.startsWith("GZ"));
		assertEquals("青山湖OLT上行口误码", stored.getString("ticketTitle"));
		assertEquals("操作成功!!\n已生成故障单" + code,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Menu.FIRST + 1 reloads the list, and the dispatched row now carries "<已派单>".
		shadowOf(alarms).clickMenuItem(Menu.FIRST + 1);
		Jobs.waitFor(() -> rows(alarms) == 2 && row(alarms, 1).contains("<已派单>"));
		tap(list(alarms), 1);
		AlarmContentViewAct again = Jobs.open(Jobs.nextStarted());
		assertTrue(((TextView) again.findViewById(R.id.item_info)).getText().toString().endsWith("故障单号:" + code));
		// Menu item 3 opens the ticket flow with the ticket code as "dataobj".
		shadowOf(again).clickMenuItem(3);
		Intent flow = Jobs.nextStarted();
		assertEquals(TroubleTicketDisposeViewAct.class.getName(), flow.getComponent().getClassName());
		assertEquals(code, flow.getSerializableExtra("dataobj"));
	}

	@Test
	public void dispatchIsRefusedWithoutTitleOrTwice() throws Exception {
		signIn();
		Alarm a = new Alarm();
		a.setId(90003);
		// The bean carries an empty ticket code, yet the refusal names a code. The duplicate check
		// therefore uses the server's record, and it comes before the title check, since no title
		// was entered either.
		a.setTroubleTicketCode("");
		AlarmContentViewAct alarm = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), AlarmContentViewAct.class)
				.putExtra("dataobj", a));
		shadowOf(alarm).clickMenuItem(4);
		Dialog send = ShadowDialog.getLatestDialog();
		send.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !send.isShowing());
		assertEquals("操作失败!!\n该告警已派单:GZ20261215001",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Alarm 90004 has no ticket yet, so the empty title is the reason for the refusal, and its
		// stored code stays "".
		a.setId(90004);
		AlarmContentViewAct other = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), AlarmContentViewAct.class)
				.putExtra("dataobj", a));
		shadowOf(other).clickMenuItem(4);
		Dialog empty = ShadowDialog.getLatestDialog();
		empty.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !empty.isShowing());
		assertEquals("操作失败!!\n请填写工单标题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", record(server, "alarms", "id", "90004").getString("troubleTicketCode"));
	}

	@Test
	public void areaTreeDownToADevicesProperties() throws Exception {
		SiteExpandListAct tree = openFunction(0, "设备列表");
		ExpandableListView areas = tree.findViewById(R.id.expandlist);
		Jobs.waitFor(() -> areas.getExpandableListAdapter() != null);
		assertEquals(3, areas.getExpandableListAdapter().getGroupCount());
		areas.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group row and position 1 is its first
		// site.
		tap(areas, 1);
		Intent site = Jobs.nextStarted();
		assertEquals(1001L, site.getLongExtra("siteid", 0));
		NodeListAct nodes = Jobs.open(site);
		assertEquals("机房名称:青山湖机房", nodes.getTitle().toString());
		Jobs.waitFor(() -> rows(nodes) == 2);
		assertEquals("NC-QSH-OLT01\n严重级 <华为 MA5680T>\n", row(nodes, 0));

		((EditText) nodes.findViewById(R.id.txt_edit)).setText("sr");
		nodes.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> rows(nodes) == 1);
		assertEquals("第 1 页/共 1 页 ,共 1个设备 ", info(nodes));
		tap(list(nodes), 0);
		// A device tap opens a list of actions. Entry 0 shows properties, entry 1 that device's
		// alarms by nodeid, entry 2 its slots and entry 4 the people bound to it.
		choose(0);
		NodeContentViewAct props = Jobs.open(Jobs.nextStarted());
		String table = Jobs.texts(props.findViewById(R.id.item_table));
		assertTrue(table, table.contains("网元全称\n南昌青山湖业务路由器01\n网元IP\n10.12.1.2\n"));
		assertTrue(table, table.contains("告警状态\n次要级\n告警关键字\nBGP邻居状态变化\n"));

		tap(list(nodes), 0);
		choose(1);
		Intent alarms = Jobs.nextStarted();
		assertEquals(AlarmListAct.class.getName(), alarms.getComponent().getClassName());
		assertEquals(5002L, alarms.getLongExtra("nodeid", 0));
	}

	@Test
	public void theTreeShowsLevelsAndAlarmCountsAndExpandsIntoSites() throws Exception {
		signIn();
		SiteExpandListAct tree = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), SiteExpandListAct.class));
		ExpandableListView areas = tree.findViewById(R.id.expandlist);
		Jobs.waitFor(() -> areas.getExpandableListAdapter() != null);
		android.widget.ExpandableListAdapter adp = areas.getExpandableListAdapter();
		// getCount counts visible flat rows: three collapsed groups give 3, and expanding group 1
		// with its one site gives 4.
		assertEquals(3, areas.getCount());
		areas.expandGroup(1);
		assertEquals(4, areas.getCount());
		assertEquals("东湖区\n", Jobs.texts(adp.getGroupView(1, true, null, areas)));
		assertEquals("八一广场机房\n共 1 个告警\n", Jobs.texts(adp.getChildView(1, 0, true, null, areas)));
		assertEquals("青山湖机房\n共 3 个告警\n", Jobs.texts(adp.getChildView(0, 0, false, null, areas)));
		areas.collapseGroup(1);
		assertEquals(3, areas.getCount());

		// A level outside 0-5 or missing falls to 0, so every row finds its icon.
		for (String[] c : new String[][] { { "", "0" }, { "1", "1" }, { "warning", "2" }, { "Minor", "3" }, { "4", "4" },
				{ "CRITICAL", "5" }, { "9", "0" }, { null, "0" } }) {
			// Level names are matched regardless of case, e.g. "warning" becomes 2 and "CRITICAL"
			// becomes 5, and digit strings are taken as numbers.
			Alarm a = new Alarm();
			a.setLevel(c[0]);
			assertEquals(Integer.parseInt(c[1]), a.getLevel());
		}
		// Six levels times four icon kinds give 24 drawables. Each must exist (id not 0) and all
		// ids must differ.
		Set<Integer> distinct = new HashSet<>();
		for (int level = 0; level < 6; level++)
			for (String kind : new String[] { "icon_port_", "icon_xwzx_", "icon_jiudian_", "icon_node_" }) {
				int id = Util.getResourceId("drawable", kind + level);
				assertNotEquals(kind + level, 0, id);
				distinct.add(id);
			}
		assertEquals(24, distinct.size());
		Alarm major = new Alarm();
		major.setLevel("MAJOR");
		assertEquals("主要级", major.getLevelStrCN());
		// The int setter with 1 yields no Chinese label, while 5 yields 严重级.
		major.setLevel(1);
		assertEquals("", major.getLevelStrCN());
		major.setLevel(5);
		assertEquals("严重级", major.getLevelStrCN());
	}

	@Test
	public void boardsPortsAndAPortsTrafficChart() throws Exception {
		signIn();
		NodeListAct nodes = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), NodeListAct.class)
				.putExtra("siteid", 1001L).putExtra("sitename", "青山湖机房"));
		Jobs.waitFor(() -> rows(nodes) == 2);
		tap(list(nodes), 0);
		choose(2);
		// Action 2 on a device lists its boards, one row per slot with the shelf-slot pair in
		// brackets.
		SlotListAct slots = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> rows(slots) == 2);
		assertEquals("[ 0-1 ] GPON业务板 GPBD\n版本:V800R011\n", row(slots, 0));
		tap(list(slots), 0);
		PortListAct ports = Jobs.open(Jobs.nextStarted());
		// The port list's title combines device name, shelf and slot from the chosen board.
		assertEquals("设备名称:NC-QSH-OLT01 机架:0 板卡:1", ports.getTitle().toString());
		Jobs.waitFor(() -> rows(ports) == 2);
		assertEquals("GPON 0/1/0 青山湖小区\n接口编号:16 带宽:1G\n", row(ports, 0));

		tap(list(ports), 0);
		// Port action 0 shows that port's alarms; action 1 opens its traffic chart.
		choose(0);
		AlarmListAct alarms = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> rows(alarms) == 1);
		assertTrue(row(alarms, 0).contains("GPON端口LOS告警"));

		tap(list(ports), 0);
		choose(1);
		PortFlowChartAct chart = Jobs.open(Jobs.nextStarted());
		assertEquals("带宽:1G", ((TextView) chart.findViewById(R.id.item_info)).getText().toString());
		chart.findViewById(R.id.btn_submit).performClick();
		String url = shadowOf((CommonWebView) chart.findViewById(R.id.item_webview)).getLastLoadedUrl();
		// The chart URL carries node, shelf, slot, port, ifindex and a start time.
		assertTrue(url, url.contains("/viewChart_portflow.do?nodeid=5001&shelf=0&slot=1&port=0&ifindex=16&start="));
		String page;
		// Spaces in the query are escaped before the page is fetched over HTTP from the server.
		try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("<h3>NC-QSH-OLT01 GPON 0/1/0 青山湖小区 流量</h3>"));
		// split gives one more piece than there are separators, so subtracting 1 counts the
		// "<tr><td>" rows: 25.
		assertEquals(25, page.split("<tr><td>").length - 1);
	}

	@Test
	public void workPlansAreReadAndExecuted() throws Exception {
		// Fetched before execution so the status and amount the server writes can be read
		// afterwards.
		JSONObject stored = record(server, "plans", "jobid", "JH202612001");
		SchedulerListAct plans = openFunction(0, "作业计划");
		Jobs.waitFor(() -> rows(plans) == 3);
		assertEquals("青山湖机房月度巡检\n2026年12月机房巡检计划<检查机房温湿度、空调、蓄电池及设备运行指示灯><未完成>\n",
				row(plans, 0));
		assertTrue(row(plans, 1).endsWith("<已完成>\n"));
		tap(list(plans), 0);
		SchedulerInfoAct plan = Jobs.open(Jobs.nextStarted());
		assertTrue(Jobs.texts(plan.findViewById(R.id.item_table)).contains("执行状态\n未完成\n附件是否必填\n是\n"));

		// Menu item 1 opens the execute dialog, prefilled with the plan's content. Quantity "4" is
		// saved as finishamount "4", status becomes FINISHED and the detail table is redrawn.
		shadowOf(plan).clickMenuItem(1);
		Dialog execute = ShadowDialog.getLatestDialog();
		assertEquals("检查机房温湿度、空调、蓄电池及设备运行指示灯",
				((EditText) execute.findViewById(R.id.edit_text)).getText().toString());
		((EditText) execute.findViewById(R.id.edit_textquantity)).setText("4");
		execute.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !execute.isShowing());
		assertEquals("FINISHED", stored.getString("status"));
		assertEquals("4", stored.getString("finishamount"));
		assertEquals("执行操作已提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Jobs.texts(plan.findViewById(R.id.item_table)).contains("执行状态\n已完成\n"));
	}

	@Test
	public void planStatusLabelsAndRefusedExecutions() throws Exception {
		SchedulerfbPlan p = new SchedulerfbPlan();
		p.setStatus("UNFINISH");
		// Only UNFINISH and FINISHED are translated; any other status is shown as it stands.
		assertEquals("未完成", p.getStatusStr());
		p.setStatus("FINISHED");
		assertEquals("已完成", p.getStatusStr());
		p.setStatus("DELAYED");
		assertEquals("DELAYED", p.getStatusStr());
		p.setNeedfile("0");
		assertEquals("否", p.getNeedfileStr());

		signIn();
		p.setJobid("JH202612001");
		p.setStatus("UNFINISH");
		SchedulerInfoAct plan = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), SchedulerInfoAct.class)
				.putExtra("dataobj", p));
		// A RoboMenu lets the test call onCreateOptionsMenu directly and inspect which items the
		// plan offers.
		Menu menu = new RoboMenu(plan);
		plan.onCreateOptionsMenu(menu);
		assertEquals("执行计划", menu.findItem(1).getTitle().toString());
		shadowOf(plan).clickMenuItem(1);
		Dialog execute = ShadowDialog.getLatestDialog();
		// Executing with the dialog left as it opened is refused, and the stored status stays
		// UNFINISH.
		execute.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> !execute.isShowing());
		assertEquals("执行操作未成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("UNFINISH", record(server, "plans", "jobid", "JH202612001").getString("status"));

		p.setStatus("FINISHED");
		SchedulerInfoAct finished = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), SchedulerInfoAct.class)
				.putExtra("dataobj", p));
		Menu none = new RoboMenu(finished);
		finished.onCreateOptionsMenu(none);
		// A finished plan offers no execute item.
		assertNull(none.findItem(1));
	}

	@Test
	public void aPhotoForAnEquipmentRoomTask() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The activity is only built, not created, and is used just to call onOptionsItemSelected,
		// whose item 1 starts the equipment-room task.
		PONtestdirectAct ftth = Robolectric.buildActivity(PONtestdirectAct.class).get();
		ftth.onOptionsItemSelected(new RoboMenuItem(1));
		Intent task = Jobs.nextStarted();
		assertEquals("动环管理", task.getStringExtra("grid_item_title"));
		SchedulerEqExeViewAct room = Jobs.open(task);
		room.findViewById(R.id.photo).performClick();
		// The photo button starts the camera for a result; the 64x48 bitmap returned under "data"
		// becomes photoView's background.
		Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(room).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("data", shot));
		ImageView view = room.findViewById(R.id.photoView);
		assertTrue(view.getBackground() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
		room.findViewById(R.id.btn_ok).performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void areaPeopleBySiteOrNameCalledOrTheirDevicesOpened() throws Exception {
		ManageListAct people = openFunction(0, "包区联络");
		Spinner sites = people.findViewById(R.id.spin_site);
		// The site spinner is filled asynchronously and holds four entries once loaded.
		Jobs.waitFor(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 4);
		select(sites, 0);
		people.findViewById(R.id.btn_search).performClick();
		ListView found = people.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> found.getAdapter() != null);
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("人员信息: \n刘建国\n13907910001\n包区维护员\n", Jobs.texts(found.getAdapter().getView(0, null, found)));

		// Search type 1 shows the name field; the search text 陈 leaves one person.
		select(people.findViewById(R.id.s_type), 1);
		assertEquals(android.view.View.VISIBLE, people.findViewById(R.id.edit_search).getVisibility());
		((EditText) people.findViewById(R.id.edit_search)).setText("陈");
		people.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> found.getAdapter().getCount() == 1);
		tap(found, 0);
		// Entry 0 of a person's actions calls the number; entry 1 opens the device tree limited to
		// that person's areas through "custom_user".
		choose(0);
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13907910002", call.getDataString());

		tap(found, 0);
		choose(1);
		Intent devices = Jobs.nextStarted();
		assertEquals("13907910002", devices.getStringExtra("custom_user"));
		SiteExpandListAct tree = Jobs.open(devices);
		ExpandableListView areas = tree.findViewById(R.id.expandlist);
		Jobs.waitFor(() -> areas.getExpandableListAdapter() != null);
		// The limited tree has a single area.
		assertEquals(1, areas.getExpandableListAdapter().getGroupCount());
		areas.expandGroup(0);
		tap(areas, 1);
		NodeListAct nodes = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> rows(nodes) == 1);
		assertTrue(row(nodes, 0).startsWith("NC-BYGC-SRV01\n主要级"));
	}

	@Test
	public void thePeopleBoundToADevice() throws Exception {
		signIn();
		NodeListAct nodes = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), NodeListAct.class)
				.putExtra("siteid", 1001L).putExtra("sitename", "青山湖机房"));
		Jobs.waitFor(() -> rows(nodes) == 2);
		tap(list(nodes), 1);
		// Action 4 on device row 1 lists the people bound to it, titled with the device name.
		choose(4);
		ManageListDirectAct bound = Jobs.open(Jobs.nextStarted());
		assertEquals("NC-QSH-SR01", bound.getTitle().toString());
		ListView found = bound.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> found.getAdapter() != null);
		assertEquals(2, found.getAdapter().getCount());
		assertTrue(Jobs.texts(found.getAdapter().getView(1, null, found)).contains("刘芳\n13907910004\n数据专业支撑"));
		tap(found, 1);
		choose(0);
		assertEquals("tel:13907910004", Jobs.nextStarted().getDataString());
	}

	@Test
	public void theInstallationCustomerSearch() throws Exception {
		signIn();
		ManageList_ZWAct search = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ManageList_ZWAct.class));
		// The search field opens prefilled with "12345678".
		assertEquals("12345678", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
		((EditText) search.findViewById(R.id.edit_search)).setText("QSH-JJX-012");
		search.findViewById(R.id.btn_search).performClick();
		ListView found = search.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		android.view.View first = found.getAdapter().getView(0, null, found);
		assertEquals("人员信息:\n周海涛\n13907911101\n装维工程师\n", Jobs.texts(first));
		// The tel button inside a result row calls the number without going through the row's
		// actions.
		first.findViewById(R.id.areacus_tel).performClick();
		assertEquals("tel:13907911101", Jobs.nextStarted().getDataString());
	}
}
