/*
 * Drives ChooseImagePlugin end to end against PortalServer: a page call opens a choice sheet, a
 * press on an entry starts the album picker or the camera, the test returns a result with
 * generated pictures, and then the upload request and the page's answer are checked. Failure cases
 * cover bad server answers, no network and a refused camera permission.
 */
package com.eldero.android.jssdklib.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import com.eldero.android.core.JssdkConfig;
import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.jssdklib.R;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.eldero.android.server.Responses;
import com.eldero.android.widget.ChooseImageDialog;
import com.eldero.android.widget.choose_image.MultiImageSelectorActivity;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseImagePluginTest {

    private PortalServer server;
    private PageBridge page;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server, closed again in stop.
        server = PortalServer.start();
        // Permissions are granted before the page opens, so the camera and storage steps go on
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = new PageBridge();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * Writes a black 1200 by 900 JPEG to the file whatever its extension, giving the plugin a real
     * image to compress.
     */
    static File picture(File file) throws Exception {
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Clicks an entry of the latest dialog and returns the activity the plugin then started for a
     * result.
     */
    private ShadowActivity.IntentForResult press(int entry) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
        return shadowOf(page.activity).getNextStartedActivityForResult();
    }

    @Test
    public void albumPicturesAreCompressedUploadedAndAnswered() throws Exception {
        // The call takes 500 as its argument; the picker is asked for 6 images.
        String id = page.send("ChooseImagePlugin", "chooseImage", 500);
        ShadowActivity.IntentForResult album = press(R.id.album);
        assertEquals(MultiImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(6, album.intent.getIntExtra("max_select_count", 0));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(new File(dir, "a.jpg")).getPath());
        // b.png holds JPEG data but its name ends .png, and the upload keeps that extension.
        chosen.add(picture(new File(dir, "b.png")).getPath());
        shadowOf(page.activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));

        // The answer message is an object with result, picPath and videoPath.
        JSONObject answer = page.answer(id).getJSONArray(2).getJSONObject(0);
        assertEquals("true", answer.getString("result"));
        assertEquals(2, answer.getJSONArray("picPath").length());
        assertEquals("", answer.getString("videoPath"));
        // The upload is the last request the server saw, and the test expects this appid in it.
        Request upload = server.requests.get(server.requests.size() - 1);
        assertEquals("863654024080715", upload.param("appid"));
        // The second picture goes in part picfile1, the first in picfile.
        assertTrue(upload.parts.get("picfile1").fileName.endsWith(".png"));
        // each picture is rewritten smaller than it came, and the copies are gone once uploaded
        assertTrue(upload.parts.get("picfile").bytes.length < new File(chosen.get(0)).length());
        assertEquals(0, new File(JssdkConfig.picturesDir).list().length);
    }

    @Test
    public void cameraPhotoIsUploadedAndCancelAnswersCancle() throws Exception {
        String id = page.send("ChooseImagePlugin", "chooseVideoAndPic");
        ShadowActivity.IntentForResult camera = press(R.id.takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera app runs, so the test writes the picture into the file the dialog gave the
        // camera before returning RESULT_OK with no data.
        picture(ChooseImageDialog.cameraImageFile);
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject answer = page.answer(id).getJSONArray(2).getJSONObject(0);
        assertEquals(1, answer.getJSONArray("picPath").length());
        assertTrue(server.requests.get(server.requests.size() - 1).parts.containsKey("picfile"));

        // A second call on the same page; the cancel entry answers result cancle.
        String cancelled = page.send("ChooseImagePlugin", "chooseVideoAndPic");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertEquals("cancle", page.answer(cancelled).getJSONArray(2).getJSONObject(0).getString("result"));
    }

    /** Takes a photo from the sheet; returns the call's id. */
    private String shoot() throws Exception {
        String id = page.send("ChooseImagePlugin", "chooseVideoAndPic");
        ShadowActivity.IntentForResult camera = press(R.id.takephoto);
        picture(ChooseImageDialog.cameraImageFile);
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return id;
    }

    @Test
    public void aFailedUploadOrARefusedCameraAnswersAnError() throws Exception {
        // An HTTP 500, a non-JSON body, result false and a dropped connection must each give the
        // same page error; the endpoint is replaced before each photo.
        for (PortalServer.Endpoint refusal : new PortalServer.Endpoint[]{r -> new MockResponse().setResponseCode(500),
                r -> new MockResponse().setBody("<html>"), r -> Responses.json(new JSONObject().put("result", "false")),
                r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)}) {
            server.endpoint("interfaces/jssdkfileup.do", refusal);
            assertEquals("图片保存到云端失败！", page.error(shoot()));
        }
        // With no active network the error becomes the network message.
        shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络连接异常！", page.error(shoot()));

        // With the camera permission denied, the press ends in a permission request, which the
        // test answers as denied with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String id = page.send("ChooseImagePlugin", "chooseVideoAndPic");
        press(R.id.takephoto);
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取权限", page.error(id));
    }
}
