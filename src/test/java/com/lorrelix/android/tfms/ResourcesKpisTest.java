package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrelix.android.app.CommonBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import tfms.stub.StandInServer;

/** Resource lookup and GPS re-positioning, smart home-networking orders, installation KPIs, speed tests. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesKpisTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		CommonBaseActivity.exiting = false;
	}

	/** Signs in with every module and opens 装维功能's item at the position; returns its intent. */
	private static Intent function(int item) throws Exception {
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, item, item);
		return Jobs.nextStarted();
	}

	/** Opens what the tab host's tab holds (its intent: Robolectric's tab host starts no activities). */
	private static <T extends Activity> T tab(TabActivity host, String label) throws Exception {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host.getTabHost())).getSpecByTag(label));
		return Jobs.open(spec.getContentAsIntent());
	}

	private static void search(Activity a, String number) {
		((EditText) a.findViewById(R.id.edit_text)).setText(number);
		a.findViewById(R.id.btn_search).performClick();
	}

	private static String table(Activity a) {
		return Jobs.texts(a.findViewById(R.id.item_table));
	}

	@Test
	public void aLineIsLookedUpByBroadbandAccountPhoneOrItv() throws Exception {
		DeviceManageTabAct host = Jobs.open(function(1));
		DeviceInfoViewAct broadband = tab(host, "宽带账号");
		search(broadband, "ad07913386001");
		Jobs.waitFor(() -> table(broadband).contains("陈志刚"));
		assertTrue(table(broadband).contains("GJX-HGT-0007"));
		DeviceInfoViewAct phone = tab(host, "固话号");
		search(phone, "07916652018");
		Jobs.waitFor(() -> table(phone).contains("黄建国"));
		DeviceInfoViewAct itv = tab(host, "ITV账号");
		search(itv, "07916652018");
		Jobs.waitFor(() -> Jobs.texts(itv.getWindow().getDecorView()).contains("未查到相关信息"));
	}
}
