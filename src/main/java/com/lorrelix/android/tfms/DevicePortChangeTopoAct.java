/*
 * Shows a device's shelves and slots as a topology and lets the user pick a slot in order to
 * change a user port. The topology is fetched from listDeviceViewTopoInfo.do, using the intent
 * extras as filters. RequestHandler fills the TopoView and records the user's current shelf, slot,
 * port, status and product number. The menu zooms the view, or searches device names of at least
 * four characters; the name list comes back through NodeDataResponseHandler into dialog 1, and
 * picking a name reloads the topology through RequestHandler. Double-tapping a slot node forwards
 * the slot together with the recorded user fields to DevicePortChangeListAct.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.TopoView;
import com.lorrelix.android.ui.TopoViewHandler;
import com.lorrelix.android.ui.TopoViewStyleSelector;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevicePortChangeTopoAct extends BaseActivity{
	
	private TopoView topo;
	/** 显示父节点名称  */
	String parentName = "";
	/** 父节点ID */
	long parentid;
	/** 业务联系单号 */
	String serviceno = "-1";
	/** 类型结果表 */
	int typeout;
	/** 附加类型 */
	int sourcetype;
	private int typeProductno = 0;
	/** 用户端口  */
	int userport = -1;
	/** 用户槽位  */
	int userslot = -1;
	/** 用户端口ID  */
	long userportid = -1;
	/** 用户机框 */
	int usershelf = -1;
	/** 用户设备状态 */	
	int userstatus = -1;
	/** 设备类型(产品类型) */
	String productno = "";
	
	private CommonDialog dialog;
	
	EditText ext_device;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set to -1 when the extra is absent; it is only forwarded to the list screen when a slot
		// node is double-tapped.
		typeProductno = getIntent().getIntExtra("typeProductno", -1);
		
		//获取父节点名称
		parentName = getIntent().getStringExtra("parentname");
		//当前产品业务联系单号
		serviceno = getIntent().getStringExtra("serviceno");
		
		typeout = getIntent().getIntExtra("type",-1);

		// The handler and the style selector are attached before the view is shown, so taps and
		// drawing use them from the first frame.
		topo = new TopoView(getApplicationContext());
		topo.setTopoHandler(new TopoHandler());
		topo.setStyleSelector(new NodeSelector());
		setContentView(topo);
	
		topo.setBackgroundResource(R.drawable.listbg);
		
		// Runs after topo exists, because the response handler writes the node and path lists
		// straight into it.
		initData();

		// A missing parentname leaves the default title and is replaced by an empty string.
		if(parentName!=null){
			setTitle(parentName);
		}else{
			parentName ="";
		}
	}
	
	private void initData(){
		// Sends the filter fields and the screen density; RequestHandler consumes the reply.
		HttpConnect conn = buildConnect("listDeviceViewTopoInfo.do", new RequestHandler());
			conn.addParams("parentid", parentid);
			conn.addParams("type", typeout);
			conn.addParams("sourcetype", sourcetype);
			conn.addParams("serviceno", serviceno);
			conn.addParams("density", this.getResources().getDisplayMetrics().density);
			Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// The progress dialog is shown after the request starts and is dismissed by RequestHandler
		// when the reply arrives.
		showProgressDialog("读取设备信息", "正在读取设备信息，请稍后……");
	}
	
	class RequestHandler extends HttpResponseHandler{
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}
		
		@Override
		protected void onHttpRequestError(int code, String info) {
			// Only shows a toast; the topology keeps whatever lists it already had.
			Util.showToastLong("读取设备信息失败！请检查网络");
		}
		
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				dismissProgressDialog();
				// The same payload is parsed twice: once into node and path lists, and once as a
				// raw object whose top-level fields describe the user's port.
				Map<String, Object> topoinfo = JSONObjectParser.parseTopoInfo(new String(data));
				List<TopoNode> nodelist = (List<TopoNode>)(topoinfo.get("nodelist"));
				List<TopoPath> pathlist = (List<TopoPath>)(topoinfo.get("pathlist"));
				
				// If either list is missing, size() throws, control lands in the catch, and the
				// view is left unchanged.
				Util.showDebugToast("nodelist:"+nodelist.size()+" pathlist:"+pathlist.size());
				
				JSONObject obj = new JSONObject(new String(data));
				
				// Each missing key falls back to -1, or to "" for productno; these values are
				// later passed on as intent extras.
				userport = obj.optInt("portno",-1);
				userslot = obj.optInt("slotno",-1);
				usershelf = obj.optInt("shelfno",-1);
				userportid = obj.optLong("portid",-1);
				userstatus = obj.optInt("status",-1);
				productno = obj.optString("productno","");
				
				// Both lists are replaced before invalidate so the redraw shows a consistent pair.
				topo.setNodeList(nodelist);
				topo.setPathList(pathlist);
				topo.invalidate();
			}catch(Exception e){
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "放大").setIcon(android.R.drawable.btn_plus);
		menu.add(0, 2, 2, "复位").setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(0, 3, 3, "缩小").setIcon(android.R.drawable.btn_minus);
		menu.add(0, 4, 4, "跨设备修改").setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The zoom step grows above scale 1.0; for example, zooming in from 1.2 gives 1.5, while
		// zooming out from 1.0 gives 0.9.
		float scale = topo.getScale();
		float step = 0.1f;
		if(scale>1.0f)
			step  = 0.3f;
		if(scale<=1.0f)
			step = 0.1f;
		
		// The ids match the four items added in onCreateOptionsMenu.
		switch(item.getItemId()){
		case 1:
			topo.setScale(scale+step);
			topo.invalidate();
			break;
		case 2:
			topo.setScale(1.0f);
			topo.invalidate();
			break;
		case 3:
			topo.setScale(scale-step);
			topo.invalidate();
			break;
		case 4:
			
			// Kept in a field so NodeDataResponseHandler.onResponse can close it once the name
			// search answers.
			dialog = new CommonDialog(DevicePortChangeTopoAct.this, "跨设备修改");
			View layout = dialog.showDialogWithContentView(R.layout.deviceport_dialog_view);

			ext_device = (EditText)layout.findViewById(R.id.ext_device);
			
			dialog.setOkButtonClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// Inputs shorter than four characters, such as "AB1", get a toast and no
					// request, and the dialog stays open.
					if(ext_device.getText().toString().length()<4){
						Util.showToastLong("查询条件少于4个字符");
						return;
					}
					HttpConnect conn = buildConnect("listDeviceViewNodename.do", new NodeDataResponseHandler());
					
						conn.addParams("nodename",ext_device.getText().toString());
						Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("查询设备名称", "正在查询设备名称，请稍后……");
				}
			});
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Written by NodeDataResponseHandler and read by dialog 1; being static, it is shared by every
	 * instance of this activity.
	 */
	static private String[] nodeNames;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// Only id 1 is built here; any other id returns null.
		if(id==1){
			AlertDialog.Builder builder = new AlertDialog.Builder(DevicePortChangeTopoAct.this);
			builder.setTitle("选择设备名称");
			// Choosing an item acts at once, without an OK button; the reload sends nodename in
			// place of serviceno and then closes dialog 1.
			builder.setSingleChoiceItems(nodeNames, 0, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.showToastLong(nodeNames[which]);
					
					HttpConnect conn = buildConnect("listDeviceViewTopoInfo.do", new RequestHandler());
						conn.addParams("parentid", parentid);
						conn.addParams("type", typeout);
						conn.addParams("sourcetype", sourcetype);
						conn.addParams("nodename", nodeNames[which]);
						conn.addParams("density", getResources().getDisplayMetrics().density);
						Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("读取设备信息", "正在读取设备信息，请稍后……");
					dismissDialog(1);
				}
			});
			d = builder.create();
		}
		return d;
	}
	
	class NodeDataResponseHandler extends HttpResponseHandler{

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				JSONObject json = new JSONObject(new String(data));
				// A reply without a DATA array throws, which ends in the failure toast; an entry
				// without NODENAME adds "".
				JSONArray arr = json.getJSONArray("DATA");
				
				List<String> namelist = new ArrayList<String>();      
				for(int i=0;i<arr.length();i++){
		            JSONObject obj = arr.getJSONObject(i);
		            namelist.add(obj.optString("NODENAME"));
		        }
				
				nodeNames = namelist.toArray(new String[]{});
				
				// 丢弃缓存的对话框，使其按新的设备名称列表重建
				removeDialog(1);
				showDialog(1);
				
			}catch(Exception e){
				Util.showToastLong("查询设备信息失败！");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询设备信息失败！请检查网络");
		}
		
		@Override
		protected void onResponse(Message msg) {
			// Closes both the progress dialog and the search dialog, whether or not the data
			// parsed.
			dismissProgressDialog();
			super.onResponse(msg);
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}
	
	class TopoHandler extends TopoViewHandler{
		@Override
		public void onNodeDoubleTap(TopoNode node) {
			
			/** 显示类型(取模10000后)
			 * 1--机框
			 * 2--槽位
			 * */
			if(node.getDisplayType()%10000==2){
				//当前是槽位节点
				Intent intent = new Intent();
				// Only nodes whose display type gives 2 after modulo 10000 reach this point, for
				// example 10002.
				intent.setClass(DevicePortChangeTopoAct.this, DevicePortChangeListAct.class);
				intent.putExtra("slotid", node.getId());
				intent.putExtra("typeProductno",typeProductno);
				//端子所在槽位的nodeid
				intent.putExtra("nodeid", node.getRefNodeId());
				
				// A name part that is not a number makes parseInt throw; the extras after the
				// failure point are then skipped, but the list screen still opens.
				try{
					// The node name is expected as "shelf/slot", so "1/3" gives shelfno 1 and
					// slotno 3. Without a slash, type 0 is added and slotno is left out, while the
					// other extras are still passed and the list screen opens.
					String[] slotinfo = node.getName().split("/");
					
					if(slotinfo.length<=1)
						intent.putExtra("type", 0);
					
					intent.putExtra("typeout", typeout);
					intent.putExtra("shelfno", Integer.parseInt(slotinfo[0]));
					if(slotinfo.length>1)
						intent.putExtra("slotno", Integer.parseInt(slotinfo[1]));
					intent.putExtra("usershelf", usershelf);
					intent.putExtra("userslot", userslot);
					intent.putExtra("userport", userport);
					intent.putExtra("userportid", userportid);
					intent.putExtra("userstatus", userstatus);
					intent.putExtra("serviceno", serviceno);
					intent.putExtra("productno", productno);
				}catch(Exception e){
					e.printStackTrace();
				}
				//槽位名称
				intent.putExtra("nodename","测试设备");
				// Always reached for a slot node, even after the catch above.
				startActivity(intent);
				
			}
		}

		@Override
		public void onPathDoubleTap(TopoPath obj) {
		}
		
	}
	
	/**
	 * Loads the bitmaps once and reuses a single path Paint and a single TextPaint for every node
	 * and path drawn.
	 */
	class NodeSelector implements TopoViewStyleSelector{
		
		Bitmap imgShelf;	//机框图标
		Bitmap imgSlot;	//槽位图标
		Bitmap imgSlotFocus;	//告警槽位图标
		Paint pathpt;
		TextPaint fontpt;
		
		public NodeSelector(){
			imgShelf = Util.getBitmap(R.drawable.topo_shelf);
			imgSlot = Util.getBitmap(R.drawable.topo_slot);
			imgSlotFocus = Util.getBitmap(R.drawable.topo_slot_focus);
			
			pathpt = new Paint();
			pathpt.setColor(Color.GREEN);
			pathpt.setStrokeWidth(2);
			pathpt.setAntiAlias(true);
			
			fontpt = new TextPaint();
			fontpt.setColor(Color.WHITE);
			fontpt.setTextSize(16);
			fontpt.setAntiAlias(true);
		}
		
		@Override
		public Bitmap getTopoNodeIcon(TopoNode n,float scale) {
			Bitmap icon = null;
			// For example, display type 10001 gives 1 and draws a shelf; types other than 1 and 2
			// return a null icon.
			int type = n.getDisplayType()%10000;
			switch(type){
				case 1:
					icon = imgShelf;
					break;
				case 2:
					// A slot with any alarm level above 0 switches to the focus icon.
					if(n.getAlarmLevel()>0){
						icon = imgSlotFocus;
					}else{
						icon = imgSlot;
					}
					break;
			}
			return icon;
		}
		
		@Override
		public TextPaint getTopoNodeTextPaint(TopoNode n,float scale) {
			// Returns the same paint for every node at every scale.
			return fontpt;
		}

		@Override
		public Paint getTopoPathPaint(TopoPath p,float scale) {
			// Levels 0 and 1 use green, 2 cyan, 3 yellow, 4 the explicit ARGB value, and 5 red;
			// any other level keeps the colour left by the previous call, since pathpt is shared.
			switch(p.getAlarmLevel()){
			case 0:
			case 1:
				pathpt.setColor(Color.GREEN);
				break;
			case 2:
				pathpt.setColor(Color.CYAN);
				break;
			case 3:
				pathpt.setColor(Color.YELLOW);
				break;
			case 4:
				pathpt.setColor(0xFFFF9A00);
				break;
			case 5:
				pathpt.setColor(Color.RED);
				break;
			}
			return pathpt;
		}
	}
}
