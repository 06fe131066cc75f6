/*
 * Serves the column screens. Device reads go through ColumnDataSource and server reads through
 * ColumnModel, and both results are filtered by the flag before they reach the view. Saving writes
 * only isshow and orderid.
 */
package com.eldero.android.product.base.column.mvp;

import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

public class ColumnPresenter extends BasePresenter<ColumnContract.View> implements ColumnContract.Presenter {

    private ColumnModel model = new ColumnModel();
    private ColumnDataSource dataSource = new ColumnDataSource();

    /**
     * Flag "1" keeps columns whose isShow isn't "0", null included, and flag "0" keeps those with
     * "0"; any other non-empty flag acts like "1". For isShow values 1, 0 and null, "1" gives two
     * columns and "0" gives one.
     */
    private static List<ColumnInfo> filter(List<ColumnInfo> list, String flag) {
        if (StringUtils.isEmpty(flag)) {
            return list;
        }
        List<ColumnInfo> shown = new ArrayList<>();
        for (ColumnInfo column : list) {
            if ("0".equals(flag) == "0".equals(column.getIsShow())) {
                shown.add(column);
            }
        }
        return shown;
    }

    /**
     * Server results always go to showData, even for flag "0".
     */
    private ColumnCallbacks.ChildColumnsCallback showing(final String flag) {
        return new ColumnCallbacks.ChildColumnsCallback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(List<ColumnInfo> list) {
                view.showData(filter(list, flag));
            }
        };
    }

    /**
     * Reports nothing when none is kept, so the screens keep their no-data text and build a list on its first
     * item.
     */
    @Override
    public void loadColumns(String channelId, String flag) {
        // The list is filtered before the empty check, so a flag that matches nothing also reports
        // nothing.
        List<ColumnInfo> list = filter(dataSource.query(channelId), flag);
        if (list.isEmpty()) {
            return;
        }
        if ("0".equals(flag)) {
            view.showMoreData(list);
        } else {
            view.showData(list);
        }
    }

    @Override
    public void loadMoreColumns(String channelId, String flag) {
        model.requestChannelColumns(channelId, showing(flag));
    }

    /**
     * The categories from the server (cates.do, one level deep): the first load, which the lists' hosts never skip.
     */
    @Override
    public void loadCategories(String cateId) {
        model.requestCates(cateId, "1", showing(""));
    }

    /**
     * Two levels deep, so a nested category list opened from this one finds its columns on the device.
     */
    @Override
    public void loadMoreCategories(String cateId) {
        model.requestCates(cateId, "2", showing(""));
    }

    @Override
    public void saveColumn(ColumnInfo column, String channelId) {
        dataSource.update(column);
    }

    /**
     * The list's order becomes the kept order.
     */
    @Override
    public void saveColumns(List<ColumnInfo> list, String channelId) {
        // Sets orderid on the caller's own objects, so the list in hand matches what was stored.
        // Three columns get 0, 1 and 2.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOrderid(i);
            dataSource.update(list.get(i));
        }
    }
}
