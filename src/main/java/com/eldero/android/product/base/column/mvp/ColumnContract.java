/*
 * Pairs the view, which receives lists through showData or showMoreData, with the presenter, which
 * loads and saves columns; ColumnPresenter implements it.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.List;

/**
 * Column tabs, lists and their management. In loadColumns and loadMoreColumns the flag picks the columns shown:
 * "1" the ones the user keeps, "0" the others (through showMoreData), "" all; loadColumns reads the columns kept on
 * the device, the others ask the server.
 */
public class ColumnContract {

    public interface View extends BaseView {

        void showData(List<ColumnInfo> list);

        void showMoreData(List<ColumnInfo> list);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<View> {

        void loadColumns(String channelId, String flag);

        void loadMoreColumns(String channelId, String flag);

        /**
         * Loads one level below cateId; loadMoreCategories asks for two levels.
         */
        void loadCategories(String cateId);

        void loadMoreCategories(String cateId);

        /**
         * Stores only the column's isshow and orderid.
         */
        void saveColumn(ColumnInfo column, String channelId);

        void saveColumns(List<ColumnInfo> list, String channelId);
    }
}
