/*
 * Shows the processing flow of one trouble ticket, identified by the code passed in as the data
 * object, on a map-content screen. initData posts that code to getTroubleTicketDispose.do and
 * shows a progress dialog. RequestHandler parses the reply and takes two named text entries from
 * its DATA array. It scans them for IPv4-like addresses and phone numbers, then hands the whole
 * object to initContent. The extracted arrays and the iptest/teltest flags drive the options menu
 * and the two choice dialogs, so those only have content after a reply has arrived.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TroubleTicketDisposeViewAct extends BaseMapContentViewActivity {
	/**
	 * Taken from getDataObject() in onCreate and sent as the code parameter on every load and
	 * refresh.
	 */
	String ticketCode;
	private String mainFaultContext;
	private String info;
	/**
	 * Choices for the ping dialog; rebuilt as a whole from each reply after the 134./10. prefix
	 * filter.
	 */
	private String[] ipaddress;
	private String[] telphone;
	/**
	 * Set by RequestHandler when a match is found; nothing here clears them, so a refresh with no
	 * matches keeps them true.
	 */
	private boolean iptest =false;
	private boolean teltest =false;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ticketCode = (String) getDataObject();
		setDoubleTapExit(true);
		initData();
	}

	private void initData(){
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket));
		HttpConnect conn = buildConnect("getTroubleTicketDispose.do", new RequestHandler());
		conn.addParams("code",ticketCode);
		conn.start();
		showProgressDialog("正在查询工单流程信息", "请等待...");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 3 are the cases handled in onOptionsItemSelected; items 2 and 3 appear only
		// when a reply has set the matching flag.
		menu.add(0, 1, 1, "刷新").setIcon(android.R.drawable.ic_menu_recent_history);
		if(iptest){
			menu.add(0, 2, 2, "ping测试").setIcon(android.R.drawable.ic_menu_info_details);
		}
		if(teltest){
			menu.add(0, 3, 3, "拨打号码").setIcon(android.R.drawable.ic_menu_call);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1: {
			// Refresh re-issues the same request, and the arrays are replaced when the new reply
			// arrives.
			initData();
			break;
		}
		case 2: {
			showDialog(1);
			break;
		}
		case 3: {
			showDialog(2);
			break;
		}
		default:
			break;
		}
		return true;
	}
	@Override
	protected Dialog onCreateDialog(final int id) {
		// As managed dialogs, each id is built here the first time showDialog uses it and is
		// reused afterwards, so its choice list reflects the array at that moment.
		Dialog dialog = null;
		// dialog 2: choose a phone number to call
		if(id==2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			// Item 0 starts checked; picking an entry dials it at once, with no separate confirm
			// button.
			builder.setSingleChoiceItems(telphone, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toolkit.callASIGPhoneService_defin(TroubleTicketDisposeViewAct.this, telphone[which]);
							dismissDialog(2);
						}
					});
			dialog = builder.create();
		}
		// dialog 1: choose an address for the ping test
		else if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择ping测试地址");
			builder.setSingleChoiceItems(ipaddress, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(TroubleTicketDisposeViewAct.this, IpManagerdirectAct.class);
							// The chosen address reaches IpManagerdirectAct through the extra key
							// ipaddress.
							intent.putExtra("ipaddress", ipaddress[which]);
							startActivity(intent);
							dismissDialog(1);
						}
					});
			dialog = builder.create();
		}

		return dialog;
	}
	class RequestHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(new String(data));
				String title = obj.optString("title", "");
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr!=null) {
					for (int i = 0; i < arr.length(); i++) {
						// Entries are matched by exact NAME; if a label is absent, the field keeps
						// its value from an earlier reply.
						if (arr.getJSONObject(i).getString("NAME").equals("故障现象描述")) {
							mainFaultContext = arr.getJSONObject(i).optString("INFO", "");
							Log.d(TAG, mainFaultContext);
						}
						if (arr.getJSONObject(i).getString("NAME").equals("相关信息")) {
							info = arr.getJSONObject(i).optString("INFO", "");
							Log.d(TAG, info);
						}
					}
				}
				// collect IP addresses and phone numbers mentioned in the ticket text
				Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
				// Both texts are searched together as one concatenated string.
				Matcher ipMatcher = pattern.matcher(mainFaultContext+info);
				List<String> addressList=new ArrayList<String>();
				List<String> telList=new ArrayList<String>();
				ipaddress=new String[ipMatcher.groupCount()];
				String ipStr=null;
				while (ipMatcher.find()) {
					iptest=true;
					 ipStr = ipMatcher.group();
					 if(ipStr.startsWith("134.")||ipStr.startsWith("10.")) continue;
					addressList.add(ipMatcher.group());
					Util.showDebugToast(ipMatcher.group());
				}
				ipaddress=addressList.toArray(new String[0]);
				// Alternatives are tried left to right: a 4-digit prefix, a hyphen and 8 digits
				// match the first form, and an 11-digit run is also taken whole by the first form
				// (4 + 7 digits) because \s* may be empty.
				Pattern phonePattern = Pattern.compile("(\\d{3,4}(\\s*|-)\\d{5,9})|(\\d{5,9})|(1\\d{10})");
				Matcher phoneMatcher = phonePattern.matcher(mainFaultContext+info);
				telphone=new String[phoneMatcher.groupCount()];
				while (phoneMatcher.find()) {
					teltest=true;
					telList.add(phoneMatcher.group());
					Util.showDebugToast(phoneMatcher.group());
				}
				telphone=telList.toArray(new String[0]);
				
				
				// STATUS is checked only after extraction, so the arrays and flags are updated
				// even when the reply reports failure; failure and parse errors both end in the
				// catch.
				if (obj.optString("STATUS").equals("OK")) {
					setInfoTitle(title);
					initContent(obj);
				} else
					throw new Exception("读取流程失败");
			} catch (Exception e) {
				e.printStackTrace();
				setInfoTitle("未能成功读取流程信息");
			}
		}

		// 访问网络出错
		@Override
		protected void onHttpRequestError(int code, String info) {
			// A network error leaves the previously extracted addresses and numbers untouched.
			dismissProgressDialog();
			setInfoTitle("未能成功读取流程信息,请检查网络");
		}
	}
}
