/*
 * Prints the records from the InfoList intent extra two per PrintContent call on a Bluetooth
 * printer, then reports each printed record to the server through printRecord.do. The type extra
 * decides the serviceno parameter: for "004" it is a labelled line of service number, address,
 * contact and optical route code, otherwise the bare service number. Unlike AnTestActivity, the
 * close button only closes the printer and finishes this screen, and print failures are also shown
 * in a toast.
 */
package com.lorrelix.android.tfms;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import ixvodor.com.cn.Print;

/**
 * 功能：新的打印接口测试页面
 *
 */
public class AnTestActivitynew extends BaseActivity {
	private Button btn;
	private List<FtthPrintBean> InfoList;
	private Print p = new Print();
	private String type;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainwenxin);
		btn = (Button) findViewById(R.id.btnCreate);
		btn.setOnClickListener(new MyOnclick());

		InfoList = (ArrayList<FtthPrintBean>) getIntent().getSerializableExtra(
				"InfoList");
		// Null when the extra is absent; "004".equals(null) is false, so the bare service number
		// is sent.
		type = getIntent().getStringExtra("type");

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// Without an adapter a toast is shown and the enable request below is skipped.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
		}

		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
		}

		Button btncolse = (Button) findViewById(R.id.btnClose);
		btncolse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				p.Close();
				finish();
			}
		});
	}

	class MyOnclick implements View.OnClickListener {
		public void onClick(View v) {
			try {
				showAlertDialog("正在打印", "请稍后！");
				// 每次打印两条记录
				for (int i = 0; i * 2 < InfoList.size() - 1; i++) {
					// Inside the loop the size is at least 2, so this holds on every pass.
					if (InfoList.size() / 2 > 0) {
						// Eleven arguments: five fields for the first record (title, labelled
						// number with OBD node code, address, contact, labelled optical route
						// code), the same five for the second, then a trailing 1.
						String succ = p.PrintContent(
								checkNull(InfoList.get(i * 2).getServiceno()),
								"业务号码："
										+ checkNull(InfoList.get(i * 2)
												.getServiceno())
										+ "("
										+ checkNull(InfoList.get(i * 2)
												.getObdnodecode()) + ")",// 业务号
								checkNull(InfoList.get(i * 2).getAddress()),// 地址
								checkNull(InfoList.get(i * 2).getContact()),// 联系人
								"光路编码:"
										+ checkNull(InfoList.get(i * 2)
												.getMainftcode()),// 光路编码
								checkNull(InfoList.get(i * 2 + 1).getServiceno()),
								"业务号码："
										+ checkNull(InfoList.get(i * 2 + 1)
												.getServiceno())
										+ "("
										+ checkNull(InfoList.get(i * 2 + 1)
												.getObdnodecode()) + ")",// 业务号
								checkNull(InfoList.get(i * 2 + 1).getAddress()),// 地址
								checkNull(InfoList.get(i * 2 + 1).getContact()),// 联系人
								"光路编码:"
										+ checkNull(InfoList.get(i * 2 + 1)
												.getMainftcode()), 1);
						// One printRecord.do request per record, sent after PrintContent returns
						// whatever its result; succ is only logged.
						HttpConnect conn = buildConnect("printRecord.do",
								new HttpResponseHandler.DefaultHttpResponseHandler());
						if ("004".equals(type)) {
							conn.addParams(
									"serviceno",
									"业务号码:"
											+ checkNull(InfoList.get(i * 2)
													.getServiceno())
											+ "  地址："
											+ checkNull(InfoList.get(i * 2)
													.getAddress())
											+ "  姓名："
											+ checkNull(InfoList.get(i * 2).getContact())
											+ "  光路编码："
											+ checkNull(InfoList.get(i * 2)
													.getMainftcode()));
						} else {
							conn.addParams(
									"serviceno",
									checkNull(InfoList.get(i * 2)
											.getServiceno()));
						}
						conn.addParams("type", type);
						conn.addParams("printype", "IXVODOR_V");
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
						// conn is rebuilt for the second record of the pair under the same
						// parameter rules.
						conn = buildConnect("printRecord.do",
								new HttpResponseHandler.DefaultHttpResponseHandler());
						if ("004".equals(type)) {
							conn.addParams(
									"serviceno",
									"业务号码:"
											+ checkNull(InfoList.get(i * 2 + 1)
													.getServiceno())
											+ "  地址："
											+ checkNull(InfoList.get(i * 2 + 1)
													.getAddress())
											+ "  姓名："
											+ checkNull(InfoList.get(i * 2 + 1)
													.getContact())
											+ "  光路编码："
											+ checkNull(InfoList.get(i * 2 + 1)
													.getMainftcode()));
						} else {
							conn.addParams(
									"serviceno",
									checkNull(InfoList.get(i * 2 + 1)
											.getServiceno()));
						}
						conn.addParams("type", type);
						conn.addParams("printype", "IXVODOR_V");
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
						System.out.println("返回结果：" + succ);
					}
				}

				// 奇数条时单独打印最后一条
				if (InfoList.size() % 2 == 1) {
					String succ = 
							p.PrintContent(
							checkNull(InfoList.get(
									InfoList.size() - 1).getServiceno()),
							"业务号码："
									+ checkNull(InfoList.get(
											InfoList.size() - 1).getServiceno())
									+ "("
									+ checkNull(InfoList.get(
											InfoList.size() - 1)
											.getObdnodecode()) + ")",// 业务号
							checkNull(InfoList.get(
									InfoList.size() - 1).getAddress()),// 地址
							checkNull(InfoList.get(
									InfoList.size() - 1).getContact()),// 联系人
							"光路编码:"
									+ checkNull(InfoList.get(
											InfoList.size() - 1)
											.getMainftcode()),// 光路编码
							"", "", "", "", "", 1);
					HttpConnect conn = buildConnect("printRecord.do",
							new HttpResponseHandler.DefaultHttpResponseHandler());
					if ("004".equals(type)) {
						conn.addParams(
								"serviceno",
								"业务号码:"
										+ checkNull(InfoList.get(
												InfoList.size() - 1)
												.getServiceno())
										+ "  地址："
										+ checkNull(InfoList.get(
												InfoList.size() - 1)
												.getAddress())
										+ "  姓名："
										+ checkNull(InfoList.get(InfoList.size() - 1)
												.getContact())
										+ "  光路编码："
										+ checkNull(InfoList.get(
												InfoList.size() - 1)
												.getMainftcode()));
					} else {
						conn.addParams(
								"serviceno",
								checkNull(InfoList.get(InfoList.size() - 1)
										.getServiceno()));
					}
					conn.addParams("type", type);
					conn.addParams("printype", "IXVODOR_V");
					conn.start();
					Util.showDebugToast(conn.getRequestInfo());
					System.out.println("返回结果：" + succ);

				}

			} catch (Exception e) {
				System.out.println(e);
				Toast.makeText(AnTestActivitynew.this, "打印失败：" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		p.Close();
	}

	/**
	 * Same rule as AnTestActivity.checkNull: null or "null" in any case becomes an empty string.
	 */
	public static String checkNull(Object info) {
		return (info == null || info.toString().equalsIgnoreCase("null")) ? ""
				: info.toString();
	}

}
