package com.lorrelix.android.tfms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.app.CommonBaseActivity;
import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.ui.TopoView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tfms.stub.StandInServer;

/** Network topology, port changes, enterprise circuits, power stations and IP tools, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopologyTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		CommonBaseActivity.exiting = false;
	}

	/** Signs in with every module and opens a module's function from the menus. */
	static <T extends Activity> T fromMenu(int module, int function) throws Exception {
		MainGridAct grid = SignInTest.signedIn("13900000001", "Lx83ba27");
		((GridView) grid.findViewById(R.id.main_grid)).performItemClick(null, module, module);
		SubGridAct menu = Jobs.open(Jobs.nextStarted());
		((GridView) menu.findViewById(R.id.main_grid)).performItemClick(null, function, function);
		return Jobs.open(Jobs.nextStarted());
	}

	static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
	}

	static void clickRow(BaseSwitchPageListActivity<?> list, int row) {
		ListView v = list.getCurrentListView();
		v.performItemClick(v.getAdapter().getView(row, null, v), row, row);
	}

	@SuppressWarnings("unchecked")
	static List<TopoNode> nodes(TopoView v) throws Exception {
		Field f = TopoView.class.getDeclaredField("nodes");
		f.setAccessible(true);
		return (List<TopoNode>) f.get(v);
	}

	static TopoView topoOf(Activity a) {
		return (TopoView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the view's nodes, then double-taps the one named (or, for null, an empty spot). */
	static void doubleTap(TopoView v, String name) throws Exception {
		Jobs.waitFor(() -> {
			try {
				return !nodes(v).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		float x = 2;
		float y = 2;
		for (TopoNode n : nodes(v))
			if (n.getName().equals(name)) {
				x = n.getX() * v.getScale() - v.getScrollX();
				y = n.getY() * v.getScale() - v.getScrollY();
			}
		long t = SystemClock.uptimeMillis();
		// A second tap counts as a double tap 40-300 ms after the first one's release.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		int[] at = { 0, 50, 150, 200 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t + at[i & 2], t + at[i], actions[i], x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void eponTopologyIsSearchedAndDrilledDownToAnOnu() throws Exception {
		TopoNodeMenuListAct search = fromMenu(0, 5);
		Jobs.waitFor(() -> info(search).endsWith("共 3个设备 "));
		((EditText) search.findViewById(R.id.edit_text)).setText("青山湖");
		search.findViewById(R.id.btn_search).performClick();
		Jobs.waitFor(() -> info(search).endsWith("共 1个设备 "));
		clickRow(search, 0);
		Intent olt = Jobs.nextStarted();
		assertEquals(5001, olt.getLongExtra("nodeid", 0));
		TopoAct oltTopo = Jobs.open(olt);
		assertEquals("南昌青山湖OLT-01", oltTopo.getTitle().toString());

		doubleTap(topoOf(oltTopo), "ONU-北京东路88号");
		EponNodeContentViewAct onu = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> Jobs.texts(onu.findViewById(R.id.item_table)).contains("ZTEG1A2B3C01"));
		assertTrue(Jobs.texts(onu.findViewById(R.id.item_table)).contains("所属OLT\n南昌青山湖OLT-01"));

		doubleTap(topoOf(oltTopo), "青山湖ODN-A");
		Intent odn = Jobs.nextStarted();
		assertEquals(5001, odn.getLongExtra("parentid", 0));
		TopoAct odnTopo = Jobs.open(odn);
		assertEquals("南昌青山湖OLT-01 > 青山湖ODN-A", odnTopo.getTitle().toString());
		doubleTap(topoOf(odnTopo), "ONU-高新大道699号");
		EponNodeContentViewAct deeper = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> Jobs.texts(deeper.findViewById(R.id.item_table)).contains("离线"));
		assertTrue(Jobs.texts(deeper.findViewById(R.id.item_table)).contains("所属ODN\n青山湖ODN-A"));
	}
}
