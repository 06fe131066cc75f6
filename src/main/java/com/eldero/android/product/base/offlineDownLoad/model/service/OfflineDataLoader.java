/*
 * Gives the screens their stored offline data. The list reads go straight to OfflineDownloadDao
 * and return at once. The article page comes from OfflineInfoDao and is posted to the handler.
 * Clearing wipes the database rows and the two storage folders. Each call makes a new DAO with the
 * construction context, except clearOfflineData, which uses its own context and handler arguments.
 */
package com.eldero.android.product.base.offlineDownLoad.model.service;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.IOUtil;

/**
 * The offline data the screens show: the user's columns, one downloaded column, a page of a column's articles
 * (posted to the handler as what=123 with the list) and the clearing of everything stored.
 */
public class OfflineDataLoader {

    private Context context;
    private Handler handler;

    public OfflineDataLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public ArrayList<DownloadItem> loadOfflineList() {
        // getSelectList returns the columns the user chose.
        return new OfflineDownloadDao(context).getSelectList();
    }

    public ArrayList<DownloadItem> loadById(String id) {
        return new OfflineDownloadDao(context).getDownloadsById(id);
    }

    /**
     * The columns the user chose, which the settings screen shows ticked.
     */
    public ArrayList<DownloadItem> loadDownloaded() {
        return new OfflineDownloadDao(context).getSelectList();
    }

    public void loadPage(String resIds, int pageSize, int page) {
        // The query runs on the calling thread; only the result goes through the handler, as
        // what=123 with the page in msg.obj.
        handler.obtainMessage(123, new OfflineInfoDao(context).getInfoPage(resIds, pageSize, page)).sendToTarget();
    }

    /**
     * Deletes the stored columns, articles, packages and unpacked files, then ticks what=100 to the handler every
     * 20 ms until the caller cancels the timer.
     */
    public void clearOfflineData(Timer timer, Context context, final Handler handler) {
        new OfflineDownloadDao(context).clearAllData();
        // The whole zip folder is removed, packages included.
        IOUtil.deleteFileOrDir(new File(AppConfig.zipDir));
        // In the unpacked folder, only entries whose names start with "res" are deleted and the
        // rest are kept. listFiles gives null when the folder is missing or unreadable, and the
        // loop condition covers that.
        File[] unpacked = new File(AppConfig.offlineDir).listFiles();
        for (int i = 0; unpacked != null && i < unpacked.length; i++) {
            if (unpacked[i].getName().startsWith("res")) {
                IOUtil.deleteFileOrDir(unpacked[i]);
            }
        }
        // A delay of 0 and a period of 20 make the first tick run at once on the timer's thread
        // and then every 20 ms after. sendEmptyMessage moves each tick onto the handler's thread.
        // A timer that is already cancelled makes schedule throw IllegalStateException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 0, 20);
    }
}
