/*
 * Called once per unpacked package of a download queue. parse reads the package's articles and
 * writes each through OfflineInfoDao keyed by infoid. It uses index and total to tell when the
 * whole queue is done.
 */
package com.eldero.android.product.base.offlineDownLoad.data.logic;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.base.offlineDownLoad.db.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the articles of an unpacked column (its json.txt, an array of articles with the portal's keys; pictures are
 * "./" paths inside the column's folder) in offinfo, updating those already there. After the last package of the
 * queue it posts what=999 to the handler.
 */
public class OfflineJsonParser {

    private OfflineInfoDao infoDao;

    public OfflineJsonParser(Context context) {
        infoDao = new OfflineInfoDao(context);
    }

    /**
     * index counts from 0, so with total 3 only the call with index 2 posts 999, and total 0 never
     * posts. A JSONException part-way leaves earlier articles stored and skips the 999.
     */
    public void parse(String json, Handler handler, int index, int total) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            InfoItem item = new InfoItem();
            item.setInfoId(object.optString("infoid"));
            item.setInfoTitle(object.optString("infotitle"));
            // optInt gives 0 when resourceid is missing or not a number.
            item.setResourceId(object.optInt("resourceid"));
            item.setSubText(object.optString("titlesubtext"));
            item.setInfoPic(object.optString("imageurl"));
            item.setInfoTime(object.optString("time"));
            item.setTitleUrl(object.optString("url"));
            item.setSource(object.optString("source"));
            item.setTopId(object.optString("topid"));
            item.setOrderId(object.optString("orderid"));
            item.setListType(object.optString("listtype"));
            // Updating or inserting by infoid keeps a package that is unpacked again from adding
            // the same article twice.
            if (infoDao.existsInfo(item.getInfoId())) {
                infoDao.updateInfo(item);
            } else {
                infoDao.insertInfo(item);
            }
        }
        if (index == total - 1) {
            handler.sendEmptyMessage(999);
        }
    }
}
