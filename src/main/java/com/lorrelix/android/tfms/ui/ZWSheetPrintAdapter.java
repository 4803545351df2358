/*
 * Renders printable line records as rows, all in black. Each row shows a barcode icon, the address
 * with its main optical path code, the user name, and the business number with its terminal code.
 * The icon shows the row as selected when its flag is 1. In choose mode the base adapter's
 * selection state decides the icon instead, and setChooseMode(false) clears every selection.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class ZWSheetPrintAdapter extends BaseCustomListAdapter<Map<String,String>>{
	boolean chooseMode;


	public ZWSheetPrintAdapter(Context context, List<Map<String,String>> objects,int viewid) {
		super(context, objects, viewid);
	}

	/**
	 * Leaving choose mode clears all picks, so every row returns to the flag-based icon.
	 */
	public void setChooseMode(boolean chooseMode) {
		this.chooseMode = chooseMode;
		if(!chooseMode){
			deselectAll();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View itemView=LayoutInflater.from(context).inflate(viewid, null);
		ImageView icon=(ImageView)itemView.findViewById(R.id.item_icon);
		TextView infoaddr=(TextView)itemView.findViewById(R.id.print_addr);
		infoaddr.setText("地址：");
		TextView info=(TextView)itemView.findViewById(R.id.print_infoaddr);
		TextView name=(TextView)itemView.findViewById(R.id.print_name);
		TextView log=(TextView)itemView.findViewById(R.id.print_log);
		int flag=HashUtil.getInt(getItem(position), "flag", 0);

        // HashUtil.getInt is given 0 as its fallback, and only flag 1 shows the selected barcode
        // icon.
        switch (flag){
            case 1:
                icon.setImageDrawable(Util.getDrawable(R.drawable.icon_barcodeselected));
                break;
            default:
                icon.setImageDrawable(Util.getDrawable(R.drawable.icon_barcode1));
		}

		// Runs after the flag switch, so whenever choose mode is on, selection overrides the flag
		// icon.
		if(chooseMode){
			if(isSelected(position)){
				icon.setImageResource(R.drawable.icon_barcodeselected);
			}else{
				icon.setImageResource(R.drawable.icon_barcode1);
			}
		}

		// Missing keys appear as null in the text through string concatenation.
		info.setText(getItem(position).get("address")+"  主光路编号："+getItem(position).get("mainftcode"));
		info.setTextColor(Color.BLACK);
		name.setText("用户名："+getItem(position).get("contact"));
		name.setTextColor(Color.BLACK);
		log.setText("业务号码："+getItem(position).get("log")+"(端子编码："+getItem(position).get("obdnodecode")+")");
		log.setTextColor(Color.BLACK);
		
		return itemView;
	}
}
