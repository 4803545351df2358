/*
 * Shows a work-ticket form whose labels and sample values are filled in code, and lets the user
 * take a photo. The camera button starts a capture through PhoneUtil, and onActivityResult turns
 * the returned result into a Bitmap and shows it in the equipment picture view.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

/**
 * 生成工作票
 */
public class NetworkPlanAct extends BaseActivity {
	private TextView execution_name;
	private EditText executionedit_name;
	private TextView execution_time;
	private EditText executionedit_time;
	private TextView execution_position;
	private EditText executionedit_position;
	private TextView execution_content;
	private EditText executionedit_content;
	private Button executionbtnSave,executionbtnCamera;
	private ImageView img;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.networkplan_view);
		// Each label and field pair is looked up and filled here; the edit fields start with fixed
		// sample values and the content field starts empty.
		execution_name = (TextView) findViewById(R.id.execution_name);
		execution_name.setText("执行人：    ");
		executionedit_name = (EditText) findViewById(R.id.executionedit_name);
		executionedit_name.setText("张三");
		execution_time = (TextView) findViewById(R.id.execution_time);
		execution_time.setText("执行时间：");
		executionedit_time = (EditText) findViewById(R.id.executionedit_time);
		executionedit_time.setText("2012-03-29 14:30");
		execution_position = (TextView) findViewById(R.id.execution_position);
		execution_position.setText("执行位置：");
		executionedit_position = (EditText) findViewById(R.id.executionedit_position);
		executionedit_position.setText("经度：115.911389   纬度：28.34858");
		execution_content = (TextView) findViewById(R.id.execution_content);
		execution_content.setText("执行内容：");
		executionedit_content= (EditText) findViewById(R.id.executionedit_content);
		executionedit_content.setText("");
		img = ((ImageView)findViewById(R.id.eq_pic));
		executionbtnSave = (Button) findViewById(R.id.executionbtnsave);
		
		executionbtnCamera = (Button) findViewById(R.id.executionbtncamera);
		executionbtnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The capture result comes back through onActivityResult, which reacts only to
				// PhoneUtil.REQUEST_CAMERA_CAPTURE.
				PhoneUtil.requestCameraCapture(NetworkPlanAct.this);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10099: camera capture request
		if(requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE)
		{
			// This local Bitmap shadows the img field, which is why the ImageView is fetched by id
			// again on the next line.
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView v = (ImageView)findViewById(R.id.eq_pic);
			// When analyzeCaptureResult yields null, the current picture stays unchanged and a
			// long toast is shown instead.
			if(img != null)
				v.setImageDrawable(new BitmapDrawable(img));
			else
				Util.showToastLong("更换背景失败");
		}
	}
}
