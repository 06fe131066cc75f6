/*
 * Wraps an AMap location client that produces repeated fixes, keeps the latest coordinates,
 * address and city in public fields, and forwards each fix to the Handler given to the
 * constructor. The constructor builds the client, applies the options and attaches the listener,
 * but does not start it, so a caller starts locating through the public locationClient field.
 */
package com.eldero.android.product.base.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenghj.android.utilslibrary.AppUtils;


public class LocationHelper {

    private Handler handler;
    public AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String address;
    public String city;

    public LocationHelper(Handler handler) {
        this.handler = handler;
        setupClient();
    }

    private void setupClient(){
        locationClient = new AMapLocationClient(AppUtils.getContext());
        locationClient.setLocationOption(createClientOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Asks for high-accuracy fixes with address lookup every 2000 ms, and setOnceLocation(false)
     * keeps them repeating. Network requests time out after 30000 ms and cached results may be
     * returned. The protocol setter is static, so it applies to every option object in the process
     * and not just this one.
     */
    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }





    /**
     * Calls handleMessage directly on the callback's thread instead of posting to the handler's
     * queue. On success, what is 456 and a Bundle carries the coordinates, address, city and
     * district. When no location arrives, what is 123. On a nonzero error code, what stays 0 with
     * no data and the cached fields keep their previous values.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Message msg = new Message();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    address = amapLocation.getAddress();
                    city = amapLocation.getCity();
                    Bundle bd = new Bundle();
                    bd.putDouble("latitude", latitude);
                    bd.putDouble("longitude", longitude);
                    bd.putString("addrStr", address);
                    bd.putString("city", city);
                    bd.putString("district", amapLocation.getDistrict());
                    msg.what = 456;
                    msg.setData(bd);
                }
            } else {
                msg.what = 123;
            }
            handler.handleMessage(msg);
        }
    };

}
