/*
 * Shows a full-width dialog at the bottom of the screen for a Cordova plugin, offering to record a
 * video, pick an existing one, or cancel. onCreate sets up the window and then initViews wires the
 * three buttons. Each button dismisses the dialog, and results reach the plugin through the static
 * request codes or, for cancel, a direct onActivityResult call.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class ChooseVideoDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * These values match ChooseImageDialog's cameraRequestCode and videoRequestCode, so a plugin
     * using both dialogs receives 0x02 for both a photo capture and a video pick.
     */
    public static int chooseVideoRequestCode = 0x02;
    public static int recordVideoRequestCode = 0x03;

    private CordovaPlugin plugin;
    private CordovaInterface cordova;

    public ChooseVideoDialog(Context context, CordovaPlugin plugin, CordovaInterface cordova) {
        super(context);
        this.plugin = plugin;
        this.cordova = cordova;
    }

    private void initViews() {
        TextView takeVideoTv = (TextView) findViewById(R.id.takevideo);
        TextView chooseVideoTv = (TextView) findViewById(R.id.choosevideo);
        TextView cancleTv = (TextView) findViewById(R.id.cancle);

        assert takeVideoTv != null;
        takeVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!cordova.hasPermission(Manifest.permission.CAMERA)) {
                    // Only the permission is requested here; recording after a grant depends on
                    // the plugin handling code 1, the same code ChooseImageDialog uses for its
                    // camera-and-storage request.
                    cordova.requestPermission(plugin, 1, Manifest.permission.CAMERA);
                } else {
                    recordVideo();
                }
            }
        });

        assert chooseVideoTv != null;
        chooseVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // A null title leaves the chooser with the platform's default heading.
                Intent chooser = Intent.createChooser(intent, null);
                cordova.startActivityForResult(plugin, chooser, chooseVideoRequestCode);
            }
        });

        assert cancleTv != null;
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The same cancel pair as ChooseImageDialog, -1 and 123456 with no data, lets the
                // plugin treat both dialogs' cancels alike.
                plugin.onActivityResult(-1, 123456, null);
            }
        });
    }

    /**
     * Same capture limits as ChooseImageDialog.recordVideo: high quality, a byte cap just over
     * 1,000 MiB and 15 seconds, reported under recordVideoRequestCode.
     */
    public void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011L);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        cordova.startActivityForResult(plugin, intent, recordVideoRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_choose_video_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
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
        // Full display width plus bottom gravity makes the dialog span the screen edge to edge.
        params.width = metrics.widthPixels;
        window.setAttributes(params);
        initViews();
    }
}
