/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It answers from
 * Android's LocationManager: start() hands the newest last-known location of the device's providers (or
 * null when there is none) to the listeners on the main thread, with the address from Android's Geocoder,
 * converted from WGS-84 to the coordinate type the options ask for ("bd09ll", "gcj02" or WGS-84).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.eldero.android.platform.util.CoordTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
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
        String addrStr = null, city = null, district = null;
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                addrStr = address.getAddressLine(0);
                city = address.getLocality();
                district = address.getSubLocality();
            }
        } catch (Exception e) {
            // no address: the location is still reported
        }
        double lat = best.getLatitude(), lng = best.getLongitude();
        if (option.coorType.startsWith("gcj02") || option.coorType.startsWith("bd09")) {
            CoordTransform.Point gcj = CoordTransform.wgs84ToGcj02(lat, lng);
            lat = gcj.getLat();
            lng = gcj.getLng();
        }
        // Every type starting with bd09 gets BD-09 degrees, plain "bd09" included; Baidu's SDK
        // gives Baidu Mercator metres for "bd09" and degrees only for "bd09ll".
        if (option.coorType.startsWith("bd09")) {
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
            lng = z * Math.cos(theta) + 0.0065;
            lat = z * Math.sin(theta) + 0.006;
        }
        return new BDLocation(lat, lng, addrStr, city, district);
    }
}
