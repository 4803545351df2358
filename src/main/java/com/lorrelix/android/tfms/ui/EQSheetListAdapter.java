/*
 * Binds TroubleTicket items to list rows. getView inflates a row, stores its status views in
 * fields, then calls setStatu, which colours and fills those views from the ticket's reply-time
 * text and its total time limit. The row icon shows hung state or bill type, and in choose mode it
 * shows whether the row is selected instead. Because the status views are fields, not locals,
 * setStatu acts on whichever row getView bound last, so it must run after getView assigns them.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EQSheetListAdapter extends BaseCustomListAdapter<TroubleTicket>{
	
	/**
	 * When true, getView replaces the ticket icon with a selected or unselected marker.
	 */
	boolean chooseMode;
	TextView statusremain;
	TextView statusDtremain;
	TextView status;
	TextView statusDt;
	ImageView statusIcon;
	private String citycode;
	
	public EQSheetListAdapter(Context context, List<TroubleTicket> list, int viewid) {
		super(context, list, viewid);
	}
	
	/**
	 * Leaving choose mode also calls the inherited deselectAll; entering it leaves current
	 * selections as they are.
	 */
	public void setChooseMode(boolean b){
		this.chooseMode = b;
		if(!b) deselectAll();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        itemView.setBackgroundColor(Color.rgb(140, 192, 255));
        citycode =(String) CommonApplication.getInstance().getAttribute("citycode");
        ImageView icon = (ImageView)itemView.findViewById(R.id.item_icon);
        TextView info = (TextView)itemView.findViewById(R.id.item_info);
        TextView info1 = (TextView)itemView.findViewById(R.id.item_info1);
        statusIcon = (ImageView) itemView.findViewById(R.id.statu_icon);
        status = (TextView) itemView.findViewById(R.id.statu_name);
        statusDt = (TextView) itemView.findViewById(R.id.statu_time);
        statusremain = (TextView) itemView.findViewById(R.id.count_name);
        statusDtremain = (TextView) itemView.findViewById(R.id.count_time);
        
        // Both values pass through checkNull, so setStatu gets strings, not null, and a missing
        // reply time takes its empty-text branch.
        this.setStatu(checkNull(getItem(position).getNextReplyTime()),checkNull((getItem(position).getCountTime())) );
        // Hung tickets (STATE_ALLHUNG or STATE_HUNG) get the hung icon whatever their bill type.
        // Otherwise bill type P gets the send icon, and any other value, null included, gets the
        // plain ticket icon.
        if(getItem(position).getState() == TroubleTicket.STATE_ALLHUNG || getItem(position).getState() == TroubleTicket.STATE_HUNG){
        	icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket_hung));
        }else{
        	if(getItem(position).getBillType()!=null){
        		if("P".equals(getItem(position).getBillType())){
                	icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket_send));
                }else{
                	icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));
                }
        	}else{
        		icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));
        	}
        }
        info.setText(getItem(position).getTitle());                
        info1.setText(getItem(position).getStartTime());
        // Runs after the state-based icon is set, so in choose mode the selection marker overrides
        // it.
        if(chooseMode){
        	if(isSelected(position)) icon.setImageResource(R.drawable.icon_ticketselected);
        	else icon.setImageResource(R.drawable.icon_ticket);
        }
        return itemView;	
	}

	/**
	 * time is reply-time text such as 剩余1天2小时5分钟 (1 day 2 hours 5 minutes remaining). countTime is
	 * shown with 分钟 (minutes) after 总时限 (total limit). time must not be null, since length() is
	 * called on it directly.
	 */
	public void setStatu(String time,String countTime) {
		if(time.length()!=0){
			String timeDate = time;
			// Days and hours are optional and minutes are required; group 2 holds the day count.
			// If nothing matches, or the text has neither 剩余 nor 超时, this method changes no view.
			Pattern p = Pattern.compile("((\\d+)天)?((\\d+)小时)?(\\d+)分钟");
			Matcher m = p.matcher(timeDate);
			if(m.find()){
				if(timeDate.contains("剩余")){
					// Remaining text with days, such as 剩余1天2小时5分钟, gets purple and time_icon1.
					// Without days, such as 剩余3小时5分钟, it falls to the yellow branch with
					// time_icon2.
					if(m.group(2) != null){
						status.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
						statusDt.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
						statusDt.setText(timeDate);
						statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon1));
						statusremain.setText("总时限: ");
						statusremain.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
						statusDtremain.setText(countTime+"分钟");
						statusDtremain.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
					}else{
						status.setTextColor(Color.YELLOW);
						statusDt.setTextColor(Color.YELLOW);
						statusDt.setText(timeDate);
						statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon2));
						statusremain.setText("总时限: ");
						statusremain.setTextColor(Color.YELLOW);
						statusDtremain.setText(countTime+"分钟");
						statusDtremain.setTextColor(Color.YELLOW);
					}
				}else{
					// Checked only when 剩余 is absent; overtime text turns everything red, with
					// time_icon3.
					if(timeDate.contains("超时")){
						status.setTextColor(Color.RED);
						statusDt.setTextColor(Color.RED);
						statusDt.setText(timeDate);
						statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon3));
						statusremain.setText("总时限: ");
						statusremain.setTextColor(Color.RED);
						statusDtremain.setText(countTime+"分钟");
						statusDtremain.setTextColor(Color.RED);
					}
				}
			}
		}else{
			// An empty reply time clears the time text but still shows the total limit in purple,
			// with time_icon1.
			status.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
			statusDt.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
			statusDt.setText("");
			statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon1));
			statusremain.setText("总时限: ");
			statusremain.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
			statusDtremain.setText(countTime+"分钟");
			statusDtremain.setTextColor(Color.argb(0xfe, 0xa7, 0x00, 0xfe));
		}
	}
	
	
	/**
	 * Returns an empty string for null or for any value whose toString is "null" in any letter
	 * case; any other value gives its toString.
	 */
	public static String checkNull(Object info) {
		String result = "";
		if (info != null) {
			if(!info.toString().equalsIgnoreCase("null")) {
				result = info.toString();
			}
		}
		return result;
	}
}
