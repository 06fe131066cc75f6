/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the callback of a
 * location request.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** Called with the location found, or with null when the device knows none. */
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int code);
}
