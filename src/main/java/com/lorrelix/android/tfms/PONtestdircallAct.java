/*
 * Looks up a PON subscriber by account or phone number on an EPON server, shows the device and
 * contact details, and then runs and polls a line test. find() fetches the device record and keeps
 * the raw reply in result. It calls test(), then fills the info text from the parsed onu and
 * linkman elements. test() cuts mid and onuport out of that reply, requests the test log, takes
 * the test number from its reply and schedules execute() ten seconds later. execute() re-fetches
 * the log every two seconds, replacing a single table row, until the reply's testend attribute
 * equals "1".
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class PONtestdircallAct extends BaseMapContentViewActivity  implements View.OnClickListener{
	TableLayout tablePonInfo;
	TableLayout tablePonTest;
	private TableRow row;
	private TextView tell_call = null;
	private EditText telledit_call = null;
	private Button btnfind = null;
	/**
	 * Polling URL built in test() from the test number and fetched by every execute() call.
	 */
	String tsturl = null;
	/**
	 * Attributes of the first Ponlog element from the latest poll, shown as one table row;
	 * execute() resets them before each parse.
	 */
	private String resultvalue;
	private String resultdesc;	
	private String  setupname;
	private String  setupno;
	/**
	 * Raw reply of the device lookup; test() cuts the ids out of this string, so it has to run
	 * after find() sets it.
	 */
	String result;
	/**
	 * Set from the testend attribute of each poll; "1" stops execute() from querying or
	 * rescheduling, and test() clears it so a new test polls again.
	 */
	String testend;
	/**
	 * Device details come from the lookup's onu element with type onu, and contact details from
	 * its linkman element; they are not cleared between lookups.
	 */
	private String ip;
	private String onuport;
	private String fname;
	private String linkmanName;
	private String linkmanAddress;
	Document doc;
	/**
	 * Last request URL; find() and test() each overwrite it.
	 */
	String url ;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pon_testcall_view);
		tablePonInfo = (TableLayout)findViewById(R.id.table_poninfo);
		tablePonTest = (TableLayout)findViewById(R.id.table_pontest);
		this.tell_call = (TextView) findViewById(R.id.tell_call);
		this.telledit_call = (EditText) findViewById(R.id.telledit_call);
		this.btnfind = (Button) findViewById(R.id.btnfind);
		this.btnfind.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 here is the case handled in onOptionsItemSelected.
		buildOptionMenu(menu, 1, 1, 1, "光功率测试", android.R.drawable.ic_popup_sync,"2501");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checked before the switch, so with empty input every menu item is consumed here with a
		// toast and never reaches super.
		if(telledit_call.getText().toString().length() == 0){
			Util.showToastLong("请输入宽带账号");
			return true;
		}
		switch(item.getItemId()) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(PONtestdircallAct.this, OnlinedirectlyAct.class);
			intent.putExtra("account",telledit_call.getText().toString());
			intent.putExtra("bisType","8");
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	public void onClick(View v) {
		// Only the find button is handled; empty input shows a toast instead of sending a request.
		if(v == btnfind){
			if(this.telledit_call.getText().toString().equals("")){
				Util.showToastLong("请输入接入号或电话号码");
			}else{
				find();
			}
		}
	}
	 public void find(){
		 // Drops the previous test row so a new lookup does not show an old result.
		 if(row != null){
			 tablePonTest.removeView(row);
		 }
		 showProgressDialog("请等待", "正在查询设备信息...");
		 String num = telledit_call.getText().toString();
	    // The number is URI-encoded because it goes into the query string; the other parameters
	    // are fixed.
	    url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&tel="+Uri.encode(num);	
		 HttpConnect conn = new HttpConnect(url, new HttpResponseHandler() {

		 @Override
		 protected void onHttpRequestError(int code, String info)
		 {
			 dialogmiss();
			 dialog("服务器连接失败,请检查网络");
		 }
			 	@Override
			 	protected void onHttpDataArrive(byte[] data)  
			    {
			        result=new String(data,0,data.length);
			        System.out.println("resultfind======"+ result);
			        
			        try{
			          // Replies of 59 characters or fewer count as no account; the two conditions
			          // are complementary, so exactly one branch runs.
			          if(result==null || result.length()<=59)
			          {
			        	  dialogmiss();
			        	  Util.showToastLong("无此账号信息！");
			          }
			          if(result!=null && result.length()>59)
			          { 
			        	  dialogmiss();
			        	
			        	  // test() reads result before it is trimmed and parsed, so its request
			        	  // starts before the fields below are filled.
			        	  test();
			        	  try{		        		    
			        		  result=result.trim();		  
			        		  
			        		  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
			        		  DocumentBuilder builder = factory.newDocumentBuilder(); 
			        		  Document dom = builder.parse(new InputSource(new StringReader(result))); 
			        		  NodeList items =dom.getDocumentElement().getElementsByTagName("onu"); 
			        		  // Each onu element is sorted by its type attribute; a later element
			        		  // of the same type overwrites the values of an earlier one.
			        		  for(int i = 0; i<items.getLength();i++) { 
			        			  Node n = items.item(i); 
			        			  String type = n.getAttributes().getNamedItem("type").getNodeValue(); 
			        			  	if( "onu".equals(type))
			        			  	{
			        			  		fname = n.getAttributes().getNamedItem("fname").getNodeValue(); 
			        			  		ip= n.getAttributes().getNamedItem("ip").getNodeValue(); 
			        			  		onuport= n.getAttributes().getNamedItem("onuport").getNodeValue(); 
			        			  	} 
			        			  	if( "linkman".equals(type))
			        			  	{
			        			  		linkmanName = n.getAttributes().getNamedItem("fname").getNodeValue(); 
			        			  		linkmanAddress = n.getAttributes().getNamedItem("sname").getNodeValue();
			        			 }  
			        			} 
			        		  // Reports the lookup to the app server; on its reply
			        		  // ResponsefaultHandler dismisses the progress dialog.
			        		  HttpConnect conn = buildConnect("ponFind.do",new ResponsefaultHandler());
								conn.addParams("num", PONtestdircallAct.this.telledit_call.getText().toString());									
								conn.start();
								Util.showDebugToast(conn.getRequestInfo());
			        	  }catch(Exception e){		 		         
		        	    		 e.printStackTrace(); 
		        		  } 
			        	
			        		
			        
						// Runs even when parsing failed; for example a null linkmanName becomes
						// "null" through +"" and then "" through replace.
						TextView txt=(TextView) findViewById(R.id.item_poninfo);
						txt.setTextColor(Color.BLACK);
						txt.setText("名称:"+	replace(linkmanName+"") + " " +
								"\n地址："+replace(linkmanAddress+"")+
								"\n设备全称:"+replace(fname+"") +
								"\nIP:"+replace(ip+"")+
								"\n端口:"+replace(onuport+""));
			          }			
			        }catch (Exception ex) {
			          // Any exception in the branch above, including from test() or the view
			          // update, ends here with the no-account toast.
			          Log.e("PONtestdircallAct", "失败", ex);
			          Util.showToastLong("无此账号信息！");
			          dialogmiss();
			          ex.printStackTrace();

			        }       
			    }
			});
		 conn.start();
	    }
	  
	 
	 public void test(){
		 // The old row is removed again because test() can start a new test without going through
		 // find().
		 if(row != null){
			 tablePonTest.removeView(row);
		 }
		 showProgressDialog("请等待", "正在测试...");
		 // Clearing testend lets execute() poll again after an earlier test reached "1".
		 testend = null;
		 System.out.println("resulttest======"+ result);
		 // Without the "' fname" marker there is no onu id to cut out, so no test request is sent.
		 if(result.indexOf("' fname")==-1){
			 this.dismissProgressDialog();
			 showAlertDialog("失败", "未找到用户信息,无法进行测试");
		 }else{
			 // The prefix "<Onus><onu  id='" is 16 characters, so for "<Onus><onu  id='12'
			 // fname=..." mid becomes "12".
			 String mid = result.substring(result.indexOf("<Onus><onu  id='")+16, result.indexOf("' fname"));
			 // "onuport='" is 9 characters; the port runs from there up to "' type='onu'".
			 String onuport = result.substring(result.indexOf("onuport='")+9, result.indexOf("' type='onu'"));
			 // The reply to this request, with type=661, carries the test number that the polling
			 // URL needs.
			 url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&mid="+mid+"&onuport="+onuport+"&type=661";		 
			 HttpConnect conn = new HttpConnect(url, new HttpResponseHandler() {			 
				 @Override
				 protected void onHttpRequestError(int code, String info)
				 {
					 dialogmiss();
					 dialog("服务器连接失败,请检查网络");
				 }
			     protected void onHttpDataArrive(byte[] data)  
			     {
				     System.out.println("data.lengthfirst==="+ data.length);
				     String tstresult ="";	
				     String no="";
				     tstresult = new String(data,0,data.length);				     
				     // the test number is carried in the first value='...' attribute
				     if(tstresult.indexOf("value='")==-1 || tstresult.indexOf("' />")==-1){
				    	 dialogmiss();
				    	 dialog("找不到该号码的相关信息");
				    	 return;
				     }
				     // "value='" is 7 characters, so for "value='88' />" no becomes "88".
				     no = tstresult.substring(tstresult.indexOf("value='")+7, tstresult.indexOf("' />"));
				     tsturl = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&no="+no;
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
		// Each call queries only while testend is not "1"; once it is, the chain of delayed calls
		// stops.
		if(!"1".equals(testend)){	
				System.out.println("tsturl======"+ tsturl);
		      HttpConnect conn = new HttpConnect(tsturl, new HttpResponseHandler() {
		          
		          @Override
					 protected void onHttpRequestError(int code, String info)
					 {
						 dialogmiss();
						 dialog("服务器连接失败,请检查网络");
					 }
			      protected void onHttpDataArrive(byte[] datab)  
			      {
				   	  System.out.println("data.length==="+ datab.length);
				   	  String tstresulta ="";
				   	  String tstresult="";	     
					      tstresulta = new String(datab,0,datab.length);
					      tstresult=tstresulta.trim();
					      // Replies of 59 characters or fewer count as no data and end the polling
					      // with a message.
					      if(tstresult!=null && tstresult.length()>59){  
					    	  dialogmiss();					    	   
							  if(tstresult.indexOf("testend='")==-1 || tstresult.indexOf("' dev")==-1){
								  dialog("找不到该号码的相关信息");
								  return;
							  }
							  // "testend='" is 9 characters; for "testend='1' dev..." the value is
							  // "1", which stops polling after this row is shown.
							  testend = tstresult.substring(tstresult.indexOf("testend='")+9, tstresult.indexOf("' dev"));	
							  System.out.println("testend==="+ testend);
							  System.out.println("tstresult==="+tstresult);
							  
							  try{
							  // Reset before parsing so a failed parse shows empty values instead
							  // of the previous poll's; resultdesc starts as "" because it is
							  // trimmed below.
							  setupno = null;
							  setupname = null;
							  resultdesc = "";
							  resultvalue = null;
							  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		        		      DocumentBuilder builder = factory.newDocumentBuilder(); 
		        		      Document dom = builder.parse(new InputSource(new StringReader(tstresult.trim()))); 
							  Element root = dom.getDocumentElement();	
		    				  NodeList items = root.getElementsByTagName("Ponlog");	    				  
		    				  // Only the first Ponlog element is read.
		    				  Node n = items.item(0); 
			        		  setupno = n.getAttributes().getNamedItem("setupno").getNodeValue(); 
			        		  setupname = n.getAttributes().getNamedItem("setupname").getNodeValue(); 
			        		  resultdesc = n.getAttributes().getNamedItem("resultdesc").getNodeValue(); 
			        		  resultvalue = n.getAttributes().getNamedItem("resultvalue").getNodeValue(); 
			        		  
			        		  // Every poll that reaches this point also reports to the app server
			        		  // through ponTest.do.
			        		  HttpConnect conn = buildConnect("ponTest.do",new ResponsefaultHandler());
								conn.addParams("num", PONtestdircallAct.this.telledit_call.getText().toString());									
								conn.start();
								Util.showDebugToast(conn.getRequestInfo());
			        	  }catch(Exception e){		        		        
			        		    e.printStackTrace(); 
			        		    } 
						        // The table holds at most one result row, replaced on every poll.
						        if(row != null){
						        	tablePonTest.removeView(row);
						        }
						        row = new TableRow(PONtestdircallAct.this);
						    	 		       
								TextView txt_setupno =new TextView(PONtestdircallAct.this);
						        txt_setupno.setText(setupno);
						        txt_setupno.setTextColor(Color.BLACK);
						        row.addView(txt_setupno);
						        TextView txt_resultdesc =new TextView(PONtestdircallAct.this);
						        txt_resultdesc.setText(resultdesc);
						        txt_resultdesc.setTextColor(Color.BLACK);
						        row.addView(txt_resultdesc);
						        TextView txt_resultvalue =new TextView(PONtestdircallAct.this);
						        txt_resultvalue.setText(resultvalue);								       					         
						        // The online status text shows the value in blue; anything else
						        // shows it in opaque red, since 0xFFF00000 is ARGB.
						        if("ONU在线".equalsIgnoreCase(resultdesc.trim())){							        	
						        	txt_resultvalue.setTextColor(Color.BLUE);								        	
						        }else{
						        	txt_resultvalue.setTextColor(0xFFF00000);
						        }
						        row.addView(txt_resultvalue);
						        tablePonTest.addView(row);
						        // Schedules the next poll two seconds later until testend reaches
						        // "1".
						        if(!"1".equals(testend)){
						        	tablePonTest.postDelayed(new Runnable() {
						        		public void run() {
						        			execute();
						        		}
						        	}, 2000);
						        }
		              
					      }else{	
		            	     // Reached when the reply is too short, which also ends the polling.
		            	     dialog("找不到该号码的相关信息");
		            	     dialogmiss();		            	
					      }									
					}										 
			});	
			conn.start();			  
		}				
	}
	
	/**
	 * Lets the anonymous handlers close the dialog opened by showProgressDialog.
	 */
	public void dialogmiss() 
	{
	  	this.dismissProgressDialog();
	}
	/**
	 * Notice with a single button that only closes it; used for the network and no-data messages.
	 */
	public void dialog(String message){
   	 new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener(){
	 public void onClick(DialogInterface dialog, int which)
	 {
		 dialog.cancel();

		 }}).create().show();
   }

   /**
    * Turns null and the text "null" into empty text; this is needed because string concatenation
    * writes a null field as "null".
    */
   static String replace(String value){
	  if(value==null || "null".equals(value))
		  return "";

	  return value;
   }
   
   /**
    * Handler for the ponFind.do and ponTest.do reports; its response ends the progress dialog.
    */
   class ResponsefaultHandler extends HttpResponseHandler{
		
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
			} catch (JSONException e) {
			}
		}
		
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			
		}
		
	}
}
