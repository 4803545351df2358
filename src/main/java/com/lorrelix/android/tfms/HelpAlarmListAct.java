/*
 * Lists help entries one page at a time from the server. Above the list it shows a header with the
 * current time, fixed coordinates and a status line, plus two buttons that open CXAlarmListAct
 * with alarmType 1 or 2. onCreate builds the paged layout, wires the header and requests page 1;
 * queryData overrides the base class's page loader. Each reply replaces pagebean, rebinds the list
 * and writes the page summary to txtInfotwo. Tapping an item opens its content view.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;
import java.util.List;

public class HelpAlarmListAct extends BaseSwitchPageListActivityAlarm<Help> implements
		AdapterView.OnItemClickListener {

	private ResponseHandler handler = new ResponseHandler();
	TextView txtInfo;
	Button btnAlarm1;
	Button btnAlarm2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseContent(R.layout.helpalarm_list_switch_view);		
		setTxtInfo();		
		queryData(1);

	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int pos, long id) {
		// pos is used as an index into the current pagebean, which the handler replaces with each
		// loaded page.
		Help b = pagebean.get(pos);
		showContentView(HelpContentViewAct.class, b);
	}

	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The new page replaces pagebean entirely. If parsing throws, the old page stays
				// bound, but the summary reports failure.
				pagebean = JSONObjectParser
						.parseHelpList(new String(data));
				HelpListAdapter adp = new HelpListAdapter(HelpAlarmListAct.this,
						pagebean, R.layout.help_list_item);
				setCurrentListView(adp);
				txtInfotwo.setText("第 "
						+ pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ,共 "
						+ pagebean.getTotalRow() + "条帮助信息 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfotwo.setText("查询通知列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfotwo.setText("查询通知列表失败");
		}

	}

	class HelpListAdapter extends CommonListAdapter<Help> {

		public HelpListAdapter(Context context, List<Help> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createInfo(Help item) {
			// Help rows have no info line, only a title and a fixed icon.
			return null;
		}

		@Override
		public CharSequence createName(Help item) {
			return item.getTitle();
		}

		@Override
		public Drawable createIcon(Help item) {
			return Util.getDrawable(R.drawable.icon_help_01);
		}
	}

	@Override
	public void queryData(int page) {
		HttpConnect conn = buildConnect("listHelp.do",
				handler);
		conn.addParams("page", page);
		conn.start();
		// Shown until the handler overwrites it with the page summary or an error.
		txtInfotwo.setText("正在加载.....");
	}
	public void setTxtInfo() {
		txtInfo = ((TextView) findViewById(R.id.txtInfo));
		String info = DateUtil.formatDateTime(new Date())
				+ "\n经度: 115.911389 纬度: 28.705625\n" + "工作状态: 工作正常";
		txtInfo.setText(info);
		btnAlarm1=(Button)findViewById(R.id.btn_alarm1);
		btnAlarm2=(Button)findViewById(R.id.btn_alarm2);
		// Both buttons open the same activity; they differ only in the alarmType extra, which is
		// passed as a String.
		btnAlarm1.setOnClickListener(new Button.OnClickListener()  
        {  
       public void onClick(View v)   // 单击事件  
          {
    	   Intent i = new Intent();
			i.setClass(HelpAlarmListAct.this,CXAlarmListAct.class);
			i.putExtra("alarmType", "1");
			startActivity(i);
           } 
        });
		btnAlarm2.setOnClickListener(new Button.OnClickListener()  
        {  
       public void onClick(View v)   // 单击事件  
          {
    	   Intent i = new Intent();
			i.setClass(HelpAlarmListAct.this,CXAlarmListAct.class);
			i.putExtra("alarmType", "2");
			startActivity(i);
           } 
        });
	}
}
