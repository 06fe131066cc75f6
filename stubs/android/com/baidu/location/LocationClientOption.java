/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options of a
 * location request. The stand-in answers once per start() from the device's last-known location, so only
 * the coordinate type changes what it answers; the other options are accepted and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setAddrType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void setPriority(int priority) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
