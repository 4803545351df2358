/*
 * Lists package activities a page at a time from listPackageActivities.do and opens one in
 * PackageActivContentViewAct when tapped. The search box text and a type code chosen through the
 * spinner go with each request, and both onCreate and the Find button ask for page 1.
 * ResponseHandler parses the reply into pagebean, wraps it in a list adapter and writes the page
 * and row counts into txtInfo, which also shows the loading and failure text.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lorrelix.android.tfms.bean.PackageActivities;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.PackageActivitiesAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class PackageActivitiesListAct extends BaseSwitchPageListActivity<PackageActivities> implements
		AdapterView.OnItemClickListener {

	private ResponseHandler handler = new ResponseHandler();
	private EditText pacageedit_type=null;
	/**
	 * Type code sent with each query; it is empty until a spinner selection sets it.
	 */
	String type="";
	private Spinner pacagesprinner_type;
	private Button pacagebtnfind=null;
	private TextView pacage_type;
	/**
	 * Spinner choices; getType() matches them by text, so renaming an entry changes the code that
	 * is sent.
	 */
	private static String[] arr={"名称","FTTH"};
	ArrayAdapter<String> adaptertype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packageactive_list_switch_view);
		pacage_type = (TextView) findViewById(R .id.pacage_type);
		pacage_type.setText("根据：");
		pacageedit_type=(EditText)findViewById(R.id.pacageedit_type);
		pacagesprinner_type=(Spinner)findViewById(R.id.pacagesprinner_type);
		pacagebtnfind=(Button)findViewById(R.id.pacagebtnfind);
		adaptertype=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pacagesprinner_type.setAdapter(adaptertype);
		pacagesprinner_type.setPadding(5, 0, 0, 0);
		pacagesprinner_type.setPrompt("请选择");
		pacagesprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
		pacagebtnfind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		 		queryData(1);
			}
		});
		// This first query sends whatever type holds at this point, the empty initial value unless
		// a selection callback has already run.
		queryData(1);
	}
	
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		Class<PackageActivContentViewAct> c = PackageActivContentViewAct.class;
		// index is the tapped position, so it relies on pagebean still being the page the adapter
		// shows.
		PackageActivities n = pagebean.get(index);
		showContentView(c, n);
	}
	
	
	/**
	 * Row adapter: every item gets the same event icon, with its title as the name and its time.
	 */
	class PackageActivitiesListAdapter extends PackageActivitiesAdapter<PackageActivities>
	{
		public PackageActivitiesListAdapter(Context context, List<PackageActivities> list, int viewid)
		{
			super(context, list, viewid);
		}
		@Override
		public Drawable createIcon(PackageActivities item)
		{
			return Util.getDrawable(R.drawable.grid_event);
		}
		@Override
		public CharSequence createTime(PackageActivities item)
		{
			return item.getTime();
		}
		@Override
		public CharSequence createName(PackageActivities item)
		{
			return item.getTitle();
		}	
	}

	/**
	 * 查询数据
	 * @param page
	 */
	public void queryData(int page)
	{
		// Each call reads the current search text and type, so a later page request uses whatever
		// is in the box at that moment, even if Find was not pressed.
		HttpConnect conn = buildConnect("listPackageActivities.do", handler);
		conn.addParams("page", page);
		conn.addParams("name",pacageedit_type.getText().toString());
		conn.addParams("type", type);
		conn.start();
		txtInfo.setText("正在加载.....");
	}
	public String getType(String selected){
		// Example: "名称" gives "66"; "FTTH" or any other text gives an empty code.
		return selected.equals("名称")?"66":"";
	}
	
	class TypeSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			type = getType(selected);

		}

		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	 class ResponseHandler extends HttpResponseHandler
	{
		@Override
		protected void onHttpDataArrive(byte[] data)
		{
			try {
				// If parsing throws, pagebean and the old adapter stay as they were and only the
				// status text changes.
				pagebean = JSONObjectParser.parsePackageActivitiesList(new String(data));
				PackageActivitiesListAdapter adp = new PackageActivitiesListAdapter(PackageActivitiesListAct.this, pagebean, R.layout.packageactive_list_item);
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 " + pagebean.getTotalPage() + " 页 ,"  + "共 " + pagebean.getTotalRow() + "条套餐信息 ");
			} catch (Exception e) {
				Log.e("","转换失败", e);
				txtInfo.setText("查询通知列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info)
		{
			System.out.println(code + " " + info);
			// Request errors and parse failures show the same status text.
			txtInfo.setText("查询通知列表失败");
		}
	}
}
