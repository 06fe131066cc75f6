/*
 * Scans a QR code with the camera and returns its text. onCreate registers this activity as
 * callback of the preview surface; surfaceCreated opens the camera and starts a preview that hands
 * every frame to onPreviewFrame, which finishes with the first code it reads. surfaceDestroyed
 * releases the camera. camera and previewSize are set in surfaceCreated before the preview starts,
 * so every frame callback finds them set.
 */
package com.eldero.android.widget.qrcode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.eldero.android.jssdklib.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧交给ZXing解码，读到的第一个二维码以SCAN_RESULT返回
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The preview size is read once; onPreviewFrame treats every frame as this size.
            previewSize = camera.getParameters().getPreviewSize();
            // The rotation turns only the on-screen preview for portrait; frame data keeps the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The frame callback is registered before startPreview so the first frames are already
            // decoded.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, such as no camera or one held elsewhere, shows a toast and closes the
            // screen without a result.
            Toast.makeText(this, R.string.jssdk_capture_no_camera, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches onPreviewFrame after
            // release; camera is nulled so a second destroy does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width times height bytes of the frame, its luminance plane, are used over the
        // whole preview with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // decode throws a ReaderException when the frame holds no readable code; on success
            // the text is returned under SCAN_RESULT.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧里没有可读的二维码，等下一帧
        } finally {
            // The reader's state is reset after every frame, whether it decoded or not.
            reader.reset();
        }
    }
}
