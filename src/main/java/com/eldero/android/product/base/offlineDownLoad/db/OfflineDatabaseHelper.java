/*
 * Lets callers insert, update and query through one object without opening the database
 * themselves. Each method first asks SQLiteOpenHelper for a writable database (for writes) or a
 * readable one (for reads). It stores that database in sdb and passes the arguments unchanged to
 * the matching SQLiteDatabase call.
 */
package com.eldero.android.product.base.offlineDownLoad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class OfflineDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds whichever database the most recent call opened; every method overwrites it before use.
     */
    private SQLiteDatabase sdb;

    public OfflineDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        sdb = this.getWritableDatabase();
        return sdb.update(table, values, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        sdb = this.getWritableDatabase();
        return sdb.insert(table, nullColumnHack, values);
    }

    /**
     * The returned Cursor stays open, and the caller must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        sdb = this.getReadableDatabase();
        return sdb.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        sdb = this.getReadableDatabase();
        return sdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        sdb = this.getReadableDatabase();
        return sdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
