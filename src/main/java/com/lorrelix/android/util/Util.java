/*
 * Static helpers that read app resources, the package version and device identifiers, and show
 * toasts, all through one Context stored by init. init must run before any other method that uses
 * that stored context; this excludes setDebugMode, isDebugMode, getDeviceInfo and the three
 * conversion methods that take their own Context. Debug toasts depend on a flag set with
 * setDebugMode, which is off by default.
 */
package com.lorrelix.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

public class Util{

	/**
	 * Used by every method that has no Context parameter; it keeps whatever init last received.
	 */
	private static Context context;
	private static boolean debugMode;

	public static void init(Context c) {
		context = c;
	}
	
	/**
	 * The phone number and IMEI both go through the stored context, so this also needs init first.
	 */
	public static void showBaseInfo() {
		Log.i("UTIL", "TEL:" + getPhoneNumber());
		Log.i("UTIL", "IMEI:" + getIMEI());

		Log.i("UTIL", android.os.Build.MODEL);
		Log.i("UTIL", android.os.Build.VERSION.SDK);
		Log.i("UTIL", android.os.Build.VERSION.RELEASE);
		Log.i("UTIL", android.os.Build.DISPLAY);
		Log.i("UTIL", android.os.Build.MANUFACTURER);
	}
	
	public static void setDebugMode(boolean debug){
		debugMode = debug;
	}
	
	public static boolean isDebugMode(){
		return debugMode;
	}
	
	/**
	 * With debug mode off, the message is neither logged nor shown.
	 */
	public static void showDebugToast(String msg){
		if(isDebugMode()){
			Log.d("DEBUG_TOAST",msg);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showToastShort(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToastLong(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getVersionName() {
		// Stays empty if the package lookup fails.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0); 
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public static int getVersionCode() {
		// -1 signals that the package lookup failed.
		int versionCode = -1;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0); 
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static String getPhoneNumber() {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = phoneMgr.getLine1Number();
		// Missing values come back as empty strings rather than null, here and in getIMEI and
		// getIMSI.
		if (phoneNumber == null) {
			phoneNumber = "";
		}

		return phoneNumber;
	}

	public static String getIMEI() {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = phoneMgr.getDeviceId();
		if (imei == null) {
			imei = "";
		}

		return imei;
	}

	public static String getIMSI() {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = phoneMgr.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}

		return imsi;
	}

	public static String getDeviceInfo() {

		return "MODEL:" + Build.MODEL + ",SDK:" + Build.VERSION.SDK + ",OS:" + Build.VERSION.RELEASE;
	}

	public static Resources getResouces() {
		return context.getResources();
	}

	public static Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	public static Drawable getDrawable(String name) {
		// Resolves the name to an id under the drawable type in this app's package first; an
		// unknown name resolves to id 0.
		return context.getResources().getDrawable(
				getResouces().getIdentifier(name, "drawable", context.getPackageName()));
	}

	public static int getResourceId(String type, String name) {
		return getResouces().getIdentifier(name, type, context.getPackageName());
	}

	public static Bitmap getBitmap(int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static Bitmap getBitmap(String name) {
		return BitmapFactory.decodeResource(context.getResources(), getResourceId("drawable", name));
	}

	public static String getString(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * format result with Formatter and arguments if necessary
	 * @param id
	 * @param args
	 * @return
	 */
	public static String getFormatString(int id,Object ... args){
		// args fill the format specifiers of the string resource, as String.format does.
		return context.getResources().getString(id,args);
	}
	
	public static int getColor(int id) {
		return context.getResources().getColor(id);
	}

	public static int getInt(int id, int def) {
		try {
			// Reads the number from a string resource. A missing resource and unparsable text both
			// return def; for example, "12a" gives def. getLong and getDouble behave the same way.
			return Integer.parseInt(getString(id));
		} catch (Exception e) {
			return def;
		}
	}

	public static long getLong(int id, long def) {
		try {
			return Long.parseLong(getString(id));
		} catch (Exception e) {
			return def;
		}
	}

	public static double getDouble(int id, double def) {
		try {
			return Double.parseDouble(getString(id));
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * dip转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Multiplies by the display density and truncates. At density 2.0, 10.5dp gives 21px; at
		// density 1.5, 3dp gives 4 (4.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * px转换为dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		// Divides by the density and truncates toward zero: 25px at density 2.0 gives 12.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * 将数值按dip换算为px
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int px2px(Context context, int px) {
		// The integer is treated as a dp value, so this converts exactly like dip2px: 10 at
		// density 3.0 gives 30.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				px, context.getResources().getDisplayMetrics());
	}
}
