/*
 * Lets the user type a number or code and look up line, CRM or network-device information over
 * HTTP. The search button, the options menu and the confirmation dialogs each build an HttpConnect
 * whose response handler dismisses the progress dialog and shows the result. requestType comes
 * from the intent and tab title, and decides both the search endpoint and which menu items exist.
 * Fields are shared across steps. The CRM query must set custId before the modify dialog can
 * submit. The GPS listeners fill x, y and count before the range and code dialogs hand them to
 * OmegaDwAct.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoViewAct extends BaseMapContentViewActivity {
	private Button btnSearch;
	private EditText txtCode;
	private LinearLayout ftth_typely;
	/**
	 * Holds 1, 2, 3 or 4. It is read by the search button to pick the endpoint, by queryData as
	 * the "type" parameter, and by onCreateOptionsMenu to choose the menu items.
	 */
	private int requestType;
	private Spinner spinner;
	private ArrayAdapter<String> adaptertype;
	private Spinner sp_rad;
	private Spinner sp_zw;
	private ArrayAdapter<String> adapterard;
	private ArrayAdapter<String> sp_zwap;
	private ArrayAdapter<String> asp_rad;
	/**
	 * TypeSpinnerListener compares against these exact labels to set type_str to "1", "2" or "3",
	 * so a label edited here must be edited there too.
	 */
	private static String[] productTypes = { "手机、固话、小灵通", "宽带", "ITV" };
	private EditText codeEdit;
	/**
	 * Static, so one array is shared by every instance of this activity. ResponseRadHandler
	 * replaces it just before calling dialog(), which is its only reader.
	 */
	private static String radOptions[];
	private EditText ext_phone;
	private EditText ext_address;
	/**
	 * Sent as "producttype" by queryDatacrm. It stays null until the type spinner reports a
	 * selection, because TypeSpinnerListener is the only writer.
	 */
	private String type_str;
	private String productId;
	private EditText addressEdit;
	private String rad;
	private String sourcetype;
	private String cable;
	private String point;
	private TextView ftth_typetxt;
	/**
	 * Cleared at the start of every CRM query and filled from the response. The modify dialog of
	 * menu item 1 refuses to submit while it is null or empty.
	 */
	private String custId;
	private String phone;
	private String address;
	/**
	 * Longitude (x) and latitude (y) as decimal strings written by updateView. They stay null
	 * until a non-null Location arrives, and a later null Location does not clear them.
	 */
	private String x;
	private String y;
	private CommonDialog dialog;
	private View dialogContent;
    /**
     * One instance shared by queryData and queryRelaNetInfo. The OBD query creates its own
     * ResponseHandler instead.
     */
    private ResponseHandler handler=new ResponseHandler();
    private LocationManager locationManager;
    /**
     * Number of satellites last counted by gpsStatusListener. Menu item 7 compares it against 4.
     */
    private int count ;
    /**
     * Appended to by ResponseRadHandler and never cleared, so it grows with every radius response.
     */
    List<JSONObject> radlist = new ArrayList<JSONObject>();
	

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.ftth_info_view);  
        // Falls back to 1 when the starting intent carries no "requesttype" extra.
        requestType = getIntent().getIntExtra("requesttype", 1);  
        String tabtitle=getIntent().getStringExtra("tab_title");
        ftth_typely=(LinearLayout)this.findViewById(R.id.ftth_typely);
        ftth_typetxt=(TextView)this.findViewById(R.id.ftth_typetxt);
        txtCode = (EditText) this.findViewById(R.id.edit_text);  
        btnSearch = (Button) this.findViewById(R.id.btn_search);  
        spinner=(Spinner)this.findViewById(R.id.ftthsprinner_type); 
        adaptertype = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, productTypes);
        adaptertype
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adaptertype);
        spinner.setPadding(5, 0, 0, 0);
        spinner.setPrompt("请选择");
        // type_str is set only through this listener, so queryDatacrm sends whatever it last
        // recorded.
        spinner.setOnItemSelectedListener(new TypeSpinnerListener());
        // The title checks run in order: "ITV", then "固话", then "修改用户信息", else type 1. A title
        // containing both "ITV" and "固话" therefore gives 3. A null title keeps the intent value
        // and leaves the layout untouched.
        if(tabtitle!=null){
    		 if(tabtitle.contains("ITV")){
    			 requestType=3;
    			 // For ITV the whole type row is hidden, not just the spinner.
    			 ftth_typely.setVisibility(View.GONE);
    		 }else if(tabtitle.contains("固话")){
    			 requestType=2;
    			 ftth_typetxt.setText("输入号码后点击菜单即可查询共终端序列号(LOID号)及宽带号码，请输入业务号码或固话！");
    			 spinner.setVisibility(View.GONE);
    		 }else if(tabtitle.contains("修改用户信息")){
    			 requestType=4;
    			 ftth_typetxt.setText("查询类型：");
    		 }else{
    			 spinner.setVisibility(View.GONE);
    			 ftth_typetxt.setText("输入号码后点击菜单即可查询共终端序列号(LOID号)，请输入业务号码或宽带号码！选择OBD信息菜单查询，请在输入号码位置输入OBD编号");
    			 requestType=1;
    		 }
    	 }
        //显示查询结果  
        btnSearch.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                // An empty field only shows a toast and sends nothing. Type 4 goes to the CRM
                // endpoint and every other type goes to queryAllInfo.do.
                if(txtCode.getText().toString().length()==0){
                	Util.showToastLong("请输入号码！");
                }else if(requestType==4){
                	queryDatacrm();
                }else{
                	queryData();
                } 
            }  
        });  
        String[] value = { "业务编号", "宽带账号", "标准地址", "地理范围" };
        ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, value);
        adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }  
    
    /**
     * The progress dialog is shown before start(), and the shared handler's onResponse dismisses
     * it.
     */
    private void queryData() {
    	showProgressDialog("请等待","正在查询...");
    	HttpConnect conn=buildConnect("queryAllInfo.do", handler);
    	conn.addParams("code", txtCode.getText().toString());
    	conn.addParams("type", requestType);
    	Util.showDebugToast(conn.getRequestInfo());
    	conn.start();
		
	}
    private void queryDatacrm() {
    	// Cleared first so that a failed or incomplete response leaves custId null, which keeps
    	// the modify dialog from submitting stale data.
    	custId=null;
    	showProgressDialog("请等待","正在查询...");
    	HttpConnect conn=buildConnect("queryCrmInfo.do", new ResponseCRMHandler());
    	conn.addParams("code", txtCode.getText().toString());
    	conn.addParams("producttype", type_str);
    	Util.showDebugToast(conn.getRequestInfo());
    	conn.start();
		
	}
    /**
     * Handles queryCrmInfo.do. Besides handing the JSON to initContent, it scans the DATA rows for
     * the address and user-ID entries that the modify dialog later relies on.
     */
    class ResponseCRMHandler extends HttpResponseHandler{
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
	    	try {
		    	JSONObject obj=new JSONObject(new String(data));
		    	// The whole object goes to initContent before DATA is read. An exception there, or
		    	// a missing DATA array, jumps to the catch and shows the no-user toast without
		    	// setting custId.
		    	initContent(obj);
		    	JSONArray arr = obj.getJSONArray("DATA");
				if (arr!=null) {
					 for(int i=0;i<arr.length();i++){
						// getString throws on a row without NAME, which ends the scan through the
						// catch. When several rows match, the last one wins.
						if(arr.getJSONObject(i).getString("NAME").equals("用户地址")){
						   // A row without INFO yields the literal "cust_addr" for the address,
						   // while the ID below falls back to "", which the modify dialog treats
						   // like no ID.
						   address=arr.getJSONObject(i).optString("INFO", "cust_addr");
						}
						if(arr.getJSONObject(i).getString("NAME").equals("用户ID")){
							custId=arr.getJSONObject(i).optString("INFO", "");
						}
					 }
				}
	    	} catch (Exception e) {
				Log.e(TAG, "失败", e);
				Util.showToastLong("无此用户信息！");
				e.printStackTrace();
			}		
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询用户失败,请检查网络！");
		}  	
    }
    /**
     * Serves queryAllInfo.do, the related-network query and the OBD query. Its onResponse also
     * closes any open CommonDialog, which is how the OBD confirmation disappears after the
     * request.
     */
    class ResponseHandler extends HttpResponseHandler{
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog!=null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
	    	try {
		    	JSONObject obj=new JSONObject(new String(data));
		    	initContent(obj);
		    	JSONArray arr = obj.getJSONArray("DATA");
	    	} catch (Exception e) {
				Log.e(TAG, "失败", e);
				Util.showToastLong("无此资源信息！");
				e.printStackTrace();
			}		
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询资源失败,请检查网络！");
		}  	
    }
    /**
     * Sends the current input as "code" together with a fixed product id chosen by menu items 4, 5
     * and 9.
     */
    private void queryRelaNetInfo(String productId) {
    	showProgressDialog("请等待","正在查询...");
    	HttpConnect conn=buildConnect("queryGetRelaNetInfoByGHProduct.do", handler);
    	conn.addParams("code", txtCode.getText().toString());
    	conn.addParams("productId", productId);
    	Util.showDebugToast(conn.getRequestInfo());
    	conn.start();
		
	}

	/**
	 * All items go into group 1 with ids 1 to 9. Each id belongs to only one requestType, so
	 * onOptionsItemSelected can switch on the id alone.
	 */
	@Override    
    public boolean onCreateOptionsMenu(Menu menu) {
		
    	if (requestType==4) {
			this.buildOptionMenu(menu, 1, 1, 1, "修改信息",android.R.drawable.ic_menu_call, "2104");
		}
    	if (requestType==1) {
			this.buildOptionMenu(menu, 1, 2, 2, "共终端序列号",android.R.drawable.ic_menu_call, "2203");
			this.buildOptionMenu(menu, 1, 4, 4, "关联宽带信息",android.R.drawable.ic_menu_call, "2202");
			this.buildOptionMenu(menu, 1, 6, 6, "OBD关联信息",android.R.drawable.ic_menu_call, "2204");
			this.buildOptionMenu(menu, 1, 7, 7, "修改资源位置",android.R.drawable.ic_menu_call, "2205");
		}
		if (requestType==2) {
			this.buildOptionMenu(menu, 1, 3, 3, "共终端序列号",android.R.drawable.ic_menu_call,"2202");
			this.buildOptionMenu(menu, 1, 5, 5, "关联宽带信息",android.R.drawable.ic_menu_call,"2203");
		}
		if (requestType==3) {
			this.buildOptionMenu(menu, 1, 8, 8, "共终端序列号",android.R.drawable.ic_menu_call,"2202");
			this.buildOptionMenu(menu, 1, 9, 9, "关联宽带信息",android.R.drawable.ic_menu_call,"2203");
		}
        return true;
    }  
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Item 6 (OBD) needs at least 4 characters, and every other item only needs a non-empty
    	// field. For example, "AB1" is refused for item 6 but accepted for item 2.
    	String str_txtCode=txtCode.getText().toString();
    	if(item.getItemId()==6&&str_txtCode.length()==0){
    		Util.showToastLong("请在输入号码位置输入OBD编号！");
			return true;
    	}else if(item.getItemId()==6&&str_txtCode.length()<4){
    		Util.showToastLong("OBD编号少于4个字符！！");
			return true;
    	}else if(str_txtCode.length()==0){
    		Util.showToastLong("请输入号码！");
			return true;
	    }
        switch (item.getItemId()){
            case 1:
            	// The OK button sends the second phone number with the custId from the last CRM
            	// query. When custId is missing, it shows a toast and the dialog stays open.
            	dialog = new CommonDialog(this, "修改信息"); 
            	dialogContent = dialog.showDialogWithContentView(R.layout.crmmodifydialog_view);
            	ext_phone=(EditText)dialogContent.findViewById(R.id.ext_phone); 
            	TextView myTextView=(TextView)dialogContent.findViewById(R.id.txt_phone);
            	myTextView.setText("第二联系电话：");
            	dialog.setOkButtonClickListener(new android.view.View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    				       if(custId!=null&&custId.length()!=0){
    							HttpConnect conn=buildConnect("changeCustomerInfo.do", new ResponsefaultHandler());
    							conn.addParams("secondMobile", ext_phone.getText().toString());
    							conn.addParams("custId", custId);
    				            Util.showDebugToast(conn.getRequestInfo());
    				   	    	    conn.start();
    				   	    	    showProgressDialog("修改信息","确认中...");
    				        }else{
    				        	Util.showToastShort("请先进行查询！");
    				        		return;
    				        }
    				}
            	});
               break;
            case 2:
            	// Items 2, 3 and 8 call the same endpoint with the typed number as "accnbr" and
            	// differ only in the fixed productId.
            	HttpConnect conn=buildConnect("getGZDNumByProduc.do", new GzdResponseHandler());
				conn.addParams("accnbr", txtCode.getText().toString());
				conn.addParams("productId", "80000030");
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询信息","确认中...");
                break;
            case 3:
            	HttpConnect conn1=buildConnect("getGZDNumByProduc.do", new GzdResponseHandler());
				conn1.addParams("accnbr", txtCode.getText().toString());
				conn1.addParams("productId", "80000000");
				Util.showDebugToast(conn1.getRequestInfo());
				conn1.start();
				showProgressDialog("查询信息","确认中...");
            	break;
            case 4:
            	queryRelaNetInfo("80000030");
            	break;
            case 5:
            	queryRelaNetInfo("80000000");
            	break;
            case 6:
            	dialog = new CommonDialog(this, "OBD关联信息"); 
            	dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
				TextView myTextView3=(TextView)dialogContent.findViewById(R.id.order_id);
				// The confirmation shows the code as it was when the menu item was chosen. The
				// request re-reads txtCode when OK is pressed.
				myTextView3.setText(" 请确认OBD编码："+str_txtCode);
				dialog.setOkButtonClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpConnect conn2=buildConnect("queryOBDInfo.do", new ResponseHandler());
						conn2.addParams("ObdCodestr", txtCode.getText().toString());
						Util.showDebugToast(conn2.getRequestInfo());
						conn2.start();
						showProgressDialog("查询OBD信息","确认中...");
					}
            	});
            	break;
            case 7:
                // The location manager is fetched here, so onDestroy only unregisters listeners
                // once this item has been used.
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);  
                if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
               	 // With GPS off, the settings screen opens and the flow ends. The user has to
               	 // choose the item again afterwards.
               	 Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
                    //返回开启GPS导航设置界面
               	 Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                   startActivityForResult(intent,0);
                }else{
                	//判断当前是否有可用定位服务，这里为GPS定位
                	String bestProvider = locationManager.getBestProvider(getCriteria(), true);
                	//获取当前能获取到当前位置信息
                	Location location = locationManager.getLastKnownLocation(bestProvider);
                	//更新当前位置
                	updateView(location);
                	//绑定定位事件，监听位置是否改变
                	//第一个参数为定位方式:locationManager.GPS_PROVIDER为 GPS定位,第二个参数表示时间间隔，每1秒获取一次GPS定位信息，第三个参数为位置发生变化距上次超过1米时改变，第四个为事件监听
                	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
                	//注册状态信息回调
                	locationManager.addGpsStatusListener(gpsStatusListener);
                	// Counts the satellites of the current status now, so the check below does not
                	// wait for the listener's first callback.
                	gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
                	// Example: a count of 3 shows the open-area toast, while 5 opens the
                	// search-type chooser via showDialog(1).
                	Util.showToastLong("当前搜索卫星数量:"+count);
                	if (count<4) {
                		Util.showToastLong("获取不到坐标，请到空旷地带使用！");
					}else{
						 showDialog(1);
	                }
                }
                break;
	        case 8:
	        	HttpConnect conn2=buildConnect("getGZDNumByProduc.do", new GzdResponseHandler());
				conn2.addParams("accnbr", txtCode.getText().toString());
				conn2.addParams("productId", "20107842");
				Util.showDebugToast(conn2.getRequestInfo());
				conn2.start();
				showProgressDialog("查询信息","确认中...");
	            break;
	        case 9:
	        	queryRelaNetInfo("20107842");
	        	break;
            default:break;  
        }  
        // The validation branches above return true directly. The handled cases fall through to
        // the superclass result.
        return super.onOptionsItemSelected(item);  
    }
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        if (id == 1) {
        	final String[] items= new String[] {"1.范围查询", "2.光电设备编码查询"};
  	        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
  	        builder.setTitle("选择拨打号码"); 
  	        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() { 
  	            @Override 
  	            public void onClick(DialogInterface dialog, int which) { 
  	            switch (which){
  	            // Choice 0 first fetches the radius list. ResponseRadHandler opens the range
  	            // dialog only once the list has arrived.
  	            case 0:
	  	           	// The radius list must arrive before dialog() runs, because dialog() fills its
	  	           	// spinner from radOptions. That is why dialog() is called from ResponseRadHandler
	  	           	// and not here.
	  	           	HttpConnect conn=buildConnect("checkoutRad.do", new ResponseRadHandler());
	  	           	Util.showDebugToast(conn.getRequestInfo());
		    		conn.start();
		    		showProgressDialog("查询半径","确认中...");
		    		break;
  	            case 1:
  	            	dialogbm();
  	            	break;
				default:
					break;
  	            }
  	            // Runs for either choice, so the chooser closes as soon as an item is tapped.
  	            dismissDialog(1);
  	            } 
  	        }); 
  	        d = builder.create(); 
        }
        return d;
    }
	 /**
	  * Range-search dialog. It relies on radOptions and x/y having been set earlier. If no fix has
	  * arrived, x and y are null and the text shows "null".
	  */
	 private void dialog() {
		dialog = new CommonDialog(this, "搜索附近设备地址:"); 
     	dialogContent = dialog.showDialogWithContentView(R.layout.omegatype_dialog_view);
     	TextView myTextView=(TextView) dialogContent.findViewById(R.id.order_id);
     	myTextView.setText("当前位置X:"+x+" Y:"+y+",点击确定搜索设备！");
	 	sp_zw = (Spinner) dialogContent.findViewById(R.id.sp_change_type);
	 	// These labels must match the strings in SourceSpinnerListener, which maps them to "1"
	 	// through "7".
	 	String []typearry =new String[] {"所有类型", "交接箱", "分线盒", "光交接箱","光分线盒","光分路器","综合配线箱"};
	 	sp_zwap = new ArrayAdapter<String>(this,
               android.R.layout.simple_spinner_item, typearry);
           sp_zwap
                   .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           sp_zw.setAdapter(sp_zwap);
           sp_zw.setPadding(5, 0, 0, 0);
           sp_zw.setPrompt("请选择");
           sp_zw.setOnItemSelectedListener(new SourceSpinnerListener());
           
      	sp_rad = (Spinner) dialogContent.findViewById(R.id.sp_change_ard);
        asp_rad = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, radOptions);
         asp_rad
                 .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         sp_rad.setAdapter(asp_rad);
         sp_rad.setPadding(5, 0, 0, 0);
         sp_rad.setPrompt("请选择");
         sp_rad.setOnItemSelectedListener(new ArdSpinnerListener());
         
      	codeEdit= (EditText)dialogContent.findViewById(R.id.edit_change_code);

         // Passes the position, device type, optional code and radius to OmegaDwAct with type "1".
         // sourcetype and rad keep their earlier values until the spinners report a selection.
         dialog.setOkButtonClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  		dialog.dismiss();
				  		Intent it=new Intent();
				  		it.setClass(DeviceInfoViewAct.this, OmegaDwAct.class);
				  		it.putExtra("x", x);
				  		it.putExtra("y", y);
				  		it.putExtra("sourcetype", sourcetype);
				  		it.putExtra("sourcebm", codeEdit.getText().toString());
				  		it.putExtra("rad", rad);
				  		it.putExtra("type","1");
				  		startActivity(it);
				}
			});
	 
	}
	 /**
	  * Code or address search dialog. Its type spinner uses SearchtypeSpinnerListener, and
	  * OmegaDwAct receives type "2" plus the address as "azdz".
	  */
	 private void dialogbm() {
		dialog = new CommonDialog(this, "按编码查询:"); 
     	dialogContent = dialog.showDialogWithContentView(R.layout.omegagd_dialog_view);
     	TextView myTextView=(TextView) dialogContent.findViewById(R.id.order_id);
     	myTextView.setText("当前位置X:"+x+" Y:"+y+",点击确定搜索设备！");
        String []typearry=new String[] {"交接箱" , "分线盒", "光缆"};
	 	sp_zw = (Spinner) dialogContent.findViewById(R.id.sp_change_type);
        sp_zwap = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, typearry);
          sp_zwap
                  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          sp_zw.setAdapter(sp_zwap);
          sp_zw.setPadding(5, 0, 0, 0);
          sp_zw.setPrompt("请选择");
          sp_zw.setOnItemSelectedListener(new SearchtypeSpinnerListener());
    	addressEdit= (EditText)dialogContent.findViewById(R.id.edit_address_code);
     	codeEdit= (EditText)dialogContent.findViewById(R.id.edit_change_code);

         dialog.setOkButtonClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  		dialog.dismiss();
				  		// The request is refused only when both fields are shorter than 5
				  		// characters. For example, code "ABCDE" with an empty address passes,
				  		// while "ABCD" with an empty address fails. The dialog is already
				  		// dismissed at this point, so the user has to reopen it.
				  		if(codeEdit.getText().toString().length()<5&&addressEdit.getText().toString().length()<5){
				  			Util.showToastLong("请输入查询条件！需要大于5个字节！");
				  			return;
				  		}
				  		Intent it=new Intent();
				  		it.setClass(DeviceInfoViewAct.this, OmegaDwAct.class);
				  		it.putExtra("x", x);
				  		it.putExtra("y", y);
				  		it.putExtra("sourcetype", sourcetype);
				  		it.putExtra("sourcebm", codeEdit.getText().toString());
				  		it.putExtra("azdz", addressEdit.getText().toString());
				  		it.putExtra("type","2");
				  		startActivity(it);
				}
			});
	 
	}

		/**
		 * Maps the labels of the productTypes array to "1".."3". The strings here must match that array
		 * exactly, or type_str keeps its previous value.
		 */
		class TypeSpinnerListener implements AdapterView.OnItemSelectedListener{
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                long id) {
	        	String selected = adapterView.getItemAtPosition(position).toString();
	        	if("手机、固话、小灵通".equals(selected)){
	        		type_str="1";
					}else if("宽带".equals(selected)){
						type_str="2";
					}else if("ITV".equals(selected)){
						type_str="3";
					}
	        }
	        public void onNothingSelected(AdapterView<?> arg0){
	            System.out.println("nothingSelected");
	        }
		}
		/**
		 * Sets productId from the product label. Labels other than these two leave productId
		 * unchanged.
		 */
		class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener{
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                long id) {
	        	String selected = adapterView.getItemAtPosition(position).toString();
	        	if("宽带".equals(selected)){
					productId="80000030";
				}else if("ITV".equals(selected)){
					productId="20107842";
				}
	        }
	        public void onNothingSelected(AdapterView<?> arg0){
	            System.out.println("nothingSelected");
	        }
		}
		/**
		 * Anything other than the first two labels, including "光缆", falls into the else branch and
		 * gives "4".
		 */
		class SearchtypeSpinnerListener implements AdapterView.OnItemSelectedListener{
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                long id) {
	        	String selected = adapterView.getItemAtPosition(position).toString();
	        	if("交接箱".equals(selected)){
	        		sourcetype="2";
				}else if("分线盒".equals(selected)){
					sourcetype="3";
				}else{
					sourcetype="4";
				}
	        }
	        public void onNothingSelected(AdapterView<?> arg0){
	            System.out.println("nothingSelected");
	        }
		}

		/**
		 * The radius is kept as the displayed text itself, and that text goes to OmegaDwAct as
		 * "rad".
		 */
		class ArdSpinnerListener implements AdapterView.OnItemSelectedListener{
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                long id) {
	        	String selected = adapterView.getItemAtPosition(position).toString();
	        	rad=selected;
	        }
	        public void onNothingSelected(AdapterView<?> arg0){
	            System.out.println("nothingSelected");
	        }
		}

		/**
		 * Labels not listed here leave sourcetype at its previous value.
		 */
		class SourceSpinnerListener implements AdapterView.OnItemSelectedListener{
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                long id) {
	        	String selected = adapterView.getItemAtPosition(position).toString();
	        	if("所有类型".equals(selected)){
	        		sourcetype="1";
	        	}else if("交接箱".equals(selected)){
	        		sourcetype="2";
				}else if("分线盒".equals(selected)){
					sourcetype="3";
				}else if("光交接箱".equals(selected)){
					sourcetype="4";
				}else if("光分线盒".equals(selected)){
					sourcetype="5";
				}else if("光分路器".equals(selected)){
					sourcetype="6";
				}else if("综合配线箱".equals(selected)){
					sourcetype="7";
				}else if("光缆网".equals(selected)){
					sourcetype="4";
				}
	        }
	        public void onNothingSelected(AdapterView<?> arg0){
	            System.out.println("nothingSelected");
	        }
		}

	
	/**
	 * Asks for a fine-accuracy, low-power, no-cost provider without speed, bearing or altitude. It
	 * is used with getBestProvider limited to enabled providers.
	 */
	private Criteria getCriteria(){
		Criteria criteria=new Criteria();
		//设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		//设置是否要求速度
		criteria.setSpeedRequired(false);
		//设置是否允许运营商收费
		criteria.setCostAllowed(false);
		//设置是否需要方位信息
		criteria.setBearingRequired(false);
		//设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		//设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	
	/**
	 * 摧毁Activity时，释放locationManager相关绑定服务
	 */
	@Override
	protected void onDestroy() {
 		super.onDestroy();
 		// locationManager is only assigned by menu item 7, so the listeners are removed only if
 		// they could have been added.
 		if(locationManager!=null){
 			locationManager.removeUpdates(locationListener);
 			locationManager.removeGpsStatusListener(gpsStatusListener);
 		}
 		
	}

	/**
	 * Satellite-status and first-fix events both recount the satellites into count, and a stop
	 * event leaves count as it was. Menu item 7 also calls this directly to get a count before any
	 * callback arrives.
	 */
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
	    //GPS状态发生变化时触发
		public void onGpsStatusChanged(int event) {
			switch(event){
			//卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				//获取当前状态
				GpsStatus gpsStatus=locationManager.getGpsStatus(null);
				//获取卫星颗数的默认最大值
				int maxSatellites=gpsStatus.getMaxSatellites();
				//创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters=gpsStatus.getSatellites().iterator();
				// count is reset before every recount, so it reflects only the latest status.
				count=0;
				// Counting ends when the satellite list runs out or once count has gone past
				// maxSatellites.
				while(iters.hasNext()&&count<=maxSatellites){
					iters.next();
					count++;
				}
				break;
				//第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				GpsStatus gpsStatus1=locationManager.getGpsStatus(null);
				//获取卫星颗数的默认最大值
				int maxSatellites1=gpsStatus1.getMaxSatellites();
				//创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters1=gpsStatus1.getSatellites().iterator();
				count=0;
				while(iters1.hasNext()&&count<=maxSatellites1){
					iters1.next();
					count++;

				}
				break;
				//定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				break;
			}
		}
	};
	/**
	 * GPS服务状态改变
	 * 
	 */
	private LocationListener locationListener=new LocationListener() {
		//位置改变
		public void onLocationChanged(Location location) {
			//更新当前经纬度
			updateView(location);
		}

		//GPS服务状态监听
		public void onStatusChanged(String provider, int status, Bundle extras) {
			//位置状态发生改变
			switch (status) {
			//GPS状态为可见时
			case LocationProvider.AVAILABLE:
				// Only logged. The position is not touched.
				Log.i(TAG, "当前GPS状态为可见状态");
				break;
			//GPS状态为服务区外时	
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态");
				//更新当前经纬度为空
				updateView(null);
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态");
				//更新当前经纬度为空
				updateView(null);
				break;
			}

		}
		public void onProviderEnabled(String provider) {
			// When the provider comes back, its last known location is applied at once instead of
			// waiting for a new fix.
			Location location=locationManager.getLastKnownLocation(provider);
			//更新位置
			updateView(location);
		}

		public void onProviderDisabled(String provider) {
			//更新当前经纬度为空
			updateView(null);
		}
	};
	
	/**
	 * 更新显示信息
	 * 
	 * @param location
	 **/
	private void updateView(Location location) {
		// A null location is ignored, so x and y hold the last known values. The doubles become
		// strings by concatenation, for example 116.3 becomes "116.3".
		if (location != null) {

			x = location.getLongitude()+"";
			y = location.getLatitude()+"";
		}  
	}  
	/**
	 * Handles the serial-number queries of menu items 2, 3 and 8. A missing STATUS counts as
	 * "FAIL", and only "OK" shows INFO as the result.
	 */
	class GzdResponseHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog!=null){
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("共终端序列号：", info);
				} else {
					showAlertDialog("查询信息", "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				// A body that is not valid JSON is reported with the same check-network text used
				// for request errors.
				showAlertDialog("查询信息", "操作失败!!请检查网络");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
				showAlertDialog("查询信息", "操作失败!! 请检查网络");
		}

	}
	/**
	 * Turns the checkoutRad.do DATA rows into the radius choices. radOptions is replaced on every
	 * response, while radlist is only appended to here. rad ends up as the last row's PARAM_VALUE
	 * until the spinner picks another.
	 */
	class ResponseRadHandler extends HttpResponseHandler{

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj=new JSONObject(new String(data));
				JSONArray list=obj.getJSONArray("DATA");
				List<String> ls=new ArrayList<String>();
				for(int i=0;i<list.length();i++){
					JSONObject radObj=list.getJSONObject(i);
					// Every row is appended to radlist and also becomes the current rad. For
					// example, two responses of 3 rows each leave 6 entries in radlist.
					radlist.add(radObj);
					rad=radObj.optString("PARAM_VALUE");
					ls.add(rad);
				}
				// With an empty DATA array, radOptions becomes empty and rad is unchanged. The dialog
				// still opens, with an empty radius spinner.
				radOptions=ls.toArray(new String[0]);
				dialog();
			} catch (Exception e) {
				// On a parse failure the range dialog never opens, and the error is only logged.
				Log.e("", "转换失败", e);
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			// Dismisses the progress dialog here as well, so a failed request does not leave it
			// showing.
			dismissProgressDialog();
			Log.e("ERR", code+" "+info);
		}
		
	}
	/**
	 * Handles changeCustomerInfo.do from the modify dialog. It uses the same STATUS and INFO rules
	 * as GzdResponseHandler, and onResponse closes that dialog.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog!=null){
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("修改信息", "操作成功!!\n" + info);
				} else {
					showAlertDialog("修改信息", "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("修改信息", "操作失败!!请检查网络");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
				showAlertDialog("修改信息", "操作失败!! 请检查网络");
		}

	}

}
