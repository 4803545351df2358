/*
 * Looks up the ONU entry for the phone number in the intent's "tel" extra, shows its device and
 * contact details, then starts and follows a remote test. find() queries the EPON server and keeps
 * the reply in result. test() scans that reply as text to start a test and get a log number, from
 * which it builds tsturl. execute() polls that URL, first after 10 seconds and then every 2
 * seconds, replacing one table row each time until the reply's testend value is "1". Each stage
 * also reports to the app server through buildConnect, and request errors end in an alert.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.util.Util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PONtestdirectAct extends BaseMapContentViewActivity {
	
		/**
		 * The single result row in tablePonTest; a new lookup or a new poll removes it before
		 * another is added, so the table shows only the latest reading.
		 */
		private TableRow row;
		
		TableLayout tablePonInfo;
		TableLayout tablePonTest;
		
		String url;
		String result;
		/**
		 * Test-finished flag read from each poll reply; once it equals "1", execute() stops
		 * polling, and since nothing here resets it, later calls do nothing.
		 */
		String testend;
		/**
		 * Poll URL built by test() from the log number; execute() depends on it being set first.
		 */
		String tsturl = null;
		/**
		 * Contact and device fields filled from the search reply and shown in item_poninfo; a
		 * field stays null when no entry of its type appears, and replace() turns that into empty
		 * text.
		 */
		private String linkmanName ;
		private String linkmanAddress ;
		private String fname ;
		private String ip ;
		private String onuport ;
		private String setupno;
		/**
		 * Latest Ponlog values from execute(); they are reset at the start of each poll.
		 */
		private String setupname;
		private String resultdesc;
		private String resultvalue;
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pon_testdir_view);
			tablePonInfo = (TableLayout)findViewById(R.id.table_poninfo);
			tablePonTest = (TableLayout)findViewById(R.id.table_pontest);
			find();
		}
		Document doc;
		public void find() {
			// Clears any earlier test row before a new lookup.
			if(row != null) tablePonTest.removeView(row);
			showProgressDialog("请等待","正在查询设备信息...");

			String num=getIntent().getStringExtra("tel");
			url=Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&tel="+num;
			HttpConnect conn = new HttpConnect(url, new HttpResponseHandler()
			{
				@Override
				protected void onHttpRequestError(int code, String info) 
				{
					dialogmiss();
					dialog("服务器连接失败,请检查网络");
				}
				@Override
				protected void onHttpDataArrive(byte[] data)
				{
					// Decodes with the platform default charset.
					result = new String(data, 0, data.length);
					System.out.println("resultfind======"+ result);
					try {
						// Replies of 59 characters or fewer count as no match; the length is
						// checked before trimming.
						if(result!=null&&(result.length() > 59)){
							dialogmiss();
							// test() starts on the raw reply before it is trimmed and parsed here,
							// so the test request goes out even if the XML parse below fails.
							test();
							try {
								result=result.trim();
								DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
								factory.setExpandEntityReferences(false);
								DocumentBuilder builder=factory.newDocumentBuilder();
								Document dom=builder.parse(new InputSource(new StringReader(result)));
								NodeList item=dom.getDocumentElement().getElementsByTagName("onu");
								// Each onu element's type attribute decides which fields it fills;
								// with several entries of one type the last one wins, and a
								// missing attribute throws into the catch below.
								for(int i=0;i<item.getLength();i++){
									Node n = item.item(i);
									String type = n.getAttributes().getNamedItem("type").getNodeValue();
									if ("onu".equals(type)) {
										fname = n.getAttributes().getNamedItem("fname").getNodeValue();
										ip=n.getAttributes().getNamedItem("ip").getNodeValue();
										onuport=n.getAttributes().getNamedItem("onuport").getNodeValue();
									}
									if("linkman".equals(type)){
										linkmanName=n.getAttributes().getNamedItem("fname").getNodeValue();
										linkmanAddress=n.getAttributes().getNamedItem("sname").getNodeValue();
									}
								}
								// Reports the lookup to the app server; that handler's onResponse
								// dismisses the progress dialog.
								HttpConnect conn = buildConnect("ponFind.do", new ResponsefaultHandler());
								conn.addParams("num", getIntent().getStringExtra("tel"));
								conn.start();
								Util.showDebugToast(conn.getRequestInfo());
							} catch (Exception e) {
								// On a parse failure the info text is cleared and the method
								// returns before the display below, while the test started above
								// keeps running.
								e.printStackTrace();
								((TextView) findViewById(R.id.item_poninfo)).setText("");
								Util.showToastLong("无此账号信息！");
								return;
							}
							
							TextView txt = (TextView)findViewById(R.id.item_poninfo);
							txt.setTextColor(Color.BLACK);
							// The +"" turns a null field into the text "null", which replace()
							// then maps to empty.
							txt.setText("名称:"+replace(linkmanName+"")+" \n"+"地址："+replace(linkmanAddress+"")+
									"\n"+"设备全称:"+replace(fname+"")+"\n"+"IP:"+replace(ip+"")+
									"\n"+"端口:"+replace(onuport+""));
							
							} else {
								dialogmiss();
								Util.showToastLong("无此账号信息！");
							}
							
					} catch (Exception e) {
						Log.e("PONtestdirectAct","失败", e);
						Util.showToastLong("无此账号信息！");
						dialogmiss();
						e.printStackTrace();
					}
						
				}
			});
			conn.start();	
		}
		
		public void test(){
			if(row != null) tablePonTest.removeView(row);
			
			showProgressDialog("请等待","正在测试...");
			System.out.println("resulttest======"+ result);
			// Guards both substring calls: each marker must exist, and its value start (marker
			// index plus marker length, 16 or 9) must not pass its end marker. For a reply
			// starting "<Onus><onu  id='A7' fname", the id starts at 16 and ends at 18, giving mid
			// "A7". The markers must match the server text exactly, including the double space.
			if(result.indexOf("' fname") == -1 || result.indexOf("<Onus><onu  id='") == -1
					|| result.indexOf("<Onus><onu  id='") + 16 > result.indexOf("' fname")
					|| result.indexOf("onuport='") == -1
					|| result.indexOf("onuport='") + 9 > result.indexOf("' type='onu'")){
				dismissProgressDialog();
				showAlertDialog("失败","未找到用户信息,无法进行测试");
			}
			else{
				String mid=result.substring(result.indexOf("<Onus><onu  id='")+ 16, result.indexOf("' fname"));
				
				String onuport=result.substring(result.indexOf("onuport='")+ 9, result.indexOf("' type='onu'"));
				
				url=Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&mid="+mid+"&onuport="+onuport+"&type=661";
				HttpConnect conn = new HttpConnect(url, new HttpResponseHandler()
				{
					@Override
					protected void onHttpRequestError(int code, String info) 
					{
						dialogmiss();
						dialog("服务器连接失败,请检查网络");
					}
					@Override
					protected void onHttpDataArrive(byte[] data)
					{
						System.out.println("data.lengthfirst==="+ data.length);
						String tstresult = new String(data, 0, data.length);
						// Same guard for the log number, which lies between "value='" (7
						// characters) and the first "' />".
						if (tstresult.indexOf("value='") == -1
								|| tstresult.indexOf("value='") + 7 > tstresult.indexOf("' />")) {
							dialogmiss();
							dialog("找不到该号码的相关信息");
							return;
						}
						String no = tstresult.substring(tstresult.indexOf("value='")+ 7, tstresult.indexOf("' />"));
						tsturl=Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&no="+no;
						// Waits for the test on the main looper, not by blocking it.
						tablePonTest.postDelayed(new Runnable() {
							public void run() {
								execute();
							}
						}, 10000);
					}
				});
				conn.start();
			}
		}
		
		public void execute(){
			// The check runs on every call, so a delayed call that arrives after testend became
			// "1" sends nothing.
			if(!"1".equals(testend)){
				System.out.println("tsturl======"+ tsturl);
				HttpConnect conn = new HttpConnect(tsturl, new HttpResponseHandler()
				{
					@Override
					protected void onHttpRequestError(int code, String info) 
					{
						dialogmiss();
						dialog("服务器连接失败,请检查网络");
					}
					@Override
					protected void onHttpDataArrive(byte[] datab)
					{
						System.out.println("data.length==="+ datab.length);
						String tstresulta = new String(datab, 0, datab.length);
						tstresulta=tstresulta.trim();
						// After trimming, replies of 59 characters or fewer count as no result and
						// end polling with an alert.
						if(tstresulta!=null&&(tstresulta.length() > 59)){
							dialogmiss();
							// A reply without a readable testend also ends polling with an alert.
							if (tstresulta.indexOf("testend='") == -1
									|| tstresulta.indexOf("testend='") + 9 > tstresulta.indexOf("' dev")) {
								dialog("找不到该号码的相关信息");
								return;
							}
							testend = tstresulta.substring(tstresulta.indexOf("testend='")+ 9, tstresulta.indexOf("' dev"));
							System.out.println("testend==="+testend);
							System.out.println("tstresult==="+tstresulta);
							try {
								// Because of this reset, a reply that fails to parse still draws a
								// row, with blank cells. resultdesc starts as "" so the trim()
								// below is never called on null.
								setupno = null;
								setupname = null;
								resultdesc = "";
								resultvalue = null;
								DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
								factory.setExpandEntityReferences(false);
								DocumentBuilder builder=factory.newDocumentBuilder();
								Document dom=builder.parse(new InputSource(new StringReader(tstresulta.trim())));
								Element root=dom.getDocumentElement();
								NodeList item=root.getElementsByTagName("Ponlog");
								// Only the first Ponlog element is read; with none, item(0) is
								// null and the catch keeps the reset values.
								Node n = item.item(0);
								setupno=n.getAttributes().getNamedItem("setupno").getNodeValue();
								setupname=n.getAttributes().getNamedItem("setupname").getNodeValue();
								resultdesc=n.getAttributes().getNamedItem("resultdesc").getNodeValue();
								resultvalue=n.getAttributes().getNamedItem("resultvalue").getNodeValue();
								// One ponTest.do report is sent per poll.
								HttpConnect conn = buildConnect("ponTest.do", new ResponsefaultHandler());
								conn.addParams("num", getIntent().getStringExtra("tel"));
								conn.start();
								Util.showDebugToast(conn.getRequestInfo());
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							if (row != null) {
								tablePonTest.removeView(row);
							}
							row = new TableRow(PONtestdirectAct.this);
												
							TextView txt_setupno = new TextView(PONtestdirectAct.this);
							txt_setupno.setText(setupno);
							txt_setupno.setTextColor(Color.BLACK);
							row.addView(txt_setupno);
							
							TextView txt_resultdesc = new TextView(PONtestdirectAct.this);
							txt_resultdesc.setText(resultdesc);
							txt_resultdesc.setTextColor(Color.BLACK);
							row.addView(txt_resultdesc);
							
							TextView txt_resultvalue = new TextView(PONtestdirectAct.this);
							txt_resultvalue.setText(resultvalue);
							// The value is blue only when the description equals ONU在线, ignoring
							// case and outer spaces; any other text gets the other colour.
							if(("ONU在线").equalsIgnoreCase(resultdesc.trim())){
								txt_resultvalue.setTextColor(Color.BLUE);
							}
							else{
								txt_resultvalue.setTextColor(-1048576);
							}
							
							row.addView(txt_resultvalue);
							
							tablePonTest.addView(row);
							// Reschedules itself 2 seconds later on the same view's queue until
							// the server reports testend "1".
							if (!"1".equals(testend)) {
								tablePonTest.postDelayed(new Runnable() {
									public void run() {
										execute();
									}
								}, 2000);
							}
						}
						else {
							dialog("找不到该号码的相关信息");
							dialogmiss();	
						}
					}
				});
			conn.start();
			}
		}
		
		public void dialogmiss(){
			dismissProgressDialog();
		}
		
		public void dialog(String message){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Item id 1 must match the case in onOptionsItemSelected.
			menu.add(0, 1, 1 ,"动环管理").setIcon(
					android.R.drawable.ic_menu_help);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			Intent i = new Intent();
			switch (item.getItemId()) {
			case 1:
			     i.setClass(this, SchedulerEqExeViewAct.class);
			     i.putExtra("grid_item_title", "动环管理");
			     startActivity(i);
			     finish();
			     break;
			}
			return true;
		}
		
		/**
		 * Maps null and the literal "null" to empty; any other value, blanks included, passes
		 * through unchanged.
		 */
		static String replace(String value){
			if(value == null || "null".equals(value)) return "";
			return value;
		}
		
		/**
		 * Handler for the ponFind.do and ponTest.do reports: onResponse dismisses the progress
		 * dialog, request errors are ignored, and the body is only parsed as JSON, with parse
		 * errors swallowed.
		 */
		class ResponsefaultHandler extends HttpResponseHandler
		{
			@Override
			protected void onResponse(Message msg)
			{
				dismissProgressDialog();
			}
			@Override
			protected void onHttpRequestError(int code, String info)
			{
			}
			@Override
			protected void onHttpDataArrive(byte[] data)
			{
				try {
					new JSONObject(new String(data));
				} catch(JSONException e) {
					
				}
			}
		}
		
}
