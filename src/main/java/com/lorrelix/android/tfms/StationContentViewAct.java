/*
 * Shows the detail view for a topology node taken from the inherited data object, with double tap
 * to exit turned on. Only nodes whose display type is 1 get a title, a fixed icon and a
 * getStationInfo.do request for their id; other nodes keep whatever the base class shows. The
 * reply fills the subtitle with city, area and address and the body with a tab-indented block of
 * seven station fields.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.util.Log;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.util.Util;

import org.json.JSONObject;

/***
 * 
 * 显示场馆详细内容
 * 
 *
 */
public class StationContentViewAct  extends BaseContentViewActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setDoubleTapExit(true);
        this.initData();
    }

    private void initData()
    {        
        // The cast assumes the launcher stored a TopoNode as the data object.
        TopoNode n = (TopoNode)this.getDataObject();
        if(n.getDisplayType() == 1)
        {
            this.setInfoTitle(n.getName());
            this.setInfoIcon(Util.getDrawable(R.drawable.icon_tyg_0));

            this.queryStationInfo(n.getId());
        }        
    }

    /**
     * 查询场馆信息
     * @param stationid
     */
    private void queryStationInfo(long stationid)
    {
        HttpConnect conn = this.buildConnect("getStationInfo.do", new QueryStationInfoHandler());
        conn.addParams("stationid", stationid);
        conn.start();
    }

    /**
     * 处理查询场馆信息异步回调
     *
     */
    class QueryStationInfoHandler  extends HttpResponseHandler
    {

        protected void onHttpDataArrive(byte[] data)
        {
            try
            {
                // JSONObject.getString throws when a key is missing, so one absent field drops the
                // content block; a subtitle set before the failing key stays on screen.
                JSONObject info = JSONObjectParser.parseObject(new String(data));
                StationContentViewAct.this.setInfoSubTitle(info.getString("CITY") + "/" +
                        info.getString("AREA") + "/" + info.getString("ADDRESS"));
                String desc = "\t\t场馆等级: " + info.getString("STATIONLEVEL");
                desc += "\n\t\t城市: " + info.getString("CITY");
                desc += "\n\t\t地区: " + info.getString("AREA");
                desc += "\n\t\t类型: " + info.getString("DESCRIPTION");
                desc += "\n\t\t使用日期: " + info.getString("BEGINDATE");
                // The size value gets a land-area unit appended as plain text.
                desc += "\n\t\t占地: " + info.getString("STATIONSIZE") + "亩";
                desc += "\n\t\t所属部门: " + info.getString("DEPARTMENT");

                StationContentViewAct.this.setInfoContent(desc);

            }catch(Exception e)
            {
                Log.e("StationContentViewAct", "Failed to parse station info", e);
            }
        }

        protected void onHttpRequestError(int code, String info)
        {
            
        }

    }


}
