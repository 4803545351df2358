package com.lorrelix.android.tfms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.app.CommonBaseActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tfms.stub.StandInServer;

/** What the job tests share: the stand-in server, a clean start, and waiting for replies. */
public class Jobs {

	/**
	 * Starts the stand-in (once per JVM) and forgets the previous test's signed-in state; the app
	 * may read the phone's identity, and no earlier exit holds.
	 */
	public static StandInServer server() throws Exception {
		Field attr = CommonApplication.class.getDeclaredField("attr");
		attr.setAccessible(true);
		((Map<?, ?>) attr.get(null)).clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		CommonBaseActivity.exiting = false;
		return server = StandInServer.restart();
	}

	/** The stand-in the test runs against; it serves one request at a time under its monitor. */
	private static StandInServer server;

	public static CommonApplication app() {
		return (CommonApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds: HttpConnect replies from its own thread. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Looked at between requests, so a reply's changes to the store are seen whole.
			synchronized (server != null ? server : Jobs.class) {
				if (condition.getAsBoolean()) return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** Runs what is due on the main looper, such as a dialog button's click. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the app starts, and returns its intent. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		return controller.setup().get();
	}

	/** The texts of every TextView under the view, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
