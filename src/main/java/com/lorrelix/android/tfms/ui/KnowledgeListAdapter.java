/*
 * Generic list adapter whose subclasses supply an icon and a name for each item. getView inflates
 * the row layout and puts these into item_icon and item_name.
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

public abstract class KnowledgeListAdapter<T>  extends BaseCustomListAdapter<T>{

	abstract public CharSequence createName(T item);
	abstract public Drawable createIcon(T item);
	
	public KnowledgeListAdapter(Context context, List<T> list, int viewid) {
		super(context, list, viewid);
	}
	
	/**
	 * The viewid layout must contain item_icon and item_name; otherwise findViewById returns null
	 * and the setter calls throw.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        ImageView icon = (ImageView)itemView.findViewById(R.id.item_icon);
        TextView name = (TextView)itemView.findViewById(R.id.item_name);
        
        icon.setImageDrawable(createIcon(getItem(position)));
        name.setText(createName(getItem(position)));
        return itemView;
	}
	
}
