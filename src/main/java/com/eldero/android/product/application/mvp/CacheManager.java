/*
 * Measures and empties the app cache with AsyncTasks on the thread pool and reports back on the
 * main thread through CacheContract.CacheCallback.
 */
package com.eldero.android.product.application.mvp;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.PathUtils;
import com.eldero.android.platform.util.ImageUtils;

public class CacheManager {

    /**
     * Picks the first unit whose limit the size is below, adds 0.0005 and prints two decimals. For
     * example, 1536 bytes gives 1.5005 KB, shown as 1.50KB. Zero bytes formats to 0.00B and is
     * returned as an empty string, and a negative size returns a message text.
     */
    @SuppressLint("DefaultLocale")
    private static String formatSize(long size) {
        if (size < 0) {
            return "shouldn't be less than zero!";
        } else if (size < 1024) {
            String bytes = String.format("%.2fB", (double) size + 0.0005);
            return "0.00B".equals(bytes) ? "" : bytes;
        } else if (size < 1048576) {
            return String.format("%.2fKB", (double) size / 1024 + 0.0005);
        } else if (size < 1073741824) {
            return String.format("%.2fMB", (double) size / 1048576 + 0.0005);
        } else {
            return String.format("%.2fGB", (double) size / 1073741824 + 0.0005);
        }
    }

    public void getCacheSize(CacheContract.CacheCallback callback) {
        class SizeTask extends AsyncTask<Integer, Integer, String> {
            @Override
            protected String doInBackground(Integer... integers) {
                String cacheDir = PathUtils.getCachePath("");
                // No cache path, or a directory size of -1, yields an empty string instead of a
                // size.
                if (cacheDir == null || "".equals(cacheDir)) {
                    return "";
                }
                long cacheSize = FileUtils.getDirSize(cacheDir);
                if (cacheSize == -1) {
                    return "";
                }
                return CacheManager.formatSize(cacheSize);
            }

            @Override
            protected void onPostExecute(String size) {
                // onPostExecute runs on the main thread, so the callback it reaches through
                // deliverResult may touch views.
                deliverResult(size);
            }

            protected void deliverResult(String size) {
                super.onPostExecute(size);
                callback.onSizeLoaded(size);
            }
        }

        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the serial queue.
        new SizeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void clearCache(CacheContract.CacheCallback callback) {
        class ClearTask extends AsyncTask<Integer, Integer, Boolean> {
            @Override
            protected Boolean doInBackground(Integer... integers) {
                // Deletes the directory from getClearablePath, not the cache path measured above,
                // then clears the image cache; the task always reports true.
                String cacheDir = PathUtils.getClearablePath("");
                FileUtils.deleteDir(cacheDir);
                ImageUtils.clearCache();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                deliverResult(aBoolean);
            }

            protected void deliverResult(Boolean result) {
                super.onPostExecute(result);
                callback.onCleared();
            }
        }

        new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
