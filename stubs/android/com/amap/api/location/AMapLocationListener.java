/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: receives each
 * location, or null when the device has none.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
