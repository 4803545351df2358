package com.lorrelix.android.tfms.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * A modal message dialog with a title and one 确定 button.
 */
public class MessageBox {

	private final Context context;

	public MessageBox(Context context) {
		this.context = context;
	}

	public void showDialog(String msg, String title) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}
}
