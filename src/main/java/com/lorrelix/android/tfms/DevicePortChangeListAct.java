/*
 * Lets the user move a service from its current port to another port in the same slot. onCreate
 * copies the slot, node, original-port and service details from the intent. queryData then posts
 * the slot identifiers to listDevicePortChangeList.do. ResponseHandler parses the reply into
 * pagebean, binds it through PortListAdapter and sets the title from slotinfo. Tapping a port
 * checks userstatus and that the port is not userportid before asking for confirmation.
 * ConfirmPortChangeListener then posts the old and new port ids with the service details to
 * changeUserPort.do.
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

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 *	修改客户的用户端口
 */
public class DevicePortChangeListAct extends BaseActivity implements AdapterView.OnItemClickListener{
ListView mainList ;
	TextView txtInfo ;
	PageBean<Port> pagebean ;
	private ResponseHandler handler = new ResponseHandler();
	private long slotid = -1;
	int slotno = -1 ;
	int shelfno = -1;
	long nodeid = -1 ;
	/**
	 * Identifies the user's current port: it is highlighted in the list, refused as a target, and
	 * sent as oldportid.
	 */
	long userportid = -1;
	int userstatus = -1;
	/**
	 * type is sent with the port-list query, while typeout, read from a separate extra, is what
	 * the change request sends as its type parameter.
	 */
	int type = -1;
	/**
	 * The 0 here never survives onCreate, which overwrites it with -1 when the extra is absent.
	 */
	private int typeProductno = 0;
	int typeout = -1;
	int userport = -1; //用户原端子
	int userslot = -1; //用户原槽道
	int usershelf = -1; //用户原机框
	String serviceno = "";
	String productno = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);
		
		this.typeProductno = getIntent().getIntExtra("typeProductno",-1);
		slotid = getIntent().getLongExtra("slotid",-1);
		nodeid = getIntent().getLongExtra("nodeid",-1);
		userportid = getIntent().getLongExtra("userportid",-1);
		slotno = getIntent().getIntExtra("slotno", -1);
		shelfno = getIntent().getIntExtra("shelfno",-1);
		userport = getIntent().getIntExtra("userport",-1);
		userslot = getIntent().getIntExtra("userslot",-1);
		usershelf = getIntent().getIntExtra("usershelf",-1);
		userstatus = getIntent().getIntExtra("userstatus",-1);
		type = getIntent().getIntExtra("type", -1);
		serviceno  = getIntent().getStringExtra("serviceno");
		productno = getIntent().getStringExtra("productno");
		typeout = getIntent().getIntExtra("typeout", -1);
		
		mainList = (ListView)findViewById(R.id.common_list_main);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		mainList.setOnItemClickListener(this);
		queryData();
	}
	
	public void queryData(){
		HttpConnect conn = buildConnect("listDevicePortChangeList.do",handler);
		conn.addParams("slotid",slotid);
		conn.addParams("nodeid", nodeid);
		conn.addParams("slotno", slotno);
		conn.addParams("shelfno", shelfno);
		conn.addParams("type", type);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// No progress dialog is shown here; the loading text stays until a ResponseHandler
		// callback replaces it with the count or a failure message.
		txtInfo.setText("正在加载.....");
	}
	class ResponseHandler extends HttpResponseHandler{
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The body is decoded twice: by JSONObjectParser into the page of ports, then as a
				// plain JSONObject to read slotinfo, which falls back to "" so the title becomes
				// empty when it is absent.
				pagebean = JSONObjectParser.parsePortList(new String(data)) ;
				PortListAdapter adp = new PortListAdapter(getApplicationContext(),pagebean,R.layout.common_list_item);
				mainList.setAdapter(adp);
				txtInfo.setText("共 "+pagebean.size()+"个端口 ");
				String slotinfo = new JSONObject(new String(data)).optString("slotinfo","");
				setTitle(slotinfo);
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询端口列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			Log.e("ERR", code+" "+info);
			txtInfo.setText("查询端口列表失败");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// pagebean is also the adapter's list, so the row position maps straight to a Port.
		final Port p = pagebean.get(index);
		String[] items = {"修改至该端口"};
		new AlertDialog.Builder(this)
		.setTitle("端口信息: "+p.getDisplayStr()+" "+p.getRemark())
		.setItems(items, new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			if(which == 0 ){
				// Only userstatus 0 passes this check; the -1 default from a missing extra is
				// refused as well.
				if(userstatus!= 0){
					showAlertDialog("警告", "目前只支持对在途业务的端口进行修改");
					return ;
				}
				// Choosing the port whose id equals userportid only shows a notice and sends
				// nothing.
				if(p.getId() != userportid ){
					showConfirmDialog(-1,"确认", "确认修改至该端口吗?",new ConfirmPortChangeListener(p),null);
				}else{
					showAlertDialog("注意", "该端口为用户原端口");
				}
			}
		}
		}).create().show();
	}
	
	class ConfirmPortChangeListener implements DialogInterface.OnClickListener{
		Port port = null ;
		public ConfirmPortChangeListener(Port p) {
			port = p;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			showProgressDialog("正在提交","提交端口修改信息中...");
			HttpConnect conn = buildConnect("changeUserPort.do",new HttpResponseHandler() {
				@Override
				protected void onHttpDataArrive(byte[] data) {
					dismissProgressDialog();
					try {
						JSONObject obj = new JSONObject(new String(data));
						String info = obj.optString("INFO", "");
						// STATUS defaults to "", so a missing field counts as failure, and INFO is
						// appended right after the failure text.
						if( obj.optString("STATUS","").equals("OK")){
							showAlertDialog("成功", "修改端口成功");
						}else{
							showAlertDialog("失败", "修改端口失败"+info);
						}
					} catch (Exception e) {
						showAlertDialog("失败", "修改端口失败");
						e.printStackTrace();
					}
				}

				@Override
				protected void onHttpRequestError(int code, String info) {
					dismissProgressDialog();
					showAlertDialog("失败", "修改端口请求失败,请检查网络");
				}
			});
			//oldportid	用户原端子信息id
			//newportid	将要修改到的新端子id
			//serviceno	业务号码
			//productno	产品号
			//type	操作前端口类型
			//typeProductno	新端口的设备类型
			conn.addParams("oldportid", userportid);
			conn.addParams("newportid", port.getId());
			conn.addParams("serviceno", serviceno);
			conn.addParams("productno", productno);
			// The request's type parameter takes typeout, not the type used in the listing query.
			conn.addParams("type",typeout);
			conn.addParams("typeProductno", typeProductno);
			conn.start();
		}
	}
	
	class PortListAdapter extends CommonListAdapter<Port>{
		public PortListAdapter(Context context,List<Port> list,int viewid) {
			super(context,list,viewid);
		}
		@Override
		public Drawable createIcon(Port port) {
			// The user's own port is highlighted whatever its remark. Other ports get the
			// free-port icon when the remark contains "空闲", else the used-port icon.
			if( port.getId() == userportid){
				return Util.getDrawable(R.drawable.topo_port_highlight);
			}else{
				if(port.getRemark().contains("空闲")){
					return Util.getDrawable(R.drawable.topo_port);
				}else{
					return Util.getDrawable(R.drawable.topo_port_used);
				}
			}
		}

		@Override
		public CharSequence createInfo(Port port) {
			if( port.getId() == userportid){
				return "用户端口 "+port.getRemark();
			}else{
				return port.getRemark();
			}
		}

		@Override
		public CharSequence createName(Port port) {
			return "接口:"+port.getPortNo()+"     "+port.getName();
		}
	}
}
