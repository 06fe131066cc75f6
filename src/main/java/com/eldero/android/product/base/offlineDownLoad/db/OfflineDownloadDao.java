/*
 * Persists DownloadItem lists in three tables: offlinealllist, offlineselectlist and
 * offlinedownload. The bulk clear methods also empty offinfo. Save methods replace a table's
 * contents by deleting all rows and then inserting one row per item. Readers walk a cursor in tid
 * order and rebuild each DownloadItem field by field. Update methods match rows on res_id and
 * report success through the affected-row count. All instances share one static helper, which the
 * constructor assigns from OfflineDbHelper.getInstance.
 */
package com.eldero.android.product.base.offlineDownLoad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;

import java.util.ArrayList;

public class OfflineDownloadDao {
    /**
     * Static, so every instance reads and writes through whichever helper the latest constructor
     * call assigned.
     */
    private static OfflineDbHelper dbHelper;

    public OfflineDownloadDao(Context context) {
        dbHelper = OfflineDbHelper.getInstance(context);
    }

    // 清空所有列表
    public void clearAllList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // The delete commits only after setTransactionSuccessful has been reached. Any
            // exception is printed and not rethrown, so the caller gets no result either way.
            db.beginTransaction(); // 手动设置开始事务
            db.delete("offlinealllist", null, null);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction(); // 处理完成
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存所有列表
    public void saveAllList(ArrayList<DownloadItem> listData) {
        // An empty list leaves the stored rows untouched; only a non-empty list replaces them. For
        // example, saving two items over five stored rows leaves exactly those two.
        if (listData.size() > 0) {
            clearAllList();
        }
        // One ContentValues is reused for every item. Each iteration puts the same eight keys, so
        // each item's values overwrite the previous item's before the insert.
        ContentValues values = new ContentValues();
        for (int i = 0; i < listData.size(); i++) {
            try {
                values.put("res_id", listData.get(i).getResId());
                values.put("res_name", listData.get(i).getResName());
                values.put("res_pic", listData.get(i).getResPic());
                values.put("res_type", listData.get(i).getResType());
                values.put("res_time", listData.get(i).getResTime());
                values.put("res_onlytitle", listData.get(i).getOnlyTitle());
                values.put("res_ziptime", listData.get(i).getZipTime());
                values.put("res_isupdate", listData.get(i).getIsUpdate());
                dbHelper.insert("offlinealllist", null, values);
            } catch (Exception e) {
                // A failure on one item is printed and the loop carries on, so the table can end
                // up with fewer rows than listData.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds all eight columns before the duplicate check. Returns false when the record already
     * exists or any exception is thrown.
     */
    public boolean insertDownload(DownloadItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put("res_id", item.getResId());
            values.put("res_name", item.getResName());
            values.put("res_pic", item.getResPic());
            values.put("res_type", item.getResType());
            values.put("res_time", item.getResTime());
            values.put("res_onlytitle", item.getOnlyTitle());
            values.put("res_ziptime", item.getZipTime());
            values.put("res_isupdate", item.getIsUpdate());
            // res_id is turned into a string to match the selection argument. The insert happens
            // only when isDownloaded finds no existing row, so a second call with the same res_id
            // returns false and adds nothing.
            if (!isDownloaded(String.valueOf(item.getResId()))) {
                dbHelper.insert("offlinedownload", null, values);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDownloaded(String resId) {
        Cursor cursor = null;
        try {
            // Only the res_id column is fetched, because all that matters is whether any row
            // matches. The finally block closes the cursor even on the early return.
            cursor = dbHelper.query("offlinedownload", new String[]{"res_id"}, "res_id = ?", new String[]{resId}, "", "", "");
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean updateResTime(String resId, String time) {
        ContentValues values = new ContentValues();
        values.put("res_time", time);
        // update returns the number of rows changed, so true means at least one offlineselectlist
        // row had this res_id. This writes the selection table, not offlinedownload.
        long rowId = dbHelper.update("offlineselectlist", values, "res_id = ?",
                new String[]{resId});
        return rowId > 0;
    }

    public ArrayList<DownloadItem> getDownloadsById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DownloadItem> itemList = new ArrayList<DownloadItem>();
        // A null or empty id returns an empty list without running a query.
        if (id == null || "".equals(id)) {
            return itemList;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("offlinedownload", null, "res_id = ?", new String[]{id}, null, null, "tid asc");
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();

                // Columns are looked up by name. If one is absent, getColumnIndex gives -1, the
                // read throws, and the catch lets the method return the items built so far.
                item.setResId(cursor.getString(cursor.getColumnIndex("res_id")));
                item.setResName(cursor.getString(cursor.getColumnIndex("res_name")));
                item.setResPic(cursor.getString(cursor.getColumnIndex("res_pic")));
                // res_type is copied only when it is non-null and non-empty; otherwise the item
                // keeps whatever default DownloadItem gives it.
                if (cursor.getString(cursor.getColumnIndex("res_type")) != null
                        && !cursor.getString(cursor.getColumnIndex("res_type")).equals("")) {
                    item.setResType(cursor.getString(cursor.getColumnIndex("res_type")));
                }
                item.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                item.setResTime(cursor.getString(cursor.getColumnIndex("res_time")));
                item.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                item.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));

                itemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    public void clearSelectList() {
        // Same transactional delete as clearAllList, but only for offlineselectlist.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 手动设置开始事务
            db.delete("offlineselectlist", null, null);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction(); // 处理完成
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSelectList(ArrayList<DownloadItem> listData) {
        // Unlike saveAllList, the clear always runs, so passing an empty list empties the
        // selection table.
        clearSelectList();
        ContentValues values = new ContentValues();
        for (int i = 0; i < listData.size(); i++) {
            try {
                values.put("res_id", listData.get(i).getResId());
                values.put("res_name", listData.get(i).getResName());
                values.put("res_pic", listData.get(i).getResPic());
                values.put("res_type", listData.get(i).getResType());
                values.put("res_time", listData.get(i).getResTime());
                values.put("res_onlytitle", listData.get(i).getOnlyTitle());
                values.put("res_ziptime", listData.get(i).getZipTime());
                values.put("res_isupdate", listData.get(i).getIsUpdate());

                dbHelper.insert("offlineselectlist", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<DownloadItem> getAllList() {
        ArrayList<DownloadItem> itemList = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.query("offlinealllist", null, null, null, null, null, "tid asc");
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.setResId(cursor.getString(cursor.getColumnIndex("res_id")));
                item.setResName(cursor.getString(cursor.getColumnIndex("res_name")));
                item.setResPic(cursor.getString(cursor.getColumnIndex("res_pic")));
                if (cursor.getString(cursor.getColumnIndex("res_type")) != null
                        && !cursor.getString(cursor.getColumnIndex("res_type")).equals("")) {
                    item.setResType(cursor.getString(cursor.getColumnIndex("res_type")));
                }
                item.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                item.setResTime(cursor.getString(cursor.getColumnIndex("res_time")));
                item.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                item.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));
                // Status is not a stored column; every item read here gets the same fixed initial
                // status string.
                item.setStatus("准备下载");
                itemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    public boolean updateZipTimes(ArrayList<DownloadItem> listData) {
        long rowId = 0;
        ContentValues values;
        // Updates res_ziptime one item at a time in list order and returns false at the first item
        // whose res_id matches no row. Rows already updated stay changed, because no transaction
        // wraps the loop, and an empty list returns true. For example, with items A, B and C where
        // B has no row, A is updated, C is never tried, and the result is false.
        for (int i = 0; i < listData.size(); i++) {
            values = new ContentValues();
            values.put("res_ziptime", listData.get(i).getZipTime());
            rowId = dbHelper.update("offlineselectlist", values, "res_id = ?", new String[]{listData.get(i).getResId()});
            if (rowId <= 0) {
                return false;
            }
        }
        return true;

    }

    public ArrayList<DownloadItem> getSelectList() {
        ArrayList<DownloadItem> itemList = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
            // Same row-to-item mapping and fixed status as getAllList, read from offlineselectlist
            // instead.
            cursor = dbHelper.query("offlineselectlist", null, null, null, null, null, "tid asc");
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();

                item.setResId(cursor.getString(cursor.getColumnIndex("res_id")));
                item.setResName(cursor.getString(cursor.getColumnIndex("res_name")));
                item.setResPic(cursor.getString(cursor.getColumnIndex("res_pic")));
                if (cursor.getString(cursor.getColumnIndex("res_type")) != null
                        && !cursor.getString(cursor.getColumnIndex("res_type")).equals("")) {
                    item.setResType(cursor.getString(cursor.getColumnIndex("res_type")));
                }
                item.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                item.setResTime(cursor.getString(cursor.getColumnIndex("res_time")));
                item.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                item.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));
                item.setStatus("准备下载");
                itemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    /**
     * Same stop-at-first-miss rule as updateZipTimes, applied to res_isupdate.
     */
    public boolean updateUpdateFlags(ArrayList<DownloadItem> listData) {
        for (int i = 0; i < listData.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("res_isupdate", listData.get(i).getIsUpdate());
            long rowId = dbHelper.update("offlineselectlist", values, "res_id = ?",
                    new String[]{listData.get(i).getResId()});
            if (rowId <= 0) {
                return false;
            }
        }
        return true;

    }

    /**
     * Deletes offinfo, offlinedownload and offlineselectlist in one transaction. offlinealllist is
     * not touched, so the full list survives.
     */
    public void clearAllData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.beginTransaction(); // 手动设置开始事务
            db.delete("offinfo", null, null);
            db.delete("offlinedownload", null, null);
            db.delete("offlineselectlist", null, null);

            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction(); // 处理完成
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrower than clearAllData: removes all offinfo and offlinedownload rows but keeps the
     * selection list and the full list.
     */
    public void clearDownloadData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.beginTransaction();
            db.delete("offinfo", null, null);
            db.delete("offlinedownload", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
