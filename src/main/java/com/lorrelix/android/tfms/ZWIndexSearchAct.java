/*
 * An activity that uses the indexType intent extra (0 when absent) to pick one of five screens.
 * Type 4 collects a phone number and a time range and passes them to SpeedHistoryListAct. Type 3
 * queries a recording rate by account. Types 5 and 6 send a yyyyMM billing cycle to
 * queryReward.do. Any other value runs a department/post index search. In that search, httpType
 * tells the shared ResponseHandler how to read each reply, and changeType and selectIndex pick
 * which list's id getIndex sends, so getIndex depends on initDepts having filled deptList and
 * postList first.
 */
package com.lorrelix.android.tfms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标查询。
 * 月汇总表（indexType=5）与计件汇总表（indexType=6）只需输入帐期年月（如201102），
 * 没有开始时间。
 */

public class ZWIndexSearchAct extends BaseMapContentViewActivity{
	/**
	 * Shows either departments or posts, depending on changeType; it is not always a department
	 * list.
	 */
	Spinner depts;
	EditText startTime;
	EditText endTime;
	Button searchBtn;
	Button changeBtn;
	TableLayout indexInfo;

	//for 录音率
	EditText edit_text;
	Button btn_search;
	/**
	 * Read once in onCreate; the default search also sends it to the server as the indextype
	 * parameter.
	 */
	int indexType;
	/**
	 * Used only by types 4, 5 and 6: type 4 starts both at "" to mean no bound, while types 5 and
	 * 6 keep the yyyyMM billing cycle in endTime_str.
	 */
	String startTime_str;
	String endTime_str;
	/**
	 * One handler serves both getDepts.do and searchIndex.do replies, and httpType decides how
	 * each reply is parsed.
	 */
	ResponseHandler handler=new ResponseHandler();
	ResponseRecordfileHandler recordfileHandler=new ResponseRecordfileHandler();
	/**
	 * 1 means the reply holds department and post lists, 2 means it holds index rows; it is set
	 * just before each request, so a reply is read according to the most recent request sent.
	 */
	int httpType;
	TextView record_text;
	TextView result;
	/**
	 * 0 while the spinner shows departments, 1 while it shows posts; both the toggle button and
	 * the getDepts reply flip it.
	 */
	int changeType=0;
	Vector<Map<String, String>> deptList;
	Vector<Map<String, String>> postList;
	/**
	 * Row of the spinner's current list, used in getIndex as an index into deptList or postList.
	 */
	int selectIndex;
	/**
	 * 0 makes mDateSetListener fill the start field, 1 the end field.
	 */
	int dataSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("指标查询");
		// The default layout is inflated first so the default, 5 and 6 branches can look up their
		// views; branches 4 and 3 replace it and look up their own views again.
		setContentView(R.layout.zw_indexsearch_testview);
		depts=(Spinner)findViewById(R.id.s_dept);
		startTime=(EditText)findViewById(R.id.starttime);
		endTime=(EditText)findViewById(R.id.endtime);
		searchBtn=(Button)findViewById(R.id.index_btn_search);
		indexInfo=(TableLayout)findViewById(R.id.item_table);
		changeBtn=(Button)findViewById(R.id.s_title);
		indexType=this.getIntent().getIntExtra("indexType", 0);
		if(indexType==4){
			setTitle("查询测速记录");
			setContentView(R.layout.speedsearch_view);
			edit_text=(EditText) findViewById(R.id.ext_phone);
			startTime=(EditText) findViewById(R.id.ext_startTime);
			endTime=(EditText) findViewById(R.id.ext_endTime);
			searchBtn=(Button) findViewById(R.id.index_btn_search);
			startTime_str="";
			endTime_str="";				//将开始与结束时间置为空，表示没有开始与结束时间;
			searchBtn.setOnClickListener(new View.OnClickListener() {//点击查询按钮，进入查询列表界面;
				public void onClick(View v) {		
					Intent intent =new Intent();
					intent.setClass(ZWIndexSearchAct.this, SpeedHistoryListAct.class);
					intent.putExtra("phone", edit_text.getText().toString());
					intent.putExtra("startTime", startTime_str);
					intent.putExtra("endTime", endTime_str);
					startActivity(intent);

				}
			});	
			// TYPE_NULL keeps the soft keyboard from opening, so a tap only opens the picker and
			// the text comes solely from the chosen date.
			startTime.setInputType(InputType.TYPE_NULL);
			startTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {   //点击“开始时间”的框框，出现日期选择界面;
					DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
							ZWIndexSearchAct.this, new DateTimedaPickerDialog.OnDateTimeSetListener() {
								public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									// Only the day comes from the picker; the HH:mm:ss part is the
									// current clock time at the moment of picking.
									startTime.setText(sdf.format(date)+" "+DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
									startTime_str=sdf.format(date)+" "+DateUtil.formatDateTime(new Date(), "HH:mm:ss");
								}
							});
					dateDialog.show();
				}
			});
			
			endTime.setInputType(InputType.TYPE_NULL);
			endTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {   //点击“结束时间”的框框，出现日期选择界面;
					DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
							ZWIndexSearchAct.this, new DateTimedaPickerDialog.OnDateTimeSetListener() {
								public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									endTime.setText(sdf.format(date)+" "+DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
									endTime_str=sdf.format(date)+" "+DateUtil.formatDateTime(new Date(), "HH:mm:ss");
								}
							});
					dateDialog.show();
				}
			});
		}else if(indexType==3){
			setTitle("录音率指标查询结果");
			setContentView(R.layout.zw_onlinedirect_rexordlife);
			edit_text=(EditText) findViewById(R.id.edit_text_recordlife);
			btn_search=(Button) findViewById(R.id.btn_search_recordlife);
			record_text=(TextView) findViewById(R.id.record_title);
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
			// 86400000 ms is 24*60*60*1000, one day, so the heading shows yesterday's date.
			record_text.setText(sdf.format(new Date(System.currentTimeMillis() - 86400000))+"查询结果为：");
			result=(TextView) findViewById(R.id.result_record);
			btn_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String account=edit_text.getText().toString();
					// The request is sent whatever the account's length; the 11-character check
					// happens only when the reply arrives.
					getrecordlife(account);
				}
			});	

		}else if(indexType==5)
		{
			setTitle("查询月汇总表");
			// Only the end field stays visible, relabelled as the billing cycle; the spinner,
			// start field, its label and the toggle are hidden.
			depts.setVisibility(View.GONE);
			startTime.setVisibility(View.GONE);
			TextView starttimetxt=(TextView)findViewById(R.id.t_starttime);
			starttimetxt.setVisibility(View.GONE);
			changeBtn.setVisibility(View.GONE);
			TextView endtimetxt=(TextView) findViewById(R.id.t_endtime);
			endtimetxt.setText("帐期 : ");
		    endTime.setInputType(InputType.TYPE_NULL);         //默认帐期为当前月份;
		    SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
		    // The cycle defaults to the current month in yyyyMM form, so a search works without
		    // opening the picker.
		    endTime.setText(sdf.format(new Date()));
		    endTime_str=sdf.format(new Date());         //endTime_str存放着endtime的text值;
		    endTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {       //在点击帐期那个框时，弹出月份选择框;
				DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
					ZWIndexSearchAct.this, new DateTimedaPickerDialog.OnDateTimeSetListener() {
					public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
						SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
							endTime.setText(sdf.format(date));
							endTime_str=sdf.format(date);
					}
				});
				dateDialog.show();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {   //在点击查询按钮后，调用后台的queryReward.do，同时传送两个参数、billCycle&queryType;
			public void onClick(View v) {
				// A fresh ResponserecordHandler is built for each click, and it dismisses the
				// progress dialog shown just below.
				HttpConnect conn = buildConnect("queryReward.do", new ResponserecordHandler());
				conn.addParams("billCycle", endTime_str);
				conn.addParams("queryType","1");     //入参"1"表示月汇总表;
				conn.start();
				showProgressDialog("请等待", "数据加载中...");
			}
		});
		}
		else if(indexType==6){  //类似上面;
			// Same setup as type 5; only the title and queryType "2" differ.
			setTitle("查询计件汇总表");
			depts.setVisibility(View.GONE);
			startTime.setVisibility(View.GONE);
			TextView starttimetxt=(TextView)findViewById(R.id.t_starttime);
			starttimetxt.setVisibility(View.GONE);
			changeBtn.setVisibility(View.GONE);
			TextView endtimetxt=(TextView) findViewById(R.id.t_endtime);
			endtimetxt.setText("帐期 : ");
		    endTime.setInputType(InputType.TYPE_NULL);  
		    SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
		    endTime.setText(sdf.format(new Date()));
		    endTime_str=sdf.format(new Date());
		    endTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
					ZWIndexSearchAct.this, new DateTimedaPickerDialog.OnDateTimeSetListener() {
					public void onDateTimeSet(DateTimedaPickerDialog dialog, Date date) {
						SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
							endTime.setText(sdf.format(date));
							endTime_str=sdf.format(date);
					}
				});
				dateDialog.show();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpConnect conn = buildConnect("queryReward.do", new ResponserecordHandler());
				conn.addParams("billCycle", endTime_str);
				conn.addParams("queryType","2");	//入参"2"表示计件汇总表;
				conn.start();
				showProgressDialog("请等待", "数据加载中...");
			}
		});
					
		}
		else {
			depts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// ArrayAdapter reports an item's position as its id, so this stores the
					// selected position.
					selectIndex=Integer.parseInt(new StringBuilder(String.valueOf(id)).toString());
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			changeBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The old adapter is dropped before a new one is built from the other list,
					// which requires the getDepts reply to have filled deptList and postList.
					depts.setAdapter(null);
					// Each click switches between the post list (changeType becomes 1) and the
					// department list (changeType becomes 0), and the button label names the list
					// now shown.
					if(changeType == 0){
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(ZWIndexSearchAct.this, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < postList.size(); i++) {
							adapter.add(postList.get(i).get("name"));
						}
						depts.setAdapter(adapter);
						changeBtn.setText("岗位:");
						changeType=1;
					} else {
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(ZWIndexSearchAct.this, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < deptList.size(); i++) {
							adapter.add(deptList.get(i).get("name"));
						}
						depts.setAdapter(adapter);
						changeBtn.setText("部门:");
						changeType=0;
					}
				}
	
			});
			startTime.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tells the shared date listener to write into the start field.
					dataSearch=0;
					showDateDialog();
				}
			});
			endTime.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tells the shared date listener to write into the end field.
					dataSearch=1;
					showDateDialog();
				}
			});
			searchBtn.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					getIndex();
				}
			});
			// Runs after every listener is attached; its reply fills the spinner.
			initDepts();
		}
	}
	/**
	 * 录音率指标地址
	 */
    	public void getrecordlife(String account){
			// The single recordfileHandler is reused for every recording-rate request.
			HttpConnect conn = buildConnect("getRecordfile.do", recordfileHandler);
			conn.addParams("account", account);
			conn.start();
			showProgressDialog("请等待", "录音数据加载中...");
    	}
	/**
	 * 获取当前指标地址
	 */
	public void getIndex(){
		// Marks the upcoming reply as index data for ResponseHandler.
		httpType=2;
		System.out.println(selectIndex);
		// Only the id from the list currently shown is sent; the other parameter goes as "", so at
		// most one of dept and post is non-empty.
		String dept=deptList!=null && changeType==0?deptList.get(selectIndex).get("id"):"";
		String post=postList!=null && changeType==1?postList.get(selectIndex).get("id"):"";
		String startDate=startTime.getText().toString();
		String endDate=endTime.getText().toString();
		// Both fields hold yyyy-MM-dd text written by mDateSetListener, so both parse to midnight.
		long endMillis=DateUtil.parseDateTime(endDate, "yyyy-MM-dd").getTime();
		long startMillis=DateUtil.parseDateTime(startDate, "yyyy-MM-dd").getTime();
		// 86400000*6 is 518400000 ms, six days, and fits in an int. A start and end six days apart
		// (seven calendar days inclusive) pass, while seven days apart shows the alert and sends
		// nothing.
		if(endMillis-startMillis>86400000*6){
			showAlertDialog("抱歉","只能统计7天内数据");
		}else{
		showProgressDialog("请等待", "指标数据加载中...");
		try {
			// The two dates are URL-encoded but dept and post go into the query string as they
			// are.
			HttpConnect conn = buildConnect("searchIndex.do?indextype="+indexType+"&dept="+dept+"&post="+post+"&startdate="+URLEncoder.encode(startDate, "UTF-8")+"&enddate="+URLEncoder.encode(endDate, "UTF-8"), handler);
			conn.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
	}
	
	
	
	/**
	 * 获取指标中部门岗位数据
	 */
	public void initDepts(){
		// Marks the upcoming reply as the department/post lists.
		httpType=1;
		showProgressDialog("请等待", "数据加载中...");
		HttpConnect conn = buildConnect("getDepts.do", handler);
		conn.start();
	}
	/**
	 * Sets year, month and day on the current instant; monthOfYear counts from 0 like
	 * Calendar.MONTH, so it passes straight through.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String datestr = sdf.format(cal.getTime());
			if (dataSearch == 0){
				startTime.setText(datestr);
			} else {
				endTime.setText(datestr);
			}
	}};
	public void showDateDialog(){
		// The picker opens on today's date.
		Calendar cal = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener,
		cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	/**
	 * 初始化指标信息
	 * @param indexs	指标中数据信息
	 */
	public void initIndexTable(Vector<Map<String, String>> indexs){
		// Old rows are cleared so each search replaces the table instead of appending to it.
		indexInfo.removeAllViews();
		for(int i=0;i<indexs.size();i++){
			TableRow row=new TableRow(this);
			TextView txtName=new TextView(this);
			TextView txtInfo=new TextView(this);
			// 0xffffff has zero alpha, so the cell background is transparent and the row color
			// shows through. Color.BLACK is opaque black text.
			txtName.setBackgroundColor(0xffffff);
			txtInfo.setBackgroundColor(0xffffff);
			txtName.setTextColor(Color.BLACK);
			txtInfo.setTextColor(Color.BLACK);
			txtName.setTextSize(16f);
			txtInfo.setTextSize(16f);
			txtInfo.setPadding(10, 0, 0, 0);
			String name = indexs.get(i).get("title");
			String info = indexs.get(i).get("info");
			txtName.setText(name);
			txtInfo.setText(info);
			// Even rows get 0xccffffcc and odd rows 0xcceeeeee; alpha 0xcc is 204/255, about 80%
			// opaque.
			row.setBackgroundColor(i%2==0?0xccffffcc:0xcceeeeee);
			row.addView(txtName);
			row.addView(txtInfo);
			row.setPadding(5, 5, 5, 5);
			indexInfo.addView(row);
		}
	}
	/**
	 * Handles both getDepts.do and searchIndex.do replies, switching on httpType as it stood when
	 * the reply arrives.
	 */
	class ResponseHandler extends HttpResponseStringHandler{
		public ResponseHandler() {
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				if(httpType ==1){
					deptList=JSONObjectParser.getDepts(data);
					postList=JSONObjectParser.getPosts(data);
					depts.setAdapter(null);
					// changeType is still 0 on the first load, so the spinner starts on the post
					// list and changeType becomes 1, the same flip the toggle button performs.
					if (changeType == 0) {
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(ZWIndexSearchAct.this, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < postList.size(); i++) {
							adapter.add(postList.get(i).get("name"));
						}
						depts.setAdapter(adapter);
						changeBtn.setText("岗位:");
						changeType=1;
					} else {
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(ZWIndexSearchAct.this, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < deptList.size(); i++) {
							adapter.add(deptList.get(i).get("name"));
						}
						depts.setAdapter(adapter);
						changeBtn.setText("部门:");
						changeType=0;
					}
				} else if(httpType ==2){
					// Builds the table from each entry's "title" and "info" values.
					initIndexTable(JSONObjectParser.getIndex(data));
				}
				// The dialog is closed on success and, in the catch, on any parsing or UI
				// exception, which is otherwise dropped without a message.
				dismissProgressDialog();
			}catch (Exception e) {
				dismissProgressDialog();
			}
		}
		/**
		 * A failed request closes the dialog and shows a network toast; the lists and table stay
		 * as they were.
		 */
		public void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			Util.showToastLong("查询资源失败,请检查网络！");
		}
	}
	/**
	 * Handles getRecordfile.do replies; the progress dialog is closed in onResponse, not in the
	 * arrival or error callbacks.
	 */
	class ResponseRecordfileHandler extends HttpResponseStringHandler{

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpStringArrive(String data) {
			String account=edit_text.getText().toString();
			// The account is read again from the field when the reply arrives, so a number edited
			// after the search is the one checked for 11 characters.
			if(account.length()!=11){
				Toast.makeText(ZWIndexSearchAct.this, "手机号码错误", Toast.LENGTH_SHORT).show();
			}else{
			 try{
				// Only the first string of the parsed list is shown as the result.
				List<String> ls=JSONObjectParser.parseString(data);	
				result.setText(ls.get(0));
			 }catch(JSONException e){
				 Log.e("ZWIndexSearchAct", "失败", e);
				 showAlertDialog("录音率查询失败！", "");
			 }
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询资源失败,请检查网络！");
		}
	}
	    //用于响应月汇总表与计件汇总表;
	    class ResponserecordHandler extends HttpResponseHandler{
		@Override
		protected void onResponse(Message msg) {   //请求返回后关闭showProgressDialog()产生的弹出框; 
			dismissProgressDialog();
		}
		@Override
		protected void onHttpDataArrive(byte[] array) {
		     try{
			 // The bytes are decoded with the platform's default charset before the JSON is
			 // parsed.
			 JSONObject obj=new JSONObject(new String(array));
			 // The parsed object goes to initContent from BaseMapContentViewActivity; any
			 // exception here becomes the no-such-resource toast.
			 initContent(obj);
		     }catch(Exception e){
			 Log.e(TAG, "失败", e);
			 Util.showToastLong("无此资源信息！");
			 e.printStackTrace();
		     }
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			// The error toast does not close the dialog here; closing it is left to onResponse.
			Util.showToastLong("查询资源失败,请检查网络！");
		}
	    }
    }
