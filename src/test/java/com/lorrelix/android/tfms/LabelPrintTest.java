/*
 * Robolectric tests that drive label printing end to end: each test signs in against the
 * StandInServer, walks the menus to a print screen, and checks both what reaches a printer and
 * what the server logs. Setup pairs two fake Bluetooth printers, one whose pages are collected in
 * YWPrint.printedPages and one whose socket output is piped into `paper` to be read back as GBK
 * text. The helpers chain together: printing and tab open screens, batch and tap pick rows,
 * confirm chooses a printer, and printYW or printed read the output. Print logs are read from the
 * server's store by index, so each test counts them before printing and then waits only for
 * entries after that count.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.invtek.YWPrint;
import com.lorrelix.android.tfms.bean.FtthPrintBean;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** Label printing: open orders in batches, a resource record's label, hand-made labels, both printers. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {
	/**
	 * Bluetooth addresses of the two paired printers; printYW also finds the YW printer's row by
	 * searching the device list's row text for this address.
	 */
	static final String YW = "00:11:22:33:44:55", IXVODOR = "00:11:22:33:44:66";
	/**
	 * Set by Jobs.server in start; its store holds the labelPrint records that since and logged
	 * read.
	 */
	StandInServer server;
	/** What reaches the IXVODOR printer through its Bluetooth socket. */
	PipedInputStream paper;

	@Before
	public void start() throws Exception {
		// Must come first: Jobs.server clears the previous test's signed-in state and restarts the
		// server, so the store's log starts from that restart.
		server = Jobs.server();
		// Adds the Bluetooth connect grant on top of the phone-state grant Jobs.server already
		// gives.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.BLUETOOTH_CONNECT);
		// The printed-page list is static and outlives a test, so it is emptied here; printYW
		// waits for an exact page count, which only works counting from zero.
		YWPrint.printedPages().clear();
		// Two paired printers: a YW (invtek) one and an IXVODOR one, and the socket the latter opens.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Shadow.extract returns Robolectric's shadow of the adapter, through which it is switched
		// on and given its paired devices.
		ShadowBluetoothAdapter bt = Shadow.extract(adapter);
		bt.setEnabled(true);
		// A LinkedHashSet keeps insertion order, so the bonded set lists the YW printer before the
		// IXVODOR one.
		Set<BluetoothDevice> paired = new LinkedHashSet<>();
		paired.add(device(YW, "YW-Q2 标签机"));
		BluetoothDevice ixvodor = device(IXVODOR, "IXVODOR_V2");
		paired.add(ixvodor);
		bt.setBondedDevices(paired);
		// This socket belongs to the IXVODOR device; its output stream is replaced below by a pipe
		// into `paper`, so bytes written to that stream can be read back by printed.
		BluetoothSocket socket = ixvodor.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		// The pipe buffers 65536 bytes (1 << 16); a writer blocks once that is full until printed
		// reads, so one print's output must fit.
		paper = new PipedInputStream(1 << 16);
		((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(new PipedOutputStream(paper));
	}

	static BluetoothDevice device(String address, String name) {
		// Builds a Robolectric device for the address and sets the name that the app's device
		// lists show.
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		((ShadowBluetoothDevice) Shadow.extract(d)).setName(name);
		return d;
	}

	/** Signs in and opens 装维功能 › 标签打印. */
	static PrintTabAct printing(String account, String password) throws Exception {
		// For an account with several modules the first screen is MainGridAct, and grid item 1
		// opens the module's menu; otherwise the first screen already is that menu.
		Activity first = SignInTest.signedIn(account, password);
		if (first instanceof MainGridAct) ((GridView) first.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
		// A user of the one module gets its menu straight away.
		Activity menu = first instanceof MainGridAct ? Jobs.open(Jobs.nextStarted()) : first;
		GridView items = menu.findViewById(R.id.main_grid);
		// The item is found by its text rather than its position, and every row whose text
		// contains 标签打印 is clicked.
		for (int i = 0; i < items.getCount(); i++)
			if (Jobs.texts(items.getAdapter().getView(i, null, items)).contains("标签打印")) items.performItemClick(null, i, i);
		// The activity started by that click is the tab host for the print functions.
		return Jobs.open(Jobs.nextStarted());
	}

	static <T extends Activity> T tab(TabActivity host, String label) throws Exception {
		// Tabs are looked up by tag, which equals the label here; the tab's content intent is then
		// opened as a separate activity rather than through the TabHost.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host.getTabHost())).getSpecByTag(label));
		return Jobs.open(spec.getContentAsIntent());
	}

	static FtthPrintAct orders(String account, String password) throws Exception {
		FtthPrintAct list = tab(printing(account, password), "工单打印");
		// The status line starts with 第 only once the first page has come back from the server, so
		// reading rows before this would see an empty list.
		Jobs.waitFor(() -> list.txtInfo.getText().toString().startsWith("第"));
		return list;
	}

	/** Batch mode on, and the footer's buttons. */
	static View batch(BaseSwitchPageListActivity<?> list) {
		// Options menu item 4 turns batch mode on; after that, the list's last adapter row is the
		// footer holding the batch buttons.
		shadowOf(list).clickMenuItem(4);
		ListView view = list.getCurrentListView();
		return view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
	}

	static void tap(BaseSwitchPageListActivity<?> list, int row) {
		ListView view = list.getCurrentListView();
		// performItemClick is given the row's view, position and id; in batch mode a tap toggles
		// the pick, so tapping a row twice unpicks it.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, view.getItemIdAtPosition(row));
	}

	/** The confirm dialog's text; OK, then the printer chosen in 选择打印类型. */
	static String confirm(int printer) {
		// The latest dialog is the confirm dialog; the text of its order_id view is returned, for
		// example ending in 批量打印(共2张) when two rows are picked.
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.order_id)).getText().toString();
		d.findViewById(R.id.btn_ok).performClick();
		// Runs the OK click's queued work so the printer-choice alert exists before it is fetched.
		Jobs.idle();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择打印类型", String.valueOf(shadowOf(choose).getTitle()));
		// Item 0 leads to PrintActivitynew, the YW screen, and item 1 to AnTestActivitynew, the
		// IXVODOR screen, as the tests check.
		shadowOf(choose).clickOnItem(printer);
		Jobs.idle();
		return text;
	}

	@SuppressWarnings("unchecked")
	static List<FtthPrintBean> labels(Intent i) {
		// The labels travel as a serializable list under the InfoList extra, hence the unchecked
		// cast.
		return (List<FtthPrintBean>) i.getSerializableExtra("InfoList");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the paired printer on the YW screen and prints; returns the pages once all are out. */
	static List<List<String>> printYW(PrintActivitynew screen, int labels) {
		ListView devices = screen.findViewById(R.id.listView1);
		// Every device row whose text contains the YW address is clicked; button1 then starts
		// printing.
		for (int i = 0; i < devices.getCount(); i++)
			if (Jobs.texts(devices.getAdapter().getView(i, null, devices)).contains(YW))
				devices.performItemClick(devices.getAdapter().getView(i, null, devices), i, i);
		screen.findViewById(R.id.button1).performClick();
		// Pages arrive from another thread; the wait needs the count to equal `labels` exactly, so
		// too many or too few pages both end in a timeout failure.
		Jobs.waitFor(() -> YWPrint.printedPages().size() == labels);
		return YWPrint.printedPages();
	}

	/** The IXVODOR printer's input so far, as its GBK text. */
	String printed() throws Exception {
		// available() counts only bytes already written, and they are all read here, so each call
		// returns just the output since the previous call.
		byte[] b = new byte[paper.available()];
		paper.read(b);
		return new String(b, Charset.forName("GBK"));
	}

	/** The prints logged after the first `from`, as serviceno|type|printype. */
	List<String> since(int from) {
		List<String> out = new ArrayList<>();
		try {
			// The log is labelPrint.records in the server's store; synchronizing on the array
			// keeps a request thread from appending while it is being read.
			JSONArray all = server.store.getJSONObject("labelPrint").getJSONArray("records");
			synchronized (all) {
				for (int i = from; i < all.length(); i++) {
					JSONObject r = all.getJSONObject(i);
					// Each record becomes serviceno|type|printype, for example
					// ad07913386001|002|YWP.
					out.add(r.getString("serviceno") + "|" + r.getString("type") + "|" + r.getString("printype"));
				}
			}
		} catch (Exception e) {
			// A missing key or other JSON error turns into a test failure rather than an empty
			// list.
			throw new AssertionError(e);
		}
		return out;
	}

	/** Waits until these prints are logged after the first `from`, in any order (each request has its own thread). */
	void logged(int from, String... prints) {
		List<String> want = Arrays.asList(prints);
		try {
			// containsAll ignores order and extra entries, since concurrent requests can log in
			// any order.
			Jobs.waitFor(() -> since(from).containsAll(want));
		} catch (AssertionError e) {
			// On timeout, want and the actual entries are compared as text so the failure shows
			// both; if they happen to match as text, the original timeout is rethrown.
			assertEquals(want.toString(), since(from).toString());
			throw e;
		}
	}

	@Test
	public void batchPrintsThePickedOpenOrdersOnTheYwPrinter() throws Exception {
		FtthPrintAct list = orders("13900000001", "Lx83ba27");
		// Twelve open orders at ten per page give two pages.
		assertEquals("第 1 页/共 2 页/共12条数据", list.txtInfo.getText().toString());
		ListView view = list.getCurrentListView();
		String first = Jobs.texts(view.getAdapter().getView(0, null, view));
		assertTrue(first, first.contains("南昌市红谷滩新区丰和中大道1188号3栋2单元501  主光路编号：GL-HGT-0101-03"));
		assertTrue(first, first.contains("业务号码：ad07913386001(端子编码：OBD-HGT-0012/05)"));

		View footer = batch(list);
		// Rows 0 and 2 are picked, so two labels are expected.
		tap(list, 0);
		tap(list, 2);
		footer.findViewById(R.id.btn_ok).performClick();
		// Printer 0 is the YW choice, so the next screen is PrintActivitynew.
		assertTrue(confirm(0).endsWith("批量打印(共2张)"));
		Intent print = Jobs.nextStarted();
		assertEquals(PrintActivitynew.class.getName(), print.getComponent().getClassName());
		// Open-order labels carry type 002.
		assertEquals("002", print.getStringExtra("type"));
		assertEquals(2, labels(print).size());

		// The log's size before printing; logged only looks at entries after it.
		int before = since(0).size();
		List<List<String>> pages = printYW(Jobs.open(print), 2);
		// A YW page is a 72x20 page command, the service number as barcode, then text lines at
		// rows 0, 3 and 6: number with box code, address with contact name, light route code.
		assertEquals("[PAGE 72x20, BARCODE 26,12 ad07913386001, TEXT 26,0 业务号:ad07913386001(OBD-HGT-0012/05), "
				+ "TEXT 26,3 南昌市红谷滩新区丰和中大道1188号3栋2单元501  陈志刚, TEXT 26,6 光路编号:GL-HGT-0101-03]",
				pages.get(0).toString());
		assertTrue(pages.get(1).toString().contains("业务号:ad07916652018(OBD-BYG-0105/07)"));
		// YW prints are logged with printype YWP.
		logged(before, "ad07913386001|002|YWP", "ad07916652018|002|YWP");

		// The open orders' own print screen hands on only the picked row too.
		OpenPrintAct open = Jobs.open(new Intent(Jobs.app(), OpenPrintAct.class));
		Jobs.waitFor(() -> open.txtInfo.getText().toString().startsWith("第"));
		footer = batch(open);
		tap(open, 1);
		footer.findViewById(R.id.btn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(1, labels(Jobs.nextStarted()).size());
	}

	@Test
	public void looksUpAResourceRecordAndPrintsItsLabelOnTheIxvodorPrinter() throws Exception {
		// The 历史打印 tab is the resource lookup screen.
		DeviceInfoViewPrintAct lookup = tab(printing("13900000001", "Lx83ba27"), "历史打印");
		((EditText) lookup.findViewById(R.id.edit_text)).setText("ad07913386001");
		lookup.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> Jobs.texts(lookup.findViewById(R.id.item_table)).contains("标签信息"));

		// Menu item 2 sends the looked-up record to the IXVODOR screen with type 003.
		shadowOf(lookup).clickMenuItem(2);
		Intent print = Jobs.nextStarted();
		assertEquals(AnTestActivitynew.class.getName(), print.getComponent().getClassName());
		assertEquals("003", print.getStringExtra("type"));
		int before = since(0).size();
		AnTestActivitynew screen = Jobs.open(print);
		screen.findViewById(R.id.btnCreate).performClick();
		// The output is CR-terminated printer commands: it opens with N, has T lines for text and
		// a B line for the barcode, and ends with W1.
		String out = printed();
		assertTrue(out, out.startsWith("N\r"));
		assertTrue(out, out.contains("T332,50,1,A,22,22,N,\"业务号码：ad07913386001(OBD-HGT-0012/05)\"\r"));
		assertTrue(out, out.contains("T284,20,1,A,22,22,N,\"188号3栋2单元501\"\r"));
		assertTrue(out, out.contains("T264,20,1,A,22,22,N,\"陈志刚\"\r"));
		assertTrue(out, out.contains("T240,0,1,A,22,22,N,\"光路编码:GL-HGT-0101-03\"\r"));
		assertTrue(out, out.contains("B150,280,3,1,2,2,51,B,\"ad07913386001\"\r"));
		assertTrue(out, out.endsWith("W1\r"));
		// IXVODOR prints are logged with printype IXVODOR_V.
		logged(before, "ad07913386001|003|IXVODOR_V");
	}

	@Test
	public void editsTheInstallationTicketsLabelAndPrintsIt() throws Exception {
		// The ticket's menu item 23 opens CustomPrintAct with the ticket's service number already
		// filled in.
		OpenSheetViewAct ticket = WorkOrdersTest.openSheet("KT1215002");
		shadowOf(ticket).clickMenuItem(23);
		CustomPrintAct form = Jobs.open(Jobs.nextStarted());
		String serviceno = text(form, R.id.businessedit_code);
		assertTrue(serviceno.length() > 0);
		((EditText) form.findViewById(R.id.addressedit_code)).setText("赣州市章贡区红旗大道22号");
		((EditText) form.findViewById(R.id.lightedit_code)).setText("GL-ZGQ-0003-09");

		// On the form, menu item 1 goes to the YW screen and item 2 to the IXVODOR screen; both
		// pass type 004.
		shadowOf(form).clickMenuItem(1);
		Intent print = Jobs.nextStarted();
		assertEquals("004", print.getStringExtra("type"));
		FtthPrintBean label = labels(print).get(0);
		assertEquals("赣州市章贡区红旗大道22号", label.getAddress());
		int before = since(0).size();
		List<String> page = printYW(Jobs.open(print), 1).get(0);
		assertTrue(page.toString(), page.get(3).startsWith("TEXT 26,3 赣州市章贡区红旗大道22号  "));
		assertEquals("TEXT 26,6 光路编号:GL-ZGQ-0003-09", page.get(4));
		// A hand-made label is logged with its whole text.
		logged(before, page.get(2).substring("TEXT 26,0 ".length()) + "  地址：赣州市章贡区红旗大道22号  姓名："
				+ label.getContact() + "  光路编号:GL-ZGQ-0003-09|004|YWP");
	}

	@Test
	public void typesALabelInByHand() throws Exception {
		CustomPrintAct form = tab(printing("13900000001", "Lx83ba27"), "自定义打印");
		// A freshly opened form has no service number.
		assertEquals("", text(form, R.id.businessedit_code));
		shadowOf(form).clickMenuItem(2);
		// Printing without a service number only shows this toast; no activity is started.
		assertEquals("请输入业务号码!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		((EditText) form.findViewById(R.id.businessedit_code)).setText("07913399100");
		((EditText) form.findViewById(R.id.nameedit_code)).setText("罗美玲");
		shadowOf(form).clickMenuItem(2);
		Intent print = Jobs.nextStarted();
		assertEquals(AnTestActivitynew.class.getName(), print.getComponent().getClassName());
		assertEquals("004", print.getStringExtra("type"));
		int before = since(0).size();
		Jobs.<AnTestActivitynew>open(print).findViewById(R.id.btnCreate).performClick();
		// With no box code given, the number is followed by empty brackets.
		assertTrue(printed().contains("\"业务号码：07913399100()\""));
		logged(before, "业务号码:07913399100  地址：  姓名：罗美玲  光路编码：|004|IXVODOR_V");
	}

	@Test
	public void selectAllPrintsTwoLabelsToAnIxvodorSheetAndCloseKeepsTheApp() throws Exception {
		// The second account's list holds two orders, so select all picks both.
		FtthPrintAct list = orders("13900000002", "Qw72nd48");
		batch(list).findViewById(R.id.btn_select_all).performClick();
		// Printer 1 is the IXVODOR choice.
		assertTrue(confirm(1).endsWith("批量打印(共2张)"));
		Intent print = Jobs.nextStarted();
		assertEquals(AnTestActivitynew.class.getName(), print.getComponent().getClassName());
		int before = since(0).size();
		AnTestActivitynew screen = Jobs.open(print);
		screen.findViewById(R.id.btnCreate).performClick();
		String out = printed();
		// Both orders on one sheet: the second copy turned round, one print command.
		assertTrue(out, out.contains("T332,50,1,A,22,22,N,\"业务号码：ad07978203311(OBD-ZGQ-0021/08)\"\r"));
		assertTrue(out, out.contains("T10,543,3,A,22,22,N,\"业务号码：ad07978203407(GFX-ZGQ-0009/02)\"\r"));
		assertTrue(out, out.contains("B220,350,1,1,2,2,51,B,\"ad07978203407\"\r"));
		// split with -1 keeps the trailing empty piece, so pieces minus one is the number of W1
		// commands; for example "aW1\r" splits into two pieces, giving one.
		assertEquals(1, out.split("W1\r", -1).length - 1);
		logged(before, "ad07978203311|002|IXVODOR_V", "ad07978203407|002|IXVODOR_V");

		// 关闭 closes the print screen only: Bluetooth stays on.
		screen.findViewById(R.id.btnClose).performClick();
		// Close finishes the screen while the adapter stays enabled, so the app's Bluetooth is not
		// switched off.
		assertTrue(screen.isFinishing());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void theLabelIsTakenFromTheRecordsNamedRows() throws Exception {
		DeviceInfoViewPrintAct lookup = tab(printing("13900000001", "Lx83ba27"), "历史打印");
		lookup.findViewById(R.id.btn_search).performClick();
		// A search with an empty number only shows this toast.
		assertEquals("请输入号码！", ShadowToast.getTextOfLatestToast());

		// Each case: service number, expected box code, address tail and contact name on the form.
		String[][] cases = {
				// An empty Z end gives the A end, cut at its GF box.
				{ "ad07913386002", "GFX-HGT-0031/12", "188号5栋1单元302", "刘芳" },
				// The Z end, cut at its OBD.
				{ "ad07913386001", "OBD-HGT-0012/05", "188号3栋2单元501", "陈志刚" },
				// No Z rows at all: the A end, not the previous search's Z end.
				{ "ad07916652018", "OBD-BYG-0105/07", "大道268号12栋704", "黄建国" } };
		for (String[] c : cases) {
			((EditText) lookup.findViewById(R.id.edit_text)).setText(c[0]);
			lookup.findViewById(R.id.btn_search).performClick();
			// The wait needs this case's number in the table, so the form is not built from the
			// previous search.
			Jobs.waitFor(() -> Jobs.texts(lookup.findViewById(R.id.item_table)).contains(c[0]));
			// Menu item 3 copies the record into a CustomPrintAct form.
			shadowOf(lookup).clickMenuItem(3);
			CustomPrintAct form = Jobs.open(Jobs.nextStarted());
			assertEquals(c[0], text(form, R.id.businessedit_code));
			assertEquals(c[1], text(form, R.id.odbedit_code));
			assertEquals(c[2], text(form, R.id.addressedit_code));
			assertEquals(c[3], text(form, R.id.nameedit_code));
		}

		// The 固话 type finds the line by its phone number; an unknown number finds nothing.
		((Spinner) lookup.findViewById(R.id.ftthsprinner_type)).setSelection(1);
		Jobs.idle();
		((EditText) lookup.findViewById(R.id.edit_text)).setText("07913386001");
		lookup.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> Jobs.texts(lookup.findViewById(R.id.item_table)).contains("陈志刚"));
		((EditText) lookup.findViewById(R.id.edit_text)).setText("07910000000");
		lookup.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> text(lookup, R.id.item_info).startsWith("未查到相关信息"));
	}

	@Test
	public void batchModeRulesAndWhoSeesWhichTab() throws Exception {
		FtthPrintAct list = orders("13900000001", "Lx83ba27");
		View footer = batch(list);
		footer.findViewById(R.id.btn_modify).performClick();
		// Modify with nothing picked is refused with this alert.
		assertEquals("请选择一张工单！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		tap(list, 1);
		tap(list, 3);
		footer.findViewById(R.id.btn_modify).performClick();
		// With two rows picked, modify is refused again.
		assertEquals("您只能修改 单张工单！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Only the row still picked goes on.
		tap(list, 3);
		// Only row 1 is still picked, so modify opens its form after the confirm dialog's OK.
		footer.findViewById(R.id.btn_modify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		CustomPrintAct form = Jobs.open(Jobs.nextStarted());
		assertEquals("ad07913386002", text(form, R.id.businessedit_code));
		assertEquals("GFX-HGT-0031/12", text(form, R.id.odbedit_code));

		// 取消 leaves batch mode; the next page has the other two orders.
		footer.findViewById(R.id.btn_cancel).performClick();
		// After cancel the list shows the full first page of ten orders with no footer row.
		assertEquals(10, list.getCurrentListView().getAdapter().getCount());
		// Page 2 of twelve orders holds the remaining two.
		list.queryData(2);
		Jobs.waitFor(() -> list.txtInfo.getText().toString().startsWith("第 2 页"));
		assertEquals("第 2 页/共 2 页/共12条数据", list.txtInfo.getText().toString());

		// Without permit 2317 there is no lookup tab.
		PrintTabAct tabs = printing("13900000002", "Qw72nd48");
		// The second account's tab host has no 历史打印 tab but still has 自定义打印.
		assertNull(((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getSpecByTag("历史打印"));
		assertTrue(((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getSpecByTag("自定义打印") != null);
	}

	@Test
	public void missingFieldsPrintEmptyAndAFailedOpenPrintsNothing() throws Exception {
		ArrayList<FtthPrintBean> list = new ArrayList<>();
		// The bean has only a service number and address; contact, box code and light route stay
		// unset.
		FtthPrintBean bare = new FtthPrintBean();
		bare.setServiceno("ad07913386001");
		bare.setAddress("丰和中大道1188号");
		list.add(bare);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivitynew.class)
				.putExtra("InfoList", list).putExtra("type", "003");
		int before = since(0).size();
		List<String> page = printYW(Jobs.open(intent), 1).get(0);
		logged(before, "ad07913386001|003|YWP");
		// Unset fields print as empty: empty brackets after the number, nothing after the
		// address's two spaces, nothing after 光路编号:.
		assertEquals("TEXT 26,0 业务号:ad07913386001()", page.get(2));
		assertEquals("TEXT 26,3 丰和中大道1188号  ", page.get(3));
		assertEquals("TEXT 26,6 光路编号:", page.get(4));

		// Nothing picked: the printer does not open, nothing is printed or logged.
		before = since(0).size();
		// A second screen on the same intent, with no device row clicked before printing.
		PrintActivitynew screen = Jobs.open(intent);
		screen.findViewById(R.id.button1).performClick();
		// The pause and idle give any print thread time to run; the page count stays at the one
		// page from the first print.
		Thread.sleep(200);
		Jobs.idle();
		assertEquals(1, YWPrint.printedPages().size());
		assertTrue(!since(before).contains("ad07913386001|003|YWP"));
		// button2 closes the screen, again leaving Bluetooth enabled.
		screen.findViewById(R.id.button2).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}
}
