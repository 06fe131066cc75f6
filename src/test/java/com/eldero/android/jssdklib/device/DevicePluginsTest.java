/*
 * Checks the device plugins through PageBridge under Robolectric: cookies, network type, the UUID
 * behind READ_PHONE_STATE, refused permissions, and location with distance to a destination. Each
 * test sets the shadow state it needs, such as network, settings or location, before the plugin is
 * called.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.eldero.android.jssdklib.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void cookiesAreSetReadAndRemoved() throws Exception {
        PageBridge page = new PageBridge();
        String site = "http://portal.example/h5/";
        // setCookie answers the string true, and getCookie returns the stored name=value for the
        // site.
        assertEquals("true", page.call("CookiePlugin", "setCookie", site, "token=abc"));
        assertEquals("token=abc", page.call("CookiePlugin", "getCookie", site));
        // Robolectric's CookieManager drops an expired cookie where a device deletes the one stored
        assertFalse(String.valueOf(page.call("CookiePlugin", "removeCookie", site)).contains("null"));
        // removeallCookie answers with no message, and afterwards getCookie finds none.
        assertNull(page.call("CookiePlugin", "removeallCookie"));
        assertNull(page.call("CookiePlugin", "getCookie", site));
    }

    @Test
    public void networkTypeIsReportedAndNoNetworkIsToasted() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network reads as wifi.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PageBridge page = new PageBridge();
        assertEquals("wifi", page.call("NetworkTypePlugin", "getNetworkType"));
        // With no active network the answer is none and a toast is shown.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", page.call("NetworkTypePlugin", "getNetworkType"));
        assertEquals("当前无网络连接！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uuidIsReportedOnceThePhonePermissionIsGranted() throws Exception {
        // ANDROID_ID is preset so the plugin's answer can be compared with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PageBridge page = new PageBridge();
        String id = page.send("UUIDPlugin", "getUUID");
        String[] asked = {Manifest.permission.READ_PHONE_STATE};
        assertEquals(asked[0], shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow as well as reported granted, so the plugin's own
        // check also passes.
        shadowOf(page.activity.getApplication()).grantPermissions(asked);
        page.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("9774d56d682e549c", page.answer(id).getJSONArray(2).get(0));
    }

    @Test
    public void aRefusedOrCancelledPermissionAnswersAnError() throws Exception {
        PageBridge page = new PageBridge();
        // A denial and an empty results array, as Android gives when the request is cancelled,
        // both end in the same error.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            String id = page.send("UUIDPlugin", "getUUID");
            page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, results);
            assertEquals("无法获取权限", page.error(id));
        }
        // Location asks for ACCESS_COARSE_LOCATION, and denying it gives the same error.
        String id = page.send("GetLocationPlugin", "getLocation");
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取权限", page.error(id));
    }

    @Test
    public void locationAndDistanceToADestination() throws Exception {
        // Permission, an enabled GPS provider and a last-known fix stamped with the current time
        // are set before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9075);
        here.setLongitude(116.39723);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PageBridge page = new PageBridge();

        JSONObject location = (JSONObject) page.call("GetLocationPlugin", "getLocation");
        // The answer differs from the raw fix, e.g. latitude 39.9075 comes back near 39.91524, so
        // the plugin converts coordinates before answering; the tolerance is 0.0001.
        assertEquals(39.91524, location.getDouble("latitude"), 0.0001);
        assertEquals(116.40985, location.getDouble("longitude"), 0.0001);
        // to Shanghai ("longitude,latitude"), about 1,068 km
        String distance = (String) page.call("GetLocationPlugin", "getDistance", "121.47,31.23");
        // The answer is a number followed by km; with km removed it must be 1068 within 5.
        assertEquals(1068, Double.parseDouble(distance.replace("km", "")), 5);
        // A destination that is not a comma-separated numeric pair is refused with the same error.
        for (String wrong : new String[]{"121.47", "上海"}) {
            assertEquals("目的地经纬度有误", page.error(page.send("GetLocationPlugin", "getDistance", wrong)));
        }
    }
}
