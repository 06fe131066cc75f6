/*
 * Checks the service tab's LocationHelper over time. A Handler on the main looper keeps copies of
 * every message the helper posts. The client starts with no location available, then a GPS fix is
 * supplied and the clock advanced until a located report arrives. Finally the client is stopped,
 * and more time must bring no further messages. The shadowed geocoder supplies the address fields
 * of the located report.
 */
package com.eldero.android.product.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldero.android.platform.util.LocationHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The service tab's helper, answered by the AMap stand-in from Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.ShadowBeijingGeocoder.class)
public class AMapLocationHelperTest {

    @Test
    public void reportsNoLocationThenTheDeviceLocationInGcj02EveryIntervalUntilStopped() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a Message after handleMessage returns, so a copy is stored
                // instead of msg itself.
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        LocationHelper helper = new LocationHelper(handler);
        helper.locationClient.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // No provider is enabled yet, so the first report is the no-location one.
        assertEquals(123, messages.get(0).what);

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9075);
        location.setLongitude(116.39723);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Two seconds of looper time brings exactly one located report after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, messages.size());
        assertEquals(456, messages.get(1).what);
        Bundle data = messages.get(1).getData();
        // The reported point is shifted from the raw fix into GCJ-02: 39.9075 becomes about
        // 39.9089 and 116.39723 about 116.4035, each within 0.0003.
        assertEquals(39.9089, data.getDouble("latitude"), 0.0003);
        assertEquals(116.4035, data.getDouble("longitude"), 0.0003);
        assertEquals("北京市东城区东长安街", data.getString("addrStr"));
        assertEquals("北京市", data.getString("city"));
        assertEquals("东城区", data.getString("district"));
        // The helper also keeps the city in its own field, not only in the message.
        assertEquals("北京市", helper.city);

        helper.locationClient.stopLocation();
        // Four more seconds after stopping adds nothing, so an unchanged count of 2 shows that the
        // reports have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, messages.size());
    }
}
