/*
 * Generic list adapter for three-field rows. A subclass builds text for mangov_com, mangov_addr
 * and mangov_call from each item, and getView inflates viewid and fills those views.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.BaseCustomListAdapter;

import java.util.List;

public abstract class ManageDepnextListAdapter<T>  extends BaseCustomListAdapter<T>{

	abstract public CharSequence createCom(T item);
	abstract public CharSequence createAddr(T item);
	abstract public CharSequence createCall(T item);
	
	public ManageDepnextListAdapter(Context context, List<T> list, int viewid) {
		super(context, list, viewid);
	}
	
	/**
	 * viewid must contain all three ids. getItem is called once per field, so one row calls it
	 * three times.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        TextView mangov_com = (TextView)itemView.findViewById(R.id.mangov_com);
        TextView mangov_addr = (TextView)itemView.findViewById(R.id.mangov_addr);
        TextView mangov_call = (TextView)itemView.findViewById(R.id.mangov_call);
        
        mangov_com.setText(createCom(getItem(position)));
        mangov_addr.setText(createAddr(getItem(position)));
        mangov_call.setText(createCall(getItem(position)));
        return itemView;
	}
	
}
