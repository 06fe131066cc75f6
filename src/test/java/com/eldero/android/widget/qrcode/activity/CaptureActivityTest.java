/*
 * Drives the QR scanner activity with hand-built camera frames under Robolectric. It registers a
 * back camera, starts CaptureActivity and fires surfaceCreated on the preview surface's callbacks,
 * then calls onPreviewFrame directly. A flat grey frame must leave the activity open. A frame
 * whose luminance plane carries an encoded QR code must finish it with RESULT_OK and the encoded
 * text under SCAN_RESULT.
 */
package com.eldero.android.widget.qrcode.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eldero.android.jssdklib.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aFrameHoldingAQrCodeIsReadAndReturned() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Robolectric's fake holder only records callbacks and never fires them, so every callback
        // the activity registered is told by hand that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The preview size fixes the frame length; a 640x480 preview, for example, gives
        // 640*480*3/2 = 460800 bytes.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        // an NV21 frame: the luminance plane, then the colour plane
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Uniform mid-grey holds no code, so this first frame must not finish the activity.
        Arrays.fill(frame, (byte) 128);
        activity.onPreviewFrame(frame, null);
        assertFalse(activity.isFinishing());

        // The code is a square whose side is the preview height. It is written row by row into the
        // top-left of the luminance plane at y*width+x, which leaves the colour plane grey.
        BitMatrix code = new QRCodeWriter().encode("http://portal.example/h5/qr.html", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                // Dark modules become luminance 0 and light ones 255, which is -1 as a Java byte.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        activity.onPreviewFrame(frame, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://portal.example/h5/qr.html", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
