/*
 * Binds TroublenumTicket items to list rows and shows how far the current clock is from two
 * deadlines: the work-item deadline and the overall process deadline. getView stores the row's
 * status views in fields and then calls setStatu. setStatu parses each deadline as yyyy-MM-dd
 * HH:mm and splits the difference from now into days, hours and minutes. It then picks the label
 * and colour by whether that deadline has passed.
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
import com.lorrelix.android.tfms.bean.TroublenumTicket;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;
import java.util.List;

public class EQnumSheetListAdapter extends BaseCustomListAdapter<TroublenumTicket>{
	
	TextView statusremain;
	TextView statusDtremain;
	TextView status;
	TextView statusDt;
	TextView statusntDt;
	ImageView statusIcon;
	
	public EQnumSheetListAdapter(Context context, List<TroublenumTicket> list, int viewid) {
		super(context, list, viewid);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
        View itemView = LayoutInflater.from(context).inflate(viewid, null);
        itemView.setBackgroundColor(Color.rgb(140, 192, 255));
        ImageView icon = (ImageView)itemView.findViewById(R.id.item_icon);
        TextView info = (TextView)itemView.findViewById(R.id.item_info);
        TextView info1 = (TextView)itemView.findViewById(R.id.item_info1);
        statusIcon = (ImageView) itemView.findViewById(R.id.statu_icon);
        status = (TextView) itemView.findViewById(R.id.statu_name);
        statusDt = (TextView) itemView.findViewById(R.id.statu_time);
        statusremain = (TextView) itemView.findViewById(R.id.count_name);
        statusDtremain = (TextView) itemView.findViewById(R.id.count_time);
        
        // Both deadline strings are passed as they are, and setStatu calls length() on each, so
        // neither may be null.
        this.setStatu(getItem(position).getWorkItemDeadlineTime(),getItem(position).getProcessDeadLineTime());
        icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));
        info.setText("服务请求类别:"+getItem(position).getSrTypeFullName());                
        info1.setText("任务时限:   "+getItem(position).getWorkItemDeadlineTime());
     
        return itemView;	
	}

	public void setStatu(String time,String integralTime) {
		// Both deadlines are measured against this one clock reading, so they refer to the same
		// instant.
		long currtime = System.currentTimeMillis();
		if(time.length()!=0){
			Date d = DateUtil.parseDateTime(time, "yyyy-MM-dd HH:mm");
			long durdate = d.getTime();
			// dat is the whole days elapsed, truncated toward zero, and hour and min are the
			// remainders. Java's % keeps the sign of the difference, so before the deadline all
			// three are zero or negative.
			int dat = (int) ((currtime-durdate)/(1*60*1000)/60/24);
			int hour = (int)((currtime-durdate)%(24*3600*1000))/(3600*1000);
			int min = (int)((currtime-durdate)%(60*60*1000))/(60*1000);
			
			// Worked case: a deadline 2h30m ahead gives a difference of -9,000,000 ms, so dat=0,
			// hour=-2 and min=-30. That takes the blue remaining branch and shows 0天2小时30分钟. A
			// deadline a day or more ahead gives dat<0: the text is black and the icon stays as
			// inflated. At or past the deadline the values are non-negative and the red overtime
			// branch is taken.
			if(dat < 0){
				status.setText("环节剩余时间");
				status.setTextColor(Color.BLACK);
				statusDt.setTextColor(Color.BLACK);
			}else{
				if(dat == 0 && (hour < 0 || min < 0)){
					status.setText("环节剩余时间");
					status.setTextColor(Color.BLUE);
					statusDt.setTextColor(Color.BLUE);
					statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon4));
				}else{
					status.setText("环节超时时长");
					status.setTextColor(Color.RED);
					statusDt.setTextColor(Color.RED);
					statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon3));
				}
			}
			// Absolute values let one text format serve both remaining and overtime; only the
			// label and colour tell them apart.
			statusDt.setText(""+Math.abs(dat)+"天"+Math.abs(hour)+"小时"+Math.abs(min)+"分钟");
		}else{
			statusDt.setText("");
		}
		// Same arithmetic for the overall deadline, filling count_name and count_time; this part
		// sets no icon.
		if(integralTime.length()!=0){
			Date date = DateUtil.parseDateTime(integralTime, "yyyy-MM-dd HH:mm");
			long inttime = date.getTime();
			
			int dattime = (int) ((currtime-inttime)/(1*60*1000)/60/24);
			int hourtime = (int)((currtime-inttime)%(24*3600*1000))/(3600*1000);
			int mintime = (int)((currtime-inttime)%(60*60*1000))/(60*1000);
			
			if(dattime < 0){
				statusremain.setText("整体剩余时间: ");
				statusremain.setTextColor(Color.BLACK);
				statusDtremain.setTextColor(Color.BLACK);
			}else{
				if(dattime == 0 && (hourtime < 0 || mintime < 0)){
					statusremain.setText("整体剩余时间: ");
					statusremain.setTextColor(Color.BLUE);
					statusDtremain.setTextColor(Color.BLUE);
				}else{
					statusremain.setText("整体超时时长: ");
					statusremain.setTextColor(Color.RED);
					statusDtremain.setTextColor(Color.RED);
				}
			}
			statusDtremain.setText(""+Math.abs(dattime)+"天"+Math.abs(hourtime)+"小时"+Math.abs(mintime)+"分钟");
		}else{
			statusDtremain.setText("");
		}
	}
}
