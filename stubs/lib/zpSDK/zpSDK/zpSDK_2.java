// Stand-in for the zpSDK_2 Bluetooth label-printer SDK (zpSDK.zpSDK.zpSDK_2): acts as a connected
// printer with no fault. Drawn items go to a page buffer; each zp_page_print keeps the page's lines
// in printedPages(), which can be read back (and cleared).
package zpSDK.zpSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class zpSDK_2 {

	public enum BARCODE_TYPE {
		BARCODE_CODE128
	}

	/** Text of the last failure, empty when none. */
	public static String ErrorMessage = "";

	private static final List<List<String>> printed = Collections
			.synchronizedList(new ArrayList<List<String>>());
	private static List<String> page;
	private static boolean open;
	private static boolean error;

	private zpSDK_2() {
	}

	/** Printed pages, oldest first; each is the list of drawn items in drawing order. */
	public static List<List<String>> printedPages() {
		return printed;
	}

	/** Connects when a device with a valid address is given. */
	public static synchronized boolean zp_open(BluetoothAdapter adapter, BluetoothDevice device) {
		open = device != null && device.getAddress() != null
				&& device.getAddress().matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");
		error = false;
		ErrorMessage = open ? "" : "打印机连接失败";
		return open;
	}

	public static synchronized void zp_close() {
		open = false;
	}

	public static synchronized boolean zp_page_create(double widthMm, double heightMm) {
		if (widthMm <= 0 || heightMm <= 0) {
			return false;
		}
		page = new ArrayList<String>();
		page.add("PAGE " + widthMm + "x" + heightMm);
		return true;
	}

	public static synchronized void zp_page_clear() {
		if (page != null && page.size() > 1) {
			page.subList(1, page.size()).clear();
		}
	}

	public static synchronized void zp_draw_text_ex(double x, double y, String text, String font,
			double size, int rotate, boolean bold, boolean underline, boolean reverse) {
		draw("TEXT " + x + "," + y + " " + text);
	}

	public static synchronized void zp_draw_barcode(double x, double y, String data,
			BARCODE_TYPE type, double height, int unitWidth, int rotate) {
		draw("BARCODE " + type + " " + x + "," + y + " " + data);
	}

	public static synchronized void zp_page_print(boolean rotate) {
		if (!open || page == null) {
			error = true;
			ErrorMessage = open ? "没有打印页面" : "打印机未连接";
			return;
		}
		printed.add(new ArrayList<String>(page));
	}

	/** Moves the paper to the next label mark; nothing to do here. */
	public static synchronized void zp_goto_mark_label(int maxFeedMm) {
	}

	/** True when the last print failed; ErrorMessage then says why. */
	public static synchronized boolean zp_printer_check_error() {
		return error;
	}

	private static void draw(String item) {
		if (page != null) {
			page.add(item);
		}
	}
}
