/*
 * Checks the user's offline columns for newer packages and records the answer. sendIds sends the
 * ids and zip times in one request. On success the parsed items go first to
 * OfflineDownloadDao.updateUpdateFlags and then, as the same list, to the handler, so whoever
 * handles what=212 finds the flags already stored.
 */
package com.eldero.android.product.base.offlineDownLoad.data.logic;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Asks the server which of the user's columns have a newer package (offlineupdate.do with the ids and the stored
 * zip times, comma-joined in the same order), stores each column's update flag in offlineselectlist and posts the
 * answer (id, flag "1" for a newer package, the server's zip time) to the handler as what=212.
 */
public class OfflineIdStore {

    private Context context;
    private Handler handler;

    public OfflineIdStore(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void sendIds(String ids, String zipTimes) {
        // ids and zipTimes pair by position: "3,7" with "t3,t7" sends t3 for column 3 and t7 for
        // column 7.
        x.http().get(new RequestParams(ApiUrlBuilder.getInstance().buildOfflineUpdateUrl(ids, zipTimes)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ArrayList<DownloadItem> items = OfflineDownloadManager.parseItems(result);
                    new OfflineDownloadDao(context).updateUpdateFlags(items);
                    handler.obtainMessage(212, items).sendToTarget();
                } catch (JSONException e) {
                    // An unreadable answer stores nothing and posts nothing; a network error below
                    // does the same.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
