/*
 * Reads the text files of offline packages and unpacks downloaded zip packages to disk. unzip
 * reports a failure twice: it posts 302 to the given handler and rethrows the exception, so both
 * the handler's owner and the caller see it.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.util.IOUtil;

/**
 * Files of the offline packages: reading a stored text file and unpacking a downloaded zip.
 */
public class OfflineFileUtils {

    /**
     * The file's text (UTF-8), or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        // in starts as null so that the finally block can close whatever was opened. A missing
        // file raises FileNotFoundException, which is an IOException, so it also ends in the null
        // return.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IOUtil.readStr(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * Unpacks the zip into destDir, keeping its folders. A missing or broken zip, or one with no entry, posts 302 to
     * the handler and throws.
     */
    public static void unzip(String zipPath, String destDir, Handler handler) throws IOException {
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(zipPath));
            int count = 0;
            // count rises after every entry, folders included, so only an archive with no entries
            // at all reaches the empty check.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; count++) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent folders are made first because the archive may list a file before its
                // folder's own entry, or without one.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // A ZipInputStream reads only to the end of the current entry, so copy writes just
                // this file, and the next getNextEntry moves to the next entry.
                IOUtil.copy(zip, out);
                out.close();
            }
            if (count == 0) {
                throw new IOException("no entry in " + zipPath);
            }
        } catch (IOException e) {
            // Every IOException (from opening, reading, writing or the empty check) posts 302
            // before it is rethrown.
            handler.sendEmptyMessage(302);
            throw e;
        } finally {
            IOUtil.closeQuietly(zip);
        }
    }
}
