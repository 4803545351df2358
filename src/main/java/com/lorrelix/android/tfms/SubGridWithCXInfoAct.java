/*
 * Adds a GPS position panel and two alarm-list shortcuts to the sub-feature grid. It swaps in its
 * own layout before the parent builds the screen, then binds its own text view, which updateView
 * fills either with a timestamped longitude and latitude or with a waiting message. Fixes come
 * from the listener registered for the GPS provider in onCreate, and that listener is removed in
 * onDestroy. Both buttons open CXAlarmListAct and differ only in the "alarmType" extra, "1" or
 * "2".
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

/**
 * 带定位信息和告警入口的子功能网格界面
 * 
 */
public class SubGridWithCXInfoAct extends SubGridAct {
    LocationManager loc;
    /**
     * Hides SubGridAct.txtInfo; the parent's field still points at the marquee, which the
     * inherited password handler writes to.
     */
    TextView txtInfo;
    Button btnAlarm1, btnAlarm2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, since the parent passes content_layout to setContentView.
        content_layout = R.layout.main_grid_cxinfo_view;
        super.onCreate(savedInstanceState);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        // 获得系统的位置服务   
        loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the settings screen is opened. Location updates are requested and the alarm
        // buttons are bound either way, so the position shows once GPS is turned on.
        if(!loc.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面   
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
            startActivityForResult(intent,0);      
        }else{
        	// The true flag limits the choice to providers that are currently enabled.
        	String bestProvider = loc.getBestProvider(getCriteria(), true);
            Location location = loc.getLastKnownLocation(bestProvider);
            // Shows the last known fix from the provider chosen by getCriteria. The updates
            // requested below always come from GPS, at most every 1000 ms and after at least 1 m of
            // movement.
            String info = DateUtil.formatDateTime(new Date())+"\n等待定位...";
            txtInfo.setText(info);
            // With no last fix, updateView replaces the timestamped waiting text with a plain
            // "等待定位...".
            updateView(location);
        }
        	//位置监听   
            loc.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
            		//更新周期(毫秒)
                    1000, 
                    1,  
                    locationListener );  
            
            btnAlarm1 = (Button)findViewById(R.id.btn_alarm1);
            btnAlarm2 = (Button)findViewById(R.id.btn_alarm2);
            
            btnAlarm1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(SubGridWithCXInfoAct.this, CXAlarmListAct.class);
					// The alarm list receives the type as the string "1", not an int.
					i.putExtra("alarmType", "1");
					startActivity(i);					
				}
			});
            
            btnAlarm2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(SubGridWithCXInfoAct.this, CXAlarmListAct.class);
					// Same screen as the first button, with alarm type "2".
					i.putExtra("alarmType", "2");
					startActivity(i);					
				}
			});
    }

    /**
     * The output reads as the current time, then "经度：" and the longitude, then "纬度：" and the
     * latitude, each on its own line.
     */
    private void updateView(Location location) {   
        if(location != null){  
        	String info = DateUtil.formatDateTime(new Date());
        	info+="\n经度："+location.getLongitude()+"\n纬度："+location.getLatitude();
        	txtInfo.setText(info);
        }else{  
        	txtInfo.setText("等待定位...");        
        }   
    } 

    private LocationListener locationListener = new LocationListener() {  
        // 位置发生改变后调用   
        public void onLocationChanged(Location location) {   
        		// The view is refreshed first; the fix's time, longitude, latitude and altitude
        		// are only logged.
        		updateView(location); 
        		Log.i(TAG, "时间：" + location.getTime());   
        		Log.i(TAG, "经度：" + location.getLongitude());   
        		Log.i(TAG, "纬度：" + location.getLatitude());   
        		Log.i(TAG, "海拔：" + location.getAltitude());   
              
        }   
        // provider 被用户关闭后调用   
        public void onProviderDisabled(String provider) {   
        	updateView(null);  
        }   
        // provider 被用户开启后调用   
        public void onProviderEnabled(String provider) {  
              // The fix may be null right after enabling, and the waiting text is shown then.
              Location location =loc.getLastKnownLocation(provider);  
              updateView(location); 
        }  
        // provider 状态变化时调用   
        public void onStatusChanged(String provider, int status, Bundle extras) {   
              // Status changes are only logged and leave the view as it is.
              switch(status){  
              //当前为位置服务区外状态
              case LocationProvider.OUT_OF_SERVICE:   
            	  Log.i(TAG, "当前GPS状态为服务区外状态");   
            	  break;   
              case LocationProvider.TEMPORARILY_UNAVAILABLE:   
            	  Log.i(TAG, "当前GPS状态为暂停服务状态");   
            	  break;   
              case LocationProvider.AVAILABLE:   
            	  Log.i(TAG, "当前GPS状态为可见状态");   
            	  break;   
              }   
              
        }   
       
    };   
    
    /**
     * 方法描述：构建选择定位提供者的条件
     */
    private Criteria getCriteria(){  
          // Fine accuracy and low power, with no altitude, bearing, speed or carrier cost.
          Criteria criteria=new Criteria();   
          // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细   
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
          // 设置是否需要海拔信息   
          criteria.setAltitudeRequired(false);   
          // 设置是否需要方位信息   
          criteria.setBearingRequired(false);   
          // 设置是否允许运营商收费   
          criteria.setCostAllowed(false);   
          // 设置对电源的需求   
          criteria.setPowerRequirement(Criteria.POWER_LOW);
          criteria.setSpeedRequired(false);
        return criteria;   
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregistering stops GPS callbacks, which would otherwise keep updating this destroyed
    	// activity's view.
    	loc.removeUpdates(locationListener);
    }

}
