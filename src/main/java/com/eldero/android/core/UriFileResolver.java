/*
 * Turns a picker or camera Uri into a File on disk. A file Uri maps straight to its path. Any
 * other Uri is first looked up in the media store's data column, and if that gives nothing, its
 * bytes are copied into a new file in the app cache directory. The caller always receives a File;
 * if the copy fails before the output opens, the file may not exist.
 */
package com.eldero.android.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由选择器或相机返回的Uri找到文件：file Uri直接取路径，content/document Uri先查_data列，查不到时复制到缓存目录
 */
public class UriFileResolver {

    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The projection asks only for the data column, so a usable row has it at index 0. The
            // check also skips rows where the column is absent (index -1) or its value is null.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) == 0
                    && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception e) {
            // document providers have no _data column
        }
        // The extension comes from the provider's MIME type, so image/jpeg gives the current
        // millisecond count plus .jpg, and an unknown type gives the bare count.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            IOUtil.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
