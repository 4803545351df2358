/*
 * Runs the trouble-ticket screens end to end under Robolectric: each test signs in or builds an
 * activity from an intent, taps through grids, lists, menus and dialogs, then checks both what the
 * screens show and what the JSON in server.store recorded. The static helpers wait for a list to
 * load, read row text, collect option-menu titles and read the latest alert, so the tests can
 * chain them. Tests that change tickets put them back in a finally block, so a failed assertion
 * still leaves the store as the other tests expect it.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.ui.EQSheetListAdapter;
import com.lorrelix.android.ui.DateTimeButton;
import com.lorrelix.android.util.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** The 服保 trouble tickets, each job run from the launcher (or its intent) on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
	/**
	 * Its store is a live JSONObject that the tests both read and edit directly, next to the edits
	 * the app makes through its requests.
	 */
	StandInServer server;

	@Before
	public void start() throws Exception {
		// Taken again before every test, so each test reads the store of whatever Jobs.server()
		// returns at that point.
		server = Jobs.server();
	}

	/** 无线网优 › 工单处理: the list itself. */
	static TroubleTicketListAct wirelessList() throws Exception {
		// Each grid tap starts an activity; Jobs.nextStarted() takes that intent and Jobs.open()
		// launches it. Here main-grid position 2 is tapped, then sub-grid position 0.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 2, 2);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		return loaded(Jobs.open(Jobs.nextStarted()));
	}

	static <T extends BaseSwitchPageListActivity<?>> T loaded(T list) {
		// The info line reads like "第 1 页/共 1 页/共1 行" once a page has arrived, so its leading "第"
		// marks the end of loading. The same list is returned so calls can be chained.
		Jobs.waitFor(() -> info(list).startsWith("第"));
		return list;
	}

	static String info(Activity a) {
		// Reads txtInfo, the paging line that both loaded() and the tests check.
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	static TroubleTicketListAct filter(TroubleTicketListAct list, int button) {
		// Tapping a filter button reloads the list; loaded() waits for the paging line before the
		// caller reads rows.
		list.findViewById(button).performClick();
		return loaded(list);
	}

	static String rowText(ListView lv, int position, int id) {
		// Builds a fresh row view from the adapter, with no recycled view, and reads one TextView
		// from it.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** Opens the ticket at the row as the list does. */
	static TroubleTicketContentViewAct open(TroubleTicketListAct list, int position) throws Exception {
		// The row is tapped with a null view, its position also used as the id; the detail
		// activity that starts is then opened.
		list.getCurrentListView().performItemClick(null, position, position);
		return Jobs.open(Jobs.nextStarted());
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.item_title)).getText().toString();
	}

	static List<String> menu(Activity a) {
		// onCreateOptionsMenu runs before onPrepareOptionsMenu, so the titles collected include
		// whatever the prepare step adds or removes for the ticket's state.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < m.size(); i++)
			titles.add(m.getItem(i).getTitle().toString());
		return titles;
	}

	static String alert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "title|message" of the newest alert, e.g. "消息|批量操作成功", or "" when none has been
		// shown.
		return a == null ? "" : shadowOf(a).getTitle() + "|" + shadowOf(a).getMessage();
	}

	/**
	 * The last alert whose title starts so ("" if none). Upload replies show theirs from the upload
	 * thread, which may come before or after the progress dialog.
	 */
	static String alert(String title) {
		// Every shown dialog is scanned and found is overwritten on each match, so the last
		// matching alert wins; String.valueOf turns a null title into "null" rather than throwing.
		String found = "";
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith(title))
				found = shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage();
		return found;
	}

	static String buttons(TroubleTicketListAct list) {
		String s = "";
		// Joins the four filter-button labels, each followed by a comma, e.g. "未确认 (1),未回单 (1),挂起
		// (6),整单挂起 (1),".
		for (int id : new int[] { R.id.btn_acceptTicket, R.id.btn_replyTicket, R.id.btn_hangTicket, R.id.btn_allhangTicket })
			s += ((TextView) list.findViewById(id)).getText() + ",";
		return s;
	}

	JSONObject ticket(int id) {
		// Linear scan by the "id" field; the object returned is the one inside the store, so
		// changes to it change the store. Returns null when no ticket has that id.
		JSONArray all = server.store.optJSONArray("troubleTickets");
		for (int i = 0; i < all.length(); i++)
			if (all.optJSONObject(i).optInt("id") == id) return all.optJSONObject(i);
		return null;
	}

	void restore(int id, int state) throws Exception {
		JSONObject t = ticket(id);
		// Sets the state back and drops flow, reply and hangApply, the keys that stage replies,
		// replies and hang requests add.
		t.put("state", state);
		t.remove("flow");
		t.remove("reply");
		t.remove("hangApply");
	}

	@Test
	public void browseTicketsByFilterWithCountsAndPaging() throws Exception {
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		TikcketOnlineTabAct tabs = Jobs.open(Jobs.nextStarted());
		// The "服保工单" tab's content intent is read from its tab spec and opened as its own
		// activity.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("服保工单")).getContentAsIntent();
		TroubleTicketListAct list = loaded(Jobs.open(tab));

		assertEquals("未确认 (1),未回单 (1),挂起 (6),整单挂起 (1),", buttons(list));
		assertEquals("第 1 页/共 1 页/共1 行", info(list));
		assertEquals("宽带无法上网(ADSL)", rowText(list.getCurrentListView(), 0, R.id.item_info));
		assertEquals("剩余3小时20分钟", rowText(list.getCurrentListView(), 0, R.id.statu_time));

		filter(list, R.id.btn_hangTicket);
		// Six suspended rows give two pages with five on the first, so page 2 should hold the one
		// remaining row.
		assertEquals("第 1 页/共 2 页/共6 行", info(list));
		assertEquals(5, list.getCurrentListView().getAdapter().getCount());
		// The next-page button reloads, and loaded() waits again before the second page is read.
		list.findViewById(R.id.common_list_btn_next).performClick();
		loaded(list);
		assertEquals("第 2 页/共 2 页/共6 行", info(list));
		assertEquals("电话杂音大", rowText(list.getCurrentListView(), 0, R.id.item_info));

		filter(list, R.id.btn_replyTicket);
		assertEquals("光猫LOS灯红", rowText(list.getCurrentListView(), 0, R.id.item_info));
		assertEquals("720分钟", rowText(list.getCurrentListView(), 0, R.id.count_time));
	}

	@Test
	public void readAndConfirmATicket() throws Exception {
		TroubleTicketListAct list = wirelessList();
		TroubleTicketContentViewAct detail = open(list, 0);
		try {
			assertEquals("<未确认> 宽带无法上网(ADSL)", title(detail));
			assertTrue(Jobs.texts(detail.findViewById(R.id.item_table)).contains("用户地址\n南昌市红谷滩新区丰和中大道1088号3栋2单元"));
			assertTrue(menu(detail).contains("确认工单"));
			// Menu item id 3 is the confirm action here: the title then switches to <已确认> and the
			// stored state becomes 2.
			shadowOf(detail).clickMenuItem(3);
			Jobs.waitFor(() -> title(detail).startsWith("<已确认>"));
			assertEquals(2, ticket(1).getInt("state"));
			assertEquals("确认受理工单\nSA2026121500101|确认受理成功!!", alert());
			// After confirming, the option set changes: confirm is gone and reply and the phone
			// and custom-phrase entries appear.
			assertEquals(Arrays.asList("阶段回复", "申请挂起", "回复工单", "查看流程", "拨打号码", "自定义工单原因", "自定义处理结果"), menu(detail));

			// Feeds the detail's result code back to the list as an activity result, so the list
			// updates its cached row without a reload.
			shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
			assertEquals(TroubleTicket.STATE_CONFIRM, list.pagebean.get(0).getState());
			filter(list, R.id.btn_acceptTicket);
			// Confirming moves the ticket from the unconfirmed count (1 to 0) to the unreplied
			// count (1 to 2).
			assertEquals("未确认 (0),未回单 (2),挂起 (6),整单挂起 (1),", buttons(list));
		} finally {
			restore(1, 1);
		}
	}

	/**
	 * The first row under the unreplied filter; the tests that use this read and restore it as
	 * ticket id 2.
	 */
	static TroubleTicketContentViewAct unreplied() throws Exception {
		TroubleTicketListAct list = filter(wirelessList(), R.id.btn_replyTicket);
		return open(list, 0);
	}

	@Test
	public void stageReplyAndApplyToSuspend() throws Exception {
		TroubleTicketContentViewAct detail = unreplied();
		try {
			shadowOf(detail).clickMenuItem(1);
			Dialog stage = ShadowDialog.getLatestDialog();
			((EditText) stage.findViewById(R.id.info)).setText("已联系用户,预约明早上门");
			stage.findViewById(R.id.btn_ok).performClick();
			// Waits for both the server-side flow entry and the dialog closing, since the reply
			// arrives from the request and the dialog only closes after it.
			Jobs.waitFor(() -> ticket(2).has("flow") && !stage.isShowing());
			assertEquals("阶段回复:已联系用户,预约明早上门", ticket(2).getJSONArray("flow").getJSONObject(0).getString("info"));
			assertEquals("工单号:SA2026121400087|操作成功!!\n阶段回复已提交", alert());

			shadowOf(detail).clickMenuItem(2);
			Dialog hang = ShadowDialog.getLatestDialog();
			((Spinner) hang.findViewById(R.id.spring_reason)).setSelection(2);
			// 86400000 ms is 24 hours, so the limit lies one day ahead; a hang limit not later
			// than now is refused, as the last test shows.
			Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
			((DateTimeButton) hang.findViewById(R.id.btn_time)).setTime(tomorrow);
			Jobs.idle();
			hang.findViewById(R.id.btn_ok).performClick();
			Jobs.waitFor(() -> ticket(2).has("hangApply"));
			// Spinner position 2 is sent as the remark code "03".
			assertEquals("03", ticket(2).getJSONObject("hangApply").getString("remark"));
			// The time is sent to the minute with ":00" appended, so the seconds of tomorrow are
			// not part of what is compared.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow) + ":00",
					ticket(2).getJSONObject("hangApply").getString("timelimit"));
		} finally {
			restore(2, 2);
		}
	}

	@Test
	public void replyWithFlagsAndAPhoto() throws Exception {
		TroubleTicketContentViewAct detail = unreplied();
		// The photo step runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			shadowOf(detail).clickMenuItem(4);
			Dialog reply = ShadowDialog.getLatestDialog();
			Jobs.idle();
			assertEquals("SA2026121400087", ((TextView) reply.findViewById(R.id.txt_ticket_code)).getText().toString());
			((EditText) reply.findViewById(R.id.txt_reason)).setText("分光器尾纤松动");
			((EditText) reply.findViewById(R.id.txt_result)).setText("重新熔接后恢复");
			((Spinner) reply.findViewById(R.id.iswrongdisp_sp)).setSelection(1);
			((Spinner) reply.findViewById(R.id.isAuto_sp)).setSelection(1);
			Jobs.idle();
			reply.findViewById(R.id.item_bt_photo).performClick();
			// Tapping the photo button starts a camera-capture intent; nothing answers it, so the
			// test delivers the result itself through onActivityResult with a 32x32 bitmap in the
			// "data" extra.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Jobs.nextStarted().getAction());
			Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			detail.onActivityResult(PhoneUtil.REQUEST_CAMERA_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			Jobs.idle();
			reply.findViewById(R.id.btn_ok).performClick();
			// State 3 is what a reply leaves in the store; the wait also needs the reply dialog to
			// have closed.
			Jobs.waitFor(() -> ticket(2).optInt("state") == 3 && !reply.isShowing());
			JSONObject stored = ticket(2).getJSONObject("reply");
			// Both spinners were set to position 1, giving "Y"; isAcceptance is also "Y" though
			// this test never sets it.
			assertEquals("分光器尾纤松动|重新熔接后恢复|Y|Y|Y", stored.getString("reason") + "|" + stored.getString("result") + "|"
					+ stored.getString("isAcceptance") + "|" + stored.getString("isWrongDisp") + "|" + stored.getString("isAuto"));
			// A positive attach count shows the captured photo went out with the reply.
			assertTrue(stored.getInt("attach") > 0);
			// The reply alert is shown from the upload thread, so it is looked up by title rather
			// than as the newest dialog.
			Jobs.waitFor(() -> alert("工单号:").length() > 0);
			assertEquals("工单号:SA2026121400087|操作成功!!\n工单SA2026121400087已回单", alert("工单号:"));
			// The detail's result code becomes 3, the new state, which the list receives when the
			// detail closes.
			assertEquals(3, shadowOf(detail).getResultCode());
			assertFalse(menu(detail).contains("回复工单"));
		} finally {
			restore(2, 2);
		}
	}

	@Test
	public void personalPhrasesFillTheReplyForm() throws Exception {
		TroubleTicketContentViewAct detail = unreplied();
		// Menu items 8 and 9 save a custom reason and a custom result; the reply form later offers
		// them through its find buttons.
		shadowOf(detail).clickMenuItem(8);
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.reson_ext)).setText("光猫故障");
		reason.findViewById(R.id.btn_ok).performClick();
		shadowOf(detail).clickMenuItem(9);
		Dialog result = ShadowDialog.getLatestDialog();
		((EditText) result.findViewById(R.id.result_ext)).setText("更换光猫后恢复");
		result.findViewById(R.id.btn_ok).performClick();
		assertFalse(reason.isShowing() || result.isShowing());

		shadowOf(detail).clickMenuItem(4);
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.reasonfind_btn).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		// Only the one saved reason is offered, and clicking it fills the reason field.
		assertEquals("[光猫故障]", Arrays.toString(shadowOf(reasons).getItems()));
		shadowOf(reasons).clickOnItem(0);
		Jobs.idle();
		// The newest dialog is used after each pick because the first reply dialog no longer shows
		// once a phrase is chosen.
		ShadowDialog.getLatestDialog().findViewById(R.id.resultfind_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Jobs.idle();
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("光猫故障", ((EditText) reply.findViewById(R.id.txt_reason)).getText().toString());
		assertEquals("更换光猫后恢复", ((EditText) reply.findViewById(R.id.txt_result)).getText().toString());
		assertFalse(first.isShowing());

		// A phrase added later is offered the next time.
		reply.dismiss();
		shadowOf(detail).clickMenuItem(8);
		Dialog more = ShadowDialog.getLatestDialog();
		((EditText) more.findViewById(R.id.reson_ext)).setText("用户端网线损坏");
		more.findViewById(R.id.btn_ok).performClick();
		shadowOf(detail).clickMenuItem(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.reasonfind_btn).performClick();
		// Phrases are offered in the order they were saved.
		assertEquals("[光猫故障, 用户端网线损坏]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	@Test
	public void theFlowAndPingOrCallFromTheTicketText() throws Exception {
		TroubleTicketContentViewAct detail = unreplied();
		shadowOf(detail).clickMenuItem(5);
		Intent flowIntent = Jobs.nextStarted();
		// The flow screen gets the ticket code as its "dataobj" extra and titles itself "工单流程 "
		// plus the code.
		assertEquals("SA2026121400087", flowIntent.getSerializableExtra("dataobj"));
		TroubleTicketDisposeViewAct flow = Jobs.open(flowIntent);
		Jobs.waitFor(() -> title(flow).equals("工单流程 SA2026121400087"));
		String table = Jobs.texts(flow.findViewById(R.id.item_table));
		assertTrue(table.contains("故障现象描述\n光猫LOS灯红"));
		assertTrue(table.contains("派单至南昌维护班组"));
		shadowOf(flow).clickMenuItem(2);
		// The flow screen's menu item 2 lists the IP addresses taken from the ticket text; this
		// ticket has one.
		assertEquals("[192.168.12.31]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		shadowOf(detail).clickMenuItem(6);
		// Item 6 offers the ticket's addresses; picking the first starts the ping screen with it
		// under "ipaddress".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent ping = Jobs.nextStarted();
		assertEquals(IpManagerdirectAct.class.getName(), ping.getComponent().getClassName());
		assertEquals("192.168.12.31", ping.getStringExtra("ipaddress"));
		shadowOf(detail).clickMenuItem(7);
		// Item 7 offers phone numbers from the text; picking one starts ACTION_CALL with a tel:
		// URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0791-86123456", call.getDataString());
	}

	static View footerButton(ListView lv, int id) {
		// In batch mode the list's adapter is a HeaderViewListAdapter and its last position is the
		// footer, whose buttons are found by id.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		return a.getView(a.getCount() - 1, null, lv).findViewById(id);
	}

	static void tapRow(ListView lv, int position) {
		// Unlike open(), passes a real row view built from the adapter into the click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void batchAcceptThenBatchReply() throws Exception {
		TroubleTicketListAct list = wirelessList();
		try {
			// List menu item 3 turns on batch-accept mode, after which row taps select rows.
			shadowOf(list).clickMenuItem(3);
			ListView lv = list.getCurrentListView();
			tapRow(lv, 0);
			footerButton(lv, R.id.btn_ok).performClick();
			Dialog accept = ShadowDialog.getLatestDialog();
			// The dialog header ends with the number of selected tickets, here one.
			assertTrue(((TextView) accept.findViewById(R.id.order_id)).getText().toString().endsWith("批量接单(共1张)"));
			accept.findViewById(R.id.btn_ok).performClick();
			Jobs.waitFor(() -> !accept.isShowing());
			assertEquals(2, ticket(1).getInt("state"));
			assertEquals("消息|批量操作成功", alert());
			// Cancel leaves batch mode; a plain row tap then starts the detail again, and result 2
			// (confirmed) is fed back to the list.
			footerButton(lv, R.id.btn_cancel).performClick();
			lv.performItemClick(null, 0, 0);
			shadowOf(list).receiveResult(Jobs.nextStarted(), 2, null);

			filter(list, R.id.btn_replyTicket);
			assertTrue(menu(list).contains("批量回单"));
			// Item 4 is batch reply, listed under the unreplied filter; select-all then picks both
			// tickets, ticket 1 now being confirmed as well.
			shadowOf(list).clickMenuItem(4);
			ListView replies = list.getCurrentListView();
			footerButton(replies, R.id.btn_select_all).performClick();
			footerButton(replies, R.id.btn_ok).performClick();
			Dialog reply = ShadowDialog.getLatestDialog();
			Jobs.idle();
			assertTrue(((TextView) reply.findViewById(R.id.txt_ticket_code)).getText().toString().contains("(共2张)"));
			((EditText) reply.findViewById(R.id.txt_reason)).setText("片区光缆割接");
			((EditText) reply.findViewById(R.id.txt_result)).setText("割接完成业务恢复");
			reply.findViewById(R.id.btn_ok).performClick();
			// OK without a "business restored" choice is stopped on the device with a toast,
			// before anything is sent.
			assertEquals("请选择业务是否恢复!", ShadowToast.getTextOfLatestToast());
			((Spinner) reply.findViewById(R.id.isAuto_sp)).setSelection(1);
			Jobs.idle();
			reply.findViewById(R.id.btn_ok).performClick();
			// One batch reply moves both tickets to state 3.
			Jobs.waitFor(() -> ticket(1).optInt("state") == 3 && ticket(2).optInt("state") == 3);
			Jobs.waitFor(() -> alert("消息").length() > 0 && !reply.isShowing());
			assertEquals("消息|批量操作成功", alert("消息"));
			assertEquals("片区光缆割接", ticket(2).getJSONObject("reply").getString("reason"));
		} finally {
			restore(1, 1);
			restore(2, 2);
		}
	}

	@Test
	public void raiseATicketYourself() throws Exception {
		TroubleTicketListAct list = wirelessList();
		// The live array from the store, so its length grows when the server appends the new
		// ticket.
		JSONArray all = server.store.getJSONArray("troubleTickets");
		int before = all.length();
		try {
			shadowOf(list).clickMenuItem(2);
			Dialog raise = ShadowDialog.getLatestDialog();
			Jobs.idle();
			// The raise dialog header ends with a self-report confirmation prompt.
			assertTrue(((TextView) raise.findViewById(R.id.order_id)).getText().toString().endsWith("主动申告，请确认！"));
			((EditText) raise.findViewById(R.id.title_e_Info)).setText("机房空调告警");
			((EditText) raise.findViewById(R.id.description_e_Info)).setText("八一机房空调停机,室温升高");
			((EditText) raise.findViewById(R.id.name_e_Info)).setText("张明");
			((EditText) raise.findViewById(R.id.phone_e_Info)).setText("13900000001");
			raise.findViewById(R.id.btn_ok).performClick();
			Jobs.waitFor(() -> all.length() == before + 1 && !raise.isShowing());
			JSONObject t = all.getJSONObject(before);
			// A raised ticket is stored with state 0 and the network ticket type.
			assertEquals("机房空调告警|0|网络类工单", t.getString("title") + "|" + t.getInt("state") + "|" + t.getString("type"));
			// Both the alert title and its message carry the code the server generated.
			assertEquals("新增工单:工单" + t.getString("code") + "已提交|操作成功!!\n工单" + t.getString("code") + "已提交", alert());
		} finally {
			// New tickets are appended, so removing index before repeatedly trims the array back
			// to its starting length.
			while (all.length() > before)
				all.remove(before);
		}
	}

	@Test
	public void findATicketBySerialNumber() throws Exception {
		TroubleTicketListAct list = wirelessList();
		shadowOf(list).clickMenuItem(1);
		Intent searchIntent = Jobs.nextStarted();
		// The search screen gets the breadcrumb path of the list it was opened from.
		assertEquals("爱运维 > 无线网优 > 工单处理", searchIntent.getStringExtra("grid_item_title"));
		TicketSearchAct search = Jobs.open(searchIntent);
		((EditText) search.findViewById(R.id.serialnumber)).setText("SA2026121400087");
		search.findViewById(R.id.search).performClick();
		TroubleTicketContentViewAct found = Jobs.open(Jobs.nextStarted());
		assertTrue(title(found), title(found).endsWith(" 光猫LOS灯红"));

		// The same serial among the archived tickets is not found.
		((Spinner) search.findViewById(R.id.spinner2)).setSelection(1);
		Jobs.idle();
		search.findViewById(R.id.search).performClick();
		Jobs.waitFor(() -> alert().startsWith("查询失败"));
		assertEquals("查询失败|未找到相应工单号", alert());
	}

	@Test
	public void hubPagesOpenTheirListsAndTheEnterpriseListOpensTickets() throws Exception {
		// Each hub screen is opened straight from an intent, without signing in first.
		Intent eq = new Intent(RuntimeEnvironment.getApplication(), EQTicketInfoAct.class).putExtra("grid_item_title", "设备维护");
		EQTicketInfoAct eqHub = Jobs.open(eq);
		eqHub.findViewById(R.id.moreTicket).performClick();
		// The equipment hub's "more tickets" link opens the trouble-ticket list, and its notices
		// link passes its own grid_item_title on.
		assertEquals(TroubleTicketListAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		eqHub.findViewById(R.id.moreNote).performClick();
		Intent notices = Jobs.nextStarted();
		assertEquals(NoticeListAct.class.getName(), notices.getComponent().getClassName());
		assertEquals("设备维护", notices.getStringExtra("grid_item_title"));
		ZWTicketInfoAct zwHub = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ZWTicketInfoAct.class));
		zwHub.findViewById(R.id.moreTicket).performClick();
		assertEquals(ZWSheetListTabAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());

		GOVTicketInfoAct gov = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), GOVTicketInfoAct.class));
		gov.findViewById(R.id.moreTicket).performClick();
		CsnmsTroubleTicketListAct csnms = loaded(Jobs.open(Jobs.nextStarted()));
		// This list's paging line has no row count.
		assertEquals("第 1 页/共 1 页", info(csnms));
		ListView lv = csnms.getCurrentListView();
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("政企专线丢包", rowText(lv, 0, R.id.item_name));
		// The info line holds the state label, a newline, then the ticket time.
		assertEquals("<未确认> \n2026-12-15 10:10:00", rowText(lv, 0, R.id.item_info));
		lv.performItemClick(null, 1, 1);
		assertEquals("<已确认> 政府网站访问慢", title(Jobs.open(Jobs.nextStarted())));
	}

	/**
	 * Builds a ticket in memory and starts the detail with it as the Serializable "dataobj" extra,
	 * so the menu depends only on state and bill type.
	 */
	static TroubleTicketContentViewAct detailOf(int state, String billType) {
		TroubleTicket t = new TroubleTicket();
		t.setState(state);
		t.setBillType(billType);
		t.setCode("SA2026121600001");
		t.setTitle("测试");
		t.setContent("故障描述:无");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TroubleTicketContentViewAct.class).putExtra("dataobj", t);
		return Robolectric.buildActivity(TroubleTicketContentViewAct.class, i).setup().get();
	}

	@Test
	public void theActionsFollowTheStateAndBillType() {
		List<String> fixed = Arrays.asList("查看流程", "自定义工单原因", "自定义处理结果");
		// Each row is state, bill type and the menu titles left once the three fixed ones are
		// removed, in menu order; e.g. state 1 with no bill type gives stage reply, hang and
		// confirm, while bill type "P" leaves only stage reply.
		String[][] expected = { { "1", "", "阶段回复,申请挂起,确认工单" }, { "1", "P", "阶段回复" }, { "2", "", "阶段回复,申请挂起,回复工单" },
				{ "2", "P", "阶段回复" }, { "5", "P", "阶段回复,回复工单" }, { "6", "", "" }, { "3", "", "" }, { "0", "", "" } };
		for (String[] e : expected) {
			List<String> items = menu(detailOf(Integer.parseInt(e[0]), e[1]));
			assertTrue(items.containsAll(fixed));
			items.removeAll(fixed);
			// The failure message is state plus bill type, e.g. "2P".
			assertEquals(e[0] + e[1], e[2], String.join(",", items));
		}
	}

	@Test
	public void stateLabelsIconsAndDeadlineColours() {
		TroubleTicket t = new TroubleTicket();
		for (int s = 0; s <= 6; s++) {
			t.setState(s);
			// Each state from 0 to 6 goes through its label and back to the same number.
			t.setState(t.getStateStr());
			assertEquals(s, t.getState());
		}
		// An unrecognised label ends up with the label "未受理".
		t.setState("已受理");
		assertEquals("未受理", t.getStateStr());

		String[] times = { "剩余1天2小时3分钟", "剩余2小时3分钟", "超时45分钟" };
		// Expected text colours for the three deadline texts, one more than a day left, one hours
		// left and one overdue, paired by index with times and states.
		int[] colours = { 0xfea700fe, Color.YELLOW, Color.RED };
		int[] states = { 1, 6, 2 };
		List<TroubleTicket> rows = new ArrayList<>();
		for (int i = 0; i < times.length; i++) {
			TroubleTicket r = new TroubleTicket();
			r.setNextReplyTime(times[i]);
			r.setCountTime("480");
			r.setState(states[i]);
			rows.add(r);
		}
		// The adapter is built on its own here with a null parent, so no list activity is
		// involved.
		EQSheetListAdapter adp = new EQSheetListAdapter(RuntimeEnvironment.getApplication(), rows, R.layout.rwsheet_list_item);
		for (int i = 0; i < times.length; i++) {
			View row = adp.getView(i, null, null);
			TextView time = row.findViewById(R.id.statu_time);
			assertEquals(times[i], time.getText().toString());
			assertEquals(colours[i], time.getCurrentTextColor());
			assertEquals("480分钟", ((TextView) row.findViewById(R.id.count_time)).getText().toString());
		}
	}

	@Test
	public void theServerRefusesWhatItCannotDo() throws Exception {
		TroubleTicketContentViewAct detail = unreplied();
		shadowOf(detail).clickMenuItem(4);
		Dialog reply = ShadowDialog.getLatestDialog();
		Jobs.idle();
		((EditText) reply.findViewById(R.id.txt_result)).setText("已恢复");
		((Spinner) reply.findViewById(R.id.isAuto_sp)).setSelection(1);
		Jobs.idle();
		reply.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> alert("工单号:").length() > 0);
		// A reply without a reason is refused by the server, not by the form: the dialog stays
		// open and the ticket stays at state 2.
		assertEquals("工单号:SA2026121400087|操作失败!!\n请填写故障原因", alert("工单号:"));
		assertTrue(reply.isShowing());
		assertEquals(2, ticket(2).getInt("state"));

		shadowOf(detail).clickMenuItem(2);
		Dialog hang = ShadowDialog.getLatestDialog();
		Jobs.idle();
		// OK with no hang time chosen is refused, and nothing is stored under hangApply.
		hang.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> alert().endsWith("挂起时限须晚于当前时间"));
		assertNull(ticket(2).optJSONObject("hangApply"));

		JSONObject accounts = server.store.getJSONObject("troubleTicketAccounts");
		// Removing the account binding for the signed-in number makes the list show a binding
		// alert, yet the list still loads its page.
		accounts.remove("13900000001");
		try {
			TroubleTicketListAct list = Jobs.open(new Intent(detail, TroubleTicketListAct.class));
			Jobs.waitFor(() -> alert().startsWith("此号码"));
			assertEquals("此号码未绑定服保账号！|", alert());
			assertEquals("第 1 页/共 1 页/共1 行", info(loaded(list)));
		} finally {
			// Puts the binding back so later tests that sign in with this number keep their
			// account.
			accounts.put("13900000001", "fb_zhangming");
		}
	}
}
