/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. It answers from
 * Android's LocationManager: startLocation() hands the newest last-known location of the device's providers
 * (or null when there is none) to the listener on the main thread, converted from WGS-84 to GCJ-02 as AMap
 * reports it, with the address from Android's Geocoder; unless the options ask for one location only, it
 * answers again after each interval until stopLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.eldero.android.platform.util.CoordTransform;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (!option.onceLocation) {
            handler.postDelayed(report, option.interval);
        }
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        AMapLocation location = new AMapLocation();
        CoordTransform.Point gcj = CoordTransform.wgs84ToGcj02(best.getLatitude(), best.getLongitude());
        location.latitude = gcj.getLat();
        location.longitude = gcj.getLng();
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                location.address = found.get(0).getAddressLine(0);
                location.city = found.get(0).getLocality();
                location.district = found.get(0).getSubLocality();
            }
        } catch (Exception e) {
            // no address: the location is still reported
        }
        return location;
    }
}
