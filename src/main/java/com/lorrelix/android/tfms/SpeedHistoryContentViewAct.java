/*
 * Fills the inherited map-style detail view from string extras: phone and time become title and
 * subtitle, and three labelled rate values become content rows in the order they are added.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.MapContentViewData;

/***
 * 
 * 显示速率历史记录详细内容
 * 
 *
 */
public class SpeedHistoryContentViewAct  extends BaseMapContentViewActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.initData();
    }

    private void initData()
    {
        this.setInfoTitle(getIntent().getStringExtra("phone"));
        this.setInfoSubTitle(getIntent().getStringExtra("time"));  
        
        MapContentViewData data = new MapContentViewData();
        data.addItem("下行最大可达速率", getIntent().getStringExtra("downmaxacess"));
        data.addItem("下行实际速率", getIntent().getStringExtra("downreality"));
        data.addItem("签约速率", getIntent().getStringExtra("crmdownconfig"));

        this.initContent(data);
    }




}
