package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.ui.TopoView;
import com.lorrelix.android.ui.TopoViewStyleSelector;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** Network topology, port changes, enterprise circuits, power stations and IP tools, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopologyTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		// Re-fetched before every test so that each test sees the server through a fresh field.
		server = Jobs.server();
	}

	/** Signs in with every module and opens a module's function from the menus. */
	static <T extends Activity> T fromMenu(int module, int function) throws Exception {
		// This account lands on the main grid. Items are picked by position: module is the index
		// in the main grid, and function is the index in that module's sub-grid.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, module, module);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, function, function);
		return Jobs.open(Jobs.nextStarted());
	}

	/**
	 * Text of the page's status line; tests poll it until a search or load has finished.
	 */
	static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	/**
	 * Builds the row's view through the adapter and passes it along, so item-click listeners that
	 * read the clicked view get a real one.
	 */
	static void clickRow(BaseSwitchPageListActivity<?> list, int row) {
		ListView v = list.getCurrentListView();
		v.performItemClick(v.getAdapter().getView(row, null, v), row, row);
	}

	/**
	 * Reads the view's private field by reflection. Renaming or retyping "nodes" in TopoView
	 * breaks every tap in these tests.
	 */
	@SuppressWarnings("unchecked")
	static List<TopoNode> nodes(TopoView v) throws Exception {
		Field f = TopoView.class.getDeclaredField("nodes");
		f.setAccessible(true);
		return (List<TopoNode>) f.get(v);
	}

	/**
	 * Assumes the activity set the TopoView as the only content of the content frame.
	 */
	static TopoView topoOf(Activity a) {
		return (TopoView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the view's nodes, then double-taps the one named. */
	static void doubleTap(TopoView v, String name) throws Exception {
		Jobs.waitFor(() -> {
			try {
				return !nodes(v).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Taps the first node whose name matches; the node's x and y are content coordinates,
		// which tapAt converts to view coordinates.
		for (TopoNode n : nodes(v))
			if (n.getName().equals(name)) {
				tapAt(v, n.getX(), n.getY());
				return;
			}
		throw new AssertionError("no node " + name);
	}

	/** Double-taps the view at a point of its content. */
	static void tapAt(TopoView v, float cx, float cy) {
		float x = cx * v.getScale() - v.getScrollX();
		float y = cy * v.getScale() - v.getScrollY();
		long t = SystemClock.uptimeMillis();
		// A second tap counts as a double tap 40-300 ms after the first one's release.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		// Event times in ms after t: the gap from the first up (50) to the second down (150) is
		// 100 ms.
		int[] at = { 0, 50, 150, 200 };
		for (int i = 0; i < actions.length; i++) {
			// i & 2 maps indexes 0 and 1 to 0, and 2 and 3 to 2, so each event's down time is the
			// time of its own tap's ACTION_DOWN.
			MotionEvent e = MotionEvent.obtain(t + at[i & 2], t + at[i], actions[i], x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void eponTopologyIsSearchedAndDrilledDownToAnOnu() throws Exception {
		// Module 0, function 5 is the EPON node search; before any filter it lists three devices.
		TopoNodeMenuListAct search = fromMenu(0, 5);
		Jobs.waitFor(() -> info(search).endsWith("共 3个设备 "));
		((EditText) search.findViewById(R.id.edit_text)).setText("青山湖");
		search.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> info(search).endsWith("共 1个设备 "));
		clickRow(search, 0);
		// The matched OLT opens as a topology whose nodeid is that node's id.
		Intent olt = Jobs.nextStarted();
		assertEquals(5001, olt.getLongExtra("nodeid", 0));
		TopoAct oltTopo = Jobs.open(olt);
		assertEquals("南昌青山湖OLT-01", oltTopo.getTitle().toString());

		// Double-tapping an ONU opens its detail table, which loads asynchronously and names its
		// parent OLT.
		doubleTap(topoOf(oltTopo), "ONU-北京东路88号");
		EponNodeContentViewAct onu = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> Jobs.texts(onu.findViewById(R.id.item_table)).contains("ZTEG1A2B3C01"));
		assertTrue(Jobs.texts(onu.findViewById(R.id.item_table)).contains("所属OLT\n南昌青山湖OLT-01"));

		// Double-tapping an ODN opens a child topology keyed by the OLT as parentid; its title
		// joins the two names with " > ".
		doubleTap(topoOf(oltTopo), "青山湖ODN-A");
		Intent odn = Jobs.nextStarted();
		assertEquals(5001, odn.getLongExtra("parentid", 0));
		TopoAct odnTopo = Jobs.open(odn);
		assertEquals("南昌青山湖OLT-01 > 青山湖ODN-A", odnTopo.getTitle().toString());
		doubleTap(topoOf(odnTopo), "ONU-高新大道699号");
		EponNodeContentViewAct deeper = Jobs.open(Jobs.nextStarted());
		// This ONU's detail carries its offline state and names the ODN as its parent, rather than
		// the OLT.
		Jobs.waitFor(() -> Jobs.texts(deeper.findViewById(R.id.item_table)).contains("离线"));
		assertTrue(Jobs.texts(deeper.findViewById(R.id.item_table)).contains("所属ODN\n青山湖ODN-A"));
	}

	/** The port change as the online console's menu opens it (the ticket opens it alike). */
	static DevicePortChangeTopoAct portChange(String serviceno) throws Exception {
		// Passes the same extras the menu passes: the service number plus typeProductno and type
		// set to 1.
		return Jobs.open(new Intent(RuntimeEnvironment.getApplication(), DevicePortChangeTopoAct.class)
				.putExtra("serviceno", serviceno).putExtra("typeProductno", 1).putExtra("type", 1));
	}

	/**
	 * Looks a port up by id in the store's topology.ports array; returns null when no port has
	 * that id.
	 */
	static JSONObject port(StandInServer s, long id) throws Exception {
		JSONArray ports = s.store.getJSONObject("topology").getJSONArray("ports");
		for (int i = 0; i < ports.length(); i++)
			if (ports.getJSONObject(i).getLong("id") == id) return ports.getJSONObject(i);
		return null;
	}

	/**
	 * Builds a fresh row view with a null convertView, so the text reflects the adapter's current
	 * data.
	 */
	static String row(ListView list, int row) {
		return Jobs.texts(list.getAdapter().getView(row, null, list));
	}

	/**
	 * Latest dialog cast to AlertDialog; a plain Dialog shown last would make the cast throw.
	 */
	static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void aCustomersLineMovesToAFreePort() throws Exception {
		// The move rewrites ports 8101 and 8102 in the shared store, so the finally block restores
		// the customer on 8101 and empties 8102.
		try {
			DevicePortChangeTopoAct topo = portChange("079186001234");
			doubleTap(topoOf(topo), "1/3");
			Intent slot = Jobs.nextStarted();
			// The slot intent carries the customer's current port as userportid.
			assertEquals(8101, slot.getLongExtra("userportid", 0));
			DevicePortChangeListAct ports = Jobs.open(slot);
			Jobs.waitFor(() -> info(ports).equals("共 4个端口 "));
			assertEquals("南昌八一广场OLT-03 机框1 槽位3", ports.getTitle().toString());
			ListView list = ports.findViewById(R.id.common_list_main);
			assertEquals("接口:1     PON 1/3/1\n用户端口 已占用 079186001234\n", row(list, 0));
			// Row 1 is the free port. The first option of the action dialog starts the change, and
			// the positive button confirms it.
			list.performItemClick(null, 1, 1);
			shadowOf(alert()).clickOnItem(0);
			Jobs.idle();
			alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Jobs.idle();
			// The result arrives as a new alert whose title turns to the success text once the
			// server has answered.
			Jobs.waitFor(() -> "成功".equals(String.valueOf(shadowOf(alert()).getTitle())));
			assertEquals("079186001234", port(server, 8102).getString("service"));

			// Reopening from scratch proves the list is re-read from the server: port 1 is now
			// free and port 2 holds the customer.
			doubleTap(topoOf(portChange("079186001234")), "1/3");
			DevicePortChangeListAct moved = Jobs.open(Jobs.nextStarted());
			ListView after = moved.findViewById(R.id.common_list_main);
			Jobs.waitFor(() -> after.getAdapter() != null);
			assertEquals("接口:1     PON 1/3/1\n空闲\n", row(after, 0));
			assertEquals("接口:2     PON 1/3/2\n用户端口 已占用 079186001234\n", row(after, 1));
		} finally {
			port(server, 8101).put("service", "079186001234");
			port(server, 8102).put("service", "");
		}
	}

	@Test
	public void portChangesKeepToInProgressOrdersAndFreePorts() throws Exception {
		// This service number has no order in progress, so the change is refused before any
		// request is sent.
		doubleTap(topoOf(portChange("079186005678")), "1/3");
		DevicePortChangeListAct stock = Jobs.open(Jobs.nextStarted());
		ListView list = stock.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1);
		shadowOf(alert()).clickOnItem(0);
		Jobs.idle();
		assertEquals("目前只支持对在途业务的端口进行修改", shadowOf(alert()).getMessage().toString());

		DevicePortChangeTopoAct topo = portChange("079186001234");
		doubleTap(topoOf(topo), "1/3");
		DevicePortChangeListAct ports = Jobs.open(Jobs.nextStarted());
		ListView own = ports.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> own.getAdapter() != null);
		// Row 0 is the customer's own port, which is refused locally. Row 2 is occupied, so the
		// server refuses it and the message ends with its reason.
		own.performItemClick(null, 0, 0);
		shadowOf(alert()).clickOnItem(0);
		Jobs.idle();
		assertEquals("该端口为用户原端口", shadowOf(alert()).getMessage().toString());
		own.performItemClick(null, 2, 2);
		shadowOf(alert()).clickOnItem(0);
		Jobs.idle();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> "失败".equals(String.valueOf(shadowOf(alert()).getTitle())));
		assertEquals("修改端口失败目标端口不是空闲端口", shadowOf(alert()).getMessage().toString());

		// Another device, picked by name: its slots carry the same customer's port.
		shadowOf(topo).clickMenuItem(4);
		Dialog byName = ShadowDialog.getLatestDialog();
		((EditText) byName.findViewById(R.id.ext_device)).setText("八一");
		byName.findViewById(R.id.btn_ok).performClick();
		assertEquals("查询条件少于4个字符", ShadowToast.getTextOfLatestToast());
		((EditText) byName.findViewById(R.id.ext_device)).setText("八一广场OLT");
		byName.findViewById(R.id.btn_ok).performClick();
		// Waits for the two matching devices; choosing the second reloads the same view with that
		// device's slots.
		Jobs.waitFor(() -> alert() != null && alert().getListView() != null && alert().getListView().getCount() == 2);
		shadowOf(alert()).clickOnItem(1);
		Jobs.waitFor(() -> {
			try {
				return nodes(topoOf(topo)).stream().anyMatch(n -> n.getName().equals("1/1"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		doubleTap(topoOf(topo), "1/2");
		Intent other = Jobs.nextStarted();
		// The slot intent names the other device while keeping the customer's original user port
		// 8101 and a userstatus of 0.
		assertEquals(7002, other.getLongExtra("nodeid", 0));
		assertEquals(8101, other.getLongExtra("userportid", 0));
		assertEquals(0, other.getIntExtra("userstatus", -1));
	}

	@Test
	public void businessTopologyDrillsDownToDevicesAndCircuits() throws Exception {
		// Module 3, function 4 is the business topology; each double tap opens one level deeper.
		GroupTopoAct top = fromMenu(3, 4);
		assertEquals("拓扑展示", top.getTitle().toString());
		doubleTap(topoOf(top), "南昌政企客户");
		GroupTopoAct area = Jobs.open(Jobs.nextStarted());
		doubleTap(topoOf(area), "金融行业");
		GroupTopoAct trade = Jobs.open(Jobs.nextStarted());
		doubleTap(topoOf(trade), "工商银行江西省分行");
		Intent customer = Jobs.nextStarted();
		// The customer level is opened with type 100, which lists the customer's devices; the
		// title accumulates each level behind ">".
		assertEquals(100, customer.getIntExtra("type", 0));
		GroupTopoAct devices = Jobs.open(customer);
		assertEquals(">南昌政企客户>金融行业>工商银行江西省分行", devices.getTitle().toString());

		doubleTap(topoOf(devices), "八一广场汇聚路由器");
		// A device double tap offers a choice of actions; item 1 opens the slot list for that
		// device, node 9301.
		shadowOf(alert()).clickOnItem(1);
		Intent slots = Jobs.nextStarted();
		assertEquals(SlotListAct.class.getName(), slots.getComponent().getClassName());
		assertEquals(9301, slots.getLongExtra("nodeid", 0));

		// This content point is not a named node here; tapping it opens the circuit detail.
		tapAt(topoOf(devices), 160, 120);
		PathContentViewAct circuit = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> "工行省分行-八一广场支行 LAN专线".equals(((TextView) circuit.findViewById(R.id.item_title)).getText().toString()));
		// A RoboMenu lets the test read the options menu without showing it; item id 2 is the
		// traffic chart.
		Menu menu = new RoboMenu(circuit);
		circuit.onCreateOptionsMenu(menu);
		assertEquals("查看电路流量", menu.findItem(2).getTitle().toString());
	}

	/**
	 * Menu item 2 starts the group selector for a result; the started intent is only peeked, then
	 * opened by hand.
	 */
	static GroupSelectAct pickGroup(PathListAct list) throws Exception {
		shadowOf(list).clickMenuItem(2);
		return Jobs.open(shadowOf(list).peekNextStartedActivityForResult().intent);
	}

	@Test
	public void circuitsAreSearchedByGroupAndReadWithTheirRoute() throws Exception {
		PathListAct list = fromMenu(3, 1);
		// The list starts unfiltered with four circuits on one page.
		Jobs.waitFor(() -> info(list).equals("第 1 页/共 1 页 ,共 4条电路 "));
		// Menu item 1 opens the search dialog; a name fragment plus type index 1 leaves one
		// circuit, and menu item 3 clears the filter again.
		shadowOf(list).clickMenuItem(1);
		PathListAct.SearchDialog search = (PathListAct.SearchDialog) ShadowDialog.getLatestDialog();
		search.txtName.setText("工行");
		search.spinType.setSelection(1);
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> info(list).endsWith("共 1条电路 "));
		assertTrue(row(list.getCurrentListView(), 0).startsWith("工行数据中心-同城灾备 SDH\n"));
		shadowOf(list).clickMenuItem(3);
		Jobs.waitFor(() -> info(list).endsWith("共 4条电路 "));

		GroupSelectAct groups = pickGroup(list);
		ExpandableListView tree = groups.findViewById(R.id.expandlist);
		Jobs.waitFor(() -> tree.getExpandableListAdapter() != null);
		// Expanding group 0 makes flat position 2 one of its children. Picking it ends the
		// selector with result code 612.
		tree.expandGroup(0);
		tree.performItemClick(null, 2, 2);
		assertEquals(612, shadowOf(groups).getResultCode());
		// Robolectric does not pass results between activities opened separately, so the result is
		// handed back with the selector's own intent as the request.
		shadowOf(list).receiveResult(groups.getIntent(), 612, null);
		Jobs.waitFor(() -> info(list).endsWith("共 1条电路 "));
		GroupSelectAct all = pickGroup(list);
		// Menu item 1 of the selector picks all groups, and the list returns to four circuits.
		shadowOf(all).clickMenuItem(1);
		shadowOf(list).receiveResult(all.getIntent(), shadowOf(all).getResultCode(), null);
		Jobs.waitFor(() -> info(list).endsWith("共 4条电路 "));

		clickRow(list, 0);
		PathContentViewAct circuit = Jobs.open(Jobs.nextStarted());
		assertTrue(((TextView) circuit.findViewById(R.id.item_content)).getText().toString().contains("A端客户:工商银行江西省分行"));
		// The circuit detail embeds its route as a TopoView; double-tapping a port node shows a
		// dialog with that port.
		doubleTap(circuit.findViewById(R.id.item_topo), "GE 0/1/2");
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("端口: GE 0/1/2"));
		// Menu item 1 opens the alarms filtered by the circuit's pathid, 3001; menu item 2 opens
		// the flow chart.
		shadowOf(circuit).clickMenuItem(1);
		Intent alarms = Jobs.nextStarted();
		assertEquals(AlarmListAct.class.getName(), alarms.getComponent().getClassName());
		assertEquals(3001, alarms.getLongExtra("pathid", 0));
		AlarmListAct own = Jobs.open(alarms);
		Jobs.waitFor(() -> ((TextView) own.findViewById(R.id.txtInfo)).getText().toString().startsWith("第 1 页/共 1 页 ,共 2条"));
		// The rows are passed as the assertion message so a failure shows what was listed.
		assertTrue(row(own.getCurrentListView(), 0) + row(own.getCurrentListView(), 1), row(own.getCurrentListView(), 0).contains("GE 0/1/2 端口光功率过低")
				&& row(own.getCurrentListView(), 1).contains("BGP 邻居抖动"));
		shadowOf(circuit).clickMenuItem(2);
		assertEquals(PortFlowChartAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}

	@Test
	public void circuitAlarmsComeFromTheEnterpriseDatabase() throws Exception {
		// Module 3, function 3. The severity button shows its count, and clicking it filters the
		// list to that level.
		PathAlarmListAct alarms = fromMenu(3, 3);
		Jobs.waitFor(() -> info(alarms).startsWith("第 1 页/共 1 页 ,共 3条"));
		assertEquals("严重\n(1)", ((Button) alarms.findViewById(R.id.btnAlarm_critical)).getText().toString());
		alarms.findViewById(R.id.btnAlarm_critical).performClick();
		Jobs.waitFor(() -> info(alarms).endsWith("共 1条 严重级告警"));
		assertTrue(row(alarms.getCurrentListView(), 0).startsWith("西湖传输节点\nE1 支路信号丢失\n"));
		assertTrue(row(alarms.getCurrentListView(), 0).endsWith(" <已派单>\n"));
	}

	/** A tab's indicator text and the intent it opens (Robolectric's TabHost keeps the tabs as specs). */
	static Intent tab(Activity host, String label) {
		TabHost.TabSpec spec = shadowOf(((TabActivity) host).getTabHost()).getSpecByTag(label);
		assertEquals(label + "\n", Jobs.texts(shadowOf(spec).getIndicatorAsView()));
		return shadowOf(spec).getContentAsIntent();
	}

	@Test
	public void onlineTabHostsOpenTheirTabs() throws Exception {
		// Module 0, function 2 is the maintenance tab host, and module 3, function 2 the
		// enterprise one. Each label is checked against the activity its tab starts.
		WHOnlineTabAct maintenance = fromMenu(0, 2);
		String[] labels = { "宽带/ITV测速", "FTTH在线测试", "动环参数实时查询", "IP网管测试" };
		Class<?>[] screens = { ZWOnlineProcessAct.class, PONtestAct.class, PowerStationListAct.class, IpManagerAct.class };
		for (int i = 0; i < labels.length; i++)
			assertEquals(screens[i].getName(), tab(maintenance, labels[i]).getComponent().getClassName());
		ZQOnlineTabAct enterprise = fromMenu(3, 2);
		assertEquals(ItmsManagerAct.class.getName(), tab(enterprise, "ITMS设备维护").getComponent().getClassName());
		assertEquals("动环参数实时查询", tab(enterprise, "动环参数实时查询").getStringExtra("tab_title"));
		// Tabs are built when the host is created, so the narrowed permits only show in a newly
		// opened host, where the ITMS tab is then missing.
		Jobs.app().setAttribute("permits", ",4000,");
		assertNull(shadowOf(Jobs.<ZQOnlineTabAct>open(new Intent(enterprise, ZQOnlineTabAct.class)).getTabHost())
				.getSpecByTag("ITMS设备维护"));
	}

	@Test
	public void powerStationsShowTheirLiveSignals() throws Exception {
		// The station list is the tab's own intent, opened on its own rather than inside the host.
		PowerStationListAct stations = Jobs.open(tab(fromMenu(0, 2), "动环参数实时查询"));
		Jobs.waitFor(() -> info(stations).endsWith("共 3个机房 "));
		((EditText) stations.findViewById(R.id.edit_text)).setText("南昌");
		stations.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> info(stations).endsWith("共 2个机房 "));
		clickRow(stations, 1);
		PowerStationSignalContentViewAct signals = Jobs.open(Jobs.nextStarted());
		assertEquals("南昌红谷滩传输机房", ((TextView) signals.findViewById(R.id.item_title)).getText().toString());
		Jobs.waitFor(() -> Jobs.texts(signals.findViewById(R.id.item_table)).contains("后备时间\n约 3.5 小时"));
	}

	@Test
	public void anIpIsLookedUpByHandAndFromATicket() throws Exception {
		IpManagerAct ip = Jobs.open(tab(fromMenu(3, 2), "IP网管测试"));
		TextView result = ip.findViewById(R.id.ipmanager_info);
		ip.findViewById(R.id.ipbtnfind).performClick();
		assertEquals("请输入 设备ip", ShadowToast.getTextOfLatestToast());
		((EditText) ip.findViewById(R.id.ipedit_code)).setText("10.32.1.11");
		((EditText) ip.findViewById(R.id.ipnumberedit_code)).setText("3");
		ip.findViewById(R.id.ipbtnfind).performClick();
		Jobs.waitFor(() -> result.getText().length() > 0);
		assertTrue(result.getText().toString().startsWith("设备名称: 南昌青山湖OLT-01\n"));
		// Entering a count of 3 yields three replies: splitting on the reply marker gives four
		// pieces when text follows the last reply.
		assertEquals(4, result.getText().toString().split("来自 10.32.1.11").length);
		((Spinner) ip.findViewById(R.id.ipsprinner_type)).setSelection(2);
		// Spinner selection callbacks are posted to the main looper, so it is advanced before the
		// next search uses the new type.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ip.findViewById(R.id.ipbtnfind).performClick();
		Jobs.waitFor(() -> alert() != null && "无此IP测速信息！".equals(String.valueOf(shadowOf(alert()).getTitle())));

		// The direct screen takes its address from the ipaddress extra and starts the lookup on
		// its own, without a button click.
		Jobs.app().setAttribute("citycode", "0792");
		IpManagerdirectAct direct = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), IpManagerdirectAct.class)
				.putExtra("ipaddress", "10.33.2.21"));
		TextView text = direct.findViewById(R.id.ipmanager_info);
		Jobs.waitFor(() -> text.getText().length() > 0);
		assertTrue(text.getText().toString().startsWith("设备名称: 九江浔阳OLT-01\n"));
	}

	@Test
	public void stationDetailsAndCircuitPerformanceOpenByTheirIntents() throws Exception {
		// Only id, display type and name are set; the station screen loads the rest from the
		// server by that node.
		TopoNode venue = new TopoNode();
		venue.setId(1);
		venue.setDisplayType(1);
		venue.setName("八一广场综合楼");
		StationContentViewAct station = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), StationContentViewAct.class)
				.putExtra("dataobj", venue));
		TextView content = station.findViewById(R.id.item_content);
		Jobs.waitFor(() -> content.getText().toString().contains("占地: 12.5亩"));
		assertEquals("南昌/东湖区/八一大道366号", ((TextView) station.findViewById(R.id.item_info)).getText().toString());

		PerformanceAct performance = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), PerformanceAct.class));
		EditText key = performance.findViewById(R.id.userName);
		EditText circuit = performance.findViewById(R.id.pathNumber);
		key.setText("工商银行");
		performance.findViewById(R.id.queryBtn).performClick();
		Jobs.waitFor(() -> circuit.getText().length() > 0);
		assertEquals("13907910031", ((EditText) performance.findViewById(R.id.contact_phone)).getText().toString());
		WebView chart = performance.findViewById(R.id.item_webview);
		assertEquals(View.VISIBLE, chart.getVisibility());
		// The chart is a report URL loaded into the WebView, covering today from 00:00:01 to
		// 23:59:59 in the local time zone.
		assertTrue(shadowOf(chart).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/JSWEB/servletreport2?rpt=231&"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(shadowOf(chart).getLastLoadedUrl().contains("&FromDate=" + today + " 00:00:01&ToDate=" + today + " 23:59:59&"));
		((Spinner) performance.findViewById(R.id.typeName)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		key.setText("NC-MAN-0302");
		performance.findViewById(R.id.queryBtn).performClick();
		Jobs.waitFor(() -> circuit.getText().toString().equals("南昌市政府-电子政务外网 MAN"));
		key.setText("NC-XX-0000");
		performance.findViewById(R.id.queryBtn).performClick();
		Jobs.waitFor(() -> "未能查询到改用户信息....".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topologyStylesZoomAndTapsThatOpenNothing() throws Exception {
		// A topology opened directly with the OLT as nodeid, parent name and source type 10047.
		TopoAct olt = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), TopoAct.class)
				.putExtra("nodeid", 5001L).putExtra("sourcetype", 10047).putExtra("parentname", "南昌青山湖OLT-01"));
		TopoView view = topoOf(olt);
		// Neither the OLT's own node nor an empty point at (2, 2) starts anything.
		doubleTap(view, "南昌青山湖OLT-01");
		tapAt(view, 2, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Menu 1 zooms in and menu 3 zooms out, moving the scale from 1.0 to 1.1 to 1.4 and back
		// to 1.1; menu 2 resets it to 1.0.
		shadowOf(olt).clickMenuItem(1);
		assertEquals(1.1f, view.getScale(), 0.001f);
		shadowOf(olt).clickMenuItem(1);
		assertEquals(1.4f, view.getScale(), 0.001f);
		shadowOf(olt).clickMenuItem(3);
		assertEquals(1.1f, view.getScale(), 0.001f);
		shadowOf(olt).clickMenuItem(2);
		assertEquals(1f, view.getScale(), 0.001f);

		// NodeSelector is an inner class, so it needs the activity instance. Icon size depends on
		// display type, and slot type 3 has no icon.
		TopoViewStyleSelector epon = olt.new NodeSelector();
		assertEquals("56x40", size(epon.getTopoNodeIcon(node(100470000, 0), 1)));
		assertEquals("48x36", size(epon.getTopoNodeIcon(node(200470000, 0), 1)));
		DevicePortChangeTopoAct device = portChange("079186001234");
		TopoViewStyleSelector slots = device.new NodeSelector();
		assertEquals("120x60", size(slots.getTopoNodeIcon(node(1, 0), 1)));
		assertEquals("40x80", size(slots.getTopoNodeIcon(node(2, 1), 1)));
		assertNull(slots.getTopoNodeIcon(node(3, 0), 1));

		// In the business topology, tapping an empty point also starts no activity.
		GroupTopoAct group = fromMenu(3, 4);
		tapAt(topoOf(group), 2, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Only display type and alarm level are set, the two fields the icon selectors are called with
	 * here.
	 */
	static TopoNode node(int displayType, int level) {
		TopoNode n = new TopoNode();
		n.setDisplayType(displayType);
		n.setAlarmLevel(level);
		return n;
	}

	static String size(Bitmap b) {
		return b.getWidth() + "x" + b.getHeight();
	}
}
