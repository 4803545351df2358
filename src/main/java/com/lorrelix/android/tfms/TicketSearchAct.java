/*
 * Looks up a single trouble ticket by serial number. The spinner chooses whether to search current
 * or historical tickets. Pressing search sends the serial number and a Y/N history flag to the
 * server. ResponseHandler parses the JSON reply and opens the first ticket in
 * TroubleTicketContentViewAct, or shows a "not found" or network alert.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.tool.JSONObjectParser;

import org.json.JSONException;

public class TicketSearchAct extends BaseActivity {
	Spinner spinner1;
	// Spinner 选项组合
	private ArrayAdapter<String> adapter1;
	Spinner spinner2;
	Button search;
	private EditText startTime, endTime, serialnumber;

	HttpConnect conn;
	private String citycode;
	private String isHistory_str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		citycode = (String) getCommonApplication().getAttribute("citycode");
		setContentView(R.layout.ticketfb_search_view);

		// The text of these entries is matched in TypeSpinnerListener to set the history flag, so
		// changing the text here means changing it there too.
		String value1[] = { "当前工单", "历史工单" };

		spinner2 = (Spinner) findViewById(R.id.spinner2);
		adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value1);
		serialnumber = (EditText) findViewById(R.id.serialnumber);
		serialnumber.setText("SA2012120308902");
		search = (Button) findViewById(R.id.search);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each press creates and starts a new connection and keeps it in conn.
				conn = buildConnect("gethistoryTicketInfo.do", new ResponseHandler());
				conn.addParams("code", serialnumber.getText().toString());
				// isHistory_str is "N" or "Y", as set by TypeSpinnerListener from the current
				// spinner choice.
				conn.addParams("isHistory", isHistory_str);
				conn.start();

			}
		});

		spinner2.setAdapter(adapter1);
		spinner2.setPadding(5, 0, 0, 0);
		spinner2.setPrompt("请选择");
		spinner2.setOnItemSelectedListener(new TypeSpinnerListener());

		initInfo();

	}

	private void initInfo() {

	}

	class ResponseHandler extends HttpResponseHandler {

		protected void onHttpDataArrive(byte[] data) {
			try {
				// 判断数据是否有效
				String data_string = new String(data);
				// A reply of five characters or fewer counts as no result. For example, "[]"
				// (length 2) shows the not-found alert.
				if (data_string.length() > 5) {
					// Only the first ticket in the parsed list is shown.
					TroubleTicket t = JSONObjectParser.parseTroubleTicketList(new String(data)).get(0);
					showContentView(TroubleTicketContentViewAct.class, t);
				} else {
					showAlertDialog("查询失败", "未找到相应工单号");
				}
			} catch (JSONException e) {
				// A reply that fails to parse as JSON is reported the same way as a missing
				// ticket.
				showAlertDialog("查询失败", "未找到相应工单号");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("查询失败", "连接服务器失败,请检查网络是否正常");
		}
	}

	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			String selected = adapterView.getItemAtPosition(position).toString();

			if ("当前工单".equals(selected)) {
				isHistory_str = "N";
			} else if ("历史工单".equals(selected)) {
				isHistory_str = "Y";
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}

	}

}
