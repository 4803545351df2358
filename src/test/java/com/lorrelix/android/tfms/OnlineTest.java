/*
 * Drives the online processing console end to end under Robolectric. Each test signs in, opens the
 * console through the module grid and its first tab, searches an account, taps sliding-menu rows,
 * fills and confirms their dialogs, and then checks the result alert, the intents started and the
 * server's JSON store. The static helpers wrap one user step each and mostly idle or wait
 * afterwards, so the next step sees a settled UI. The server is fetched before every test, and the
 * store-reading helpers read it through that field.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.slidingmenu.lib.SlidingMenu;

import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** The online processing console (装维功能 › 在线处理 › 宽带/ITV测速), each job run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * Set in start before each test; account and calls read its store, which the console's actions
	 * change.
	 */
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
	}

	/**
	 * Signs in, opens 在线处理 from the module menu and returns its first tab's console. Robolectric's
	 * tab host keeps each tab's intent without starting it, so the tab's own intent is opened.
	 */
	static ZWOnlineProcessAct console(String account, String password) throws Exception {
		SubGridAct menu = SignInTest.signedIn(account, password);
		GridView grid = menu.findViewById(R.id.main_grid);
		// Builds each grid item's view to read its texts, and clicks every item that matches, not
		// just the first.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Jobs.texts(grid.getAdapter().getView(i, null, grid)).contains("在线处理")) grid.performItemClick(null, i, i);
		ZWOnlineTabAct tabs = Jobs.open(Jobs.nextStarted());
		// The tab current after start is taken as the first one, and the assertion below checks
		// its label before the content intent is opened.
		TabHost.TabSpec first = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		assertEquals("宽带/ITV测速", Jobs.texts(shadowOf(first).getIndicatorAsView()).trim());
		return Jobs.open(shadowOf(first).getContentAsIntent());
	}

	static ZWOnlineProcessAct console() throws Exception {
		return console("13900001301", "Cz36kw71");
	}

	static TextView info(Activity a) {
		return a.findViewById(R.id.zwonline_info);
	}

	/** Types the number and searches; waits for the reply. */
	static void search(ZWOnlineProcessAct a, String number) {
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText(number);
		// Clearing the info view lets the wait below tell the new reply from the old one, which
		// would already contain the number when the same account is searched again.
		info(a).setText("");
		a.findViewById(R.id.zwonline_btn_search).performClick();
		// A reply that does not echo the number, such as the not-found alert, never meets this
		// condition.
		Jobs.waitFor(() -> info(a).getText().toString().contains(number));
	}

	/** The sliding menu now shown, opened with the menu button if need be. */
	static ListView menu(ZWOnlineProcessAct a) {
		SlidingMenu shown = shownMenu(a);
		// The menu button is clicked only when no visible sliding menu exists, so a menu that is
		// already open is reused rather than toggled.
		if (shown == null) {
			a.findViewById(R.id.zwonline_btn_left).performClick();
			shown = shownMenu(a);
		}
		// If the click opened no menu, shown is still null here and this throws.
		return shown.findViewById(R.id.menu_list);
	}

	/** The menu on top, if one is open. */
	private static SlidingMenu shownMenu(Activity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		SlidingMenu top = null;
		// Keeps the last visible SlidingMenu among the content children, which is the one drawn on
		// top; with visible menus at children 1 and 3, the menu at 3 is returned.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SlidingMenu && content.getChildAt(i).getVisibility() == View.VISIBLE)
				top = (SlidingMenu) content.getChildAt(i);
		return top;
	}

	/** Closes the open menus by tapping beside them, as their backdrop covers the screen, and picks the search type. */
	static void searchType(ZWOnlineProcessAct a, int position) {
		// Repeats until no menu is visible, because several menus can be stacked.
		for (SlidingMenu open; (open = shownMenu(a)) != null;) {
			// Child 0 is the backdrop that spans the screen, so clicking it closes the menu.
			open.getChildAt(0).performClick();
			// Advancing the main looper by 300 ms lets the close take effect; otherwise the same
			// menu would still be visible and would be clicked again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		((Spinner) a.findViewById(R.id.zwsprinner_type)).setSelection(position);
		Jobs.idle();
	}

	static String rows(ZWOnlineProcessAct a) {
		ListView list = menu(a);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(Jobs.texts(list.getAdapter().getView(i, null, list)).trim()).append('|');
		return b.toString();
	}

	/** Taps the menu row with this title. */
	static void row(ZWOnlineProcessAct a, String title) {
		ListView list = menu(a);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (Jobs.texts(list.getAdapter().getView(i, null, list)).trim().equals(title)) {
				list.performItemClick(null, i, i);
				Jobs.idle();
				return;
			}
		// Reached only when no row has the title.
		throw new AssertionError("no row " + title);
	}

	static Dialog dialog() {
		// The most recently created dialog; ok, type and pick assume that it is the dialog the
		// last row opened.
		return ShadowDialog.getLatestDialog();
	}

	static void ok() {
		dialog().findViewById(R.id.btn_ok).performClick();
		Jobs.idle();
	}

	static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	static void pick(int position) {
		((Spinner) dialog().findViewById(R.id.sp_change_type)).setSelection(position);
		Jobs.idle();
	}

	/** Waits for the result alert and returns its title and message. */
	static String alert() {
		// ProgressDialog extends AlertDialog, so without the last check a showing progress spinner
		// would be taken for the result.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "title|message"; an alert with an empty message ends in '|'.
		String text = shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
		// Dismissing is needed because the wait requires isShowing, so a later call waits for a
		// new alert instead of returning this one again.
		d.dismiss();
		return text;
	}

	JSONObject account(String key) throws Exception {
		return server.store.getJSONObject("online").getJSONObject("accounts").getJSONObject(key);
	}

	@Test
	public void lookUpBroadbandItvAndLeasedLineAccounts() throws Exception {
		ZWOnlineProcessAct a = console();
		search(a, "ad07912001");
		assertTrue(info(a).getText().toString().contains("联系电话：13907912001\n\n产品：光纤宽带100M"));
		assertTrue(info(a).getText().toString().contains("在线状态：在线 10.12.35.201"));

		// Switches to ITV search before looking up an ITV account.
		searchType(a, 1);
		search(a, "itv07912002");
		assertTrue(info(a).getText().toString().contains("机顶盒MAC：a8:9f:ec:40:51:d2"));

		searchType(a, 2);
		search(a, "ZX-NC-0101");
		assertTrue(info(a).getText().toString().contains("客户名称：江西赣鄱银行南昌分行"));

		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("ZX-NC-9999");
		a.findViewById(R.id.zwonline_btn_search).performClick();
		assertEquals("无此宽带账号信息！|", alert());
	}

	@Test
	public void maintainABroadbandAccountFromTheSlidingMenu() throws Exception {
		ZWOnlineProcessAct a = console();
		search(a, "ad07912002");
		row(a, "开通宽带帐号");
		ok();
		assertEquals("宽带号码:ad07912002|操作成功!!\n宽带账号ad07912002已开通", alert());
		row(a, "pin码清除");
		ok();
		assertEquals("宽带号码:ad07912002|操作成功!!\nPIN码已清除", alert());
		row(a, "端口激活");
		ok();
		assertEquals("宽带号码:ad07912002|操作成功!!\n端口已激活", alert());
		// This row opens no confirmation dialog, so its alert follows the tap directly.
		row(a, "登录用户数清零");
		assertEquals("宽带号码:ad07912002|操作成功!!\n登录用户数已清零", alert());
		// Searches again so the info view shows the account after the four changes.
		search(a, "ad07912002");
		String shown = info(a).getText().toString();
		assertTrue(shown.contains("账号状态：正常") && shown.contains("PIN码：无") && shown.contains("（已激活）")
				&& shown.contains("登录用户数：0"));

		search(a, "ad07912001");
		row(a, "修改上网密码");
		type(R.id.ext_change_password, "Kd93mx27");
		type(R.id.ext_changeag_password, "Kd93mx27");
		ok();
		assertEquals("宽带号码:ad07912001|操作成功!!\n上网密码已修改", alert());
		// The new password is checked in the server store as well as in the alert.
		assertEquals("Kd93mx27", account("ad07912001").getString("password"));
		// Neither row has a confirmation, and only the latest alert is read after both taps.
		for (String r : new String[] { "强制用户下线", "WLAN用户数清零" })
			row(a, r);
		assertTrue(alert().startsWith("宽带号码:ad07912001|操作成功!!"));
		for (String r : new String[] { "MAC地址清绑定", "VLAN清绑定" }) {
			row(a, r);
			ok();
			assertTrue(alert().startsWith("宽带号码:ad07912001|操作成功!!"));
		}
		row(a, "修改IPV6类型");
		// Position 3 of the change-type spinner is the choice reported as 私网双栈.
		pick(3);
		ok();
		assertEquals("宽带号码:ad07912001|操作成功!!\nIPv6类型已改为私网双栈", alert());
		row(a, "IPV6属性查询");
		assertEquals("V6属性:私网双栈|", alert());
		search(a, "ad07912001");
		shown = info(a).getText().toString();
		// Only the first two digits of the change time are checked.
		assertTrue(shown.contains("在线状态：离线") && shown.contains("WLAN用户数：0") && shown.contains("MAC绑定：未绑定")
				&& shown.contains("VLAN绑定：未绑定") && shown.contains("密码修改时间：20"));
	}

	@Test
	public void anInstallationTicketsOnlineScreenOpensTheAccount() throws Exception {
		// The installation ticket's menu opens it with the ticket's broadband account.
		ZWOnlinedirectlyAct a = Jobs.open(new Intent(Jobs.app(), ZWOnlinedirectlyAct.class).putExtra("tel", "ad07912002"));
		// Waits until the screen has loaded the account passed in the tel extra.
		Jobs.waitFor(() -> ((TextView) a.findViewById(R.id.zwonline_info)).getText().length() > 0);
		// Options item 1 opens the account, and its alert title uses 号码 rather than 宽带号码.
		shadowOf(a).clickMenuItem(1);
		ok();
		assertEquals("号码:ad07912002|操作成功!!\n宽带账号ad07912002已开通", alert());
		assertEquals("正常", account("ad07912002").getString("state"));
	}

	@Test
	public void iptvPasswordAndSetTopBoxes() throws Exception {
		ZWOnlineProcessAct a = console();
		searchType(a, 1);
		search(a, "itv07912001");
		row(a, "IPTV密码修改");
		type(R.id.ext_change_password, "739146");
		type(R.id.ext_changeag_password, "739146");
		ok();
		assertEquals("IPTV密码修改:itv07912001|操作成功!!\nIPTV密码已修改", alert());
		row(a, "解绑机顶盒MAC地址");
		ok();
		assertEquals("解绑MAC:itv07912001|操作成功!!\n已解除itv07912001与机顶盒00:07:63:1a:2b:3c的绑定", alert());

		row(a, "根据MAC地址解绑机顶盒");
		// The MAC is typed without separators in upper case, and the confirmation below shows it
		// lower-cased with colons.
		type(R.id.itvedit_sn, "A89FEC4051D2");
		ok();
		assertEquals("mac地址：a8:9f:ec:40:51:d2   确认清理?", ((TextView) dialog().findViewById(R.id.order_id)).getText().toString());
		// A second ok confirms the clearing dialog that the first ok opened.
		ok();
		assertEquals("mac地址:a8:9f:ec:40:51:d2|操作成功!!\n已解除itv07912002与机顶盒a8:9f:ec:40:51:d2的绑定", alert());
		// The clearing empties stbMac on whichever ITV account was bound to that MAC.
		assertEquals("", server.store.getJSONObject("online").getJSONObject("itv").getJSONObject("itv07912002").getString("stbMac"));

		row(a, "查询机顶盒信息");
		type(R.id.ext_find_itvmac, "0007631A2B3C");
		// The first ok submits the MAC and the second confirms the follow-up dialog; the alert
		// echoes the MAC as typed.
		ok();
		ok();
		assertEquals("mac地址:0007631A2B3C|为定制机顶盒!!\n型号:EC6108V9 厂家:华为", alert());
		search(a, "itv07912001");
		// Earlier in this test the set-top box was unbound from this account.
		assertTrue(info(a).getText().toString().contains("机顶盒MAC：未绑定"));
		search(a, "itv07912002");
		// Port activation also works on an ITV account, and the alert title still reads 宽带号码.
		row(a, "端口激活");
		ok();
		assertEquals("宽带号码:itv07912002|操作成功!!\n端口已激活", alert());
	}

	@Test
	public void diagnosticsRowsOpenTheirQueries() throws Exception {
		// The number is only typed, not searched, and the diagnostic rows still take it from the
		// field.
		ZWOnlineProcessAct a = console();
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("ad07912001");
		// Each entry holds a row title, the bisType extra expected on the started intent, and text
		// the opened screen must show.
		String[][] rows = { { "上网错误代码分析", "3", "最近拨号错误：691" }, { "账号在线信息", "4", "BRAS：NC-HGXQ-BRAS01" },
				{ "宽带用户上网记录查询", "5", "上线：2026-12-14 19:40:22" }, { "用户下线原因查询", "6", "User-Request" },
				{ "VPI/VCI绑定信息查询", "7", "VPI/VCI：0/35" } };
		for (String[] r : rows)
			assertTrue(r[0], diagnose(a, r[0], r[1]).contains(r[2]));
		row(a, "片障查询");
		// This row's dialog starts the query itself when confirmed, so diagnose is given no title.
		ok();
		assertTrue(diagnose(a, null, "1").contains("OLT01上联光缆中断"));
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("079188120002");
		assertTrue(diagnose(a, "固话片障查询", "2").contains("交接箱进水"));

		searchType(a, 2);
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("ZX-NC-0101");
		rows = new String[][] { { "交换机状态检查", "9", "NC-HGXQ-S9312-01" }, { "影响用户列表", "10", "ZX-NC-0102 南昌市第三中学" },
				{ "用户端口状态检查", "12", "GE1/0/12" }, { "用户电路流量查询", "13", "入流量：12.6Mbps" },
				{ "网络发票信息查询", "14", "3800.00元" } };
		for (String[] r : rows)
			assertTrue(r[0], diagnose(a, r[0], r[1]).contains(r[2]));
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("218.87.12.40");
		row(a, "用户专线资料查询");
		pick(1);
		ok();
		assertTrue(diagnose(a, null, "11").contains("客户名称：南昌市第三中学"));
	}

	/** Taps the row (unless its dialog already started the query), opens the screen and returns what it shows. */
	private static String diagnose(ZWOnlineProcessAct a, String title, String bisType) throws Exception {
		// A null title means the query was already started by a dialog.
		if (title != null) row(a, title);
		// Asserts the bisType extra of the next started intent before opening it, and then waits
		// until its info view has text.
		Intent next = Jobs.nextStarted();
		assertEquals(bisType, next.getStringExtra("bisType"));
		OnlinedirectlyAct d = Jobs.open(next);
		Jobs.waitFor(() -> info(d).getText().length() > 0);
		return info(d).getText().toString();
	}

	@Test
	public void saveASpeedTestAndOpenTheHistory() throws Exception {
		ZWOnlineProcessAct a = console();
		search(a, "ad07912003");
		row(a, "保存测速信息");
		ok();
		assertEquals("宽带号码:ad07912003|操作成功!!\n测速信息已保存", alert());
		JSONArray tests = server.store.getJSONObject("zwResources").getJSONArray("speedTests");
		// The last element of speedTests is taken to be the record that was just saved.
		JSONObject saved = tests.getJSONObject(tests.length() - 1);
		assertEquals("ad07912003", saved.getString("PHONE"));
		assertEquals("181.5M", saved.getString("DOWNREALITY"));

		row(a, "查询测速记录");
		type(R.id.ext_phone, "ad07912003");
		// Clicking the start field opens a date picker, which becomes the latest dialog.
		dialog().findViewById(R.id.ext_startTime).performClick();
		// The day before: the picker adds the clock time, which is already past the saving.
		((DateTimedaPickerDialog) ShadowDialog.getLatestDialog()).setDateTime(new Date(System.currentTimeMillis() - 86400000L));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		// The picker is now the latest dialog, so the query dialog is found by its field instead.
		String start = ((EditText) dialogWith(R.id.ext_startTime).findViewById(R.id.ext_startTime)).getText().toString();
		assertTrue(start, start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		dialogWith(R.id.ext_startTime).findViewById(R.id.btn_ok).performClick();
		Intent history = Jobs.nextStarted();
		assertEquals(SpeedHistoryListAct.class.getName(), history.getComponent().getClassName());
		assertEquals("ad07912003", history.getStringExtra("phone"));
		assertEquals(start, history.getStringExtra("startTime"));
		// The end time is left blank and is sent as an empty string.
		assertEquals("", history.getStringExtra("endTime"));
		SpeedHistoryListAct list = Jobs.open(history);
		// "共 1 条数据" requires exactly one record in the window.
		Jobs.waitFor(() -> ((TextView) list.findViewById(R.id.txtInfo)).getText().toString().contains("共 1 条数据"));
		ListView rows = list.getCurrentListView();
		assertTrue(Jobs.texts(rows.getAdapter().getView(0, null, rows)).contains("测速时间:" + saved.getString("SAVETIME")));
	}

	private static Dialog dialogWith(int id) {
		// Returns the first showing dialog that holds the view, in ShadowDialog's shown order.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null) return d;
		throw new AssertionError("no dialog");
	}

	@Test
	public void changeThePortOrCallTheCustomerOrTheBackOffice() throws Exception {
		ZWOnlineProcessAct a = console();
		search(a, "ad07912001");
		row(a, "修改端口");
		// Position 1 gives the type extra 1 checked below; typeProductno is 2 for this account.
		pick(1);
		ok();
		Intent port = Jobs.nextStarted();
		assertEquals(DevicePortChangeTopoAct.class.getName(), port.getComponent().getClassName());
		assertEquals("ad07912001", port.getStringExtra("serviceno"));
		assertEquals(2, port.getIntExtra("typeProductno", 0));
		assertEquals(1, port.getIntExtra("type", 0));

		// Later call records are located by offset from this count.
		int before = calls().length();
		row(a, "联系客户");
		// Item 1 is the 加0 choice, so the number is dialed with a leading 0 in the data; %23 is an
		// encoded '#'.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1183147,,3,,013907912001,%23", call.getDataString());
		// The dial is logged to the server asynchronously, so the test waits for the new record.
		Jobs.waitFor(() -> calls().length() == before + 1);
		assertEquals("013907912001", calls().optJSONObject(before).optString("phone"));

		row(a, "联系后台");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("tel:1183147,,3,,07915550100,%23", Jobs.nextStarted().getDataString());
		Jobs.waitFor(() -> calls().length() == before + 2);
		// The back-office call is logged with type 1004.
		assertEquals("1004", calls().optJSONObject(before + 1).optString("type"));

		// A number not starting with 1 gets no "加0" choice; the list shows the latest search's number.
		search(a, "ad07912002");
		row(a, "联系客户");
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("1.联系人号码: 079186512002|2.用户自行输入", items[0] + "|" + items[1]);
		assertEquals(2, items.length);
	}

	private org.json.JSONArray calls() {
		// The opt getters return null when the key is missing, and callers then fail on length().
		return server.store.optJSONObject("phone").optJSONArray("calls");
	}

	@Test
	public void menuRowsFollowPermitsAndInputsAreChecked() throws Exception {
		ZWOnlineProcessAct a = console();
		// With the default account and broadband search, the menu lists 28 rows.
		assertEquals(28, menu(a).getAdapter().getCount());
		assertTrue(rows(a).startsWith("主页|开通宽带帐号|修改上网密码|"));
		searchType(a, 2);
		assertEquals("主页|用户专线资料查询|交换机状态检查|影响用户列表|用户端口状态检查|用户电路流量查询|网络发票信息查询|", rows(a));
		row(a, "交换机状态检查");
		// The search field is still empty in this test, so the row is refused with a toast.
		assertEquals("请输入号码！", ShadowToast.getTextOfLatestToast());

		searchType(a, 0);
		((EditText) a.findViewById(R.id.zwonine_edit_search)).setText("ad07912001");
		row(a, "保存测速信息");
		// Typing a number without searching is not enough to save a speed test.
		assertEquals("请先进行查询！", ShadowToast.getTextOfLatestToast());
		row(a, "修改上网密码");
		// Each case holds the password, the repeat and the expected toast; after every failure the
		// dialog must stay open.
		String[][] broadband = { { "", "", "请输入密码!" }, { "Kd93mx27", "Kd93mx28", "两次输入密码不一致" },
				{ "12345678", "12345678", "密码必须包含数字和字母,8位到10位" } };
		String[][] iptv = { { "123456", "123456", "密码过于简单!" }, { "739146", "739147", "两次输入密码不一致!" },
				{ "73914", "73914", "新密码不能少于6位!" } };
		for (String[][] cases : new String[][][] { broadband, iptv }) {
			for (String[] c : cases) {
				type(R.id.ext_change_password, c[0]);
				type(R.id.ext_changeag_password, c[1]);
				ok();
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
				assertTrue(dialog().isShowing());
			}
			// Once the broadband cases are done, this opens the IPTV dialog for the next pass;
			// after the IPTV pass it opens a second IPTV dialog, which is dismissed below.
			dialog().dismiss();
			row(a, "IPTV密码修改");
		}
		dialog().dismiss();
		row(a, "根据MAC地址解绑机顶盒");
		// Only 10 hex digits, so the MAC is rejected.
		type(R.id.itvedit_sn, "a89fec4051");
		ok();
		assertEquals("请输入mac地址!", ShadowToast.getTextOfLatestToast());
		dialog().dismiss();
		row(a, "查询机顶盒信息");
		// 11 digits are rejected; the 12-digit entry below is accepted, and two oks are needed as
		// in the set-top box query above.
		type(R.id.ext_find_itvmac, "f4b8a7901c2");
		ok();
		assertEquals("请输入12位mac地址!", ShadowToast.getTextOfLatestToast());
		type(R.id.ext_find_itvmac, "f4b8a7901c22");
		ok();
		ok();
		assertEquals("mac地址:f4b8a7901c22|非定制机顶盒!! 型号:MiBOX3 厂家:小米", alert());

		// A second account whose menu holds nothing but 主页.
		ZWOnlineProcessAct plain = console("13900000002", "Qw72nd48");
		assertEquals("主页|", rows(plain));
	}
}
