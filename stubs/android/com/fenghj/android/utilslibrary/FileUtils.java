/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * file helpers, handed on to xUtils' FileUtil and IOUtil where it does the work.
 */
package com.fenghj.android.utilslibrary;

import android.os.Environment;

import org.xutils.common.util.FileUtil;
import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        return FileUtil.copy(srcPath, destPath);
    }

    public static long getFileLength(File file) {
        return file == null ? -1 : file.length();
    }

    public static String getDirPath(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The size of a folder and all it holds, or -1 when it isn't a folder. */
    public static long getDirSize(String path) {
        File dir = new File(path);
        return dir.isDirectory() ? FileUtil.getFileOrDirSize(dir) : -1;
    }

    public static boolean deleteDir(String path) {
        return IOUtil.deleteFileOrDir(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static boolean delete(File file) {
        return IOUtil.deleteFileOrDir(file);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file and its folders if they don't exist yet; null when that fails. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
