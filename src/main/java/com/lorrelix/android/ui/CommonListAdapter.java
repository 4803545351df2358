/*
 * Template adapter that inflates viewid for each row and fills item_icon, item_name and item_info
 * from three abstract hooks, each given getItem(position). Subclasses only decide how an item
 * becomes an icon, a title and a detail text; the layout must contain all three ids.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseCustomListAdapter<T> {

	public CommonListAdapter(Context context, List<T> list, int viewid) {
		super(context, list, viewid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(viewid, null);
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView name = (TextView) view.findViewById(R.id.item_name);
		TextView info = (TextView) view.findViewById(R.id.item_info);

		icon.setImageDrawable(createIcon(getItem(position)));
		name.setText(createName(getItem(position)));
		info.setText(createInfo(getItem(position)));
		return view;
	}

	public abstract Drawable createIcon(T item);

	public abstract CharSequence createName(T item);

	public abstract CharSequence createInfo(T item);
}
