package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrelix.android.app.CommonBaseActivity;
import com.lorrelix.android.tfms.tool.PermissionControl;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.ui.NumberIcon;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tfms.stub.StandInServer;

/** Sign-in, the module menus and what hangs off them, each run from the launcher on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
	}

	static LoginAct launch() {
		// setup() runs the activity through create, start and resume, so whatever LoginAct does on
		// start has happened when this returns.
		return Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	static LoginAct signIn(String account, String password) {
		LoginAct login = launch();
		((android.widget.CheckBox) login.findViewById(R.id.chk_save_password)).setChecked(false);
		((EditText) login.findViewById(R.id.txt_login_username)).setText(account);
		((EditText) login.findViewById(R.id.txt_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Signs in and opens the first screen the app starts. */
	static <T extends android.app.Activity> T signedIn(String account, String password) throws Exception {
		signIn(account, password);
		// Takes whichever screen sign-in started, so the caller's type must match it or the cast
		// fails.
		return Jobs.open(Jobs.nextStarted());
	}

	private static AlertDialog latestAlert() {
		// Casts the latest dialog of any kind, so a plain Dialog there throws.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void signInWithPasswordOpensTheModulesGrid() throws Exception {
		LoginAct first = launch();
		((EditText) first.findViewById(R.id.txt_login_username)).setText("13900000001");
		((EditText) first.findViewById(R.id.txt_login_password)).setText("Lx83ba27");
		((android.widget.CheckBox) first.findViewById(R.id.chk_save_password)).setChecked(true);
		first.findViewById(R.id.btn_login).performClick();
		MainGridAct grid = Jobs.open(Jobs.nextStarted());
		// A fresh launch finds the password saved by the checked box.
		assertEquals("Lx83ba27", ((EditText) launch().findViewById(R.id.txt_login_password)).getText().toString());
		assertEquals(5, ((GridView) grid.findViewById(R.id.main_grid)).getAdapter().getCount());
		assertEquals("13900000001", Jobs.app().getAttribute("user"));
		// The permits attribute is a comma-wrapped list, and this account's list begins with 1000.
		assertEquals(",1000,", ((String) Jobs.app().getAttribute("permits")).substring(0, 6));
		assertTrue(Jobs.app().getAttributeString("sessionid", "").length() > 0);

		// A wrong password starts nothing and writes the error into the info line once the server
		// answers.
		LoginAct login = signIn("13900000001", "wrong");
		Jobs.waitFor(() -> ((TextView) login.findViewById(R.id.txt_login_info)).getText().length() > 0);
		assertEquals("用户名或密码错误", ((TextView) login.findViewById(R.id.txt_login_info)).getText().toString());
	}

	@Test
	public void theModulesPermittedPickTheFirstScreen() throws Exception {
		// An account with a single module skips the grid and opens that module's menu directly.
		signIn("13900000002", "Qw72nd48");
		Intent one = Jobs.nextStarted();
		assertEquals(SubGridAct.class.getName(), one.getComponent().getClassName());
		assertEquals("爱运维 > 装维功能", one.getStringExtra("grid_item_title"));
		List<?> items = (List<?>) one.getSerializableExtra("griditems");
		// Nine functions are listed for this account.
		assertEquals(9, items.size()); // 2201 is held as well

		signIn("13900000003", "Zp51kr96");
		Intent none = Jobs.nextStarted();
		assertEquals(WebViewAct.class.getName(), none.getComponent().getClassName());
		assertTrue(none.getStringExtra("url").endsWith("/showInfo.do?action=nopermit&user=13900000003"));
		Jobs.open(none);

		// 100 is a prefix of the listed 1000 but is refused, and an empty code is refused too, so
		// only a whole listed code counts.
		Jobs.app().setAttribute("permits", ",1000,1001,");
		assertTrue(PermissionControl.checkPermit(Jobs.app(), "1001"));
		assertFalse(PermissionControl.checkPermit(Jobs.app(), "100"));
		assertFalse(PermissionControl.checkPermit(Jobs.app(), ""));
	}

	@Test
	public void signInWithAnSmsPassword() throws Exception {
		LoginAct login = launch();
		((EditText) login.findViewById(R.id.txt_login_username)).setText("13900000002");
		login.findViewById(R.id.btn_dxmm).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("请确认发送短信密码?", ((TextView) confirm.findViewById(R.id.order_id)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> server.user("13900000002").has("sms"));
		String code = server.user("13900000002").getJSONObject("sms").getString("code");
		assertEquals(code, Jobs.app().getAttribute("msmake"));

		((EditText) login.findViewById(R.id.txt_login_password)).setText(code);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(SubGridAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}

	@Test
	public void smsPasswordsKeepTheirWindows() throws Exception {
		LoginAct login = launch();
		((EditText) login.findViewById(R.id.txt_login_username)).setText("1390000000");
		login.findViewById(R.id.btn_dxmm).performClick();
		// Ten digits are refused before any request is sent.
		assertEquals("请输入11位手机号码!", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.txt_login_username)).setText("13900000002");
		// A send ten seconds ago is inside the waiting time, so the toast says how many seconds
		// remain.
		Jobs.app().setAttribute("def_start", System.currentTimeMillis() - 10000);
		login.findViewById(R.id.btn_dxmm).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("秒后再次发送短信请求!"));

		// A code older than five minutes goes as a plain password and is refused.
		server.user("13900000002").put("sms", new JSONObject().put("code", "k3m9x2").put("time", 0));
		Jobs.app().setAttribute("msmake", "k3m9x2");
		Jobs.app().setAttribute("msuser", "13900000002");
		Jobs.app().setAttribute("def_start", System.currentTimeMillis() - 6 * 60000);
		((EditText) login.findViewById(R.id.txt_login_password)).setText("k3m9x2");
		login.findViewById(R.id.btn_login).performClick();
		Jobs.waitFor(() -> ((TextView) login.findViewById(R.id.txt_login_info)).getText().length() > 0);
		// Nothing is started, so the refused code did not sign in.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aDefaultPasswordMustBeChangedFirst() throws Exception {
		// A default password opens the change screen instead of a menu.
		ChangePassWordAct change = signedIn("13900000004", "Init0001");
		assertEquals("您使用的是初始密码,请先修改密码",
				((TextView) change.findViewById(R.id.txt_password_info)).getText().toString());
		((EditText) change.findViewById(R.id.txt_pasword_old)).setText("Init0001");
		((EditText) change.findViewById(R.id.txt_pasword_new)).setText("Kq7w2zr5");
		((EditText) change.findViewById(R.id.txt_pasword_again)).setText("Kq7w2zr5");
		change.findViewById(R.id.btn_ok).performClick();
		Jobs.waitFor(() -> "Kq7w2zr5".equals(server.user("13900000004").optString("password")));
		Jobs.waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		// The new password then signs in normally.
		assertEquals(SubGridAct.class.getName(), signInAgain("13900000004", "Kq7w2zr5"));
	}

	private static String signInAgain(String account, String password) {
		signIn(account, password);
		return Jobs.nextStarted().getComponent().getClassName();
	}

	@Test
	public void changePasswordFromTheModuleMenuRefusesWeakOnes() throws Exception {
		SubGridAct menu = signedIn("13900000002", "Qw72nd48");
		// Menu.FIRST on the module menu opens the change-password dialog.
		shadowOf(menu).clickMenuItem(Menu.FIRST);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ext_changeold_password)).setText("Qw72nd48");
		((EditText) dialog.findViewById(R.id.ext_change_password)).setText("12345678");
		((EditText) dialog.findViewById(R.id.ext_changeag_password)).setText("12345678");
		dialog.findViewById(R.id.btn_ok).performClick();
		// Eight digits without a letter break the rule, and the dialog stays open.
		assertEquals("密码必须包含数字和字母,8位到10位", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.ext_change_password)).setText("Hn4t8pv2");
		((EditText) dialog.findViewById(R.id.ext_changeag_password)).setText("Hn4t8pv2");
		dialog.findViewById(R.id.btn_ok).performClick();
		// A valid change closes the dialog once the server has accepted it.
		Jobs.waitFor(() -> !dialog.isShowing());
		assertEquals("Hn4t8pv2", server.user("13900000002").getString("password"));
		// Puts the original password back, because other tests sign in with it.
		server.user("13900000002").put("password", "Qw72nd48");
	}

	@Test
	public void passwordStrengthRule() {
		// Eight characters with letters and digits pass; seven or eleven fail, as do all digits or
		// all letters.
		assertTrue(Toolkit.checkPasswordStrength("13900000002", "Hn4t8pv2"));
		assertFalse(Toolkit.checkPasswordStrength("13900000002", "Hn4t8pv"));
		assertFalse(Toolkit.checkPasswordStrength("13900000002", "Hn4t8pv2xyz"));
		assertFalse(Toolkit.checkPasswordStrength("a39000000021", "39000000"));
		assertFalse(Toolkit.checkPasswordStrength("13900000002", "abcdefgh"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		// Code 2 is newer than the code 1 restored in finally, which makes sign-in offer the
		// update.
		server.store.getJSONObject("version").put("code", 2);
		try {
			signIn("13900000001", "Lx83ba27");
			Jobs.waitFor(() -> latestAlert() != null && latestAlert().isShowing()
					&& "版本更新".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
			latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = Jobs.nextStarted();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent points to the downloaded file, 40960 bytes long.
			assertEquals(40960, new File(install.getData().getPath()).length());
		} finally {
			server.store.getJSONObject("version").put("code", 1);
		}
	}

	@Test
	public void imsiAndSingleSignOnSignInByThemselves() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460000000000001");
		launch();
		assertEquals(SubGridAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		assertEquals("13800000001", Jobs.app().getAttribute("user"));
		// Cleared so later launches in this test do not sign in by subscriber id again.
		shadowOf(tm).setSubscriberId(null);

		Intent sso = new Intent(RuntimeEnvironment.getApplication(), LoginAct.class)
				.putExtra("SINGLELOGIN_TAG", LoginAct.SINGLELOGIN_TAG)
				.putExtra("SINGLELOGIN_LOGINNAME", "13900000001")
				.putExtra("SINGLELOGIN_SESSION", "sso-7f3a9c");
		// The single sign-on extras sign in without the form and open the modules grid.
		Robolectric.buildActivity(LoginAct.class, sso).setup();
		assertEquals(MainGridAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		assertEquals("13900000001", Jobs.app().getAttribute("user"));
	}

	@Test
	public void modulesOpenTheirMenusAndTheMenusTheirScreens() throws Exception {
		MainGridAct grid = signedIn("13900000001", "Lx83ba27");
		GridView modules = grid.findViewById(R.id.main_grid);
		modules.performItemClick(null, 2, 2);
		Intent wireless = Jobs.nextStarted();
		// Each module passes its own banner drawable to the menu it opens.
		assertEquals(R.drawable.banner_wlyh, wireless.getIntExtra("banner", 0));
		SubGridAct menu = Jobs.open(wireless);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "公告提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
		// Showing the notice clears login_notice, so it is not shown again.
		assertEquals("", Jobs.app().getAttribute("login_notice"));
		GridView functions = menu.findViewById(R.id.main_grid);
		android.widget.ImageView badge = functions.getAdapter().getView(0, null, functions).findViewById(R.id.item_icon);
		// The first function's icon is a NumberIcon badge, and troubleticket_num is 2.
		assertTrue(badge.getDrawable() instanceof NumberIcon);
		assertEquals(2, Jobs.app().getAttributeInt("troubleticket_num", 0));
		functions.performItemClick(null, 6, 6);
		Intent report = Jobs.nextStarted();
		assertEquals(StatisticsReport.class.getName(), report.getComponent().getClassName());
		// The title extra is the path of module and function names.
		assertEquals("爱运维 > 无线网优 > 统计报表", report.getStringExtra("grid_item_title"));

		modules.performItemClick(null, 4, 4);
		SubGridWithCXInfoAct lines = Jobs.open(Jobs.nextStarted());
		// Position 4 opens a menu of another class, with nine functions.
		assertEquals(9, ((GridView) lines.findViewById(R.id.main_grid)).getAdapter().getCount());
	}

	@Test
	public void theQuestionnaireIsAnsweredOnce() throws Exception {
		// An empty answers object makes the questionnaire due for this user.
		server.store.put("answers", new JSONObject());
		SubGridAct menu = signedIn("13900000002", "Qw72nd48");
		AlertDialog intro = latestAlert();
		intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		shadowOf(latestAlert()).clickOnItem(1);
		Jobs.idle();
		shadowOf(latestAlert()).clickOnItem(2);
		Jobs.idle();
		Dialog remark = ShadowDialog.getLatestDialog();
		// The remark dialog's text field is found by walking its views, since it is looked up by
		// type and not by id.
		EditText text = findEdit(remark.getWindow().getDecorView());
		text.setText("资源查询");
		((AlertDialog) remark).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Jobs.waitFor(() -> server.store.optJSONObject("answers").has("13900000002:7"));
		// Answers are stored under the user name and 7, in the exact form asserted here.
		assertEquals("1|2-_-_-资源查询|", server.store.getJSONObject("answers").getString("13900000002:7"));

		Dialog before = ShadowDialog.getLatestDialog();
		Jobs.open(new Intent(menu, SubGridAct.class).putExtras(menu.getIntent()));
		// Reopening the menu shows no new dialog, so an answered questionnaire is not asked again.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	/**
	 * Depth-first search that returns the first EditText in child order, or null when the tree has
	 * none.
	 */
	private static EditText findEdit(android.view.View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	@Test
	public void exitAboutAndTheDebugMenu() throws Exception {
		LoginAct login = launch();
		// Menu item 5 on the login screen shows the about alert.
		shadowOf(login).clickMenuItem(5);
		assertEquals("关于爱运维", shadowOf(latestAlert()).getTitle().toString());

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认要退出系统?", shadowOf(latestAlert()).getMessage().toString());
		// Confirming exit finishes the activity and sets the static exiting flag.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		assertTrue(login.isFinishing());
		assertTrue(CommonBaseActivity.exiting);
		// Reset because the flag is static and would otherwise carry into later tests.
		CommonBaseActivity.exiting = false;

		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// With this device id, the options menu offers 开启调试 and the password field is prefilled
		// with the text asserted below.
		shadowOf(tm).setDeviceId("864690000000017");
		LoginAct debug = launch();
		Menu menu = new org.robolectric.fakes.RoboMenu(debug);
		debug.onCreateOptionsMenu(menu);
		assertEquals("开启调试", menu.findItem(2).getTitle().toString());
		assertEquals("YOUR_DEFAULT_PASSWORD",
				((EditText) debug.findViewById(R.id.txt_login_password)).getText().toString());
		// Cleared before enabling debug so later launches start without the device id.
		shadowOf(tm).setDeviceId(null);
		shadowOf(debug).clickMenuItem(2);
		try {
			signIn("13900000002", "Qw72nd48");
			assertEquals(SubGridAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		} finally {
			// Menu item 1 is clicked in finally, so it runs even if the sign-in check fails.
			shadowOf(debug).clickMenuItem(1);
		}
	}
}
