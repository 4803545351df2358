package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.util.Date;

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

/** The installation and repair work orders (装维功能 › 工单处理), each job run from the launcher on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
	}

	/** Signs in as the installer 李华 and opens 工单处理 from the module's menu. */
	static ZWSheetListTabAct inbox() throws Exception {
		// This account lands directly on a sub-grid, where item 0 opens the work-order tab host.
		SubGridAct menu = SignInTest.signedIn("13900000002", "Qw72nd48");
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		return Jobs.open(Jobs.nextStarted());
	}

	/** The tab labels, and the intent each tab runs. */
	static String labels(ZWSheetListTabAct tabs) {
		// Concatenates the texts of the TabHost's children, each ending in a newline, so three
		// tabs give three lines.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tabs.getTabHost().getChildCount(); i++) b.append(Jobs.texts(tabs.getTabHost().getChildAt(i)));
		return b.toString();
	}

	static Intent tab(ZWSheetListTabAct tabs, String label) {
		// The same lookup as shadowOf, done through Shadow.extract; a tab's tag is its label.
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getSpecByTag(label);
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
	}

	/**
	 * Waits until the page-info line shows its page prefix, meaning the first page has loaded,
	 * then returns the same list.
	 */
	static <T extends BaseSwitchPageListActivity<?>> T loaded(T list) {
		Jobs.waitFor(() -> list.txtInfo.getText().toString().startsWith("第"));
		return list;
	}

	static String row(ListView list, int i) {
		return Jobs.texts(list.getAdapter().getView(i, null, list));
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertText() {
		AlertDialog a = alert();
		// Gives "" when no alert exists yet, so polling can start before the first dialog appears;
		// otherwise "title|message".
		return a == null ? "" : shadowOf(a).getTitle() + "|" + shadowOf(a).getMessage();
	}

	static void waitAlert(String title) {
		Jobs.waitFor(() -> alertText().startsWith(title + "|"));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Finds a ticket by MAINSN in the store's workOrders array for the kind, "repair" or
	 * "install"; returns null when none matches.
	 */
	static JSONObject ticket(String kind, String mainsn) throws Exception {
		JSONArray all = StandInServer.start().store.getJSONObject("workOrders").getJSONArray(kind);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getJSONObject("row").getString("MAINSN").equals(mainsn)) return all.getJSONObject(i);
		return null;
	}

	/**
	 * The newest entry of the server's call log, which the app writes to whenever it places a
	 * call.
	 */
	JSONObject lastCall() {
		JSONArray calls = server.store.optJSONObject("phone").optJSONArray("calls");
		return calls.optJSONObject(calls.length() - 1);
	}

	/** The dial the app hands to the phone: the relay service's number, then the customer's. */
	static String dialled() {
		// The next started intent must be ACTION_CALL. Its tel number is the relay number, pauses
		// as commas, the customer's number, then #.
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().getSchemeSpecificPart();
	}

	static WorkSheetListAct repairList(ZWSheetListTabAct tabs) throws Exception {
		return loaded(Jobs.open(tab(tabs, "修障")));
	}

	/** The installation list of the inbox, and the ticket with that MAINSN opened from it. */
	static OpenSheetViewAct openSheet(String mainsn) throws Exception {
		OpenSheetListAct list = loaded(Jobs.open(tab(inbox(), "装机")));
		ListView view = list.getCurrentListView();
		for (int i = 0; i < view.getCount(); i++)
			if (list.pagebean.get(i).get("MAINSN").equals(mainsn)) view.performItemClick(null, i, i);
		OpenSheetViewAct sheet = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> ((android.view.ViewGroup) sheet.findViewById(R.id.item_table)).getChildCount() > 0);
		return sheet;
	}

	static String table(BaseMapContentViewActivity a) {
		return Jobs.texts(a.findViewById(R.id.item_table));
	}

	/**
	 * Builds the options menu as it would be built on opening and lists each item title followed
	 * by a comma.
	 */
	static String menu(OpenSheetViewAct sheet) {
		Menu menu = new RoboMenu(sheet);
		sheet.onCreateOptionsMenu(menu);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) b.append(menu.getItem(i).getTitle()).append(',');
		return b.toString();
	}

	/** Types a remark into the dialog's first step, then confirms both steps. */
	static void remarkAndConfirm(String remark) {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.txt_content)).setText(remark);
		d.findViewById(R.id.btn_ok).performClick();
		d.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void theInboxHasItsThreeTabs() throws Exception {
		ZWSheetListTabAct tabs = inbox();
		assertEquals("修障\n装机\n投诉\n", labels(tabs));
		assertEquals(WorkSheetListAct.class.getName(), tab(tabs, "修障").getComponent().getClassName());
		assertEquals(OpenSheetListAct.class.getName(), tab(tabs, "装机").getComponent().getClassName());
		assertEquals(ComplaintSheetListAct.class.getName(), tab(tabs, "投诉").getComponent().getClassName());
		assertNull(tab(tabs, "修障").getStringExtra("unitmember_asiguser"));
		// Seven repair tickets split into pages of five, so page 1 of 2.
		assertEquals("第 1 页/共 2 页/共 7条数据", repairList(tabs).txtInfo.getText().toString());
	}

	@Test
	public void browseSortPageAndOpenRepairTickets() throws Exception {
		WorkSheetListAct repair = repairList(inbox());
		ListView list = repair.getCurrentListView();
		assertEquals(5, list.getCount());
		assertTrue(row(list, 0), row(list, 0).contains("<07978351201>\n<待处理> <宽带故障>\n催单次数:2"));
		// Menu item 1 opens the sort choices, and option 3 sorts by reminder count; ticket
		// 07978351203 moves to the top and a toast names the sort.
		shadowOf(repair).clickMenuItem(1);
		shadowOf(alert()).clickOnItem(3);
		Jobs.idle();
		assertTrue(row(list, 0).contains("<07978351203>"));
		assertEquals("按催单次数排序", ShadowToast.getTextOfLatestToast());

		repair.btnNext.performClick();
		Jobs.waitFor(() -> repair.txtInfo.getText().toString().startsWith("第 2"));
		assertEquals("第 2 页/共 2 页/共 7条数据", repair.txtInfo.getText().toString());
		// The second page holds the remaining two of seven; menu item 2 returns to page 1.
		assertEquals(2, repair.getCurrentListView().getCount());
		shadowOf(repair).clickMenuItem(2);
		Jobs.waitFor(() -> repair.txtInfo.getText().toString().startsWith("第 1"));

		ListView first = repair.getCurrentListView();
		first.performItemClick(null, 1, 1);
		Intent open = Jobs.nextStarted();
		assertEquals("< 待处理 > \n07978351202", open.getStringExtra("title"));
		// Clicking a row already marks its pagebean entry with flag "1" before the sheet opens.
		assertEquals("1", repair.pagebean.get(1).get("flag"));
		WorkSheetViewAct sheet = Jobs.open(open);
		assertTrue(table(sheet).contains("联系电话\n83512202"));
		// Menu item 1 dials the ticket's contact phone, and the server logs the call with type
		// 1001.
		shadowOf(sheet).clickMenuItem(1);
		assertEquals("1183147,,3,,83512202,#", dialled());
		assertEquals("83512202", lastCall().getString("phone"));
		assertEquals("1001", lastCall().getString("type"));
	}

	@Test
	public void longPressARowToCallItsCustomer() throws Exception {
		WorkSheetListAct repair = repairList(inbox());
		ListView list = repair.getCurrentListView();
		// A long press on a row also calls; the log keys the ticket under "maisn", as the server
		// writes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("1183147,,3,,13907971201,#", dialled());
		assertEquals("ZW1216001", lastCall().getString("maisn"));
		assertEquals("1001", lastCall().getString("type"));
	}

	@Test
	public void batchFieldFeedbackOnRepairTickets() throws Exception {
		WorkSheetListAct repair = repairList(inbox());
		ListView list = repair.getCurrentListView();
		// Menu item 4 switches the list to selection mode. Clicks then toggle rows 0 and 3, and
		// the list's OK button opens one feedback dialog for both.
		shadowOf(repair).clickMenuItem(4);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		list.findViewById(R.id.btn_ok).performClick();
		Dialog d = dialog();
		assertTrue(((TextView) d.findViewById(R.id.order_id)).getText().toString().endsWith("批量反馈工单(共2张)，请填写批量反馈内容"));
		((EditText) d.findViewById(R.id.txt_content)).setText("已上门，光猫重启后恢复");
		d.findViewById(R.id.btn_ok).performClick();
		waitAlert("消息");
		assertEquals("消息|批量反馈成功", alertText());
		// One ticket is matched by its MAINSN, the other by an empty MAINSN. Both get a history
		// entry with the remark and the signed-in user.
		JSONObject byMainsn = ticket("repair", "ZW1216001"), byAccount = ticket("repair", "");
		assertEquals("已上门，光猫重启后恢复", byMainsn.getJSONArray("history").getJSONObject(0).getString("remark"));
		assertEquals("李华", byAccount.getJSONArray("history").getJSONObject(0).getString("user"));
		assertEquals(1, byAccount.getJSONObject("row").getInt("flag"));
		// Feedback raised the flag to 1; it is reset so later tests see the ticket untouched.
		byAccount.getJSONObject("row").put("flag", 0);

		// Select all covers the five rows on the current page, not all seven tickets.
		list.findViewById(R.id.btn_select_all).performClick();
		list.findViewById(R.id.btn_ok).performClick();
		assertTrue(((TextView) dialog().findViewById(R.id.order_id)).getText().toString().contains("(共5张)"));
	}

	@Test
	public void aTeamMembersTickets() throws Exception {
		WorkSheetListAct repair = repairList(inbox());
		// Menu item 3 lists the team's members; picking one opens a tab host whose labels carry
		// the member's name.
		shadowOf(repair).clickMenuItem(3);
		ZWUnitMemberListAct members = loaded(Jobs.open(Jobs.nextStarted()));
		assertEquals("第 1 页/共 1 页 ,共 2个人员 ", members.txtInfo.getText().toString());
		ListView list = members.getCurrentListView();
		assertEquals("周杰\n工号: gz_zhoujie\n", row(list, 0));
		list.performItemClick(null, 0, 0);
		ZWSheetListTabAct tabs = Jobs.open(Jobs.nextStarted());
		assertEquals("修障 (周杰)\n装机 (周杰)\n投诉 (周杰)\n", labels(tabs));
		// Each tab of a member's host passes the member's work id, while the user's own tabs leave
		// the extra unset.
		assertEquals("gz_zhoujie", tab(tabs, "投诉 (周杰)").getStringExtra("unitmember_asiguser"));
		WorkSheetListAct hers = loaded(Jobs.open(tab(tabs, "修障 (周杰)")));
		assertEquals("第 1 页/共 1 页/共 1条数据", hers.txtInfo.getText().toString());
		assertTrue(row(hers.getCurrentListView(), 0).contains("于都县长征大道8号"));
	}

	@Test
	public void browseAndOpenInstallationTickets() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215002");
		Intent opened = sheet.getIntent();
		// The list row's disn and clogcode ride along as extras of the opened sheet.
		assertEquals("PD1215002", opened.getStringExtra("disn"));
		assertEquals("07978362002", opened.getStringExtra("clogcode"));
		assertTrue(table(sheet).contains("工单类型\n光纤施工和光纤宽带\n"));
		assertTrue(table(sheet).contains("用户账号/\n用户密码\ngz80067890/Fh806241\n"));
		assertEquals("开通预回工单,外线反馈,CRM改约,联系客户,联系后台,平移激活,FTTH测试,修改子光路,修改上网密码,强制用户下线,"
				+ "指派人员,依网打印,品胜打印,修改打印内容,反馈内容,修改PON口,修改装机地址,", menu(sheet));
		// A contact phone without a handler number still opens.
		JSONArray rows = ticket("install", "KT1215003").getJSONArray("detail");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONArray(i).getString(0).startsWith("联系电话")) rows.getJSONArray(i).put(1, "13907972003");
		assertTrue(table(openSheet("KT1215003")).contains("13907972003"));
	}

	@Test
	public void advanceAnInstallationTicket() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215003");
		// Menu item 1 submits the pre-return; the store flag becomes 2, and reopening shows the
		// new status.
		shadowOf(sheet).clickMenuItem(1);
		remarkAndConfirm("线路已放通，待用户确认");
		waitAlert("新装号码:07978362003");
		assertEquals("新装号码:07978362003|操作成功!!\n预回单已提交", alertText());
		JSONObject t = ticket("install", "KT1215003");
		assertEquals(2, t.getJSONObject("row").getInt("flag"));

		// Menu item 3 adds outside-line feedback as the second history entry.
		shadowOf(sheet).clickMenuItem(3);
		remarkAndConfirm("用户不在家，已电话预约");
		Jobs.waitFor(() -> t.optJSONArray("history").length() == 2);
		assertEquals("外线反馈", t.getJSONArray("history").getJSONObject(1).getString("action"));

		// Menu item 10 runs the number activation through two OK clicks and marks the store ticket
		// as activated.
		shadowOf(sheet).clickMenuItem(10);
		dialog().findViewById(R.id.btn_ok).performClick();
		dialog().findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> t.has("activated"));
		waitAlert("新装号码:07978362003");
		assertEquals("新装号码:07978362003|操作成功!!\n号码07978362003平移激活成功", alertText());

		OpenSheetViewAct again = openSheet("KT1215003");
		assertTrue(table(again).contains("工单状态\n已预回单\n"));
	}

	@Test
	public void rescheduleAssignAndCorrectTheAddress() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215001");
		// Menu item 14 reschedules. Reason index 1 and time-slot index 2 are chosen, and the
		// message reports that slot as 18:00-20:00.
		shadowOf(sheet).clickMenuItem(14);
		Dialog change = dialog();
		((Spinner) change.findViewById(R.id.change_se_reson)).setSelection(1);
		((Spinner) change.findViewById(R.id.changepoint_sp_time)).setSelection(2);
		// Spinner callbacks are posted, so the looper is drained before the date field is clicked.
		Jobs.idle();
		change.findViewById(R.id.change_se_time).performClick();
		DateTimedaPickerDialog picker = (DateTimedaPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Picks a date two days ahead and reads back the field's formatted date, which the result
		// message must repeat.
		picker.setDateTime(new Date(System.currentTimeMillis() + 2 * 86400000L));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		String date = ((EditText) change.findViewById(R.id.change_se_time)).getText().toString();
		((EditText) change.findViewById(R.id.change_se_description)).setText("用户出差，改到后天晚上");
		change.findViewById(R.id.btn_ok).performClick();
		change.findViewById(R.id.btn_ok).performClick();
		waitAlert("新装号码:07978362001");
		assertEquals("新装号码:07978362001|操作成功!!\n预约时间已改为" + date + " 18:00-20:00", alertText());

		// Menu item 19 loads the assignable people asynchronously; the spinner holds two, and
		// index 1 is chosen.
		shadowOf(sheet).clickMenuItem(19);
		Jobs.waitFor(() -> dialog().findViewById(R.id.assigned_sp_person) != null);
		Dialog assign = dialog();
		Spinner person = assign.findViewById(R.id.assigned_sp_person);
		assertEquals(2, person.getCount());
		person.setSelection(1);
		Jobs.idle();
		((EditText) assign.findViewById(R.id.assigned_se_content)).setText("该片区由吴敏负责");
		assign.findViewById(R.id.btn_ok).performClick();
		JSONObject t = ticket("install", "KT1215001");
		try {
			waitAlert("新装号码:07978362001");
			Jobs.waitFor(() -> alertText().endsWith("已指派给吴敏"));
			assertEquals("gz_wumin", t.getString("owner"));
		} finally {
			t.put("owner", "13900000002");
		}

		// Menu item 26 prefills the current address. The saved change is checked in the store,
		// then undone by swapping 303 back to 302.
		shadowOf(sheet).clickMenuItem(26);
		Dialog address = dialog();
		EditText field = address.findViewById(R.id.ext_address);
		assertEquals("章贡区东阳山路22号翠湖花园5栋1单元302", field.getText().toString());
		field.setText("章贡区东阳山路22号翠湖花园5栋1单元303");
		address.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> alertText().endsWith("装机地址已修改"));
		assertEquals("章贡区东阳山路22号翠湖花园5栋1单元303", t.getJSONObject("row").getString("ADDRESS"));
		t.getJSONObject("row").put("ADDRESS", field.getText().toString().replace("303", "302"));
	}

	@Test
	public void broadbandAccountActions() throws Exception {
		// Broadband accounts are keyed by account name in the store; each action below flips one
		// field and restores it.
		JSONObject accounts = server.store.getJSONObject("workOrders").getJSONObject("accounts");
		OpenSheetViewAct xdsl = openSheet("KT1215001");
		// Menu item 16 opens the account; menu item 18 forces the user offline without a dialog.
		shadowOf(xdsl).clickMenuItem(16);
		dialog().findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> alertText().endsWith("宽带账号gz80012345已开通"));
		assertEquals("正常", accounts.getJSONObject("gz80012345").getString("state"));
		accounts.getJSONObject("gz80012345").put("state", "未开通");

		OpenSheetViewAct ftth = openSheet("KT1215002");
		shadowOf(ftth).clickMenuItem(18);
		Jobs.waitFor(() -> alertText().endsWith("用户gz80067890已强制下线"));
		assertFalse(accounts.getJSONObject("gz80067890").getBoolean("online"));
		accounts.getJSONObject("gz80067890").put("online", true);

		// Menu item 5 changes the password. Change type index 2 is chosen before typing the new
		// password twice.
		shadowOf(ftth).clickMenuItem(5);
		Dialog d = dialog();
		((Spinner) d.findViewById(R.id.sp_change_type)).setSelection(2);
		Jobs.idle();
		((EditText) d.findViewById(R.id.ext_change_password)).setText("Tq4m8s2w");
		((EditText) d.findViewById(R.id.ext_changeag_password)).setText("Tq4m8s2w");
		d.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> alertText().endsWith("上网密码已修改"));
		assertEquals("Tq4m8s2w", accounts.getJSONObject("gz80067890").getString("password"));
		accounts.getJSONObject("gz80067890").put("password", "Fh806241");
	}

	@Test
	public void contactTheCustomerOrTheBackOffice() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215001");
		// Menu item 6 lists the numbers to call, and item 0 dials the customer; installation calls
		// are logged with type 1002.
		shadowOf(sheet).clickMenuItem(6);
		shadowOf(alert()).clickOnItem(0);
		Jobs.idle();
		assertEquals("1183147,,3,,13907972001,#", dialled());
		assertEquals("KT1215001", lastCall().getString("maisn"));
		assertEquals("1002", lastCall().getString("type"));

		// Menu item 17 is the back-office menu: item 3 adds a contact and item 4 lists the saved
		// ones. Here the new contact is second and is dialled from the list.
		shadowOf(sheet).clickMenuItem(17);
		shadowOf(alert()).clickOnItem(3);
		Jobs.idle();
		Dialog add = dialog();
		((EditText) add.findViewById(R.id.ext_change_name)).setText("张师傅");
		((EditText) add.findViewById(R.id.ext_change_phone)).setText("13907975566");
		add.findViewById(R.id.btn_ok).performClick();
		waitAlert("联系号码:13907975566");
		assertTrue(alertText().startsWith("联系号码:13907975566|保存成功!!"));

		shadowOf(sheet).clickMenuItem(17);
		shadowOf(alert()).clickOnItem(4);
		Jobs.idle();
		Jobs.waitFor(() -> alert().getListView() != null && alert().getListView().getCount() == 2);
		assertEquals("联系人名称:张师傅 \n电话：13907975566", alert().getListView().getAdapter().getItem(1));
		shadowOf(alert()).clickOnItem(1);
		Jobs.idle();
		assertEquals("1183147,,3,,13907975566,#", dialled());
		Jobs.waitFor(() -> "13907975566".equals(lastCall().optString("phone")));
		// Removes the contact added above, so the customer's contact list is back to one entry.
		server.store.getJSONObject("phone").getJSONObject("contacts").getJSONArray("07978362001").remove(1);
	}

	@Test
	public void readTheFeedbackHistory() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215001");
		// Menu item 24 opens the feedback history as type SVR; the table starts with the newest
		// entry's time and its collapse control.
		shadowOf(sheet).clickMenuItem(24);
		Intent open = Jobs.nextStarted();
		assertEquals("SVR", open.getStringExtra("type"));
		WosheetTicketDisposeViewAct history = Jobs.open(open);
		Jobs.waitFor(() -> "反馈内容".equals(((TextView) history.findViewById(R.id.item_title)).getText().toString()));
		assertTrue(table(history).startsWith("2026-12-15 16:40\n 收起<<\n处理环节\n派单\n处理人\n调度中心\n处理内容\n请于预约时间上门装机\n"));
	}

	@Test
	public void theMenuFollowsTheTicketTypeAndThePermits() throws Exception {
		// The menu depends on the ticket type, as the three tickets show. A permits list of
		// comma-wrapped codes then hides every action whose code is absent.
		OpenSheetViewAct xdsl = openSheet("KT1215001");
		assertEquals("开通预回工单,外线反馈,CRM改约,联系客户,联系后台,修改端口,开通宽带帐号,强制用户下线,修改上网密码,"
				+ "指派人员,反馈内容,修改装机地址,", menu(xdsl));
		Jobs.app().setAttribute("permits", ",2000,2001,2104,2105,2107,2110,");
		// Rebuilding the menu on the same sheet picks up the new permits, since the menu is
		// created afresh each time.
		assertEquals("联系客户,联系后台,修改端口,修改上网密码,", menu(xdsl));

		OpenSheetViewAct phone = openSheet("KT1215003");
		assertEquals("开通预回工单,外线反馈,CRM改约,联系客户,联系后台,平移激活,指派人员,反馈内容,修改装机地址,", menu(phone));
	}

	static TextView view(View row, int id) {
		return row.findViewById(id);
	}

	@Test
	public void deadlineColoursAndServiceLevels() throws Exception {
		// Rows 0, 1 and 3 cover the overdue, due-today and later deadlines.
		ListView list = repairList(inbox()).getCurrentListView();
		View overdue = list.getAdapter().getView(0, null, list), today = list.getAdapter().getView(1, null, list);
		View later = list.getAdapter().getView(3, null, list);
		// An overdue ticket shows its overrun in red; one due today is labelled remaining time in
		// blue, and a later one is black.
		assertEquals("已超时", view(overdue, R.id.statu_name).getText().toString());
		assertEquals(Color.RED, view(overdue, R.id.statu_time).getCurrentTextColor());
		assertTrue(view(overdue, R.id.statu_time).getText().toString().startsWith("1天2小时"));
		assertEquals("剩余时间", view(today, R.id.statu_name).getText().toString());
		assertEquals(Color.BLUE, view(today, R.id.statu_name).getCurrentTextColor());
		assertEquals(Color.BLACK, view(later, R.id.statu_name).getCurrentTextColor());
		assertTrue(view(later, R.id.statu_time).getText().toString().startsWith("1天15小时"));
		// The service-level icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.icon_service_diamond32,
				shadowOf(overdue.findViewById(R.id.icon_service_level).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_service_gold32,
				shadowOf(later.findViewById(R.id.icon_service_level).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theNewPasswordMustBeTypedTwiceAndStrong() throws Exception {
		OpenSheetViewAct ftth = openSheet("KT1215002");
		shadowOf(ftth).clickMenuItem(5);
		Dialog d = dialog();
		EditText once = d.findViewById(R.id.ext_change_password), twice = d.findViewById(R.id.ext_changeag_password);
		// An empty password and a mismatched repeat are each rejected by a toast before any length
		// check.
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		once.setText("Tq4m8s2w");
		twice.setText("Tq4m8s2x");
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// Each fails the rule of 8 to 10 characters with both letters and digits: 7 characters, 11
		// characters, digits only and letters only.
		for (String weak : new String[] {"Tq4m8s2", "Tq4m8s2w7k1", "80067890", "abcdefgh"}) {
			once.setText(weak);
			twice.setText(weak);
			d.findViewById(R.id.btn_ok).performClick();
			assertEquals(weak, "密码必须包含数字和字母,8位到10位", ShadowToast.getTextOfLatestToast());
		}
		// After all the refusals the dialog is still open, and the stored password is unchanged.
		assertTrue(d.isShowing());
		assertEquals("Fh806241", server.store.getJSONObject("workOrders").getJSONObject("accounts")
				.getJSONObject("gz80067890").getString("password"));
	}

	@Test
	public void refusalsAndNetworkErrorsAreReported() throws Exception {
		OpenSheetViewAct sheet = openSheet("KT1215002");
		shadowOf(sheet).clickMenuItem(3);
		// An empty remark passes the dialog; it is the server that refuses it, naming the missing
		// content.
		remarkAndConfirm("");
		Jobs.waitFor(() -> alertText().endsWith("操作失败!!\n请填写外线反馈内容"));

		// The server's gateway fails for this path only.
		HttpServer http = (HttpServer) System.getProperties().get(StandInServer.class.getName());
		HttpContext down = http.createContext("/forceUserOffLine.do", ex -> {
			// 503 with a length of -1 sends no body, which the app reports as a network failure.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		try {
			shadowOf(sheet).clickMenuItem(18);
			Jobs.waitFor(() -> alertText().equals("新装号码:07978362002|操作失败!! 请检查网络"));
		} finally {
			http.removeContext(down);
		}

		WorkSheetListAct repair = repairList(inbox());
		ListView list = repair.getCurrentListView();
		int calls = server.store.getJSONObject("phone").getJSONArray("calls").length();
		// Finds the first row without a contact phone, so a failed get() would mean the data has
		// no such row.
		int noPhone = repair.pagebean.indexOf(repair.pagebean.stream().filter(r -> r.get("CONTACTPHONE").isEmpty()).findFirst().get());
		// The long press is consumed, but it starts no call and adds nothing to the call log.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, noPhone, noPhone));
		Jobs.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(calls, server.store.getJSONObject("phone").getJSONArray("calls").length());
	}
}
