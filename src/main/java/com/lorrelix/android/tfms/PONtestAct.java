/*
 * Looks up a fiber access unit on a remote EPON server, then runs and polls a line test for it,
 * showing the results in two tables. The spinner sets type, and find() uses it to choose the query
 * parameter. find() parses the XML reply into device and contact fields, shows them, and keeps the
 * raw reply in result. test() needs that stored reply: it cuts the unit id and port out of it by
 * string search, starts a test-log request, and stores the polling URL in tsturl. execute() then
 * polls that URL every two seconds, replacing one table row with the latest step, until testend
 * reads "1".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class PONtestAct extends BaseMapContentViewActivity implements
		View.OnClickListener {

	TableLayout tablePonInfo;
	TableLayout tablePonTest;
	/**
	 * Spinner entries; find() compares type against these exact strings, so changing a label here
	 * without changing find() leaves url unset for that choice.
	 */
	private static String[] lookupTypeLabels = { "ONU设备IP","设备IP", "宽带账号", "业务号码" };
	/**
	 * Set only by TypeSpinnerListener; if it matches none of the four labels, find() reuses
	 * whatever url held before.
	 */
	String type;
	
	/**
	 * Taken from the attributes of an onu element whose type attribute is "onu"; a later such
	 * element overwrites an earlier one.
	 */
	private String ip;
	private String fname;
	private String onuport;
	/**
	 * Taken from an onu element whose type attribute is "linkman", using its fname and sname
	 * attributes.
	 */
	private String linkmanName;
	private String linkmanAddress;

	/**
	 * Filled from the first Ponlog element of each poll reply and shown in the test row.
	 */
	private String setupno;
	private String setupname;
	private String resultdesc;
	private String resultvalue;

	Document doc;
	/**
	 * Shared by find() and test(), each of which rebuilds it before its request.
	 */
	String url;
	/**
	 * Polling address built from the test-log reply in test() and read by every execute() call.
	 */
	String tsturl = null;

	private TextView pontxt_code = null;
	private EditText ponedit_code = null;
	private Button btntest = null;
	private Button btnfind;
	private Spinner ponsprinner_type = null;

	ArrayAdapter<String> adaptertype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pon_test_view);

		tablePonInfo = (TableLayout) findViewById(R.id.table_poninfo);
		tablePonTest = (TableLayout) findViewById(R.id.table_pontest);
		pontxt_code = (TextView) findViewById(R.id.pontxt_code);
		ponedit_code = (EditText) findViewById(R.id.ponedit_code);

		btnfind = (Button) findViewById(R.id.ponbtnfind);
		btntest = (Button) findViewById(R.id.ponbtntesting);

		ponsprinner_type = (Spinner) findViewById(R.id.ponsprinner_type);
		adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lookupTypeLabels);
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ponsprinner_type.setAdapter(adaptertype);
		ponsprinner_type.setPadding(5, 0, 0, 0);
		ponsprinner_type.setPrompt("请选择");
		ponsprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());

		btnfind.setOnClickListener(this);
		btntest.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		buildOptionMenu(menu, 1, 1, 1, "光功率测试", android.R.drawable.ic_popup_sync,
				"2501");
		return true;
	}

	/**
	 * The empty-input check runs before the item id is examined, so with no input every menu item
	 * is consumed here and nothing starts.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ponedit_code.getText().toString().length() == 0) {
			Util.showToastLong("请输入宽带账号");
			return true;
		}
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(PONtestAct.this, OnlinedirectlyAct.class);
			// The typed text is passed on as the account, together with a fixed business type of
			// "8".
			intent.putExtra("account", ponedit_code.getText().toString());
			intent.putExtra("bisType", "8");
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Non-null only after find() got a reply long enough to parse; each failure path resets it to
	 * null so the test button refuses to run.
	 */
	String result;
	/**
	 * The single row in the test table; it is removed before each lookup or test and replaced on
	 * each poll, so only the latest step is visible.
	 */
	private TableRow row;

	@Override
	public void onClick(View v) {
		if (v == btnfind) {
			if ("".equals(ponedit_code.getText().toString())) {
				Util.showToastLong("请输入接入号、电话号码或设备IP");
			} else {
				// find() only starts the request, so the toast below can appear before the reply
				// has arrived.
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
	 * Clears any old test row, shows a progress dialog, builds the query URL from type and the
	 * typed value, and handles the reply asynchronously.
	 */
	public void find() {
		if (row != null) {
			tablePonTest.removeView(row);
		}
		showProgressDialog("请等待", "正在查询设备信息...");

		String num = this.ponedit_code.getText().toString();	
		
		// Encoding keeps characters such as spaces or ampersands from breaking the query string;
		// for example "a b" is sent as "a%20b".
		num = Uri.encode(num);
		if ("宽带账号".equals(type)) {
			url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&tel="
					+ num;
		} else if ("业务号码".equals(type)) {
			url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&productid="
					+ num;
		} else if ("设备IP".equals(type)) {
			url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&ip=" + num;
		} else if ("ONU设备IP".equals(type)) {
			url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/SearchEpon.jsp?uid=test&1=1&onuip=" + num;
		}

		HttpConnect conn = new HttpConnect(url, new HttpResponseHandler() {
			@Override
			protected void onHttpRequestError(int code, String info) {
				dialogmiss();
				dialog("服务器连接失败,请检查网络");
			}

			@Override
			protected void onHttpDataArrive(byte[] data) {
				// The raw reply is kept in result before any checks, because test() later searches
				// this same text.
				result = new String(data, 0, data.length);
				System.out.println("resultfind======" + result);

				try {

					// Replies of 59 characters or fewer are treated as "not found" without being
					// parsed.
					if (result != null && result.length() > 59) {
						dialogmiss();

						try {
							result = result.trim();
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							factory.setExpandEntityReferences(false);

							DocumentBuilder builder = factory
									.newDocumentBuilder();
							Document dom = builder
									.parse(new InputSource(new StringReader(
											result)));

							Element root = dom.getDocumentElement();
							// Any missing attribute makes getNamedItem return null and the
							// following getNodeValue throw, which lands in the catch below and
							// reports no such account.
							NodeList items = root.getElementsByTagName("onu");
							for (int i = 0; i < items.getLength(); i++) {
								Node item = items.item(i);
								String itemType = item.getAttributes()
										.getNamedItem("type").getNodeValue();
								if ("onu".equals(itemType)) {
									fname = item.getAttributes()
											.getNamedItem("fname")
											.getNodeValue();
									ip = item.getAttributes()
											.getNamedItem("ip").getNodeValue();
									onuport = item.getAttributes()
											.getNamedItem("onuport")
											.getNodeValue();
								}
								if ("linkman".equals(itemType)) {
									linkmanName = item.getAttributes()
											.getNamedItem("fname")
											.getNodeValue();
									linkmanAddress = item.getAttributes()
											.getNamedItem("sname")
											.getNodeValue();
								}
							}
							
						
							
							// Sends the typed query to the app's own server after a successful
							// parse; its handler only closes the progress dialog.
							HttpConnect conn = buildConnect("ponFind.do",new ResponsefaultHandler());
							conn.addParams("num", ponedit_code.getText().toString());//用户输入的查询条件
							conn.start();
							
							Util.showDebugToast(conn.getRequestInfo());
							
						} catch (Exception e) {
							e.printStackTrace();
							result = null;
							((TextView) findViewById(R.id.item_poninfo)).setText("");
							Util.showToastLong("无此账号信息！");
							return;
						}

						TextView txt = (TextView) findViewById(R.id.item_poninfo);
						txt.setTextColor(Color.BLACK);
						// Concatenating with "" turns a null field into the text "null", which
						// replace() then turns into an empty string.
						txt.setText("名称:" + replace(linkmanName + "") + " \n地址："
								+ replace(linkmanAddress + "") + "\n设备全称:"
								+ replace(fname + "") + "\nIP:"
								+ replace(ip + "") + "\n端口:"
								+ replace(onuport + ""));
					} else {
						result = null;
						dialogmiss();
						Util.showToastLong("无此账号信息！");
					}
				} catch (Exception e) {
					Log.e("PONtestAct", "失败", e);
					Util.showToastLong("无此账号信息！");
					dialogmiss();
					e.printStackTrace();
				}
			}
		});

		conn.start();
	}

	String testend;

	/**
	 * Must run after a successful find(), since it reads the stored result and would fail on null.
	 */
	public void test() {

		if (row != null) {
			tablePonTest.removeView(row);
		}
		showProgressDialog("请等待", "正在测试...");
		// Reset so that execute() keeps polling for this new test.
		testend = null;
		System.out.println("resulttest======" + result);
		// Each marker must exist and its value start must not pass the end marker, so the
		// substring calls below cannot throw on a short or reordered reply.
		if(result.indexOf("' fname") == -1 || result.indexOf("<Onus><onu  id='") == -1
				|| result.indexOf("<Onus><onu  id='") + 16 > result.indexOf("' fname")
				|| result.indexOf("onuport='") == -1
				|| result.indexOf("onuport='") + 9 > result.indexOf("' type='onu'")){
			dismissProgressDialog();
			showAlertDialog("失败", "未找到用户信息,无法进行测试");
		}else {
			// The offset 16 is the length of the opening marker, so the id starts right after it;
			// for "<Onus><onu  id='123' fname" the id is "123".
			String mid = result.substring(
					result.indexOf("<Onus><onu  id='") + 16, result
							.indexOf("' fname"));
			// The offset 9 skips "onuport='", so the port runs up to the closing "' type='onu'".
			String onuport = result.substring(result.indexOf("onuport='") + 9,
					result.indexOf("' type='onu'"));
			url = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&mid="
					+ mid + "&onuport=" + onuport + "&type=661";
			HttpConnect conn1 = new HttpConnect(url, new HttpResponseHandler() {
				@Override
				protected void onHttpRequestError(int code, String info) {
					dialogmiss();
					dialog("服务器连接失败,请检查网络");
				}

				@Override
				protected void onHttpDataArrive(byte[] data) {
					System.out.println("data.lengthfirst===" + data.length);
					String tstresult = new String(data, 0, data.length);
					// The offset 7 is the length of "value='", so no is the text between it and
					// the following "' />".
					if (tstresult.indexOf("value='") == -1
							|| tstresult.indexOf("value='") + 7 > tstresult.indexOf("' />")) {
						dialogmiss();
						dialog("找不到该号码的相关信息");
						return;
					}
					String no = tstresult.substring(
							tstresult.indexOf("value='") + 7, tstresult
									.indexOf("' />"));
					tsturl = Util.getString(Util.getResourceId("string", "eponUrl")) + "/JX_EPONSERVER/data/PonTestLogList.jsp?uid=test&no="
							+ no;
					// Waits for the test on the main looper, not by blocking it.
					tablePonTest.postDelayed(new Runnable() {
						public void run() {
							execute();
						}
					}, 10000);
				}
			});
			conn1.start();
		}

	}

	/**
	 * Polls the test-log URL once, and does nothing when testend is already "1".
	 */
	public void execute() {
		if (!"1".equals(testend)) {
			System.out.println("tsturl======" + tsturl);
			HttpConnect conn2 = new HttpConnect(tsturl,
					new HttpResponseHandler() {

						@Override
						protected void onHttpRequestError(int code, String info) {
							dialogmiss();
							dialog("服务器连接失败,请检查网络");
						}

						@Override
						protected void onHttpDataArrive(byte[] data) {
							System.out.println("data.length===" + data.length);
							String tstresulta = new String(data, 0, data.length).trim();

							// As in find(), replies of 59 characters or fewer end the polling with
							// a not-found message.
							if (tstresulta != null
									&& tstresulta.length() > 59) {

								dialogmiss();

								if (tstresulta.indexOf("testend='") == -1
										|| tstresulta.indexOf("testend='") + 9 > tstresulta.indexOf("' dev")) {
									dialog("找不到该号码的相关信息");
									return;
								}
								// testend is extracted by string search before the XML parse, so
								// it is set even when the parse then fails.
								testend = tstresulta.substring(tstresulta
										.indexOf("testend='") + 9, tstresulta
										.indexOf("' dev"));
								System.out.println("testend===" + testend);
								System.out.println("tstresult===" + tstresulta);
								try {
									DocumentBuilderFactory factory = DocumentBuilderFactory
											.newInstance();
									factory.setExpandEntityReferences(false);

									DocumentBuilder builder = factory
											.newDocumentBuilder();
									Document dom = builder
											.parse(new InputSource(
													new StringReader(tstresulta.trim())));

									Element root = dom.getDocumentElement();
									NodeList nodes = root
											.getElementsByTagName("Ponlog");
									// Only the first Ponlog element is read, and a reply with none
									// makes node null, which ends in the catch.
									Node node = nodes.item(0);
									setupno = node.getAttributes().getNamedItem(
											"setupno").getNodeValue();
									setupname = node.getAttributes()
											.getNamedItem("setupname")
											.getNodeValue();
									resultdesc = node.getAttributes()
											.getNamedItem("resultdesc")
											.getNodeValue();
									resultvalue = node.getAttributes()
											.getNamedItem("resultvalue")
											.getNodeValue();
									
									HttpConnect conn = buildConnect("ponTest.do",new ResponsefaultHandler());
									conn.addParams("num", ponedit_code.getText().toString());//用户输入的查询条件
									conn.start();
									Util.showDebugToast(conn.getRequestInfo());
								} catch (Exception e) {
									e.printStackTrace();
									dialog("找不到该号码的相关信息");
									return;
								}

								if (row != null) {
									tablePonTest.removeView(row);
								}
								row = new TableRow(PONtestAct.this);

								TextView txt_setupno = new TextView(
										PONtestAct.this);
								txt_setupno.setText(setupno);
								txt_setupno.setTextColor(Color.BLACK);

								row.addView(txt_setupno);
							
								TextView txt_resultdesc = new TextView(
										PONtestAct.this);
								txt_resultdesc.setText(resultdesc);
								txt_resultdesc.setTextColor(Color.BLACK);
								row.addView(txt_resultdesc);
							
								TextView txt_resultvalue = new TextView(
										PONtestAct.this);
								txt_resultvalue.setText(resultvalue);
								// The value is shown in blue only when the description equals the
								// online label, ignoring case and surrounding spaces.
								if ("ONU在线".equalsIgnoreCase(resultdesc.trim())) {
									txt_resultvalue.setTextColor(Color.BLUE);
								} else {
									txt_resultvalue
											.setTextColor(-1048576);
								}
								row.addView(txt_resultvalue);
								
								tablePonTest.addView(row);
								// The next poll is scheduled only on this successful path, so any
								// error or not-found reply stops the polling for good.
								if (!"1".equals(testend)) {
									tablePonTest.postDelayed(new Runnable() {
										public void run() {
											execute();
										}
									}, 2000);
								}
							} else {
								dialog("找不到该号码的相关信息");   
								dialogmiss();
							}
						}

					});
			conn2.start();
		}
	}

	/**
	 * Handler for the report requests sent through buildConnect: it closes the progress dialog
	 * when the response arrives and ignores errors.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			
			dismissProgressDialog();
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				String result = new String(data);
				// The reply is parsed as JSON only to test it; the object is discarded and parse
				// errors are swallowed.
				new JSONObject(result);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Stores the selected label text in type, which find() reads when it builds the query.
	 */
	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View v,
				int position, long id) {
			String str = adapterView.getItemAtPosition(position).toString();
			type = str;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Short name for dismissProgressDialog, used by the response handlers.
	 */
	public void dialogmiss() {
		dismissProgressDialog();
	}

	/**
	 * Shows a one-button alert with the given message; the button only closes it.
	 */
	public void dialog(String str) {
		new AlertDialog.Builder(PONtestAct.this).setTitle("提示").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Maps null and the literal text "null" to an empty string, so absent fields show as blank.
	 */
	static String replace(String str) {
		if(str == null || "null".equals(str)) return "";
		return str;
	}

}
