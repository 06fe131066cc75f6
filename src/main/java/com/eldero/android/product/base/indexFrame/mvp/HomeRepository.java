/*
 * Home-channel source that reads the cached channel table or fetches the list over HTTP with
 * xUtils. On a successful fetch, it compares the response flag with the flag saved in preferences.
 * Only a changed flag rewrites the whole channel table, saves the new flag and reports the
 * channels. Local reads are synchronous; remote results arrive through the HTTP callback.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页数据仓库
 */

public class HomeRepository {

    private DbManager db;
    /**
     * Holds the last request handle; each call overwrites it.
     */
    private Callback.Cancelable task;

    public HomeRepository() {
        db = x.getDb(MyApplication.daoConfig);
    }

    public void loadLocal(HomeContract.LocalCallback callback) {
        try {
            List<IndexFrameResponse.Channel> channels = db.selector(IndexFrameResponse.Channel.class).findAll();
            // A null or empty list both count as empty, so onLoaded never gets an empty list.
            if (channels == null || channels.size() <= 0) {
                callback.onEmpty();
            } else {
                callback.onLoaded(channels);
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A read error is reported as empty, so the caller gets a single fallback path.
            callback.onEmpty();
        }
    }

    public void loadRemote(HomeContract.LoadCallback callback) {
        requestChannels(ApiUrlBuilder.getInstance().buildFirstUrl(), callback);
    }


    public void requestChannels(String api, HomeContract.LoadCallback callback) {
        RequestParams params = new RequestParams(api);
        task = x.http().get(params, new Callback.CommonCallback<IndexFrameResponse>() {
            @Override
            public void onSuccess(IndexFrameResponse response) {
                // 首页数据返回数据会有一个flag，使用 flag 可以判断是否需要重新加载栏目，用法是将最后一次保存的 flag 和 返回的 flag 进行比较
                // 如果 flag 没有发生变化就不需要更新，否则直接更新整个栏目列表到数据库就好了
                String oldFlag = PreferenceUtils.getInstance().getString("first_flag", "-1");
                String flag = response.getFlag();
                // The check also covers a missing flag. For example, with saved "5" and response
                // "5", nothing is written and no callback runs. With "6", the table is replaced
                // and the channels are reported.
                if (flag != null && !flag.equals(oldFlag)) {
                    try {
                        //删除掉所有的栏目
                        db.delete(IndexFrameResponse.Channel.class);
                        //重新添加全部的栏目
                        db.saveOrUpdate(response.getChannels());
                        // The flag is stored only after both writes succeed. After a failure, the
                        // next response is treated as new again.
                        PreferenceUtils.getInstance().put("first_flag", flag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The channels are reported even if the database writes failed.
                    callback.onSuccess(response.getChannels());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The error text comes from app resources, not from the throwable.
                callback.onError(AppUtils.getApp().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
