/*
 * Robolectric tests of the reading screens: notices, help, the knowledge bases, package offers and
 * promotions, all served by the StandInServer. Helpers sign in, walk the main and sub grids by
 * position, and wait for a list's status line to start with "第 " before reading rows. Row text
 * comes from building each adapter view and collecting its TextViews through Jobs.texts; taps open
 * the next started activity so its content can be checked. Some tests add records to the server's
 * store or files under /sdcard/download before acting, and remove files they rely on.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorrelix.android.ui.CommonWebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tfms.stub.StandInServer;

/** Notices, help, the knowledge bases, package offers and promotions, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		// Restarts the server and clears signed-in state, so records added to the store by one
		// test do not reach the next.
		server = Jobs.server();
	}

	/** Signs in, opens a module and one of its functions, and waits for the list's first page. */
	private static <T extends Activity> T function(int module, int function) throws Exception {
		// Always the first account, whose first screen after sign-in is the main grid.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, module, module);
		// The module's sub grid, in which `function` picks the entry by position.
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, function, function);
		return loaded(Jobs.open(Jobs.nextStarted()));
	}

	private static <T extends Activity> T loaded(T list) {
		// "第 " with its space marks a loaded page in these lists' status lines.
		Jobs.waitFor(() -> status(list).startsWith("第 "));
		return list;
	}

	private static String status(Activity list) {
		TextView two = list.findViewById(R.id.txtInfotwo);
		// Some lists show their status in txtInfotwo; when that view is absent, txtInfo is read
		// instead.
		return ((TextView) (two != null ? two : list.findViewById(R.id.txtInfo))).getText().toString();
	}

	private static ListView rows(Activity list) {
		// Rows are read from whichever ListView the switcher currently shows.
		return (ListView) ((ViewSwitcher) list.findViewById(R.id.common_list_switcher)).getCurrentView();
	}

	private static String row(Activity list, int i) {
		ListView rows = rows(list);
		return Jobs.texts(rows.getAdapter().getView(i, null, rows));
	}

	/** Taps a row and opens the screen it starts. */
	private static <T extends Activity> T tap(Activity list, int i) throws Exception {
		// Clicked with a null view and the position as id.
		rows(list).performItemClick(null, i, i);
		return Jobs.open(Jobs.nextStarted());
	}

	private static void find(Activity list, int spinner, int choice, int button) {
		((Spinner) list.findViewById(spinner)).setSelection(choice);
		// Runs the spinner's selection listener before the search button is pressed.
		Jobs.idle();
		list.findViewById(button).performClick();
		// Callers that need one exact count afterwards can wait on the full status text, as the
		// long-line test does.
		Jobs.waitFor(() -> status(list).startsWith("第 "));
	}

	@Test
	public void readNotices() throws Exception {
		// Module 1, function 5 is the notice list; three notices fit on one page.
		NoticeListAct notices = function(1, 5);
		assertEquals("第 1 页/共 1 页 ,共 3个公告 ", status(notices));
		assertTrue(row(notices, 1).startsWith("光缆割接通知\n\n2026-12-12 14:30    传输中心\n"));
		assertTrue(row(notices, 1).endsWith("请做好解释工作,割接完成后...\n"));

		// Row 0 opens the first notice; its body is loaded into the web view as HTML data.
		NoticeContentViewAct notice = tap(notices, 0);
		assertEquals("春节期间值班安排", ((TextView) notice.findViewById(R.id.item_title)).getText().toString());
		assertTrue(((TextView) notice.findViewById(R.id.item_info)).getText().toString().contains("网络部"));
		CommonWebView web = notice.findViewById(R.id.item_webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>24小时值班</b>"));
	}

	@Test
	public void readHelpTopics() throws Exception {
		// Module 0, function 8 is the help list with three topics.
		HelpListAct topics = function(0, 8);
		assertEquals("第 1 页/共 1 页 ,共 3条帮助信息 ", status(topics));
		HelpWebViewAct page = tap(topics, 0);
		assertEquals(StandInServer.BASE + "help/ticket.html", shadowOf((CommonWebView) page.findViewById(R.id.item_webview)).getLastLoadedUrl());
		// The same URL is fetched over HTTP to check that the server serves the page the web view
		// was pointed at.
		String html = new String(new java.net.URL(StandInServer.BASE + "help/ticket.html").openStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("<h3>工单处理说明</h3>"));

		// Module 4, function 8 is a different help list whose status line ends with the working
		// state.
		HelpAlarmListAct lines = function(4, 8);
		assertTrue(((TextView) lines.findViewById(R.id.txtInfo)).getText().toString().endsWith("工作状态: 工作正常"));
		HelpContentViewAct text = tap(lines, 2);
		assertEquals("登录时检测到新版本会提示下载安装。", ((TextView) text.findViewById(R.id.item_content)).getText().toString());
		lines.findViewById(R.id.btn_alarm2).performClick();
		// The second alarm button starts a screen with alarmType 2.
		assertEquals("2", Jobs.nextStarted().getStringExtra("alarmType"));
	}

	@Test
	public void searchAKnowledgeBaseByTypeAndCodeAndPage() throws Exception {
		KnowledgeEquipmeListAct base = function(0, 7);
		assertEquals("第 1 页/共 1 页 ,共 3条知识信息 ", status(base));
		((EditText) base.findViewById(R.id.knowedit_code)).setText("S93");
		find(base, R.id.knowsprinner_type, 0, R.id.knowbtnfind);
		assertEquals("第 1 页/共 1 页 ,共 1条知识信息 ", status(base));
		assertEquals("交换机端口故障处理\n", row(base, 0));

		JSONArray network = server.store.getJSONObject("library").getJSONObject("knowledge").getJSONArray("network");
		// Ten type-1 items are added before the network base opens, making twelve: ten on page 1
		// and two on page 2, of which 优化案例9 is the second.
		for (int i = 0; i < 10; i++)
			network.put(new JSONObject().put("id", 900 + i).put("title", "优化案例" + i).put("protype", "").put("type", 1));
		KnowledgeNetworkListAct net = function(2, 7);
		find(net, R.id.knowsprinner_type, 1, R.id.knowbtnfind);
		assertEquals("第 1 页/共 2 页 ,共 12条知识信息 ", status(net));
		net.findViewById(R.id.common_list_btn_next).performClick();
		Jobs.waitFor(() -> status(net).startsWith("第 2 页"));
		assertEquals(2, rows(net).getAdapter().getCount());
		assertEquals("优化案例9\n", row(net, 1));
	}

	@Test
	public void theLongLineKnowledgeBaseSearchesByName() throws Exception {
		// Module 4, function 7 is the long-line knowledge base with two items.
		KnowledgebaseAlarmListAct lines = function(4, 7);
		assertEquals("第 1 页/共 1 页 ,共 2条知识信息 ", status(lines));
		((EditText) lines.findViewById(R.id.knowedit_code)).setText("巡检");
		find(lines, R.id.knowsprinner_type, 1, R.id.knowbtnfind); // FTTH: any type
		// Waits on the exact status, since the loose wait in find can already pass on the earlier
		// page's text.
		Jobs.waitFor(() -> status(lines).equals("第 1 页/共 1 页 ,共 1条知识信息 "));
		assertEquals("FTTH线路巡检要点\n", row(lines, 0));
	}

	@Test
	public void openKnowledgeItemsAsTextFileOrPage() throws Exception {
		KnowledgeEquipmeListAct base = function(0, 7);
		// Row 0 opens as text, row 1 as a web page and row 2 as a file.
		KnowbaseContentViewAct text = tap(base, 0);
		assertEquals("端口DOWN时先查光功率,再查对端设备配置。", ((TextView) text.findViewById(R.id.item_content)).getText().toString());

		KnowbaseWebViewAct page = tap(base, 1);
		assertEquals(StandInServer.BASE + "knowledge/olt-board.html", shadowOf((CommonWebView) page.findViewById(R.id.item_webview)).getLastLoadedUrl());

		File file = new File("/sdcard/download/ONU注册失败案例");
		// Deleting first makes the app offer 下载文件 rather than 文件已存在.
		file.delete();
		tap(base, 2);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("下载文件", shadowOf(ask).getTitle().toString());
		// Accepting downloads the file and opens a viewer typed as PDF on the saved path.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent viewer = Jobs.nextStarted();
		assertEquals("application/pdf", viewer.getType());
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(file.getPath(), viewer.getData().getPath());
		assertEquals("ONU注册失败多因LOID与工单不符,核对后重新下发。", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void webItemsOfEveryBaseOpenAsPagesAndFilesKeepTheirTypes() throws Exception {
		KnowledgebaseAlarmListAct lines = function(4, 7);
		KnowbaseWebViewAct page = tap(lines, 1);
		assertEquals(StandInServer.BASE + "knowledge/ftth-patrol.html", shadowOf((CommonWebView) page.findViewById(R.id.item_webview)).getLastLoadedUrl());

		// A file already downloaded is opened as it is, typed by its url.
		File doc = new File("/sdcard/download/大客户专线开通手册");
		// A one-byte file at the expected path makes the app find it already downloaded.
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), new byte[] { 1 });
		try {
			KnowledgeSupportListAct support = function(3, 8);
			tap(support, 0);
			AlertDialog open = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("文件已存在", shadowOf(open).getTitle().toString());
			open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The type comes from the item's URL, not from the file's contents.
			assertEquals("application/msword", Jobs.nextStarted().getType());
		} finally {
			// Removed even on failure so the file does not reach later tests.
			doc.delete();
		}
	}

	@Test
	public void packageOffersAndPromotions() throws Exception {
		// Opened straight from an intent rather than through the grids; loaded waits for the first
		// page.
		PackageActivitiesListAct offers = loaded(Jobs.open(new Intent(RuntimeEnvironment.getApplication(), PackageActivitiesListAct.class)));
		assertEquals(2, rows(offers).getAdapter().getCount());
		((EditText) offers.findViewById(R.id.pacageedit_type)).setText("包年");
		find(offers, R.id.pacagesprinner_type, 0, R.id.pacagebtnfind);
		assertEquals(1, rows(offers).getAdapter().getCount());
		PackageActivContentViewAct offer = tap(offers, 0);
		assertEquals("300M宽带包年960元,赠送路由器一台。", ((TextView) offer.findViewById(R.id.item_content)).getText().toString());

		PromotionActivitiesListAct promotions = loaded(Jobs.open(new Intent(RuntimeEnvironment.getApplication(), PromotionActivitiesListAct.class)));
		((EditText) promotions.findViewById(R.id.proactiveshow_time)).setText("2026-12-31");
		// The entered end time with spinner choice 1 leaves one promotion.
		find(promotions, R.id.proactivesprinner_type, 1, R.id.proactivebtnfind);
		assertEquals("第 1 页/共 1 页 ,共 1条促销信息 ", status(promotions));
		PromotActivContentViewAct promotion = tap(promotions, 0);
		// The item shows its start and end times joined by three dashes.
		assertEquals("2026-12-01---2026-12-31", ((TextView) promotion.findViewById(R.id.item_info)).getText().toString());
	}
}
