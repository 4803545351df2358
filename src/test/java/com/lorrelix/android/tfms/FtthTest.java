package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrelix.android.tfms.ui.CommonDialog;

import java.time.Duration;
import java.util.Objects;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** FTTH (PON) line tests on the EPON server's stand-in, optical power, ping and ITMS gateways. */
@RunWith(RobolectricTestRunner.class)
public class FtthTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		// Started before each test; its store is what the asserts read and alter.
		server = Jobs.server();
	}

	/** Signs in the FTTH technician and opens 装维功能 › 在线处理. */
	static ZWOnlineTabAct onlineTabs() throws Exception {
		SubGridAct menu = SignInTest.signedIn("13900001401", "Ft59pn24");
		GridView grid = menu.findViewById(R.id.main_grid);
		// Clicks each grid cell whose text contains 在线处理, then opens the activity that click
		// started.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Jobs.texts(grid.getAdapter().getView(i, null, grid)).contains("在线处理")) grid.performItemClick(null, i, i);
		return Jobs.open(Jobs.nextStarted());
	}

	static <T extends Activity> T tab(TabActivity host, String tag) throws Exception {
		// Finds the tab spec by its tag and opens the activity named by the spec's content intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(tag));
		return Jobs.open(spec.getContentAsIntent());
	}

	/** The FTTH在线测试 tab of 设备维护/政企支撑 › 在线处理, opened by the intent its tab gives. */
	static PONtestAct ponScreen() throws Exception {
		// Run for its sign-in only; its activity is not used.
		onlineTabs();
		return Jobs.open(new Intent(RuntimeEnvironment.getApplication(), PONtestAct.class).putExtra("tab_title", "FTTH在线测试"));
	}

	static void find(PONtestAct pon, int type, String number) {
		((Spinner) pon.findViewById(R.id.ponsprinner_type)).setSelection(type);
		// Idles the looper so the spinner's selection is handled before the number is typed.
		Jobs.idle();
		((EditText) pon.findViewById(R.id.ponedit_code)).setText(number);
		// Kept to compare by reference: the wait ends once the screen stores a new result string
		// and the progress dialog is gone, even if the text is equal.
		String before = pon.result;
		pon.findViewById(R.id.ponbtnfind).performClick();
		Jobs.waitFor(() -> pon.result != before && !busy());
	}

	static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.item_poninfo)).getText().toString();
	}

	/** Waits for the test to start, lets the screen's 10 s wait pass, and returns the result row. */
	static TableRow tested(Supplier<String> testUrl, String before, TableLayout table) {
		// The test has started once the URL differs from before: null for a first test, the
		// previous URL for a replacing one.
		Jobs.waitFor(() -> !Objects.equals(testUrl.get(), before));
		// Advances the main looper past the screen's 10 s wait without real sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Two children means a header row plus one result row; the result is child 1.
		Jobs.waitFor(() -> table.getChildCount() == 2 && !busy());
		return (TableRow) table.getChildAt(1);
	}

	static boolean busy() {
		// A showing ProgressDialog marks a request in flight, so the waits use it to know the
		// screen has settled.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	static int valueColor(TableRow row) {
		// The third cell holds the measured value; the tests check its text color.
		return ((TextView) row.getChildAt(2)).getCurrentTextColor();
	}

	static String alertText() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is also an AlertDialog, so it is excluded and reads as empty text.
		return a == null || a instanceof ProgressDialog ? "" : shadowOf(a).getTitle() + "|" + shadowOf(a).getMessage();
	}

	static String waitAlert(String title) {
		Jobs.waitFor(() -> alertText().startsWith(title + "|") && !busy());
		String text = alertText();
		// Reset after reading so this alert cannot satisfy the next wait; the message is returned
		// without the title and bar.
		ShadowAlertDialog.reset();
		return text.substring(title.length() + 1);
	}

	JSONObject device(String sn) throws Exception {
		// Throws JSONException if the serial is not in the store.
		return server.store.getJSONObject("ftth").getJSONObject("itms").getJSONObject("devices").getJSONObject(sn);
	}

	/** The ITMS tab with the number typed under the lookup type. */
	static ItmsManagerAct itms(int type, String number) throws Exception {
		ItmsManagerAct itms = tab(onlineTabs(), "ITMS设备维护");
		number(itms, type, number);
		return itms;
	}

	static void number(ItmsManagerAct itms, int type, String number) {
		((Spinner) itms.findViewById(R.id.itmssprinner_type)).setSelection(type);
		Jobs.idle();
		((EditText) itms.findViewById(R.id.itmsedit_code)).setText(number);
	}

	/** The confirmation dialog the last menu item opened. */
	static CommonDialog dialog() {
		CommonDialog last = null;
		// Keeps the last showing CommonDialog in shown order; returns null when none is showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CommonDialog && d.isShowing()) last = (CommonDialog) d;
		return last;
	}

	static String shown(ItmsManagerAct itms, int item) {
		// Clicks a menu item, waits for its request to end, then reads the info text the screen
		// shows.
		shadowOf(itms).clickMenuItem(item);
		Jobs.waitFor(() -> !busy());
		return ((TextView) itms.findViewById(R.id.itms_info)).getText().toString();
	}

	@Test
	public void findAnOnuByAccountAndTestItsLine() throws Exception {
		PONtestAct pon = ponScreen();
		// Position 2 of the type spinner is the lookup this broadband account is typed under.
		find(pon, 2, "ad07912001");
		assertEquals("名称:王建国 \n地址：南昌市红谷滩新区丰和中大道1088号3栋502室\n设备全称:南昌红谷滩OLT01-PON0/1/2-ONU5\nIP:10.120.1.11\n端口:5",
				info(pon));
		pon.findViewById(R.id.ponbtntesting).performClick();
		// No test URL exists until the test request has answered.
		assertTrue(pon.tsturl == null);
		TableRow row = tested(() -> pon.tsturl, null, pon.tablePonTest);
		assertEquals("1\nONU在线\n-18.2dBm\n", Jobs.texts(row));
		assertEquals(Color.BLUE, valueColor(row));
		JSONArray log = server.store.getJSONObject("ftth").getJSONArray("log");
		// The log entry may land after the screen updates, so the test waits for it before
		// comparing the full list.
		Jobs.waitFor(() -> entries(log, "ad07912001").contains("ponTest"));
		assertEquals("ponFind ad07912001 13900001401|ponTest ad07912001 13900001401|", entries(log, "ad07912001"));
	}

	/** The log's entries for the number (a request of an earlier test may still land in it). */
	static String entries(JSONArray log, String num) {
		// Filters by number, since the shared log may hold entries from other tests.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < log.length(); i++)
			if (log.optJSONObject(i).optString("num").equals(num))
				b.append(log.optJSONObject(i).optString("action")).append(' ').append(num).append(' ')
						.append(log.optJSONObject(i).optString("user")).append('|');
		return b.toString();
	}

	@Test
	public void aNumberFoundIsTestedAtOnce() throws Exception {
		PONtestdircallAct call = tab(onlineTabs(), "FTTH在线处理");
		((EditText) call.findViewById(R.id.telledit_call)).setText("13907912001");
		call.findViewById(R.id.btnfind).performClick();
		TableRow row = tested(() -> call.tsturl, null, call.tablePonTest);
		assertTrue(info(call).startsWith("名称:王建国 \n地址：南昌市红谷滩新区丰和中大道1088号3栋502室\n设备全称:南昌红谷滩OLT01-PON0/1/2-ONU5"));
		assertEquals("1\nONU在线\n-18.2dBm\n", Jobs.texts(row));
	}

	@Test
	public void anInstallationTicketsOnuIsTested() throws Exception {
		OpenSheetViewAct sheet = WorkOrdersTest.openSheet("KT1215002");
		// Menu item 8 of the ticket view starts the PON test with the ticket's phone number as
		// extra tel.
		shadowOf(sheet).clickMenuItem(8);
		Intent started = Jobs.nextStarted();
		assertEquals("07978362902", started.getStringExtra("tel"));
		PONtestdirectAct direct = Jobs.open(started);
		TableRow row = tested(() -> direct.tsturl, null, direct.tablePonTest);
		assertEquals("名称:钟丽萍 \n地址：章贡区红旗大道99号嘉福国际写字楼12层1205室\n设备全称:赣州章贡OLT03-PON0/2/1-ONU12\nIP:10.121.3.7\n端口:12",
				info(direct));
		assertEquals("1\nONU在线\n-28.4dBm\n", Jobs.texts(row));
		assertEquals(Color.BLUE, valueColor(row));
	}

	@Test
	public void opticalPowerForTheNumber() throws Exception {
		PONtestAct pon = ponScreen();
		Menu menu = new RoboMenu(pon);
		// The menu is built by hand through onCreateOptionsMenu so item 1's title can be checked.
		pon.onCreateOptionsMenu(menu);
		assertEquals("光功率测试", menu.findItem(1).getTitle().toString());
		((EditText) pon.findViewById(R.id.ponedit_code)).setText("07978362902");
		shadowOf(pon).clickMenuItem(1);
		Intent started = Jobs.nextStarted();
		assertEquals("8", started.getStringExtra("bisType"));
		OnlinedirectlyAct power = Jobs.open(started);
		TextView text = power.findViewById(R.id.zwonline_info);
		Jobs.waitFor(() -> text.getText().length() > 0);
		// The test time varies, so only the text before and after it is compared.
		assertTrue(text.getText().toString().startsWith("光功率测试：07978362902\nONU：赣州章贡OLT03-PON0/2/1-ONU12\n测试时间："));
		assertTrue(text.getText().toString().endsWith("\nONU收光功率：-28.4dBm\nONU发光功率：2.3dBm\nOLT收光功率：-29.1dBm\n判断：收光过低，请检查光路"));
	}

	@Test
	public void pingAnAddress() throws Exception {
		PonSheetListTabAct tabs = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), PonSheetListTabAct.class)
				.putExtra("grid_item_title", "FTTH测试"));
		assertEquals("FTTH测试", tabs.getTitle().toString());
		PingTestAct ping = tab(tabs, "PING测试");
		// An empty IP is refused with a toast before any ping runs.
		ping.findViewById(R.id.btnpingfind).performClick();
		assertEquals("请输入ping测试IP", ShadowToast.getTextOfLatestToast());
		((EditText) ping.findViewById(R.id.ipedit_ping)).setText("127.0.0.1");
		ping.findViewById(R.id.btnpingfind).performClick();
		// The alert title names the pinged address; the reply times vary, so only the start and
		// the totals line are checked.
		String result = waitAlert("ping 127.0.0.1");
		assertTrue(result, result.startsWith("来自 127.0.0.1 的回复: 时间="));
		assertTrue(result, result.endsWith("\n\n已发送 4, 已接收 4, 丢失 0%"));
	}

	@Test
	public void rebootAndResetAGatewayFoundByItsVoipNumber() throws Exception {
		// Looks the gateway up by VOIP number at spinner position 3.
		ItmsManagerAct itms = itms(3, "079188120001");
		shadowOf(itms).clickMenuItem(1);
		// Item 1 opens a confirmation once its request ends; the reboot is sent only when OK is
		// clicked.
		Jobs.waitFor(() -> !busy());
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作成功!!\n重启命令已下发，设备正在重启", waitAlert("设备号码:079188120001"));
		// The count is kept on the record of the serial that the VOIP number resolves to.
		assertEquals(1, device("ZTEGC8A1B2C3").getInt("reboots"));

		// Set to bridge first, so the reset is seen to put the mode back to routing.
		device("ZTEGC8A1B2C3").put("mode", "桥接");
		shadowOf(itms).clickMenuItem(2);
		Jobs.waitFor(() -> !busy());
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("恢复出厂设置成功,\n业务已下发!!\n请稍候查询是否下发成功", waitAlert("设备号码:079188120001"));
		assertEquals("路由", device("ZTEGC8A1B2C3").getString("mode"));
		assertTrue(device("ZTEGC8A1B2C3").getString("lastService").startsWith("所有业务 "));
	}

	@Test
	public void checkPushAndReadAGateway() throws Exception {
		ItmsManagerAct itms = itms(0, "ad07912001");
		// Item 3 is the online check; no confirmation is needed.
		shadowOf(itms).clickMenuItem(3);
		assertEquals("操作成功!!\n设备在线，最近上报时间:2026-12-16 13:05:12", waitAlert("设备号码:ad07912001"));

		shadowOf(itms).clickMenuItem(4);
		((Spinner) dialog().findViewById(R.id.itmstask_sp_type)).setSelection(3);
		Jobs.idle();
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("业务已下发!!\n请稍候查询是否下发成功", waitAlert("设备号码:ad07912001"));

		assertEquals("设备型号:ZXHN F650\n超级管理员帐号:telecomadmin\n超级管理员密码:telecomadmin38291746\n普通用户帐号:useradmin\n普通用户密码:k7m3x9qa",
				shown(itms, 5));
		String binding = shown(itms, 6);
		assertTrue(binding, binding.startsWith("用户名称:王建国\n用户宽带帐号:ad07912001\nLOID账号:NC0791000123\n设备序列号:ZTEGC8A1B2C3\n"));
		assertTrue(binding, binding.contains("\n在线状态:在线\n") && binding.contains("\n最近业务下发:VOIP "));
	}

	@Test
	public void bindAGatewaySwitchItToBridgeAndReleaseIt() throws Exception {
		// Spinner position 1 is the LOID lookup; this LOID starts with no device bound.
		ItmsManagerAct itms = itms(1, "NC0791000789");
		Menu menu = new RoboMenu(itms);
		itms.onCreateOptionsMenu(menu);
		assertEquals("桥接和路由切换", menu.findItem(10).getTitle().toString());
		assertTrue(shown(itms, 6).endsWith("\nLOID账号:NC0791000789\n设备序列号:未绑定设备"));

		// Item 7 binds the serial and description typed in its dialog.
		shadowOf(itms).clickMenuItem(7);
		((EditText) dialog().findViewById(R.id.itmsedit_sn)).setText("FHTT51A7C0E4");
		((EditText) dialog().findViewById(R.id.itmsedit_desc)).setText("新装光猫");
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作成功!!\n用户NC0791000789已绑定设备FHTT51A7C0E4", waitAlert("设备号码:NC0791000789"));
		assertTrue(shown(itms, 6).contains("\n设备序列号:FHTT51A7C0E4\n设备厂商:烽火\n"));

		shadowOf(itms).clickMenuItem(10);
		((Spinner) dialog().findViewById(R.id.sp_change_type)).setSelection(0);
		Jobs.idle();
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作成功!!\n已切换至桥接模式", waitAlert("设备号码:NC0791000789"));
		// The mode change lands on the record of the newly bound serial.
		assertEquals("桥接", device("FHTT51A7C0E4").getString("mode"));

		// Item 8 releases the binding; the serial is typed again in its dialog.
		shadowOf(itms).clickMenuItem(8);
		((EditText) dialog().findViewById(R.id.itmsedit_sn)).setText("FHTT51A7C0E4");
		((EditText) dialog().findViewById(R.id.itmsedit_desc)).setText("用户退网");
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作成功!!\n已解除用户NC0791000789与设备FHTT51A7C0E4的绑定", waitAlert("设备号码:NC0791000789"));
		assertTrue(shown(itms, 6).endsWith("\n设备序列号:未绑定设备"));
	}

	@Test
	public void serviceOrderAndOpeningStatus() throws Exception {
		ItmsManagerAct itms = itms(0, "ad07912005");
		// Item 9 starts the service-order screen with userInfotype "1" for this position-0 lookup.
		shadowOf(itms).clickMenuItem(9);
		Intent started = Jobs.nextStarted();
		assertEquals("1", started.getStringExtra("userInfotype"));
		ItmsDisposeViewAct status = Jobs.open(started);
		TableLayout table = status.findViewById(R.id.item_table);
		// Rows are added only after the request answers.
		Jobs.waitFor(() -> table.getChildCount() > 0);
		assertEquals("用户号码：ad07912005", ((TextView) status.findViewById(R.id.item_title)).getText().toString());
		// The expected text holds both section headers with their collapse labels, each followed
		// by its label and value pairs.
		assertEquals("BSS工单 BSS791202612150037\n 收起<<\n业务类型\n新装\n产品\n光纤宽带200M+IPTV\n工单状态\n施工中\n受理时间\n"
				+ "2026-12-15 16:22:05\n开通状态\n 收起<<\n上网\n待开通（未绑定设备）\nIPTV\n待开通（未绑定设备）\nVOIP\n未订购\n", Jobs.texts(table));
	}

	@Test
	public void eponLookupsByEachTypeAndANumberNotFound() throws Exception {
		PONtestAct pon = ponScreen();
		// Testing before any lookup is refused with a toast.
		pon.findViewById(R.id.ponbtntesting).performClick();
		assertEquals("请先进行查询!", ShadowToast.getTextOfLatestToast());
		// An unknown account still fills the info with empty fields, and testing it then fails
		// with an alert titled 失败.
		find(pon, 2, "ad07919999");
		assertEquals("名称: \n地址：\n设备全称:\nIP:\n端口:", info(pon));
		pon.findViewById(R.id.ponbtntesting).performClick();
		assertEquals("未找到用户信息,无法进行测试", waitAlert("失败"));

		// Each row holds a spinner position, the number typed and the owner name the lookup must
		// show.
		String[][] lookups = {{"0", "192.168.102.28", "刘芳"}, {"1", "10.121.3.7", "钟丽萍"}, {"3", "079188120003", "刘芳"}};
		for (String[] l : lookups) {
			find(pon, Integer.parseInt(l[0]), l[1]);
			assertTrue(l[1], info(pon).startsWith("名称:" + l[2] + " "));
		}
		// The ONU has moved to another port since the lookup, so no test starts.
		find(pon, 2, "ad07912001");
		JSONArray onus = server.store.getJSONObject("ftth").getJSONArray("onus");
		// Every ONU's port is changed, so no entry can match the port the lookup showed.
		for (int i = 0; i < onus.length(); i++)
			onus.getJSONObject(i).put("onuport", "99");
		pon.findViewById(R.id.ponbtntesting).performClick();
		assertEquals("找不到该号码的相关信息", waitAlert("提示"));
	}

	@Test
	public void aSecondTestEndsAndReplacesTheFirst() throws Exception {
		PONtestAct pon = ponScreen();
		find(pon, 2, "ad07912001");
		pon.findViewById(R.id.ponbtntesting).performClick();
		tested(() -> pon.tsturl, null, pon.tablePonTest);
		// Kept so the second wait ends only when the new test has replaced this URL.
		String first = pon.tsturl;
		find(pon, 2, "ad07912003");
		pon.findViewById(R.id.ponbtntesting).performClick();
		TableRow offline = tested(() -> pon.tsturl, first, pon.tablePonTest);
		// An offline ONU shows its power-off time in place of a power reading, and the value is
		// colored 0xFFF00000 instead of blue.
		assertEquals("1\nONU离线\n掉电 2026-12-16 09:12:40\n", Jobs.texts(offline));
		assertEquals(0xFFF00000, valueColor(offline));

		PONtestdircallAct call = tab(onlineTabs(), "FTTH在线处理");
		((EditText) call.findViewById(R.id.telledit_call)).setText("13907912001");
		call.findViewById(R.id.btnfind).performClick();
		tested(() -> call.tsturl, null, call.tablePonTest);
		// The first URL of this tab, so the second wait ends only when the new number's test has
		// replaced it.
		String before = call.tsturl;
		((EditText) call.findViewById(R.id.telledit_call)).setText("13907912003");
		call.findViewById(R.id.btnfind).performClick();
		assertEquals("1\nONU离线\n掉电 2026-12-16 09:12:40\n", Jobs.texts(tested(() -> call.tsturl, before, call.tablePonTest)));
	}

	@Test
	public void itmsLookupTypesAndRefusals() throws Exception {
		// With an empty number, item 6 is refused by a toast before any request.
		ItmsManagerAct itms = itms(0, "");
		shadowOf(itms).clickMenuItem(6);
		assertEquals("请输入号码!", ShadowToast.getTextOfLatestToast());
		// Each lookup type, from account to IMS identity, must resolve to the same gateway
		// ZTEGC8A1B2C3.
		String[][] keys = {{"0", "ad07912001"}, {"1", "NC0791000123"}, {"2", "itv07912001"}, {"3", "079188120001"},
				{"4", "+86079188120001@jx.ctcims.cn"}};
		for (String[] k : keys) {
			number(itms, Integer.parseInt(k[0]), k[1]);
			assertTrue(k[1], shown(itms, 6).contains("\nLOID账号:NC0791000123\n设备序列号:ZTEGC8A1B2C3\n"));
		}
		// An unknown account answers with an alert titled 无此账号信息！; only its arrival is checked.
		number(itms, 0, "ad07919999");
		shadowOf(itms).clickMenuItem(6);
		waitAlert("无此账号信息！");

		// Position 5 looks the device up by serial; this gateway reports offline.
		number(itms, 5, "HWTC9F3E2D11");
		shadowOf(itms).clickMenuItem(3);
		assertEquals("操作失败!!\n设备不在线，最近上报时间:2026-12-16 09:12:40", waitAlert("设备号码:HWTC9F3E2D11"));

		number(itms, 3, "079188120003");
		shadowOf(itms).clickMenuItem(1);
		Jobs.waitFor(() -> !busy());
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作失败!!\n设备不在线，无法重启", waitAlert("设备号码:079188120003"));
		// A refused reboot leaves no lastReboot on the record.
		assertFalse(device("HWTC9F3E2D11").has("lastReboot"));

		// A VOIP number that finds no account closes the confirmation, so the LOID found before is not rebooted.
		number(itms, 3, "079188129999");
		shadowOf(itms).clickMenuItem(1);
		waitAlert("无此账号信息！");
		assertTrue(dialog() == null);
		// A serial names the device itself, whatever type was picked before it.
		number(itms, 5, "ZTEGC8A1B2C3");
		shadowOf(itms).clickMenuItem(1);
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("操作成功!!\n重启命令已下发，设备正在重启", waitAlert("设备号码:ZTEGC8A1B2C3"));
	}
}
