/*
 * Lets a user change their password. The username and an info message arrive as Intent extras, the
 * form is checked locally, and a valid request is posted to changeUserPassword.do.
 * changeUserPassword starts the request and shows a progress dialog; RequestHandler dismisses it
 * in onResponse and reports the result from the JSON reply's STATUS and INFO fields, or shows a
 * connection alert on a request error.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordAct extends BaseActivity implements OnClickListener {

	private EditText txtPasswordold;
	private EditText txtPasswordnew;
	private EditText txtPasswordagain;
	private Button btnOk;
	private Button btnReturn;
	private TextView txtInfo;
	private String info;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.showBaseInfo();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword_view);
		info = getIntent().getStringExtra("info");
		txtPasswordold = (EditText) findViewById(R.id.txt_pasword_old);
		txtPasswordnew = (EditText) findViewById(R.id.txt_pasword_new);
		txtPasswordagain = (EditText) findViewById(R.id.txt_pasword_again);

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnReturn = (Button) findViewById(R.id.btn_return);
		txtInfo = (TextView) findViewById(R.id.txt_password_info);
		txtInfo.setText(info);// 设置信息
		btnOk.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
		username = getIntent().getStringExtra("username");
		// Replaces the listener set to this just above, so the activity's onClick only ever
		// handles btnOk.
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			changeUserPassword();
		}

	}

	public void changeUserPassword() {
		String oldpass_str = txtPasswordold.getText().toString();
		String newpass_str = txtPasswordnew.getText().toString();
		String newpass_str2 = txtPasswordagain.getText().toString();

		// Only old and new are checked for emptiness; an empty repeat then fails the equality test
		// and gets the mismatch message.
		if (oldpass_str.length() == 0 || newpass_str.length() == 0) {
			Util.showToastLong("请输入密码!");
			return;
		}

		if (!newpass_str.equals(newpass_str2)) {
			Util.showToastLong("两次输入密码不一致");
		} else if (!Toolkit.checkPasswordStrength(username, newpass_str)) {
			Util.showToastLong("密码必须包含数字和字母,8位到10位");
		} else {
			HttpConnect conn = buildConnect("changeUserPassword.do",
					new RequestHandler());
			conn.addParams("username", username);
			conn.addParams("password", oldpass_str);
			conn.addParams("password_new", newpass_str);
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			// Shown after start so the handler's onResponse can dismiss it when the reply comes
			// back.
			showProgressDialog("密码修改", "确认中...");
		}

	}

	class RequestHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Decodes the bytes with the platform default charset.
				JSONObject obj = new JSONObject(new String(data));
				// A missing STATUS defaults to FAIL, so only an explicit "OK" counts as success.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("修改密码", "修改密码成功!!\n" + info);
				} else {
					showAlertDialog("修改密码", "修改密码失败!!\n" + info);
				}

			} catch (JSONException e) {

				// A reply that is not valid JSON is reported as a failure without any INFO text.
				showAlertDialog("修改密码", "修改密码失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// The error code and message are ignored; every request error shows the same network
			// hint.
			showAlertDialog("服务器连接失败", "请检查网络");
		}

	}

}
