package com.lorrelix.android.tfms.ui;

import android.content.Context;

/**
 * The dialog most screens use: CommondwDialog under the name its callers give it, with a title,
 * a replaceable content area and OK/Cancel buttons that dismiss by default.
 */
public class CommonDialog extends CommondwDialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, CharSequence title) {
		super(context, title);
	}
}
