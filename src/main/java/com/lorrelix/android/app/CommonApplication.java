/*
 * Keeps an app-wide attribute map in a static HashMap and mirrors every write into the private
 * SharedPreferences file "ApplicationAttr", so values survive a process restart. JSONObject and
 * String[] values are saved under "json:" or "arr:" prefixed keys and rebuilt by
 * restoreAttributes. Any other value is saved with toString and comes back as a String, which the
 * typed getters parse.
 */
package com.lorrelix.android.app;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonApplication extends Application {

	private static CommonApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(getApplicationContext());
		instance = this;
	}

	public static CommonApplication getInstance() {
		return instance;
	}

	private static Map<String, Object> attr = new HashMap<String, Object>();

	private static String ATTR_PREFERENCE_NAME = "ApplicationAttr";

	public void clearAttributePreference() {
		getSharedPreferences(ATTR_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 恢复 attributes **/
	public void restoreAttributes() {
		// Restores only while memory is empty, so a restore never overwrites values set since
		// start-up.
		if (!attr.isEmpty()) return;

		Map<String, ?> map = getSharedPreferences(ATTR_PREFERENCE_NAME, Context.MODE_PRIVATE).getAll();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String info = map.get(key).toString();
			if (key.startsWith("json:")) {
				try {
					// Strips the five-character "json:" prefix so the in-memory key matches the
					// one passed to setAttribute; text that fails to parse is skipped.
					key = key.substring(5);
					JSONObject obj = new JSONObject(info);
					attr.put(key, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (key.startsWith("arr:")) {
				key = key.substring(4);
				// The saved form is comma-joined, e.g. "a,b" becomes {"a","b"}.
				String[] arr = info.split(",");
				attr.put(key, arr);
			} else {
				attr.put(key, info);
			}
		}
	}

	public Object getAttribute(String name) {
		return attr.get(name);
	}

	public void setAttribute(String key, Object value) {
		attr.put(key, value);
		String name = key;
		String saveinfo = "";
		if (value instanceof JSONObject) {
			key = "json:" + key;
			saveinfo = ((JSONObject) value).toString();
		} else if (value instanceof String[]) {
			key = "arr:" + key;
			String[] arr = (String[]) value;
			for (int i = 0; i < arr.length; i++) {
				saveinfo += arr[i];
				if (i < arr.length - 1) saveinfo += ",";
			}
		} else {
			saveinfo = value.toString();
		}
		// Removes all three key forms before writing, so a key that changes type, e.g. from String
		// to String[], leaves only one saved entry.
		getSharedPreferences(ATTR_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(name).remove("json:" + name).remove("arr:" + name).putString(key, saveinfo).commit();
	}

	public Object removeAttribute(String key) {
		getSharedPreferences(ATTR_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(key).remove("json:" + key).remove("arr:" + key).commit();
		return attr.remove(key);
	}

	public String getAttributeString(String key, String def) {
		Object obj = getAttribute(key);
		return obj != null ? obj.toString() : def;
	}

	public int getAttributeInt(String key, int def) {
		try {
			// A missing key yields "", which fails to parse, so a missing key and a non-numeric
			// value both return def.
			def = Integer.parseInt(getAttributeString(key, ""));
		} catch (Exception e) {
		}
		return def;
	}

	public long getAttributeLong(String key, long def) {
		try {
			def = Long.parseLong(getAttributeString(key, ""));
		} catch (Exception e) {
		}
		return def;
	}

	public double getAttributeDouble(String key, double def) {
		try {
			def = Double.parseDouble(getAttributeString(key, ""));
		} catch (Exception e) {
		}
		return def;
	}

}
