/*
 * Simulates a session on a network element. The login button marks the screen as logged in, and
 * the four action buttons then append a fixed failure line to the scrolling output, or ask the
 * user to log in first.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 登陆网元后的界面
 */
public class NETOnline_EQLoginAct extends BaseActivity implements View.OnClickListener{
	
	public TextView opInfo;
	public Button login,owner,dban,nettext,seeInfo;
	/**
	 * Set by the login button and never cleared here, so it stays true for the life of this
	 * activity.
	 */
	public boolean isLogin = false;
	public ScrollView opsr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neteqlogin_info_view);
		
		opInfo = (TextView)findViewById(R.id.op_info);
		login = (Button)findViewById(R.id.neteqlogin_btn);
		owner = (Button)findViewById(R.id.owner);
		dban = (Button)findViewById(R.id.dban);
		nettext = (Button)findViewById(R.id.nettest);
		seeInfo = (Button)findViewById(R.id.seeInfo);
		opsr = (ScrollView)findViewById(R.id.op_sr);
		
		// Alpha runs from 0 to 255, so 110 leaves the output panel's background a little under
		// half opaque.
		opsr.getBackground().setAlpha(110);
		
		login.setOnClickListener(this);
		owner.setOnClickListener(this);
		dban.setOnClickListener(this);
		nettext.setOnClickListener(this);
		seeInfo.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		
		if(v == login)
		{
			// setText replaces the text, so each login wipes the earlier output.
			opInfo.setText("登录成功\n");
			isLogin = true;
		}
		
		if(v == owner || v==dban || v == nettext || v == seeInfo)
		{
			if(isLogin)
			{
				opInfo.setText(opInfo.getText().toString() + "root$ faile....\n");
			}else
			{
				opInfo.setText("请先登录\n");
			}
		}
	}
}
