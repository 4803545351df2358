// Stand-in for the YW/invtek printer SDK's com.invtek.YWPrint: sends pages to the open printer.
// Each printed page is kept as its lines in printedPages(), which can be read back (and cleared).
package com.invtek;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWPrint {
	private static final List<List<String>> printed = Collections
			.synchronizedList(new ArrayList<List<String>>());

	private YWPrint() {
	}

	/** Printed pages, oldest first; each starts with "PAGE wxh" then the drawn items in order. */
	public static List<List<String>> printedPages() {
		return printed;
	}

	/** Aligns the paper to the start of the next label; nothing to do here. */
	public static void repositionPrint() {
	}

	/** Prints the page; false when no printer is open. */
	public static boolean printPage(PrintPage page) {
		if (!Bluetooth.isOpen() || page == null) {
			return false;
		}
		printed.add(page.lines());
		return true;
	}
}
