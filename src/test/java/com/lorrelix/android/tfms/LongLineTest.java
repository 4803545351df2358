/*
 * Robolectric tests that walk the long-line module's screens after signing in, with positions fed
 * through the shadow LocationManager's GPS provider. start grants phone-state and location
 * permissions, enables GPS and posts a first fix, so any screen opened afterwards can already show
 * a position. home taps grid item 4 of the main grid and opens the module's home. function taps a
 * position in that home's own grid, and header reads the txtInfo text where each screen shows the
 * position. The tests check that later fixes reach screens already open, that the alarm buttons
 * and list rows start the expected activities with their extras, and that with GPS off the screens
 * send the user to the location settings.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorrelix.android.tfms.bean.CXTroubleTicket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The long-line module: its home with the GPS position, line alarms, patrol tasks and tools. */
@RunWith(RobolectricTestRunner.class)
public class LongLineTest {
	/**
	 * Shadow of the application's LocationManager; start sets it up, and the tests switch its GPS
	 * provider on and off and push fixes through fix.
	 */
	ShadowLocationManager gps;

	@Before
	public void start() throws Exception {
		Jobs.server();
		// The permissions are granted before any activity is built, so screens that read phone
		// state or location see them as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// These exact digits are what homeShowsThePositionAndOpensTheAlarmLists and
		// lineAlarmsOfEachType expect at the end of the header.
		fix(115.911389, 28.705625);
	}

	/**
	 * Builds a GPS-provider Location stamped with the current time and hands it to the shadow,
	 * which passes it to the listeners registered on that provider; Jobs.idle then runs queued
	 * work so open screens have redrawn before the caller asserts.
	 */
	private void fix(double longitude, double latitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		gps.simulateLocation(l);
		Jobs.idle();
	}

	/** Signs in and opens the long-line module's home from the module grid. */
	private static SubGridWithCXInfoAct home() throws Exception {
		// Position 4 of the main grid is the long-line module; performItemClick gets a null view
		// with position and id both 4.
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 4, 4);
		return Jobs.open(Jobs.nextStarted());
	}

	/** Opens a function of the module's home by its place in the grid. */
	private static <T extends android.app.Activity> T function(SubGridWithCXInfoAct home, int position) throws Exception {
		((GridView) home.findViewById(R.id.main_grid)).performItemClick(null, position, position);
		return Jobs.open(Jobs.nextStarted());
	}

	/**
	 * Once a fix is known the text ends with "经度：<longitude>\n纬度：<latitude>", and before any fix
	 * it reads "等待定位...".
	 */
	private static String header(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	@Test
	public void homeShowsThePositionAndOpensTheAlarmLists() throws Exception {
		SubGridWithCXInfoAct home = home();
		// The header text is passed as the failure message, so a mismatch prints what was actually
		// shown.
		assertTrue(header(home), header(home).endsWith("经度：115.911389\n纬度：28.705625"));
		// The new fix reaches the home that is already open without reopening it, and 115.92 is
		// shown as "115.92" with no padding zeros.
		fix(115.92, 28.71);
		assertTrue(header(home), header(home).endsWith("经度：115.92\n纬度：28.71"));

		home.findViewById(R.id.btn_alarm2).performClick();
		Intent alarms = Jobs.nextStarted();
		assertEquals(CXAlarmListAct.class.getName(), alarms.getComponent().getClassName());
		// The alarm type travels as the string "2", not as an int extra.
		assertEquals("2", alarms.getStringExtra("alarmType"));
	}

	@Test
	public void lineAlarmsOfEachType() throws Exception {
		home().findViewById(R.id.btn_alarm1).performClick();
		CXAlarmListAct derailed = Jobs.open(Jobs.nextStarted());
		assertTrue(header(derailed).endsWith("经度：115.911389\n纬度：28.705625"));
		ListView list = derailed.findViewById(R.id.common_list_main);
		// The derailed-alarm list shows its own copy of the position header and three rows, each
		// starting with the derail time.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(Jobs.texts(list.getAdapter().getView(0, null, list)).startsWith("脱轨时间：2012-05-11 13:34\n脱轨经纬度"));

		derailed.findViewById(R.id.btn_alarm2).performClick();
		CXAlarmListAct other = Jobs.open(Jobs.nextStarted());
		// Switching alarm type from inside the list starts a new list and finishes the current
		// one, so the back stack does not grow; the other type has no rows.
		assertTrue(derailed.isFinishing());
		assertEquals(0, ((ListView) other.findViewById(R.id.common_list_main)).getAdapter().getCount());
	}

	@Test
	public void patrolTasksAndAPatrol() throws Exception {
		SubGridWithCXInfoAct home = home();
		CXTaskListAct tasks = function(home, 0);
		// The page text is compared character for character, spaces included.
		assertEquals("第 1 页/共 6 页 ,共 6条 ", ((TextView) tasks.findViewById(R.id.pageInfo)).getText().toString());
		ListView list = tasks.findViewById(R.id.common_list_main);
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(Jobs.texts(list.getAdapter().getView(3, null, list)).endsWith("执行人：赵六\n2012-05-11 15:54\n未开始\n"));
		// Row 1 starts the detail screen with its CXTroubleTicket serialized under "bean".
		list.performItemClick(null, 1, 1);
		Intent patrol = Jobs.nextStarted();
		assertEquals("南昌-高安  杭富贵成巡线任务2", ((CXTroubleTicket) patrol.getSerializableExtra("bean")).getTitle());

		CXTaskInfoAct info = Jobs.open(patrol);
		View text = info.findViewById(R.id.info);
		assertEquals(View.INVISIBLE, text.getVisibility());
		// Menu.FIRST toggles the info view, INVISIBLE to VISIBLE and back again.
		shadowOf(info).clickMenuItem(android.view.Menu.FIRST);
		assertEquals(View.VISIBLE, text.getVisibility());
		shadowOf(info).clickMenuItem(android.view.Menu.FIRST);
		assertEquals(View.INVISIBLE, text.getVisibility());
		// on_tel starts ACTION_CALL with a tel: URI, so the call is placed without a dialler step.
		info.findViewById(R.id.on_tel).performClick();
		Intent call = Jobs.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:00000000002", call.getDataString());
	}

	@Test
	public void cableLookupAndTheModuleForms() throws Exception {
		SubGridWithCXInfoAct home = home();
		CXZiliaoAct lookup = function(home, 5);
		// Asking for details before any search only raises a toast; after selecting spinner item 1
		// and searching, the same button fills detail_tab with seven rows.
		lookup.findViewById(R.id.detail_btn).performClick();
		assertEquals("请先进行查询!", ShadowToast.getTextOfLatestToast());
		((Spinner) lookup.findViewById(R.id.spinner2)).setSelection(1);
		lookup.findViewById(R.id.search_btn).performClick();
		assertTrue(((TextView) lookup.findViewById(R.id.info)).getText().toString().contains("中继段:南昌-高安"));
		lookup.findViewById(R.id.detail_btn).performClick();
		assertEquals(7, ((TableLayout) lookup.findViewById(R.id.detail_tab)).getChildCount());

		// Grid positions 1, 3 and 4 each open a screen whose header ends with the latitude from
		// start's fix.
		for (int position : new int[] { 1, 3, 4 })
			assertTrue(header(function(home, position)).endsWith("纬度：28.705625"));
		CXParaSetAct settings = function(home, 6);
		assertEquals(3, ((Spinner) settings.findViewById(R.id.sd_set_spinner)).getAdapter().getCount());
		settings.findViewById(R.id.sd_set_canle).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void withGpsOffTheScreensAskForTheLocationSettings() throws Exception {
		// GPS is switched off before the home opens, so the home never gets the fix that start
		// posted.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SubGridWithCXInfoAct home = home();
		// With no provider the home toasts, starts the location-settings screen and shows
		// "等待定位..." as the whole header.
		assertEquals("请开启GPS导航...", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Jobs.nextStarted().getAction());
		assertEquals("等待定位...", header(home));

		// The report form at position 3 asks for the settings again on its own.
		CXReportAct report = function(home, 3);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Jobs.nextStarted().getAction());
		assertTrue(header(report).endsWith("等待定位..."));

		// Once GPS is turned on, both show the position, and the home's alarm buttons work.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A single fix updates both open screens at once.
		fix(115.92, 28.71);
		assertTrue(header(home), header(home).endsWith("经度：115.92\n纬度：28.71"));
		assertTrue(header(report), header(report).endsWith("经度：115.92\n纬度：28.71"));
		home.findViewById(R.id.btn_alarm1).performClick();
		assertEquals(CXAlarmListAct.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}
}
