/*
 * Covers enterprise support: the 客户响应 and 跨域协同 sheet lists, a sheet's content and processing
 * records, the handling dialog with its department tree, the time-limit labels of the list rows,
 * and the online chat answers. enterprise() signs in and opens a function of the module. sheets()
 * and sheet() open a tab's list and then a sheet. handling() waits for the CommonDialog a menu
 * action raises, chooseLeaf() ticks departments in the nested tree, and submit() sends the dialog
 * and returns the message of the alert titled with the sheet's LOG_ID. storedSheet() then reads
 * what the server stored for that sheet.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorrelix.android.tfms.actzqzc.CusponseTickeDisposeViewAct;
import com.lorrelix.android.tfms.actzqzc.CusponseTicketContentAct;
import com.lorrelix.android.tfms.actzqzc.ICTChatAct;
import com.lorrelix.android.tfms.actzqzc.ICTChatListAct;
import com.lorrelix.android.tfms.actzqzc.TikcketZqzcTabAct;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.CusponseSheetListAdapter;
import com.lorrelix.android.tfms.ui.TreeViewAdapter;
import com.lorrelix.android.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** Enterprise support: the 客户响应 / 跨域协同 sheets and the online answers to customers. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSupportTest {
	/**
	 * The server from Jobs.server(); the chat test appends to its store directly.
	 */
	StandInServer server;
	/**
	 * The enterpriseSupport section of the store, holding sheets and chats.
	 */
	JSONObject stored;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
		stored = server.store.getJSONObject("enterpriseSupport");
	}

	/** Signs in and opens a function of the enterprise-support module. */
	private static <T extends Activity> T enterprise(int function) throws Exception {
		// Position 3 of the main grid opens the enterprise module, and the function number picks
		// its grid item.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 3, 3);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, function, function);
		return Jobs.open(Jobs.nextStarted());
	}

	/** A tab of 工单处理 (客户响应 or 跨域协同), once its first page has arrived. */
	private static ListView sheets(String tab) throws Exception {
		TikcketZqzcTabAct host = enterprise(0);
		// Tabs are found by their label as tag. Opening the spec's intent gives the list the tab
		// host would start.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(tab));
		Activity list = Jobs.open(spec.getContentAsIntent());
		TextView info = list.findViewById(R.id.txtInfo);
		// The page line starts with "第 " only after the first page arrived, so the switcher's
		// current list then holds its rows.
		Jobs.waitFor(() -> info.getText().toString().startsWith("第 "));
		return (ListView) ((ViewSwitcher) list.findViewById(R.id.common_list_switcher)).getCurrentView();
	}

	private static String row(ListView rows, int i) {
		return Jobs.texts(rows.getAdapter().getView(i, null, rows));
	}

	/** Opens the sheet with the title from its list, once its details have arrived. */
	private static CusponseTicketContentAct sheet(String tab, String title) throws Exception {
		ListView rows = sheets(tab);
		int i = 0;
		// Stops at the first row whose rendered text contains the title, counting from row 0.
		while (!row(rows, i).contains(title))
			i++;
		rows.performItemClick(null, i, i);
		CusponseTicketContentAct sheet = Jobs.open(Jobs.nextStarted());
		// The content screen fills item_table from a reply, so a non-empty table means the details
		// are in.
		Jobs.waitFor(() -> ((TableLayout) sheet.findViewById(R.id.item_table)).getChildCount() > 0);
		return sheet;
	}

	/** Picks a handling action of the sheet's menu and waits for its dialog, the department tree in it. */
	private static Dialog handling(CusponseTicketContentAct sheet, int action) {
		// The dialog shown before the action is remembered so that a CommonDialog from an earlier
		// round cannot satisfy the wait.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(sheet).clickMenuItem(action);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the k-th department of the third level, under child c of department d. */
	private static void chooseLeaf(ExpandableListView tree, int d, int c, int k) {
		// Each child row of the outer tree is itself an ExpandableListView of the third level. It
		// is built here from the adapter, expanded at its only group, and clicked at flat position
		// 1 + k, because position 0 is the group's own row.
		ExpandableListView nested = (ExpandableListView) tree.getExpandableListAdapter().getChildView(d, c, false, null, tree);
		nested.expandGroup(0);
		nested.performItemClick(null, 1 + k, k);
	}

	/** Fills the dialog, presses OK and returns the message of the result alert. */
	private static String submit(Dialog dialog, int op, String content, String logId) {
		// The type spinner selects the operation: here 0 replies and 1 forwards. Draining the
		// looper lets the selection take effect before the content is set and OK is pressed.
		Spinner type = dialog.findViewById(R.id.type_sp_Info);
		type.setSelection(op);
		Jobs.idle();
		((EditText) dialog.findViewById(R.id.content)).setText(content);
		dialog.findViewById(R.id.btn_ok).performClick();
		AlertDialog[] result = new AlertDialog[1];
		// Scans every shown dialog for an AlertDialog still showing whose title is "号码: " plus the
		// LOG_ID. The last match found is kept in the one-element array, since the lambda cannot
		// assign a local.
		Jobs.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && ("号码: " + logId).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
					result[0] = (AlertDialog) d;
			return result[0] != null;
		});
		// Dismissed, so the next submit waits for its own alert.
		result[0].dismiss();
		return shadowOf(result[0]).getMessage().toString();
	}

	/**
	 * Linear scan of the stored sheets by LOG_ID. It returns null when no sheet matches.
	 */
	private JSONObject storedSheet(String logId) throws Exception {
		JSONArray sheets = stored.getJSONArray("sheets");
		for (int i = 0; i < sheets.length(); i++)
			if (sheets.getJSONObject(i).getString("LOG_ID").equals(logId)) return sheets.getJSONObject(i);
		return null;
	}

	@Test
	public void browseBothKindsOfSheetsAndReadOne() throws Exception {
		ListView coordination = sheets("跨域协同");
		// Two coordination sheets are listed. Row 1's limit has passed, so its second state line
		// reads 已超时.
		assertEquals(2, coordination.getAdapter().getCount());
		String overdue = row(coordination, 1);
		assertTrue(overdue, overdue.startsWith("九江石化园区专线割接配合\n派发时间:2026-12-15 16:10\n已超时\n"));

		ListView response = sheets("客户响应");
		assertEquals(3, response.getAdapter().getCount());
		assertTrue(row(response, 1).startsWith("江西银行营业网点宽带提速需求\n派发时间:2026-12-15 10:05\n剩余时间\n"));
		// Tapping a response row starts the content screen with the sheet's logId and status
		// extras, checked before the screen is opened.
		response.performItemClick(null, 0, 0);
		Intent open = Jobs.nextStarted();
		assertEquals("KH20261214001", open.getStringExtra("logId"));
		assertEquals("2", open.getStringExtra("status"));
		CusponseTicketContentAct sheet = Jobs.open(open);
		Jobs.waitFor(() -> ((TableLayout) sheet.findViewById(R.id.item_table)).getChildCount() > 0);
		assertEquals("工单编号:JXKHXY-20261214-0031", ((TextView) sheet.findViewById(R.id.item_info)).getText().toString());
		String shown = Jobs.texts(sheet.findViewById(R.id.item_table));
		assertTrue(shown, shown.contains("客户名称\n江西省政务服务中心\n"));
		assertTrue(shown.contains("政务云专线自12月14日08:50起中断"));
	}

	@Test
	public void aSheetsProcessingRecords() throws Exception {
		CusponseTicketContentAct sheet = sheet("客户响应", "省政务云专线中断客户投诉响应");
		// The menu built on a RoboMenu names the records item (Menu.FIRST + 1) and the handling
		// item (4) before the records item is clicked.
		Menu menu = new org.robolectric.fakes.RoboMenu(sheet);
		sheet.onCreateOptionsMenu(menu);
		assertEquals("客户响应工单处理记录", menu.findItem(Menu.FIRST + 1).getTitle().toString());
		assertEquals("客户响应工单处理", menu.findItem(4).getTitle().toString());
		shadowOf(sheet).clickMenuItem(Menu.FIRST + 1);
		CusponseTickeDisposeViewAct records = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> ((TableLayout) records.findViewById(R.id.item_table)).getChildCount() > 0);
		String shown = Jobs.texts(records.findViewById(R.id.item_table));
		assertTrue(shown, shown.contains("操作\n派单\n处理人\n省客户服务中心\n目标部门\n南昌分公司政企客户部\n"));
		assertTrue(shown.contains("客户来电投诉专线中断,请尽快响应。"));
		assertEquals("工单编号:JXKHXY-20261214-0031", ((TextView) records.findViewById(R.id.item_info)).getText().toString());
	}

	@Test
	public void forwardACustomerResponseSheetToChosenDepartments() throws Exception {
		CusponseTicketContentAct sheet = sheet("客户响应", "江西银行营业网点宽带提速需求");
		// Action 4 opens the handling dialog of a response sheet. Two leaves, the second of child
		// 0 and the first of child 1 under department 0, become the forward targets.
		Dialog dialog = handling(sheet, 4);
		ExpandableListView tree = dialog.findViewById(R.id.expandlist);
		chooseLeaf(tree, 0, 0, 1);
		chooseLeaf(tree, 0, 1, 0);
		((EditText) dialog.findViewById(R.id.zpcontent)).setText("请金融组核实网点资源,方案组出实施计划");
		// Operation 1 forwards. The reply names both chosen departments, and the stored sheet
		// turns 已转派 with the forward note as its record at index 1.
		String result = submit(dialog, 1, "转派金融行业组及方案支撑组处理", "KH20261215002");
		assertEquals("操作成功!!\n工单已转派至金融行业组、方案支撑组", result);
		assertEquals("已转派", storedSheet("KH20261215002").getString("STATE"));
		JSONArray records = storedSheet("KH20261215002").getJSONArray("RECORDS");
		assertTrue(records.getJSONObject(1).getString("CONTENT").contains("请金融组核实网点资源"));
		// The forwarded sheet leaves the response list, so 3 sheets drop to 2.
		assertEquals(2, sheets("客户响应").getAdapter().getCount());
	}

	@Test
	public void replyToACoordinationSheetStageByStage() throws Exception {
		CusponseTicketContentAct sheet = sheet("跨域协同", "赣州至南昌跨域MSTP电路开通协同");
		Dialog dialog = handling(sheet, 3);
		// Operation 0 replies to the current stage: a reply at stage 1 stores CURR_STEP 2 and
		// leaves the sheet 待处理.
		assertEquals("操作成功!!\n第1个阶段任务已回复", submit(dialog, 0, "南昌端光缆已接入,待联调", "XT20261213001"));
		assertEquals("2", storedSheet("XT20261213001").getString("CURR_STEP"));
		assertEquals("待处理", storedSheet("XT20261213001").getString("STATE"));

		sheet = sheet("跨域协同", "赣州至南昌跨域MSTP电路开通协同");
		// The reply at the next stage, on a freshly opened sheet, closes the sheet as 已回单.
		assertEquals("操作成功!!\n工单已回单", submit(handling(sheet, 3), 0, "端到端联调完成", "XT20261213001"));
		assertEquals("已回单", storedSheet("XT20261213001").getString("STATE"));
	}

	@Test
	public void theTreeHangsEachDepartmentsOwnAndSendsOnlyTheChosen() throws Exception {
		CusponseTicketContentAct sheet = sheet("跨域协同", "九江石化园区专线割接配合");
		Dialog dialog = handling(sheet, 3);
		// Exactly one CommonDialog is shown, and no progress dialog is left showing once the tree
		// has loaded.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonDialog).count());
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count());
		ExpandableListView tree = dialog.findViewById(R.id.expandlist);
		ExpandableListAdapter departments = tree.getExpandableListAdapter();
		// The tree has three top-level departments. Department 1 hangs a single child whose
		// TreeNode keeps its parent name and its own two leaves, while department 0's first child
		// keeps different leaves.
		assertEquals(3, departments.getGroupCount());
		assertEquals("南昌分公司网络运维部", departments.getGroup(1));
		assertEquals(1, departments.getChildrenCount(1));
		TreeViewAdapter.TreeNode transport = (TreeViewAdapter.TreeNode) departments.getChild(1, 0);
		assertEquals("传输维护中心", transport.parent);
		assertEquals("[传输一班, 传输二班]", transport.childs.toString());
		assertEquals("[政务行业组, 金融行业组]", ((TreeViewAdapter.TreeNode) departments.getChild(0, 0)).childs.toString());

		// Nothing chosen: the forward is refused.
		assertEquals("操作失败!!\n请选择转派部门", submit(dialog, 1, "请配合调整路由", "XT20261215002"));

		// A fresh dialog is needed, since submit dismissed the previous result alert and the
		// refused forward left nothing chosen.
		dialog = handling(sheet, 3);
		tree = dialog.findViewById(R.id.expandlist);
		chooseLeaf(tree, 1, 0, 0);
		// Tapping the same leaf twice toggles it off again, so only 传输一班 stays chosen.
		chooseLeaf(tree, 0, 0, 0);
		chooseLeaf(tree, 0, 0, 0);
		assertEquals("已选择: 传输一班", ShadowToast.getTextOfLatestToast());
		tree.expandGroup(2);
		// A leaf directly under a top-level department is clicked at its flat position in the
		// outer tree, which adds it to the chosen list.
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		assertEquals("已选择: 传输一班、ICT业务支撑中心", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.timelimit)).setText("2027-01-20 18:00");
		((EditText) dialog.findViewById(R.id.stagecontent)).setText("12月20日凌晨割接");
		// The forward carries the stage time limit, which the server stores as TIME_LIMIT
		// unchanged.
		assertEquals("操作成功!!\n工单已转派至传输一班、ICT业务支撑中心", submit(dialog, 1, "请配合调整路由", "XT20261215002"));
		assertEquals("2027-01-20 18:00", storedSheet("XT20261215002").getString("TIME_LIMIT"));
	}

	@Test
	public void theTimeLimitText() throws Exception {
		long now = System.currentTimeMillis(), hour = 3600000;
		// Each limit sits half an hour past a whole hour, so the minute-precision formatting
		// cannot shift the hour shown. For example, 30.5 hours overdue shows 1天6小时, since 30 = 24
		// + 6.
		long half = hour / 2;
		long[] limits = { now + 3 * hour + half, now + 75 * hour + half, now - 5 * hour - half, now - 30 * hour - half,
				now - 80 * hour - half };
		List<Map<String, String>> sheets = new ArrayList<>();
		for (long limit : limits) {
			Map<String, String> s = new HashMap<>();
			s.put("SHEET_TITLE", "测试工单");
			s.put("SEND_DATE", "2026-12-16 08:00");
			// The limit is written in the same yyyy-MM-dd HH:mm form the list rows carry.
			s.put("TIME_LIMIT", DateUtil.formatDateTime(new Date(limit), "yyyy-MM-dd HH:mm"));
			sheets.add(s);
		}
		// The adapter is built directly on these rows, so only its label, color and time text are
		// tested, with no server involved.
		CusponseSheetListAdapter adapter = new CusponseSheetListAdapter(RuntimeEnvironment.getApplication(), sheets,
				R.layout.rwnumsheet_list_item);
		// 3.5 hours left shows yellow and 75.5 hours left black, while every passed limit shows
		// red as 已超时.
		String[] labels = { "剩余时间", "剩余时间", "已超时", "已超时", "已超时" };
		int[] colors = { Color.YELLOW, Color.BLACK, Color.RED, Color.RED, Color.RED };
		String[] times = { "0天3小时", "3天3小时", "0天5小时", "1天6小时", "3天8小时" };
		for (int i = 0; i < limits.length; i++) {
			View row = adapter.getView(i, null, new LinearLayout(RuntimeEnvironment.getApplication()));
			TextView label = row.findViewById(R.id.statu_name);
			assertEquals(labels[i], label.getText().toString());
			assertEquals(colors[i], label.getCurrentTextColor());
			String time = ((TextView) row.findViewById(R.id.statu_time)).getText().toString();
			assertTrue(time, time.startsWith(times[i]));
		}
	}

	@Test
	public void answerCustomersQuestionsAsTheyCome() throws Exception {
		// Function 6 of the module lists the chats still waiting for an answer, two at the start.
		ICTChatListAct chats = enterprise(6);
		TextView info = chats.findViewById(R.id.txtInfo);
		Jobs.waitFor(() -> info.getText().length() > 0);
		assertEquals("共 2 个未答复会话", info.getText().toString());
		ListView list = chats.findViewById(R.id.common_list_main);
		assertEquals("陈先生 (13979112345)\n(天翼云会议)\n你好,我们公司想开通天翼云会议,50方的套餐怎么收费?\n2026-12-16 09:12:05\n", row(list, 0));
		list.performItemClick(null, 0, 0);
		// The chat screen is built through its own controller so it can be paused in the finally
		// block.
		ActivityController<ICTChatAct> controller = Robolectric.buildActivity(ICTChatAct.class, Jobs.nextStarted()).setup();
		try {
			ICTChatAct chat = controller.get();
			LinearLayout bubbles = chat.findViewById(R.id.chat_view);
			// The first bubble is the customer's opening question; the screen's title is the
			// product of the chat.
			Jobs.waitFor(() -> bubbles.getChildCount() == 1);
			assertEquals("天翼云会议", ((TextView) chat.findViewById(R.id.item_title)).getText().toString());

			// The customer asks on the platform; the held poll brings it.
			JSONArray log = stored.getJSONArray("chats").getJSONObject(0).getJSONArray("LOG");
			// The new question is appended to the stored chat log while its chat object is held as
			// a lock. The screen then shows it as a second bubble without any action from the
			// test.
			synchronized (stored.getJSONArray("chats").getJSONObject(0)) {
				log.put(new JSONObject().put("CONTENT", "能开增值税专用发票吗?").put("TIME",
						DateUtil.formatDateTime(new Date())).put("TYPE", 1));
			}
			Jobs.waitFor(() -> bubbles.getChildCount() == 2);
			assertEquals("能开增值税专用发票吗?\n", Jobs.texts(bubbles.getChildAt(1)));

			((EditText) chat.findViewById(R.id.txt_comment)).setText("50方年付4800元,可以开专票。");
			// Sending adds the answer as a third bubble and appends it to the same log with TYPE 2
			// and the signed-in user.
			chat.findViewById(R.id.btn_send).performClick();
			Jobs.waitFor(() -> bubbles.getChildCount() == 3);
			assertEquals("50方年付4800元,可以开专票。\n", Jobs.texts(bubbles.getChildAt(2)));
			JSONObject answer = log.getJSONObject(2);
			assertEquals(2, answer.getInt("TYPE"));
			assertEquals("13900000001", answer.getString("USER"));
		} finally {
			// Pausing runs whether the checks passed or failed, so the chat screen does not stay
			// active behind the list.
			controller.pause();
		}
		// After the refresh only the other chat is unanswered, so the count drops to 1 and it
		// moves to row 0.
		chats.findViewById(R.id.btn_refresh).performClick();
		Jobs.waitFor(() -> info.getText().toString().equals("共 1 个未答复会话"));
		assertTrue(row(list, 0).startsWith("黄女士"));
	}
}
