// Stand-in for the YW/invtek printer SDK's com.invtek.Bluetooth: the SPP link to the printer.
// OpenPrinter succeeds for any well-formed Bluetooth address.
package com.invtek;

public class Bluetooth {
	private static volatile boolean open;

	private Bluetooth() {
	}

	public static boolean OpenPrinter(String btAddress) {
		open = btAddress != null && btAddress.matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");
		return open;
	}

	public static void close() {
		open = false;
	}

	static boolean isOpen() {
		return open;
	}
}
