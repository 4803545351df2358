/*
 * Location screen base: on create it asks for GPS, opening the location settings screen when GPS
 * is off. It then registers a listener for GPS updates, which is removed in onDestroy. setTxtInfo
 * binds the info text and the two alarm buttons, and shows the last known fix if one exists. Each
 * later fix, or GPS being turned on or off, rewrites that text through updateView.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelix.android.util.DateUtil;

import java.util.Date;

public abstract class BaseCxActivity extends BaseActivity {
	LocationManager loc;
	TextView txtInfo;
	Button btnAlarm1;
	Button btnAlarm2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loc=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Checked once here; if the user turns GPS on later, onProviderEnabled handles it.
		boolean gpsOpen=loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		// With GPS off, this opens the location settings screen. The listener is registered either
		// way, so the position shows once GPS is turned on.
		if(!gpsOpen){
			Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
	    	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
	    	startActivityForResult(intent,0);
	    	
		}
		// Asks for updates at most every 1000 ms and only after at least 1 metre of movement. The
		// listener field is set when the object is built, so it already exists by this point.
		loc.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
	}
	
	/**
	 * Call after the layout holding txtInfo and both alarm buttons is set. updateView writes to
	 * the txtInfo assigned here, so positions can only be shown once this has run.
	 */
	public void setTxtInfo(){
		
		txtInfo=(TextView) findViewById(R.id.txtInfo);
	    String info=DateUtil.formatDateTime(new Date());
	    info+="\n等待定位....";
	    txtInfo.setText(info);
	    if(loc.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	    	// Only enabled providers are considered (true); the result is the best match for
	    	// getCriteria's fine, low-power requirements.
	    	String provider=loc.getBestProvider(getCriteria(), true);
	    	Location location=loc.getLastKnownLocation(provider);
	    	// getLastKnownLocation can return null when there is no fix yet; updateView then shows
	    	// the waiting text.
	    	updateView(location);
	    }
		
	    btnAlarm1=(Button) findViewById(R.id.btn_alarm1);
	    btnAlarm2=(Button) findViewById(R.id.btn_alarm2);
		
	    btnAlarm1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaseCxActivity.this, CXAlarmListAct.class);
				// Both buttons open the same alarm list and differ only in the alarmType string
				// extra, "1" or "2".
				i.putExtra("alarmType", "1");
				BaseCxActivity.this.startActivity(i);
			}
		});
	    btnAlarm2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaseCxActivity.this, CXAlarmListAct.class);
				i.putExtra("alarmType","2");
				BaseCxActivity.this.startActivity(i);
			}
		});
	}
	
	/**
	 * With a fix, shows the current time followed by longitude and latitude. With null, shows the
	 * waiting message only.
	 */
	private void updateView(Location location) {  
		if (location != null) {  
			String info=DateUtil.formatDateTime(new Date());
			info+="\n经度："+location.getLongitude();
			info+="\n纬度："+location.getLatitude();
			txtInfo.setText(info); 
		}else  
		{  
			txtInfo.setText("等待定位...");
		}  
	}
	
	private LocationListener locationListener = new LocationListener() {  

		@Override  
		public void onLocationChanged(Location location) { // 位置发生改变时，更新位置  
			updateView(location);
			Log.i(TAG, "时间：" + location.getTime());  
			Log.i(TAG, "经度：" + location.getLongitude());  
			Log.i(TAG, "纬度：" + location.getLatitude());  
			Log.i(TAG, "海拔：" + location.getAltitude());  
		}  

		@Override  
		public void onStatusChanged(String provider, int status, Bundle extras) { // 当GPS状态发生改变时  
			switch (status) {  
			// GPS状态为可见时  
			case LocationProvider.AVAILABLE:  
				Log.i(TAG, "当前GPS状态为可见状态");  
				break;  
			// GPS状态为服务区外时  
			case LocationProvider.OUT_OF_SERVICE:  
				Log.i(TAG, "当前GPS状态为服务区外状态");  
				break;  
			// GPS状态为暂停服务时  
			case LocationProvider.TEMPORARILY_UNAVAILABLE:  
				Log.i(TAG, "当前GPS状态为暂停服务状态");  
				break;  
			}  
		}  

		@Override  
		public void onProviderEnabled(String provider) { // 开启的时候，更新位置  
			// Shows the provider's last known fix right away, so the screen does not wait for the
			// next update.
			Location location = loc.getLastKnownLocation(provider);  
			updateView(location);  
		}  

		@Override  
		public void onProviderDisabled(String provider) { // 禁用的时候，更新位置  
			// Passing null turns the display back to the waiting message.
			updateView(null);  
		}  
	};  

	/** 
	 * 返回查询条件 
	 */  
	private Criteria getCriteria() {  
		Criteria criteria = new Criteria();  
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细  
		criteria.setAccuracy(Criteria.ACCURACY_FINE);  
		// 设置是否要求速度  
		criteria.setSpeedRequired(false);  
		// 设置是否允许运营商收费  
		criteria.setCostAllowed(false);  
		// 设置是否需要方位信息  
		criteria.setBearingRequired(false);  
		// 设置是否需要海拔信息  
		criteria.setAltitudeRequired(false);  
		// 设置对电源的需求  
		criteria.setPowerRequirement(Criteria.POWER_LOW);  
		return criteria;  
	}  

	@Override  
	protected void onDestroy() {
		// Removing the listener here stops updates from arriving after the screen is gone.
		super.onDestroy();
		// 移除GPS更新提醒  
		loc.removeUpdates(locationListener);
	}
}
