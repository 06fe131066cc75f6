/*
 * Gson fills both fields by name from the answer. There are no setters, and columns is null when
 * the answer lacks the array.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.List;

/**
 * A column list as cates.do and chancates.do answer it: its version (catetype) and its columns.
 */
public class ColumnListEntity {
    private String catetype;
    private List<ColumnInfo> columns;

    public String getCateType() {
        return catetype;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }
}
