/*
 * Drives the home screen under Robolectric against a local PortalServer, starting from a saved
 * city. It opens the third tab and waits for that city's weather and grade blocks. It then checks
 * that tapping an application starts a web page, and that a GPS fix in another city leads to a
 * switch. The permission, preferences and shadowed geocoder must be set before the activity is
 * built, since setup() already reads them. Assertions read views, started Intents and the server's
 * recorded requests.
 */
package com.eldero.android.product.base.light.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.util.LocationHelperTest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.ShadowBeijingGeocoder.class)
public class LightFragmentTest {

    @Test
    public void showsTheCitysWeatherAndTheGradesAndSwitchesToTheLocatedCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, since the city check at the end reads the device's
        // last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The saved name and code are what the first weather request starts from.
        PreferenceUtils.getInstance().put("currentcityname", (Object) "南京");
        PreferenceUtils.getInstance().put("currentcitycode", (Object) "101190101");
        // try-with-resources closes the server even when an assertion fails, so the next test can
        // start its own.
        try (PortalServer server = PortalServer.start()) {
            HomeSlideActivity activity = Robolectric.buildActivity(HomeSlideActivity.class).setup().visible().get();
            TabLayout tabs = activity.findViewById(R.id.home_tablayout);
            // Tabs are added asynchronously, and index 2 is only valid once all four exist.
            TestUtil.waitFor(() -> tabs.getTabCount() == 4);
            tabs.getTabAt(2).select();
            // The weather views belong to the fragment that the tab selection inflates, so they
            // are looked up only after they appear.
            TestUtil.waitFor(() -> activity.findViewById(R.id.weather_temp_txt) != null);
            TextView weather = activity.findViewById(R.id.weather_temp_txt);
            TestUtil.waitFor(() -> "小雨".equals(weather.getText().toString()));
            assertEquals("南京", ((TextView) activity.findViewById(R.id.city_txt)).getText().toString());

            // one block a grade, an application of type 1 opens its page
            LinearLayout grades = activity.findViewById(R.id.add_grad_view);
            // Two children means the server returned two grades.
            TestUtil.waitFor(() -> grades.getChildCount() == 2);
            GridView applications = grades.getChildAt(0).findViewById(R.id.apply_grid_view);
            // The call and the one-second advance of the main looper's clock come before the item
            // click, so that click is not rejected as a quick repeat.
            ClickUtils.isFastClick(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(applications).performItemClick(0);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://portal.example/light/bus.html", page.getStringExtra("URL"));

            // located in another city, the user is asked to switch to it
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // With GPS enabled and a last known fix at these coordinates, the shadowed geocoder
            // resolves the point to a different city than the saved one.
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(39.9075);
            location.setLongitude(116.39723);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            // Idling the main looper lets the switch prompt show before it is looked up.
            activity.findViewById(R.id.weather_city_r1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.locationcitydialogchange).performClick();
            // The new weather only appears after the located city is saved and the server is asked
            // again.
            TestUtil.waitFor(() -> "晴".equals(weather.getText().toString()));
            assertEquals("北京", PreferenceUtils.getInstance().getString("currentcityname"));
            // The last recorded request is the weather request for the new city.
            Request asked = server.requests.get(server.requests.size() - 1);
            assertEquals("北京", asked.param("cityname"));
        }
    }
}
