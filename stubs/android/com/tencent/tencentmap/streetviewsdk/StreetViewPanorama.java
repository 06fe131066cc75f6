/*
 * Stand-in for the Tencent street-view SDK (see StreetViewPanoramaView): the panorama of that plain view, which
 * shows the position it is set to.
 */
package com.tencent.tencentmap.streetviewsdk;

import java.util.Locale;

public class StreetViewPanorama {

    private final StreetViewPanoramaView view;

    StreetViewPanorama(StreetViewPanoramaView view) {
        this.view = view;
    }

    /** Indoor guidance needs the real panorama: nothing to show here. */
    public void setIndoorGuidanceEnabled(boolean enabled) {
    }

    /**
     * Only writes the coordinates as six-decimal text; the real SDK loads the street view there.
     */
    public void setPosition(double latitude, double longitude) {
        view.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
    }
}
