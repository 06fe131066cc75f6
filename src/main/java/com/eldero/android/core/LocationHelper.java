/*
 * Requests location fixes from the Baidu location client and reports each fix to a caller-supplied
 * Handler. The constructor creates the client and its option, then init configures high-accuracy
 * GPS with address lookup, registers the inner listener and fetches the vibrator. The listener
 * stores the latest coordinates and address in public fields and passes a message to the handler.
 * It then stops the client after every callback, so a further fix needs the client to be started
 * again. A separate great-circle distance helper works on its own.
 */
package com.eldero.android.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 *百度地图获取当前的地理位置信息
 */
public class LocationHelper {
	public LocationClient locationClient;
	public LocationClientOption locationOption;
	public Vibrator vibrator;
	public double latitude;
	public double longitude;
	public String address;
	public String city;
	private Handler handler;
	private Context context;

	public LocationHelper(Context context, Handler handler) {
		locationClient = new LocationClient(context);
		locationOption = new LocationClientOption();
		this.context = context;
		this.handler = handler;
		init();

	}

	/**
	 * 根据经纬度获取之间的距离
	 */
	public double distance(final double longitude1, final double latitude1, final double longitude2,
							final double latitude2) {
		// This is the equatorial radius in metres; the result is later divided by 1000, so
		// distance returns kilometres.
		final double EARTH_RADIUS = 6378137.0;
		double Lat1 = rad(latitude1);
		double Lat2 = rad(latitude2);
		double a = Lat1 - Lat2;
		double b = rad(longitude1 - longitude2);
		// Uses the haversine formula: the central angle is 2·asin of the square root of
		// sin²(Δlat/2) + cos·cos·sin²(Δlon/2). Example: two points on the equator one degree of
		// longitude apart give π/180 ≈ 0.01745 rad, and times 6378137 m that is about 111.32 km.
		double s = 2 * (Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow
				(Math.sin(b / 2), 2))));
		s = s * EARTH_RADIUS;
		s = s / 1000;
		return s;
	}

	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public void init() {
		locationOption.setAddrType("all");
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置精度高
		locationOption.setOpenGps(true);
		locationOption.setIsNeedAddress(true);
		locationOption.setIgnoreKillProcess(false);
		locationOption.setLocationNotify(true);
		locationOption.setIsNeedLocationDescribe(true);
		locationOption.setPriority(2);
		// Asks for an update every 5000 ms, but the listener stops the client after the first
		// result.
		locationOption.setScanSpan(5000);
		locationOption.setCoorType("bd09ll");                //设置返回经纬度坐标类型
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(new LocationListener());    //注册监听函数
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Message msg = new Message();
			// A null fix is signalled as what = 123 with no data, and a real fix as 456 with a
			// Bundle. The handler must branch on these codes.
			if (location == null) {
				msg.what = 123;
			} else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				city = location.getCity();
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", latitude);
				bundle.putDouble("longitude", longitude);
				bundle.putString("addrStr", location.getAddrStr());
				bundle.putString("city", location.getCity());
				bundle.putString("district", location.getDistrict());
				msg.what = 456;
				msg.setData(bundle);
			}
			// handleMessage is called directly rather than posted, so the handler code runs on the
			// listener's callback thread and not on the handler's looper.
			handler.handleMessage(msg);

			if (locationClient != null) {
				locationClient.stop();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}
}
