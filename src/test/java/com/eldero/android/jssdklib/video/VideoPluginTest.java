/*
 * Tests VideoPlugin's chooseVideo. The action shows a sheet with pick, record and cancel entries,
 * starts the matching screen for a result, and uploads the returned video to PortalServer. choose
 * opens the sheet, presses one entry, checks the started intent's action and answers it with a
 * video URI. The server is started before each test and closed after it. Camera permission is
 * granted before the bridge is made, so the record entry can start its screen directly. Uploads
 * are read back from server.requests, where the latest is last.
 */
package com.eldero.android.jssdklib.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.jssdklib.R;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.eldero.android.server.Responses;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {

    private PortalServer server;
    private PageBridge page;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        // Granting the camera here means recording needs no permission callback, until the last
        // test revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = new PageBridge();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** Opens the sheet, presses the entry and answers the screen it starts; returns the call's id. */
    private String choose(int entry, String action, Uri video) throws Exception {
        String id = page.send("VideoPlugin", "chooseVideo");
        // The entry is found by id in the latest dialog, which is the sheet chooseVideo has just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The plugin reads the video from the URI in this result.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(video));
        return id;
    }

    @Test
    public void pickedOrRecordedVideoIsUploadedAndCancelAnswersCancle() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] clip = "a picked clip".getBytes();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A42");
        // The content URI resolves only because its stream is registered on the resolver's shadow;
        // the upload must carry exactly these bytes.
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(clip));
        JSONObject answer = page.answer(choose(R.id.choosevideo, Intent.ACTION_CHOOSER, picked)).getJSONArray(2).getJSONObject(0);
        assertEquals("true", answer.getString("result"));
        Request upload = server.requests.get(server.requests.size() - 1);
        assertArrayEquals(clip, upload.parts.get("videofile").bytes);
        // The answer's videoPath is the /jssdk/files/ path with "1-" before the uploaded file
        // name, resolved against the upload request's URL.
        assertEquals(answer.getString("videoPath"), upload.url.resolve("/jssdk/files/1-" + upload.parts.get("videofile").fileName).toString());

        // A recorded video is a MediaStore row whose DATA column names a file. The test writes
        // that file so the plugin can read the recorded bytes from its path.
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "v.mp4");
        Uri recorded = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        try (Cursor row = resolver.query(recorded, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "a recorded clip".getBytes());
        }
        page.answer(choose(R.id.takevideo, MediaStore.ACTION_VIDEO_CAPTURE, recorded));
        upload = server.requests.get(server.requests.size() - 1);
        // The uploaded file name ends in .mp4 and carries the recorded bytes.
        assertTrue(upload.parts.get("videofile").fileName.endsWith(".mp4"));
        assertArrayEquals("a recorded clip".getBytes(), upload.parts.get("videofile").bytes);

        String cancelled = page.send("VideoPlugin", "chooseVideo");
        // The cancel entry answers a result of "cancle" instead of an error.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertEquals("cancle", page.answer(cancelled).getJSONArray(2).getJSONObject(0).getString("result"));
    }

    @Test
    public void aFailedUploadOrARefusedCameraAnswersAnError() throws Exception {
        // A file URI that points at a temporary .mp4 supplies the video without going through the
        // content resolver.
        Uri clip = Uri.fromFile(Files.write(File.createTempFile("clip", ".mp4").toPath(), "a clip".getBytes()).toFile());
        // An HTTP 500, a JSON reply with result "false" and a dropped connection all answer the
        // same save-to-cloud-failed error.
        for (PortalServer.Endpoint refusal : new PortalServer.Endpoint[]{r -> new MockResponse().setResponseCode(500),
                r -> Responses.json(new JSONObject().put("result", "false")),
                r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)}) {
            server.endpoint("interfaces/jssdkfileup.do", refusal);
            assertEquals("视频保存到云端失败！", page.error(choose(R.id.choosevideo, Intent.ACTION_CHOOSER, clip)));
        }
        // With no active network, the upload answers the network-error message instead.
        shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络连接异常！", page.error(choose(R.id.choosevideo, Intent.ACTION_CHOOSER, clip)));

        // With the permission revoked, pressing the record entry asks for the camera, and a denial
        // answers the cannot-get-permission error.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String id = page.send("VideoPlugin", "chooseVideo");
        ShadowDialog.getLatestDialog().findViewById(R.id.takevideo).performClick();
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取权限", page.error(id));
    }
}
