/*
 * Robolectric tests for two tabs of the ticket tab host: the 10000号 work items (browse, claim,
 * release, reply, dispatch, flow) and the peer-level tickets (browse by stage, create, accept,
 * reply, audit, archive, withdraw, pick recipients from a department tree). tab signs in, walks
 * main grid 0, submenu 0 and TikcketOnlineTabAct, then starts the tab's content intent and waits
 * for its first page. Each action runs through the detail activity's dialog field. ok presses its
 * OK button as often as the flow confirms, and waitForAlert polls the shown dialogs because
 * uploads answer on another thread. workItem and levelTicket read the server store to check what
 * each action wrote. The last tests check which menu items each stage and permit set gives, the
 * tree's one-role-per-row rule, and what the server refuses.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.ui.CommonTreeView;
import com.lorrelix.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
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

/** 设备维护 › 工单处理: the 10000号 work items and the peer-level (平级任务) tickets, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NumLevelTicketsTest {
	/**
	 * StandInServer whose store holds the numWorkItems and levelTickets arrays that the actions
	 * change.
	 */
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
	}

	/** Signs in and opens a tab of 设备维护 › 工单处理, as the tab host starts it. */
	private static <T extends Activity> T tab(String label) throws Exception {
		// Signs in, then taps position 0 of the main grid and position 0 of the submenu to reach
		// the ticket tab host.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
		TikcketOnlineTabAct tabs = Jobs.open(Jobs.nextStarted());
		// The tab's activity is started from its TabSpec content intent, so the test gets the
		// activity itself rather than the tab host's embedded window.
		T screen = Jobs.open(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(label)).getContentAsIntent());
		// Waits for the first page before returning, so callers can read rows at once.
		waitForRows((BaseSwitchPageListActivity<?>) screen);
		return screen;
	}

	private static void waitForRows(BaseSwitchPageListActivity<?> list) {
		// The page text begins with "第 " once a page has been drawn.
		Jobs.waitFor(() -> list.txtInfo.getText().toString().startsWith("第 "));
	}

	private static String shown(Activity a) {
		return Jobs.texts(a.getWindow().getDecorView());
	}

	private static String shown(Dialog d) {
		return Jobs.texts(d.getWindow().getDecorView());
	}

	/** Taps the list's row whose text holds the words and opens the screen it starts. */
	private static <T extends Activity> T openRow(BaseSwitchPageListActivity<?> list, String words) throws Exception {
		// Clicks the first row whose texts contain the words. On failure the message includes
		// everything the list shows.
		ListView rows = list.getCurrentListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (Jobs.texts(rows.getAdapter().getView(i, null, rows)).contains(words)) {
				rows.performItemClick(null, i, i);
				return Jobs.open(Jobs.nextStarted());
			}
		}
		throw new AssertionError("no row " + words + " in\n" + shown(list));
	}

	private static void waitForDetail(BaseMapContentViewActivity detail) {
		// The detail table gains children only after the ticket has loaded.
		Jobs.waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.item_table)).getChildCount() > 0);
	}

	/** Waits for the alert telling the words; uploads answer on their own thread, so it may come first. */
	private static AlertDialog waitForAlert(String words) {
		// A one-element array lets the lambda store the dialog it found, since a captured local
		// must stay effectively final.
		AlertDialog[] found = new AlertDialog[1];
		Jobs.waitFor(() -> (found[0] = alert(words)) != null);
		return found[0];
	}

	private static AlertDialog alert(String words) {
		try {
			// The list is copied before searching and walked from the newest dialog back, so the
			// latest matching alert wins. If another thread adds a dialog during the copy, null is
			// returned and waitFor simply polls again.
			List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
			for (int i = shown.size() - 1; i >= 0; i--)
				if (shown.get(i) instanceof AlertDialog
						&& String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()).contains(words))
					return (AlertDialog) shown.get(i);
		} catch (ConcurrentModificationException e) {
			// An upload's thread is showing one just now: look again.
		}
		return null;
	}

	private JSONObject workItem(String id) throws Exception {
		// Work items sit at the top of the store, not under a section; returns null for an unknown
		// id.
		JSONArray items = server.store.getJSONArray("numWorkItems");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getString("workItemId").equals(id)) return items.getJSONObject(i);
		return null;
	}

	private JSONObject levelTicket(String mainSn) throws Exception {
		JSONArray all = server.store.getJSONArray("levelTickets");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("mainSn").equals(mainSn)) return all.getJSONObject(i);
		return null;
	}

	/** Presses the CommonDialog's OK as often as asked (the 10000号 actions confirm twice). */
	private static void ok(Dialog d, int times) {
		// Idles after each press so a second confirmation is ready before the next press.
		for (int i = 0; i < times; i++) {
			d.findViewById(R.id.btn_ok).performClick();
			Jobs.idle();
		}
	}

	/** Picks a day in the date dialog a date field opens. */
	private static void pickDate(EditText field) {
		// Clicking the field opens a date AlertDialog; its positive button accepts the date the
		// picker opened with.
		field.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		Jobs.idle();
	}

	// ---- 10000号 work items ----

	@Test
	public void browseWorkItemsClaimedOrNot() throws Exception {
		// The pool tab lists unclaimed items only: six items across two pages, with the claimed
		// 网速慢 absent and 无信号 on page 2.
		TroublenumTicketListAct list = tab("10000号工单");
		String pool = shown(list);
		assertTrue(pool.contains("服务请求类别:宽带业务>故障报修>无法上网"));
		assertTrue(pool.contains("环节剩余时间"));
		// Items still within their deadline show the remaining time; this one shows how long it is
		// overdue.
		assertTrue(pool.contains("环节超时时长")); // 固话 is past its deadline
		assertTrue(pool.contains("第 1 页/共 2 页/共6 行"));
		assertFalse(pool.contains("网速慢"));
		assertFalse(pool.contains("IPTV业务>故障报修>无信号"));

		list.findViewById(R.id.common_list_btn_next).performClick();
		waitForRows(list);
		assertTrue(shown(list).contains("第 2 页/共 2 页/共6 行"));
		assertTrue(shown(list).contains("IPTV业务>故障报修>无信号"));
		list.findViewById(R.id.common_list_btn_prev).performClick();
		Jobs.waitFor(() -> shown(list).contains("第 1 页/共 2 页"));

		// btn_replyTicket switches to the user's own claimed items, which show overall remaining
		// time instead.
		list.findViewById(R.id.btn_replyTicket).performClick();
		Jobs.waitFor(() -> shown(list).contains("共2 行"));
		String mine = shown(list);
		assertTrue(mine.contains("宽带业务>投诉>网速慢"));
		assertTrue(mine.contains("IPTV业务>故障报修>画面卡顿"));
		assertTrue(mine.contains("整体剩余时间"));
		assertFalse(mine.contains("无法上网"));
	}

	@Test
	public void readAWorkItemClaimItAndReleaseIt() throws Exception {
		TroublenumTicketListAct list = tab("10000号工单");
		TroubleTicketnumContentViewAct item = openRow(list, "无法上网");
		waitForDetail(item);
		String detail = shown(item);
		assertTrue(detail.contains("工单编号：WI-880121"));
		assertTrue(detail.contains("13970012345"));
		assertTrue(detail.contains("光猫LOS灯红灯闪烁"));

		// Menu item 1 claims the item. The dialog names the work item id, and two OK presses
		// confirm.
		shadowOf(item).clickMenuItem(1);
		assertTrue(shown(item.dialog).contains("认领工单编号为WI-880121的工单"));
		ok(item.dialog, 2);
		waitForAlert("操作成功");
		// Claiming writes state 1 and the signed-in account as handler.
		assertEquals(1, workItem("WI-880121").getInt("state"));
		assertEquals("13900000001", workItem("WI-880121").getString("handler"));

		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		// The claimed item now appears in the user's own list, and its detail shows the handler's
		// name.
		TroubleTicketnumContentViewAct claimed = openRow(list, "无法上网");
		waitForDetail(claimed);
		assertTrue(shown(claimed).contains("张明"));
		// Menu item 2 releases the item, writing state 2.
		shadowOf(claimed).clickMenuItem(2);
		ok(claimed.dialog, 2);
		waitForAlert("已释放");
		assertEquals(2, workItem("WI-880121").getInt("state"));
	}

	@Test
	public void replyToAWorkItemOrDispatchIt() throws Exception {
		TroublenumTicketListAct list = tab("10000号工单");
		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		TroubleTicketnumContentViewAct item = openRow(list, "网速慢");
		// Menu item 4 is the reply form.
		shadowOf(item).clickMenuItem(4);
		Dialog form = item.dialog;
		((EditText) form.findViewById(R.id.time_e_Info)).setText("2026-12-17 12:00");
		((EditText) form.findViewById(R.id.description_e_Info)).setText("已更换入户光纤,测速达标");
		// The uplink spinner position is stored as appraise "1" and the downlink position as
		// preDispatchIfSure "2".
		select((Spinner) form.findViewById(R.id.uplink_sp_Info), 1);
		select((Spinner) form.findViewById(R.id.downlink_sp_Info), 2);
		ok(form, 2);
		waitForAlert("已回复");
		JSONObject reply = workItem("WI-880098").getJSONObject("reply");
		// A replied item reaches state 3 and leaves the user's list.
		assertEquals(3, workItem("WI-880098").getInt("state"));
		assertEquals("已更换入户光纤,测速达标", reply.getString("comment"));
		assertEquals("1", reply.getString("appraise"));
		assertEquals("2", reply.getString("preDispatchIfSure"));

		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		assertFalse(shown(list).contains("网速慢"));
		TroubleTicketnumContentViewAct iptv = openRow(list, "画面卡顿");
		// Menu item 5 dispatches. After two OK presses a list of handlers loads, and picking entry
		// 1 stores that handler's id, u2002, on the item.
		shadowOf(iptv).clickMenuItem(5);
		Jobs.idle();
		((EditText) iptv.dialog.findViewById(R.id.time_e_Info)).setText("4小时");
		((EditText) iptv.dialog.findViewById(R.id.description_e_Info)).setText("需上门更换机顶盒");
		ok(iptv.dialog, 2);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog handlers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("刘芳(东湖装维班)", handlers.getListView().getAdapter().getItem(1).toString());
		shadowOf(handlers).clickOnItem(1);
		waitForAlert("已下派至刘芳(东湖装维班)");
		assertEquals("u2002", workItem("WI-880077").getString("handler"));
	}

	@Test
	public void viewAWorkItemsFlow() throws Exception {
		TroublenumTicketListAct list = tab("10000号工单");
		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		TroubleTicketnumContentViewAct item = openRow(list, "画面卡顿");
		// Menu item 3 starts the flow screen with the item's serial number under "serialno".
		shadowOf(item).clickMenuItem(3);
		Intent flow = Jobs.nextStarted();
		assertEquals("SR2026121300077", flow.getStringExtra("serialno"));
		TroublenumTicketDisposeViewAct steps = Jobs.open(flow);
		waitForDetail(steps);
		String shown = shown(steps);
		assertTrue(shown.contains("工单流程"));
		assertTrue(shown.contains("10000号受理"));
		assertTrue(shown.contains("用户报修IPTV卡顿"));
		assertTrue(shown.contains("认领"));
	}

	// ---- peer-level tickets ----

	@Test
	public void browsePeerTicketsByStage() throws Exception {
		TroubleTicketlevelListAct list = tab("平级任务工单");
		assertTrue(shown(list).contains("标题:青山湖机房空调故障协查"));
		assertTrue(shown(list).contains("工单号:<PJ20261214001>\n工单状态:待接受"));
		// Buttons and titles run in parallel: each stage button shows only its own ticket, never
		// the default list's one.
		int[] buttons = { R.id.btn_replyTicket, R.id.btn_auditTicket, R.id.btn_confirmTicket, R.id.btn_distribute };
		String[] titles = { "红谷滩基站传输中断处理", "东湖区光缆割接配合", "西湖区OLT板卡更换", "高新区机房巡检整改" };
		for (int i = 0; i < buttons.length; i++) {
			list.findViewById(buttons[i]).performClick();
			waitForRows(list);
			assertTrue(titles[i], shown(list).contains("标题:" + titles[i]));
			assertFalse(titles[i], shown(list).contains("青山湖机房空调故障协查"));
		}
		// The distribute list ends up with two tickets on one page.
		assertTrue(shown(list).contains("西湖区OLT板卡更换")); // 分发 lists what this user sent out
		assertTrue(shown(list).contains("第 1 页/共 1 页/共 2条数据"));
	}

	@Test
	public void createAPeerTicket() throws Exception {
		TroubleTicketlevelListAct list = tab("平级任务工单");
		shadowOf(list).clickMenuItem(1);
		// The creation form appears only after its choices load, so the wait is for one of its
		// fields.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ext_leveltitle) != null);
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.ext_leveltitle)).setText("象湖机房蓄电池更换");
		((EditText) form.findViewById(R.id.ext_levelcontent)).setText("象湖机房2组蓄电池容量不足,请动力专业更换。");
		// Degree position 2 is saved as degree "2", and specialty position 3 (动力环境) as speciality
		// "04".
		select((Spinner) form.findViewById(R.id.sp_levelcd), 2);
		select((Spinner) form.findViewById(R.id.sp_levelPro), 3);
		assertEquals("动力环境", ((Spinner) form.findViewById(R.id.sp_levelPro)).getSelectedItem());
		pickDate((EditText) form.findViewById(R.id.ext_levelReceivetm));
		pickDate((EditText) form.findViewById(R.id.ext_levelreplyTime));

		form.findViewById(R.id.btn_levelobject).performClick();
		Intent choose = Jobs.nextStarted();
		// The recipient button starts the department tree rooted at treecode "00010002".
		assertEquals("00010002", choose.getStringExtra("treecode"));
		TicketLevelDepartChooseAct tree = Jobs.open(choose);
		Jobs.waitFor(() -> rowFor(tree, "刘芳") != null);
		((CheckBox) rowFor(tree, "刘芳").findViewById(R.id.rad_send)).setChecked(true);
		// Accept asks for confirmation; the tree's result is then handed to the list by hand,
		// since the two activities are driven separately.
		tree.findViewById(R.id.btn_accept).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		shadowOf(list).callOnActivityResult(TroubleTicketlevelListAct.REQUEST_GALLERY_LEVEL,
				shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		list.onPrepareDialog(1, form); // Android prepares a managed dialog at each showing, Robolectric once
		assertTrue(form.isShowing());
		assertTrue(((TextView) form.findViewById(R.id.txt_levelobject_info)).getText().toString().contains("执行对象:\n  刘芳"));

		form.findViewById(R.id.item_bt_photo).performClick();
		// The camera intent is discarded and a 64x48 bitmap is returned as the capture result
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(list).callOnActivityResult(PhoneUtil.REQUEST_CAMERA_CAPTURE, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		ok(form, 1);
		// One OK creates the ticket: five stored tickets become six, and the new one is last, at
		// index 5.
		Jobs.waitFor(() -> server.store.optJSONArray("levelTickets").length() == 6);
		JSONObject made = server.store.getJSONArray("levelTickets").getJSONObject(5);
		assertEquals("象湖机房蓄电池更换", made.getString("title"));
		assertEquals("2", made.getString("degree"));
		assertEquals("04", made.getString("speciality"));
		assertEquals("待接受", made.getString("processFlag"));
		// The picked recipient is stored by id, and the photo makes attach positive.
		assertEquals("[\"u2002\"]", made.getJSONArray("handlers").toString());
		assertTrue(made.getInt("attach") > 0);
		assertTrue(made.getString("acceptTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The success alert's title carries the new ticket number, which starts with "PJ".
		assertTrue(shadowOf(waitForAlert("操作成功")).getTitle().toString().startsWith("新建工单:PJ"));

		list.findViewById(R.id.btn_distribute).performClick();
		waitForRows(list);
		assertTrue(shown(list).contains("象湖机房蓄电池更换"));
	}

	/** The tree row (item view) whose name is the one given, or null. */
	private static View rowFor(TicketLevelDepartChooseAct tree, String name) {
		CommonTreeView view = tree.findViewById(R.id.common_tree_view);
		return find(view.getTreeView(), name);
	}

	/**
	 * Depth-first search. A view matches only when the item_name label is its direct child,
	 * because findViewById also finds labels in descendants and would otherwise let every ancestor
	 * of a row match.
	 */
	private static View find(View v, String name) {
		TextView label = v.findViewById(R.id.item_name);
		if (label != null && label.getParent() == v && label.getText().toString().equals(name)) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), name);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void workPeerTicketsByTheirStage() throws Exception {
		TroubleTicketlevelListAct list = tab("平级任务工单");
		TroubleTicketlevelContentViewAct accept = openRow(list, "青山湖机房空调故障协查");
		waitForDetail(accept);
		assertTrue(shown(accept).contains("<待接单>\nPJ20261214001"));
		assertTrue(shown(accept).contains("青山湖机房2号空调高温告警"));
		// Menu item 1 accepts with a single OK, moving the stage to STAY_REVERT.
		shadowOf(accept).clickMenuItem(1);
		ok(accept.dialog, 1);
		waitForAlert("已认领");
		assertEquals("STAY_REVERT", levelTicket("PJ20261214001").getString("stage"));
		// The detail sets result code 3, which the list treats as a cue to reload (see the
		// callOnActivityResult at the end).
		assertEquals(3, shadowOf(accept).getResultCode());

		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		TroubleTicketlevelContentViewAct reply = openRow(list, "红谷滩基站传输中断处理");
		// Menu item 2 replies with text and a photo; the stored ticket waits for the sender's
		// confirmation and records replyAttach.
		shadowOf(reply).clickMenuItem(2);
		((EditText) reply.dialog.findViewById(R.id.txt_content)).setText("传输板卡复位后恢复,已观察30分钟");
		reply.dialog.findViewById(R.id.item_bt_photo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(reply).callOnActivityResult(PhoneUtil.REQUEST_CAMERA_CAPTURE, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		ok(reply.dialog, 1);
		waitForAlert("已回复,待发起人确认");
		JSONObject replied = levelTicket("PJ20261213007");
		assertEquals("待发起人确认", replied.getString("processFlag"));
		assertTrue(replied.getInt("replyAttach") > 0);
		// Its upload thread ends once the reply is handled.
		Jobs.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpUploader));

		list.findViewById(R.id.btn_auditTicket).performClick();
		waitForRows(list);
		TroubleTicketlevelContentViewAct audit = openRow(list, "东湖区光缆割接配合");
		shadowOf(audit).clickMenuItem(3);
		Dialog auditForm = audit.dialog;
		((EditText) auditForm.findViewById(R.id.ext_levelcontent)).setText("方案可行,同意割接");
		// OK without a deal time only toasts and keeps the form open.
		auditForm.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择处理时限!", ShadowToast.getTextOfLatestToast());
		pickDate((EditText) auditForm.findViewById(R.id.ext_leveldealTime));
		ok(auditForm, 1);
		waitForAlert("已下发");
		// Issued without picking recipients, the ticket goes to the default handler u2002 and
		// waits to be accepted.
		assertEquals("STAY_ACCEPT", levelTicket("PJ20261212003").getString("stage"));
		assertEquals("[\"u2002\"]", levelTicket("PJ20261212003").getJSONArray("handlers").toString());

		list.findViewById(R.id.btn_confirmTicket).performClick();
		waitForRows(list);
		TroubleTicketlevelContentViewAct archive = openRow(list, "西湖区OLT板卡更换");
		// Menu item 4 archives a ticket in the confirm stage; item 5 withdraws one the user sent
		// out.
		shadowOf(archive).clickMenuItem(4);
		((EditText) archive.dialog.findViewById(R.id.ext_levelcontent)).setText("业务已恢复,归档");
		ok(archive.dialog, 1);
		waitForAlert("已归档");
		assertEquals("ARCHIVED", levelTicket("PJ20261210005").getString("stage"));

		list.findViewById(R.id.btn_distribute).performClick();
		waitForRows(list);
		TroubleTicketlevelContentViewAct withdraw = openRow(list, "高新区机房巡检整改");
		shadowOf(withdraw).clickMenuItem(5);
		((EditText) withdraw.dialog.findViewById(R.id.info)).setText("整改已由施工队完成");
		ok(withdraw.dialog, 1);
		waitForAlert("已撤单");
		assertEquals("已撤单", levelTicket("PJ20261209002").getString("processFlag"));

		// Request code 1 with result 3 is what a detail screen returns; the list reloads, and the
		// withdrawn ticket is gone from the distribute list.
		shadowOf(list).callOnActivityResult(1, 3, null);
		waitForRows(list);
		assertFalse(shown(list).contains("高新区机房巡检整改"));
	}

	@Test
	public void pickRecipientsFromTheDepartmentTree() throws Exception {
		TroubleTicketlevelListAct list = tab("平级任务工单");
		list.findViewById(R.id.btn_auditTicket).performClick();
		waitForRows(list);
		TroubleTicketlevelContentViewAct audit = openRow(list, "东湖区光缆割接配合");
		shadowOf(audit).clickMenuItem(3);
		Dialog form = audit.dialog;
		form.findViewById(R.id.btn_levelobject).performClick();
		// Opening the tree hides the form until a result comes back.
		assertFalse(form.isShowing());
		TicketLevelDepartChooseAct tree = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> rowFor(tree, "赵丽") != null);
		String rows = shown(tree);
		// The tree shows only the signed-in user's branch, posts and people in order, and none of
		// the other branch.
		assertTrue(rows.contains("南昌分公司\n网络部主任\n赵丽\n装维班长\n张明\n陈刚\n传输维护岗\n刘芳"));
		assertFalse(rows.contains("赣州分公司"));
		((CheckBox) rowFor(tree, "赵丽").findViewById(R.id.rad_audit)).setChecked(true);
		((CheckBox) rowFor(tree, "装维班长").findViewById(R.id.rad_send)).setChecked(true);
		((CheckBox) rowFor(tree, "刘芳").findViewById(R.id.rad_copy)).setChecked(true);
		tree.findViewById(R.id.btn_accept).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names each chosen recipient under its role.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("审核对象:\n  赵丽"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		assertTrue(tree.isFinishing());
		Intent picked = shadowOf(tree).getResultIntent();
		// Result code 1. Each role's string holds comma-joined id and type pairs followed by the
		// display name, e.g. a post as "p0202,POST" and its unit as "00010002,UNIT".
		assertEquals(1, shadowOf(tree).getResultCode());
		assertEquals("13900000004,USER,p0201,POST,赵丽", picked.getStringExtra("auditinfo"));
		assertEquals("p0202,POST,00010002,UNIT,装维班长", picked.getStringExtra("sendinfo"));
		assertEquals("u2002,USER,p0203,POST,刘芳", picked.getStringExtra("copyinfo"));

		shadowOf(audit).callOnActivityResult(TroubleTicketlevelContentViewAct.REQUEST_GALLERY_LEVEL, 1, picked);
		audit.onPrepareDialog(1, form); // Android prepares a managed dialog at each showing, Robolectric once
		assertTrue(form.isShowing());
		assertTrue(((TextView) form.findViewById(R.id.txt_levelobject_info)).getText().toString()
				.contains("执行对象:\n  装维班长"));
		pickDate((EditText) form.findViewById(R.id.ext_leveldealTime));
		ok(form, 1);
		waitForAlert("已下发");
		// Sending to the post stores two handler accounts instead of the default single handler.
		assertEquals("[\"13900000001\",\"u2001\"]", levelTicket("PJ20261212003").getJSONArray("handlers").toString());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void menusFollowTheStateAndStage() throws Exception {
		SignInTest.signedIn("13900000001", "Lx83ba27");
		// Each entry gives subProcessFlag, eProcessFlag and the single menu title expected. A
		// ticket the user sent out can be withdrawn while it waits to be accepted, but offers
		// nothing once it reaches CONFIRM.
		String[][] stages = { { "STAY_ACCEPT", null, "认领工单" }, { "STAY_REVERT", null, "回复工单" },
				{ "AUDIT", null, "审核工单" }, { "CONFIRM", null, "归档工单" }, { "DISTRIBUTE", "STAY_ACCEPT", "撤单" },
				{ "DISTRIBUTE", "CONFIRM", "" } };
		for (String[] stage : stages) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), TroubleTicketlevelContentViewAct.class)
					.putExtra("mainSn", "PJ20261210005").putExtra("subProcessFlag", stage[0])
					.putExtra("eProcessFlag", stage[1]).putExtra("mode", "P").putExtra("taskId", "T1004");
			// menu joins all titles, so a stage with an extra or missing item fails here.
			assertEquals(stage[0] + "/" + stage[1], stage[2], menu(Jobs.open(i)));
		}

		TroublenumTicketListAct list = tab("10000号工单");
		// An unclaimed item offers claiming and the flow; a claimed one offers five actions.
		assertEquals("认领工单,查看流程", menu(openRow(list, "无法上网")));
		list.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(list);
		assertEquals("释放工单,查看流程,回复工单,下派工单,转派工单", menu(openRow(list, "网速慢")));
		// Under this narrower permit string, 下派工单 disappears from the menu.
		Jobs.app().setAttribute("permits", ",1000,1001,1104,");
		assertEquals("释放工单,查看流程,回复工单,转派工单", menu(openRow(list, "网速慢")));
	}

	private static String menu(Activity a) {
		Menu m = new RoboMenu(a);
		// onPrepareOptionsMenu runs after onCreateOptionsMenu because items can be hidden there,
		// as the permits case shows.
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < m.size(); i++)
			b.append(i > 0 ? "," : "").append(m.getItem(i).getTitle());
		return b.toString();
	}

	@Test
	public void eachTreeRowHoldsOneRoleAndUnitsNone() throws Exception {
		SignInTest.signedIn("13900000001", "Lx83ba27");
		TicketLevelDepartChooseAct tree = Jobs.open(new Intent(RuntimeEnvironment.getApplication(),
				TicketLevelDepartChooseAct.class).putExtra("treecode", "0001"));
		Jobs.waitFor(() -> rowFor(tree, "李华") != null);
		// Unit rows keep their audit box but INVISIBLE, so they take no role.
		assertEquals(View.INVISIBLE, rowFor(tree, "赣州分公司").findViewById(R.id.rad_audit).getVisibility());
		assertEquals(View.VISIBLE, rowFor(tree, "装维班长").findViewById(R.id.rad_audit).getVisibility());
		// Checking a second box on a row clears the first: audit then send leaves send, and send
		// then copy leaves copy. The counts read 0, 0 and 1.
		View row = rowFor(tree, "李华");
		((CheckBox) row.findViewById(R.id.rad_audit)).setChecked(true);
		((CheckBox) row.findViewById(R.id.rad_send)).setChecked(true);
		assertFalse(((CheckBox) row.findViewById(R.id.rad_audit)).isChecked());
		((CheckBox) row.findViewById(R.id.rad_copy)).setChecked(true);
		assertFalse(((CheckBox) row.findViewById(R.id.rad_send)).isChecked());
		assertEquals("审核对象 0个,执行对象 0个,抄送对象 1个", tree.txtInfo.getText().toString());
		// Collapsed units keep their rows but hide what is under them.
		assertEquals(View.GONE, ((View) rowFor(tree, "李华").getParent().getParent()).getVisibility());
	}

	@Test
	public void theStandInRefusesWhatTheFormsLeaveOut() throws Exception {
		TroubleTicketlevelListAct list = tab("平级任务工单");
		shadowOf(list).clickMenuItem(1);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ext_leveltitle) != null);
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.ext_leveltitle)).setText("未选时间的工单");
		((EditText) form.findViewById(R.id.ext_levelcontent)).setText("内容");
		// Without an accept time the server refuses, the alert title names the missing field, and
		// no ticket is added.
		ok(form, 1);
		assertEquals("新建工单:请选择受理时间", shadowOf(waitForAlert("操作失败")).getTitle().toString());
		assertEquals(5, server.store.getJSONArray("levelTickets").length());

		// A server error on 新建工单 is told as a network failure, and the screen goes on.
		Jobs.waitFor(() -> !form.isShowing());
		shadowOf(list).clickMenuItem(1);
		Jobs.waitFor(() -> form.isShowing());
		pickDate((EditText) form.findViewById(R.id.ext_levelReceivetm));
		pickDate((EditText) form.findViewById(R.id.ext_levelreplyTime));
		// Removing levelSpecialties makes the create request fail on the server. It is put back in
		// finally so later steps see an intact store.
		Object specialties = server.store.remove("levelSpecialties");
		try {
			ok(form, 1);
			waitForAlert("请检查网络");
		} finally {
			server.store.put("levelSpecialties", specialties);
		}
		assertEquals(5, server.store.getJSONArray("levelTickets").length());

		TroublenumTicketListAct nums = tab("10000号工单");
		TroubleTicketnumContentViewAct item = openRow(nums, "无法上网");
		// The item is claimed by another account after its detail opened, so the server refuses
		// the claim and keeps that handler.
		workItem("WI-880121").put("state", 1).put("handler", "13900000002");
		shadowOf(item).clickMenuItem(1);
		ok(item.dialog, 2);
		waitForAlert("工单已被认领");
		assertEquals("13900000002", workItem("WI-880121").getString("handler"));

		nums.findViewById(R.id.btn_replyTicket).performClick();
		waitForRows(nums);
		TroubleTicketnumContentViewAct mine = openRow(nums, "网速慢");
		shadowOf(mine).clickMenuItem(4);
		((EditText) mine.dialog.findViewById(R.id.description_e_Info)).setText("已处理");
		// A reply without a time only toasts and writes no reply object.
		ok(mine.dialog, 2);
		assertEquals("请输入时限!", ShadowToast.getTextOfLatestToast());
		assertNull(workItem("WI-880098").optJSONObject("reply"));
	}
}
