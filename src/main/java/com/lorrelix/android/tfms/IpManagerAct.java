/*
 * Looks up speed-test information for a device IP in a chosen city. onCreate wires a city spinner
 * and a search button. The spinner's listener turns the selected name into citycode, and the
 * button calls queryData. queryData checks the IP field, posts "queryIP.do" with the IP, the count
 * field and citycode, then shows a progress dialog. ResponseHandler dismisses the dialog and
 * either puts the first returned string in infoView or shows an alert.
 */
package com.lorrelix.android.tfms;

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
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.util.Util;

import java.util.List;

public class IpManagerAct extends BaseActivity  {

	private EditText ipedit_code;
	private EditText ipnumberedit_code;
	private Spinner ipsprinner_type;
	private Button ipbtnfind;
	/**
	 * These are the city names shown in the spinner. Each must match a branch in
	 * TypeSpinnerListener, otherwise selecting it leaves citycode unchanged.
	 */
	private static String[] arr = { "南昌", "上饶", "九江", "抚州", "宜春", "赣州",
			"景德镇", "萍乡", "新余", "鹰潭", "吉安" };
	private ArrayAdapter<String> adaptertype;
	/**
	 * Written only by TypeSpinnerListener and stays null until the spinner reports a selection.
	 */
	private String citycode;
	protected TextView infoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipmanager_info);
		infoView=(TextView)findViewById(R.id.ipmanager_info);
		ipedit_code = (EditText) findViewById(R.id.ipedit_code);
		ipnumberedit_code = (EditText) findViewById(R.id.ipnumberedit_code);
		ipsprinner_type = (Spinner) findViewById(R.id.ipsprinner_type);
		adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ipsprinner_type.setAdapter(adaptertype);
		ipsprinner_type.setPadding(5,0,0,0);
		ipsprinner_type.setPrompt("请选择");
		ipsprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
		ipbtnfind = (Button) findViewById(R.id.ipbtnfind);
		ipbtnfind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryData(1);
			}
		});
	}
	public void queryData(int page) {
		// 组织请求参数并启动 HttpConnect对象
			String ip_str=ipedit_code.getText().toString();
			// An empty IP stops here with a toast and sends no request; the count field is sent
			// exactly as typed, even when empty.
			if (ip_str.length() == 0) {
			    Util.showToastLong("请输入 设备ip");
				return;
			}
		HttpConnect conn = buildConnect("queryIP.do", new ResponseHandler());
		conn.addParams("deviceip", ip_str);
		conn.addParams("num", ipnumberedit_code.getText().toString());
		conn.addParams("citycode", citycode);
		// Passes the request description to Util.showDebugToast before the connection starts.
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();

		this.showProgressDialog("正在查询", "请稍等...");
	}
	public void dialogmiss() {
		dismissProgressDialog();
	}
	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {
			super();
		}

		@Override
		protected void onHttpStringArrive(String data) {

			try {
				List<String> ls = JSONObjectParser.parseString(data);
				// The dialog is dismissed here only for a non-empty list. An empty list makes
				// get(0) throw, and the catch then dismisses the dialog and shows the alert.
				if(ls.size()>0){
					dialogmiss();
				}
				infoView.setText(ls.get(0));
		   
			} catch (Exception e) {
				Log.e("IpManagerAct", "失败", e);
				dialogmiss();
		           showAlertDialog("无此IP测速信息！","");
			}

		}

		@Override
		public void onHttpRequestError(int code, String info) {
			// A failed request closes the dialog and shows the same alert as an unparseable reply.
			dialogmiss();
	           showAlertDialog("无此IP测速信息！","");
	
		}
	}
	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String ctype = adapterView.getItemAtPosition(position).toString();
			// Only the item text is compared; position and id are ignored. For example, choosing
			// 九江 sets citycode to "JX-JJ".
			if("南昌".equals(ctype)){
				citycode="JX-NC";
			}else if("上饶".equals(ctype)){
				citycode="JX-SR";
			}else if("九江".equals(ctype)){
				citycode="JX-JJ";
			}else if("抚州".equals(ctype)){
				citycode="JX-FZ";
			}else if("宜春".equals(ctype)){
				citycode="JX-YC";
			}else if("赣州".equals(ctype)){
				citycode="JX-GZ";
			}else if("景德镇".equals(ctype)){
				citycode="JX-JDZ";
			}else if("萍乡".equals(ctype)){
				citycode="JX-PX";
			}else if("新余".equals(ctype)){
				citycode="JX-XY";
			}else if("鹰潭".equals(ctype)){
				citycode="JX-YT";
			}else if("吉安".equals(ctype)){
				citycode="JX-JA";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
		
	}

}
