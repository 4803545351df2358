package com.lorrelix.android.tfms.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

/**
 * A busy indicator (spinner and message) shown in the middle of the anchor's window until
 * Close().
 */
public class StatusBox {

	private final View anchor;
	private final TextView txtMessage;
	private final PopupWindow popup;

	public StatusBox(Context context, View anchor) {
		this.anchor = anchor;
		int pad = Util.dip2px(context, 16);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(Util.dip2px(context, 8));
		content.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		content.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		txtMessage = new TextView(context);
		txtMessage.setTextColor(Color.WHITE);
		txtMessage.setTextSize(16);
		txtMessage.setPadding(pad, 0, 0, 0);
		content.addView(txtMessage, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
	}

	/**
	 * Shows the box with msg, or only changes the text when it is already showing. Does nothing
	 * while the anchor is not attached to a window.
	 */
	public void Show(String msg) {
		txtMessage.setText(msg);
		if (popup.isShowing() || anchor.getWindowToken() == null) {
			return;
		}
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void Close() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}
}
