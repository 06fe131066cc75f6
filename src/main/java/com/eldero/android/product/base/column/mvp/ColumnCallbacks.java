/*
 * Defines two callback shapes. The device read fails without a message, while server reads fail
 * with a string ready to show; both succeed with the kept rows that ColumnModel passes.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.List;

/**
 * Answers of ColumnModel: the columns kept on the device (ColumnsCallback) and the server's (ChildColumnsCallback,
 * whose failure carries a message to show).
 */
public class ColumnCallbacks {

    public interface ColumnsCallback {
        void onFail();

        void onSuccess(List<ColumnInfo> list);
    }

    public interface ChildColumnsCallback {
        void onFail(String msg);

        void onSuccess(List<ColumnInfo> list);
    }
}
