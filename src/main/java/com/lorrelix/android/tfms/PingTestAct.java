/*
 * Runs a four-probe reachability test against an address the user enters and shows the summary in
 * an alert dialog. onClick checks that the input is not empty. testip then shows a progress
 * dialog, probes on a background thread and hands the text back to the UI thread to dismiss the
 * progress dialog and show the result.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

import java.io.IOException;
import java.net.InetAddress;

public class PingTestAct	extends BaseMapContentViewActivity implements
		View.OnClickListener {
	
	private TextView ip_ping = null;
	private EditText ipedit_ping = null;
	private Button btnpingfind = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_test_view);
		ip_ping = (TextView) findViewById(R.id.ip_ping);
		ip_ping.setText("ping测试地址:");
		ipedit_ping = (EditText) findViewById(R.id.ipedit_ping);
		btnpingfind = (Button) findViewById(R.id.btnpingfind);
		btnpingfind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnpingfind) {
			String ipedit_str = ipedit_ping.getText().toString();
			// Only an empty string is rejected here; text made of spaces still reaches
			// InetAddress.getByName.
			if (ipedit_str.length() == 0) {
				Util.showToastLong("请输入ping测试IP");
			} else {
				testip();

			}
		}
	}

	public void testip() {
		final String ip = ipedit_ping.getText().toString();
		showProgressDialog("请等待", "正在ping " + ip + "...");
		// Four echo requests off the main thread; the summary is shown when they are done.
		new Thread() {
			public void run() {
				final StringBuilder result = new StringBuilder();
				int received = 0;
				try {
					InetAddress address = InetAddress.getByName(ip);
					// Each probe waits up to 2000 ms, so four timeouts take about eight seconds.
					// The reply time is wall-clock time measured around isReachable.
					for (int i = 0; i < 4; i++) {
						long start = System.currentTimeMillis();
						if (address.isReachable(2000)) {
							received++;
							result.append("来自 " + address.getHostAddress() + " 的回复: 时间="
									+ (System.currentTimeMillis() - start) + "ms\n");
						} else {
							result.append("请求超时\n");
						}
					}
					// Each lost probe counts 25 percent; for example, 3 replies give (4 - 3) * 25
					// = 25% loss.
					result.append("\n已发送 4, 已接收 " + received + ", 丢失 "
							+ (4 - received) * 25 + "%");
				} catch (IOException e) {
					// Failing to resolve the host also lands here as an IOException, and this
					// message is added after any probe lines already written.
					result.append("无法访问目标地址 " + ip);
				}
				// The dialogs are touched only on the UI thread, after all probes have finished.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissProgressDialog();
						showAlertDialog("ping " + ip, result.toString());
					}
				});
			}
		}.start();
	}

}
