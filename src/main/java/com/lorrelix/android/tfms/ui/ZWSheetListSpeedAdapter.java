/*
 * Renders speed-test records. Each row inflates a fresh layout and shows a fixed ticket icon, the
 * PHONE value after 号码:, and the SAVETIME value after 测速时间:.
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

public class ZWSheetListSpeedAdapter extends BaseCustomListAdapter<Map<String,String>>{


    public ZWSheetListSpeedAdapter(Context context, List<Map<String,String>> objects,int viewid) {
        super(context, objects, viewid);
    }

    TextView statusDt;
    TextView status;
    ImageView iconLevel;
    TextView txtLevel;
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView=LayoutInflater.from(context).inflate(viewid, null);

        // Every row gets the same light blue background, whatever its content.
        itemView.setBackgroundColor(Color.rgb(0x8c, 0xc0, 0xff));

        ImageView icon=(ImageView)itemView.findViewById(R.id.item_icon);

        TextView info=(TextView)itemView.findViewById(R.id.item_info);
        TextView info1=(TextView)itemView.findViewById(R.id.item_info1);



        icon.setImageDrawable(Util.getDrawable(R.drawable.icon_ticket));
        // A missing PHONE or SAVETIME key shows as the text null, since string concatenation turns
        // null into "null".
        String phone = getItem(position).get("PHONE");

        String saveTime = getItem(position).get("SAVETIME");
        info.setText("号码:"+phone);

        info1.setText("测速时间:"+saveTime);



        return itemView;
    }

}
