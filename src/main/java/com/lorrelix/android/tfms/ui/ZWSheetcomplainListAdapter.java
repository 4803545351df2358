/*
 * Renders each complaint-sheet row from a Map of string fields: ticket icons come from flag and
 * ORDERFLAG, two text lines carry the address, phone and order details, a status area shows time
 * against REQRVERTTIME, and a badge shows the service level from SUBCLASS. getView stores the
 * status and level views in instance fields and then calls setStatu and setLevel, which write into
 * those fields, so both methods act on the row most recently bound by getView. In choose mode the
 * ticket icon becomes a checkbox driven by the selection flags in BaseCustomListAdapter, and
 * leaving choose mode clears every flag.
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
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZWSheetcomplainListAdapter extends BaseCustomListAdapter<Map<String, String>> {
	public ZWSheetcomplainListAdapter(Context context, List<Map<String, String>> list, int viewid) {
		super(context, list, viewid);
	}
	/**
	 * When true, getView draws a checkbox in place of the ticket icon and hides the bottom-right
	 * badge.
	 */
	boolean chooseMode;
	
	/**
	 * Reassigned on every getView call and then read by setStatu and setLevel, so they always
	 * point at the row being bound.
	 */
	ImageView statusIcon;
	TextView status;
	TextView statusDt;
	ImageView status2Icon;
	ImageView levelIcon;
	TextView txtLevel;
	ImageView iconLevel;
	
	/**
	 * Only the flag and the selection change here; rows show the new mode the next time getView
	 * binds them.
	 */
	public void setChooseMode(boolean choose)
	{
		this.chooseMode=choose;
		if (!choose)
			deselectAll();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so every view below starts from the layout's
		// defaults rather than from a previously bound row.
		View view = LayoutInflater.from(context).inflate(viewid, null);
		view.setBackgroundColor(Color.rgb(140, 192, 255));
		
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		ImageView icontopright = (ImageView) view.findViewById(R.id.item_icon_topright);
		ImageView iconbottomright = (ImageView) view.findViewById(R.id.item_icon_bottomright);        
        TextView infoaddr=(TextView)view.findViewById(R.id.item_infoaddr);
        infoaddr.setText("地址：");
        TextView info = (TextView) view.findViewById(R.id.item_info);
        TextView info1 = (TextView) view.findViewById(R.id.item_info1);
        
		statusIcon=(ImageView)view.findViewById(R.id.statu_icon);
		status=(TextView)view.findViewById(R.id.statu_name);
		status2Icon=(ImageView)view.findViewById(R.id.statu_icon2);
		statusDt=(TextView)view.findViewById(R.id.statu_time);
		iconLevel=(ImageView)view.findViewById(R.id.icon_service_level);
		// A non-empty ASSCBSSORDERID adds the link icon; otherwise the layout's own image stays.
		String id=getItem(position).get("ASSCBSSORDERID");
		if(id!=null&&!"".equals(id)){
			status2Icon.setImageResource(R.drawable.icon_link);
		}
		// flag picks the bottom-right badge: 1 is the checked badge, 2 the reply badge, anything
		// else none; the same value later selects the text from getProcessname.
		int flag =HashUtil.getInt((Map)getItem(position), "flag", 0);
		switch (flag) {
		case 1:
			iconbottomright.setImageResource(R.drawable.icon_ticket4_checked);
			icon.setImageResource(R.drawable.icon_ticket4);
			break;
		case 2:
			icon.setImageResource(R.drawable.icon_ticket4);
			iconbottomright.setImageResource(R.drawable.icon_ticket4_reply);
			break;
		default:
			icon.setImageResource(R.drawable.icon_ticket4);
			break;
		}
		
		// Only ORDERFLAG 1 adds the call badge at the top right.
		int phonestate =HashUtil.getInt((Map)getItem(position), "ORDERFLAG", 0);
		switch (phonestate) {
		case 1:
			icontopright.setImageResource(R.drawable.icon_ticket4_call);
			break;

		default:
			break;
		}
		
		// Runs after the flag switch so the checkbox overrides both the ticket icon and any badge
		// set there.
		if (chooseMode)
		{
			if (isSelected(position))
			{
				icon.setImageResource(R.drawable.icon_ticket_checkbox_checked);
				iconbottomright.setImageResource(0);
			}
			else
			{
				icon.setImageResource(R.drawable.icon_ticket_checkbox);
				iconbottomright.setImageResource(0);
			}
		}
 
		String reqrvertTime = list.get(position).get("REQRVERTTIME");
		String processname = list.get(position).get("PROCESSNAME");
		String address = list.get(position).get("ADDRESS")+" 电话："+getItem(position).get("CONTACTPHONE");
		String hastenNum = list.get(position).get("HastenNum");//催单次数
		String instAddress =list.get(position).get("ADDRESS")+" 电话："+getItem(position).get("CONTACTPHONE");
		String worktype=list.get(position).get("WORKTYPE");//业务类型
		String clogcode=list.get(position).get("CLOGCODE");//定单编号
		// Must follow the field assignments above because setStatu writes into status, statusDt
		// and statusIcon.
		setStatu(reqrvertTime);
		// A missing or empty count adds nothing; a count of 3 adds a new line with the label and
		// 3.
		if(hastenNum==null||hastenNum.length()==0){
			hastenNum="";	            
		}
		else{
			hastenNum="\n催单次数:"+hastenNum;
		}
		// With WORKTYPE present the second line gains a worktype segment; both branches show
		// ADDRESS plus CONTACTPHONE on the first line.
		if(worktype!=null){
			// A null ADDRESS shows fixed placeholder text instead of the field values.
			if (getItem(position).get("ADDRESS") == null) {
				info.setText("地址：InstAddress" + "+" + "电话："
		                + "ContactPhone" + " \n");
			}
			else{
				info.setText(instAddress);
			}
			// For CLOGCODE A1, flag 2, PROCESSNAME P, WORKTYPE W and no hasten count, this gives
			// "<A1>", a new line, then "<已预回单><P><W>", then a line with REQRVERTTIME.
			info1.setText("<"+clogcode+">\n" + "<"+getProcessname(flag)+">" +"<"+ processname + ">" +"<"+worktype+">"+ hastenNum+" \n"+reqrvertTime);
		}
		else{
			if (getItem(position).get("ADDRESS") == null) {
				info.setText("地址：Address" + "+" + "电话："
		                + "ContactPhone" + " \n");
			}
			else{
				info.setText(address);
			}
			info1.setText("<"+clogcode+">\n" + "<"+getProcessname(flag)+">" + "<"+processname + ">" + hastenNum+"\n"+reqrvertTime);
		}
		
		// setLevel is reached only with a non-null SUBCLASS; without it the level icon keeps its
		// layout background.
		if(getItem(position).get("SUBCLASS")!=null)
		{
			String level=getItem(position).get("SUBCLASS");
			setLevel(level);
		}
		return view;
	}
	/**
	 * Maps flag to a status label: 1 and 2 get their own text, and any other value, including the
	 * 0 fallback, gets the third.
	 */
	public String getProcessname(int flag){
		String processname="待处理";
		switch (flag) {
		case 1:
			processname="待处理";
			break;
		case 2:
			processname="已预回单";
			break;
		default:
			processname="待接收";
			break;
		       
		}
		return processname;
	}
	/**
	 * "1" selects diamond, "2" or "-1" gold, "3" or "4" silver, and any other string the ordinary
	 * badge.
	 */
	public void setLevel(String level)
	{
		if (level.equals("1"))
		{
			
			iconLevel.setBackgroundResource(R.drawable.icon_service_diamond32);
			
		}
		else if(level.equals("2") || level.equals("-1"))
		{
			iconLevel.setBackgroundResource(R.drawable.icon_service_gold32);

		}
		else if(level.equals("3") || level.equals("4"))
		{
			iconLevel.setBackgroundResource(R.drawable.icon_service_silver32);

		}
		else
		{
			// ordinary level
			iconLevel.setBackgroundResource(R.drawable.icon_service_ordinary32);

		}
	}
	 /**
	  * Compares the deadline in dt with the current time and writes the label, colours, icon and
	  * the elapsed or remaining hours and minutes into the current row's status views.
	  */
	 public void setStatu(String dt)
	{
		//dt 格式为yyyy-MM-dd HH:mm
		int day,hour,mm;
		if (dt==null||dt.length()==0)
		{
			status.setText("");
			status.setTextColor(Color.BLUE);
			statusDt.setTextColor(Color.BLUE);
			
			statusDt.setText("");
		}
		else
		{
			Date dt2=DateUtil.parseDateTime(dt,"yyyy-MM-dd HH:mm");
			
			long t2=dt2.getTime();
			long t=System.currentTimeMillis();
			// t-t2 is positive once the deadline has passed; Java's remainder keeps the dividend's
			// sign, so hour and mm turn negative before the deadline; 2h30m late gives day 0, hour
			// 2, mm 30.
			day=(int)((t-t2)/60000/60/24);
			hour=(int) ((t-t2)%(24*60*60*1000))/(60*60*1000);
			mm=(int)((t-t2)%(60*60*1000))/(60*1000);
			// Any positive part means the deadline has passed, shown in red.
			if (day>0|| hour>0|| mm>0)
			{
				status.setText("已超时");
				status.setTextColor(Color.RED);
				statusDt.setTextColor(Color.RED);
				statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon3));
				
			}
			else if (day==0&& (hour<0||mm<0))
			{
				status.setText("剩余时间");
				status.setTextColor(Color.BLUE);
				statusDt.setTextColor(Color.BLUE);
				statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon4));
			}
			else
			{
				status.setText("剩余时间");
				status.setTextColor(Color.BLACK);
				statusDt.setTextColor(Color.BLACK);
			}
			// day*24+hour folds days into hours: 26 hours early gives day -1 and hour -2, so the
			// text shows 26 hours.
			statusDt.setText(""+(Math.abs(day*24+hour))+"小时"+Math.abs(mm)+"分钟");
		}
	}

}
