package ixvodor.com.cn;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bluetooth calls reached through reflection, for platforms where they are hidden.
 */
public class BluetoothHelper {

	/**
	 * Starts pairing with the device. Returns false when pairing could not be started; the bond
	 * itself completes later.
	 */
	public static boolean createBond(BluetoothDevice device) throws Exception {
		Method createBond = BluetoothDevice.class.getMethod("createBond");
		Boolean started = (Boolean) createBond.invoke(device);
		return started != null && started.booleanValue();
	}
}
