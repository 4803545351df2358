/*
 * Test screen that prints each record from the InfoList intent extra on a Bluetooth printer
 * through Print, one record per PrintContent call. The close button closes the printer, turns
 * Bluetooth off and ends the process.
 */
package com.lorrelix.android.tfms;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrelix.android.tfms.bean.FtthPrintBean;

import java.util.ArrayList;
import java.util.List;

import ixvodor.com.cn.Print;

/**
 * 测试界面
 *
 */
public class AnTestActivity extends Activity{
	private String obdnodecode;
	private String address;
	private String contact;
	private String point;
	private String serviceno;
	private String cable;
	private List<FtthPrintBean> InfoList;
	Print p=new Print();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainwenxin);
		Button btn=(Button) findViewById(R.id.btnCreate);
		btn.setOnClickListener(new MyOnclick());
		// If the extra is missing, InfoList is null and the print loop throws inside a catch that
		// only logs.
		InfoList=(ArrayList<FtthPrintBean> ) getIntent().getSerializableExtra("InfoList");
		   
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 蓝牙未开启时请求开启
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
		    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    startActivityForResult(enableBtIntent, 2);
		}
		
		Button btncolse=(Button) findViewById(R.id.btnClose);
		btncolse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//打印类关闭
				p.Close();
				//蓝牙适配器关闭
				if (mBluetoothAdapter != null) mBluetoothAdapter.disable();
				//直接退出当前程序
				System.exit(0);
			}
		});
			
	}
	protected void onDestroy() {
		super.onDestroy();
		p.Close();
	}
	class MyOnclick implements View.OnClickListener {
		public void onClick(View v) {
			try {
				for (int i = 0; i < InfoList.size(); i++) {
					// Prints the service number with the OBD node code in parentheses, a labelled
					// service number, the address and the contact; the result only goes to stdout.
					String succ = p.PrintContent(checkNull(InfoList.get(i).getServiceno()) + "(" + checkNull(InfoList.get(i).getObdnodecode()) + ")", "业务号:" + checkNull(InfoList.get(i).getServiceno()),// 业务号
							checkNull(InfoList.get(i).getAddress()),// 地址
							checkNull(InfoList.get(i).getContact()),1);
					System.out.println("返回结果："+succ);
				}
			
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
	/**
	 * Treats null and the text "null" in any case as empty: "NULL" gives "" and "abc" stays "abc".
	 */
	public static String checkNull(Object info){
		return (info==null||info.toString().equalsIgnoreCase("null"))?"":info.toString();
	}
	
}
