/*
 * Creates the offline database's four tables and hands out one shared helper. getInstance keys the
 * helper on the application context: a call with a different application context closes the old
 * helper before making a new one. The three column tables share one schema, whose res_* columns
 * match the keys parseItems reads.
 */
package com.eldero.android.product.base.offlineDownLoad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The offline database (offline.db): the server's offline columns (offlinealllist), the user's choice
 * (offlineselectlist), the columns downloaded (offlinedownload) and their articles (offinfo). One helper per
 * application.
 */
public class OfflineDbHelper extends OfflineDatabaseHelper {

    /**
     * Starts with a space so it can follow a table name; tid numbers the rows, and every res_*
     * value is stored as text.
     */
    private static final String COLUMNS = " (tid INTEGER PRIMARY KEY AUTOINCREMENT, res_id TEXT, res_name TEXT, res_pic TEXT,"
            + " res_type TEXT, res_time TEXT, res_onlytitle TEXT, res_ziptime TEXT, res_isupdate TEXT)";
    private static OfflineDbHelper instance;
    private final Context context;

    private OfflineDbHelper(Context context) {
        super(context, "offline.db", null, 1);
        this.context = context;
    }

    public static synchronized OfflineDbHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The contexts are compared by identity; calls whose contexts share one application
        // context get the same helper.
        if (instance == null || instance.context != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new OfflineDbHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // offlinealllist, offlineselectlist and offlinedownload differ only by name.
        for (String table : new String[]{"offlinealllist", "offlineselectlist", "offlinedownload"}) {
            db.execSQL("CREATE TABLE " + table + COLUMNS);
        }
        db.execSQL("CREATE TABLE offinfo (offinfoid TEXT, offinfotitle TEXT, offinfofrom TEXT, weibofrom TEXT, offinfopic TEXT,"
                + " offinfobigpic TEXT, offinforesourceid INTEGER, offinfostatus TEXT, offinfosubtext TEXT, offinfocontenttext TEXT,"
                + " offinfotime TEXT, offinfotitleurl TEXT, inserttime TEXT, offinfovideopath TEXT, offinfoaudiopath TEXT,"
                + " isread TEXT, key TEXT, topid INTEGER, orderid TEXT, poilocation TEXT, poitype INTEGER, address TEXT,"
                + " source TEXT, listtype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
