/*
 * Downloads the list of columns offered for offline reading and stores it through
 * OfflineDownloadDao. parseItems turns a JSON array of res_* objects into DownloadItem objects and
 * is shared with OfflineIdStore, so both answers use the same keys. The handler receives what=0
 * when the request fails or the answer is no such array; a success posts nothing here.
 */
package com.eldero.android.product.base.offlineDownLoad.data.logic;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fetches the columns the server offers for offline reading (offlinelist.do) and keeps them in offlinealllist, which
 * the settings screen lists; a failure posts what=0 to the handler. (The handler's what=212 carries the update
 * answer for the user's own columns, see OfflineIdStore: its zip times are the ones stored after an update.)
 */
public class OfflineDownloadManager {

    /**
     * Kept for the DAO, which each answer opens anew.
     */
    private Context context;
    private Handler handler;

    public OfflineDownloadManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The columns of an answer: an array of objects whose keys are the table's res_* columns.
     */
    static ArrayList<DownloadItem> parseItems(String json) throws JSONException {
        // Missing keys become empty strings through optString, never null. A body that is not an
        // array, or an element that is not an object, throws JSONException and returns nothing; an
        // empty array gives an empty list.
        JSONArray array = new JSONArray(json);
        ArrayList<DownloadItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            DownloadItem item = new DownloadItem();
            item.setResId(object.optString("res_id"));
            item.setResName(object.optString("res_name"));
            item.setResPic(object.optString("res_pic"));
            item.setResType(object.optString("res_type"));
            item.setResTime(object.optString("res_time"));
            item.setOnlyTitle(object.optString("res_onlytitle"));
            item.setZipTime(object.optString("res_ziptime"));
            item.setIsUpdate(object.optString("res_isupdate"));
            items.add(item);
        }
        return items;
    }

    public void requestServerList() {
        x.http().get(new RequestParams(ApiUrlBuilder.getInstance().buildOfflineListUrl()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing finishes before the DAO is opened, so a bad answer stores nothing.
                    new OfflineDownloadDao(context).saveAllList(parseItems(result));
                } catch (JSONException e) {
                    // Same signal as a network error, so the handler can't tell the two apart.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(0);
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
