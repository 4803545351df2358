/*
 * Shows a list of inspection task tickets and opens a detail screen when one is tapped. onCreate
 * inflates the layout, finds the page label and calls queryData. queryData fills the inherited
 * pagebean with six built-in tickets through mnData, wraps it in CXTroubleTicketListAdapter and
 * writes the page summary into pageInfo. The adapter colours each row by ticket status, and
 * onItemClick hands the tapped ticket to CXTaskInfoAct. The inner ResponseHandler writes either
 * the same page summary or a failure message into pageInfo when an HTTP string response or error
 * arrives.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.CXTroubleTicket;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class CXTaskListAct extends
		BaseCxSwitchPageListActivity<CXTroubleTicket> {

	/**
	 * Label under the list that shows the current page, the total pages and the total rows; mnData
	 * and ResponseHandler both write to it, so it must be looked up before either runs.
	 */
	public TextView pageInfo;

	/**
	 * One handler per activity instance; its callbacks only touch pageInfo and pagebean.
	 */
	private ResponseHandler handler = new ResponseHandler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById, otherwise pageInfo would be null when
		// mnData writes the summary.
		setContentView(R.layout.cxtask_list_view);
		pageInfo = (TextView) findViewById(R.id.pageInfo);
		setTxtInfo();
		queryData(1);
	}

	/**
	 * Loads the list by calling mnData; onClick calls this with page 1 to reload.
	 */
	public void queryData(int page) {
		mnData();
	}

	/**
	 * 模拟数据
	 */
	public void mnData() {
		// Sets the paging state before the list is filled: page 1, page size 1 and 6 total rows.
		// The label then reads page 1, the total page count reported by pagebean, and 6 rows.
		pagebean.setCurrentPage(1);
		pagebean.setPageSize(1);
		pagebean.setTotalRow(6);
		// add first element
		CXTroubleTicket entity = new CXTroubleTicket();
		entity.setTitle("南昌-高安  杭富贵成巡线任务1");
		entity.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity.setLine("南昌-高安");
		entity.setMakePer("张三");
		entity.setMakeTel("13800000000");
		entity.setOnPer("赵六");
		entity.setOnTel("13900000000");
		entity.setPrec("88%");
		// Status codes read by getView: 1 is drawn green as completed, 2 blue as in progress, 3
		// red as not started. The six samples use 1, 2, 1, 3, 3, 2.
		entity.setStatus(1);
		entity.setTime("2012-05-11 15:54");
		pagebean.add(entity);
		// add second element
		CXTroubleTicket entity1 = new CXTroubleTicket();
		entity1.setTitle("南昌-高安  杭富贵成巡线任务2");
		entity1.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity1.setLine("南昌-高安");
		entity1.setMakePer("张三");
		entity1.setMakeTel("13800000000");
		entity1.setOnPer("赵六");
		entity1.setOnTel("13900000000");
		entity1.setPrec("88%");
		entity1.setStatus(2);
		entity1.setTime("2012-05-11 15:54");
		pagebean.add(entity1);
		// add third element
		CXTroubleTicket entity2 = new CXTroubleTicket();
		entity2.setTitle("南昌-高安  杭富贵成巡线任务3");
		entity2.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity2.setLine("南昌-高安");
		entity2.setMakePer("张三");
		entity2.setMakeTel("13800000000");
		entity2.setOnPer("赵六");
		entity2.setOnTel("13900000000");
		entity2.setPrec("88%");
		entity2.setStatus(1);
		entity2.setTime("2012-05-11 15:54");
		pagebean.add(entity2);
		// add fourth element
		CXTroubleTicket entity3 = new CXTroubleTicket();
		entity3.setTitle("南昌-高安  杭富贵成巡线任务4");
		entity3.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity3.setLine("南昌-高安");
		entity3.setMakePer("张三");
		entity3.setMakeTel("13800000000");
		entity3.setOnPer("赵六");
		entity3.setOnTel("13900000000");
		entity3.setPrec("88%");
		entity3.setStatus(3);
		entity3.setTime("2012-05-11 15:54");
		pagebean.add(entity3);
		// add fifth element
		CXTroubleTicket entity4 = new CXTroubleTicket();
		entity4.setTitle("南昌-高安  杭富贵成巡线任务5");
		entity4.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity4.setLine("南昌-高安");
		entity4.setMakePer("张三");
		entity4.setMakeTel("13800000000");
		entity4.setOnPer("赵六");
		entity4.setOnTel("13900000000");
		entity4.setPrec("88%");
		entity4.setStatus(3);
		entity4.setTime("2012-05-11 15:54");
		pagebean.add(entity4);

		// add sixth element
		CXTroubleTicket entity5 = new CXTroubleTicket();
		entity5.setTitle("南昌-高安  杭富贵成巡线任务6");
		entity5.setInfo("请在2012-04-18前完成巡线任务,并上报故障及隐患点。");
		entity5.setLine("南昌-高安");
		entity5.setMakePer("张三");
		entity5.setMakeTel("13800000000");
		entity5.setOnPer("赵六");
		entity5.setOnTel("13900000000");
		entity5.setPrec("88%");
		entity5.setStatus(2);
		entity5.setTime("2012-05-11 15:54");
		pagebean.add(entity5);

		// The adapter is given pagebean itself as its List, so row positions match pagebean
		// indexes; each row uses the cxtask_list_item layout.
		CXTroubleTicketListAdapter adp = new CXTroubleTicketListAdapter(
				getApplicationContext(), pagebean, R.layout.cxtask_list_item);
		this.setCurrentListViewAdapter(adp);

		// Built after the tickets are added so the summary reflects the paging values set above.
		pageInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
				+ pagebean.getTotalPage() + " 页 ," + "共 "
				+ pagebean.getTotalRow() + "条 ");

	}

	/**
	 * Reloads page 1 through queryData.
	 */
	public void onClick(View v) {
		queryData(1);
	}

	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {
		}

		/**
		 * On a string response it refreshes the page summary from pagebean; if that throws, the
		 * summary is replaced by a query-failed message.
		 */
		protected void onHttpStringArrive(String response) {
			try {
			
				pageInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ," + "共 "
						+ pagebean.getTotalRow() + "条 ");
			} catch (Exception e) {
				// Logs the exception with its stack trace under this tag before the failure text
				// replaces the summary.
				Log.e("CXTroubleTicketlist", "转换失败", e);
				pageInfo.setText("查询告警列表失败");
			}

		}

		/**
		 * Any HTTP error shows the same failure text, whatever the status code.
		 */
		public void onHttpRequestError(int statusCode, String content) {
			pageInfo.setText("查询告警列表失败");
		}

	}

	class CXTroubleTicketListAdapter extends
			BaseCustomListAdapter<CXTroubleTicket> {

		public CXTroubleTicketListAdapter(Context context,
				List<CXTroubleTicket> data, int viewId) {
			super(context, data, viewId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh item row on every call, then looks up the icon and the five text
			// views in it.
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(viewid, null);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			TextView item_info = (TextView) convertView
					.findViewById(R.id.item_info);
			TextView makePer = (TextView) convertView
					.findViewById(R.id.makePer);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView status = (TextView) convertView.findViewById(R.id.status);
			TextView title = (TextView) convertView
					.findViewById(R.id.item_title);

			// Picks the icon, the title and status colour and the status text by status code. For
			// example, a ticket with status 2 gets icon_port_1, a blue title and blue "正进行".
			// Title, info, executor and time are filled the same way in all three branches. A
			// status outside 1 to 3 matches no branch, so the row keeps the layout's default
			// content.
			if (getItem(position).getStatus() == 1) {
				icon.setImageDrawable(Util
						.getDrawable(R.drawable.icon_port_0));
				title.setText(getItem(position).getTitle());
				title.setTextColor(Color.GREEN);
				item_info.setText(getItem(position).getInfo());
				makePer.setText("执行人：" + getItem(position).getOnPer());
				time.setText(getItem(position).getTime());
				status.setTextColor(Color.GREEN);
				status.setText("已完成");
			} else if (getItem(position).getStatus() == 2) {
				icon.setImageDrawable(Util
						.getDrawable(R.drawable.icon_port_1));
				title.setText(getItem(position).getTitle());
				title.setTextColor(Color.BLUE);
				item_info.setText(getItem(position).getInfo());
				makePer.setText("执行人：" + getItem(position).getOnPer());
				time.setText(getItem(position).getTime());
				status.setTextColor(Color.BLUE);
				status.setText("正进行");
			} else if (getItem(position).getStatus() == 3) {
				icon.setImageDrawable(Util
						.getDrawable(R.drawable.icon_port_5));
				title.setText(getItem(position).getTitle());
				title.setTextColor(Color.RED);
				item_info.setText(getItem(position).getInfo());
				makePer.setText("执行人：" + getItem(position).getOnPer());
				time.setText(getItem(position).getTime());
				status.setTextColor(Color.RED);
				status.setText("未开始");
			}

			return convertView;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CXTroubleTicket e = pagebean.get(position);
		//新建一个Intent对象
		Intent intent = new Intent();
		//指定intent要启动的类
		intent.setClass(this, CXTaskInfoAct.class );
		// The ticket object itself goes into the "bean" extra, so CXTroubleTicket must be
		// Serializable or Parcelable for putExtra to accept it.
		intent.putExtra("bean", pagebean.get(position));
		// The detail screen receives this activity's title with ">巡检" appended, under the key
		// "grid_item_title".
		intent.putExtra("grid_item_title", getTitle()+">巡检");
		//启动一个新的Activity
		startActivity(intent);
	}

}
