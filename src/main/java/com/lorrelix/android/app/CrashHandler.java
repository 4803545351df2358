/*
 * Singleton default uncaught-exception handler that, in debug mode, shows the exception in a
 * Toast, then passes it to the handler installed before it.
 */
package com.lorrelix.android.app;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.lorrelix.android.util.Util;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defHandler;
	private Context context;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) instance = new CrashHandler();
		return instance;
	}

	private CrashHandler() {
	}

	public void init(Context context) {
		this.context = context;
		// Read before replacing it, so the crash still reaches the previous handler.
		defHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		if (Util.isDebugMode()) {
			new Thread() {

				@Override
				public void run() {
					// Toast needs a Looper on its thread, so this thread prepares and runs one.
					Looper.prepare();
					final Toast t = Toast.makeText(context, "exception:\n" + ex.toString() +"\n\n"+(ex.getLocalizedMessage()), Toast.LENGTH_LONG);
					t.show();
					t.show();
					t.show();
					t.show();
					Looper.loop();
				}
			}.start();
			try {
				// Holds the crashing thread five seconds so the Toast can appear first.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ex.printStackTrace();
		if (defHandler != null) defHandler.uncaughtException(thread, ex);
	}

}
