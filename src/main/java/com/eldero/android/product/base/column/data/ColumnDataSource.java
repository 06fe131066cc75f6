/*
 * Reads and writes column rows in the local xUtils database. query lists a parent's columns, save
 * replaces them with the server's while carrying over user choices, and update writes those
 * choices alone. Database errors are printed and dropped, so callers never see an exception.
 */
package com.eldero.android.product.base.column.data;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The columns kept on the device (table "columns"), each under its parent: a channel or a column.
 */
public class ColumnDataSource {

    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * The columns under parentId in their order; empty when none is kept.
     */
    public List<ColumnInfo> query(String parentId) {
        try {
            // Sorted by orderid ascending. findAll can give null, which becomes an empty list
            // below.
            List<ColumnInfo> list = db.selector(ColumnInfo.class).where("parid", "=", parentId).orderBy("orderid").findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the server's columns in place of the ones kept under parentId; a column kept before keeps the user's
     * isShow and orderid.
     */
    public void save(String parentId, List<ColumnInfo> columns) {
        try {
            for (ColumnInfo column : columns) {
                // This lookup runs before the delete below, while the old row still exists.
                // resourceid is the table key, so a column kept under another parent is found too.
                ColumnInfo kept = db.findById(ColumnInfo.class, column.getResourceId());
                if (kept != null) {
                    column.setIsShow(kept.getIsShow());
                    column.setOrderid(kept.getOrderid());
                }
            }
            // An empty list from the server therefore clears every column kept under parentId.
            db.delete(ColumnInfo.class, WhereBuilder.b("parid", "=", parentId));
            db.saveOrUpdate(columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the user's choice for a kept column: whether it is shown, and its place.
     */
    public void update(ColumnInfo column) {
        try {
            // Only these two columns are written, so other fields of the passed object leave the
            // stored row unchanged.
            db.update(column, "isshow", "orderid");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
