/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a location in the
 * coordinate system the request asked for, with its address.
 */
package com.baidu.location;

/**
 * Baidu's class also has getLocType() for the result code; this one has none.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, String addrStr, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
