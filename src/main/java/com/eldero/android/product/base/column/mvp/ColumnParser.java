/*
 * Turns an answer into a ColumnListEntity with Gson and, when asked, keeps its columns on the
 * device before returning.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.google.gson.Gson;

/**
 * Reads a column list answer; with save, its columns are kept on the device under the parent id.
 */
public class ColumnParser {

    public ColumnListEntity parseColumns(String json, String id, boolean save) {
        ColumnListEntity entity = new Gson().fromJson(json, ColumnListEntity.class);
        // A missing columns array skips the save, but an empty one still clears the parent's rows.
        if (save && entity.getColumns() != null) {
            new ColumnDataSource().save(id, entity.getColumns());
        }
        return entity;
    }
}
