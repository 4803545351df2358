/*
 * Lists stored speed measurements for one phone and time window, one page at a time. The phone,
 * start and end times are read once from the launching intent and resent with every
 * listSpeedHisroy.do page request. Each reply is parsed into a page of string maps held in the
 * inherited pagebean and shown through ZWSheetListSpeedAdapter. Tapping a row copies that map's
 * PHONE, SAVETIME and three rate columns into extras and opens SpeedHistoryContentViewAct.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.ZWSheetListSpeedAdapter;
import com.lorrelix.android.util.Util;

import java.util.Map;

/***
 * 速率历史信息列表
 *
 *
 */
public class SpeedHistoryListAct  extends BaseSwitchPageListActivity<Map<String, String>>
                    implements AdapterView.OnItemClickListener
{
    /**
     * Replaced by a new adapter over the fresh pagebean on each parsed reply instead of being
     * refreshed in place.
     */
    private ZWSheetListSpeedAdapter adp;
    private ResponseHandler handler = new ResponseHandler();
    private String startTime;
    private String endTime ;
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_list_switch_view);

        // These are null when the launcher omits them and are passed to addParams unchanged.
        this.startTime = this.getIntent().getStringExtra("startTime");
        this.endTime = this.getIntent().getStringExtra("endTime");
        this.phone = this.getIntent().getStringExtra("phone");

        this.queryData(1);
    }

    /**
     * 处理查询
     */
    public void queryData(int page)
    {
        HttpConnect conn = this.buildConnect("listSpeedHisroy.do", handler);

        conn.addParams("page", page);

        conn.addParams("startTime", this.startTime);
        conn.addParams("endTime", this.endTime);
        conn.addParams("phone", this.phone);
        conn.start();

        Util.showDebugToast(conn.getRequestInfo());
        this.txtInfo.setText("正在加载.....");
    }






    class ResponseHandler  extends HttpResponseHandler
    {
        protected void onHttpDataArrive(byte[] data)
        {
            try
            {
                pagebean = JSONObjectParser.parseMappedPageBean(new String(data));
                adp = new ZWSheetListSpeedAdapter(SpeedHistoryListAct.this.getApplicationContext(),
                        pagebean, R.layout.zwsheetlevel_list_item);
                SpeedHistoryListAct.this.setCurrentListViewAdapter(adp);
                txtInfo.setText("第 " + pagebean.getCurrentPage() +
                        " 页/共 " + pagebean.getTotalPage() + " 页/共 " + pagebean.getTotalRow() + " 条数据");
            }catch(Exception e)
            {
                Log.e("", "转换失败", e);
                txtInfo.setText("查询列表失败");
            }
        }

        public void onHttpRequestError(int code, String info)
        {
            // Request errors go to standard output while parse errors go to the Android log; both
            // paths show the same failure text.
            System.out.println(code + " " + info);
            txtInfo.setText("查询列表失败");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> list, View item, int index, long l)
    {
        // index is used as a position in pagebean, so it assumes the list still shows the page
        // that pagebean holds.
        Map<String, String> t = this.pagebean.get(index);

        Intent intent = new Intent();
        intent.setClass(this, SpeedHistoryContentViewAct.class);

        // The phone and time extras are sent as finished labels, with prefix and line break,
        // because the detail screen puts them straight into its title and subtitle.
        intent.putExtra("phone", "< 测速账号 > \n" + t.get("PHONE"));
        intent.putExtra("time", "保存记录时间" + ":"  + t.get("SAVETIME"));
        // These three columns go through String.valueOf, so a row lacking any of them shows
        // "null", as PHONE and SAVETIME do through concatenation.
        intent.putExtra("downmaxacess", String.valueOf(t.get("DOWNMAXACESS")));
        intent.putExtra("downreality", String.valueOf(t.get("DOWNREALITY")));
        intent.putExtra("crmdownconfig", String.valueOf(t.get("CRMDOWNCONFIG")));

        // The tapped row index is passed as the request code, so a returned result could be
        // matched back to that row.
        this.startActivityForResult(intent, index);
    }

}
