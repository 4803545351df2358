/*
 * Base screen for the app: a title passed in the launching intent replaces the screen title, and
 * server URLs are chosen by debug mode. Every HTTP request is built here, with the stored user and
 * session id attached. When a connection reports a new session id, it is saved back to the
 * application, so the next request built here carries it. Menu and list options are added by
 * permission: without the permit an item is left out, or added but disabled.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrelix.android.app.CommonBaseActivity;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.tool.PermissionControl;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen launched with a "grid_item_title" extra shows that text as its title; without
		// it the title is left as set.
		String griditemtitle = getIntent().getStringExtra("grid_item_title");
		if (griditemtitle != null) {
			setTitle(griditemtitle);
		}
	}

	/**
	 * Uses the debug server URL when Util reports debug mode, otherwise the release URL; both are
	 * string resources.
	 */
	public String getBaseUrl() {
		return !Util.isDebugMode() ? Util.getString(R.string.baseUrl) : Util
				.getString(R.string.debugUrl);
	}

	/**
	 * The URL is the base URL plus uri, so uri must start where the base leaves off. The user and
	 * session id are read from the application each time, so they reflect the latest stored
	 * values.
	 */
	public HttpConnect buildConnect(String uri, HttpResponseHandler handler) {
		String url = getBaseUrl() + uri;
		String user = getCommonApplication().getAttributeString("user", "");
		String sessionid = getCommonApplication().getAttributeString(
				"sessionid", "");
		HttpConnect conn = new HttpConnect(url, handler);
		conn.addParams("user", user);
		conn.setSessionid(sessionid);
		conn.setSessionIdUpdateListener(new HttpConnect.SessionIdUpdateListener() {

			@Override
			public void sessionIdUpdated(final String sessionid) {
				// Storing the new id in the application makes later buildConnect and buildUploader
				// calls send it.
				getCommonApplication().setAttribute("sessionid", sessionid);
				// Called on the connection's thread: the toast needs the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Util.showDebugToast("sessionid:" + sessionid);
					}
				});
			}
		});
		return conn;
	}

	/**
	 * Built like buildConnect but without a session-id listener, so a session id returned to this
	 * uploader is not stored here.
	 */
	public HttpUploader buildUploader(String uri, HttpResponseHandler handler) {
		String url = getBaseUrl() + uri;
		String user = getCommonApplication().getAttributeString("user", "");
		String sessionid = getCommonApplication().getAttributeString(
				"sessionid", "");
		HttpUploader conn = new HttpUploader(url, handler);
		conn.addParams("user", user);
		conn.setSessionid(sessionid);
		return conn;
	}

	/**
	 * The object travels as the "dataobj" extra, the key that the content-view base classes read
	 * back.
	 */
	public void showContentView(Class nextAct, Serializable dataObject) {
		Intent intent = new Intent();
		intent.setClass(this, nextAct);
		intent.putExtra("dataobj", dataObject);
		startActivity(intent);
	}

	public boolean checkPermit(String permit) {
		return PermissionControl.checkPermit(this, permit);
	}

	public MenuItem buildOptionMenu(Menu menu, int groupId, int itemId,
			int order, String title, int icon, String permit) {
		// Returns null when the permit is denied, so callers must check for null before using the
		// item.
		if (checkPermit(permit)) {
			return menu.add(groupId, itemId, order, title).setIcon(icon);
		}
		return null;
	}

	// 生成选项列表，仅加入有权限的项
	public List<Map<String, Object>> buildOptionArray(
			List<Map<String, Object>> list, int key, String name, int icon,
			String permit) {
		// The list passed in is changed in place and also returned. Without the permit it comes
		// back unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		if (checkPermit(permit)) {
			map.put("KEY", key);
			map.put("NAME", name);
			map.put("ICON", icon);
			list.add(map);
		}
		return list;
	}

	// 生成选项菜单，无权限时禁用
	public MenuItem buildOptionMenu(Menu menu, int groupId, int itemId,
			int order, String title, String permit) {
		// Unlike the icon overload, the item is always added and never null; it is only disabled
		// when the permit is missing.
		MenuItem item = menu.add(groupId, itemId, order, title);
		item.setEnabled(checkPermit(permit));
		return item;
	}
}
