/*
 * Loads the sub-light-path records for the service number passed in the intent, lists them, and
 * lets the user move the service onto a chosen one. onCreate reads "serviceno" and calls
 * queryData, which posts to listLightWay.do. ResponseHandler fills lightWayList from the reply's
 * DATA array and binds it to the list through LightWayListAdapter. Tapping a row opens a one-item
 * menu and then a confirmation. ConfirmLightWayChangeListener then posts that record's A-end node
 * code and connector to changeUserLightWay.do.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看设备对应的子光路列表
 */
public class DeviceLightWayListAct extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView mainList ;
	TextView txtInfo ;
	
	private ResponseHandler handler = new ResponseHandler();
	String serviceno = "";
	/**
	 * Filled only by ResponseHandler, and the adapter is built over this same list object, so a
	 * row position from onItemClick is also an index here.
	 */
	List<JSONObject> lightWayList = new ArrayList<JSONObject>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);
		this.serviceno = getIntent().getStringExtra("serviceno");
		mainList = (ListView)findViewById(R.id.common_list_main);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		mainList.setOnItemClickListener(this);
		// The request is started only after mainList and txtInfo are found, because the response
		// callbacks write into both.
		queryData();
	}
	
	public void queryData(){
		HttpConnect conn = buildConnect("listLightWay.do",handler);
		conn.addParams("serviceno", serviceno);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// Both ResponseHandler callbacks dismiss this dialog, whether data or an error arrives.
		showProgressDialog("读取可用子光路信息","请等待...");
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		final JSONObject lightway = lightWayList.get(index);
		String[] items = {"修改至该子光路"};
		new AlertDialog.Builder(this)
		.setTitle("子光路信息: "+lightway.optString("anodecode")+"/"+lightway.optString("aconnector"))
		.setItems(items, new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			if(which == 0 ){
				// Both branches open the same confirmation; any status other than "空闲" only adds a
				// warning that the path is already occupied.
				if( "空闲".equals(lightway.optString("status")) ){
					showConfirmDialog(-1,"确认", "确认修改至该子光路吗?",new ConfirmLightWayChangeListener(lightway),null);
				}else{
					showConfirmDialog(-1,"确认", "确认修改至该子光路吗?此子光路已处于占用状态!\n",new ConfirmLightWayChangeListener(lightway),null);
				}
			}
		}
		}).create().show();
	}
	
	/**
	 * Keeps the record picked in onItemClick so the confirm button can submit its A-end node code
	 * and connector together with the activity's serviceno.
	 */
	class ConfirmLightWayChangeListener implements
	DialogInterface.OnClickListener {
		JSONObject lightway ;
		public ConfirmLightWayChangeListener(JSONObject lightway) {
			this.lightway = lightway;
		}

		public void onClick(DialogInterface dialog, int which) {
			showProgressDialog("正在提交","提交光路修改信息中...");
			HttpConnect conn = buildConnect("changeUserLightWay.do",new HttpResponseHandler() {
				@Override
				protected void onHttpDataArrive(byte[] data) {
					dismissProgressDialog();
					try {
						JSONObject obj = new JSONObject(new String(data));
						String info = obj.optString("INFO", "");
						// The change counts as done only when STATUS is exactly "OK"; any other
						// value, including a missing one, shows the INFO text, and a body that is
						// not JSON lands in the catch.
						if (obj.optString("STATUS").equals("OK")) {
							showAlertDialog("成功", "修改子光路成功");
						} else {
							showAlertDialog("失败", "修改子光路失败：" + info);
						}
					} catch (Exception e) {
						showAlertDialog("失败", "修改失败");
						e.printStackTrace();
					}
				}

				@Override
				protected void onHttpRequestError(int code, String info) {
					dismissProgressDialog();
					showAlertDialog("失败", "修改请求失败,请检查网络");
				}
			});
			conn.addParams("serviceno", serviceno);
			conn.addParams("nodecode",lightway.optString("anodecode") );
			conn.addParams("nodeconnector",lightway.optString("aconnector"));
			conn.start();
		}
	}
	
	
	
	class ResponseHandler extends HttpResponseHandler{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			try {
				// Expects a JSON object whose DATA field is an array of objects; a missing DATA
				// field or a non-object element throws and is reported in txtInfo as a failed
				// query.
				JSONArray list = new JSONObject(new String(data)).getJSONArray("DATA");
				for(int i =0 ;i < list.length() ; i++){
					lightWayList.add(list.getJSONObject(i));
				}
				LightWayListAdapter adp = new LightWayListAdapter(getApplicationContext(),lightWayList,R.layout.common_list_item);
				mainList.setAdapter(adp);
				txtInfo.setText("共 "+lightWayList.size()+"条子光路 ");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询光路列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			dismissProgressDialog();
			Log.e("ERR", code+" "+info);
			txtInfo.setText("查询光路列表失败");
		}
	}
	
	class LightWayListAdapter extends CommonListAdapter<JSONObject>{
		public LightWayListAdapter(Context context,List<JSONObject> list,int viewid) {
			super(context,list,viewid);
		}
		@Override
		public Drawable createIcon(JSONObject obj) {
			// A status of "空闲" gets icon_odn_0; any other status, including a missing one for
			// which optString gives "", gets icon_odn_1.
			if(obj.optString("status").equals("空闲")){
				return Util.getDrawable(R.drawable.icon_odn_0);
			}else{
				return Util.getDrawable(R.drawable.icon_odn_1);
			}
		}

		@Override
		public CharSequence createInfo(JSONObject obj) {
			String info  = "A端端子: "+obj.optString("anodecode")+"/"+obj.optString("aconnector");
			String znode = obj.optString("znodecode");
			String zcon = obj.optString("zconnector");
			// A JSON null is rendered by optString as the text "null", so this check skips the
			// Z-end line both for that and for an absent or empty znodecode.
			if(znode.length()>0 && !znode.equalsIgnoreCase("null")){
				info+= "\nZ端端子: "+obj.optString("znodecode")+"/"+obj.optString("zconnector");
			}
			return info;
		}

		@Override
		public CharSequence createName(JSONObject obj) {
			return "子光路:"+obj.optString("status");
		}

	}

	
	
}
