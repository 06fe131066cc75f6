/*
 * Drives the update check against a local PortalServer. First no release gives a toast. A release
 * added to DataEndpoints then gives a cancelable dialog, and the same release marked forced gives
 * one that cannot be cancelled. Accepting the forced one starts a download whose notification, id
 * 1, shows and later goes away, leaving a copy of the server file in the public downloads folder.
 * The second test runs DownloadTask alone against a connection cut mid-body and checks that no
 * notification comes back after the task ends.
 */
package com.eldero.android.product.base.update;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.DataEndpoints;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Starts a check from "splash" and waits until the newest dialog differs from previous.
     * Passing the dialog already seen keeps a stale one from being returned; null fits the first
     * check.
     */
    private AlertDialog check(AppCompatActivity activity, Dialog previous) {
        UpdateChecker.getInstance().checkVersion("splash", activity, null);
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tellsNoNewVersionOffersAnUpdateForcesOneAndDownloadsIt() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The releases list is empty here, so the "about" check answers with a toast rather
            // than a dialog.
            UpdateChecker.getInstance().checkVersion("about", activity, null);
            TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.check_version_mostnew_app), ShadowToast.getTextOfLatestToast());

            JSONObject release = new JSONObject().put("version", "1.1.6").put("forced", false)
                    .put("prompt", "修复了已知问题").put("file", "weidoor-1.1.6.apk");
            // The same JSONObject is put in the list, so setting forced on it later changes what
            // the next check reads without adding it again.
            DataEndpoints.releases.put(release);
            AlertDialog optional = check(activity, null);
            assertTrue(shadowOf(optional).isCancelable());
            // Dismisses the optional dialog so the next check opens a new one.
            optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            release.put("forced", true);
            AlertDialog forced = check(activity, optional);
            assertFalse(shadowOf(forced).isCancelable());
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // one task at a time: the click starts the download and shows its notification before the download ends
            while (shadowOf(notifications).getNotification(1) == null) {
                // Stepping one task at a time stops as soon as id 1 exists; draining the whole
                // queue could also run the steps that end the download and remove it.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertEquals(R.layout.version_download_notify, shadowOf(notifications).getNotification(1).contentView.getLayoutId());

            // the package is kept and, as it is not signed like the app, not installed; the notification goes
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "weidoor_product.apk");
            // The notification going away marks the end of the download, so the file is complete
            // before its bytes are compared.
            TestUtil.waitFor(() -> shadowOf(notifications).getNotification(1) == null);
            assertArrayEquals(Files.readAllBytes(new File(PortalServer.DATA, "files/portal/upload/weidoor-1.1.6.apk").toPath()),
                    Files.readAllBytes(apk.toPath()));
            // No activity was started, so no install screen was opened.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aDownloadCutOffHalfWayStopsShowingProgress() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            File apk = new File(PortalServer.DATA, "files/portal/upload/weidoor-1.1.6.apk");
            // Serves the real package but drops the socket partway through the body, so the task
            // ends on a read failure.
            server.endpoint(apk.getName(), request -> Responses.file(apk).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // Built directly, so no UpdateChecker dialog is involved.
            DownloadTask task = new DownloadTask(activity, "http://portal.example/portal/upload/" + apk.getName());
            task.execute(new Void[0]);
            TestUtil.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears whatever the task left under id 1. The sleep and idle then let any delayed
            // progress update run, and such an update would post id 1 again and fail the
            // assertion.
            notifications.cancel(1);
            // no progress comes after the end
            Thread.sleep(1600);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, shadowOf(notifications).getNotification(1));
        }
    }
}
