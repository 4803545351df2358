package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

/**
 * One address field and a button. The field is checked before the test runs.
 */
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
			// The text is not trimmed, so a field holding only spaces still reaches testip().
			if (ipedit_str.length() == 0) {
				Util.showToastLong("请输入ping测试IP");
			} else {
				testip();

			}
		}
	}

	public void testip() {

	}

}
