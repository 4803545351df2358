/*
 * Receives a list of FtthPrintBean through the intent extra "InfoList", shows the phone's bonded
 * Bluetooth devices so the user can pick a printer, and prints one label per entry through zpSDK_2
 * when the print button is tapped. ListBluetoothDevice fills the device list and stores the tapped
 * row's address in SelectedBDAddress. If Bluetooth is off, it requests enabling, and
 * onActivityResult runs the listing again. Print1 opens the printer, draws and prints one label,
 * then closes the connection, so it is called once per entry. The static myBluetoothAdapter is
 * shared by the listing, the connection code and the close button.
 */
package com.lorrelix.android.tfms;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.tfms.tool.MessageBox;
import com.lorrelix.android.tfms.tool.StatusBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zpSDK.zpSDK.zpSDK_2;

public class PrintActivity extends Activity {
	/**
	 * Static and reassigned by both ListBluetoothDevice and OpenPrinter; the close button disables
	 * the adapter it holds.
	 */
	public static BluetoothAdapter myBluetoothAdapter;
	Bitmap bitmap;
	StatusBox statusBox;
	MessageBox megBox;
	/**
	 * Null until the user taps a device row; Print1 hands it to OpenPrinter, which rejects null
	 * with a toast.
	 */
	public String SelectedBDAddress;
	/**
	 * Each element becomes one printed label, addressed by index in Print1.
	 */
	private List<FtthPrintBean> InfoList;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button btnPrint = (Button) findViewById(R.id.button1);
		Button btnClose = (Button) findViewById(R.id.button2);
		statusBox = new StatusBox(PrintActivity.this, btnPrint);// 打印状态提示
		megBox = new MessageBox(this);

		InfoList = (ArrayList<FtthPrintBean>) getIntent().getSerializableExtra(
				"InfoList");
		// False means there is no adapter or there are no bonded devices. True is also returned
		// when only an enable request was started.
		if (ListBluetoothDevice() == false) {
			finish();
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Turns Bluetooth off for the whole device before the process ends.
				PrintActivity.myBluetoothAdapter.disable();// 关闭蓝牙适配器
				System.exit(0);// 退出程序

			}

		});
		btnPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Each Print1 call connects and disconnects on its own, so a list of 3 entries
				// makes 3 separate printer connections.
				for (int i = 0; i < InfoList.size(); i++) {
					Print1(SelectedBDAddress, i);// 调用打印
				}
			}
		});
	}

	// 打印
	@SuppressWarnings("static-access")
	public void Print1(String BDAddress, int i) {
		statusBox.Show("正在打印...");// 打印框
		// OpenPrinter has already shown the reason in a toast, so only the status box needs
		// closing here.
		if (OpenPrinter(BDAddress) == false) {
			statusBox.Close();
			return;
		}
		// The connection is already open at this point, so this failure path must close it as well
		// as the status box.
		if (zpSDK_2.zp_page_create(75, 28) == false) // 创建页面
		{
			Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
			zpSDK_2.zp_close();
			statusBox.Close();
			return;
		}

		zpSDK_2.zp_page_clear();// 清除页面缓存
		// 设置打印内容
		// 业务号
		String str = "业务号:" + checkNull(InfoList.get(i).getServiceno()) + "("
				+ checkNull(InfoList.get(i).getObdnodecode()) + ")";
		// All text is drawn at x 28 with y values 4, 7, 9 and 11, and the barcode is drawn at y
		// 15, so the lines stack top to bottom. The barcode holds only the service number, without
		// the node code in brackets.
		zpSDK_2.zp_draw_text_ex(28, 4, str, "黑体", 2, 0, false, false, false);
		// 条码
		zpSDK_2.zp_draw_barcode(28, 15, checkNull(InfoList.get(i).getServiceno()),
				zpSDK_2.BARCODE_TYPE.BARCODE_CODE128, 5, 2, 0);
		// 地址
		String s = checkNull(InfoList.get(i).getAddress());

		// checkNull turns a missing address into an empty string, so the label line is blank
		// instead of showing "null".
		zpSDK_2.zp_draw_text_ex(28, 7, s, "黑体", 2, 0, false, false, false);
		// 联系人
		zpSDK_2.zp_draw_text_ex(28, 9, checkNull(InfoList.get(i).getContact()),
				"黑体", 2, 0, false, false, false);
		// 光路编号
		zpSDK_2.zp_draw_text_ex(28, 11,
				"光路编号:" + checkNull(InfoList.get(i).getMainftcode()), "黑体", 2,
				0, false, false, false);

		// Prints the page, advances to the label mark and then checks status. A reported error is
		// shown as the SDK's ErrorMessage in a dialog, and the connection is closed either way.
		zpSDK_2.zp_page_print(false);
		zpSDK_2.zp_goto_mark_label(28);
		if (zpSDK_2.zp_printer_check_error() == true) {
			megBox.showDialog(zpSDK_2.ErrorMessage, "错误");
		}
		zpSDK_2.zp_close();
		statusBox.Close();

	}

	// 查找与本机相匹配的蓝牙设备
	public boolean ListBluetoothDevice() {

		// 建立数据源
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The adapter reads the list by reference; its "DeviceName" and "BDAddress" keys map to
		// the two text lines of each row.
		final ListView listView = (ListView) this.findViewById(R.id.listView1);

		SimpleAdapter m_adapter = new SimpleAdapter(this, list,
				android.R.layout.simple_list_item_2, new String[] {
						"DeviceName", "BDAddress" }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(m_adapter);

		// A null adapter means the phone has no Bluetooth hardware.
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return false;
		}
		// The enable request runs as a separate activity. The bonded devices are read once its
		// result arrives.
		if (!myBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
			return true;
		}
		// An empty bonded set returns false, which makes the caller finish the activity.
		Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceName", device.getName());
				map.put("BDAddress", device.getAddress());
				list.add(map);
			}

		} else
			return false;
		// The listener uses this call's list, so a row position indexes the same map that was used
		// to build that row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectedBDAddress = (String) ((Map<?, ?>) list.get(position))
						.get("BDAddress");
				// The list's tag remembers the last highlighted row. Clearing that row's
				// background before tagging the new one keeps only one row blue.
				if (((ListView) parent).getTag() != null)
					((View) ((ListView) parent).getTag())
							.setBackgroundDrawable(null);
				((ListView) parent).setTag(view);
				view.setBackgroundColor(Color.BLUE);

			}
		});
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2 is the request code used for the enable request. A refused request, or a list with no
		// bonded devices afterwards, ends the activity.
		if (requestCode == 2) {
			if (resultCode != RESULT_OK || ListBluetoothDevice() == false) {
				finish();
			}
		}
	}

	// 连接打印机
	public boolean OpenPrinter(String BDAddress) {
		if (BDAddress == "" || BDAddress == null) {
			Toast.makeText(this, "没有选择打印机", Toast.LENGTH_LONG).show();
			return false;
		}
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "读取蓝牙设备错误", Toast.LENGTH_LONG).show();
			return false;
		}
		BluetoothDevice myDevice = myBluetoothAdapter
				.getRemoteDevice(BDAddress);
		if (myDevice == null) {
			Toast.makeText(this, "读取蓝牙设备错误", Toast.LENGTH_LONG).show();
			return false;
		}
		// On success the connection stays open, and Print1 is responsible for closing it with
		// zp_close.
		if (zpSDK_2.zp_open(myBluetoothAdapter, myDevice) == false) {
			Toast.makeText(this, zpSDK_2.ErrorMessage, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Returns "" for null or for any value whose text is "null" in any letter case (for example
	 * "NULL"); otherwise returns its toString.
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
}
