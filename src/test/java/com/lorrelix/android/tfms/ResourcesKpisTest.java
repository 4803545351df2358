package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.tfms.ui.PositionScopeDialog;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** Resource lookup and GPS re-positioning, smart home-networking orders, installation KPIs, speed tests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourcesKpisTest.GpsShadow.class)
public class ResourcesKpisTest {
	/**
	 * The app targets SDK 28, where GpsStatus listeners work; Robolectric refuses them above SDK
	 * 30 whatever the target. This gives them back, with a status of so many satellites.
	 */
	@Implements(LocationManager.class)
	public static class GpsShadow extends ShadowLocationManager {
		/**
		 * Read by getGpsStatus on each call and set by gps(); being static, a value set in one
		 * test stays until another test sets it.
		 */
		static int satellites = 6;

		/**
		 * Reports the registration as accepted; this shadow never calls the listener, so satellite
		 * counts reach the app only through getGpsStatus.
		 */
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}

		/**
		 * Builds one GPS satellite per count, numbered from 1, each with signal 30, elevation 45,
		 * azimuth 90 and flagged with ephemeris, almanac and used in fix; with satellites = 6 that
		 * is satellites 1 to 6.
		 */
		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus status) {
			GnssStatus.Builder b = new GnssStatus.Builder();
			for (int i = 1; i <= satellites; i++)
				b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
			// Wraps the GnssStatus in the older GpsStatus type the listener API returns, with a
			// first-fix time of 0.
			return GpsStatus.create(b.build(), 0);
		}
	}

	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
		// Granted up front so the app's phone-state and location permission checks pass without a
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Signs in with every module and opens 装维功能's item at the position; returns its intent. */
	private static Intent function(int item) throws Exception {
		// The account holds every module, so grid position 1 exists; the click passes a null view
		// with equal position and id.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, item, item);
		return Jobs.nextStarted();
	}

	/** Opens what the tab host's tab holds (its intent: Robolectric's tab host starts no activities). */
	private static <T extends Activity> T tab(TabActivity host, String label) throws Exception {
		// Two shadow lookups: the tab host's shadow finds the spec by its tag, and the spec's own
		// shadow yields the intent it was given.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host.getTabHost())).getSpecByTag(label));
		return Jobs.open(spec.getContentAsIntent());
	}

	/**
	 * Fills the activity's search field and presses its search button, the usual way each lookup
	 * starts.
	 */
	private static void search(Activity a, String number) {
		((EditText) a.findViewById(R.id.edit_text)).setText(number);
		a.findViewById(R.id.btn_search).performClick();
	}

	private static String table(Activity a) {
		return Jobs.texts(a.findViewById(R.id.item_table));
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void waitForAlert(String title) {
		// A ProgressDialog is itself an AlertDialog and can be the latest one while a request
		// runs, so it is skipped; the title must also match, so an earlier alert cannot end the
		// wait.
		Jobs.waitFor(() -> alert() != null && alert().isShowing() && !(alert() instanceof android.app.ProgressDialog)
				&& title.equals(String.valueOf(shadowOf(alert()).getTitle())));
	}

	private static String message() {
		// String.valueOf turns a missing message into "null" instead of throwing, so a failing
		// assert shows a readable value.
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Object parent, int id, String text) {
		// The parent must be an Activity or a Dialog; anything else fails the cast.
		EditText e = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
		e.setText(text);
	}

	private static void select(Dialog d, int id, int position) {
		((Spinner) d.findViewById(id)).setSelection(position);
		// Idling lets the spinner's selection listener run before the next step reads or uses the
		// dialog.
		Jobs.idle();
	}

	/** A GPS fix here, from so many satellites. */
	private static void gps(int satellites) {
		GpsShadow.satellites = satellites;
		// Enables the GPS provider first, then pushes one fix at fixed longitude 115.8576 and
		// latitude 28.6831, stamped with the current time.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(115.8576);
		here.setLatitude(28.6831);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
	}

	private static ListView list(Activity a) {
		// Fails with a ClassCastException for any activity that is not a
		// BaseSwitchPageListActivity.
		return ((BaseSwitchPageListActivity<?>) a).getCurrentListView();
	}

	private static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	private static void tap(ListView l, int row) {
		// The row view comes from the adapter so the click listener receives a view even if the
		// list has laid out no children.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
	}

	@Test
	public void aLineIsLookedUpByBroadbandAccountPhoneOrItv() throws Exception {
		// Each tab searches its own kind of identifier; the last search puts a phone number into
		// the ITV tab and expects no match.
		DeviceManageTabAct host = Jobs.open(function(1));
		DeviceInfoViewAct broadband = tab(host, "宽带账号");
		search(broadband, "ad07913386001");
		Jobs.waitFor(() -> table(broadband).contains("陈志刚"));
		assertTrue(table(broadband).contains("GJX-HGT-0007"));
		DeviceInfoViewAct phone = tab(host, "固话号");
		search(phone, "07916652018");
		Jobs.waitFor(() -> table(phone).contains("黄建国"));
		DeviceInfoViewAct itv = tab(host, "ITV账号");
		search(itv, "itv07913386002");
		Jobs.waitFor(() -> table(itv).contains("刘芳"));
		search(itv, "07916652018");
		Jobs.waitFor(() -> Jobs.texts(itv.getWindow().getDecorView()).contains("未查到相关信息"));
	}

	@Test
	public void theSharedTerminalRelatedBroadbandAndSplitterOfANumber() throws Exception {
		DeviceInfoViewAct a = tab(Jobs.open(function(1)), "宽带账号");
		// These menu items act on the text in the search field; the shared-terminal query answers
		// in an alert whose message is the serial.
		type(a, R.id.edit_text, "ad07913386001");
		shadowOf(a).clickMenuItem(2);
		waitForAlert("共终端序列号：");
		assertEquals("LOID79100386001", message());

		shadowOf(a).clickMenuItem(4);
		Jobs.waitFor(() -> table(a).contains("关联宽带信息"));
		assertTrue(table(a).contains("100M"));

		// The splitter query first shows a confirmation dialog that echoes the typed code, with a
		// leading space, and only queries after OK.
		type(a, R.id.edit_text, "OBD-HGT");
		shadowOf(a).clickMenuItem(6);
		assertEquals(" 请确认OBD编码：OBD-HGT", ((TextView) dialog().findViewById(R.id.order_id)).getText().toString());
		dialog().findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> table(a).contains("分光器 OBD-HGT-0012"));
		assertTrue(table(a).contains("ad07913386002"));
	}

	@Test
	public void aBoxIsMovedToTheCurrentGpsPosition() throws Exception {
		JSONObject box = server.store.getJSONObject("zwResources").getJSONArray("devices").getJSONObject(1);
		// Six satellites is enough for the move menu; gpsFixesAndSearchTypes shows three are
		// refused.
		gps(6);
		DeviceInfoViewAct a = tab(Jobs.open(function(1)), "宽带账号");
		type(a, R.id.edit_text, "ad07913386001");
		shadowOf(a).clickMenuItem(7);
		shadowOf(alert()).clickOnItem(0);
		Jobs.waitFor(() -> dialog().findViewById(R.id.sp_change_ard) != null);
		Dialog range = dialog();
		select(range, R.id.sp_change_type, 4); // 光分线盒
		select(range, R.id.sp_change_ard, 0); // 100 m
		range.findViewById(R.id.btn_ok).performClick();
		// The range dialog's OK starts a nearby search, and the source type sent for the box type
		// picked here is "5".
		Intent nearby = Jobs.nextStarted();
		assertEquals("5", nearby.getStringExtra("sourcetype"));
		OmegaDwAct list = Jobs.open(nearby);
		Jobs.waitFor(() -> info(list).contains("共 1条数据"));
		assertTrue(Jobs.texts(list.getWindow().getDecorView()).contains("GFX-HGT-0031"));

		// Tapping the single result opens the move dialog, prefilled with that box's code.
		tap(list(list), 0);
		Dialog move = dialog();
		assertEquals("GFX-HGT-0031", ((EditText) move.findViewById(R.id.txt_content)).getText().toString());
		select(move, R.id.sp_change_ard, 1);
		move.findViewById(R.id.btn_ok).performClick();
		waitForAlert("成功");
		// The stored x equals the longitude that gps() pushed.
		assertEquals("115.8576", box.getString("x"));

		// Searching again re-reads the line, which now shows the box at longitude then latitude.
		a.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> table(a).contains("115.8576,28.6831"));
	}

	@Test
	public void theSecondContactPhoneOfACustomerIsChanged() throws Exception {
		JSONObject line = server.store.getJSONObject("zwResources").getJSONArray("lines").getJSONObject(1);
		try {
			DeviceInfoViewAct a = tab(Jobs.open(function(1)), "修改用户信息");
			((Spinner) a.findViewById(R.id.ftthsprinner_type)).setSelection(1); // 宽带
			Jobs.idle();
			search(a, "ad07913386002");
			Jobs.waitFor(() -> table(a).contains("C20110002"));
			shadowOf(a).clickMenuItem(1);
			type(dialog(), R.id.ext_phone, "13607919999");
			dialog().findViewById(R.id.btn_ok).performClick();
			waitForAlert("修改信息");
			assertEquals("操作成功!!\n刘芳 的第二联系电话已改为 13607919999", message());
			a.findViewById(R.id.btn_search).performClick();
			Jobs.waitFor(() -> table(a).contains("13607919999"));

			// A lookup that finds nobody leaves no customer to change.
			search(a, "ad00000000000");
			Jobs.waitFor(() -> Jobs.texts(a.getWindow().getDecorView()).contains("未查到相关信息"));
			shadowOf(a).clickMenuItem(1);
			dialog().findViewById(R.id.btn_ok).performClick();
			// The change dialog still opens, but OK is refused with this toast because no customer
			// was found.
			assertEquals("请先进行查询！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Puts back the number the change overwrote, even when an assert fails, so the store
			// ends as it began.
			line.put("secondMobile", "13607910002");
		}
	}

	/** Opens the pricing dialog (after the user-type lookup), fills it and presses OK. */
	private static Dialog price(ZnzwInfoViewAct a, Object... fields) {
		// The previous pricing dialog can still be the latest one, so the wait requires a
		// different dialog that is showing and has the pricing check box.
		Dialog before = dialog();
		shadowOf(a).clickMenuItem(1);
		Jobs.waitFor(() -> dialog() != before && dialog().isShowing() && dialog().findViewById(R.id.smaz_checkbox0) != null);
		Dialog d = dialog();
		// Fields come in pairs of view id then value; any Boolean value checks the box, and any
		// other value is typed as a String.
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] instanceof Boolean) ((CheckBox) d.findViewById((Integer) fields[i])).setChecked(true);
			else type(d, (Integer) fields[i], (String) fields[i + 1]);
		}
		// OK here computes the price into order_id; the returned dialog lets the caller read that
		// price, press OK again or cancel.
		d.findViewById(R.id.btn_ok).performClick();
		return d;
	}

	private static String priced(Dialog d) {
		return ((TextView) d.findViewById(R.id.order_id)).getText().toString();
	}

	private static ZnzwInfoViewAct networking(String account) throws Exception {
		ZnzwInfoViewAct a = Jobs.open(function(6));
		shadowOf(a).clickMenuItem(1);
		// Before a lookup the pricing menu item is refused with this toast, which shows the menu
		// needs a searched account.
		assertEquals("请输入先进行查询！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.itmsedit_code, account);
		a.findViewById(R.id.btn_search).performClick();
		// Waits until the found account appears in the table, so the pricing menu has a customer.
		Jobs.waitFor(() -> table(a).contains(account));
		return a;
	}

	@Test
	public void smartNetworkingWorkIsPricedAndOrdered() throws Exception {
		ZnzwInfoViewAct a = networking("ad07913386001");
		Dialog d = price(a, R.id.smaz_checkbox0, true, R.id.smaz_smaz_edit1, "1", R.id.smaz_edit2, "4");
		assertTrue(priced(d).endsWith("实际金额：45元，优惠金额：20元"));
		d.findViewById(R.id.btn_ok).performClick();
		waitForAlert("订购产品");
		// A second OK on the priced dialog places the order, and the alert reports the new order
		// number.
		assertTrue(message().startsWith("操作成功!!\n订单 ZW"));
		JSONArray orders = server.store.getJSONObject("zwResources").getJSONArray("orders");
		// The newest order is the last entry of the stored orders array.
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals("ad07913386001", order.getString("account"));
		assertEquals("30020012", order.getJSONArray("items").getJSONObject(0).getString("code"));
		assertEquals(45, order.getInt("total"));
		// Sixteen counts in dialog order; the leading 1,1,4 are the checked box and the two counts
		// typed above.
		assertEquals("1,1,4,0,0,0,0,0,0,0,0,0,0,0,0,0", order.getString("numbers"));
	}

	@Test
	public void packagesChargeOnlyWhatTheyDoNotInclude() throws Exception {
		ZnzwInfoViewAct a = networking("ad07913386001");
		// 组网布线: the package and the units above 1 router, 5 terminals, 2 power-line, 10 m cable.
		Dialog d = price(a, R.id.smaz_checkbox0, true, R.id.smaz_smaz_edit1, "2", R.id.smaz_edit2, "6",
				R.id.smaz_edit3, "3", R.id.smaz_edit4, "12");
		assertTrue(priced(d).endsWith("实际金额：106元，优惠金额：0元"));
		// Cancelling closes without ordering, so the next price() call gets a fresh dialog.
		d.findViewById(R.id.btn_cancel).performClick();
		// Without the visit, the 布线套餐's discount counts no visit fee.
		d = price(a, R.id.smaz_edit3, "3", R.id.smaz_edit4, "10");
		assertTrue(priced(d).endsWith("实际金额：50元，优惠金额：0元"));
		d.findViewById(R.id.btn_cancel).performClick();
		// Reset so the toast asserted next can only come from this dialog.
		ShadowToast.reset();
		d = price(a, R.id.smaz_checkbox0, true, R.id.smaz_smaz_edit1, "1", R.id.smaz_edit2, "4", R.id.smaz_edit3, "x");
		assertEquals("4.电力猫安装调试，请输入数字", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btn_cancel).performClick();
		// Cable worth less than the 布线套餐 is charged once, by the metre.
		d = price(a, R.id.smaz_edit4, "12");
		assertTrue(priced(d).endsWith("实际金额：36元，优惠金额：0元"));
		d.findViewById(R.id.btn_cancel).performClick();
		// Items outside every package are charged one by one, and a refused entry adds nothing twice.
		ShadowToast.reset();
		d = price(a, R.id.smaz_edit6, "2", R.id.smaz_edit8, "x");
		assertEquals("9.直线槽布放（含网线），请输入数字", ShadowToast.getTextOfLatestToast());
		// Clearing the refused field and pressing OK again prices only item 6, and raises no new
		// toast.
		type(d, R.id.smaz_edit8, "");
		ShadowToast.reset();
		d.findViewById(R.id.btn_ok).performClick();
		assertTrue(priced(d).endsWith("实际金额：40元，优惠金额：0元"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the KPI list's entry at the position. */
	private static ZWIndexSearchAct kpi(int position) throws Exception {
		// The KPI type list is reached from function position 3.
		ZWIndexAct index = Jobs.open(function(3));
		ListView types = index.findViewById(R.id.index_typelist);
		tap(types, position);
		Intent search = Jobs.nextStarted();
		// The tapped list position is passed on unchanged as the indexType extra.
		assertEquals(position, search.getIntExtra("indexType", -1));
		return Jobs.open(search);
	}

	/**
	 * Works with either picker the field opens; months count from zero as in GregorianCalendar,
	 * and the positive button applies the date.
	 */
	private static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		Dialog d = dialog();
		if (d instanceof DatePickerDialog) ((DatePickerDialog) d).updateDate(year, month, day);
		else ((DateTimedaPickerDialog) d).setDateTime(new GregorianCalendar(year, month, day).getTime());
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the picker's callback write the date into the field before the caller goes
		// on.
		Jobs.idle();
	}

	@Test
	public void installationKpisOfADepartmentOverAWeek() throws Exception {
		ZWIndexSearchAct a = kpi(0);
		Button toggle = a.findViewById(R.id.s_title);
		// The toggle starts on the post label; one click switches it to the department label,
		// which enables the department spinner picked next.
		Jobs.waitFor(() -> "岗位:".equals(toggle.getText().toString()));
		toggle.performClick();
		assertEquals("部门:", toggle.getText().toString());
		((Spinner) a.findViewById(R.id.s_dept)).setSelection(1); // 红谷滩装维中心
		Jobs.idle();
		// Month index 11 is December, so this week runs from the 7th to the 13th.
		pickDate(a, R.id.starttime, 2026, 11, 7);
		pickDate(a, R.id.endtime, 2026, 11, 13);
		a.findViewById(R.id.index_btn_search).performClick();
		Jobs.waitFor(() -> table(a).contains("装移工单数"));
		// 34 of 36 orders on time gives 34 / 36 = 0.944, shown as 94.4%.
		assertTrue(table(a).contains("装移工单数\n36\n按时完成数\n34\n装移及时率\n94.4%"));
	}

	@Test
	public void kpisCoverAtMostSevenDays() throws Exception {
		ZWIndexSearchAct a = kpi(1);
		Jobs.waitFor(() -> "岗位:".equals(((Button) a.findViewById(R.id.s_title)).getText().toString()));
		// The 1st to the 8th spans eight days and is refused in an alert; ending on the 7th is
		// accepted.
		pickDate(a, R.id.starttime, 2026, 11, 1);
		pickDate(a, R.id.endtime, 2026, 11, 8);
		a.findViewById(R.id.index_btn_search).performClick();
		assertEquals("只能统计7天内数据", message());
		pickDate(a, R.id.endtime, 2026, 11, 7);
		a.findViewById(R.id.index_btn_search).performClick();
		Jobs.waitFor(() -> table(a).contains("修障工单数"));
		// The shown range uses one-based months, so month index 11 appears as 12.
		assertTrue(table(a).contains("2026-12-01 至 2026-12-07"));

		// A failed search closes its progress dialog and says so.
		HttpServer http = (HttpServer) System.getProperties().get(StandInServer.class.getName());
		// A length of -1 sends the 503 with no body, so this search fails at the HTTP level.
		HttpContext down = http.createContext("/searchIndex.do", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		try {
			a.findViewById(R.id.index_btn_search).performClick();
			Jobs.waitFor(() -> "查询资源失败,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
			// The progress dialog opened by the search must be closed again after the failure.
			assertFalse(dialog().isShowing());
		} finally {
			// Removed in finally so the failing handler cannot outlast this test.
			http.removeContext(down);
		}
	}

	@Test
	public void aPhonesRecordingRate() throws Exception {
		ZWIndexSearchAct a = kpi(3);
		TextView result = a.findViewById(R.id.result_record);
		type(a, R.id.edit_text_recordlife, "13907910001");
		a.findViewById(R.id.btn_search_recordlife).performClick();
		Jobs.waitFor(() -> result.getText().length() > 0);
		// 36 recordings out of 40 calls gives 36 / 40 = 90.0%.
		assertEquals("通话40次,录音36次,录音率90.0%", result.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.record_title)).getText().toString().endsWith("查询结果为："));

		// A ten-digit number is refused with a toast instead of being searched.
		type(a, R.id.edit_text_recordlife, "1390791000");
		a.findViewById(R.id.btn_search_recordlife).performClick();
		Jobs.waitFor(() -> "手机号码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void monthlyAndPieceCountSummaries() throws Exception {
		ZWIndexSearchAct month = kpi(5);
		pickDate(month, R.id.endtime, 2026, 10, 1);
		// The monthly field shows year and one-based month, so month index 10 appears as 11.
		assertEquals("202611", ((TextView) month.findViewById(R.id.endtime)).getText().toString());
		month.findViewById(R.id.index_btn_search).performClick();
		Jobs.waitFor(() -> table(month).contains("装机量"));
		assertTrue(table(month).contains("装机量\n96\n移机量\n12\n修障量\n58\n合计金额\n3990元"));

		ZWIndexSearchAct pieces = kpi(6);
		pickDate(pieces, R.id.endtime, 2026, 11, 1);
		pieces.findViewById(R.id.index_btn_search).performClick();
		Jobs.waitFor(() -> table(pieces).contains("计件明细"));
		// Each line of the piece-count detail reads count × rate = total, here 41 × 30 = 1230.
		assertTrue(table(pieces).contains("装机\n41件 × 30元 = 1230元"));
	}

	@Test
	public void speedTestHistoryOfANumberAndARecord() throws Exception {
		ZWIndexSearchAct a = kpi(4);
		type(a, R.id.ext_phone, "ad07913386001");
		pickDate(a, R.id.ext_startTime, 2026, 11, 7);
		pickDate(a, R.id.ext_endTime, 2026, 11, 15);
		a.findViewById(R.id.index_btn_search).performClick();
		// The search does not show results itself; it starts the history list with the picked
		// range as extras.
		Intent history = Jobs.nextStarted();
		// The start extra is the picked day with a one-based month, followed by a time part.
		assertTrue(history.getStringExtra("startTime").startsWith("2026-12-07 "));
		SpeedHistoryListAct list = Jobs.open(history);
		Jobs.waitFor(() -> info(list).contains("共 3 条数据"));
		assertTrue(Jobs.texts(list(list).getAdapter().getView(0, null, list(list))).contains("测速时间:2026-12-14 09:03:55"));

		tap(list(list), 0);
		// Tapping a history row starts the detail screen for that record.
		SpeedHistoryContentViewAct record = Jobs.open(Jobs.nextStarted());
		String shown = Jobs.texts(record.getWindow().getDecorView());
		assertTrue(shown.contains("< 测速账号 > \nad07913386001"));
		assertTrue(shown.contains("保存记录时间:2026-12-14 09:03:55"));
		assertTrue(shown.contains("下行实际速率\n97.5M"));
	}

	@Test
	public void thePositionScopeDialogSearchesAgain() throws Exception {
		SignInTest.signedIn("13900000001", "Lx83ba27");
		ManageList_ZWAct act = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ManageList_ZWAct.class));
		act.editSearch.setText("079186001234");
		// The dialog is built directly on the list activity; OK must close it and search again
		// with the activity's search text.
		PositionScopeDialog d = new PositionScopeDialog(act);
		d.show();
		d.findViewById(R.id.psdialog_button_ok).performClick();
		assertFalse(d.isShowing());
		ListView found = act.findViewById(R.id.common_list_main);
		Jobs.waitFor(() -> found.getAdapter() != null);
		// The search for that number yields exactly one person row.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("人员信息:\n周海涛\n13907911101\n装维工程师\n", Jobs.texts(found.getAdapter().getView(0, null, found)));
	}

	@Test
	public void gpsFixesAndSearchTypes() throws Exception {
		DeviceInfoViewAct a = tab(Jobs.open(function(1)), "宽带账号");
		type(a, R.id.edit_text, "ad07913386001");
		// Three satellites are too few, so the move menu refuses with a toast and opens nothing.
		gps(3);
		shadowOf(a).clickMenuItem(7);
		assertEquals("获取不到坐标，请到空旷地带使用！", ShadowToast.getTextOfLatestToast());

		gps(5);
		shadowOf(a).clickMenuItem(7);
		// Item 1 is the search by code, which needs more than five bytes of input: "JJX" has
		// three.
		shadowOf(alert()).clickOnItem(1);
		type(dialog(), R.id.edit_change_code, "JJX");
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入查询条件！需要大于5个字节！", ShadowToast.getTextOfLatestToast());

		// The code search's 交接箱 is "2"; a cabinet's 查询下挂信息 lists its boxes ("3").
		shadowOf(a).clickMenuItem(7);
		shadowOf(alert()).clickOnItem(1);
		select(dialog(), R.id.sp_change_type, 0);
		type(dialog(), R.id.edit_change_code, "JJX-BYG");
		dialog().findViewById(R.id.btn_ok).performClick();
		Intent byCode = Jobs.nextStarted();
		assertEquals("2", byCode.getStringExtra("sourcetype"));
		OmegaDwAct cabinets = Jobs.open(byCode);
		Jobs.waitFor(() -> info(cabinets).contains("共 1条数据"));
		tap(list(cabinets), 0);
		// Item 0 of the row's alert lists the cabinet's boxes under it, so the count grows from 1
		// to 2.
		shadowOf(alert()).clickOnItem(0);
		Jobs.waitFor(() -> info(cabinets).contains("共 2条数据"));
		assertTrue(Jobs.texts(list(cabinets).getAdapter().getView(1, null, list(cabinets))).contains("FXH-BYG-0211"));

		// There "4" is 光缆, where the range search's "4" is 光交接箱.
		shadowOf(a).clickMenuItem(7);
		shadowOf(alert()).clickOnItem(1);
		select(dialog(), R.id.sp_change_type, 2);
		type(dialog(), R.id.edit_change_code, "GL-HGT");
		dialog().findViewById(R.id.btn_ok).performClick();
		Intent cable = Jobs.nextStarted();
		assertEquals("4", cable.getStringExtra("sourcetype"));
		OmegaDwAct cables = Jobs.open(cable);
		Jobs.waitFor(() -> info(cables).contains("共 1条数据"));
		assertTrue(Jobs.texts(list(cables).getAdapter().getView(0, null, list(cables))).contains("设备类型:光缆"));
	}
}
