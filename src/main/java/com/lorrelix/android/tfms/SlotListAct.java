/*
 * Shows a paged list of slots for one node whose id and name arrive as intent extras. queryData
 * sends a listSlot.do request for a page, and ResponseHandler parses the JSON reply into the
 * inherited pagebean, wraps it in a new SlotListAdapter and writes page and row counts to txtInfo.
 * A row tap reads the same pagebean by position and opens PortListAct with the node and that row's
 * shelf and slot numbers.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Slot;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;

import java.util.List;

/***
 * 
 * 板卡列表
 * 
 *
 */
public class SlotListAct extends  BaseSwitchPageListActivity<Slot> 
                implements AdapterView.OnItemClickListener
{
	/**
	 * One handler serves every page request, so each reply replaces pagebean and the adapter no
	 * matter which page it answers.
	 */
	private ResponseHandler handler = new ResponseHandler();
	
	/**
	 * Defaults to 1 here and also when the intent has no nodeid extra; it is sent with every page
	 * query and forwarded to PortListAct.
	 */
	private long nodeId = 1;
	private String nodename = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_list_switch_view);
		this.nodeId = this.getIntent().getLongExtra("nodeid", 1);
		this.nodename = this.getIntent().getStringExtra("nodename");
		// getStringExtra yields null for a missing extra, so the title is changed only when a name
		// was supplied.
		if(this.nodename != null)
		    this.setTitle("设备名称:" + nodename);
		this.queryData(1);
	}
	
	
	public void queryData(int page)
	{
		HttpConnect conn = this.buildConnect("listSlot.do", handler);
		conn.addParams("page", page);
		conn.addParams("nodeid", this.nodeId);
		conn.start();
		this.txtInfo.setText("正在加载.....");
	}
	

	class ResponseHandler  extends HttpResponseHandler
	{
		protected void onHttpDataArrive(byte[] data)
		{
			try
			{
				// If parsing throws, pagebean keeps its previous value; the catch only logs and
				// replaces the status text.
				pagebean = JSONObjectParser.parseSlotList(new String(data));		
				SlotListAdapter adp = new SlotListAdapter(SlotListAct.this.getApplicationContext(), 
						pagebean, R.layout.common_list_item);
				SlotListAct.this.setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + 
						" 页/共 " + pagebean.getTotalPage() + " 页 ,共 " + pagebean.getTotalRow() + "个板卡 ");			
			}catch(Exception e)
			{
				Log.e("", "转换失败", e);
				txtInfo.setText("查询板卡列表失败");
			}
		}
		
		public void onHttpRequestError(int code, String info)
		{
			Log.e("ERR", code + " " + info);
			txtInfo.setText("查询板卡列表失败");
		}
		
	}
	
	
	class SlotListAdapter  extends CommonListAdapter<Slot>
	{
		public SlotListAdapter(Context context,  List<Slot> list,  int viewid)
		{
			super(context,list, viewid);
		}
		
		public Drawable createIcon(Slot slot)
		{
			return ImageSwitcher.getSlotIcon(slot);
		}
		
		public CharSequence createName(Slot slot)
		{
			// For shelf 1 and slot 3 this gives "[ 1-3 ] " followed by the type text.
			return "[ " + slot.getShelfNo() + "-" + slot.getSlotNo() + " ] " + slot.getTypeStr();
		}
		
		public CharSequence createInfo(Slot slot)
		{
			return "版本:" + slot.getSlotVersion();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l)
	{
		// index is the row position in the list and is used directly as an index into pagebean, so
		// it assumes the shown adapter wraps the current pagebean.
		Slot n = this.pagebean.get(index);
		Intent intent = new Intent();
		intent.setClass(this, PortListAct.class);
		intent.putExtra("nodeid", nodeId);
		intent.putExtra("slotno", n.getSlotNo());
		intent.putExtra("shelfno", n.getShelfNo());
		intent.putExtra("nodename", nodename);
		
		this.startActivity(intent);
	}
}
