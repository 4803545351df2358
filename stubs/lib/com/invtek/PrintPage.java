// Stand-in for the YW/invtek printer SDK's com.invtek.PrintPage: a label page buffer that records
// what is drawn on it as text lines (read back through YWPrint.printedPages()).
package com.invtek;

import java.util.ArrayList;
import java.util.List;

public class PrintPage {
	private final int widthMm;
	private final int heightMm;
	private final List<String> items = new ArrayList<String>();

	private PrintPage(int widthMm, int heightMm) {
		this.widthMm = widthMm;
		this.heightMm = heightMm;
	}

	public static PrintPage createPage(int widthMm, int heightMm) {
		return new PrintPage(widthMm, heightMm);
	}

	public void clear() {
		items.clear();
	}

	public void print1D(int x, int y, String data, int height) {
		items.add("BARCODE " + x + "," + y + " " + data);
	}

	public void printFastText(int x, int y, String text, int size) {
		items.add("TEXT " + x + "," + y + " " + text);
	}

	List<String> lines() {
		List<String> out = new ArrayList<String>();
		out.add("PAGE " + widthMm + "x" + heightMm);
		out.addAll(items);
		return out;
	}
}
