/*
 * Tests two location helpers with a last known GPS fix set on Robolectric's LocationManager and a
 * shadow Geocoder that always answers one Beijing address. Both helpers report through a Handler
 * on the main looper, so each test starts the client, idles the looper and reads the recorded
 * messages. Success comes as what 456 with a bundle of coordinates and address parts, and failure
 * without a fix as what 123. The platform helper's bundle holds WGS-84 while its latitude field
 * keeps BD-09. The core helper's bundle holds BD-09, and the helper also measures distances.
 */
package com.eldero.android.platform.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Both location helpers, answered by the Baidu stand-in from Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.ShadowBeijingGeocoder.class)
public class LocationHelperTest {

    /**
     * Replaces Geocoder.getFromLocation so every coordinate resolves to the same single address.
     */
    @Implements(Geocoder.class)
    public static class ShadowBeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市东城区东长安街");
            address.setLocality("北京市");
            address.setSubLocality("东城区");
            return Collections.singletonList(address);
        }
    }

    private final List<Message> messages = new ArrayList<>();
    /**
     * Each message is copied because the looper recycles a Message once handleMessage returns,
     * which would clear the kept one's fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    /**
     * Enables the GPS provider and gives it a fix stamped with the current time as the last known
     * location.
     */
    private void setDeviceLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void platformHelperReportsTheDeviceLocationInWgs84() {
        setDeviceLocation(39.9075, 116.39723);
        LocationHelper helper = new LocationHelper(handler);
        // start asks for a fix. The result is posted to the main looper and only arrives when the
        // looper is idled.
        helper.locationClient.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(456, messages.get(0).what);
        Bundle data = messages.get(0).getData();
        // BD-09 back to WGS-84 is approximate: within about 50 m
        assertEquals(39.9075, data.getDouble("latitude"), 0.0005);
        assertEquals(116.39723, data.getDouble("longitude"), 0.0005);
        assertEquals("北京市东城区东长安街", data.getString("addrStr"));
        assertEquals("北京市", data.getString("city"));
        assertEquals("东城区", data.getString("district"));
        assertEquals("北京市", helper.city);
        // The field keeps the BD-09 latitude, 39.91524 for this point, while the bundle carries
        // the value converted back, near 39.9075.
        assertEquals(39.91524, helper.latitude, 0.0001);
        // After one fix the client is stopped, so it does not keep reporting.
        assertEquals(false, helper.locationClient.isStarted());
    }

    @Test
    public void platformHelperReportsFailureWithoutALocation() {
        // No fix is set on the LocationManager, so the only message is the failure.
        LocationHelper helper = new LocationHelper(handler);
        helper.locationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(123, messages.get(0).what);
    }

    @Test
    public void coreHelperReportsBd09AndMeasuresDistances() {
        setDeviceLocation(39.9075, 116.39723);
        com.eldero.android.core.LocationHelper helper =
                new com.eldero.android.core.LocationHelper(RuntimeEnvironment.getApplication(), handler);
        helper.locationClient.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(456, messages.get(0).what);
        Bundle data = messages.get(0).getData();
        // The core helper converts the WGS-84 fix into BD-09 and reports that as is.
        assertEquals(39.91524, data.getDouble("latitude"), 0.0001);
        assertEquals(116.40985, data.getDouble("longitude"), 0.0001);
        assertEquals("东城区", data.getString("district"));

        // Beijing to Shanghai, about 1,068 km
        assertEquals(1068, helper.distance(116.40, 39.90, 121.47, 31.23), 5);
        // Identical ends give exactly zero, with no rounding residue.
        assertEquals(0, helper.distance(116.40, 39.90, 116.40, 39.90), 0);
    }

    @Test
    public void coreHelperReportsFailureWithoutALocation() {
        com.eldero.android.core.LocationHelper helper =
                new com.eldero.android.core.LocationHelper(RuntimeEnvironment.getApplication(), handler);
        // Without a fix, the core helper also reports failure as its first message.
        helper.locationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, messages.get(0).what);
    }
}
