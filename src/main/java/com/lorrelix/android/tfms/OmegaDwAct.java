/*
 * Lists resources near a position fetched page by page from a server, and lets the user move a
 * chosen resource's coordinates to the device's current GPS position. onCreate reads the mode and
 * position from the launching Intent and queries page 1; ResponseHandler turns each reply into the
 * list and its page summary. Tapping a row records that row's code and old coordinates, refreshes
 * x and y from location services, and counts visible satellites; with at least four, it opens the
 * change dialog, or first a chooser in one mode. The location, satellite and spinner listeners
 * write the shared fields x, y, count and distance that the dialog later reads and submits, and
 * onDestroy unregisters the first two.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommondwDialog;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OmegaDwAct extends BaseSwitchPageListActivity<Map<String, String>> implements
		AdapterView.OnItemClickListener {
	/**
	 * One handler serves both list endpoints, since both replies share the same page format.
	 */
	private ResponseHandler handler = new ResponseHandler();
	private TextView txtInfo;
	/**
	 * Selects the endpoint in queryData: "1" or "2"; any other value makes queryData send nothing
	 * and leaves the list empty.
	 */
	private String type;
	/**
	 * Longitude as text; starts from the Intent extra and is overwritten by updateView whenever a
	 * non-null location arrives.
	 */
	private String x;

	private String y;
	private String sourcetype;
	private String sourcebm;
	/**
	 * Distance in metres of the tapped row from the current position, copied from the row's
	 * "tolen" value and shown in the change dialog.
	 */
	private String tolen;
	private CommondwDialog dialogdw;
	private Spinner sp_rad;
	private ArrayAdapter<String> asp_rad;
	/**
	 * Choices offered by the dialog's spinner; the picked entry is copied into distance.
	 */
	private static String distances[] = { "5", "10", "20" };

	private LocationManager locationManager;
	/**
	 * Satellite count written by gpsStatusListener; onItemClick shows the change dialog only when
	 * it is at least 4.
	 */
	private int count;
	private View dialogContent;
	private String distance;
	/**
	 * Coordinates of the tapped row, sent with the new x and y so the server gets both old and new
	 * positions.
	 */
	private String oldx;
	private String oldy;
	private EditText myExtView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		type = getIntent().getStringExtra("type");
		sourcetype = getIntent().getStringExtra("sourcetype");
		sourcebm = getIntent().getStringExtra("sourcebm");
		x = getIntent().getStringExtra("x");
		y = getIntent().getStringExtra("y");
		// x and y here are still the Intent values; only a row tap starts location updates.
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		// The two checks are independent, but type holds one value, so at most one request is sent
		// per call.
		if ("2".equals(type)) {
			HttpConnect conn = buildConnect("listExpQueryLoclist.do", handler);
			conn.addParams("page", page);
			conn.addParams("x", x);
			conn.addParams("y", y);
			conn.addParams("sourcebm", sourcebm);
			conn.addParams("sourcetype", sourcetype);
			// Only mode "2" passes the install address, and only mode "1" passes a search radius.
			conn.addParams("azdz", getIntent().getStringExtra("azdz"));
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			showProgressDialog("查询设备信息", "请等待...");
		}
		if ("1".equals(type)) {
			HttpConnect conn = buildConnect("listFttAddresslist.do", handler);
			conn.addParams("page", page);
			conn.addParams("x", x);
			conn.addParams("y", y);
			conn.addParams("sourcebm", sourcebm);
			conn.addParams("sourcetype", sourcetype);
			conn.addParams("rad", getIntent().getStringExtra("rad"));
			
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			showProgressDialog("读取附近设备地址", "请等待...");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog d = null;
		// Dialog 1 is shown only from onItemClick, when type and sourcetype are both "2".
		if (id == 1) {
			final String[] items = {"1.查询下挂信息","2.坐标定位"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择操作");
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// Setting sourcetype to "3" before requerying page 1 also means
								// later taps skip this chooser, because sourcetype is no longer
								// "2".
								sourcetype = "3";
								queryData(1);
								break;
							case 1:
								dialogdw(tolen);
								break;
							default:
								break;
							}
							// dismissDialog keeps the built dialog cached by the activity, so a
							// later showDialog(1) reuses it.
							dismissDialog(1);
						}
					});
			d = builder.create();
		}
		return d;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long l) {
		// The tapped position indexes the current page's rows, which ResponseHandler replaced on
		// the last reply.
		Map<String, String> Omega = pagebean.get(index);
		sourcebm = Omega.get("Sourcebm");
		tolen = Omega.get("tolen");
		oldx = Omega.get("x");
		oldy = Omega.get("y");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		if (!locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
			// 返回开启GPS导航设置界面
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// After sending the user to location settings this tap ends; the user must tap the row
			// again once GPS is on.
			startActivityForResult(intent, 0);
		} else {
			// 获取并更新Location
			String provider = locationManager.getBestProvider(getCriteria(),
					true);
			// May return null when the provider has no fix yet; updateView then keeps the previous
			// x and y, so the dialog can show the Intent coordinates.
			Location location = locationManager.getLastKnownLocation(provider);
			updateView(location);
			// 设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1 * 1000, 1,
					locationListener);
			// 添加GPS状态监听
			locationManager.addGpsStatusListener(gpsStatusListener);
			// Counts the satellites of the current status now, so a first tap does not wait for
			// the listener's first event.
			gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			// count reflects whatever the status listener saw at this moment, so e.g. 3 visible
			// satellites gives the warning and no dialog.
			Util.showToastLong("当前搜索卫星数量:" + count);
			if (count < 4) {
				Util.showToastLong("获取不到坐标，请到空旷地带使用！");
			} else {
				if ("2".equals(type)&&"2".equals(sourcetype)) {
					showDialog(1);
				} else {
					dialogdw(tolen);
				}
			}
		}
	}

	/**
	 * Builds a fresh dialog on each call and replaces the field, so the ok and cancel handlers
	 * always act on the dialog currently shown.
	 */
	private void dialogdw(String tolen) {
		dialogdw = new CommondwDialog(this, "修改至当前位置");
		dialogContent = dialogdw
				.showDialogWithContentView(R.layout.zydw_dialog_view);
		sp_rad = (Spinner) dialogContent.findViewById(R.id.sp_change_ard);
		asp_rad = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, distances);
		asp_rad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_rad.setAdapter(asp_rad);
		sp_rad.setPadding(5, 0, 0, 0);
		sp_rad.setPrompt("请选择");
		sp_rad.setOnItemSelectedListener(new ArdSpinnerListener());
		TextView txt = (TextView) dialogContent.findViewById(R.id.item_t_Info);
		txt.setText("编号:");
		TextView myTextView = (TextView) dialogContent
				.findViewById(R.id.order_id);
		// x and y are read when the dialog opens; later location updates do not change this text
		// but are what the ok handler sends.
		myTextView.setText("当前坐标X:" + x + ";Y:" + y + ";设备原坐标距离当前位置"
				+ tolen + "米,确认更改坐标？");
		myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
		// The code is prefilled but editable; both buttons send whatever the field holds at click
		// time.
		myExtView.setText(sourcebm);
		dialogdw.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OmegaDwAct.this.showProgressDialog("正在提交", "提交修改位置信息中...");
				HttpConnect conn = buildConnect("checkoutDot.do",
						new HttpResponseHandler() {

							@Override
							protected void onHttpDataArrive(byte[] data) {
								OmegaDwAct.this.dismissProgressDialog();
								// The dialog is closed only once the server answers, so it stays
								// open during the request.
								if (dialogdw != null)
									dialogdw.dismiss();
								try {
									JSONObject obj = new JSONObject(new String(
											data));
									String info = obj.optString("INFO", "");
									// optString gives "" for a missing STATUS, so an unexpected
									// reply lands in the failure branch instead of throwing.
									if (obj.optString("STATUS").equals("OK")) {
										OmegaDwAct.this.showAlertDialog("成功",
												"修改资源位置成功");
									} else {
										OmegaDwAct.this.showAlertDialog("失败",
												"修改资源位置失败：" + info);
									}
								} catch (Exception e) {
									// Reached when the reply is not valid JSON; the raw body is
									// not shown.
									OmegaDwAct.this.showAlertDialog("失败",
											"修改失败");
									e.printStackTrace();
								}
							}

							@Override
							protected void onHttpRequestError(int code,
									String info) {
								OmegaDwAct.this.dismissProgressDialog();
								OmegaDwAct.this.showAlertDialog("失败",
										"修改请求失败,请检查网络");
							}
						});
				// distance is set only by ArdSpinnerListener and holds one of the distances values, or null
				// if the spinner has reported no selection.
				conn.addParams("distance", distance);
				conn.addParams("x", x);
				conn.addParams("y", y);
				conn.addParams("oldx", oldx);
				conn.addParams("oldy", oldy);
				conn.addParams("sourcebm", myExtView.getText().toString());
				conn.start();
			}
		});
		dialogdw.setCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogdw != null)
					dialogdw.dismiss();
				// Cancelling notifies the server with the same coordinates but uses a default
				// handler, so no progress dialog or result is shown.
				HttpConnect conn = buildConnect("checkoutDotcancel.do",
						new HttpResponseHandler.DefaultHttpResponseHandler());
				conn.addParams("x", x);
				conn.addParams("y", y);
				conn.addParams("oldx", oldx);
				conn.addParams("oldy", oldy);
				conn.addParams("sourcebm", myExtView.getText().toString());
				Util.showDebugToast(conn.getRequestInfo());
				conn.start();
			}
		});
	}

	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			OmegaDwAct.this.dismissProgressDialog();
			try {

				// Each reply replaces pagebean, which onItemClick indexes into; a new adapter is
				// built rather than updating the old one.
				pagebean = JSONObjectParser.parseMappedPageBean(new String(
						data));
				OmegaListAdapter adp = new OmegaListAdapter(
						getApplicationContext(), pagebean,
						R.layout.omegadw_list_item);
				setCurrentListViewAdapter(adp);
				// For example page 2 of 5 with 43 rows reads "第 2 页/共 5 页/共 43条数据".
				txtInfo.setText("第 "
						+ pagebean.getCurrentPage()
						+ " 页/共 "
						+ pagebean.getTotalPage()
						+ " 页/共 "
						+ pagebean.getTotalRow()
						+ "条数据");
			} catch (Exception e) {
				// On a bad reply the previous list stays in place and only the summary line
				// changes.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询资源信息列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			OmegaDwAct.this.dismissProgressDialog();
			Log.e("ERR", code + " " + info);
			txtInfo.setText("查询资源信息列表失败");

		}

	}

	/**
	 * Row view for the nearby list, reading the keys "Sourcebm", "Type", "tolen" and "azdz" from
	 * each row map.
	 */
	class OmegaListAdapter extends  BaseCustomListAdapter<Map<String, String>> {
		public OmegaListAdapter(Context context, List<Map<String, String>> list,
				int viewid) {
			super(context, list, viewid);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a new row on every call and ignores the recycled view argument.
			View view1 = LayoutInflater.from(context).inflate(viewid, null);
			TextView role = (TextView) view1.findViewById(R.id.role);
			TextView itemName = (TextView) view1.findViewById(R.id.item_name);
			TextView itemInfo = (TextView) view1.findViewById(R.id.item_info);

			TextView itemAddress = (TextView) view1
					.findViewById(R.id.item_address);

			Button btnaddress = (Button) view1
					.findViewById(R.id.areacus_adress);
			btnaddress.setBackgroundResource(R.drawable.dingwei_address);
			// A focusable button inside a list row takes the row's clicks; making it non-focusable
			// lets onItemClick still fire.
			btnaddress.setFocusable(false);
			TextView typeInfo = (TextView) view1.findViewById(R.id.item_type);
			typeInfo.setText("  设备类型:" + getItem(position).get("Type"));

			Button btnchange = (Button) view1
					.findViewById(R.id.areacus_change);
			role.setText("资源编码: ");
			itemName.setText(getItem(position).get("Sourcebm"));
			itemInfo.setText(" 距离当前位置："+getItem(position).get("tolen")+"米");
			btnchange.setBackgroundResource(R.drawable.dingwei_change);
			btnchange.setFocusable(false);
			itemAddress.setText("  安装地址:" + getItem(position).get("azdz"));
			return view1;
		}
	}

	/**
	 * Like OmegaListAdapter but shows no distance, puts the type in itemInfo, and reads the
	 * address under "Azdz" with a capital A.
	 */
	class OmegabmListAdapter extends BaseCustomListAdapter<Map<String, String>> {
		public OmegabmListAdapter(Context context, List<Map<String, String>> list,
				int viewid) {
			super(context, list, viewid);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View view1 = LayoutInflater.from(context).inflate(viewid, null);
			TextView role = (TextView) view1.findViewById(R.id.role);
			TextView itemName = (TextView) view1.findViewById(R.id.item_name);
			TextView itemInfo = (TextView) view1.findViewById(R.id.item_info);

			TextView itemAddress = (TextView) view1
					.findViewById(R.id.item_address);

			Button btnaddress = (Button) view1
					.findViewById(R.id.areacus_adress);
			btnaddress.setBackgroundResource(R.drawable.dingwei_address);
			btnaddress.setFocusable(false);
			itemInfo.setText("  设备类型:" + getItem(position).get("Type"));

			Button btnchange = (Button) view1
					.findViewById(R.id.areacus_change);
			role.setText("资源编码: ");
			itemName.setText(getItem(position).get("Sourcebm"));
			
			btnchange.setBackgroundResource(R.drawable.dingwei_change);
			btnchange.setFocusable(false);
			itemAddress.setText("  安装地址:" + getItem(position).get("Azdz"));
			return view1;
		}
	}

	class ArdSpinnerListener implements AdapterView.OnItemSelectedListener {
		// 这里是当选择您所需要选择的rad时所发生的操作
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// The spinner holds the distances strings, so this stores "5", "10" or "20".
			distance = selected;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			// distance keeps its last value here.
			System.out.println("nothingSelected");
		}
	}

	// 根据条件自动获取
	private Criteria getCriteria() {
		// Asks for a fine, low-power provider that costs nothing; getBestProvider in onItemClick
		// uses this to choose which provider's last location to read.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	// 更新内容
	private void updateView(Location location) {
		// A null location leaves x and y unchanged, so the provider-off and status callbacks below
		// keep the last known coordinates.
		if (location != null) {
			// Longitude goes to x and latitude to y, as decimal text, e.g. 116.4 becomes "116.4".
			x = location.getLongitude() + "";
			y = location.getLatitude() + "";

		}
	}

	// 搜索卫星
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@SuppressWarnings("deprecation")
		public void onGpsStatusChanged(int event) {

			// Both handled events recount from zero by walking the satellite list; other events
			// leave count as it was.
			if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {

				// 判断搜索卫星的数量超过i颗就能够定位

				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();

				Iterator<GpsSatellite> iterator = satellites.iterator();
				int i = gpsStatus.getMaxSatellites(); // 获取卫星最大个数
				count = 0;
				// The loop stops at the end of the list or once count passes the reported maximum,
				// e.g. 8 listed satellites give count 8.
				while (iterator.hasNext() && count <= i) {
					iterator.next();
					count++;
				}

			} else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {

				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();

				Iterator<GpsSatellite> iterator = satellites.iterator();
				int i = gpsStatus.getMaxSatellites(); // 获取卫星最大个数
				count = 0;
				while (iterator.hasNext() && count <= i) {
					iterator.next();
					count++;
				}
			}
		}
	};

	// 状态监听
	private LocationListener locationListener = new LocationListener() {
		// 位置发生改变后调用
		public void onLocationChanged(Location location) {
			// Each update overwrites x and y, which the ok button then submits as the new
			// position.
			updateView(location);
			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());
		}

		// provider被用户关闭后调用
		public void onProviderDisabled(String provider) {
			updateView(null);
		}

		// provider被用户开启后调用
		public void onProviderEnabled(String provider) {
			// Can be null right after the provider is switched on; updateView ignores that.
			Location location = locationManager.getLastKnownLocation(provider);
			updateView(location);
		}

		/**
		 * 
		 * provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		 * 
		 * @param provider 当前发生变化的provider
		 * 
		 * @param status 
		 *            provider的可用状态
		 */

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Only loss of service or a pause are handled, and both leave x and y as they were
			// since updateView ignores null.
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态");

				updateView(null);

				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态");

				updateView(null);

				break;
			case LocationProvider.AVAILABLE:
				Log.i(TAG, "当前GPS状态为可见状态");

				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is set on any row tap, so this is null only if no row was tapped;
		// removing both listeners stops callbacks into a destroyed activity.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
	}
}
