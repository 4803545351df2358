/*
 * Drives the wireless-area screens and the enterprise area-information and inspection screens
 * under Robolectric, reading each result back from the views the screens show. Screens are reached
 * in two ways. wireless() signs in and walks the main grid and the module grid, taking each
 * started intent with Jobs.nextStarted and opening it. cluster() starts a screen directly with its
 * grid_item_title extra. tab() opens a tab host's page from the intent its spec holds, and
 * status(), rows(), row() and search() read paged lists and contact searches only once their data
 * has been set on the screen.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The wireless area screens and the enterprise area-information and inspection clusters. */
@RunWith(RobolectricTestRunner.class)
public class AreaInfoTest {

	/**
	 * Runs before each test. The server is started first so sign-in and list requests have
	 * something to answer them. Phone-state and location permissions are then granted on the
	 * application, so the cell information screen is not met with a denial.
	 */
	@Before
	public void start() throws Exception {
		Jobs.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Signs in and opens a function of the wireless module. */
	private static <T extends Activity> T wireless(int function) throws Exception {
		// Position 2 of the main grid opens the wireless module. The function number is passed as
		// both position and id of the module grid's item, and the screen it starts is opened from
		// the recorded intent.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 2, 2);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, function, function);
		return Jobs.open(Jobs.nextStarted());
	}

	/**
	 * Skips the grids and starts the screen directly. The title extra is what the screen shows as
	 * its title, as the vendor and inspection tests assert.
	 */
	private static <T extends Activity> T cluster(Class<T> screen, String title) throws Exception {
		return Jobs.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("grid_item_title", title));
	}

	/** Opens a tab host's tab by its label, as the tab host starts it. */
	private static <T extends Activity> T tab(TabActivity host, String label) throws Exception {
		// Each tab is registered with its label as tag, so the label finds its spec. Opening the
		// spec's intent gives the activity the tab host would start for that page.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(label));
		return Jobs.open(spec.getContentAsIntent());
	}

	private static String status(Activity list) {
		// The page line only begins with "第 " once a page has been loaded, so the wait separates a
		// freshly opened list from a filled one. The text is then read again for the caller.
		Jobs.waitFor(() -> ((TextView) list.findViewById(R.id.txtInfo)).getText().toString().startsWith("第 "));
		return ((TextView) list.findViewById(R.id.txtInfo)).getText().toString();
	}

	private static ListView rows(Activity list) {
		// The switcher holds more than one list view, so only its current view carries the rows
		// that were just loaded.
		return (ListView) ((ViewSwitcher) list.findViewById(R.id.common_list_switcher)).getCurrentView();
	}

	private static String row(ListView rows, int i) {
		// Builds a fresh row view, with nothing to recycle, and joins its texts, so a check sees
		// exactly what the adapter renders for row i.
		return Jobs.texts(rows.getAdapter().getView(i, null, rows));
	}

	/** A contact list of the enterprise cluster, after its 查询. */
	private static ListView search(Activity list, String text) {
		((EditText) list.findViewById(R.id.govmanage_edit_search)).setText(text);
		// The adapter is cleared before 查询 is pressed so the wait can only end when the search
		// result sets a new adapter. With the old adapter left in place, the wait would pass at
		// once on the previous rows.
		ListView rows = list.findViewById(R.id.govmanage_list);
		rows.setAdapter(null);
		list.findViewById(R.id.govmanage_btn_search).performClick();
		Jobs.waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	@Test
	public void baseStationsAndHotspotsPageByPage() throws Exception {
		// Function 3 of the wireless module is a tab host with a base-station tab and a hotspot
		// tab. Here each tab fits one page, with 3 and 2 entries, and rows are indexed from 0.
		ManageTab_NETAct host = wireless(3);
		ManageList_NET_CLANAct stations = tab(host, "C网基站列表");
		assertEquals("第 1 页/共 1 页 ,共 3条 ", status(stations));
		assertEquals("代维公司:江西通服\n南昌青山湖基站\n南昌市青山湖区湖滨东路\n", row(rows(stations), 1));

		ManageList_NET_WLANAct hotspots = tab(host, "WLAN热点列表");
		assertEquals("第 1 页/共 1 页 ,共 2条 ", status(hotspots));
		assertEquals("代维公司:中通服建设\n南昌西站候车厅热点\n装机地址:南昌西站二楼候车厅\n", row(rows(hotspots), 0));
	}

	@Test
	public void statisticsChartOfTheTickedMetrics() throws Exception {
		// Report type 1 is selected and the looper drained so the metric checkboxes are built into
		// zhibiaoContent. Two of them are ticked, and the chart screen opened by tongjiBtn must
		// show the label of the second.
		StatisticsReport report = wireless(6);
		((Spinner) report.findViewById(R.id.reportType)).setSelection(1);
		Jobs.idle();
		LinearLayout metrics = report.findViewById(R.id.zhibiaoContent);
		assertTrue(metrics.getChildCount() > 1);
		((CheckBox) metrics.getChildAt(0)).setChecked(true);
		((CheckBox) metrics.getChildAt(1)).setChecked(true);
		report.findViewById(R.id.tongjiBtn).performClick();
		Activity chart = Jobs.open(Jobs.nextStarted());
		String shown = Jobs.texts(chart.getWindow().getDecorView());
		assertTrue(shown, shown.contains(((CheckBox) metrics.getChildAt(1)).getText()));
	}

	@Test
	public void liveCellInformation() throws Exception {
		// CdmaCellLocation takes latitude and longitude in units of 0.25 seconds. So 432000 /
		// 14400 = 30.0 degrees and 1663200 / 14400 = 115.5 degrees, the values the screen prints,
		// while 1201 and 4 come back as the cell and network ids.
		CdmaCellLocation cell = new CdmaCellLocation();
		cell.setCellLocationData(1201, 432000, 1663200, 13824, 4);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCellLocation(cell);
		// The operator string is split into its three-digit country code and the rest, which the
		// screen shows as "460 : 03".
		shadowOf(phone).setNetworkOperator("46003");
		CellLocationInfoAct info = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), CellLocationInfoAct.class));
		String content = ((TextView) info.findViewById(R.id.item_content)).getText().toString();
		assertTrue(content, content.contains("基站小区号: 1201\n网络标识号: 4\n基站纬度: 30.0\n基站经度: 115.5"));
		assertTrue(content.contains("国家/网络标识: 460 : 03"));
	}

	@Test
	public void vendorsModelsArchivesSupportAndCircuits() throws Exception {
		// The vendor cluster's search narrows the maker list to one row. A row's call button
		// starts a dial intent whose tel: URI carries the number from that row.
		ManageTab_GOVAct vendors = cluster(ManageTab_GOVAct.class, "包区信息——厂商设备信息");
		assertEquals("包区信息——厂商设备信息", vendors.getTitle().toString());
		ManageList_GOV_MCAct makerList = tab(vendors, "设备厂家");
		ListView makers = search(makerList, "华为");
		assertEquals(1, makers.getAdapter().getCount());
		assertEquals("华为技术有限公司\n传输/接入设备\n4008302118\n拨打\n", row(makers, 0));
		makers = search(makerList, "中兴");
		makers.getAdapter().getView(0, null, makers).findViewById(R.id.govmanage_list_btn).performClick();
		assertEquals("tel:4008301118", Jobs.nextStarted().getDataString());

		ManageList_GOV_PATHTRACAct archive = tab(vendors, "路由器配置存档");
		// Opening the archive tab first shows a login dialog, and its OK button must be pressed
		// before a search of the archive returns rows.
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.pt_button_ok).performClick();
		assertTrue(row(search(archive, "南昌"), 0).startsWith("南昌核心路由器配置-20261201\n"));

		// Menu item 2 of the vendor screen starts the support screen and finishes the vendor
		// screen itself, which isFinishing confirms.
		shadowOf(vendors).clickMenuItem(2);
		ManageList_GOV_MSAct support = Jobs.open(Jobs.nextStarted());
		assertTrue(vendors.isFinishing());
		assertTrue(row(search(tab(support, "通过设备型号"), "ZXR10"), 0).startsWith("陈工   ZXR10 M6000 中兴江西分公司"));

		ManageList_GOV_PathAct circuits = cluster(ManageList_GOV_PathAct.class, "包区信息——电路查询");
		ListView paths = search(circuits, "江西银行");
		assertTrue(row(paths, 0).startsWith("电路名称:江西银行-南昌数据中心 100M"));
		// Tapping a circuit row opens the contacts of that circuit, and its call button dials the
		// first contact.
		paths.performItemClick(null, 0, 0);
		ManageList_GOV_CusByPathAct contacts = Jobs.open(Jobs.nextStarted());
		contacts.findViewById(R.id.path_cus_telbtn).performClick();
		assertEquals("tel:10000000001", Jobs.nextStarted().getDataString());
	}

	@Test
	public void inspectionStatusAndPlans() throws Exception {
		ManageTab_GOVplanAct month = cluster(ManageTab_GOVplanAct.class, "作业计划——本月巡检情况");
		assertEquals("作业计划——本月巡检情况", month.getTitle().toString());
		ManageDepsituationListAct department = tab(month, "本部门巡检情况");
		assertEquals("第 1 页/共 1 页 ,共 2条信息 ", status(department));
		assertTrue(row(rows(department), 1).contains("已巡检,UPS告警待处理"));
		ManagePersonalsituationListAct mine = tab(month, "个人巡检情况");
		// The personal tab's page line is awaited only to know its rows have arrived; its exact
		// text is not checked.
		status(mine);
		assertTrue(row(rows(mine), 0).contains("南昌市第一医院"));

		ManageTab_GOVnextplanAct next = cluster(ManageTab_GOVnextplanAct.class, "作业计划——下月巡检计划");
		ManagePersonextsituationListAct plan = tab(next, "个人巡检计划");
		status(plan);
		assertTrue(row(rows(plan), 0).contains("江西日报社"));
	}

	@Test
	public void theFixedScreensOpenFromTheirMenus() throws Exception {
		NETOnlineProcessTabAct online = wireless(4);
		NETOnline_EQLoginAct login = tab(online, "设备登录");
		// On the device-login tab the command button answers 请先登录 until neteqlogin_btn has logged
		// in, after which op_info reads 登录成功.
		login.findViewById(R.id.dban).performClick();
		assertEquals("请先登录\n", ((TextView) login.findViewById(R.id.op_info)).getText().toString());
		login.findViewById(R.id.neteqlogin_btn).performClick();
		assertEquals("登录成功\n", ((TextView) login.findViewById(R.id.op_info)).getText().toString());

		ManageList_GOVhisplanAct history = cluster(ManageList_GOVhisplanAct.class, "作业计划——历史巡检查询");
		// The history search only starts the result screen. The menu item at Menu.FIRST + 3 then
		// moves to the customer-interaction screen, named by the title extra of the intent it
		// starts.
		history.findViewById(R.id.gov_se_btn).performClick();
		assertEquals(ManageList_GOVhisplanResultAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		shadowOf(history).clickMenuItem(Menu.FIRST + 3);
		Intent interaction = Jobs.nextStarted();
		assertEquals("作业计划——客户互动", interaction.getStringExtra("grid_item_title"));
		Jobs.open(interaction);
	}
}
