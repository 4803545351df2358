/*
 * Lists the free drop-device ports for the nodecode given in the intent and moves the service
 * named by serviceno to the port the user picks. onCreate calls listFtthFreeDevicePort.do, and
 * ListResponseHandler loads each entry into freePortList and the adapter. Tapping a row reads the
 * same list by its index, asks for confirmation with device and OLT details, and calls
 * changeFtthDevicePort.do. ChangeDeviceHandler reports the outcome from the STATUS and MESSAGE
 * fields.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTTHDeviceChangeAct extends BaseActivity implements AdapterView.OnItemClickListener{

	ListView mainList;
	TextView txtInfo;
	
	private String serviceno;
	private String nodecode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);
		
		serviceno = getIntent().getStringExtra("serviceno");
		nodecode = getIntent().getStringExtra("nodecode");
		
		mainList = (ListView)findViewById(R.id.common_list_main);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		
		mainList.setOnItemClickListener(this);
		
		queryData();
	}
	
	private void queryData(){
		// Called only from onCreate, so the list is filled once.
		HttpConnect conn = buildConnect("listFtthFreeDevicePort.do", new ListResponseHandler());
			conn.addParams("nodecode", nodecode);
		conn.start();
	}

	class ListResponseHandler extends HttpResponseJSONHandler{

		@Override
		protected void onJSONParseError(String text) {
			txtInfo.setText("查询空闲端口失败");
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			try{
				JSONArray data = obj.getJSONArray("DATA");
				for(int i=0;i<data.length();i++){
					// Appends without clearing, so the adapter rows and the click indexes stay in
					// step with the reply order.
					freePortList.add(data.getJSONObject(i));
				}
				
				// For example, three entries show "共 3 个空闲端子".
				txtInfo.setText("共 "+freePortList.size()+" 个空闲端子");
				
				PortListAdapter adp = new PortListAdapter(FTTHDeviceChangeAct.this, freePortList, R.layout.common_list_item);
				mainList.setAdapter(adp);
				
			}catch(JSONException e){
				e.printStackTrace();
				txtInfo.setText("查询空闲端口失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("无法取得数据,请检查网络");
		}
		
	}
	
	/**
	 * Shared by the adapter and onItemClick; the row index is used directly as the list index.
	 */
	List<JSONObject> freePortList = new ArrayList<JSONObject>();
	
	class PortListAdapter extends CommonListAdapter<JSONObject>{
		public PortListAdapter(Context context, List<JSONObject> list,int viewid) {
			super(context, list, viewid);
		}

		@Override
		public CharSequence createInfo(JSONObject item) {
			// The info line is empty; all the text goes into the name.
			return "";
		}

		@Override
		public CharSequence createName(JSONObject item) {
			// Builds two lines, the device name and then "端子: " with the port; missing keys give
			// "".
			String nodename = item.optString("末梢设备名称");
			String port = item.optString("末梢设备端子");
			return new StringBuilder()
				.append(nodename)
				.append("\n")
				.append("端子: ")
				.append(port)
				.toString();
		}

		@Override
		public Drawable createIcon(JSONObject item) {
			return Util.getDrawable(R.drawable.icon_odn_0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
		String nodename = freePortList.get(index).optString("末梢设备名称");
		// This local shadows the intent's nodecode, so the change request sends the chosen row's
		// device code.
		String nodecode = freePortList.get(index).optString("末梢设备编码");
		String port = freePortList.get(index).optString("末梢设备端子");
		
		String olt = freePortList.get(index).optString("OLT名称");
		String poninfo = freePortList.get(index).optString("OLTPON口");
		String oltip = freePortList.get(index).optString("OLTIP");
		
		String oltinfo = "\nOLT信息:\n"+olt+"\nOLTIP: "+oltip+"\nPON口: "+poninfo;
		
		// The negative button has no listener, so cancelling only closes the dialog.
		showConfirmDialog(-1, "操作确认提示",
				"确认修改至以下末梢设备端子吗?\n"
				+nodename + " 端子: " + port
				+"\n"+oltinfo,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpConnect conn = buildConnect("changeFtthDevicePort.do", new ChangeDeviceHandler());
							conn.addParams("serviceno", serviceno);
							conn.addParams("nodecode", nodecode);
							conn.addParams("port", port);
						conn.start();
					}
				},
				null);
	}

	class ChangeDeviceHandler extends HttpResponseJSONHandler{
		@Override
		protected void onJSONParseError(String text) {
			Util.showToastLong("接口调用失败");
		}
		
		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			String status = obj.optString("STATUS");
			String message = obj.optString("MESSAGE");
			// STATUS is compared with "OK" ignoring case; any other value shows MESSAGE, which is
			// "" when absent.
			if("OK".equalsIgnoreCase(status)){
				showAlertDialog("操作成功", "端子修改成功");
			}else{
				showAlertDialog("操作失败", message);
			}
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong(" 网络连接失败,请检查网络");
		}
	}
}
