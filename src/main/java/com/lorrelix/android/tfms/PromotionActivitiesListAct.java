/*
 * Shows a paged list of promotion activities, filtered by a date chosen in a picker and by a
 * spinner choice. queryData posts the page, date and type to "listPromotionActivities.do".
 * ResponseHandler parses the reply into pagebean, installs a new adapter and writes a page
 * summary. The spinner listener only stores the type, so a changed choice takes effect on the next
 * query. Tapping an item opens PromotActivContentViewAct with the matching entry from pagebean.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.PromotionActivities;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.PromotionActivitiesAdapter;
import com.lorrelix.android.ui.DateTimePickerDialog;
import com.lorrelix.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类描述: 促销活动列表
 * 
 */

public class PromotionActivitiesListAct extends
		BaseSwitchPageListActivity<PromotionActivities> implements
		AdapterView.OnItemClickListener {
	/**
	 * A single handler instance serves every query.
	 */
	private ResponseHandler handler = new ResponseHandler();
	private EditText proactiveshow_time = null;
	private Spinner proactivesprinner_type;
	/**
	 * Empty until the spinner reports a selection; getType turns the selected label into the code
	 * sent as "type".
	 */
	String type = "";
	private Button proactivebtnfind = null;
	private TextView proactive_type;
	/**
	 * getType compares against these exact labels, so changing their wording changes the type that
	 * gets sent.
	 */
	private static String arr[] = { "起始时间", "结束时间"};
	ArrayAdapter<String> adaptertype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proactive_list_switch_view);
		proactive_type = (TextView) findViewById(R.id.proactive_type);
		proactive_type.setText("根据：");
		proactiveshow_time = (EditText) findViewById(R.id.proactiveshow_time);
		proactivesprinner_type = (Spinner) findViewById(R.id.proactivesprinner_type);
		proactivebtnfind = (Button) findViewById(R.id.proactivebtnfind);
		adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proactivesprinner_type.setAdapter(adaptertype);
		proactivesprinner_type.setPadding(5, 0, 0, 0);
		proactivesprinner_type.setPrompt("请选择");
		proactivesprinner_type
				.setOnItemSelectedListener(new TypeSpinnerListener());
		initInfo();
		proactivebtnfind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every search starts again at page 1.
				queryData(1);
			}
		});
		queryData(1);
	}

	private void initInfo() {
		// 日期只能通过选择框输入
		proactiveshow_time.setInputType(InputType.TYPE_NULL);
		proactiveshow_time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DateTimePickerDialog dateDialog = new DateTimePickerDialog(
						PromotionActivitiesListAct.this,
						new DateTimePickerDialog.OnDateTimeSetListener() {

							public void onDateTimeSet(
									DateTimePickerDialog dialog, Date date) {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								proactiveshow_time.setText(sdf.format(date));
							}
						});
				dateDialog.show();

			}
		});
	}

	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		Class<PromotActivContentViewAct> c = PromotActivContentViewAct.class;
		// The index looks up the current page bean, the same list the adapter was built from, so
		// row and item match.
		PromotionActivities n = pagebean.get(index);
		showContentView(c, n);

	}

	@Override
	public void queryData(int page) {

		HttpConnect conn = this.buildConnect("listPromotionActivities.do",
				this.handler);
		conn.addParams("page", page);
		// The date text is sent as shown, which is empty when no date has been picked.
		conn.addParams("time", proactiveshow_time.getText().toString());
		conn.addParams("type", type);
		conn.start();
		txtInfo.setText("正在加载.....");
	}

	class ResponseHandler extends HttpResponseHandler {
		/**
		 * Any parsing or display exception leaves the previous adapter in place and shows a
		 * failure message instead.
		 */
		protected void onHttpDataArrive(byte[] data) {
			try {
				pagebean = JSONObjectParser.parsePromotionActivitiesList(new String(
						data));
				PromotionActivitiesListAdapter adp = new PromotionActivitiesListAdapter(
						PromotionActivitiesListAct.this, pagebean,
						R.layout.proactive_list_item);
				setCurrentListViewAdapter(adp);
				// For example, page 2 of 5 with 48 rows reads "第 2 页/共 5 页 ,共 48条促销信息 ".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页 ," + "共 "
						+ pagebean.getTotalRow() + "条促销信息 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}
		}

		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			// HTTP errors are printed to standard output and shown with the same failure text as a
			// parse error.
			txtInfo.setText("查询通知列表失败");
		}
	}

	/**
	 * Supplies the icon, time line and title for each row; every row gets the same gift icon.
	 */
	class PromotionActivitiesListAdapter extends
			PromotionActivitiesAdapter<PromotionActivities> {

		public PromotionActivitiesListAdapter(Context context,
				List<PromotionActivities> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(PromotionActivities item) {
			return Util.getDrawable(R.drawable.grid_gift);
		}

		@Override
		public CharSequence createTime(PromotionActivities item) {
			// For example, begin "A" and end "B" give "活动时间：A---B".
			return "活动时间：" + item.getBegintime() + "---" + item.getEndtime();
		}

		@Override
		public CharSequence createName(PromotionActivities item) {
			return item.getTitle();
		}
	}

	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 得到选中的项目，并转换为字符串
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			type = getType(selected);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");

		}
	}

	/**
	 * Maps the two spinner labels to the codes sent as "type"; any other text yields "".
	 */
	public String getType(String selected) {
		if (selected.equals("起始时间")) {
			return "66";
		} else if (selected.equals("结束时间")) {
			return "67";
		}
		return "";
	}
}
