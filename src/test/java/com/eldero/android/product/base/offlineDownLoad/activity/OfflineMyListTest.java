/*
 * Exercises the offline-download list screen against a PortalServer whose offline endpoints serve
 * three columns. Each test gets a fresh server and DAO. open() and download() are also used by
 * OfflineReadingTest. download() stores the chosen columns as the settings screen would, returns
 * the settings result and answers the mobile-data prompt, then waits for the static
 * isDownloadRunning flag to drop. The tests cover row texts, the update check, stored articles and
 * files, update marks after a new zip time is published, cancellation, failed packages and
 * clearing everything.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.server.OfflineEndpoints;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineMyListTest {

    /**
     * Started before and closed after each test, so neither recorded requests nor endpoint
     * overrides carry over.
     */
    private PortalServer server;
    /**
     * Used to seed and inspect the offline tables without going through the screen.
     */
    private OfflineDownloadDao dao;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        dao = new OfflineDownloadDao(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** The list screen, once the server's columns have come. */
    static OfflineMyList open() {
        // AppConfig took the folders once, from an earlier test's app; each test's app has its own external storage
        AppConfig.offlineDir = MyApplication.offlineDir;
        AppConfig.zipDir = MyApplication.zipDir;
        OfflineMyList activity = Robolectric.buildActivity(OfflineMyList.class).setup().get();
        // The screen loads the server's columns in the background, and three rows in the
        // all-columns table mean they have arrived.
        TestUtil.waitFor(() -> new OfflineDownloadDao(activity).getAllList().size() == 3);
        return activity;
    }

    /** Chooses these of the server's columns, as the settings screen saves them, and downloads them on the list screen. */
    static OfflineMyList download(String... ids) {
        OfflineMyList activity = open();
        ArrayList<DownloadItem> chosen = new ArrayList<>();
        for (DownloadItem item : new OfflineDownloadDao(activity).getAllList()) {
            // Ids that are not among the server's columns are ignored, and each column is chosen
            // once, in the server's order, even if its id is passed twice.
            if (java.util.Arrays.asList(ids).contains(item.getId())) {
                chosen.add(item);
            }
        }
        new OfflineDownloadDao(activity).saveSelectList(chosen);
        activity.findViewById(R.id.download_setting).performClick();
        // The settings screen is never run; its result is delivered directly with request code 44
        // and an empty Intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 44, new Intent());
        // on mobile data the screen asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // isDownloadRunning is static, so waiting for it to clear means the whole queue has
        // finished before the caller asserts.
        TestUtil.waitFor(() -> !OfflineMyList.isDownloadRunning);
        return activity;
    }

    private static String row(ListView list, int position, int id) {
        TextView view = list.getAdapter().getView(position, null, list).findViewById(id);
        // A hidden view reads as an empty string, so the assertions compare only what the user
        // sees.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Changes the zip time that the server advertises for one column, so the next update check
     * finds a newer package.
     */
    private static void publish(String id, String zipTime) throws Exception {
        for (int i = 0; i < OfflineEndpoints.columns.length(); i++) {
            JSONObject column = OfflineEndpoints.columns.getJSONObject(i);
            if (id.equals(column.getString("res_id"))) {
                column.put("res_ziptime", zipTime);
            }
        }
    }

    private int updateChecks() {
        // Counting update checks by path lets a test wait for one more check than it saw before a
        // click.
        return (int) server.requests.stream().filter(r -> r.url.encodedPath().endsWith("offlineupdate.do")).count();
    }

    @Test
    public void showsTheUsersColumnsWithTheirStateAndUpdateMarks() {
        DownloadItem news = new DownloadItem();
        news.setResId("301");
        news.setResName("要闻");
        news.setResTime("2024-06-01");
        news.setZipTime("20240101000000");
        DownloadItem local = new DownloadItem();
        local.setResId("401");
        local.setResName("本地要闻");
        local.setZipTime("20240611090000");
        ArrayList<DownloadItem> chosen = new ArrayList<>();
        chosen.add(news);
        chosen.add(local);
        // Both columns are chosen, but only 301 is marked downloaded, so 401 shows as waiting.
        dao.saveSelectList(chosen);
        dao.insertDownload(news);
        OfflineMyList activity = open();
        TestUtil.waitFor(() -> activity.findViewById(R.id.updatedownload).getVisibility() == View.VISIBLE);
        Request check = server.requests.stream().filter(r -> r.url.encodedPath().endsWith("offlineupdate.do")).findFirst().get();
        // The check sends the chosen ids and their zip times as two comma-separated lists in the
        // same order.
        assertEquals("301,401 20240101000000,20240611090000", check.param("resid") + " " + check.param("ziptime"));
        ListView list = activity.findViewById(R.id.my_offline_info_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("要闻", row(list, 0, R.id.infolist_item_title));
        assertEquals("下载时间：2024-06-01", row(list, 0, R.id.infolist_item_time));
        // Row 0, downloaded, carries the update mark after the check; row 1, never downloaded,
        // offers to continue instead.
        assertEquals("更新", row(list, 0, R.id.infolist_item_img));
        assertEquals("等待下载", row(list, 1, R.id.infolist_item_time));
        assertEquals("继续下载", row(list, 1, R.id.infolist_item_img));
    }

    @Test
    public void downloadsTheChosenColumnsAndStoresTheirArticles() {
        OfflineMyList activity = download("301", "401");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ListView list = activity.findViewById(R.id.my_offline_info_list);
        // The second row shows the day of the download and no mark.
        assertEquals("下载时间：" + today, row(list, 1, R.id.infolist_item_time));
        assertEquals("", row(list, 1, R.id.infolist_item_img));
        assertTrue(dao.isDownloaded("301") && dao.isDownloaded("401"));
        OfflineInfoDao infos = new OfflineInfoDao(activity);
        // Articles are read back in pages of 15; the two columns hold 2 and 12 articles.
        assertEquals(2, infos.getInfoPage("301", 15, 1).size());
        assertEquals(12, infos.getInfoPage("401", 15, 1).size());
        // A package is unpacked under offlineDir/res<id>/<id>/, with one folder per article and an
        // img folder for pictures.
        assertTrue(new File(AppConfig.offlineDir + "/res301/301/info3001/json.txt").isFile());
        assertTrue(new File(AppConfig.offlineDir + "/res301/301/img/3001.png").isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.startdownload_state).getVisibility());
    }

    @Test
    public void updatesOneColumnWithItsOwnNewZipTime() throws Exception {
        download("301", "401");
        // Only 401 gets a newer zip time, so only the second row should be marked.
        publish("401", "20240701000000");
        OfflineMyList activity = open();
        ListView list = activity.findViewById(R.id.my_offline_info_list);
        TestUtil.waitFor(() -> "更新".equals(row(list, 1, R.id.infolist_item_img)));
        // The count is taken before the click, so the wait below knows a new check followed the
        // download.
        int checks = updateChecks();
        list.getAdapter().getView(1, null, list).findViewById(R.id.infolist_item_img).performClick();
        TestUtil.waitFor(() -> !OfflineMyList.isDownloadRunning && updateChecks() > checks);
        TestUtil.waitFor(() -> "".equals(row(list, 1, R.id.infolist_item_img)));
        // The stored choice for 401 now carries the published zip time.
        assertEquals("20240701000000", dao.getSelectList().get(1).getZipTime());
    }

    @Test
    public void updatesAllColumnsWithNewPackages() throws Exception {
        download("301", "401");
        publish("301", "20240701000000");
        publish("401", "20240701000000");
        OfflineMyList activity = open();
        View update = activity.findViewById(R.id.updatedownload);
        TestUtil.waitFor(() -> update.getVisibility() == View.VISIBLE);
        int checks = updateChecks();
        update.performClick();
        TestUtil.waitFor(() -> !OfflineMyList.isDownloadRunning && updateChecks() > checks);
        // the check has gone out; its answer clears the marks
        ListView list = activity.findViewById(R.id.my_offline_info_list);
        // Both marks must clear before the stored rows are read.
        TestUtil.waitFor(() -> "".equals(row(list, 0, R.id.infolist_item_img)) && "".equals(row(list, 1, R.id.infolist_item_img)));
        assertEquals("20240701000000", dao.getSelectList().get(0).getZipTime());
        assertEquals("20240701000000", dao.getSelectList().get(1).getZipTime());
        // The update flag goes back to 0 once the new package is in.
        assertEquals("0", dao.getSelectList().get(1).getIsUpdate());
        assertEquals(View.GONE, update.getVisibility());
    }

    @Test
    public void cancelsARunningDownload() {
        // a slow network: 64 KB at 1 KB each 20 ms
        server.endpoint("interfaces/offlinedownload.do", request -> new MockResponse()
                .setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(1024, 20, TimeUnit.MILLISECONDS));
        // The throttled body takes about 64 × 20 ms, roughly 1.3 s, which leaves time to see a
        // percentage and press cancel.
        OfflineMyList activity = open();
        // Every server column is chosen, so 301 is downloaded first and its name appears in the
        // progress text.
        dao.saveSelectList(dao.getAllList());
        // Goes through the add button rather than download(), so the test keeps control while the
        // download is still running.
        activity.findViewById(R.id.my_offline_add).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 44, new Intent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView percent = activity.findViewById(R.id.startdownload_pro);
        // Any percentage text means bytes are arriving.
        TestUtil.waitFor(() -> percent.getText().length() > 0);
        assertEquals("正在下载：要闻", ((TextView) activity.findViewById(R.id.startdownload_text)).getText().toString());
        activity.findViewById(R.id.startdownload_cancel).performClick();
        TestUtil.waitFor(() -> "停止下载".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled package is never marked downloaded.
        assertFalse(dao.isDownloaded("301"));
        assertEquals(View.GONE, activity.findViewById(R.id.startdownload_state).getVisibility());
    }

    @Test
    public void aPackageThatFailsIsNotStoredAndEndsTheDownload() throws Exception {
        // the server can't give the package
        server.endpoint("interfaces/offlinedownload.do", request -> new MockResponse().setResponseCode(503));
        // A 503 ends the run: nothing is stored and the bad-network toast is shown.
        OfflineMyList activity = download("301");
        assertFalse(dao.isDownloaded("301"));
        assertEquals(activity.getString(R.string.bad_net), ShadowToast.getTextOfLatestToast());
        // a package whose list can't be read
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // A zip whose json.txt is not JSON, so the package arrives but its list cannot be read.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("301/json.txt"));
            zip.write("<html></html>".getBytes());
        }
        server.endpoint("interfaces/offlinedownload.do", request -> new MockResponse().setBody(new Buffer().write(bytes.toByteArray())));
        activity = download("301");
        // The unreadable package ends the run with the damaged-archive toast and hides the
        // progress bar.
        assertEquals("压缩文件不合法,可能被损坏!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.startdownload_state).getVisibility());
    }

    @Test
    public void clearsAllOfflineData() {
        OfflineMyList activity = download("301");
        // The settings button opens the popup that holds the clear action.
        activity.findViewById(R.id.top_offline_set).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popwin).getVisibility());
        activity.findViewById(R.id.download_clear).performClick();
        TestUtil.waitFor(() -> activity.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.popwin).getVisibility());
        // Clearing removes the choices, the downloaded marks, the unpacked folder and the zip.
        assertTrue(dao.getSelectList().isEmpty());
        assertFalse(dao.isDownloaded("301"));
        assertFalse(new File(AppConfig.offlineDir + "/res301").exists());
        assertFalse(new File(AppConfig.zipDir + "res301.zip").exists());
    }
}
