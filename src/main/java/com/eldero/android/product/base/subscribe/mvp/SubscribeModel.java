/*
 * Serves the subscription screen from a local xUtils database and refreshes that database from the
 * server. Category and resource lists are fetched using the flag cached in preferences. When the
 * server returns a different non-null flag, the matching table is wiped and refilled and the new
 * data goes to the callback; otherwise nothing is reported. Subscriptions live in
 * my_subscribelist, whose rows mark what is subscribed and carry a pin rank and a time, and they
 * are joined to cached subscribeinfo rows to build the subscribed list. Network results arrive in
 * xUtils callbacks, while the database methods run on the caller's thread and report at once.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ==================================================================================
 *
 * 注意：动态更新订阅资源是通过FLAG值判断,
 * 而更新订阅列表没有使用此方法，而是先查询服务器，再更新本地
 * ==================================================================================
 */
public class SubscribeModel {

    /**
     * Shared database from the application's config, used by every query and write here.
     */
    private DbManager db;

    public SubscribeModel() {
        db = x.getDb(MyApplication.daoConfig);
    }

    /**
     * Builds the subscribed list from my_subscribelist rows, ordered by topid descending and then
     * by oprtime ascending as text. It looks up each resource by id in subscribeinfo, copies topid
     * onto it, and drops entries with no cached resource. For example, ranks 2, 0, 0 give the
     * pinned item first, then the older of the other two. A database error ends the loop, and the
     * items gathered so far are returned.
     */
    private List<ClassifyResponse.SubscribeInfo> queryLocalSubscribes() {
        List<ClassifyResponse.SubscribeInfo> lists = new ArrayList<>();
        try {
            List<SubscribeListResponse.MySubscribe> rows = db.selector(SubscribeListResponse.MySubscribe.class).orderBy("topid", true).orderBy("oprtime", false).findAll();
            if (rows != null && rows.size() > 0) {
                for (SubscribeListResponse.MySubscribe subscribe : rows) {
                    ClassifyResponse.SubscribeInfo info = db.findById(ClassifyResponse.SubscribeInfo.class, subscribe.getResourceid());
                    if (info != null) {
                        info.setTopid(subscribe.getTopid());
                        lists.add(info);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 查找最大的topid号，用来置顶
     */
    public int getMaxTop(){
        try {
            // The aggregate query returns a single DbModel. When nothing is found or the query
            // fails the method returns 0, so the first pin gets rank 1.
            DbModel dbModel = db.selector(SubscribeListResponse.MySubscribe.class)
                    .select("MAX(topid) as topid")
                    .findFirst();
            if(dbModel != null){
                return dbModel.getInt("topid");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads categories in orderid descending order. It reports onEmpty for a null or empty result,
     * and reports nothing on DbException.
     */
    public void loadCachedSubscribes(final SubscribeContract.CacheCallback callback) {
        try {
            List<SubscribeClassify.Classify> subclassifies = db.selector(SubscribeClassify.Classify.class).orderBy("orderid", true).findAll();
            if (subclassifies == null || subclassifies.size() <= 0) {
                callback.onEmpty();
            } else {
                callback.onSubscribesLoaded(subclassifies);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void fetchSubclassify(final SubscribeContract.DataCallback callback) {
        // "-1" is the flag sent before any fetch has stored one. The first response therefore
        // counts as changed unless the server also returns "-1".
        final String localFlag = PreferenceUtils.getInstance().getString("subclassify", "-1");

        String api = ApiUrlBuilder.getInstance().buildBookCateDimensionUrl(localFlag);
        RequestParams params = new RequestParams(api);
        x.http().get(params, new Callback.CommonCallback<SubscribeClassify>() {
            @Override
            public void onSuccess(SubscribeClassify result) {
                String flag = result.getFlag();
                // Only a changed, non-null flag triggers the replacement. With an equal flag the
                // callback is not called, and the view keeps its cached data.
                if (flag != null && !flag.equals(localFlag)) {
                    PreferenceUtils.getInstance().put("subclassify", flag);
                    try {
                        // All rows are deleted first, so categories the server has dropped do not
                        // linger.
                        db.delete(SubscribeClassify.Classify.class);
                        db.saveOrUpdate(result.getClasses());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.onSubscribesLoaded(result.getClasses());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors map to the generic data_error text, and the exception itself is
                // not passed on.
                callback.onError(AppUtils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Lists one category's cached resources. Each one gets isSubscribed through its own lookup in
     * my_subscribelist, so the view can show subscribe state without a network call.
     */
    public void loadResourcesFromDb(String classid, SubscribeContract.CacheCallback callback) {
        List<ClassifyResponse.SubscribeInfo> lists = new ArrayList<>();
        try {
            List<ClassifyResponse.SubscribeInfo> rows = db.selector(ClassifyResponse.SubscribeInfo.class).where("classid", "=", classid).orderBy("orderid", true).findAll();
            if (rows == null || rows.size() <= 0) {
                callback.onEmpty();
            } else {
                for (ClassifyResponse.SubscribeInfo info : rows) {
                    info.setSubscribed(isSubscribed(info.getResourceid()));
                    lists.add(info);
                }
                callback.onResourcesLoaded(lists);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the server's subscription list into my_subscribelist, then reports the joined local
     * list. Existing rows only have oprtime rewritten and keep their local topid. New entries are
     * saved whole. Local rows absent from the response stay in place.
     */
    public void syncMySubscribes(String loginid, final SubscribeContract.DataCallback callback) {

        String api = ApiUrlBuilder.getInstance().buildMyBookCateListUrl(loginid);
        RequestParams params = new RequestParams(api);
        x.http().get(params, new Callback.CommonCallback<SubscribeListResponse>() {
            @Override
            public void onSuccess(SubscribeListResponse response) {
                if ("success".equals(response.getResult())) {
                    try {
                        for (SubscribeListResponse.MySubscribe result : response.getResource()) {
                            if (isSubscribed(result.getResourceid())) {
                                // 更新订阅时间 oprtime
                                db.update(result, "oprtime");
                            } else {
                                db.save(result);
                            }
                        }
                        // Reported even when empty; refreshClass in the presenter decides whether
                        // to show the list or the empty view.
                        callback.onResourcesLoaded(queryLocalSubscribes());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(AppUtils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the subscribe (type 1) or unsubscribe (type 2) request and mirrors a success into
     * my_subscribelist. onEmpty is the success signal, and onError carries the server's message.
     */
    public void requestSubscribeChange(final String resourceid, final String loginid, final int type, final SubscribeContract.DataCallback callback) {
        String api = ApiUrlBuilder.getInstance().buildMyBookCatesUrl(resourceid, loginid, type);
        RequestParams params = new RequestParams(api);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("result", "");
                    String msg = object.optString("message", "");
                    if ("success".equals(status)) {
                        if (type == 1) {
                            // 使用当前时间作为订阅时间
                            SubscribeListResponse.MySubscribe subscribe = new SubscribeListResponse.MySubscribe();
                            subscribe.setResourceid(resourceid);
                            // Stores the subscribe time as epoch milliseconds in text. The row has
                            // topid 0, so saveOrUpdate leaves it unpinned even if a pinned row
                            // already existed.
                            subscribe.setOprtime(String.valueOf(System.currentTimeMillis()));
                            db.saveOrUpdate(subscribe);
                        } else if (type == 2) {
                            db.deleteById(SubscribeListResponse.MySubscribe.class, resourceid);
                        }
                        // Any success result reaches onEmpty, including a type other than 1 or 2,
                        // which makes no local change.
                        callback.onEmpty();
                    } else {
                        callback.onError(msg);
                    }

                } catch (Exception e) {
                    // If JSON parsing or a database write throws, the exception is printed and
                    // neither callback runs, so the view is neither updated nor reverted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(AppUtils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Pins or unpins a subscribed resource locally only; no request goes to the server.
     */
    public void updateTop(String resourceid,boolean top){
        try {
            int maxtop = getMaxTop();
            SubscribeListResponse.MySubscribe mysub = new SubscribeListResponse.MySubscribe();
            mysub.setResourceid(resourceid);
            if(top){
                // If the highest rank is 3, this row gets 4 and sorts above all others.
                mysub.setTopid(++maxtop);
            } else {
                mysub.setTopid(0);                      //如果是取消置顶的话，默认都赋值为0
            }
            // Updates only the topid column of the row with this resourceid. An unsubscribed
            // resource has no row, so nothing changes.
            db.update(mysub,"topid");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A subscription is simply the presence of a my_subscribelist row. A database error counts as
     * not subscribed.
     */
    public boolean isSubscribed(String resourceid) {
        try {
            SubscribeListResponse.MySubscribe subscribe = db.findById(SubscribeListResponse.MySubscribe.class, resourceid);
            if (subscribe != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same join as queryLocalSubscribes, with no network call. An empty result goes to
     * onEmpty.
     */
    public void loadLocalSubscribes(final SubscribeContract.CacheCallback callback) {
        List<ClassifyResponse.SubscribeInfo> lists = queryLocalSubscribes();
        if (lists == null || lists.size() <= 0) {
            callback.onEmpty();
        } else {
            callback.onResourcesLoaded(lists);
        }
    }

    /**
     * Follows the same flag pattern as fetchSubclassify, using the "bookcates" key and replacing
     * the whole subscribeinfo table. The resources passed on come from JSON, so their isSubscribed
     * is false.
     */
    public void fetchBookCates(final SubscribeContract.DataCallback callback) {

        final String localFlag = PreferenceUtils.getInstance().getString("bookcates", "-1");

        String api = ApiUrlBuilder.getInstance().buildBookCateListUrl(localFlag);
        RequestParams params = new RequestParams(api);
        x.http().get(params, new Callback.CommonCallback<ClassifyResponse>() {
            @Override
            public void onSuccess(ClassifyResponse result) {
                String flag = result.getFlag();
                if (flag != null && !flag.equals(localFlag)) {
                    PreferenceUtils.getInstance().put("bookcates", flag);
                    try {
                        db.delete(ClassifyResponse.SubscribeInfo.class);
                        db.saveOrUpdate(result.getResource());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.onResourcesLoaded(result.getResource());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(AppUtils.getContext().getResources().getString(R.string.data_error));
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
