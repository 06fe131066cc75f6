/*
 * Stores and reads InfoItem records in the offinfo table through the shared helper from
 * OfflineDbHelper.getInstance. Items are turned into ContentValues for inserts and updates, and
 * existence is checked by offinfoid. Pages of items are read back for a set of resource ids,
 * ordered by topid descending. The read flag is stored as the text "true" or "false": insert
 * always writes "false", updates leave it alone, and only setInfoRead sets it to "true".
 */
package com.eldero.android.product.base.offlineDownLoad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;

import java.util.ArrayList;

public class OfflineInfoDao {

    private OfflineDbHelper dbHelper;
    /**
     * Kept so markInfoRead can build another OfflineInfoDao on the same context.
     */
    private Context context;

    public OfflineInfoDao(Context context) {
        this.context = context;
        dbHelper = OfflineDbHelper.getInstance(this.context);
    }

    /**
     * Used for inserts: maps every stored field and always starts the new row as unread.
     */
    private ContentValues toInfoValues(InfoItem item) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", item.getInfoId());
        values.put("offinfotitle", item.getInfoTitle());
        values.put("offinfofrom", item.getInfoFrom());
        values.put("weibofrom", item.getWeiboFrom());
        values.put("offinfopic", item.getInfoPic());
        values.put("offinfobigpic", item.getInfoBigPic());
        values.put("offinforesourceid", item.getResourceId());
        values.put("offinfostatus", item.getInfoStatus());
        values.put("offinfosubtext", item.getSubText());
        values.put("offinfocontenttext", item.getContentText());
        values.put("offinfotime", item.getInfoTime());
        values.put("offinfotitleurl", item.getTitleUrl());
        values.put("inserttime", item.getInsertTime());
        values.put("offinfovideopath", item.getVideoPath());
        values.put("offinfoaudiopath", item.getAudioPath());
        values.put("isread", "false");
        values.put("key", item.getKey());
        values.put("topid", item.getTopId());
        values.put("orderid", item.getOrderId());
        values.put("poilocation", item.getPoiLocation());
        values.put("poitype", item.getPoiType());
        values.put("address", item.getAddress());
        values.put("source", item.getSource());
        values.put("listtype", item.getListType());
        return values;
    }

    /**
     * Same mapping as toInfoValues but without isread, so updating an item never resets whether it
     * was read.
     */
    private ContentValues toUpdateValues(InfoItem item) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", item.getInfoId());
        values.put("offinfotitle", item.getInfoTitle());
        values.put("offinfofrom", item.getInfoFrom());
        values.put("weibofrom", item.getWeiboFrom());
        values.put("offinfopic", item.getInfoPic());
        values.put("offinfobigpic", item.getInfoBigPic());
        values.put("offinforesourceid", item.getResourceId());
        values.put("offinfostatus", item.getInfoStatus());
        values.put("offinfosubtext", item.getSubText());
        values.put("offinfocontenttext", item.getContentText());
        values.put("offinfotime", item.getInfoTime());
        values.put("offinfotitleurl", item.getTitleUrl());
        values.put("inserttime", item.getInsertTime());
        values.put("offinfovideopath", item.getVideoPath());
        values.put("offinfoaudiopath", item.getAudioPath());
        values.put("key", item.getKey());
        values.put("topid", item.getTopId());
        values.put("orderid", item.getOrderId());
        values.put("poilocation", item.getPoiLocation());
        values.put("poitype", item.getPoiType());
        values.put("address", item.getAddress());
        values.put("source", item.getSource());
        values.put("listtype", item.getListType());
        return values;
    }

    // Returns the trimmed value, or an empty string for null
    public static String trimToEmpty(String value) {
        return (value == null ? "" : value).trim();
    }

    /**
     * resIds is placed as given inside IN(...), so it must already be a comma-separated list of
     * ids in SQL form, such as 3,7,9. A null or empty value returns an empty list without a query.
     */
    public ArrayList<InfoItem> getInfoPage(String resIds, int pageSize, int currPage) {
        ArrayList<InfoItem> infoList = new ArrayList<InfoItem>();
        if (resIds == null || resIds.equals("")) {
            return infoList;
        }
        // Pages start at 1, and a currPage below 1 is treated as page 1. With pageSize 20 and
        // currPage 3, from is 2 and the limit string is "40,20", meaning skip 40 rows and return
        // the next 20.
        int from = currPage < 1 ? 0 : currPage - 1;
        Cursor cursor = null;
        String isRead = "";
        try {
            cursor = dbHelper.query("offinfo", new String[]{
                    "offinfoid",
                    "offinfotitle",
                    "offinfofrom",
                    "offinfopic",
                    "offinfobigpic",
                    "offinforesourceid",
                    "offinfostatus",
                    "offinfosubtext",
                    "offinfocontenttext",
                    "offinfotime",
                    "offinfotitleurl",
                    "inserttime",
                    "offinfovideopath",
                    "offinfoaudiopath",
                    "weibofrom",
                    "isread",
                    "source",
                    "key",
                    "topid",
                    "orderid",
                    "poilocation",
                    "poitype",
                    "address",
                    "listtype"}, "offinforesourceid IN(" + resIds + ")", null, null, null, "topid desc", from * pageSize + "," + pageSize);

            // Columns are read by position, so indexes 0 to 23 must stay in step with the
            // projection order above. Resource id and poi type are read as integers. The other
            // text fields are trimmed, with null becoming empty, while offinfoid is taken
            // untrimmed.
            while (cursor.moveToNext()) {
                InfoItem infoItem = new InfoItem();
                infoItem.setInfoId(cursor.getString(0));
                infoItem.setInfoTitle(trimToEmpty(cursor.getString(1)));
                infoItem.setInfoFrom(trimToEmpty(cursor.getString(2)));
                infoItem.setInfoPic(trimToEmpty(cursor.getString(3)));
                infoItem.setInfoBigPic(trimToEmpty(cursor.getString(4)));
                infoItem.setResourceId(cursor.getInt(5));
                infoItem.setInfoStatus(trimToEmpty(cursor.getString(6)));
                infoItem.setSubText(trimToEmpty(cursor.getString(7)));
                infoItem.setContentText(trimToEmpty(cursor.getString(8)));
                infoItem.setInfoTime(trimToEmpty(cursor.getString(9)));
                infoItem.setTitleUrl(trimToEmpty(cursor.getString(10)));
                infoItem.setInsertTime(trimToEmpty(cursor.getString(11)));
                infoItem.setVideoPath(trimToEmpty(cursor.getString(12)));
                infoItem.setAudioPath(trimToEmpty(cursor.getString(13)));
                infoItem.setWeiboFrom(trimToEmpty(cursor.getString(14)));
                isRead = cursor.getString(15);
                infoItem.setSource(trimToEmpty(cursor.getString(16)));
                infoItem.setKey(trimToEmpty(cursor.getString(17)));
                infoItem.setTopId(trimToEmpty(cursor.getString(18)));
                infoItem.setOrderId(trimToEmpty(cursor.getString(19)));
                infoItem.setPoiLocation(trimToEmpty(cursor.getString(20)));
                infoItem.setPoiType(cursor.getInt(21));
                infoItem.setAddress(trimToEmpty(cursor.getString(22)));
                infoItem.setListType(trimToEmpty(cursor.getString(23)));
                // Anything other than the exact text "true", including null, counts as unread.
                if ("true".equals(isRead)) {
                    infoItem.setRead(true);
                } else {
                    infoItem.setRead(false);
                }
                infoList.add(infoItem);
            }
        } catch (Exception e) {
            // On a failed read, the exception is printed and the items collected so far are
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    public boolean insertInfo(InfoItem infoItem) {
        ContentValues values = toInfoValues(infoItem);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        long rowId = dbHelper.insert("offinfo", null, values);
        return rowId != -1;
    }

    public boolean existsInfo(String id) {
        Cursor cursor = null;
        String sql = "SELECT offinfoid FROM offinfo WHERE offinfoid = ?";
        // The query runs before the try, so an exception here reaches the caller. Inside the try,
        // finding a first row means the id exists.
        cursor = dbHelper.rawQuery(sql, new String[]{id});
        try {
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean updateInfo(InfoItem info) {
        ContentValues values = toUpdateValues(info);
        // True when at least one row with this offinfoid changed; zero rows means the item was
        // never inserted.
        long rowId = dbHelper.update("offinfo", values, "offinfoid = ?", new String[]{info.getInfoId()});
        return rowId > 0;
    }

    /**
     * Delegates to setInfoRead on a new instance built from the same context.
     */
    public boolean markInfoRead(String infoId) {
        OfflineInfoDao dao = new OfflineInfoDao(this.context);
        return dao.setInfoRead(infoId);
    }

    public boolean setInfoRead(String id) {
        // Only isread is written, so every other column of the row keeps its value.
        ContentValues values = markReadValues();
        long rowId = dbHelper.update("offinfo", values, "offinfoid = ?", new String[]{id});
        return rowId > 0;
    }

    private ContentValues markReadValues() {
        ContentValues values = new ContentValues();
        values.put("isread", "true");
        return values;
    }
}
