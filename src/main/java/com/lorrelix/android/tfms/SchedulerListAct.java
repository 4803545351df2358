/*
 * Lists scheduler plans one page at a time and opens the details of a tapped plan. onCreate
 * requests page 1 through queryData, which posts the page number to listScheduler.do and shows a
 * progress dialog. ResponseHandler parses the reply into `pagebean`, wraps it in a
 * SchedulerAdapter and writes the page counts into txtInfo. onItemClick reads the same `pagebean`,
 * so a tap always refers to the page most recently loaded.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.SchedulerfbPlan;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class SchedulerListAct extends BaseSwitchPageListActivity<SchedulerfbPlan> {
	
	/**
	 * A single handler instance serves every page request.
	 */
	private ResponseHandler handler = new ResponseHandler();	
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.common_list_switch_view);
		queryData(1);
	}

	public void onItemClick(AdapterView<?> list, View item, int index, long id)
	{
		Class<SchedulerInfoAct> c = SchedulerInfoAct.class;		
		// The position is an index into the current page's items only, because pagebean holds just
		// the loaded page.
		SchedulerfbPlan sc = pagebean.get(index);		
		showContentView(c, sc);		
	}
	
	public void queryData(int page)
	{
		HttpConnect conn =buildConnect("listScheduler.do", handler);
		conn.addParams("page", page);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		//设置文字提示并显示加载状态
		showProgressDialog("读取执行计划中", "请稍候...");
	}
	
	class ResponseHandler extends HttpResponseStringHandler
	{		
		@Override
		protected void onHttpStringArrive(String data)
		{	
			dismissProgressDialog();			//任务执行完毕，退出提示对话框
			try{				
				// If parsing or adapter setup throws, pagebean keeps the last page successfully
				// assigned, and only the status text changes.
				pagebean = JSONObjectParser.parseSchedulerList(data);
				SchedulerAdapter adp = new SchedulerAdapter(getApplicationContext(), pagebean, R.layout.common_list_item);
				setCurrentListViewAdapter(adp);
				// For example, current page 2, 5 pages and 47 rows give "第 2 页/共 5 页 ,共 47条 ".
				txtInfo.setText("第 "+pagebean.getCurrentPage() +" 页/共 "+pagebean.getTotalPage()+" 页 ,共 "+pagebean.getTotalRow()+"条 ");
			}catch(Exception e)
			{
				Log.e(TAG,"失败",e);
				txtInfo.setText("查询计划失败！");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info)
		{
			dismissProgressDialog();
			txtInfo.setText("查询计划失败！");			
		}		
	}
	
	class SchedulerAdapter extends CommonListAdapter<SchedulerfbPlan>
	{
		public SchedulerAdapter(Context context, List<SchedulerfbPlan> list, int viewid)
		{
			super(context ,list ,viewid);
		}

		public Drawable createIcon(SchedulerfbPlan item){return Util.getDrawable(R.drawable.jihua);}
		public CharSequence createName(SchedulerfbPlan item) {return item.getJobname();}
		public CharSequence createInfo(SchedulerfbPlan item) 
		{
			// For plan name "A", description "B" and status text "C" the line reads "A<B><C>"; a
			// null field prints as "null".
			return item.getPlanname()+"<"+item.getDescribe()+">"+"<"+item.getStatusStr()+">";			
		}	
	}	
}
