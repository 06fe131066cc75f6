/*
 * Wraps a location client. The constructor configures a high-accuracy, address-returning BD-09
 * request and registers a listener, and each callback reports to the supplied Handler. A result
 * with a city stores the raw BD-09 position and address in the public fields. It then sends WGS-84
 * coordinates plus address, city and district in a message with what 456; any other result sends
 * what 123 with no data. The client is stopped after each callback.
 */
package com.eldero.android.platform.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenghj.android.utilslibrary.AppUtils;

/**
 * Description: 定位帮助类
 */
public class LocationHelper {

    public LocationClient locationClient = new LocationClient(AppUtils.getContext());
    public LocationClientOption locationOption = new LocationClientOption();
    private Handler handler;

    /**
     * These fields keep the BD-09 values of the last successful fix, whereas the handler receives
     * converted WGS-84 values.
     */
    public double latitude;//纬度
    public double longitude;//经度
    public String address;//地址
    public String city;//城市
    

    public LocationHelper(Handler handler) {
        this.handler = handler;
        initLocation();

    }

    
    public void initLocation() {
        locationOption.setAddrType("all");
        //设置定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        locationOption.setOpenGps(true);
        locationOption.setIsNeedAddress(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setPriority(2);
        // Asks for a fix every 5000 ms, though the listener stops the client after its first
        // result.
        locationOption.setScanSpan(5000);
        // The bd09ll type matches bd09ToWgs84, which the listener applies before reporting.
        locationOption.setCoorType("bd09ll");
        //设置以上参数
        locationClient.setLocOption(locationOption);
        //注册定位监听
        locationClient.registerLocationListener(new LocationListener());
    }


    /**
     * 定位监听回调
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Message msg = new Message();
            // Success needs a location whose getCity() value, kept as city, is non-empty.
            if (location != null
                    && null != location.getCity()
                    && !"".equals(location.getCity())) {
                //获取位置信息
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                city = location.getCity();

                CoordTransform.Point point = CoordTransform.bd09ToWgs84(latitude,longitude);
                Bundle bd= new Bundle();
                bd.putDouble("latitude", point.getLat());
                bd.putDouble("longitude", point.getLng());
                bd.putString("addrStr", location.getAddrStr());
                bd.putString("city",location.getCity());
                bd.putString("district",location.getDistrict());
                msg.what = 456;
                msg.setData(bd);
            } else {
                Log.v("jdoe","==定位失败==");
                msg.what = 123;
            }
            // handleMessage is called directly rather than sent, so the handler code runs
            // synchronously on the thread delivering the location, not through its looper's queue.
            handler.handleMessage(msg);
            if(locationClient != null){
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

}
