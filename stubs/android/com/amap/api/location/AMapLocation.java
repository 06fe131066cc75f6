/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: one location
 * (GCJ-02) with its address; the stand-in reports only found locations, so its error code is 0.
 */
package com.amap.api.location;

/**
 * AMap's own class extends android.location.Location; this one does not.
 */
public class AMapLocation {

    double latitude;
    double longitude;
    String address;
    String city;
    String district;

    public int getErrorCode() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
