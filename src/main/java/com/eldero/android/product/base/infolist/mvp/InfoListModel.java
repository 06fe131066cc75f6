/*
 * Reads and writes info items of columns: on the device through the xUtils database, and from the
 * server through xUtils http. The private query helper serves both device reads. requestInfoList
 * fetches lists and parses them with InfoListParser; for a first page it also replaces the kept
 * rows of the asked columns, and it hands the joined list to an InfoListCallback. requestInfo
 * fetches one item. Failures reach the callback as a localised message: net_error for network
 * errors and data_error for unreadable answers.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Info items of columns: the ones kept on the device (rows of the "info" table without a mark, the favourites
 * being marked), the server's lists and single items.
 */
public class InfoListModel {

    /**
     * One database handle per model, opened from the application's configuration; every device
     * read and the replacing write of a first page go through it.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * Never returns null: a database error is printed and, like a null result, gives an empty
     * list, so callers only need isEmpty. Only rows whose mark is null take part, which keeps
     * marked rows (favourites) out; rows are ordered by id and cut to count.
     */
    private List<InfoEntity> query(WhereBuilder where, int count) {
        try {
            List<InfoEntity> list = db.selector(InfoEntity.class).where(where).and("mark", "=", null)
                    .orderBy("id").limit(count).findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The first count items kept for a column, in the server's order.
     */
    public List<InfoEntity> queryInfoList(String id, int count) {
        return query(WhereBuilder.b("resourceid", "=", id), count);
    }

    /**
     * The items kept for the columns whose ids are joined by commas.
     */
    public List<InfoEntity> queryInfoByResourceIds(String ids) {
        // Integer.MAX_VALUE as the limit takes every kept row, and "12,15" becomes {"12","15"} for
        // the in condition.
        return query(WhereBuilder.b("resourceid", "in", ids.split(",")), Integer.MAX_VALUE);
    }

    /**
     * type 1 asks for the first count items of each column (they replace the kept ones), type 2 for the count items
     * after the one whose topId, orderId and time are given.
     */
    public void requestInfoList(final String resourceIds, String topId, String orderId, String time, final int type,
                                int count, final InfoCallbacks.InfoListCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildInfoListUrl(resourceIds, topId, orderId, time, "-1", type, count);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // groups is null when the answer isn't such a list; then nothing is stored and the
                // callback hears data_error.
                List<InfoListEntity> groups = new InfoListParser().parseInfoList(result);
                if (groups == null) {
                    callback.onFailed(AppUtils.getContext().getString(R.string.data_error));
                    return;
                }
                // The groups' items are joined in answer order: groups [a,b] and [c] give [a,b,c].
                List<InfoEntity> list = new ArrayList<>();
                for (InfoListEntity group : groups) {
                    list.addAll(group.getInfos());
                }
                // Only a first page replaces what is kept: the unmarked rows of every asked column
                // are deleted before the new ones are saved, so a column the server now answers
                // with no items keeps nothing. A later page (type 2) is passed on without being
                // stored.
                if (type == 1) {
                    try {
                        db.delete(InfoEntity.class, WhereBuilder.b("resourceid", "in", resourceIds.split(",")).and("mark", "=", null));
                        db.save(list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                callback.onInfoList(list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(AppUtils.getContext().getString(R.string.net_error));
            }

            // Cancelling tells the callback nothing, so the caller keeps waiting for no answer.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * One item by its id (titleId) and column.
     */
    public void requestInfo(String titleId, String resourceId, final InfoCallbacks.InfoListCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildInfoDetailUrl(titleId, resourceId);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoEntity info = new Gson().fromJson(result, InfoEntity.class);
                // An answer without infoId counts as unreadable, just like a null result from
                // Gson.
                if (info == null || info.getInfoId() == null) {
                    callback.onFailed(AppUtils.getContext().getString(R.string.data_error));
                } else {
                    callback.onInfo(info);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(AppUtils.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
