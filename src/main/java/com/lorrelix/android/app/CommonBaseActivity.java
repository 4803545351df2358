/*
 * Base activity that, on each creation, initialises Util, reloads the shared application
 * attributes and applies an optional "_title" intent extra as the title. A static exiting flag
 * lets one activity close the whole stack. It also wraps common alert, confirm and progress
 * dialogs.
 */
package com.lorrelix.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorrelix.android.util.Util;

public class CommonBaseActivity extends Activity {
	protected static String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.init(this);
		// Restoring here brings attributes back into memory when the process was killed and this
		// activity is recreated first.
		getCommonApplication().restoreAttributes();
		// TAG is static, so it holds the simple class name of whichever subclass was created last.
		TAG = getClass().getSimpleName();
		String title = getIntent().getStringExtra("_title");
		if (title != null) setTitle(title);
	}

	public static boolean exiting = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Once exitApplication has set the flag, each activity below it finishes as it comes back
		// to the front, unwinding the stack.
		if (exiting) finish();
	}

	/** 关闭全部 activity **/
	public void exitApplication() {
		exiting = true;
		finish();
	}

	/** 获取 CommonApplication **/
	public CommonApplication getCommonApplication() {
		return (CommonApplication) getApplication();
	}

	public void showAlertDialog(int icon, CharSequence title, CharSequence msg) {
		showAlertDialog(icon, title, msg, null);
	}

	public void showAlertDialog(CharSequence title, CharSequence msg) {
		showAlertDialog(-1, title, msg, null);
	}

	public void showAlertDialog(int icon, CharSequence title, CharSequence msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", listener);
		if (icon > 0) b.setIcon(icon);
		b.create().show();
	}

	public void showConfirmDialog(int icon, CharSequence title, CharSequence msg, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", oklistener).setNegativeButton("取消", cancellistener).setIcon(icon)
				.create().show();
	}

	public ProgressDialog progressDialog;

	public void showProgressDialog_Loading() {
		showProgressDialog(null, "正在读取，请稍候...", true);
	}

	public void showProgressDialog(String title, String info) {
		showProgressDialog(title, info, true);
	}

	public void showProgressDialog(String title, String info, boolean cancelable) {
		// Only the most recent dialog is kept in the field, so dismissProgressDialog closes just
		// that one.
		progressDialog = ProgressDialog.show(this, title, info, true);
		progressDialog.setCancelable(cancelable);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
