/*
 * Activity screen that looks up a PON device by access number, phone number or device IP, shows
 * the owner and device details, then runs a remote line test and adds its outcome as a table row.
 * A click on the find button calls find(), whose HTTP handler stores the raw reply in result and
 * parses its onu elements into fields shown in item_poninfo. The test button needs result to be
 * set; test() cuts the device id and port out of that raw text, asks the server for a test number,
 * and then execute() fetches the log for that number and builds the row. The fields result, tsturl
 * and row carry state from one step to the next.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PONtestActold extends BaseMapContentViewActivity implements View.OnClickListener {

	TableLayout tablePonInfo;
	private LinearLayout llayoutpon;
	private LinearLayout llayoutponfind;
	TableLayout tablePonTest;
	Document doc;
	private TextView access_call = null;//接入号码
	private EditText accessedit_call = null;
	private TextView ip_no = null;//设备IP
	private EditText ip_edit = null;
	private TextView tell_call = null;//电话号码
	private EditText telledit_call = null;
	
	private TextView test_type= null;
	private TextView test_items = null;
	private TextView test_scene = null;
	
	private Button btnfind = null;
	private Button btntest = null;
	
	/**
	 * Row added by the last execute() call; find() and test() remove it first, so a new search or
	 * test clears the previous outcome from tablePonTest.
	 */
	private TableRow row;
	/**
	 * Raw text of the last find reply, stored before any length or parse check, so even a reply
	 * with no match makes it non-null and lets test() run against it.
	 */
	String result;
	/**
	 * Log query URL built by test()'s handler from the returned test number and read by execute().
	 */
	String tsturl = null;


	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	private String fname;
	private String ip;
	private String onuport;
	private String linkmanName;
	private String linkmanAddress;
	
	private String setupno;
	private String setupname;
	private String resultdesc;
	private String resultvalue;
	
	String testend;
	String type;
	
	private Spinner testsprinner_type = null;
	private Spinner testsprinner_items = null;
	private Spinner testsprinner_scene = null;
	/**
	 * Categories for the type spinner, which onCreate hides.
	 */
	private static String[] arr= new String[]{"公共类","上网类","语音类","IPTV类","竣工类"};
	private static String[] valuesitems = null;
	/**
	 * The only scene offered; getScene maps its label to "661", the same code that test() puts in
	 * its type parameter.
	 */
	private static String[] valuescance = new String[] {"FTTX精简诊断"};
	
	ArrayAdapter<String> adaptertype;
	ArrayAdapter<String> adapteritem;
	ArrayAdapter<String> adapterscene;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pon_test_view);
		
		tablePonInfo = (TableLayout) this.findViewById(R.id.table_poninfo);
		tablePonTest = (TableLayout) this.findViewById(R.id.table_pontest);
		btnfind = (Button) this.findViewById(R.id.btnfind);
		btntest = (Button) this.findViewById(R.id.btntesting);

		testsprinner_type = (Spinner) this.findViewById(R.id.testsprinner_type);
		testsprinner_items = (Spinner) this.findViewById(R.id.testsprinner_items);
		testsprinner_scene = (Spinner) this.findViewById(R.id.testsprinner_scene);
		
		adaptertype = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		testsprinner_type.setAdapter(adaptertype);
		testsprinner_type.setPadding(5, 0, 0, 0);;
		testsprinner_type.setPrompt("请选择");
		
		adapterscene = new ArrayAdapter(this, android.R.layout.simple_spinner_item, valuescance);
		adapterscene.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		testsprinner_scene.setAdapter(adapterscene);
		testsprinner_scene.setPadding(5, 0, 0, 0);

		ip_no = (TextView) this.findViewById(R.id.ip_text);
		ip_no.setText("设备IP:");
		ip_edit = (EditText) this.findViewById(R.id.ip_edit);

		access_call = (TextView) this.findViewById(R.id.access_call);
		access_call.setText(R.string.access_call);
		accessedit_call = (EditText) this.findViewById(R.id.accessedit_call);

		tell_call = (TextView) this.findViewById(R.id.tell_call);
		tell_call.setText(R.string.tell_call);
		telledit_call = (EditText) this.findViewById(R.id.telledit_call);
		
		test_type= (TextView) this.findViewById(R.id.test_type);
		test_type.setText(R.string.test_type);
		test_items= (TextView) this.findViewById(R.id.test_items);
		test_items.setText(R.string.test_items);
		test_scene= (TextView) this.findViewById(R.id.test_scene);
		test_scene.setText(R.string.test_scene);

		// Both buttons share this activity as listener; onClick tells them apart by comparing the
		// view with each field.
		btnfind.setOnClickListener(this);
		btntest.setOnClickListener(this);
		
		//设置不可见
		testsprinner_type.setVisibility(View.GONE);
		test_type.setVisibility(View.GONE);
		testsprinner_items.setVisibility(View.GONE);
		test_items.setVisibility(View.GONE);
		testsprinner_scene.setVisibility(View.GONE);
		test_scene.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnfind) {

			
			// The search needs at least one of the three inputs to be non-empty; whitespace alone
			// counts as input because nothing is trimmed.
			if ("".equals(accessedit_call.getText().toString()) && "".equals(telledit_call.getText().toString()) && "".equals(ip_edit.getText().toString()) ) {

				Util.showToastLong("请输入接入号、电话号码或设备IP");
			} else {
				// find() only starts the request; result is filled later by the reply handler, so
				// a test click right after this can still see null.
				find();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Util.showToastLong("请选择测试");
			}
		} else if (v == btntest) {
			if (result == null) {
				Util.showToastLong("请先进行查询!");
			} else {
				test();
			}

		}
	}

	/**
	 * Shared by find() and test(); each call overwrites it before starting its request.
	 */
	String url;

	public void find() {
		if (row != null) {
			tablePonTest.removeView(row);
		}
		this.showProgressDialog("请等待", "正在查询设备信息...");

		String accesstel = accessedit_call.getText().toString();
		String num = telledit_call.getText().toString();
		String IP = ip_edit.getText().toString();
		// A non-empty IP wins: productid and tel are then sent empty. Without an IP the access
		// number and phone number are sent and no ip parameter is added.
		if (!"".equals(IP)) {
			url = "http://203.0.113.1:9090/EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&productid="+ "&tel=" + "&ip=" + IP;
		} else {
			url = "http://203.0.113.1:9090/EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&productid="+ accesstel + "&tel=" + num;
		}
		HttpConnect conn = new HttpConnect(url, new HttpResponseHandler() {

			@Override
			protected void onHttpRequestError(int code, String info) {
				dialog("服务器连接失败,请检查网络");
				dialogmiss();
			}

			@Override
			protected void onHttpDataArrive(byte[] data) {
				// Bytes are decoded with the platform default charset.
				result = new String(data, 0, data.length);
				System.out.println("resultfind======" + result);
				// Replies of 59 characters or fewer are taken as "no match" and are not parsed.
				if (result != null && result.length() > 59) {
					dialogmiss();
					
					try {
					// Trimming matters because the parser rejects whitespace ahead of an XML
					// declaration.
					result = result.trim();
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						// 禁止DOCTYPE声明，防止外部实体注入
						try {
							// If the parser does not support this feature, the exception is
							// ignored and parsing goes on without it.
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException ignored) {
						}
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document dom = builder.parse(new InputSource(new StringReader(result)));
						Element root = dom.getDocumentElement();
						// Matches onu elements at any depth, in document order.
						NodeList items = root.getElementsByTagName("onu");
						for (int i = 0; i < items.getLength(); i++) {
							Node n = items.item(i);
							// An onu element without a type attribute makes getNamedItem return
							// null; the resulting exception lands in the catch below and shows the
							// not-found message.
							String type = n.getAttributes().getNamedItem("type").getNodeValue();
							// Elements typed onu fill the device fields and linkman ones fill the
							// contact fields; later elements overwrite earlier ones. Fields
							// missing from this reply keep values from an earlier search, since
							// nothing resets them.
							if ("onu".equals(type)) {
								 fname = n.getAttributes().getNamedItem("fname").getNodeValue();
								 ip = n.getAttributes().getNamedItem("ip").getNodeValue();
								 onuport = n.getAttributes().getNamedItem("onuport").getNodeValue();
							}
							if ("linkman".equals(type)){
								 linkmanName = n.getAttributes().getNamedItem("fname").getNodeValue();
								 linkmanAddress = n.getAttributes().getNamedItem("sname").getNodeValue();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						((TextView) PONtestActold.this.findViewById(R.id.item_poninfo)).setText("");
						dialog("找不到该号码的相关信息");
						return;
					}
					TextView txt = (TextView) PONtestActold.this.findViewById(R.id.item_poninfo);
					txt.setTextColor(Color.BLACK);
					// Concatenating with "" turns a null field into the text "null", which
					// replace() then shows as blank.
					String tip = "名称:"+replace(linkmanName+"") + " \n地址："+replace(linkmanAddress+"") +"\n设备全称:"+replace(fname+"") +"\nIP:"+replace(ip+"") +"\n端口:"+replace(onuport+"") ;
					txt.setText(tip);
				} else {
					dialog("找不到该号码的相关信息");
					dialogmiss();
				}
			}
		});
		conn.start();
	}

	public void test() {
		if (row != null) {
			tablePonTest.removeView(row);
		}
		this.showProgressDialog("请等待", "正在测试...");
		System.out.println("resulttest======" + result);
		//<Onus><onu  id='42' fname='09-01-20017' type='onu' onuport='30' />
		if (result.indexOf("' fname") == -1) {
			this.dismissProgressDialog();
			this.showAlertDialog("失败","未找到用户信息,无法进行测试");
		} else {
			// The id starts 16 characters after the prefix (which has two spaces before id) and
			// ends at "' fname"; for "<Onus><onu  id='42' fname=..." this gives "42".
			String mid = result.substring(result.indexOf("<Onus><onu  id='") + 16, result.indexOf("' fname"));
			// Takes the text after "onuport='" (9 characters) up to the next quote, wherever
			// onuport stands in the raw text.
			int portStart = result.indexOf("onuport='") + 9;
			// This local value, not the onuport field filled by find(), goes into the request.
			String onuport = result.substring(portStart, result.indexOf("'", portStart));
			url = "http://203.0.113.1:9090/EPONSERVER/data/PonTestLogList.jsp?uid=test&mid="
					+ mid + "&onuport="+ onuport +"&type=661";

			HttpConnect conn = new HttpConnect(url, new HttpResponseHandler() {
				@Override
				protected void onHttpRequestError(int code, String info) {
					dialog("服务器连接失败,请检查网络");
					dialogmiss();
				}

				@Override
				protected void onHttpDataArrive(byte[] data) {
					System.out.println("data.lengthfirst===" + data.length);
					String tstresult = new String(data, 0, data.length);
					// The test number is the text after the first "value='" (7 characters) up to
					// the next "' />". A response without both markers is reported as a failure.
					int valueStart = tstresult.indexOf("value='");
					int valueEnd = valueStart == -1 ? -1 : tstresult.indexOf("' />", valueStart + 7);
					if (valueEnd == -1) {
						dialogmiss();
						dialog("测试失败");
						return;
					}
					// For a reply containing "value='123' />" the test number is "123".
					String no = tstresult.substring(valueStart + 7, valueEnd);
					tsturl = "http://203.0.113.1:9090/EPONSERVER/data/PonTestLogList.jsp?uid=test&no="
							+no;
							
					
					try {
						// The handler pauses ten seconds before execute() asks for the log of this
						// test number.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					execute();

				}

			});
			conn.start();

		}
	}

	public void execute() {
		System.out.println("tsturl======" + tsturl);
		HttpConnect conn = new HttpConnect(tsturl, new HttpResponseHandler() {

			@Override
			protected void onHttpRequestError(int code, String info) {
				dialog("服务器连接失败,请检查网络");
				dialogmiss();
			}

			@Override
			protected void onHttpDataArrive(byte[] datab) {
				
				System.out.println("data.length===" + datab.length);
				String tstresulta = new String(datab, 0, datab.length);

				System.out.println("tstresulta.length()===" + tstresulta.length());
				// Replies of 67 characters or fewer skip parsing and report a gateway timeout
				// instead.
				if(tstresulta!= null  && tstresulta.length()>67){
					// The progress dialog is closed before parsing, so a parse failure below only
					// needs to show the alert.
					dialogmiss();

				System.out.println("tstresult===" + tstresulta);
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// 禁止DOCTYPE声明，防止外部实体注入
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document dom = builder.parse(new InputSource(new StringReader(tstresulta.trim())));
					Element root = dom.getDocumentElement();
					NodeList items = root.getElementsByTagName("Ponlog");
					// Only the first Ponlog entry is read. If there is none, the exception is
					// caught and the failure is reported without adding a row.
					Node n = items.item(0);
					 setupno = n.getAttributes().getNamedItem("setupno").getNodeValue();
					 setupname = n.getAttributes().getNamedItem("setupname").getNodeValue();
					 resultdesc = n.getAttributes().getNamedItem("resultdesc").getNodeValue();
					 resultvalue = n.getAttributes().getNamedItem("resultvalue").getNodeValue();
						
				} catch (Exception e) {
					e.printStackTrace();
					dialog("测试失败");
					return;
				}
				
				// The row has three columns in this order: step number, result description, result
				// value.
				row = new TableRow(PONtestActold.this);

				TextView txt_setupno = new TextView(PONtestActold.this);
				txt_setupno.setText(setupno);
				txt_setupno.setTextColor(Color.BLACK);
				row.addView(txt_setupno);

				TextView txt_resultdesc = new TextView(PONtestActold.this);
				txt_resultdesc.setText(resultdesc);
				txt_resultdesc.setTextColor(Color.BLACK);
				row.addView(txt_resultdesc);

				TextView txt_resultvalue = new TextView(PONtestActold.this);
				txt_resultvalue.setText(resultvalue);
				// The value is blue only when the trimmed description equals "ONU在线", ignoring
				// case; any other description gives the opaque red 0xfff00000.
				if ("ONU在线".equalsIgnoreCase(resultdesc.trim())){
					txt_resultvalue.setTextColor(Color.BLUE);
				} else {
					txt_resultvalue.setTextColor(0xfff00000);
				}
				
				row.addView(txt_resultvalue);
				
				tablePonTest.addView(row);
			}else {
				dialog("与网关通信超时");
				dialogmiss();
			}
				try {
					// Every reply, including the timeout case, ends with a two-second pause in the
					// handler.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		});
		conn.start();

	}
	
	/**
	 * 错误提示
	 * @param message
	 */
	public void dialog(String message) {
		// Alert bound to this activity; its single button only closes it, and no other action
		// follows.
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}

//Spinner下拉项选择
class ScanceSpinnerListener implements AdapterView.OnItemSelectedListener {
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
		// The item's label text is what getScene matches against.
		String selected = adapterView.getItemAtPosition(position).toString();

		// Stores the code for the chosen scene in the type field.
		type = getScene(selected);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		System.out.println("nothingSelected");
	}
}

/**
 * Maps a scene label to its code by exact string comparison, spaces included; an unknown label
 * returns an empty string. Some labels share a code, for example both FTTH VOIP 摘机 entries give
 * "50". "FTTX精简诊断" gives "661".
 */
public String getScene(String selected ){
	String strGet = "";
	if (selected.equals("FTTH无法上网诊断")) {
		strGet = "66";
	} else if(selected.equals("FTTB/C-ADSL无法上网诊断")){
		strGet = "67";
	} else if(selected.equals("FTTB/C-VDSL无法上网诊断")){
		strGet = "68";
	} else if(selected.equals("FTTB/C-LAN 无法上网诊断")){
		strGet = "69";
	} else if(selected.equals("FTTB/C-LAN上网常掉线诊断测试")){
		strGet = "140";
	} else if(selected.equals("FTTB/C-VDSL上网常掉线诊断测试")){
		strGet = "139";
	} else if(selected.equals("FTTB/C-ADSL上网常掉线诊断测试")){
		strGet = "138";
	} else if(selected.equals("FTTH上网常掉线诊断测试")){
		strGet = "137";
	} else if(selected.equals("FTTB/C-LAN上网慢诊断流程测试")){
		strGet = "144";
	} else if(selected.equals("FTTB/C-VDSL上网慢诊断流程测试")){
		strGet = "143";
	} else if(selected.equals("FTTB/C-ADSL上网慢诊断测试")){
		strGet = "142";
	} else if(selected.equals("FTTH上网慢诊断测试")){
		strGet = "141";
	} else if(selected.equals("FTTH VOIP摘机无音诊断")){
		strGet = "50";
	} else if(selected.equals("FTTB/C VOIP 摘机无音诊断")){
		strGet = "51";
	} else if(selected.equals("FTTH VOIP摘机忙音诊断")){
		strGet = "50";
	} else if(selected.equals("FTTB/C VOIP摘机忙音诊断")){
		strGet = "51";
	} else if(selected.equals("FTTH VOIP 打进打不出")){
		strGet = "150";
	} else if(selected.equals("FTTB VOIP 打进打不出测试")){
		strGet = "151";
	} else if(selected.equals("FTTH VOIP 打出打不进测试")){
		strGet = "152";
	} else if(selected.equals("FTTB VOIP 打出打不进测试")){
		strGet = "153";
	} else if(selected.equals("FTTH VOIP 单通/双不通测试")){
		strGet = "154";
	} else if(selected.equals("FTTB VOIP 单通/双不通测试")){
		strGet = "155";
	} else if(selected.equals("FTTH VOIP 杂音测试")){
		strGet = "156";
	} else if(selected.equals("FTTB VOIP 杂音测试")){
		strGet = "157";
	} else if(selected.equals("FTTH VOIP 回音测试")){
		strGet = "158";
	} else if(selected.equals("FTTB VOIP 回音测试")){
		strGet = "159";
	} else if(selected.equals("FTTH VOIP 时断时续测试")){
		strGet = "160";
	} else if(selected.equals("FTTB VOIP 时断时续测试")){
		strGet = "161";
	} else if(selected.equals("FTTH传真问题诊断测试")){
		strGet = "135";
	} else if(selected.equals("FTTB传真问题诊断测试")){
		strGet = "136";
	} else if(selected.equals("FTTH IPTV业务无法使用诊断")){
		strGet = "78";
	} else if(selected.equals("FTTB/C-ADSL IPTV业务无法使用诊断")){
		strGet = "79";
	} else if(selected.equals("FTTB/C-VDSL IPTV业务无法使用诊断")){
		strGet = "80";
	} else if(selected.equals("FTTB/C-LAN IPTV业务无法使用诊断")){
		strGet = "81";
	} else if(selected.equals("FTTH LAN IPTV质量差流程")){
		strGet = "170";
	} else if(selected.equals("FTTB ADSL IPTV质量差流程")){
		strGet = "171";
	} else if(selected.equals("FTTB VDSL IPTV质量差流程")){
		strGet = "172";
	} else if(selected.equals("FTTB LAN IPTV质量差流程")){
		strGet = "173";
	} else if(selected.equals("FTTB/C 语音业务竣工测试")){
		strGet = "130";
	} else if(selected.equals("FTTH 语音业务竣工测试")){
		strGet = "131";
	} else if(selected.equals("FTTH IPTV业务竣工测试流程")){
		strGet = "123";
	} else if(selected.equals("FTTB/C-LAN IPTV业务竣工测试流程")){
		strGet = "122";
	} else if(selected.equals("FTTB/C-VDSL IPTV业务竣工测试流程")){
		strGet = "121";
	} else if(selected.equals("FTTB/C-ADSL IPTV业务竣工测试流程")){
		strGet = "120";
	} else if(selected.equals("FTTB/C-ADSL 数据业务竣工测试")){
		strGet = "105";
	} else if(selected.equals("FTTB/C-VDSL 数据业务竣工测试")){
		strGet = "106";
	} else if(selected.equals("FTTB/C-LAN 数据业务竣工测试")){
		strGet = "107";
	} else if(selected.equals("FTTH-LAN 数据业务竣工测试")){
		strGet = "108";
	} else if(selected.equals("FTTX精简诊断")){
		strGet = "661";
	} 
	return strGet;
}

	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Menu item id 1 is the one onOptionsItemSelected handles.
	    menu.add(0, 1, 1, "动环管理").setIcon(android.R.drawable.ic_menu_help);
	    
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    Intent i = new Intent();
	    
	    switch (item.getItemId())
	    {
	    case 1:
	        // Opens SchedulerEqExeViewAct with a title extra and finishes this activity, so Back
	        // does not return here.
	        i.setClass(this,SchedulerEqExeViewAct.class);
	        i.putExtra("grid_item_title","动环管理");
	        startActivity(i);
	        this.finish();
	        break;
	        
	    }
	    
	    // Returns true for every item, including ids it does not handle.
	    return true;
	}
	
	/**
	 * 关闭进度对话框
	 */
	public void dialogmiss() {
		// Closes the progress dialog opened by showProgressDialog in find() or test().
		this.dismissProgressDialog();
		
	}


	//如果为空值使其显示为空白
	static String replace(String result) {
		// Both null and the literal text "null" become blank; for example replace("null") returns
		// "" and replace("abc") returns "abc".
		if(result == null || "null".equals(result)){
			return "";
		} else {
			return result;
		}
	}
}
