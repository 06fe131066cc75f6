/*
 * Checks that the map screen, once coarse location is granted, loads a driving-route URL from the
 * device's last GPS fix to the destination given to start. A host activity seeds the shadow
 * LocationManager with an enabled GPS provider and a fix. start records an intent on the host, and
 * the real LBSMapActivity is built from that intent. The looper is then idled so the permission
 * request exists, the grant is fed back through onRequestPermissionsResult, and the test polls the
 * web view until the route URL loads. The shadow geocoder fixes the origin's name, whatever
 * coordinates the activity asks about.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LBSMapActivityTest.ShadowNanjingGeocoder.class)
public class LBSMapActivityTest {

    @Implements(Geocoder.class)
    public static class ShadowNanjingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "南京市玄武区北京东路");
            address.setLocality("南京市");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void routeFromTheLocatedOriginLoadsOnceLocationIsGranted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        // The provider and its fix are set before the map activity exists, so whatever it reads
        // after the grant finds this position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0584);
        here.setLongitude(118.7965);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // start only records an intent on the host. The next line takes it from the host's shadow
        // and builds the activity from it, which is how the coordinates and name arrive as extras.
        LBSMapActivity.start(host, "32.0415", "118.7841", "夫子庙", "list");
        LBSMapActivity activity = Robolectric.buildActivity(LBSMapActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the work posted during setup, so the permission request has been made before it is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting in the shadow application changes nothing in the activity by itself. Calling
        // the callback with the same request code and a granted result is what starts the located
        // route.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        WebView webView = activity.findViewById(R.id.webview);
        // String.valueOf turns a not-yet-loaded null into "null" so startsWith cannot throw.
        // Polling is needed because the route URL appears only after the location and geocoding
        // steps finish.
        TestUtil.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("http://api.map.baidu.com/direction?"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("|name:南京市玄武区北京东路&destination=latlng:32.0415,118.7841|name:夫子庙&mode=driving"));
        // the device's position, through Baidu's coordinates and back: within about 100 m
        String[] origin = url.substring(url.indexOf("latlng:") + 7, url.indexOf('|')).split(",");
        assertEquals(32.0584, Double.parseDouble(origin[0]), 0.001);
        assertEquals(118.7965, Double.parseDouble(origin[1]), 0.001);
    }
}
