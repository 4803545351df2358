/*
 * Uses the same device-picking flow as PrintActivity, but prints through the invtek Bluetooth,
 * PrintPage and YWPrint classes on a worker thread. One connection covers the whole InfoList.
 * After each label is printed, a request to "printRecord.do" records it on the server, carrying
 * the "type" extra from the intent. SelectedBDAddress is set by the row tap in ListBluetoothDevice
 * and read when Print1 starts the thread. The close button only finishes this activity.
 */
package com.lorrelix.android.tfms;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.invtek.Bluetooth;
import com.invtek.PrintPage;
import com.invtek.YWPrint;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.tfms.tool.MessageBox;
import com.lorrelix.android.tfms.tool.StatusBox;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrintActivitynew extends BaseActivity {
	public static BluetoothAdapter myBluetoothAdapter;
	StatusBox statusBox;
	MessageBox megBox;
	public String SelectedBDAddress;
	private List<FtthPrintBean> InfoList;
	/**
	 * Read from the intent extra "type" and sent with every print record. The value "004" also
	 * changes what is uploaded as the service number.
	 */
	private String type;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button btnPrint = (Button) findViewById(R.id.button1);
		Button btnClose = (Button) findViewById(R.id.button2);
		statusBox = new StatusBox(PrintActivitynew.this, btnPrint);// 打印状态提示
		megBox = new MessageBox(this);

		InfoList = (ArrayList<FtthPrintBean>) getIntent().getSerializableExtra("InfoList");
		type = getIntent().getStringExtra("type");
		if (ListBluetoothDevice() == false) {
			finish();
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();

			}

		});
		btnPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A single call prints every entry in InfoList.
				Print1(SelectedBDAddress);// 调用打印
			}
		});
	}

	// 打印
	public void Print1(final String BDAddress) {
			showAlertDialog("正在打印", "请稍后！");
			// Bluetooth I/O and printing run off the UI thread; the dialog shown just before stays
			// up while they run.
			new Thread(){
				@Override
				public void run() {
					// If the printer cannot be opened, the thread ends without printing or
					// recording anything.
					if (Bluetooth.OpenPrinter(BDAddress) == false) {
						return;
					}
					// Gives the worker thread a Looper; it is quit after the loop, before the
					// connection closes.
					Looper.prepare();
					PrintPage page;
					for (int i = 0; i < InfoList.size(); i++) {
						// A fresh 72 x 20 mm page is created for every entry.
						page = PrintPage.createPage(72, 20);// 纸张大小/mm
						page.clear();
						// 打印一维条码
						// 业务号
						page.print1D(26, 12, checkNull(InfoList.get(i).getServiceno()), 6);
						String servicenocode = "业务号:"
								+ checkNull(InfoList.get(i).getServiceno()) + "("
								+ checkNull(InfoList.get(i).getObdnodecode()) + ")";
						page.printFastText(26, 0, servicenocode, 20);
						// 地址和姓名
						String address = checkNull(InfoList.get(i).getAddress())+"  "+
								checkNull(InfoList.get(i).getContact());
						page.printFastText(26, 3, address, 20);
						// 光路编号
						String light = "光路编号:"
								+ checkNull(InfoList.get(i).getMainftcode());
						page.printFastText(26, 6, light, 20);
						YWPrint.repositionPrint();
						YWPrint.printPage(page);
						// One request is sent per label, right after that label is printed, so the
						// number of records matches the number of printed entries.
						HttpConnect conn  = buildConnect("printRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
						//根据查询类型决定上传的业务号内容
						if("004".equals(type)){
							conn.addParams("serviceno", servicenocode+"  地址："+InfoList.get(i).getAddress()+"  姓名："+InfoList.get(i).getContact()+"  "+"光路编号:"
									+ InfoList.get(i).getMainftcode());
						}else{
							conn.addParams("serviceno", checkNull(InfoList.get(i).getServiceno()));
						}
						conn.addParams("type", type);
						conn.addParams("printype", "YWP");
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
					}
					// The Bluetooth connection is closed only after every entry has been printed
					// and recorded.
					Looper.myLooper().quit();
					// 关闭连接
					Bluetooth.close();
				}
			}.start();
	}

	// 查找与本机相匹配的蓝牙设备
	public boolean ListBluetoothDevice() {

		// 建立数据源
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		final ListView listView = (ListView) this.findViewById(R.id.listView1);

		SimpleAdapter m_adapter = new SimpleAdapter(this, list,
				android.R.layout.simple_list_item_2, new String[] {
						"DeviceName", "BDAddress" }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(m_adapter);

		// A null adapter means the phone has no Bluetooth; onCreate then finishes the activity.
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return false;
		}
		// Bonded devices are read later, through onActivityResult with request code 2.
		if (!myBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
			return true;
		}
		Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
				.getBondedDevices();
		// An empty bonded set returns false, which makes the caller finish the activity.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceName", device.getName());
				map.put("BDAddress", device.getAddress());
				list.add(map);
			}

		} else
			return false;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectedBDAddress = (String) ((Map<?, ?>) list.get(position))
						.get("BDAddress");
				// The tag holds the previously highlighted row, so only the latest tapped row
				// stays blue.
				if (((ListView) parent).getTag() != null)
					((View) ((ListView) parent).getTag())
							.setBackgroundDrawable(null);
				((ListView) parent).setTag(view);
				view.setBackgroundColor(Color.BLUE);

			}
		});
		return true;
	}

	/**
	 * Returns "" for null or for any value whose text is "null" in any letter case; otherwise
	 * returns its toString.
	 */
	public static String checkNull(Object info) {
		if(info == null || info.toString().equalsIgnoreCase("null")){
		return "";
		}
		return info.toString();
	}
	
	public void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes the activity when enabling was refused or no bonded devices exist.
		if (requestCode == 2) {
			if (resultCode != RESULT_OK || ListBluetoothDevice() == false) {
				finish();
			}
		}
	}
}
