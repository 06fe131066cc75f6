/*
 * Checks that the street-view screen shows, in its text view, the position it was started with,
 * moved from Baidu coordinates to the ones the panorama uses. The host records the start intent,
 * and the activity is built from it.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.app.Activity;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LBSStreetActivityTest {

    @Test
    public void panoramaGetsTheBaiduPositionShiftedToTheTencentOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LBSStreetActivity.start(host, 32.0476, 118.7906, "list");
        LBSStreetActivity activity = Robolectric.buildActivity(LBSStreetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The text holds latitude then longitude, separated by ", ".
        String[] shown = ((TextView) activity.findViewById(R.id.street_view)).getText().toString().split(", ");
        // BD-09 lies about 0.006 north and 0.0065 east of GCJ-02
        assertEquals(32.0476 - 0.006, Double.parseDouble(shown[0]), 0.0005);
        assertEquals(118.7906 - 0.0065, Double.parseDouble(shown[1]), 0.0005);
    }
}
