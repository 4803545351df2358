/*
 * Renders work-order rows from string maps. Each row gets a ticket icon whose corner badges come
 * from the flag, ORDERFLAG and ASSCBSSORDERID entries, a status line showing how far the
 * REQRVERTTIME deadline has passed or remains, address and phone text, a summary block, and a
 * service-level badge from SUBCLASS. In choose mode the main icon becomes a checkbox tied to the
 * base adapter's selection state. getView stores the row's status and level views in fields before
 * calling setStatu and setLevel, so those helpers act on the row being built.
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

public class ZWSheetListAdapter extends BaseCustomListAdapter<Map<String,String>>{
	boolean chooseMode;


	public ZWSheetListAdapter(Context context, List<Map<String,String>> objects,int viewid) {
		super(context, objects, viewid);
	}

	/**
	 * Turning choose mode off deselects every row, so rows picked earlier are not shown checked
	 * when choose mode returns.
	 */
	public void setChooseMode(boolean chooseMode) {
		this.chooseMode = chooseMode;
		if(!chooseMode){
			deselectAll();
		}
	}

	/**
	 * Views of the row currently being built, overwritten on every getView call and read by
	 * setStatu and setLevel.
	 */
	TextView statusDt;
	TextView status;
    ImageView statusIcon;
	ImageView status2Icon;
	ImageView iconLevel;
    TextView txtLevel;
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View itemView=LayoutInflater.from(context).inflate(viewid, null);

        itemView.setBackgroundColor(Color.rgb(0x8c, 0xc0, 0xff));

		ImageView icon=(ImageView)itemView.findViewById(R.id.item_icon);

        ImageView icontopright=(ImageView)itemView.findViewById(R.id.item_icon_topright);

		ImageView iconbottomright=(ImageView)itemView.findViewById(R.id.item_icon_bottomright);

		TextView infoaddr=(TextView)itemView.findViewById(R.id.item_infoaddr);
		infoaddr.setText("地址：");
		TextView info=(TextView)itemView.findViewById(R.id.item_info);
		TextView info1=(TextView)itemView.findViewById(R.id.item_info1);

        statusIcon=(ImageView)itemView.findViewById(R.id.statu_icon);
		status=(TextView)itemView.findViewById(R.id.statu_name);
        status2Icon=(ImageView)itemView.findViewById(R.id.statu_icon2);
		statusDt=(TextView)itemView.findViewById(R.id.statu_time);
		iconLevel=(ImageView)itemView.findViewById(R.id.icon_service_level);

        String id = getItem(position).get("ASSCBSSORDERID");

        int phonestate= HashUtil.getInt(getItem(position),"ORDERFLAG",0);


        // A non-empty ASSCBSSORDERID adds the link icon to the status area.
        if((id!=null)&&(!"".equals(id))){
			status2Icon.setImageResource(R.drawable.icon_link);
		}
		// flag picks the bottom-right badge: 1 gives checked, 2 gives reply, anything else none.
		// The main icon is the same ticket in every case, and the same flag later chooses the
		// process name in info1.
		int flag = HashUtil.getInt(getItem(position), "flag", 0);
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

        // ORDERFLAG 1 adds the call badge at the top right; any other value leaves that corner
        // unset.
        switch (phonestate){
			case 1:
				icontopright.setImageResource(R.drawable.icon_ticket4_call);
				break;
			default:
				break;
		}


		
		// Runs after the flag switch, so in choose mode the checkbox replaces the ticket icon and
		// the bottom-right badge is cleared.
		if(chooseMode){
			if(isSelected(position)){
				icon.setImageResource(R.drawable.icon_ticket_checkbox_checked);
				iconbottomright.setImageResource(0);
			}else{
				icon.setImageResource(R.drawable.icon_ticket_checkbox);
				iconbottomright.setImageResource(0);
			}
		}
		
		String reqrvertTime = getItem(position).get("REQRVERTTIME");
		// ADDRESS and CONTACTPHONE are joined by plain concatenation, so a missing phone shows as
		// the text null.
		String address1 = getItem(position).get("ADDRESS")+" "+"电话："+getItem(position).get("CONTACTPHONE");
		String hastenNum = getItem(position).get("HastenNum");//催单次数
		String address3 = getItem(position).get("ADDRESS")+" "+"电话："+getItem(position).get("CONTACTPHONE");
		String workType = getItem(position).get("WORKTYPE");
		
		String clogcode = getItem(position).get("CLOGCODE");
		// Must run after the status views above are looked up, as setStatu writes into them
		// through the fields.
		setStatu(reqrvertTime);
		String hastenLine = "";
		// The reminder line is added only when HastenNum is present and not "0"; for example "3"
		// adds a line reading 催单次数:3.
		if(hastenNum!=null){
			if(!hastenNum.equals("0")){
				hastenLine = "\n催单次数:"+hastenNum;
			}
		}
		// Rows with a WORKTYPE show it as an extra bracketed item after the process name. When
		// ADDRESS is missing, a fixed placeholder text is shown instead of the address.
		if(workType!=null){
			if(getItem(position).get("ADDRESS") == null){
				info.setText("地址：InstAddress+电话：ContactPhone \n");
			}else{
				info.setText(address3);
			}
			info1.setText("<"+clogcode+">\n<"+getProcessname(flag)+"> <"+workType+">"+hastenLine+" \n"+reqrvertTime);
		}else{
			if(getItem(position).get("ADDRESS") == null){
				info.setText("地址：Address+电话：ContactPhone \n");
			}else{
				info.setText(address1);
			}
			info1.setText("<"+clogcode+">\n<"+getProcessname(flag)+">"+hastenLine+"\n"+reqrvertTime);
		}
		
		// setLevel needs a non-null code, so rows without SUBCLASS leave the level icon untouched.
		if(getItem(position).get("SUBCLASS")!=null){
			setLevel(getItem(position).get("SUBCLASS"));
		}
		
		return itemView;
	}
	

	/**
	 * Maps flag to a process name: 1 gives 待处理, 2 gives 已预回单, and 0 or any other value gives 待接收.
	 */
	public String getProcessname(int flag){
		String status="待接收";
		switch (flag) {
		case 2:
			status="已预回单";
			break;
		case 1:
			status="待处理";
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Sets the level icon background by SUBCLASS code: 1 diamond, 2 or -1 gold, 3 or 4 silver,
	 * anything else ordinary.
	 */
	public void setLevel(String subclass){
		if(subclass.equals("1")){//钻石用户
			iconLevel.setBackgroundResource(R.drawable.icon_service_diamond32);
		}else if(subclass.equals("2")||subclass.equals("-1")){//金牌用户
			iconLevel.setBackgroundResource(R.drawable.icon_service_gold32);	
		}else if(subclass.equals("3")||subclass.equals("4") ){//银牌用户
			iconLevel.setBackgroundResource(R.drawable.icon_service_silver32);
			}else{//普通用户
			iconLevel.setBackgroundResource(R.drawable.icon_service_ordinary32);
		}
	}
	/**
	 * Fills the status views from a deadline in yyyy-MM-dd HH:mm form, or blanks them when it is
	 * null or empty.
	 */
	public void setStatu(String statu){
		if( statu!=null&& statu.length()!=0){
			Date dt=DateUtil.parseDateTime(statu, "yyyy-MM-dd HH:mm");

			long dtLong=dt.getTime();
			long nowDt=System.currentTimeMillis();
			// elapsed time since the deadline, split into days, hours and minutes
			int day=(int)((nowDt-dtLong)/60/1000/60/24);

			int hour=(int)((nowDt-dtLong)%(1000*60*60*24)/(1000*60*60));
			int mm=(int)((nowDt-dtLong)%(1000*60*60)/(1000*60));
			// The difference is now minus deadline, and % keeps its sign, so any positive part
			// means overdue. Example: deadline 10:00 and now 11:30 the same day give day 0, hour
			// 1, mm 30, shown red. Deadline 11:30 and now 10:00 give hour -1, mm -30. Less than a
			// minute past the deadline leaves all three at 0.
			if(day>0 || hour>0 || mm>0 ){
				status.setText("已超时");
				status.setTextColor(Color.RED);
				statusDt.setTextColor(Color.RED);
                statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon3));
			}else if((day==0&&(hour<0||mm<0))){
				status.setText("剩余时间");
				status.setTextColor(Color.BLUE);
				statusDt.setTextColor(Color.BLUE);
                statusIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.time_icon4));
			}else{
				status.setText("剩余时间");
				status.setTextColor(Color.BLACK);
				statusDt.setTextColor(Color.BLACK);

			}

			// abs drops the minus signs, so hour -1 and mm -30 show as 0天1小时30分钟.
			statusDt.setText(Math.abs(day)+"天"+Math.abs(hour)+"小时"+Math.abs(mm)+"分钟");
		}else{
			status.setText("");
			status.setTextColor(Color.BLUE);
			statusDt.setTextColor(Color.BLUE);
			statusDt.setText("");
		}
		
	}
	
}
