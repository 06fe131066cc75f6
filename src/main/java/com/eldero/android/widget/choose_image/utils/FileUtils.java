/*
 * Creates the empty file a camera app then writes a new photo into.
 */
package com.eldero.android.widget.choose_image.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的图片文件
 */
public class FileUtils {

    /** 在应用的外部图片目录下新建一个空的jpg文件，相机把照片写入其中 */
    public static File createImageFile(Context context) throws IOException {
        // The app's own pictures directory on external storage; if it is null, createTempFile
        // falls back to the default temporary directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        // createTempFile adds a random part between prefix and suffix, so two calls in the same
        // second still get distinct names of the form JPEG_yyyyMMdd_HHmmss_ followed by that part
        // and .jpg.
        return File.createTempFile(name, ".jpg", dir);
    }
}
