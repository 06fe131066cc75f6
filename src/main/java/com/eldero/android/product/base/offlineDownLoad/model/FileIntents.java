/*
 * Builds ACTION_VIEW intents that hand a local file to another app. Every public method goes
 * through open with a fixed MIME type. open turns the file into a content Uri from the provider
 * whose authority is the package name plus ".fileprovider", and grants the receiving app read
 * access to that Uri.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.fenghj.android.utilslibrary.AppUtils;

import java.io.File;

/**
 * Intents that open an article's attached file in another app, through the app's FileProvider (Android 7+ refuses
 * file:// Uris to other apps).
 */
public class FileIntents {

    /**
     * The file must lie under a path the provider's configuration exposes, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static Intent open(File file, String type) {
        Uri uri = FileProvider.getUriForFile(AppUtils.getContext(), AppUtils.getContext().getPackageName() + ".fileprovider", file);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static Intent openExcel(File file) {
        return open(file, "application/vnd.ms-excel");
    }

    public static Intent openDoc(File file) {
        return open(file, "application/msword");
    }

    public static Intent openPpt(File file) {
        return open(file, "application/vnd.ms-powerpoint");
    }

    public static Intent openPdf(File file) {
        return open(file, "application/pdf");
    }

    public static Intent openVideo(File file) {
        return open(file, "video/mp4");
    }
}
