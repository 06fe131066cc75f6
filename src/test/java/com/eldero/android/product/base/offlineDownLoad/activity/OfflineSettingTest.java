/*
 * Drives the offline-download settings screen against a local PortalServer. One column is saved as
 * chosen through OfflineDownloadDao, and the settings activity is opened from the list screen's
 * intent. The test then toggles select-all and single rows, turns on Wi-Fi-only and presses back.
 * ticks turns the adapter's selected states into a string of 1s and 0s, so each step's whole
 * selection is checked at once, and later spaces clicks apart. The result the settings screen
 * finishes with is fed back to the list screen, whose reaction is read from the latest toast.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineSettingTest {

    /**
     * Builds one character per adapter row: "1" where getSelectedState equals "1", else "0". A
     * null state also gives "0", because equals is called on the literal. Three rows with only the
     * first selected give "100".
     */
    private static String ticks(ListView list) {
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ticks.append("1".equals(((DownloadItem) list.getAdapter().getItem(i)).getSelectedState()) ? "1" : "0");
        }
        return ticks.toString();
    }

    /** xUtils drops a click that comes within 300 ms (the wall clock's) of the one before. */
    private static android.view.View later(android.view.View view) throws InterruptedException {
        // 310 ms keeps each click just past the 300 ms window. The sleep blocks the test thread
        // for real, so every use adds that much to the run time.
        Thread.sleep(310);
        return view;
    }

    @Test
    public void choosesColumnsSelectsAllAndWifiOnlyThenSavesAndReturns() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (PortalServer server = PortalServer.start()) {
            OfflineMyList list = OfflineMyListTest.open();
            OfflineDownloadDao dao = new OfflineDownloadDao(list);
            // subList(0, 1) keeps only the first stored column, copied into a new list before
            // saving, so the settings screen starts as "100".
            ArrayList<DownloadItem> chosen = new ArrayList<>(dao.getAllList().subList(0, 1));
            dao.saveSelectList(chosen);
            list.findViewById(R.id.download_setting).performClick();
            // The click only records the intent. The settings activity is built from it by hand,
            // so it receives the same extras.
            Intent started = shadowOf(list).getNextStartedActivity();
            OfflineSetting activity = Robolectric.buildActivity(OfflineSetting.class, started).setup().get();
            ListView columns = activity.findViewById(R.id.list);
            assertEquals("100", ticks(columns));
            // The first click on open_img ticks every row and the second clears them all, so the
            // control switches between all and none.
            later(activity.findViewById(R.id.open_img)).performClick();
            assertEquals("111", ticks(columns));
            later(activity.findViewById(R.id.open_img)).performClick();
            assertEquals("000", ticks(columns));
            ((ListView) later(columns)).performItemClick(null, 1, 1);
            ((ListView) later(columns)).performItemClick(null, 2, 2);
            // Only rows 1 and 2 were clicked after clearing, hence "011".
            assertEquals("011", ticks(columns));
            later(activity.findViewById(R.id.setting_wifi)).performClick();
            // Back saves and finishes. The checks after it read what was stored: the ticked
            // columns in list order ("302", then "401") and the Wi-Fi-only flag in the "Weimenhui"
            // preferences.
            later(activity.findViewById(R.id.top_back_btn)).performClick();

            assertTrue(activity.isFinishing());
            // The same code, 44, is handed back to the list screen below.
            assertEquals(44, shadowOf(activity).getResultCode());
            assertEquals("302", dao.getSelectList().get(0).getId());
            assertEquals("401", dao.getSelectList().get(1).getId());
            assertTrue(list.getSharedPreferences("Weimenhui", Context.MODE_PRIVATE).getBoolean("issetting_wifi", false));
            // Wi-Fi only, and the test's network is mobile data
            shadowOf(list).receiveResult(started, 44, new Intent());
            // The toast is awaited rather than read at once, because the list screen may post it
            // after handling the result.
            TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("当前非WiFi网络,请设置！", ShadowToast.getTextOfLatestToast());
        }
    }
}
