/*
 * Generic list adapter whose subclass supplies an icon, a name and a time text for each item.
 * getView inflates viewid and puts these into item_icon, item_name and item_time.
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

public abstract class PackageActivitiesAdapter<T>  extends BaseCustomListAdapter<T>{

	abstract public CharSequence createName(T item);
	abstract public Drawable createIcon(T item);
	abstract public CharSequence createTime(T item);
	
	public PackageActivitiesAdapter(Context context, List<T> list, int viewid) {
		super(context, list, viewid);
	}
	
	/**
	 * A new row is inflated on every call whatever view is passed in, and the layout must contain
	 * all three ids.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        ImageView icon = (ImageView)itemView.findViewById(R.id.item_icon);
        TextView name = (TextView)itemView.findViewById(R.id.item_name);
        TextView time = (TextView)itemView.findViewById(R.id.item_time);
        
        icon.setImageDrawable(createIcon(getItem(position)));
        name.setText(createName(getItem(position)));
        time.setText(createTime(getItem(position)));
        return itemView;
	}
	
}
