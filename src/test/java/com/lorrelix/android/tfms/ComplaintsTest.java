/*
 * Exercises the complaint-ticket screens, sub-light-path and FTTH port moves, and the support
 * hotline, checking both what the screens show and what the server's JSON store holds afterwards.
 * complaintList() walks sign-in and the grids to the complaint list. openTicket() taps a ticket's
 * row and opens the started view once its detail table is filled. Menu actions are then driven by
 * item id, with dialogs completed through ok() and replies matched by awaitAlert(). sheet() and
 * lastCall() read the store, and each check of a stored change comes after a wait for the reply or
 * for the store itself.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;


import java.util.Map;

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

import tfms.stub.StandInServer;

/** Complaint tickets, sub-light-path and FTTH port changes and the support hotline, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {
	/**
	 * The server from Jobs.server(); its store is read and, in the pre-return loop, written by the
	 * tests.
	 */
	StandInServer server;
	/**
	 * The complaints section of the store: ticket sheets, light-path services and FTTH devices.
	 */
	JSONObject complaints;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
		complaints = server.store.getJSONObject("complaints");
	}

	/** From the launcher: 装维功能 › 工单处理, then the 投诉 tab as the tab host opens it. */
	private static ComplaintSheetListAct complaintList() throws Exception {
		// Position 1 of the main grid opens the maintenance module, and its item 0 starts the
		// ticket tab host.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		Intent tabs = Jobs.nextStarted();
		// Only the tab host's class is checked. The complaint tab is then opened directly with the
		// tab_title extra the host would give it.
		assertEquals(ZWSheetListTabAct.class.getName(), tabs.getComponent().getClassName());
		ComplaintSheetListAct list = Jobs.open(new Intent(menu, ComplaintSheetListAct.class).putExtra("tab_title", "投诉"));
		// The list counts as loaded once its page line starts with 第.
		Jobs.waitFor(() -> info(list).startsWith("第"));
		return list;
	}

	private static String info(ComplaintSheetListAct list) {
		return ((TextView) list.findViewById(R.id.txtInfo)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView rows, int i, String key) {
		// Adapter items are string maps keyed by field name, so the check reads stored fields such
		// as DISPSN or PROCESSFLAG rather than rendered text.
		return ((Map<String, String>) rows.getAdapter().getItem(i)).get(key);
	}

	/** Taps the list's row of the ticket and opens its screen once the details arrived. */
	private static ComplaintSheetViewAct openTicket(ComplaintSheetListAct list, String dispsn) throws Exception {
		// Every row whose DISPSN matches is clicked. If none matches, no activity is started for
		// Jobs.nextStarted to return.
		ListView rows = list.getCurrentListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (dispsn.equals(row(rows, i, "DISPSN"))) rows.performItemClick(null, i, i);
		ComplaintSheetViewAct view = Jobs.open(Jobs.nextStarted());
		// The view screen fills item_table only after the details reply, so an empty table means
		// the details have not arrived yet.
		Jobs.waitFor(() -> ((TableLayout) view.findViewById(R.id.item_table)).getChildCount() > 0);
		return view;
	}

	private static AlertDialog alert() {
		// The latest dialog Robolectric recorded, cast to AlertDialog. Callers use it right after
		// an action that shows an alert.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String alertText() {
		// Joins title and message with "|", so one string can match both parts, for example
		// "投诉号码:079155512011|操作成功!!\n接单成功".
		return shadowOf(alert()).getTitle() + "|" + shadowOf(alert()).getMessage();
	}

	/** Waits for the alert (not a progress dialog) that reads "title|message". */
	private static void awaitAlert(String text) {
		// Comparing the full text lets the wait skip a progress dialog or an older alert that is
		// still the latest.
		Jobs.waitFor(() -> alert() != null && text.equals(alertText()));
	}

	private JSONObject sheet(String dispsn) {
		// Linear scan of the stored sheets by DISPSN. It returns null when no sheet has that
		// number.
		JSONArray sheets = complaints.optJSONArray("sheets");
		for (int i = 0; i < sheets.length(); i++)
			if (dispsn.equals(sheets.optJSONObject(i).optString("DISPSN"))) return sheets.optJSONObject(i);
		return null;
	}

	/** The last call the stand-in recorded, or an empty record. */
	private JSONObject lastCall() {
		// Calls land in the phone section of the store. The last entry is the newest, and an empty
		// object keeps optString checks from failing before any call exists.
		JSONArray calls = server.store.optJSONObject("phone").optJSONArray("calls");
		return calls.length() == 0 ? new JSONObject() : calls.optJSONObject(calls.length() - 1);
	}

	/** Presses OK of the dialog on screen (CommonDialog and CommonokDialog alike). */
	private static void ok() {
		// Both dialog kinds use btn_ok. Draining the looper afterwards lets the press's effects,
		// such as a second confirmation stage or a request, run before the caller checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Jobs.idle();
	}

	@Test
	public void browseComplaintsSortPageRefreshAndCallFromARow() throws Exception {
		ComplaintSheetListAct list = complaintList();
		// Six tickets with five rows a page give two pages: five on page 1 and one on page 2.
		assertEquals("第 1 页/共 2 页/共 6条数据", info(list));
		ListView rows = list.getCurrentListView();
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("TS2026121502", row(rows, 0, "DISPSN")); // the earliest deadline first
		assertTrue(Jobs.texts(rows.getAdapter().getView(0, null, rows)).contains("<待处理><处理中>"));

		// Menu item 1 opens the sort choices. Sorting reorders the rows already loaded, so the new
		// first row is checked at once, without a wait.
		shadowOf(list).clickMenuItem(1);
		shadowOf(alert()).clickOnItem(3); // 按催单次数
		assertEquals("TS2026121504", row(rows, 0, "DISPSN"));

		list.findViewById(R.id.common_list_btn_next).performClick();
		Jobs.waitFor(() -> info(list).startsWith("第 2 页"));
		assertEquals(1, list.getCurrentListView().getAdapter().getCount());
		// Menu item 2 reloads the list, which returns it to page 1.
		shadowOf(list).clickMenuItem(2);
		Jobs.waitFor(() -> info(list).startsWith("第 1 页"));

		rows = list.getCurrentListView();
		// Long-pressing a row dials the ticket through the tel: URI with comma pauses. The server
		// then records the call, whose type and maisn are checked once it appears.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		assertEquals("tel:1183147,,3,,55512022,%23", Jobs.nextStarted().getDataString());
		Jobs.waitFor(() -> "1003".equals(lastCall().optString("type")));
		assertEquals("8810002", lastCall().getString("maisn"));
	}

	@Test
	public void claimATicketThenPreReturnItWithACause() throws Exception {
		ComplaintSheetListAct list = complaintList();
		ComplaintSheetViewAct view = openTicket(list, "TS2026121501");
		assertTrue(Jobs.texts(view.findViewById(R.id.item_table)).contains("主叫号码\n079155512011"));
		// Menu item 4 claims the ticket. Its confirmation dialog names the ticket's number before
		// OK sends the claim.
		shadowOf(view).clickMenuItem(4);
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("认领业务号码为079155512011的工单"));
		ok();
		awaitAlert("投诉号码:079155512011|操作成功!!\n接单成功");
		// A successful claim moves the stored ticket to REVERT, the handling stage.
		assertEquals("REVERT", sheet("TS2026121501").getString("PROCESSFLAG"));

		shadowOf(list).clickMenuItem(2);
		// After the reload the claimed ticket sits at row 1, and its flag shows the list has
		// picked up the new stage.
		Jobs.waitFor(() -> "REVERT".equals(row(list.getCurrentListView(), 1, "PROCESSFLAG")));
		ComplaintSheetViewAct again = openTicket(list, "TS2026121501");
		// Menu item 1 is the pre-return. Position 3 of the cause spinner chooses a cause whose
		// code is later checked as stored.
		shadowOf(again).clickMenuItem(1);
		Jobs.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.sp_change_type)).setSelection(3); // 修复质量
		Jobs.idle();
		((EditText) d.findViewById(R.id.txt_content)).setText("已更换光猫,测试正常");
		// The first OK turns the same dialog into a confirmation, as the order_id text shows; the
		// second OK sends the pre-return.
		ok();
		assertEquals("确认预回工单？", ((TextView) d.findViewById(R.id.order_id)).getText().toString());
		ok();
		// A pre-return moves the ticket to AUDIT and stores the chosen cause's code.
		Jobs.waitFor(() -> "AUDIT".equals(sheet("TS2026121501").optString("PROCESSFLAG")));
		assertEquals("014002001001004", sheet("TS2026121501").getString("cause"));
		awaitAlert("投诉号码:079155512011|操作成功!!\n预回单成功,等待审核");

		// Reopening the ticket shows the new state and the cause with the entered content, read
		// back from the server.
		ComplaintSheetViewAct shown = openTicket(list, "TS2026121501");
		String table = Jobs.texts(shown.findViewById(R.id.item_table));
		assertTrue(table, table.contains("工单状态\n已预回单") && table.contains("修复质量\n已更换光猫,测试正常"));
	}

	@Test
	public void feedBackAPercentageAndAssignToATeamMember() throws Exception {
		ComplaintSheetListAct list = complaintList();
		ComplaintSheetViewAct view = openTicket(list, "TS2026121504");
		// Menu item 2 is the feedback, with a completion percentage and a content. Two OKs are
		// again needed: one for the form and one for its confirmation.
		shadowOf(view).clickMenuItem(2);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ext_Percent)).setText("60");
		((EditText) d.findViewById(R.id.txt_content)).setText("已测速,待更换入户光缆");
		ok();
		ok();
		Jobs.waitFor(() -> "60".equals(sheet("TS2026121504").optString("percent")));
		awaitAlert("投诉号码:079155512044|操作成功!!\n反馈成功");

		ComplaintSheetViewAct other = openTicket(list, "TS2026121505");
		shadowOf(other).clickMenuItem(3);
		// The assignment dialog's person spinner is filled from a reply, so the wait looks for the
		// dialog holding it, not only for any dialog.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.assigned_sp_person) != null);
		Jobs.idle();
		d = ShadowDialog.getLatestDialog();
		Spinner person = d.findViewById(R.id.assigned_sp_person);
		// The team has two members here, and position 1 is the one checked in the stored USERID
		// and log.
		assertEquals(2, person.getAdapter().getCount());
		person.setSelection(1); // 周志强
		Jobs.idle();
		((EditText) d.findViewById(R.id.assigned_se_rmark)).setText("本人休假");
		ok();
		// Both the new owner and the log must be stored before the log entry is read, since the
		// log may be written after the owner.
		Jobs.waitFor(() -> "zw0522".equals(sheet("TS2026121505").optString("USERID")) && sheet("TS2026121505").has("log"));
		assertTrue(sheet("TS2026121505").getJSONArray("log").getJSONObject(0).getString("INFO").startsWith("指派给周志强(短信通知)"));
		shadowOf(list).clickMenuItem(2);
		// The reassigned ticket leaves this user's list, so 6 tickets drop to 5, which fit on one
		// page.
		Jobs.waitFor(() -> info(list).equals("第 1 页/共 1 页/共 5条数据"));
	}

	@Test
	public void readControlContentAndContactCustomerOrBackOffice() throws Exception {
		ComplaintSheetListAct list = complaintList();
		ComplaintSheetViewAct view = openTicket(list, "TS2026121501");
		// Menu item 9 opens the control-content screen as its own activity, filled from a reply.
		shadowOf(view).clickMenuItem(9);
		CosheetTicketDisposeViewAct control = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> ((TextView) control.findViewById(R.id.item_title)).getText().length() > 0);
		assertEquals("管控内容", ((TextView) control.findViewById(R.id.item_title)).getText().toString());
		assertTrue(Jobs.texts(control.findViewById(R.id.item_table)).contains("管控要求\n24小时内上门并回访客户"));

		// Menu item 7 offers the customer's numbers. Item 1 dials with a leading 0 added to the
		// customer's number.
		shadowOf(view).clickMenuItem(7);
		shadowOf(alert()).clickOnItem(1); // 联系客户(加0)
		assertEquals("tel:1183147,,3,,013955120001,%23", Jobs.nextStarted().getDataString());
		// Menu item 8 lists back-office numbers. Item 4 looks up the ticket's contacts from the
		// server and replaces the list with one entry for this ticket.
		shadowOf(view).clickMenuItem(8);
		shadowOf(alert()).clickOnItem(4); // 查找联系人: this ticket's one contact
		Jobs.waitFor(() -> alert().getListView() != null && alert().getListView().getCount() == 1);
		assertTrue(shadowOf(alert()).getItems()[0].toString().endsWith("电话：55500166"));

		// Another ticket's lookup shows its own contacts, not the ones found before.
		ComplaintSheetViewAct other = openTicket(list, "TS2026121502");
		// The back-office list opens with its fixed first entry, not the contacts found for the
		// earlier ticket.
		shadowOf(other).clickMenuItem(8);
		assertEquals("1.测量室电话:1183344", shadowOf(alert()).getItems()[0].toString());
		shadowOf(alert()).clickOnItem(4); // 查找联系人
		Jobs.waitFor(() -> alert().getListView() != null && alert().getListView().getCount() == 2);
		shadowOf(alert()).clickOnItem(1);
		assertEquals("tel:1183147,,3,,13907910188,%23", Jobs.nextStarted().getDataString());
		Jobs.waitFor(() -> "13907910188".equals(lastCall().optString("phone")));

		// Item 3 adds a contact for the ticket's number. The store's contact array for that number
		// grows from 2 to 3.
		shadowOf(other).clickMenuItem(8);
		shadowOf(alert()).clickOnItem(3); // 添加联系人
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.ext_change_name)).setText("网监值班");
		((EditText) add.findViewById(R.id.ext_change_phone)).setText("55500199");
		ok();
		Jobs.waitFor(() -> server.store.optJSONObject("phone").optJSONObject("contacts").optJSONArray("079155512022").length() == 3);
		awaitAlert("联系号码:55500199|保存成功!!\n网监值班已保存");
	}

	@Test
	public void theMenuFollowsTheStageAndCausesAndPercentsAreChecked() throws Exception {
		ComplaintSheetListAct list = complaintList();
		ComplaintSheetViewAct accept = openTicket(list, "TS2026121501");
		// Building the menu on a RoboMenu shows which items the ticket's stage offers without
		// opening the menu: four for an unclaimed ticket and six in handling.
		Menu menu = new RoboMenu(accept);
		accept.onCreateOptionsMenu(menu);
		assertEquals("接单 联系客户 联系后台 管控内容", titles(menu));
		ComplaintSheetViewAct revert = openTicket(list, "TS2026121503");
		menu = new RoboMenu(revert);
		revert.onCreateOptionsMenu(menu);
		assertEquals("预回工单 外线反馈 指派人员 联系客户 联系后台 管控内容", titles(menu));

		shadowOf(revert).clickMenuItem(2);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ext_Percent)).setText("120");
		ok();
		ok();
		// A percentage of 120 is rejected with the 0 to 100 rule, and nothing is stored.
		awaitAlert("投诉号码:079155512033|操作失败!!\n完成比例应为0到100的整数");
		assertFalse(sheet("TS2026121503").has("percent"));

		// Each cause of the pre-return goes as its code; the ticket then leaves the handling stage.
		String[] codes = { "014002001", "014002002", "014002001001006", "014002001001004" };
		for (int i = 0; i < codes.length; i++) {
			// Each successful pre-return moves the stored ticket to AUDIT, so it is put back to
			// REVERT before each round to keep the pre-return open.
			sheet("TS2026121503").put("PROCESSFLAG", "REVERT");
			// The alert from the previous round is remembered so the wait only ends on a new one.
			AlertDialog before = alert();
			shadowOf(revert).clickMenuItem(1);
			Jobs.idle();
			Dialog d = ShadowDialog.getLatestDialog();
			((Spinner) d.findViewById(R.id.sp_change_type)).setSelection(i);
			Jobs.idle();
			ok();
			ok();
			// The reply's alert comes before the next round, or it would cover the next dialog.
			Jobs.waitFor(() -> alert() != before && alertText().contains("预回单成功"));
			// Spinner position i is expected to store codes[i]; for example position 2 stores
			// "014002001001006".
			assertEquals(codes[i], sheet("TS2026121503").optString("cause"));
		}
		shadowOf(list).clickMenuItem(2);
		// After the reload the ticket sits at row 2 in AUDIT, and its menu keeps only the three
		// contact and control items.
		Jobs.waitFor(() -> "AUDIT".equals(row(list.getCurrentListView(), 2, "PROCESSFLAG")));
		ComplaintSheetViewAct audit = openTicket(list, "TS2026121503");
		menu = new RoboMenu(audit);
		audit.onCreateOptionsMenu(menu);
		assertEquals("联系客户 联系后台 管控内容", titles(menu));

		// A network error shows an alert instead of ending the screen.
		ComplaintSheetViewAct.ResponsefaultHandler h = revert.new ResponsefaultHandler();
		// The handler is driven directly with a message whose what is 10000 and whose obj is the
		// error text. It must raise the failure alert, not close the screen.
		h.handleMessage(h.obtainMessage(10000, "请求失败:java.net.ConnectException"));
		assertEquals("投诉号码:079155512033|操作失败!! 请检查网络", alertText());
	}

	private static String titles(Menu menu) {
		// Joins the item titles in menu order, separated by single spaces.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			b.append(i > 0 ? " " : "").append(menu.getItem(i).getTitle());
		return b.toString();
	}

	@Test
	public void moveAServiceToAnotherSubLightPath() throws Exception {
		shadowOf(WorkOrdersTest.openSheet("KT1215002")).clickMenuItem(15); // 修改子光路
		// The change screen is started with the ticket's service number as the serviceno extra.
		Intent intent = Jobs.nextStarted();
		assertEquals("07978362002", intent.getStringExtra("serviceno"));
		DeviceLightWayListAct ways = Jobs.open(intent);
		TextView info = ways.findViewById(R.id.txtInfo);
		Jobs.waitFor(() -> info.getText().toString().startsWith("共"));
		// The list counts as loaded once its info line starts with 共. Row 1 is a sub-light-path
		// already occupied.
		assertEquals("共 5条子光路 ", info.getText().toString());
		ListView list = ways.findViewById(R.id.common_list_main);
		assertEquals("子光路:占用\nA端端子: OBD0797ZG0012/03\n", Jobs.texts(list.getAdapter().getView(1, null, list)));

		// Tapping row 3 and choosing action 0 asks for confirmation. The positive button sends the
		// move, and the store then holds "07" as the service's aconnector.
		list.performItemClick(null, 3, 3);
		shadowOf(alert()).clickOnItem(0);
		assertEquals("确认修改至该子光路吗?", shadowOf(alert()).getMessage().toString());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> "成功".equals(String.valueOf(shadowOf(alert()).getTitle())));
		assertEquals("07", complaints.getJSONObject("lightWays").getJSONObject("services")
				.getJSONObject("07978362002").getString("aconnector"));

		// Row 1 is occupied: the confirmation warns of this, and sending anyway fails with a
		// message naming the service that holds it.
		list.performItemClick(null, 1, 1);
		shadowOf(alert()).clickOnItem(0);
		assertTrue(shadowOf(alert()).getMessage().toString().endsWith("此子光路已处于占用状态!\n"));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> "失败".equals(String.valueOf(shadowOf(alert()).getTitle())));
		assertEquals("修改子光路失败：该子光路已被07978362005占用", shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void moveAnFtthServiceToAFreeDropPort() throws Exception {
		shadowOf(WorkOrdersTest.openSheet("KT1215002")).clickMenuItem(25); // 修改PON口
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Menu item 25 prompts for the device, prefilled from the ticket. OK opens the list of
		// free ports on it.
		assertEquals("OBD0797ZG0012", ((EditText) prompt.findViewById(R.id.txtPromptInput)).getText().toString());
		ok();
		FTTHDeviceChangeAct ports = Jobs.open(Jobs.nextStarted());
		TextView info = ports.findViewById(R.id.txtInfo);
		Jobs.waitFor(() -> info.getText().length() > 0);
		assertEquals("共 3 个空闲端子", info.getText().toString());
		ListView list = ports.findViewById(R.id.common_list_main);
		// Row 1 is port 3 of the device; its confirmation shows the port and OLT details before
		// the move is sent.
		list.performItemClick(null, 1, 1);
		assertTrue(shadowOf(alert()).getMessage().toString().contains("嘉福国际12层弱电井分纤箱 端子: 3\n\nOLT信息:\n赣州章贡OLT03"));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> "操作成功".equals(String.valueOf(shadowOf(alert()).getTitle())));
		JSONObject device = complaints.getJSONArray("ftthDevices").getJSONObject(2).getJSONObject("ports");
		// The move writes the service number to port 3 and empties port 5 of the same device in
		// the store.
		assertEquals("07978362002", device.getString("3"));
		assertEquals("", device.getString("5"));
	}

	@Test
	public void theLoginDebugMenuListsASitesFreePortsButCannotMoveWithoutAService() throws Exception {
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// The device id is set only while the login menu is built, which offers item 3, then
		// cleared again.
		shadowOf(tm).setDeviceId("864690000000017");
		LoginAct login = SignInTest.launch();
		Menu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		shadowOf(tm).setDeviceId(null);
		assertEquals("界面调试", menu.findItem(3).getTitle().toString());
		shadowOf(login).clickMenuItem(3);
		FTTHDeviceChangeAct ports = Jobs.open(Jobs.nextStarted());
		TextView info = ports.findViewById(R.id.txtInfo);
		Jobs.waitFor(() -> info.getText().length() > 0);
		// The debug path opens the free-port list of a site with no service attached, showing 4
		// free ports.
		assertEquals("共 4 个空闲端子", info.getText().toString());
		((ListView) ports.findViewById(R.id.common_list_main)).performItemClick(null, 0, 0);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> "操作失败".equals(String.valueOf(shadowOf(alert()).getTitle())));
		// Confirming a move without a service number fails with the empty-number message.
		assertEquals("业务号码不能为空", shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void callTheSupportHotlineAfterConfirming() throws Exception {
		// Position 1 of the main grid and item 8 of its module grid open the support contact
		// screen.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 8, 8);
		ContactAct contact = Jobs.open(Jobs.nextStarted());
		assertEquals("省10000号支撑电话: 055500000000",
				((TextView) contact.findViewById(R.id.txt_service)).getText().toString());
		contact.findViewById(R.id.btn_service).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("请确认是故障工单的客户联系电话或受理账号出错！", ((TextView) confirm.findViewById(R.id.order_id)).getText().toString());
		// No activity may start before the confirmation is accepted, so a wrong press cannot place
		// the call.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ok();
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:055500000000", call.getDataString());
		// After OK the call intent is started, the server records a ZC call for the hotline
		// number, and the confirmation closes.
		Jobs.waitFor(() -> "ZC".equals(lastCall().optString("type")));
		assertEquals("055500000000", lastCall().getString("phone"));
		assertFalse(confirm.isShowing());
	}
}
