/*
 * Generic list adapter that fills four text views per row, mangov_com, mangov_addr, mangov_call
 * and mangov_content, with the CharSequence the matching create method returns. Subclasses decide
 * what text each item shows.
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

public abstract class ManageDepListAdapter<T>  extends BaseCustomListAdapter<T>{

	abstract public CharSequence createCom(T item);
	abstract public CharSequence createAddr(T item);
	abstract public CharSequence createCall(T item);
	abstract public CharSequence createContent(T item);
	
	public ManageDepListAdapter(Context context, List<T> list, int viewid) {
		super(context, list, viewid);
	}
	
	/**
	 * Each call inflates a new row from viewid, which must contain all four ids; a missing id
	 * makes findViewById return null, and setText then throws.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        TextView mangov_com = (TextView)itemView.findViewById(R.id.mangov_com);
        TextView mangov_addr = (TextView)itemView.findViewById(R.id.mangov_addr);
        TextView mangov_call = (TextView)itemView.findViewById(R.id.mangov_call);
        TextView mangov_content = (TextView)itemView.findViewById(R.id.mangov_content);
        
        mangov_com.setText(createCom(getItem(position)));
        mangov_addr.setText(createAddr(getItem(position)));
        mangov_call.setText(createCall(getItem(position)));
        mangov_content.setText(createContent(getItem(position)));
        return itemView;
	}
	
}
