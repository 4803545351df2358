/*
 * Lets the user type a number, query it on the server and open per-account lookups from the
 * options menu. Tapping the search button posts the number to zwonlineProcessInfo.do behind a
 * progress dialog and swaps the menu items. ResponseHandler then closes the dialog and either
 * writes the first parsed string into infoView or shows an alert. Menu selections reread the edit
 * box and refuse an empty number; for bisType 0 they start OnlinedirectlyAct with the number as
 * account. The bisType field steers the menu contents, the selection handling and the request
 * parameter, so all three depend on its value.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.FTTHTestDialog;
import com.lorrelix.android.util.Util;

import java.util.List;

public class ZWOnlineProcessdeviceAct extends BaseActivity {
	/**
	 * editsearch caches the edit box text and is refreshed on each menu selection; userid and
	 * clogcode are copied from the launching intent on every search click.
	 */
	String editsearch,account,userid,clogcode;
	public EditText ext_editSearch;
	// 按钮查询
	public Button searchBtn;
	protected TextView infoView;
	private TextView myTextView;
	private View dialogContent;
	private EditText passd;
	private EditText passdag;
	private CommonDialog dialog;
	private TextView txtInfo;
	/**
	 * Kept so changeMenu can rebuild the items outside the menu callbacks; it stays null until the
	 * menu is first created or prepared, and until then changeMenu does nothing.
	 */
	public Menu menu;
	/**
	 * 业务标记类型<br> 0-宽带资源ITV 1-FTTH测速 2-ITV测速
	 */
	public int bisType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_onlineprocess_info);
		infoView = (TextView) findViewById(R.id.zwonline_info);
		infoView.setText("输入号码后点击菜单即可执行操作，请仔细核对号码！");
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		ext_editSearch = (EditText) findViewById(R.id.zwonine_edit_search);
		searchBtn = (Button) findViewById(R.id.zwonline_btn_search);
		// This is read before the user can type, so it is normally empty; onOptionsItemSelected
		// rereads the box before using it.
		editsearch = ext_editSearch.getText().toString();
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the menu change below happens before any
				// response arrives.
				searchData();
				changeMenu();
				userid = getIntent().getStringExtra("userid");
				clogcode = getIntent().getStringExtra("clogcode");
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		super.onPrepareOptionsMenu(menu);
		// This runs each time the menu is about to show, so clearing first keeps items from piling
		// up. The bisType 0 items are rebuilt through buildOptionMenu with code strings that match
		// the case labels in onOptionsItemSelected, while the test entries for types 1 and 2 are
		// added disabled.
		menu.clear();
		if (bisType == 0) {
			buildOptionMenu(menu, Menu.NONE, Menu.FIRST + 2, Menu.FIRST + 2,
					"上网错误代码分析", android.R.drawable.ic_menu_manage, "2302");
			buildOptionMenu(menu, Menu.NONE, Menu.FIRST + 3, Menu.FIRST + 3,
					"账号在线信息", android.R.drawable.ic_menu_manage, "2303");
			buildOptionMenu(menu, Menu.NONE, Menu.FIRST + 4, Menu.FIRST + 4,
					"宽带用户上网记录查询", android.R.drawable.ic_menu_manage, "2304");
			buildOptionMenu(menu, Menu.NONE, Menu.FIRST + 5, Menu.FIRST + 5,
					"用户下线原因查询", android.R.drawable.ic_menu_manage, "2305");
			buildOptionMenu(menu, Menu.NONE, Menu.FIRST + 6, Menu.FIRST + 6,
					"VPI/VCI绑定信息查询", android.R.drawable.ic_menu_manage, "2306");
		} else if (bisType == 1) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "FTTH测试").setEnabled(
					false);
		} else if (bisType == 2) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "ITV测试").setEnabled(
					false);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, "快速测试")
					.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		// Adds the same five items as the bisType 0 branch of onPrepareOptionsMenu, which clears
		// and replaces them before the menu is shown.
		menu = optionsMenu;
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST + 2, "上网错误代码分析")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(Menu.NONE, Menu.FIRST + 3, Menu.FIRST + 3, "账号在线信息")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(Menu.NONE, Menu.FIRST + 4, Menu.FIRST + 4, "宽带用户上网记录查询")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(Menu.NONE, Menu.FIRST + 5, Menu.FIRST + 5, "用户下线原因查询")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(Menu.NONE, Menu.FIRST + 6, Menu.FIRST + 6, "VPI/VCI绑定信息查询")
				.setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		editsearch = ext_editSearch.getText().toString();
		Intent intent; 
		// An empty box only raises a toast, and true is still returned, so the tap counts as
		// handled.
		if (ext_editSearch.getText() == null
				|| ext_editSearch.getText().toString().equals("")) {
			Util.showToastShort("请输入号码！");
		} else {
			Util.showToastLong("号码：" + editsearch);
			if (bisType == 0) {
				// Each item id equals the bisType extra passed on: Menu.FIRST is 1, so Menu.FIRST
				// + 2 is id 3 and sends "3", up to Menu.FIRST + 6 sending "7".
				switch (item.getItemId()) {
					
				case Menu.FIRST + 2:// 2302
					intent = new Intent();
					intent.setClass(ZWOnlineProcessdeviceAct.this,
							OnlinedirectlyAct.class);
					intent.putExtra("account", editsearch);
					intent.putExtra("bisType", "3");
					startActivity(intent);
					break;
					
				case Menu.FIRST + 3:// 2303
					intent = new Intent();
					intent.setClass(ZWOnlineProcessdeviceAct.this,
							OnlinedirectlyAct.class);
					intent.putExtra("account", editsearch);
					intent.putExtra("bisType", "4");
					startActivity(intent);
					break;
					
				case Menu.FIRST + 4:// 2304
					intent = new Intent();
					intent.setClass(ZWOnlineProcessdeviceAct.this,
							OnlinedirectlyAct.class);
					intent.putExtra("account", editsearch);
					intent.putExtra("bisType", "5");
					startActivity(intent);
					break;
					
				case Menu.FIRST + 5:// 2305
					intent = new Intent();
					intent.setClass(ZWOnlineProcessdeviceAct.this,
							OnlinedirectlyAct.class);
					intent.putExtra("account", editsearch);
					intent.putExtra("bisType", "6");
					startActivity(intent);
					break;
					
				case Menu.FIRST + 6:// 2306
					intent = new Intent();
					intent.setClass(ZWOnlineProcessdeviceAct.this,
							OnlinedirectlyAct.class);
					intent.putExtra("account", editsearch);
					intent.putExtra("bisType", "7");
					startActivity(intent);
					break;
					
				default:
					break;
				}
			}

			if (bisType == 1) {
				switch (item.getItemId()) {
				// For bisType 1 only the first item opens the FTTH test dialog; other ids, and
				// every selection under bisType 2, do nothing here.
				case Menu.FIRST + 0:
					FTTHTestDialog dialog = new FTTHTestDialog(ZWOnlineProcessdeviceAct.this);
					dialog.show();
					
				default:
					break;
				}
			}
		}
		return true;
	}

	public void changeMenu() {
		if (menu != null) {
			// Replaces whatever is in the menu: bisType 0 gets items keyed by the literal ids 1 to
			// 10, and the test types get ids based on Menu.FIRST.
			menu.clear();
			if (bisType == 0) {
				menu.add(Menu.NONE, 1, 1, "临时去登陆限制");
				menu.add(Menu.NONE, 2, 2, "减wlan用户数");
				menu.add(Menu.NONE, 3, 3, "宽带帐号开通");
				menu.add(Menu.NONE, 4, 4, "强制用户下线");
				menu.add(Menu.NONE, 5, 5, "用户端口绑定");
				menu.add(Menu.NONE, 6, 6, "网卡地址绑定");
				menu.add(Menu.NONE, 7, 7, "vci-vpi信息");
				menu.add(Menu.NONE, 8, 8, "用户密码修改");
				menu.add(Menu.NONE, 9, 9, "IPTV密码修改");
				menu.add(Menu.NONE, 10, 10, "解绑机顶盒MAC地址");
			} else if (bisType == 1) {
				menu.add(Menu.NONE, Menu.FIRST + 0, Menu.FIRST + 0, "FTTH测试");
			} else if (bisType == 2) {
				menu.add(Menu.NONE, Menu.FIRST + 0, Menu.FIRST + 0, "ITV测试");
				menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, "快速测试");
			}
		}
	}

	public void searchData() {
		showProgressDialog("请等待", "正在查询...");
		HttpConnect conn = buildConnect("zwonlineProcessInfo.do",
				new ResponseHandler());
		// The number is taken from the box at send time; sType and sStation are always sent empty,
		// and bisType tells the server which business type is queried.
		conn.addParams("editSearch", ext_editSearch.getText().toString());
		conn.addParams("sType", "");
		conn.addParams("sStation", "");
		conn.addParams("bisType", bisType);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	public void dialogmiss() {
		dismissProgressDialog();
	}

	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {

		}

		@Override
		protected void onHttpStringArrive(String data) {
			try {
					// A non-empty result closes the progress dialog. An empty list makes get(0)
					// throw, which lands in the catch below, where the dialog is closed and the
					// no-account alert is shown.
					List<String> ls = JSONObjectParser.parseString(data);
				if (ls.size() > 0) {
					dialogmiss();
				}
				// An empty first string still reaches setText, so infoView is cleared and the
				// alert is shown as well.
				if (ls.get(0).length() == 0) {
					showAlertDialog("无此宽带账号信息！", "");
				}
				infoView.setText(ls.get(0));
			} catch (Exception e) {
				Log.e("ZWOnlineProcessAct", "失败", e);
				dialogmiss();
				showAlertDialog("无此宽带账号信息！", "");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			// An HTTP error is reported to the user with its code and info.
			Log.e("ZWOnlineProcessAct", "查询失败 " + code + " " + info);
			dialogmiss();
			showAlertDialog("查询失败(" + code + ")：" + info, "");
		}

	}
}
