/*
 * Lets a user look up an account number, fetch its user type from the server, price a set of
 * home-networking and wiring service items in a dialog, and submit the order. The search button
 * sends queryCrmInfo.do and sets flag. The menu item works only once flag is set; it requests
 * getQueryallprodinfo.do, and that handler stores the INFO value in usertype and opens the entry
 * dialog. Pressing OK there validates the fields, rebuilds priceCount, priceYh, order_str and
 * order_xm from scratch, shows a summary and builds number_list; a second OK posts them to
 * orderProduct.do. Every response handler dismisses the progress dialog and any open CommonDialog.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.NumUtil;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ZnzwInfoViewAct extends BaseMapContentViewActivity{
	
	private EditText txtCode;
	private Button btnSearch;
	/**
	 * User type string taken from the INFO field of the getQueryallprodinfo.do reply; only "1",
	 * "2" and "3" select a label and package prices.
	 */
	private String usertype;
	private String usertypeStr;
	/**
	 * Order lines sent to the server, each as "itemCode|amount,"; package entries are appended
	 * last and carry no trailing comma.
	 */
	private String order_str;
	/**
	 * Human-readable list of chosen items, one per line, shown in the summary dialog.
	 */
	private String order_xm;
	/**
	 * Total charged in yuan: per-unit items plus package price plus any extras beyond the package
	 * allowance.
	 */
	private int priceCount;
	/**
	 * Discount shown to the user: the value of the included items minus the package price, floored
	 * at 0; stays 0 when no package applies.
	 */
	private int priceYh;
	/**
	 * Comma-separated quantities for all 16 item positions, built by inItnumdate just before the
	 * summary is shown.
	 */
	private String number_list ;
	private CommonDialog dialog;
	private View dialogContent;
	/**
	 * 0 until the search button has sent a query with a non-empty code; the options menu refuses
	 * to act while it is 0.
	 */
	private int flag;
	private EditText smazedit1,smazedit2,smazedit3,smazedit4,smazedit6,smazedit8,smazedit10,
	                  smazedit11,smazedit12,smazedit9,smazedit5,smazedit7;
	private CheckBox smazcheckbox0,smazcheckbox13,smazcheckbox14,smazcheckbox15;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zwjf_manager_view);
		txtCode=(EditText) findViewById(R.id.itmsedit_code);
		btnSearch = (Button)findViewById(R.id.btn_search);
		// Reset on every creation, so a recreated activity needs a new search before the menu
		// works.
		flag=0;
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(txtCode.getText().toString().length()==0){
		    		  Util.showToastLong("请输入号码！");
		    	  }else{
		    		  // Set as soon as the request is sent, not when it succeeds, so a failed
		    		  // query still unlocks the menu.
		    		  flag=1;
		    		  queryDatacrm();
		    	  }
				
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		    buildOptionMenu(menu, 1, 1, 1, "组网计费", android.R.drawable.ic_menu_call, "2104");
			return true;
 	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		String str_txtCode = txtCode.getText().toString();
		// Before any search, the method returns true without calling super, so the selection is
		// consumed.
		if(flag==0){
			Util.showToastLong("请输入先进行查询！");
		}else{
			switch (item.getItemId()) {
			case 1: {
				// productId "2" matches the producttype "2" sent by queryDatacrm; the reply's
				// handler opens the entry dialog.
				HttpConnect conn = buildConnect("getQueryallprodinfo.do", new ResponsefaultHandler());
				conn.addParams("accnbr", str_txtCode);
				conn.addParams("productId", "2");					
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询信息", "确认中...");
				break;
			}
			default:
				break;
			}
			// Reached only after a search; the return value of super replaces the default true.
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	/**
	 * Opens the item-entry dialog for the user type already stored in usertype. Totals and order
	 * strings are member fields built up with +=, so they are reset at each OK press.
	 */
	public void dialog(){//确认提交后跳转之页面
		// A new dialog is created on every call and replaces the field, so the response handlers
		// dismiss only the latest one.
		dialog = new CommonDialog(this,"组网计费");
		dialogContent = dialog.showDialogWithContentView(R.layout.znzw_dialog_view);

		TextView myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
		
		// For any usertype other than 1 to 3 the label stays empty and none of the per-type
		// package prices apply.
		usertypeStr = "";
		if("1".equals(usertype)){usertypeStr="单宽带";
		}else if("2".equals(usertype)){usertypeStr="单宽带+ITV";
		}else if("3".equals(usertype)){usertypeStr="单宽带+ITV_CDMA";
		}
		myTextView.setText("当前用户："+usertypeStr+"\n注：同时选择1，2，3则为组网套餐，\n同时选择1、2、3、4、5则为组网布线套餐,\n套餐服务:路由器调试限1台，终端接入≤5台;网线布放≤10 米;电力猫调测≤2 对");
	    smazcheckbox0 = (CheckBox)dialogContent.findViewById(R.id.smaz_checkbox0);
	    smazedit1 = (EditText)dialogContent.findViewById(R.id.smaz_smaz_edit1);
	    smazedit2 = (EditText)dialogContent.findViewById(R.id.smaz_edit2);
	    smazedit3 = (EditText)dialogContent.findViewById(R.id.smaz_edit3);
	    smazedit4 = (EditText)dialogContent.findViewById(R.id.smaz_edit4);
	    smazedit6 = (EditText)dialogContent.findViewById(R.id.smaz_edit6);
	    smazedit8 = (EditText)dialogContent.findViewById(R.id.smaz_edit8);
	    smazedit10 = (EditText)dialogContent.findViewById(R.id.smaz_edit10);
	    smazedit11 = (EditText)dialogContent.findViewById(R.id.smaz_edit11);
	    smazedit12 = (EditText)dialogContent.findViewById(R.id.smaz_edit12);
	    smazcheckbox13 = (CheckBox)dialogContent.findViewById(R.id.smaz_checkbox13);
	    smazcheckbox14 = (CheckBox)dialogContent.findViewById(R.id.smaz_checkbox14);
	    smazcheckbox15 = (CheckBox)dialogContent.findViewById(R.id.smaz_checkbox15);
	   dialog.setOkButtonClickListener(new View.OnClickListener(){
		   @Override
			public void onClick(View v) {
			   // These fields persist between presses and a failed validation returns midway, so
			   // they must be cleared before each recalculation.
			   priceCount = 0;
			   priceYh = 0;
			   order_str = "";
			   order_xm = "";
			   int a;
			   // Independent items priced per unit, whatever package is chosen: edit6 at 20, edit8
			   // at 3, edit10 at 80, edit11 at 15, edit12 at 25. For example, 2 in edit6 gives
			   // a=40 and appends "30020000|40,".
			   if(smazedit6.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit6.getText().toString())){
					   Util.showToastLong("7.宽带信息面板安装（含模块卡接），请输入数字");
					   return;			
				   }else{
					   a = 20*Integer.parseInt(smazedit6.getText().toString());
					   order_str=order_str+"30020000|"+a+",";
					   priceCount=priceCount+a;
					   order_xm = order_xm+"\n7.宽带信息面板安装（含模块卡接）  ";
				   }
			   }
			   if(smazedit8.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit8.getText().toString())){
					   Util.showToastLong("9.直线槽布放（含网线），请输入数字");
					   return;			
				   }else{
					   a = 3*Integer.parseInt(smazedit8.getText().toString());
					   order_str=order_str+"30020002|"+a+",";
					   priceCount=priceCount+a;
					   order_xm = order_xm+"\n9.直线槽布放（含网线） ";
				   }
			   }
			   if(smazedit10.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit10.getText().toString())){
					   Util.showToastLong("11.信息箱安装施工，请输入数字");
					   return;			
				   }else{
					   a = 80*Integer.parseInt(smazedit10.getText().toString());
					   order_str=order_str+"30020004|"+a+",";
					   priceCount=priceCount+a;
					   order_xm = order_xm+"\n11.信息箱安装施工  ";
				   }
			   }
			   if(smazedit11.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit11.getText().toString())){
					   Util.showToastLong("12.维修费，请输入数字");
					   return;			
				   }else{
					   a = 15*Integer.parseInt(smazedit11.getText().toString());
					   order_str=order_str+"30020007|"+a+",";
					   priceCount=priceCount+a;
					   order_xm = order_xm+"\n12.维修费  ";
				   }
			   }
			   if(smazedit12.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit12.getText().toString())){
					   Util.showToastLong("13.过保后维修费，请输入数字");
					   return;			
				   }else{
					   a = 25*Integer.parseInt(smazedit12.getText().toString());
					   order_str=order_str+"30020010|"+a+",";
					   priceCount=priceCount+a;
					   order_xm = order_xm+"\n13.过保后维修费 ";
				   }
			   }
			   // Fixed-fee checkboxes: 10, 25 and 10 yuan.
			   if(smazcheckbox13.isChecked()){
				   order_str=order_str+"30020008|10,";
				   priceCount=priceCount+10;
				   order_xm = order_xm+"\n14.保修超出后上门费";
			   }
			   if(smazcheckbox14.isChecked()){
				   order_str=order_str+"30020009|25,";
				   priceCount=priceCount+25;
				   order_xm = order_xm+"\n15.过保后上门费 ";
			   }
			   if(smazcheckbox15.isChecked()){
				   order_str=order_str+"30020011|10,";
				   priceCount=priceCount+10;
				   order_xm = order_xm+"\n16.过保后包月上门费";
			   }
			   // One of three pricing paths is chosen. With the visit box ticked and routers and
			   // terminals filled, a networking package applies. Otherwise, if power-line or cable
			   // is filled, a wiring package is tried. Otherwise every item is charged singly.
			   if(smazcheckbox0.isChecked() && smazedit1.getText().toString().length()>0 && smazedit2.getText().toString().length()>0){
				   if(!NumUtil.isNumeric(smazedit1.getText().toString())){
					   Util.showToastLong("2.路由调试（有线、无线），请输入数字");
					   return;			
				   }else if(!NumUtil.isNumeric(smazedit2.getText().toString())){
					   Util.showToastLong("3.家庭终端WiFi 接入，请输入数字");
					   return;			
				   }else{
					   // With power-line and cable also filled, the combined networking and wiring
					   // package applies (70, 65 or 60 by user type).
					   if(smazedit3.getText().toString().length()>0 && smazedit4.getText().toString().length()>0){
						   if(!NumUtil.isNumeric(smazedit3.getText().toString())){
							   Util.showToastLong("4.电力猫安装调试，请输入数字");
							   return;			
						   }else if(!NumUtil.isNumeric(smazedit4.getText().toString())){
							   Util.showToastLong("5.网线补充布放，请输入数字");
							   return;			
						   }else{
							   Util.showToastLong("您好，您已选组网布线套餐");
							   // Only the label is appended here; the package code and price are
							   // added after the extras.
							   if("1".equals(usertype)){
								   order_xm = order_xm+"\n18.组网布线  70元钱";
							   }else if("2".equals(usertype)){
								   order_xm = order_xm+"\n18.组网布线  65元钱";
							   }else if("3".equals(usertype)){
								   order_xm = order_xm+"\n18.组网布线  60元钱";
							   }
							   // The package includes 1 router, 5 terminals, 2 power-line units
							   // and 10 m of cable; only units above these are charged. For
							   // example, 3 routers add (3-1)*20=40.
							   if(Integer.parseInt(smazedit1.getText().toString())>1){			   
								   int aa=(Integer.parseInt(smazedit1.getText().toString())-1)*20;
								   order_str=order_str+"30019995|"+aa+",";
								   priceCount=priceCount+aa;
								   order_xm = order_xm+"\n2.路由调试（有线、无线） ";
							   }
							   if(Integer.parseInt(smazedit2.getText().toString())>5){
								   int	  bb=(Integer.parseInt(smazedit2.getText().toString())-5)*5;
								   order_str=order_str+"30019996|"+bb+",";
								   priceCount=priceCount+bb;
								   order_xm = order_xm+"\n3.家庭终端WiFi 接入   ";
							   }
							   if(Integer.parseInt(smazedit3.getText().toString())>2){
								   int cc= (Integer.parseInt(smazedit3.getText().toString())-2)*5;
								   order_str=order_str+"30019997|"+cc+",";
								   priceCount=priceCount+cc;
								   order_xm = order_xm+"\n4.电力猫安装调试   ";
							   }
							   if(Integer.parseInt(smazedit4.getText().toString())>10){
								   int dd=(Integer.parseInt(smazedit4.getText().toString())-10)*3;
								   order_str=order_str+"30019998|"+dd+",";
								   priceCount=priceCount+dd;
								   order_xm = order_xm+"\n5.网线补充布放   ";
							   }
							   // f holds the value of terminals and cable that stay within the
							   // allowance; a quantity above its allowance contributes nothing.
							   int f=0;
							   if(Integer.parseInt(smazedit2.getText().toString())<=5){
								   f=Integer.parseInt(smazedit2.getText().toString())*5;
							   }
							   if(Integer.parseInt(smazedit4.getText().toString())<=10){
								   f=f+Integer.parseInt(smazedit4.getText().toString())*3;
							   }
							   // Included value is 45 plus 5 per power-line unit up to 2 (55 above
							   // 2), plus f. For example, type 1 with 5 terminals, 2 units and 10
							   // m: f=25+30=55, ee=55, priceYh=55+55-70=40.
							   if("1".equals(usertype)){
								   order_str=order_str+"30020015|70";
								   priceCount=priceCount+70;
								   if(Integer.parseInt(smazedit3.getText().toString())<=2){
									   int ee=45+Integer.parseInt(smazedit3.getText().toString())*5;
									   priceYh = ee+f-70;
								   }else{
									   priceYh = 55+f-70;
								   }
								   if(priceYh<0){
									   priceYh = 0;
								   }
							   }else if("2".equals(usertype)){
								   order_str=order_str+"30020016|65";
								   priceCount=priceCount+65;
								   if(Integer.parseInt(smazedit3.getText().toString())<=2){
									   int ff = 45+Integer.parseInt(smazedit3.getText().toString())*5;
									   priceYh = ff+f-65;
								   }else{
									   priceYh = 55+f-65;
								   }
								   if(priceYh<0){
									   priceYh = 0;
								   }
							   }else if("3".equals(usertype)){
								   order_str=order_str+"30020017|60";
								   priceCount=priceCount+60;
								   if(Integer.parseInt(smazedit3.getText().toString())<=2){
									   int ii =45+Integer.parseInt(smazedit3.getText().toString())*5;
									   priceYh = ii+f-60;
								   }else{
									   priceYh = 55+f-60;
								   }
								   if(priceYh<0){
									   priceYh = 0;
								   }
							   }
						   }
					   }else{
						   // Power-line and cable may be empty or only one of them filled here, so
						   // each is checked only when non-empty.
						   if(smazedit3.getText().toString().length()>0 && !NumUtil.isNumeric(smazedit3.getText().toString())){
							   Util.showToastLong("4.电力猫安装调试，请输入数字");
							   return;
						   }else if(smazedit4.getText().toString().length()>0 && !NumUtil.isNumeric(smazedit4.getText().toString())){
							   Util.showToastLong("5.网线补充布放，请输入数字");
							   return;
						   }
						   Util.showToastLong("您好，您已选组网套餐");
						   if("1".equals(usertype)){
							   order_xm = order_xm+"\n17.组网套餐  45元钱";
						   }else if("2".equals(usertype)){
							   order_xm = order_xm+"\n17.组网套餐  40元钱";
						   }else if("3".equals(usertype)){
							   order_xm = order_xm+"\n17.组网套餐  30元钱";
						   }
						    if(Integer.parseInt(smazedit1.getText().toString())>1){			   
						    	int aa=(Integer.parseInt(smazedit1.getText().toString())-1)*20;
						    	order_str=order_str+"30019995|"+aa+",";
						    	priceCount=priceCount+aa;
						    	order_xm = order_xm+"\n2.路由调试（有线、无线）  ";
						   }
						    if(Integer.parseInt(smazedit2.getText().toString())>5){
						    	int	  bb=(Integer.parseInt(smazedit2.getText().toString())-5)*5;
						    	order_str=order_str+"30019996|"+bb+",";
						    	priceCount=priceCount+bb;
						    	order_xm = order_xm+"\n3.家庭终端WiFi 接入    ";
						   }
						    // This package includes no power-line units or cable, so any entered
						    // amount is charged in full; the length check avoids parsing an empty
						    // field.
						    if(smazedit3.getText().toString().length()>0 && Integer.parseInt(smazedit3.getText().toString())>0){
						    	int cc= Integer.parseInt(smazedit3.getText().toString())*5;
						    	order_str=order_str+"30019997|"+cc+",";
						    	priceCount=priceCount+cc;
						    	order_xm = order_xm+"\n4.电力猫安装调试   ";
						   }
						    if(smazedit4.getText().toString().length()>0 && Integer.parseInt(smazedit4.getText().toString())>0){
						    	int dd=Integer.parseInt(smazedit4.getText().toString())*3;
								order_str=order_str+"30019998|"+dd+",";
								priceCount=priceCount+dd;
								order_xm = order_xm+"\n5.网线补充布放   ";
						   }
						    // f counts terminals only, and only when there are 5 or fewer.
						    int f=0;
						    if(Integer.parseInt(smazedit2.getText().toString())<=5){
								   f=f+Integer.parseInt(smazedit2.getText().toString())*5;
							   }
						    // Discount is f+45 minus the package price. For example, type 3 with 4
						    // terminals: f=20, priceYh=20+45-30=35.
						    if("1".equals(usertype)){
								   order_str=order_str+"30020012|45";
      							   priceCount=priceCount+45;
      							   priceYh = f+45-45;
      							   if(priceYh<0){priceYh = 0;}
								}else if("2".equals(usertype)){
									order_str=order_str+"30020013|40";
  									priceCount=priceCount+40;
  									priceYh = f+45-40;
  									if(priceYh<0){priceYh = 0;}
								}else if("3".equals(usertype)){
									order_str=order_str+"30020014|30";
      							    priceCount=priceCount+30;
      							    priceYh = f+45-30;
      							    if(priceYh<0){priceYh = 0;}
								}
					   }
				   }
			   }else if(smazedit3.getText().toString().length()>0  || smazedit4.getText().toString().length()>0){
				   int isfsh = 0;
				   if(smazcheckbox0.isChecked()){isfsh=1;}
				   // Empty fields are set to "0" so the many parseInt calls below do not fail; the
				   // zeros also show in the fields and in number_list.
				   if(smazedit3.getText().toString().length()==0){smazedit3.setText("0");}
				   if(smazedit4.getText().toString().length()==0){smazedit4.setText("0");}
				   if(!NumUtil.isNumeric(smazedit3.getText().toString())){
					   Util.showToastLong("4.电力猫安装调试，请输入数字");
					   return;			
				   }else if(!NumUtil.isNumeric(smazedit4.getText().toString())){
					   Util.showToastLong("5.网线补充布放，请输入数字");
					   return;			
				   }else{
					   Util.showToastLong("您好，您已选布线套餐");
					   // The package label is added only when visit*25 + units*5 + metres*3
					   // reaches the package price (45, 40 or 30).
					   if("1".equals(usertype)){
						   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3>=45){
							   order_xm = order_xm+"\n19.布线套餐  45元钱";
						   }
      						   }else if("2".equals(usertype)){
      							   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3>=40){
      								   order_xm = order_xm+"\n19.布线套餐  40元钱";
      							   }
      						   }else if("3".equals(usertype)){
      							   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3>=30){
      								   order_xm = order_xm+"\n19.布线套餐  30元钱";
      							   }
      						   }
					}
				    // Router and terminal fields are validated only after the package label toast
				    // has already appeared.
				    if(smazedit1.getText().toString().length()>0 && !NumUtil.isNumeric(smazedit1.getText().toString())){
				    	Util.showToastLong("2.路由调试（有线、无线），请输入数字");
				    	return;
				    }else if(smazedit2.getText().toString().length()>0 && !NumUtil.isNumeric(smazedit2.getText().toString())){
				    	Util.showToastLong("3.家庭终端WiFi 接入，请输入数字");
				    	return;
				    }
				    // In this path routers and terminals are never included and are charged at 20
				    // and 5 each.
				    if(smazedit1.getText().toString().length()>0 && Integer.parseInt(smazedit1.getText().toString())>0){
				    	int hh= Integer.parseInt(smazedit1.getText().toString())*20;
				    	order_str=order_str+"30019995|"+hh+",";
				    	priceCount=priceCount+hh;
				    	order_xm = order_xm+"\n2.路由调试（有线、无线）  ";
				   }
				    if(smazedit2.getText().toString().length()>0 && Integer.parseInt(smazedit2.getText().toString())>0){
				    	int ii=Integer.parseInt(smazedit2.getText().toString())*5;
				    	order_str=order_str+"30019996|"+ii+",";
				    	priceCount=priceCount+ii;
				    	order_xm = order_xm+"\n3.家庭终端WiFi 接入    ";
				   }
				    // Units above the 2 power-line units and 10 m of cable the package includes are
				    // charged here only when the package applies; below its price every unit is
				    // charged one by one further down.
				    int bxPrice="1".equals(usertype)?45:"2".equals(usertype)?40:"3".equals(usertype)?30:0;
				    // For a usertype other than 1 to 3, bxPrice is 0, so bxPackage is always true.
				    boolean bxPackage=isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3>=bxPrice;
				    if(bxPackage&&Integer.parseInt(smazedit3.getText().toString())>2){
				    	int jj = (Integer.parseInt(smazedit3.getText().toString())-2)*5;
				    	order_str=order_str+"30019997|"+jj+",";
				    	priceCount=priceCount+jj;
				    	order_xm = order_xm+"\n4.电力猫安装调试   ";
				   }
				    if(bxPackage&&Integer.parseInt(smazedit4.getText().toString())>10){
				    	int kk = (Integer.parseInt(smazedit4.getText().toString())-10)*3;
				    	order_str=order_str+"30019998|"+kk+",";
				    	priceCount=priceCount+kk;
				    	order_xm = order_xm+"\n5.网线补充布放   ";
				   }
				    // g holds the cable value only when 10 m or less, the part the package covers.
				    int g = 0;
				    if(Integer.parseInt(smazedit4.getText().toString())<=10){
				    	g=g+Integer.parseInt(smazedit4.getText().toString())*3;
				   }
				    // Below the threshold the visit, power-line units and cable are charged
				    // singly; at or above it the package code is charged and a discount computed.
				    if("1".equals(usertype)){
						   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3<45){
							   if(isfsh==1){
								   order_str=order_str+"30020006|25,";
								   priceCount=priceCount+25;
								   order_xm = order_xm+"\n1.上门费 ";
								}
							   if(Integer.parseInt(smazedit3.getText().toString()) != 0){
								   int ll = Integer.parseInt(smazedit3.getText().toString())*5;
								   order_str=order_str+"30019997|"+ll+",";
								   priceCount=priceCount+ll;
								   order_xm = order_xm+"\n4.电力猫安装调试   ";
							   }
							   if(Integer.parseInt(smazedit4.getText().toString()) != 0){
								   int mm = Integer.parseInt(smazedit4.getText().toString())*3;
								   order_str=order_str+"30019998|"+mm+",";
								   priceCount=priceCount+mm;
								   order_xm = order_xm+"\n5.网线补充布放     ";
							   }
						   }else{
							   order_str=order_str+"30025110|45";
   							   priceCount=priceCount+45;
   							   // Example for type 1 with the visit ticked, 2 units and 5 m: value
   							   // 25+10+15=50 is at least 45, nn=35, g=15, priceYh=35+15-45=5.
   							   if(Integer.parseInt(smazedit3.getText().toString())<=2){
   								   int nn=isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5;
   								   priceYh = nn+g-45;
   							   }else{
   								  // With more than 2 power-line units, the covered value is the
   								  // visit, if ticked, plus the 2 included units.
   								  priceYh = isfsh*25+10+g-45;
   							   }
   							   if(priceYh<0){
  								priceYh = 0;
  							   }
						   }
      							   }else if("2".equals(usertype)){
      								   // Same rules as type 1 with a 40 threshold and price. For
      								   // example, visit, 3 units and 12 m: 76 is at least 40,
      								   // extras 5+6, g=0, priceYh=25+10+0-40=-5, floored to 0.
      								   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3<40){
      									   if(isfsh==1){
      										   order_str=order_str+"30020006|25,";
      										   priceCount=priceCount+25;
      										   order_xm = order_xm+"\n1.上门费 ";
       										}
      									   if(Integer.parseInt(smazedit3.getText().toString()) != 0){
      										 int ll = Integer.parseInt(smazedit3.getText().toString())*5;
       										 order_str=order_str+"30019997|"+ll+",";
       										 priceCount=priceCount+ll;
       										 order_xm = order_xm+"\n4.电力猫安装调试   ";
       									   }
      									   if(Integer.parseInt(smazedit4.getText().toString()) != 0){
      										   int mm = Integer.parseInt(smazedit4.getText().toString())*3;
        									   order_str=order_str+"30019998|"+mm+",";
        									   priceCount=priceCount+mm;
        									   order_xm = order_xm+"\n5.网线补充布放     ";
       									   }
      								   }else{
      									   order_str=order_str+"30025111|40";
        									   priceCount=priceCount+40;
        									   if(Integer.parseInt(smazedit3.getText().toString())<=2){
        										   int nn=isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5;
        										   priceYh = nn+g-40;
        									   }else{
        										  priceYh = isfsh*25+10+g-40;
        									   }
        									   if(priceYh<0){
        										priceYh = 0;
        									   }
       								   }
      							   }else if("3".equals(usertype)){
      								   // Same rules as type 1 with a 30 threshold and price.
      								   if(isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5+Integer.parseInt(smazedit4.getText().toString())*3<30){
      									 if(isfsh==1){
     										order_str=order_str+"30020006|25,";
     										priceCount=priceCount+25;
     										order_xm = order_xm+"\n1.上门费 ";
      									 }
     									if(Integer.parseInt(smazedit3.getText().toString()) != 0){
     										int ll = Integer.parseInt(smazedit3.getText().toString())*5;
     										order_str=order_str+"30019997|"+ll+",";
      										priceCount=priceCount+ll;
      										order_xm = order_xm+"\n4.电力猫安装调试   ";
      									}
     									if(Integer.parseInt(smazedit4.getText().toString()) != 0){
     										 int mm = Integer.parseInt(smazedit4.getText().toString())*3;
      										 order_str=order_str+"30019998|"+mm+",";
      										 priceCount=priceCount+mm;
      										 order_xm = order_xm+"\n5.网线补充布放     ";
      									}
       								   }else{
       									   order_str=order_str+"30025112|30";
      									   priceCount=priceCount+30;
      									   if(Integer.parseInt(smazedit3.getText().toString())<=2){
      										 int nn=isfsh*25+Integer.parseInt(smazedit3.getText().toString())*5;
     										 priceYh = nn+g-30;
      									   }else{
      										priceYh = isfsh*25+10+g-30;
      									   }
      									   if(priceYh<0){
      										priceYh = 0;
      									   }
       								   }
      						   }
				   
			   }else{
				   if(smazcheckbox0.isChecked()){
					   order_str=order_str+"30020006|25,";
					   priceCount=priceCount+25;
					   order_xm = order_xm+"\n1.上门费 ";
					}
					if(smazedit1.getText().toString().length()>0 ){
						if(!NumUtil.isNumeric(smazedit1.getText().toString())){
							   Util.showToastLong("2.路由调试（有线、无线），请输入数字");
							   return;			
						}else{
							int jh= Integer.parseInt(smazedit1.getText().toString())*20;
							 order_str=order_str+"30019995|"+jh+",";
							 priceCount=priceCount+jh;
							 order_xm = order_xm+"\n2.路由调试（有线、无线）  ";
						  }
					  }
					if(smazedit2.getText().toString().length()>0 ){
						if(!NumUtil.isNumeric(smazedit2.getText().toString())){
							   Util.showToastLong("3.家庭终端WiFi 接入，请输入数字");
							   return;			
						}else{
		    				 int kh = Integer.parseInt(smazedit2.getText().toString())*5;
							 order_str=order_str+"30019996|"+kh+",";
							 priceCount=priceCount+kh;
							 order_xm = order_xm+"\n3.家庭终端WiFi 接入  ";
					}
				  }
				 if(smazedit3.getText().toString().length()>0 ){
					 if(!NumUtil.isNumeric(smazedit3.getText().toString())){
						   Util.showToastLong("4.电力猫安装调试，请输入数字");
						   return;			
					}else{
						int lh = Integer.parseInt(smazedit3.getText().toString())*5;
						 order_str=order_str+"30019997|"+lh+",";
						 priceCount=priceCount+lh;
						 order_xm = order_xm+"\n4.电力猫安装调试    ";
					}
				 }
				 if(smazedit4.getText().toString().length()>0 ){
					 if(!NumUtil.isNumeric(smazedit4.getText().toString())){
						   Util.showToastLong("5.网线补充布放，请输入数字");
						   return;			
					}else{
						int mh = Integer.parseInt(smazedit4.getText().toString())*3;
						 order_str=order_str+"30019998|"+mh+",";
						 priceCount=priceCount+mh;
						 order_xm = order_xm+"\n5.网线补充布放     ";
					}
				 }
			   }
			   
				// The same dialog is reused; its content is replaced by the summary view, while
				// the entry fields keep their references and text.
				dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);

				TextView myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
				myTextView.setText("当前用户："+usertypeStr + "\n您已经订购的项目：" +order_xm  + "\n实际金额：" + priceCount+ "元" +"，优惠金额：" + priceYh +"元");
				// Must run while the entry fields still hold the values just priced, since
				// number_list is read from them.
				inItnumdate();
				// Replaces the first OK listener, so the next OK press submits the order instead
				// of recalculating.
				dialog.setOkButtonClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										
										HttpConnect conn = buildConnect("orderProduct.do", new ResponseOrderHandler());
										conn.addParams("orderlist", order_str);
										// Only the total is sent; priceYh is shown to the user but
										// not posted.
										conn.addParams("priceCount", priceCount);
										conn.addParams("account", txtCode.getText().toString());
										conn.addParams("numberlist", number_list);
										Util.showToastLong("numberlist:"+number_list);
										Util.showDebugToast(conn.getRequestInfo());
										conn.start();
										showProgressDialog("提交计费","确认中...");										
									}
									
								});
			   
		   }
   });
	
	}
	
    /**
     * Builds 16 comma-separated entries in fixed order: visit, edit1 to edit4, 0, edit6, 0, edit8,
     * 0, edit10 to edit12, then three checkboxes as 1 or 0. Empty fields become 0 and filled text
     * is copied as typed. For example, only the visit ticked with 3 routers gives "1,3" followed
     * by fourteen ",0".
     */
    private  void inItnumdate() {
	 number_list = "";
	 if(smazcheckbox0.isChecked()){
		 number_list = number_list +"1";
	 }
	 else {number_list= number_list+"0";}
	 if(smazedit1.getText().length()>0){
		 number_list=number_list+","+smazedit1.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazedit2.getText().length()>0){
		 number_list=number_list+","+smazedit2.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazedit3.getText().length()>0){
		 number_list=number_list+","+smazedit3.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazedit4.getText().length()>0){
		 number_list=number_list+","+smazedit4.getText().toString();
	 }else{number_list= number_list+",0";}
	 number_list= number_list+",0";//该项固定为0
	 if(smazedit6.getText().length()>0){
		 number_list=number_list+","+smazedit6.getText().toString();
	 }else{number_list= number_list+",0";}
	 number_list= number_list+",0";//该项固定为0
	 if(smazedit8.getText().length()>0){
		 number_list=number_list+","+smazedit8.getText().toString();
	 }else{number_list= number_list+",0";}
	 number_list= number_list+",0";//该项固定为0
	 if(smazedit10.getText().length()>0){
		 number_list=number_list+","+smazedit10.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazedit11.getText().length()>0){
		 number_list=number_list+","+smazedit11.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazedit12.getText().length()>0){
		 number_list=number_list+","+smazedit12.getText().toString();
	 }else{number_list= number_list+",0";}
	 if(smazcheckbox13.isChecked()){
		 number_list = number_list +",1";
	 }
	 else {number_list= number_list+",0";}
	 if(smazcheckbox14.isChecked()){
		 number_list = number_list +",1";
	 }
	 else {number_list= number_list+",0";}
	 if(smazcheckbox15.isChecked()){
		 number_list = number_list +",1";
	 }
	 else {number_list= number_list+",0";}
	 
	 
}
	/**
	 * Shows the progress dialog before starting the request; ResponseHandler dismisses it.
	 */
	private void queryDatacrm() {
    	showProgressDialog("请等待", "正在查询...");
    	HttpConnect conn = buildConnect("queryCrmInfo.do", new ResponseHandler());
    	conn.addParams("code", txtCode.getText().toString());
    	conn.addParams("producttype", "2");
    	Util.showDebugToast(conn.getRequestInfo());
    	conn.start();
    }

	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			// Any open entry or summary dialog is closed when a search reply arrives.
			if(dialog != null){
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
				// The result is unused; the call throws when DATA is missing or not an array, so
				// that reply ends in the no-resource toast after initContent has already run.
				obj.getJSONArray("DATA");
			}catch(Exception e){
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
	
	class ResponseOrderHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				JSONObject obj = new JSONObject(new String(data));
				// A missing STATUS counts as failure; INFO is shown in either case.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if( status.equals("OK") ){
					showAlertDialog("订购产品", "操作成功!!\n" + info);					
				}
				else
					showAlertDialog("订购产品", "操作失败!!\n" + info);
			}catch(JSONException e){
				showAlertDialog("订购产品", "操作失败!!请检查网络");
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("订购产品", "操作失败!! 请检查网络");
		}
	}
	
	/**
	 * 查询用户类型；
	 */
	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
		}
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try{
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if( status.equals("OK") ){
					                        // The entry dialog opens only on an OK status, with
					                        // INFO taken as the user type.
					                        usertype = info;
					                  dialog();
				}
				else
					showAlertDialog("查询信息", "操作失败!!\n" + info);
			}catch(JSONException e){
				showAlertDialog("查询信息", "操作失败!!请检查网络");
			}
		}
		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("查询信息", "操作失败!! 请检查网络");
		}
	}
}
