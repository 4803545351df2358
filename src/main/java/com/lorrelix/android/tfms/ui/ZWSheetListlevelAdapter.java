/*
 * Renders work-order rows from string maps with the keys mainSn, title, processFlag and appTime.
 * Each row shows a title line and a block with the order number, the status text and the time. The
 * icon switches to the hung ticket only when processFlag equals 待发起人确认; every other value,
 * including a missing one, gets the plain ticket.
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
import com.lorrelix.android.util.Util;

import java.util.List;
import java.util.Map;

public class ZWSheetListlevelAdapter extends BaseCustomListAdapter<Map<String,String>>{


    public ZWSheetListlevelAdapter(Context context, List<Map<String,String>> objects,int viewid) {
        super(context, objects, viewid);
    }

    TextView statusDt;
    TextView status;
    ImageView iconLevel;
    TextView txtLevel;
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView=LayoutInflater.from(context).inflate(viewid, null);

        itemView.setBackgroundColor(Color.rgb(0x8c, 0xc0, 0xff));
        ImageView icon=(ImageView)itemView.findViewById(R.id.item_icon);

        TextView info=(TextView)itemView.findViewById(R.id.item_info);
        TextView info1=(TextView)itemView.findViewById(R.id.item_info1);

        String sheetno = getItem(position).get("mainSn");
        String title = getItem(position).get("title");
        String processFlag = getItem(position).get("processFlag");
        // The constant is compared first, so a null processFlag falls to the plain icon instead of
        // throwing.
        if("待发起人确认".equals(processFlag)){
            icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket_hung));
        }else {
            icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));
        }
        String appTime = getItem(position).get("appTime");
        info.setText("标题:"+title);

        // Example: mainSn A1, processFlag 待处理 and appTime T give three lines: 工单号:<A1>, 工单状态:待处理
        // and T.
        info1.setText("工单号:<"+sheetno+">\n工单状态:"+processFlag+" \n"+appTime);



        return itemView;
    }

}
