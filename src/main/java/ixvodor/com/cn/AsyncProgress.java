package ixvodor.com.cn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Runs a worker on a background thread behind a progress dialog that closes when the worker
 * ends.
 */
public class AsyncProgress {

	/**
	 * Call on the UI thread; handler must belong to it. onDismiss runs when the dialog closes,
	 * whether the worker ended or the user cancelled (only possible when cancelable).
	 */
	public static void indeterminate(Context context, final Handler handler, String msg,
			final Runnable worker, DialogInterface.OnDismissListener onDismiss, boolean cancelable) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					worker.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (IllegalArgumentException e) {
									// the window went away with its activity
								}
							}
						}
					});
				}
			}
		}).start();
	}
}
