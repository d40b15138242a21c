package com.renlavel.lottedutyfreeChina;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets the repeating restart broadcast and, when the GPS setting is on, registers this object for
 * location updates.
 */
public class RestartAlarmHelper implements LocationListener{
	private LocationManager locationManager;

	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	public void registerRestartAlarm(Context context, boolean bBoot){

		Log.d("twice","RestartAlarm  registerRestartAlarm");

		// 등록 브로드 케스터를 동작 시킨다.
		Intent in = new Intent(context, LocalPushReceiver.class);
		in.setAction(LocalPushReceiver.ACTION_RESTART);
		// The same request code and intent on every call yield the same PendingIntent, so the
		// alarm below replaces the earlier one instead of adding another. RTC fires now, then
		// every 600000 ms (10 min), without waking the device.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, in, 0);


		// 알람 매니져에 등록 브로드 캐스터와 알람등록을 설정시킨다.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// 10분 간격
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 600000, sender);
		
		// Pref에 gps상태 조회
		SharedPreferences pref = context.getSharedPreferences("pref", 0);
		// A missing key reads as "", which takes the else branch and removes updates.
		String gpsSetting = pref.getString("GPSSetTing", "");
		if("Y".equals(gpsSetting)){
			// GPS 설정 여부 조회
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			try {
				// If a query throws, its flag keeps its previous value, which is false on a new
				// helper.
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception ex) {
			}

			// getting network status
			try {
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch (Exception ex) {
			}


			if (gpsEnabled || networkEnabled) {
				if (gpsEnabled) {//외 gps
					// This must run on a thread with a Looper. Updates come at most every 10 min
					// or 100 m.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000, 100, this); //10분/100m
				}
				if (networkEnabled) {//내 네트워크
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 100, this); //10분/100m
				}
			}
		}else{
			locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(this);
		}

	}


	// 현재 위치
	@Override
	public void onLocationChanged(Location location) {

	}

	// 선택된 LocationProvider가 중지될 때 호출 , 선택된 LocationProvider가 아예 제거된 경우 호출
	@Override
	public void onProviderDisabled(String provider) {
	}

	// 새롭게 선택된 LocationProvider가 이용 가능한 경우
	@Override
	public void onProviderEnabled(String provider) {
	}

	// 선택된 LocationProivder의 상태가 바뀌었을 때 호출
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
