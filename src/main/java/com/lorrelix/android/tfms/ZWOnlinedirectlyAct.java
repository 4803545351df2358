/*
 * An Android activity that looks up one broadband account on the server, shows the returned text
 * in infoView, and offers account operations through the options menu. onCreate reads the "tel"
 * and "sType" extras and calls searchData; ResponseHandler then fills infoView, and every menu
 * action is refused while that text is empty. bisType picks both the menu items and the dispatch
 * table in onOptionsItemSelected. Operations either post at once, post after a CommonDialog
 * confirmation, or open OnlinedirectlyAct. Inner handler classes dismiss the progress dialog, show
 * the outcome, and close the shared dialog field.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.EditPwdDialogView;
import com.lorrelix.android.tfms.ui.FTTHTestDialog;
import com.lorrelix.android.tfms.ui.MACBindInfoDialog;
import com.lorrelix.android.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZWOnlinedirectlyAct extends BaseActivity {
	/**
	 * Holds the most recently opened confirmation dialog; the response handlers dismiss it, so it
	 * must be assigned before a request whose handler closes it is started.
	 */
	private CommonDialog dialog;
	private View dialogContent;
	protected TextView infoView;
	private TextView myTextView;
	/**
	 * Both password fields are reused by the login-password dialog and the IPTV-password dialog,
	 * and are overwritten each time either dialog is opened.
	 */
	private EditText  passd;
	private EditText  passdag;
	private String sType;
	String account,userid,bandaccount;
	/**
	 * Never reassigned in this class, so it stays 0 here and the bisType 0 menu and dispatch
	 * branch are the ones used.
	 */
	public int bisType = 0;
	/**
	 * Kept so changeMenu can rebuild the menu outside the menu callbacks; it stays null until
	 * Android calls one of them.
	 */
	public Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zw_onlinedirect_info);
		this.infoView=(TextView)findViewById(R.id.zwonline_info);
		// This value is posted as "account" by most operations and as "phone" by the speed-record
		// save.
		account=this.getIntent().getStringExtra("tel");
		sType=this.getIntent().getStringExtra("sType");
		
		// The lookup starts immediately, because the menu actions are gated on the text it fills
		// in.
		this.searchData();
		// Has no effect while menu is still null, since only the menu callbacks set it.
		changeMenu();
	}
	
	/**
	 * Clears and rebuilds the menu on every preparation, so items added by onCreateOptionsMenu or
	 * changeMenu are replaced with this set before the menu is displayed.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// add custom menus
		this.menu = menu;
		super.onPrepareOptionsMenu(menu);

		menu.clear();

		if (bisType == 0) {

			// buildOptionMenu is inherited from BaseActivity and receives a code string per item;
			// the ids used here (1 and 3 to 13) are the ones the bisType 0 switch handles.
			this.buildOptionMenu(menu, 0, 1, 1, "开通宽带帐号",
					android.R.drawable.ic_menu_manage, "2301");
			this.buildOptionMenu(menu, 0, 3, 3, "上网错误代码分析",
					android.R.drawable.ic_menu_manage, "2302");
			this.buildOptionMenu(menu, 0, 4, 4, "账号在线信息",
					android.R.drawable.ic_menu_manage, "2303");
			this.buildOptionMenu(menu, 0, 5, 5, "宽带用户上网记录查询",
					android.R.drawable.ic_menu_manage, "2304");
			this.buildOptionMenu(menu, 0, 6, 6, "用户下线原因查询",
					android.R.drawable.ic_menu_manage, "2305");
			this.buildOptionMenu(menu, 0, 7, 7, "VPI/VCI绑定信息查询",
					android.R.drawable.ic_menu_manage, "2306");
			this.buildOptionMenu(menu, 0, 8, 8, "强制用户下线",
					android.R.drawable.ic_menu_manage, "2307");
			this.buildOptionMenu(menu, 0, 9, 9, "WLAN用户数清零",
					android.R.drawable.ic_menu_manage, "2309");
			this.buildOptionMenu(menu, 0, 10, 10, "登录用户数清零",
					android.R.drawable.ic_menu_manage, "2310");
			this.buildOptionMenu(menu, 0, 11, 11, "IPTV密码修改",
					android.R.drawable.ic_menu_manage, "2314");
			this.buildOptionMenu(menu, 0, 12, 12, "解绑机顶盒MAC地址",
					android.R.drawable.ic_menu_manage, "2315");
			this.buildOptionMenu(menu, 0, 13, 13, "保存测速信息",
					android.R.drawable.ic_menu_manage, "2316");
		} else if (bisType == 1) {
			// The bisType 1 and 2 items are added disabled, so they show up but cannot be
			// selected.
			menu.add(0, 1, 1, "FTTH测试").setEnabled(false);
		} else if (bisType == 2) {
			menu.add(0, 1, 1, "ITV测试").setEnabled(false);
			menu.add(0, 2, 2, "快速测试").setEnabled(false);
		}

		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		// add custom menus
		menu = optionsMenu;
		// Sets up the first menu; onPrepareOptionsMenu clears it and substitutes its own titles
		// and ids.
		menu.add(0, 1, 1, "开通宽带帐号").setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, 3, 3, "开通宽带帐号").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 4, 4, "账号在线信息").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 5, 5, "宽带用户上网记录查询").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 6, 6, "用户下线原因查询").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 7, 7, "用户下线原因查询").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 8, 8, "强制用户下线").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 9, 9, "WLAN用户数清零").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 10, 10, "登录用户数清零").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 11, 11, "IPTV密码修改").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 12, 12, "解绑机顶盒MAC地址").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 13, 13, "保存测速信息").setIcon(android.R.drawable.ic_menu_manage);

		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Gate for every item: until the lookup has put text into infoView, only a toast is shown.
		if (infoView.getText()==null||infoView.getText().equals("")) {
			Util.showToastShort("请先进行查询！");
			
		} else {
			if (bisType == 0) {
				
				switch (item.getItemId()) {
				case 1:
					// Nothing is sent until the user confirms with OK.
					dialog = new CommonDialog(this, "开通宽带账号");
					dialogContent = dialog
							.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent
							.findViewById(R.id.order_id);
					myTextView.setText("确认开通宽带账号？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpConnect conn = buildConnect(
									"updateUserStat.do",
									new ResponsefaultHandler());
							conn.addParams("account", account);
							conn.addParams("flag", "1");
							conn.start();
							Util.showDebugToast(conn.getRequestInfo());
							showProgressDialog("开通宽带账号", "确认中...");
						}
					});
					break;
				case 2:

					// 密码变更

					dialog = new CommonDialog(this, "修改密码");
					dialogContent = dialog
							.showDialogWithContentView(R.layout.changzw_password_view);

					passd = (EditText) dialogContent
							.findViewById(R.id.ext_change_password);
					passdag = (EditText) dialogContent
							.findViewById(R.id.ext_changeag_password);

					// Equality is checked before length, so "abc"/"abd" is reported as a mismatch,
					// while "abc12"/"abc12" passes the equality check and then fails because 5 is
					// less than 6.
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String newpass_str = passd.getText().toString();
							String newpass_str2 = passdag.getText().toString();
							if (!newpass_str.equals(newpass_str2)) {
								Util.showToastLong("两次输入密码不一致");
							} else if (newpass_str.length() < 6) {
								Util.showToastLong("新密码不能少于6位");
							} else {
								// This request sends only the new password and flag "1", with no
								// account.
								HttpConnect conn = buildConnect(
										"updatePwd.do",
										new ResponseHandler());
								conn.addParams("password_new", newpass_str);
								conn.addParams("flag", "1");
								Util.showDebugToast(conn.getRequestInfo());
								conn.start();
								showProgressDialog("密码修改", "确认中...");
							}
						}
					});
					break;
				case 3:
					// Cases 3 to 7 open OnlinedirectlyAct with the account and the item id as a
					// string bisType, for example "5" for id 5, and the query runs there.
					Intent it1 = new Intent();
					it1.setClass(ZWOnlinedirectlyAct.this,
							OnlinedirectlyAct.class);
					it1.putExtra("account", account);
					it1.putExtra("bisType", "3");
					startActivity(it1);
					break;
				
				case 4:
					Intent it2 = new Intent();
					it2.setClass(ZWOnlinedirectlyAct.this,
							OnlinedirectlyAct.class);
					it2.putExtra("account", account);
					it2.putExtra("bisType", "4");
					startActivity(it2);
					break;
				case 5:
					// 宽带用户上网记录查询
					Intent it3 = new Intent();
					it3.setClass(ZWOnlinedirectlyAct.this,
							OnlinedirectlyAct.class);
					it3.putExtra("account", account);
					it3.putExtra("bisType", "5");
					startActivity(it3);
					break;
				case 6:
					// 用户下线原因查询
					Intent it4 = new Intent();
					it4.setClass(ZWOnlinedirectlyAct.this,
							OnlinedirectlyAct.class);
					it4.putExtra("account", account);
					it4.putExtra("bisType", "6");
					startActivity(it4);
					break;
				case 7:
					// vci-vpi信息
					Intent it5 = new Intent();
					it5.setClass(ZWOnlinedirectlyAct.this,
							OnlinedirectlyAct.class);
					it5.putExtra("account", account);
					it5.putExtra("bisType", "7");
					startActivity(it5);
					break;
					case 8:

					// Cases 8 to 10 post right away without a confirmation; the progress dialog is
					// shown before start, and ResponsefaultHandler closes it.
					showProgressDialog("请等待", "正在执行...");
					HttpConnect conn4 = buildConnect("forceUserOffLine.do",
							new ResponsefaultHandler());
					conn4.addParams("account", account);
					conn4.addParams("flag", "1");
					conn4.start();
					Util.showDebugToast(conn4.getRequestInfo());
					break;

				case 9:

					// WLAN用户数清零

					showProgressDialog("请等待", "正在执行...");
					HttpConnect conn3 = buildConnect("cleanWlanUserNum.do",
							new ResponsefaultHandler());
					conn3.addParams("account", account);
					conn3.addParams("flag", "1");
					conn3.start();
					Util.showDebugToast(conn3.getRequestInfo());
					break;
				case 10:
					// 登录用户数清零

					showProgressDialog("请等待", "正在执行...");
					HttpConnect conn1 = buildConnect("cleanRealUserNum.do",
							new ResponsefaultHandler());
					conn1.addParams("account", account);
					conn1.addParams("flag", "1");
					conn1.start();
					Util.showDebugToast(conn1.getRequestInfo());
					break;
				case 11:
					// IPTV密码修改
					dialog = new CommonDialog(this, "IPTV密码修改");
					dialogContent = dialog
							.showDialogWithContentView(R.layout.changiptvzw_password_view);

					passd = (EditText) dialogContent
							.findViewById(R.id.ext_change_password);
					passdag = (EditText) dialogContent
							.findViewById(R.id.ext_changeag_password);

					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String newpass_str = passd.getText().toString();
							String newpass_str2 = passdag.getText().toString();
							if (!newpass_str.equals(newpass_str2)) {
								Util.showToastLong("两次输入密码不一致");
							} else if (newpass_str.length() < 6) {
								Util.showToastLong("新密码不能少于6位");
							} else {
								// Unlike case 2, the IPTV change also sends the account, and its
								// reply goes to ResponseIptvPasswordHandler.
								HttpConnect conn3 = buildConnect(
										"updateIptvPassword.do",
										new ResponseIptvPasswordHandler());
								conn3.addParams("account", account);
								conn3.addParams("password_new", newpass_str);
								Util.showDebugToast(conn3.getRequestInfo());
								conn3.start();
								showProgressDialog("密码修改", "确认中...");
							}
						}
					});
					break;
				case 12:
					// 解绑机顶盒MAC地址
					dialog = new CommonDialog(this, "解绑机顶盒MAC地址");
					dialogContent = dialog
							.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent
							.findViewById(R.id.order_id);
					myTextView.setText("确认解绑机顶盒MAC地址？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpConnect conn3 = buildConnect(
									"unbindIptvStbMac.do",
									new ResponseUnbindMacHandler());
							conn3.addParams("account", account);
							conn3.start();
							Util.showDebugToast(conn3.getRequestInfo());
							showProgressDialog("解绑机顶盒MAC地址", "确认中...");
						}
					});
					break;
				case 13:
					// 保存测速信息
					if (infoView.getText()==null||infoView.getText().equals("")) {
						Util.showToastShort("请先进行查询！");
						break;
					} else {
						dialog = new CommonDialog(this, "保存测速信息");
						dialogContent = dialog
								.showDialogWithContentView(R.layout.activorder_dialog_view);
						myTextView = (TextView) dialogContent
								.findViewById(R.id.order_id);
						myTextView.setText("确认保存测速信息？");
						dialog.setOkButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HttpConnect conn3 = buildConnect(
										"speedRecord.do",
										new ResponsefaultHandler());
								// The speed-record save sends the account under the "phone" key
								// instead of "account".
								conn3.addParams("phone", account);
								conn3.start();
								Util.showDebugToast(conn3.getRequestInfo());
								showProgressDialog("保存测速信息", "确认中...");
							}
						});
					}
					break;
				case 14:
					new MACBindInfoDialog(ZWOnlinedirectlyAct.this).show();
					break;
				case 15:
					new EditPwdDialogView(ZWOnlinedirectlyAct.this).show();
					break;
					default:
					break;
				}
			}
			// This is a separate if and not an else, so it runs only when bisType is 1, and only
			// id 1 does anything.
			if (bisType == 1) {
				switch (item.getItemId()) {
				case 1:
					new FTTHTestDialog(ZWOnlinedirectlyAct.this).show();
					break;
					default:
					break;
				}
			}

		}
		return true;
	}
	



/**
 * Rebuilds the saved menu with a different label set for each bisType; it does nothing before a
 * menu callback has stored menu.
 */
public void changeMenu() {
	if (menu != null) {
		menu.clear();
		if (bisType == 0) {
			menu.add(0, 1, 1, "临时去登陆限制");
			menu.add(0, 2, 2, "减wlan用户数");
			menu.add(0, 3, 3, "宽带帐号开通");
			menu.add(0, 4, 4, "强制用户下线");
			menu.add(0, 5, 5, "用户端口绑定");
			menu.add(0, 6, 6, "网卡地址绑定");
			menu.add(0, 7, 7, "vci-vpi信息");
			menu.add(0, 8, 8, "用户密码修改");
			menu.add(0, 9, 9, "IPTV密码修改");
			menu.add(0, 10, 10, "解绑机顶盒MAC地址");
		} else if (bisType == 1) {
			menu.add(0, 1, 1, "FTTH测试");
		} else if (bisType == 2) {
			menu.add(0, 1, 1, "ITV测试");
			menu.add(0, 2, 2, "快速测试");
		}
	}
}

	/**
	 * The progress dialog is shown before the request starts, so both handler callbacks can
	 * dismiss it.
	 */
	public void searchData() {
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("zwonlineProcessInfo.do", new ResponseHandler());			
		// Reads the "tel" extra again, which gives the same value that onCreate put in account.
		conn.addParams("editSearch",this.getIntent().getStringExtra("tel"));
		conn.addParams("sType",sType);
		conn.addParams("sStation","");
		// Sends the current bisType, 0 here, together with an empty station parameter.
		conn.addParams("bisType",bisType);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}
	
	/**
	 * Wrapper around dismissProgressDialog.
	 */
	public void dialogmiss(){
		this.dismissProgressDialog();
	}
	
	/**
	 * Handles the account lookup: it parses the reply into a list of strings and shows only the
	 * first one.
	 */
	class ResponseHandler extends HttpResponseStringHandler {
		@Override
		protected void onHttpStringArrive(String data) {
			try {
				List<String> ls = JSONObjectParser.parseString(data);
				
				// The spinner is dismissed only for a non-empty list; an empty list makes
				// ls.get(0) throw, and the catch below dismisses the spinner and shows the
				// no-information alert.
				if(ls.size()>0){ 
					dialogmiss();
					}
				// An empty first string shows the no-information alert, but setText still runs and
				// leaves infoView empty, so the menu stays locked.
				if(ls.get(0).length()==0){
					showAlertDialog("无此宽带账号信息！", "");
				}
				infoView.setText(ls.get(0));
			} catch (Exception e) {
				Log.e("ZWOnlinedirectlyAct", "失败", e);
				dialogmiss();
				showAlertDialog("无此宽带账号信息！", "");
			}
		}

		@Override
		public void onHttpRequestError(int errCode, String errInfo) {
			
			dialogmiss();
			showAlertDialog("查询失败(" + errCode + ")：" + errInfo, "");
		}

	}
	
	/**
	 * Shared reply handler for the direct posts (cases 8 to 10) and for the confirmed open-account
	 * and speed-record actions.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			// The spinner is closed here for every response instead of in each outcome branch.
			dismissProgressDialog();// 关闭滚动窗
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {

				// Decodes the body with the platform default charset.
				JSONObject obj = new JSONObject(new String(data));
				// A reply without STATUS is treated as "FAIL"; only the exact string "OK" counts
				// as success. For example, {"STATUS":"OK","INFO":"done"} shows the success alert
				// with "done" appended.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("号码:" + account, "操作成功!!\n" + info);
					// The null checks are needed because cases 8 to 10 post without ever creating
					// a dialog.
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					showAlertDialog("号码:" + account, "操作失败!!\n" + info);
					if (dialog != null) {
						dialog.dismiss();
					}
				}

			} catch (JSONException e) {
				// A body that is not valid JSON shows a failure alert but leaves any open dialog
				// in place.
				showAlertDialog("号码:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int errCode, String errInfo) {
			showAlertDialog("号码:" + account, "操作失败!! 请检查网络");
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Handles the IPTV password reply; it is attached only from the OK listener of case 11, so
	 * dialog has already been assigned when it runs.
	 */
	class ResponseIptvPasswordHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();// 关闭滚动窗
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {

				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("IPTV密码修改:" + account, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("IPTV密码修改:" + account, "操作失败!!\n" + info);
					dialog.dismiss();
				}

			} catch (JSONException e) {
				showAlertDialog("IPTV密码修改:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int errCode, String errInfo) {
			showAlertDialog("IPTV号码" + account, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}
	
	/**
	 * Handles the set-top-box MAC unbind reply; it is attached only from the OK listener of case
	 * 12, which assigns dialog first, so the dismiss calls have no null check.
	 */
	class ResponseUnbindMacHandler extends HttpResponseHandler {
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();// 关闭滚动窗
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {

				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("绑定MAC:" + account, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("绑定MAC:" + account, "操作失败!!\n" + info);
					dialog.dismiss();
				}

			} catch (JSONException e) {
				showAlertDialog("绑定MAC:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int errCode, String errInfo) {
			showAlertDialog("绑定MAC:" + account, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}
}
