/*
 * Runs the phone and contact actions of a complaint sheet screen and keeps the results in fields
 * that later steps read. Each action builds an HTTP request with buildConnect, starts it, and
 * passes the reply to one of the inner handler classes. The contact list is fetched once, cached
 * as the "array" application attribute and in the static itmnet, and phone(int) indexes into it,
 * so it must be loaded before a contact is dialled. The spinner and list listeners only set code,
 * assignednotice_str and asigname_str.
 */
package com.lorrelix.android.tfms;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintSheetViewAct extends BaseMapContentViewActivity {
	private View dialogContent;
	private EditText editname;
	private EditText editphone;
	private CommonDialog dialog;
	private List<AssignedPerson> nodelist;
	/**
	 * Static, so it is shared by every instance; it holds the user names of nodelist in the same
	 * order and is also stored as the "frr" application attribute.
	 */
	private static String[]  frr;
	private String code;
	private String hostCall;
	private String clogcode;
	private String assignednotice_str;
	private String asigname_str;
	private String mainsn;
	/**
	 * Static contact display strings, each shaped "联系人名称:NAME \n电话：PHONE"; filled by
	 * ResponsephoneHandler or taken from the cached "array" attribute.
	 */
	private static String[]itmnet;
	private String phone;
	
/**
 * The index must be valid in a loaded itmnet. The number is the text after "电话：" (three
 * characters), so "联系人名称:A \n电话：5550100" gives "5550100". The call is logged to phoneRecord.do
 * with mainsn before dialling.
 */
private void phone(int phone){
	
	String content=itmnet[phone];
	String net=content.substring(content.indexOf("电话：")+3, content.length());
	
	HttpConnect httpConnect1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
	httpConnect1.addParams("maisn",mainsn);
	httpConnect1.addParams("phone", net);
	httpConnect1.addParams("type","1003");
	
	httpConnect1.start();
	Util.showDebugToast(httpConnect1.getRequestInfo());
	Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, net);
	
}

	@SuppressWarnings("deprecation")
	private void callnet(int phone){
		switch (phone) {
		case 0:
			HttpConnect httpConnect = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect.addParams("phone", "1183344");
			httpConnect.addParams("type","1003");
			
			httpConnect.start();
			Util.showDebugToast(httpConnect.getRequestInfo());
			 Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, "1183344");
			break;

		case 1:
			HttpConnect httpConnect1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect1.addParams("phone", "1183344");
			httpConnect1.addParams("type","1003");
			
			httpConnect1.start();
			
			Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, "1183344");
			Util.showDebugToast(httpConnect1.getRequestInfo());
			break;
		case 2:
			HttpConnect httpConnect2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect2.addParams("maisn", mainsn);
			httpConnect2.addParams("type","1003");
			
			// 发送请求
			httpConnect2.start();
			Toolkit.callASIGPhoneService_complaintsheetdefin( ComplaintSheetViewAct.this, "");
			Util.showDebugToast(httpConnect2.getRequestInfo());
			break;
		case 3:
			// Kept in a field so ResponsesaveHandler can close this dialog after the server
			// replies.
			dialog = new CommonDialog(this, "添加联系人电话");
			dialogContent = dialog.showDialogWithContentView(R.layout.phone_dialog_view);
			
			editname = (EditText) dialogContent.findViewById(R.id.ext_change_name);
			
			editphone = (EditText) dialogContent.findViewById(R.id.ext_change_phone);	
			dialog.setOkButtonClickListener(new View.OnClickListener(){

				public void onClick(View v) {
				 
					//实现保存操作
					String editname_str=editname.getText().toString();
					String editphone_str=editphone.getText().toString();
					// Checks run in order: both fields filled, name at least 4 characters, then
					// phone exactly 11 or 8 characters, so "12345678" passes and "1234567" fails.
					if (editname_str.length()==0||editphone_str.length()==0) {
						Util.showToastLong("联系人姓名和电话!");
					} else if (editname_str.length()<4){
						Util.showToastLong("联系人姓名不能少于4个字符");
					}
					else if (!(editphone_str.length()==11 ||editphone_str.length()==8)){
						Util.showToastLong("联系人号码不为正式电话号码");
					}
					else {

						// The form stays open while saving; the save handler dismisses it once the
						// reply arrives.
						HttpConnect httpConnect = buildConnect("savephone.do",new ResponsesaveHandler());
						
				
							httpConnect.addParams("name", editname_str);
							httpConnect.addParams("phone", editphone_str);
							httpConnect.addParams("clogcode", clogcode);
						
						Util.showDebugToast(httpConnect.getRequestInfo());
						httpConnect.start();
						showProgressDialog("保存联系人", "确认中...");
					}
			
				}
				
			});
			break;
		case 4:
		    // A cached list from an earlier load is reused, so getphone.do is only requested while
		    // the attribute is unset.
		    itmnet = (String[]) getCommonApplication().getAttribute("array");
			
			
			if (itmnet==null){
				HttpConnect httpConnect4 = buildConnect("getphone.do", new ResponsephoneHandler());
				httpConnect4.addParams("clogcode", clogcode);
				Util.showDebugToast(httpConnect4.getRequestInfo());
				httpConnect4.start();
				
				showProgressDialog("查找联系人", "确认中...");
			}
			
			// Runs right after the request starts and does not wait for the reply.
			showDialog(3);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the assigned-person reply into nodelist and the parallel name array frr, so position i
	 * in frr names nodelist.get(i), which PersonSpinnerListener depends on.
	 */
	class ResponseAssignedHandler extends HttpResponseStringHandler{
		
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog!=null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpStringArrive(String content) {
			try {
				// Any failure, including a missing "asignodelist" entry, is caught below and only
				// shown as a debug toast.
				Map<String, Object> mapnodeinfo=JSONObjectParser.parseAssignedInfo(new String(content));
				nodelist=(List<AssignedPerson>) mapnodeinfo.get("asignodelist");
				Util.showDebugToast("asignodelist:"+nodelist.size());
				frr = new String[nodelist.size()];
				for (int i = 0; i < nodelist.size(); i++) {
					frr[i] = nodelist.get(i).getUseriname();
				}
				getCommonApplication().setAttribute("frr", frr);
				dialog() ;
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
		}

		@Override
		protected void onHttpRequestError(int errorCode, String errorInfo) {
		
		}
		
	}
	
	/**
	 * Fills the screen from the sheet reply and copies the caller number into hostCall.
	 */
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();

		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {
				
				JSONObject json = new JSONObject(new String(content));
				
				initContent(json);
				
				// A missing DATA key makes getJSONArray throw, so that case reaches the catch and
				// not the null check.
				JSONArray arr = json.getJSONArray("DATA");

				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						if (arr.getJSONObject(i).getString("NAME")
								.equals("主叫号码")) {

							// If several entries match, the last one wins; a match with no INFO
							// gives "HostCall".
							hostCall = arr.getJSONObject(i).optString("INFO",
									"HostCall");

						}

					}

				}

			} catch (JSONException e) {

				setInfoSubTitle("查询失败,请检查网络连接");

				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			setInfoSubTitle("查询失败,请检查网络连接");
		}

	}
	
	/**
	 * Shows the outcome of a sheet operation; a reply with no STATUS counts as FAIL.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();
			if (dialog!=null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {

				JSONObject json = new JSONObject(new String(content));

				// 状态：OK/FAIL
				String status = json.optString("STATUS", "FAIL");

				// 请求的结果信息
				String info = json.optString("INFO", "");

				if (status.equals("OK")) {

					showAlertDialog("投诉号码:" + clogcode, "操作成功!!\n" + info);
					
				} else {
					showAlertDialog("投诉号码:" + clogcode, "操作失败!!\n" + info);
					
				}
			} catch (JSONException e) {
				showAlertDialog("投诉号码:", "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			dismissProgressDialog();
			// Prepares a Looper on the calling thread so the alert can be built there; Looper.loop
			// then runs that thread's message loop.
			Looper.prepare();
			showAlertDialog("新装号码:" + clogcode, "操作失败!! 请检查网络");
			Looper.loop();
		}
	}
	
	/**
	 * Builds one display string per contact and caches the array for later calls.
	 */
	class ResponsephoneHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();

		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {
		
				JSONObject json = new JSONObject(new String(content));
						
				JSONArray arr = json.getJSONArray("DATA");
				
				if (arr != null) {
					List<String> ls = new ArrayList<String>();
					for (int i = 0; i < arr.length(); i++) {
				      String cc = arr.getJSONObject(i).getString("NAME");	
				      // The phone field is overwritten for each row, so it ends with the last
				      // contact's number.
				      phone=arr.getJSONObject(i).getString("PHONE");	
				      String[] itm1 = {"联系人名称:" + cc + " \n电话："+phone};
						
				      for (String obj : itm1) {
				    	  ls.add(obj);  
						}
						
					}
				
					// An empty DATA array yields an empty itmnet that is still cached.
					itmnet = ls.toArray(new String[0]);
					
					getCommonApplication().setAttribute("array",itmnet );
			
				}

			} catch (JSONException e) {

				setInfoSubTitle("查询失败,请检查网络连接");

				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			showAlertDialog("查询号码", "操作失败!! 请检查网络");
		}
	}
	/**
	 * Reports the save result titled with the number still in the form, closing the dialog on OK,
	 * FAIL and network error; a reply that is not valid JSON leaves it open.
	 */
	class ResponsesaveHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();
			
		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {

				JSONObject json = new JSONObject(new String(content));

				// 状态：OK/FAIL
				String status = json.optString("STATUS", "FAIL");

				// 请求的结果信息
				String info = json.optString("INFO", "");

				if (status.equals("OK")) {
	
					showAlertDialog("联系号码:" + editphone.getText().toString(), "保存成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("联系号码:" + editphone.getText().toString(), "保存失败!!\n" + info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("联系号码:", "保存失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			showAlertDialog("联系号码:" + editphone.getText().toString(), "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}
	
	/**
	 * Maps a level label to its code; any other label leaves code unchanged.
	 */
	class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener {

	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		String s=adapterView.getItemAtPosition(position).toString();
		if ("网络质量".equals(s)) {
			code = "014002001";
		
	     } else if ("用户原因".equals(s)) {
	    	 code = "014002002"; 
	     }else if ("未预约".equals(s)) {
	    	 code = "014002001001006"; 
	    
	     } else if ("修复质量".equals(s)) {
	    	 code = "014002001001004";
	  
     } 
						
								
	}

		

	public void onNothingSelected(AdapterView<?> adapterView) {
		System.out.println("nothingSelected");
	}

	
}	
	
	/**
	 * Only "通知" sets the notice flag to "2"; every other choice clears it to an empty string.
	 */
	class NoticeSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			String s=adapterView.getItemAtPosition(position).toString();
			if ("通知".equals(s)) {
				assignednotice_str = "2";
				
		     } else{
		    	 assignednotice_str = "";
		      }
							
									
		}

			

		public void onNothingSelected(AdapterView<?> adapterView) {
			System.out.println("nothingSelected");
		}

		
	}	
	
	class PersonSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			adapterView.getItemAtPosition(position).toString();
			// Assumes the adapter's item id equals the index in nodelist, which needs the
			// assigned-person reply to have loaded first.
			AssignedPerson nv = nodelist.get(Integer.parseInt(id+""));
			asigname_str = nv.getUserid();
		}

			

		public void onNothingSelected(AdapterView<?> adapterView) {
			System.out.println("nothingSelected");
		}

		
	}
	
	class SiteClickListener implements ExpandableListView.OnChildClickListener {
		/**
		 * Looks up the chosen reason text in child, shows it, and sets code from getScene.
		 */
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String s = "parent id:" +String.valueOf(groupPosition) +",children id:" + String.valueOf(childPosition);
		
		String value=child [groupPosition][childPosition] ;
		Util.showToastLong("已选择投诉原因: "+value);
			code=getScene(value );
			
		// Returning false reports the click as not handled.
		return false;
		}
	}
}
