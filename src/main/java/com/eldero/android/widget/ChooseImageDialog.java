/*
 * Shows a full-width dialog at the bottom of the screen where a Cordova plugin's user can take a
 * photo, pick from the album, optionally record a video, or cancel. onCreate sets up the window
 * and then initViews wires the buttons. Each choice dismisses the dialog and checks runtime
 * permissions through the CordovaInterface. If a permission is missing, it only requests it, with
 * codes 1, 2 or 4. Otherwise it starts the matching activity, whose result reaches the plugin
 * under one of the static request codes. The photo file is held in the static cameraImageFile,
 * which outlives the dialog instance.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.IntentUtils;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.jssdklib.R;
import com.eldero.android.widget.choose_image.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class ChooseImageDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * These static, mutable request codes are what the plugin's onActivityResult receives.
     * cameraRequestCode and videoRequestCode have the same values as ChooseVideoDialog's pick and
     * record codes, so one code can stand for different actions across the two dialogs.
     */
    public static int albumRequestCode = 0x01;
    public static int cameraRequestCode = 0x02;
    public static int videoRequestCode = 0x03;
    /**
     * Set by takePhoto before the camera is launched; the capture intent writes to this file.
     */
    public static File cameraImageFile;

    private boolean showVideoOption = false;

    private Context context;
    private CordovaPlugin plugin;
    private CordovaInterface cordova;

    public ChooseImageDialog(Context context, CordovaPlugin plugin, CordovaInterface cordova, boolean showVideoOption) {
        super(context);
        this.context = context;
        this.plugin = plugin;
        this.cordova = cordova;
        this.showVideoOption = showVideoOption;
    }

    /**
     * Must run after setContentView in onCreate, since findViewById only searches the inflated
     * layout.
     */
    private void initViews() {
        TextView takeVideoTv = (TextView) findViewById(R.id.takevideo);
        TextView takePhotoTv = (TextView) findViewById(R.id.takephoto);
        TextView pickAlbumTv = (TextView) findViewById(R.id.album);
        TextView cancleTv = (TextView) findViewById(R.id.cancle);

        String model = Build.MODEL;
        assert takeVideoTv != null;
        assert takePhotoTv != null;
        assert pickAlbumTv != null;

        takeVideoTv.setVisibility(showVideoOption ? View.VISIBLE : View.GONE);

        // On these models taking a photo and picking from the album share one entry
        if (Arrays.asList(JssdkConfig.deviceModels).contains(model)) {
            // On listed models the album entry stands alone, so it gets the single centered
            // background instead of the top/bottom pair.
            takePhotoTv.setVisibility(View.GONE);
            pickAlbumTv.setText("拍照或者选择相册");
            pickAlbumTv.setBackgroundResource(R.drawable.jssdk_choose_dialog_center_selector);
        } else {
            // Both branches set visibility, text and backgrounds explicitly, so the result does
            // not depend on the layout's defaults.
            takePhotoTv.setVisibility(View.VISIBLE);
            pickAlbumTv.setText("从相册中选取");
            takePhotoTv.setBackgroundResource(R.drawable.jssdk_choose_dialog_top_selector);
            pickAlbumTv.setBackgroundResource(R.drawable.jssdk_choose_dialog_bottom_selector);
        }

        takePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes either way. When permission is missing, only the request is
                // made and nothing here launches the camera afterwards; the follow-up depends on
                // how the plugin handles request code 1.
                dismiss();
                // Storage is required along with the camera because the photo is written to a file
                // created through FileUtils.
                if (!cordova.hasPermission(Manifest.permission.CAMERA) || !cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    cordova.requestPermissions(plugin, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    takePhoto();
                }
            }
        });

        pickAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Album picking needs only storage access, requested with code 2.
                if (!cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    cordova.requestPermission(plugin, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    pickFromAlbum();
                }
            }
        });

        takeVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!cordova.hasPermission(Manifest.permission.CAMERA)) {
                    cordova.requestPermission(plugin, 4, Manifest.permission.CAMERA);
                } else {
                    recordVideo();
                }
            }
        });

        assert cancleTv != null;
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports straight to the plugin with requestCode -1, resultCode 123456 and
                // no data, a pair that none of the launched activities use.
                plugin.onActivityResult(-1, 123456, null);
            }
        });
    }

    public void takePhoto() {
        try {
            cameraImageFile = FileUtils.createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The camera starts only when the file is non-null and exists on disk; otherwise a short
        // toast reports the error and no result reaches the plugin.
        if (cameraImageFile != null && cameraImageFile.exists()) {
            cordova.startActivityForResult(plugin, IntentUtils.getCaptureIntent(cameraImageFile), cameraRequestCode);
        } else {
            Toast.makeText(context, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(cordova.getActivity(), com.eldero.android.widget.choose_image.MultiImageSelectorActivity.class);
        // Caps the in-app multi-image selector at 6 images through its "max_select_count" extra.
        intent.putExtra("max_select_count", 6);
        cordova.startActivityForResult(plugin, intent, albumRequestCode);
    }

    public void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 requests high quality, the size limit is in bytes (just over 1,000 MiB), and
        // recording stops after 15 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011L);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        cordova.startActivityForResult(plugin, intent, videoRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_choose_image_dialog);
        // Closing by an outside tap does not call the plugin's onActivityResult, unlike the cancel
        // button.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // With no window, initViews is skipped as well, so no button gets a listener.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Stretching the window to the display width, together with bottom gravity, makes the
        // dialog span the screen edge to edge.
        params.width = metrics.widthPixels;
        window.setAttributes(params);
        initViews();
    }
}
