/*
 * Base list adapter that builds each row of icon, name and time from one item and leaves the three
 * values to subclasses through createIcon, createName and createTime. Each getView call inflates a
 * fresh row from the layout id given to the constructor, so that layout must contain item_icon,
 * item_name and item_time.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.BaseCustomListAdapter;

import java.util.List;

public abstract class PromotionActivitiesAdapter<T> extends BaseCustomListAdapter<T> {

	public PromotionActivitiesAdapter(Context context,List<T> objects,int viewid) {
		super(context, objects, viewid);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view argument is never reused; every call inflates a new row.
		View itemView=LayoutInflater.from(context).inflate(viewid, null);
		ImageView icon=(ImageView)itemView.findViewById(R.id.item_icon);
		TextView name=(TextView)itemView.findViewById(R.id.item_name);
		TextView time=(TextView)itemView.findViewById(R.id.item_time);

		icon.setImageDrawable(createIcon(getItem(position)));
		name.setText(createName(getItem(position)));
		time.setText(createTime(getItem(position)));

		return itemView;
	}

	public abstract CharSequence createName(T t);

	public abstract Drawable createIcon(T t);

	public abstract CharSequence createTime(T t);
}
