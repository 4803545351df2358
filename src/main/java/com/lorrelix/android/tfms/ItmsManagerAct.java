/*
 * Android screen for running remote device actions on one customer key or device serial that the
 * operator types in and classifies with a spinner. TypeSpinnerListener turns the spinner choice
 * into userInfoType_str and searchType_str. Each options-menu case copies the typed text into
 * account_str and maps the stored city code to cityId_str. It then either sends a request at once
 * or opens a CommonDialog whose OK button sends it. Inner handler classes close the progress
 * dialog and report the reply in an alert or in infoView, reading the shared fields at reply time;
 * a successful factory reset chains a second request.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose request and dialog helpers (buildConnect, showProgressDialog, showAlertDialog,
 * dismissProgressDialog) are inherited rather than defined here.
 */
public class ItmsManagerAct extends BaseActivity {
	private Spinner itmssprinner_type, itmsbind_sp_type;
	private ArrayAdapter<String> adapteritems, adapteritemsbind;
	private EditText itmsedit_code, itmsedit_desc, itmsedit_sn;
	private String itmdesc_str, itmsedit_sn_str;
	/**
	 * searchType_str is "1" for user keys and "2" for a device serial. userInfoType_str holds "1"
	 * to "5" for the five user-key labels. Both are written only by TypeSpinnerListener.
	 * account_str is re-read from the edit text by each menu case. status keeps the STATUS of the
	 * last JSON reply.
	 */
	private String searchType_str, userInfoType_str, account_str, status;
	/**
	 * TypeSpinnerListener matches these exact strings, so a changed label stops updating the type
	 * fields unless the listener is changed with it.
	 */
	private static String[] bindTypeLabels = { "用户宽带帐号", "LOID", "IPTV宽带帐号",
			"VOIP业务电话号码", "VOIP认证帐号", "设备序列号(全匹配)" };
	private TextView myTextView;
	private View dialogContent;
	private CommonDialog dialog;
	/**
	 * cityId_str is written by selectCityId before requests that send cityId. account receives the
	 * LOID cut out of a lookup reply by ResponsecxHandler.
	 */
	private String cityId_str, account;
	protected TextView infoView;
	private Spinner itmstask_sp_type, itmstask_sp_typedown;
	private ArrayAdapter<String> adapteritemtask, adapteritemtaskdown;
	private String serviceType_str;
	/**
	 * ServiceTypeSpinnerListener maps these labels by text to the serviceType codes "0", "10",
	 * "11" and "14".
	 */
	private static String[] serviceTypeLabels = { "所有业务", "上网", "IPTV多端口",
			"VOIP" };
	private static String[] taskTypeLabels = { "新装", "修障" };
	/**
	 * Set by BridgeToRoutSpinnerListener to "1" for bridge or "2" for route, and sent as
	 * operateType by menu action 10.
	 */
	private String operateType_str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itms_manager_view);
		itmsedit_code = (EditText) findViewById(R.id.itmsedit_code);
		infoView = (TextView) findViewById(R.id.itms_info);
		itmssprinner_type = (Spinner) findViewById(R.id.itmssprinner_type);
		adapteritems = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bindTypeLabels);
		adapteritems
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		itmssprinner_type.setAdapter(adapteritems);
		itmssprinner_type.setPadding(5, 0, 0, 0);
		itmssprinner_type.setPrompt("请选择");
		itmssprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
	}

	/**
	 * The numbers 1 to 10 passed here must stay in step with the case labels of
	 * onOptionsItemSelected, which switches on the item id.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		buildOptionMenu(menu, Menu.NONE, 1, 1, "设备重启",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 2, 2, "设备远程恢复出厂设置",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 3, 3, "终端在线情况查询",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 4, 4, "业务下发",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 5, 5, "设备管理密码查询",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 6, 6, "用户绑定设备情况查询",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 7, 7, "用户设备绑定",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 8, 8, "用户设备解除绑定",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 9, 9, "查看业务状态",
				android.R.drawable.ic_popup_sync, "2317");
		buildOptionMenu(menu, Menu.NONE, 10, 10, "桥接和路由切换",
				android.R.drawable.ic_popup_sync, "2401");

		return true;
	}

	private String bindType_str;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only case 9 uses this intent; the other cases talk to the server or open dialogs.
		Intent dialogViewIntent = new Intent();
		switch (item.getItemId()) {
		case 1:
			account_str = itmsedit_code.getText().toString();
			// The "citycode" attribute comes from the application object; a null or unlisted value
			// still yields a cityId through the fallback in selectCityId.
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			// Empty input only shows a toast; no dialog is opened and no request is sent.
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				dialog = new CommonDialog(this, "设备重启");
				dialogContent = dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				myTextView = (TextView) dialogContent
						.findViewById(R.id.order_id);
				// VOIP number (4) and VOIP auth account (5) are first looked up through
				// bindingequIpmentsearch.do. ResponsecxHandler stores the LOID part of the reply
				// in account, and the OK button sends account as a LOID instead of the typed text. A
				// failed lookup closes the dialog, so an earlier lookup's account is never sent.
				if (searchType_str.equals("1") && (userInfoType_str.equals("4")
						|| userInfoType_str.equals("5"))) {
					// The lookup starts as soon as the dialog opens, before OK is pressed, so that
					// account can be filled by the time the user confirms.
					HttpConnect conn = buildConnect(
							"bindingequIpmentsearch.do",
							new ResponsecxHandler());
					conn.addParams("userInfo", account_str);
					conn.addParams("devsn", "123456");
					conn.addParams("userInfotype", userInfoType_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("查询账号", "确认中...");
					myTextView.setText("确认设备重启？");
					dialog.setOkButtonClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpConnect conn = buildConnect("reboot.do",
									new ResponsefaultHandler());
							conn.addParams("userInfo", account);
							// "2" is the same code TypeSpinnerListener gives the LOID label,
							// matching the LOID now held in account.
							conn.addParams("userInfotype", "2");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("设备重启", "确认中...");
						}
					});
				} else {
					myTextView.setText("确认设备重启？");
					dialog.setOkButtonClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpConnect conn = buildConnect("reboot.do",
									new ResponsefaultHandler());
							// With a serial search this sends only devsn; otherwise it sends
							// userInfo plus userInfotype.
							addTarget(conn, "userInfo");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("设备重启", "确认中...");
						}
					});
				}
			}
			break;
		case 2:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				dialog = new CommonDialog(this, "设备远程恢复出厂设置");
				dialogContent = dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				myTextView = (TextView) dialogContent
						.findViewById(R.id.order_id);
				if (searchType_str.equals("1") && (userInfoType_str.equals("4")
						|| userInfoType_str.equals("5"))) {
					HttpConnect conn = buildConnect(
							"bindingequIpmentsearch.do",
							new ResponsecxHandler());
					conn.addParams("userInfo", account_str);
					conn.addParams("devsn", "123456");
					conn.addParams("userInfotype", userInfoType_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("查询账号", "确认中...");
					myTextView.setText("确认远程恢复出厂设置？");
					dialog.setOkButtonClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The reset reply goes to ResponsecsHandler, which on success starts a
							// follow-up serviceDone.do request.
							HttpConnect conn = buildConnect("reset.do",
									new ResponsecsHandler());
							conn.addParams("userInfo", account);
							conn.addParams("userInfotype", "2");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("设备远程恢复出厂设置", "确认中...");
						}
					});
				} else {
					myTextView.setText("确认远程恢复出厂设置？");
					dialog.setOkButtonClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpConnect conn = buildConnect("reset.do",
									new ResponsecsHandler());
							addTarget(conn, "userInfo");
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("设备远程恢复出厂设置", "确认中...");
						}
					});
				}
			}
			break;
		case 3:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				// Sent straight from the menu without a confirmation dialog; the user key goes
				// under "userName" rather than "userInfo", and cityId is added.
				HttpConnect conn = buildConnect("devOnline.do",
						new ResponsefaultHandler());
				addTarget(conn, "userName");
				conn.addParams("cityId", cityId_str);
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("终端在线情况查询", "确认中...");
			}
			break;
		case 4:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				dialog = new CommonDialog(this, "业务下发接口");
				dialogContent = dialog
						.showDialogWithContentView(R.layout.itmstaskissued_dialog_view);
				// A new adapter and listener are built each time this case runs, so the service
				// spinner restarts at "所有业务" and serviceType_str becomes "0" unless changed.
				itmstask_sp_type = (Spinner) dialogContent
						.findViewById(R.id.itmstask_sp_type);
				adapteritemtask = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, serviceTypeLabels);
				adapteritemtask
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				itmstask_sp_type.setAdapter(adapteritemtask);
				itmstask_sp_type.setPadding(5, 0, 0, 0);
				itmstask_sp_type.setPrompt("请选择");
				itmstask_sp_type
						.setOnItemSelectedListener(new ServiceTypeSpinnerListener());
				dialog.setOkButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// serviceType_str and cityId_str are read when OK is clicked, so the
						// current spinner choice is what gets sent.
						HttpConnect conn = buildConnect("serviceDone.do",
								new ResponsexfonHandler());
						addTarget(conn, "userInfo");
						conn.addParams("serviceType", serviceType_str);
						conn.addParams("cityId", cityId_str);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						showProgressDialog("业务下发接口", "确认中...");
					}
				});
			}
			break;
		case 5:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				// Same request shape as case 3 but answered by ResponsepassHandler, which writes
				// the reply text into infoView.
				HttpConnect conn = buildConnect("passFind.do",
						new ResponsepassHandler());
				addTarget(conn, "userName");
				conn.addParams("cityId", cityId_str);
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("设备管理密码查询", "确认中...");
			}
			break;
		case 6:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				// This request bypasses addTarget, so the typed text always goes out as userInfo
				// with the current userInfoType_str, even when a serial search is selected.
				HttpConnect conn = buildConnect("bindingequIpmentsearch.do",
						new ResponseinfoHandler());
				conn.addParams("userInfo", account_str);
				conn.addParams("devsn", "123456");
				conn.addParams("cityId", cityId_str);
				conn.addParams("userInfotype", userInfoType_str);
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
				showProgressDialog("查询账号信息", "确认中...");
			}
			break;
		case 7:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				dialog = new CommonDialog(this, "用户设备绑定");
				dialogContent = dialog
						.showDialogWithContentView(R.layout.itmsbind_dialog_view);
				itmsedit_desc = (EditText) dialogContent
						.findViewById(R.id.itmsedit_desc);
				itmsedit_sn = (EditText) dialogContent
						.findViewById(R.id.itmsedit_sn);
				dialog.setOkButtonClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The description and serial are read from the dialog's fields only when
						// OK is clicked.
						itmdesc_str = itmsedit_desc.getText().toString();
						itmsedit_sn_str = itmsedit_sn.getText().toString();
						HttpConnect conn = buildConnect("bind.do",
								new ResponsefaultHandler());
						conn.addParams("userInfo", account_str);
						conn.addParams("userInfotype", userInfoType_str);
						conn.addParams("desc", itmdesc_str);
						// bindType "1" binds; case 8 posts the same bind.do request with bindType
						// "2" to unbind.
						conn.addParams("bindType", "1");
						conn.addParams("devsn", itmsedit_sn_str);
						conn.addParams("cityId", cityId_str);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						showProgressDialog("用户设备绑定", "确认中...");
					}
				});
			}
			break;
		case 8:
			account_str = itmsedit_code.getText().toString();
			selectCityId((String) getCommonApplication().getAttribute("citycode"));
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				dialog = new CommonDialog(this, "用户设备解除绑定");
				dialogContent = dialog
						.showDialogWithContentView(R.layout.itmsbind_dialog_view);
				itmsedit_desc = (EditText) dialogContent
						.findViewById(R.id.itmsedit_desc);
				itmsedit_sn = (EditText) dialogContent
						.findViewById(R.id.itmsedit_sn);
				dialog.setOkButtonClickListener(new OnClickListener() {
					public void onClick(View v) {
						itmdesc_str = itmsedit_desc.getText().toString();
						itmsedit_sn_str = itmsedit_sn.getText().toString();
						HttpConnect conn = buildConnect("bind.do",
								new ResponsefaultHandler());
						conn.addParams("userInfo", account_str);
						conn.addParams("userInfotype", userInfoType_str);
						conn.addParams("desc", itmdesc_str);
						// This value and the dialog title are what distinguish unbinding from the
						// binding request of case 7.
						conn.addParams("bindType", "2");
						conn.addParams("devsn", itmsedit_sn_str);
						conn.addParams("cityId", cityId_str);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						showProgressDialog("用户设备解除绑定", "确认中...");
					}
				});
			}
			break;
		case 9:
			// Unlike the other actions, this one does not call selectCityId, and no cityId is passed
			// to ItmsDisposeViewAct.
			account_str = itmsedit_code.getText().toString();
			if (account_str.length() == 0) {
				Util.showToastLong("请输入号码!");
			} else {
				// Hands the key and its type to ItmsDisposeViewAct as extras; this case makes no
				// HTTP call itself.
				dialogViewIntent.setClass(this, ItmsDisposeViewAct.class);
				dialogViewIntent.putExtra("userInfo", account_str);
				dialogViewIntent.putExtra("userInfotype", userInfoType_str);
				startActivity(dialogViewIntent);
			}
			break;
		case 10:
			// This case opens its dialog without checking for empty input and sends no cityId.
			account_str = itmsedit_code.getText().toString();
			dialog = new CommonDialog(this, "桥接和路由切换");
			dialogContent = dialog
					.showDialogWithContentView(R.layout.changtype_dialog_view);
			TextView tv_zw = (TextView) dialogContent
					.findViewById(R.id.txt_change_type);
			tv_zw.setText("选择切换类型:");
			// BridgeToRoutSpinnerListener compares against these two strings; the first one is
			// selected initially, giving operateType_str "1".
			String[] zwTypeLabels = { "切换至桥接", "切换至路由" };
			Spinner sp_zw = (Spinner) dialogContent
					.findViewById(R.id.sp_change_type);
			ArrayAdapter<String> sp_zwap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, zwTypeLabels);
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5, 0, 0, 0);
			sp_zw.setPrompt("请选择");
			sp_zw.setOnItemSelectedListener(new BridgeToRoutSpinnerListener());
			dialog.setOkButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("bridgeToRout.do",
							new ResponsefaultHandler());
					conn.addParams("userInfo", account_str);
					conn.addParams("userInfotype", userInfoType_str);
					conn.addParams("operateType", operateType_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("桥接和路由切换", "确认中...");
				}
			});
			break;
		}
		// The handled cases fall through to the superclass result instead of returning true
		// themselves.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * searchType "2" means the typed text is a device serial and goes out as devsn. Otherwise it is
	 * a user key under the given name, qualified by userInfotype.
	 */
	private void addTarget(HttpConnect conn, String userKey) {
		if (searchType_str.equals("2")) {
			conn.addParams("devsn", account_str);
		} else {
			conn.addParams(userKey, account_str);
			conn.addParams("userInfotype", userInfoType_str);
		}
	}

	/**
	 * Public wrapper around dismissProgressDialog that the string-reply handlers call through
	 * ItmsManagerAct.this.
	 */
	public void dialogmiss() {
		this.dismissProgressDialog();
	}

	/**
	 * Only fills account for the later reboot or reset request; it shows no result on success.
	 */
	class ResponsecxHandler extends HttpResponseStringHandler {
		public ResponsecxHandler() {
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				List<String> ls = JSONObjectParser.parseString(data);
				// The progress dialog is dismissed only for a non-empty list; an empty list makes
				// get(0) throw, and the catch dismisses it instead.
				if (ls.size() > 0) {
					dialogmiss();
				}
				// The alert does not stop execution. With an empty string both indexOf calls
				// return -1, so substring(7, -1) throws and the catch shows the alert a second
				// time. The 7 comes from -1 plus the marker length 8.
				if (ls.get(0).length() == 0) {
					showAlertDialog("无此账号信息！", "");
				}
				String content = ls.get(0);
				// The slice runs from after the "\nLOID账号:" marker up to "\n设备序列号". If
				// "\n设备序列号" is absent, substring throws, which lands in the catch below and
				// shows the no-account alert.
				account = content.substring(
						content.indexOf("\nLOID账号:") + "\nLOID账号:".length(),
						content.indexOf("\n设备序列号"));
			} catch (Exception e) {
				Log.e("ItmsManagerAct", "失败", e);
				dialogmiss();
				// Closing the confirmation dialog removes its OK button, so the reboot or reset is
				// not sent after a failed lookup.
				dialog.dismiss();
				showAlertDialog("无此账号信息！", "");
			}
		}

		public void onHttpRequestError(int code, String info) {
			ItmsManagerAct.this.dialogmiss();
			dialog.dismiss();
			showAlertDialog("无此账号信息！", "");
		}
	}

	/**
	 * Handles the reset reply. On OK it chains serviceDone.do with serviceType "0", building the
	 * target from account_str through addTarget rather than from account.
	 */
	class ResponsecsHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			// Closes the progress dialog and the reset confirmation dialog; the chained request
			// then opens its own progress dialog.
			dismissProgressDialog();
			dialog.dismiss();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				// STATUS defaults to "FAIL", so a reply without it counts as a failure; INFO
				// defaults to "" and is appended to the alert text.
				status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					HttpConnect conn = buildConnect("serviceDone.do",
							new ResponsexfHandler());
					addTarget(conn, "userInfo");
					conn.addParams("serviceType", "0");
					conn.addParams("cityId", cityId_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("业务下发接口", "确认中...");
				} else {
					showAlertDialog("设备号码:" + account_str, "初始化失败!!\n" + info);
				}
			} catch (JSONException e) {
				// A body that is not a JSON object ends here, with an alert that omits the typed
				// number.
				showAlertDialog("设备号码:", "初始化失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("设备号码:" + account_str, "初始化失败!! 请检查网络");
		}
	}

	/**
	 * Generic result handler for reboot, online query, bind, unbind and bridge switching; it
	 * reports OK or failure with the server's INFO.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			// Case 3 uses this handler without opening a dialog, so dialog can still be null if no
			// dialog-opening action has run yet.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("设备号码:" + account_str, "操作成功!!\n" + info);
				} else {
					showAlertDialog("设备号码:" + account_str, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("设备号码:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("设备号码:" + account_str, "操作失败!! 请检查网络");
		}
	}

	/**
	 * Handles the serviceDone.do request chained after a successful reset, so its success text
	 * reports both the reset and the dispatch.
	 */
	class ResponsexfHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			dialog.dismiss();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("设备号码:" + account_str,
							"恢复出厂设置成功,\n业务已下发!!\n" + "请稍候查询是否下发成功");
				} else {
					showAlertDialog("设备号码:" + account_str, "业务下发失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("设备号码:", "业务下发失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("设备号码:" + account_str, "操作失败!! 请检查网络");
		}
	}

	/**
	 * Handles the dispatch started directly from menu case 4; unlike ResponsexfHandler, its
	 * success text does not mention a reset.
	 */
	class ResponsexfonHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			dialog.dismiss();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("设备号码:" + account_str, "业务已下发!!\n"
							+ "请稍候查询是否下发成功");
				} else {
					showAlertDialog("设备号码:" + account_str, "业务下发失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("设备号码:", "业务下发失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("设备号码:" + account_str, "操作失败!! 请检查网络");
		}
	}

	/**
	 * Shows the first parsed string of the binding lookup in infoView; an empty string still
	 * replaces the view's text after the alert.
	 */
	class ResponseinfoHandler extends HttpResponseStringHandler {
		public ResponseinfoHandler() {
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				List<String> ls = JSONObjectParser.parseString(data);
				if (ls.size() > 0) {
					dialogmiss();
				}
				if (ls.get(0).length() == 0) {
					showAlertDialog("无此账号信息！", "");
				}
				String content = ls.get(0);
				infoView.setText(content);
			} catch (Exception e) {
				Log.e("ItmsManagerAct", "失败", e);
				dialogmiss();
				showAlertDialog("无此账号信息！", "");
			}
		}

		public void onHttpRequestError(int code, String info) {
			ItmsManagerAct.this.dialogmiss();
			showAlertDialog("无此账号信息！", "");
		}
	}

	/**
	 * Same parsing and display as ResponseinfoHandler, applied to the password lookup reply.
	 */
	class ResponsepassHandler extends HttpResponseStringHandler {
		public ResponsepassHandler() {
		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
				List<String> ls = JSONObjectParser.parseString(data);
				if (ls.size() > 0) {
					dialogmiss();
				}
				if (ls.get(0).length() == 0) {
					showAlertDialog("无此账号信息！", "");
				}
				String content = ls.get(0);
				infoView.setText(content);
			} catch (Exception e) {
				Log.e("ItmsManagerAct", "失败", e);
				dialogmiss();
				showAlertDialog("无此账号信息！", "");
			}
		}

		public void onHttpRequestError(int code, String info) {
			ItmsManagerAct.this.dialogmiss();
			showAlertDialog("无此账号信息！", "");
		}
	}

	/**
	 * Drops the leading zero from the eleven listed codes, so "0795" gives "795". A null or any
	 * other value falls back to "791", and because the literal is the receiver of equals, null
	 * causes no exception.
	 */
	private void selectCityId(String citycode) {
		if ("0791".equals(citycode)) {
			cityId_str = "791";
		} else if ("0793".equals(citycode)) {
			cityId_str = "793";
		} else if ("0792".equals(citycode)) {
			cityId_str = "792";
		} else if ("0794".equals(citycode)) {
			cityId_str = "794";
		} else if ("0795".equals(citycode)) {
			cityId_str = "795";
		} else if ("0796".equals(citycode)) {
			cityId_str = "796";
		} else if ("0797".equals(citycode)) {
			cityId_str = "797";
		} else if ("0798".equals(citycode)) {
			cityId_str = "798";
		} else if ("0799".equals(citycode)) {
			cityId_str = "799";
		} else if ("0790".equals(citycode)) {
			cityId_str = "790";
		} else if ("0701".equals(citycode)) {
			cityId_str = "701";
		} else {
			cityId_str = "791";
		}
	}

	/**
	 * The serial label changes only searchType_str, so userInfoType_str keeps the last user-key
	 * code; requests that always send userInfotype then carry that earlier value.
	 */
	class TypeSpinnerListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {

			String selected = adapterView.getItemAtPosition(position)
					.toString();
			if ("用户宽带帐号".equals(selected)) {
				userInfoType_str = "1";
				searchType_str = "1";
			} else if ("LOID".equals(selected)) {
				userInfoType_str = "2";
				searchType_str = "1";
			} else if ("IPTV宽带帐号".equals(selected)) {
				userInfoType_str = "3";
				searchType_str = "1";
			} else if ("VOIP业务电话号码".equals(selected)) {
				userInfoType_str = "4";
				searchType_str = "1";
			} else if ("VOIP认证帐号".equals(selected)) {
				userInfoType_str = "5";
				searchType_str = "1";
			} else if ("设备序列号(全匹配)".equals(selected)) {
				searchType_str = "2";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// No field changes when nothing is selected; the previous values stay in force.
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Maps the dispatch dialog's labels to serviceType codes; a label not listed leaves
	 * serviceType_str unchanged.
	 */
	class ServiceTypeSpinnerListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {

			String selected = adapterView.getItemAtPosition(position)
					.toString();
			if ("所有业务".equals(selected)) {
				serviceType_str = "0";
			} else if ("上网".equals(selected)) {
				serviceType_str = "10";
			} else if ("IPTV多端口".equals(selected)) {
				serviceType_str = "11";
			} else if ("VOIP".equals(selected)) {
				serviceType_str = "14";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Maps the switch dialog's two labels to operateType_str; any other text leaves the previous
	 * value.
	 */
	class BridgeToRoutSpinnerListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			if ("切换至路由".equals(selected)) {
				operateType_str = "2";
			} else if ("切换至桥接".equals(selected)) {
				operateType_str = "1";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
}
