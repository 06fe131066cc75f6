/*
 * Shows the push history in a pull-to-refresh list that also loads older pages when scrolled to
 * its end. initData builds the adapter and wires the refresh, load-more and tap listeners, and
 * initEvents starts the first load. loadMessages is the only path to the server: type 1 replaces
 * the adapter's items and type 2 appends to them. Its onFinished ends both the refresh and the
 * load-more state, whichever was running.
 */
package com.eldero.android.product.base.message.activity;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The push history: the messages pushinfolist.do lists (one group of infos, newest first); a tap opens one.
 */
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.message_list)
    private SingleLayoutListView listView;
    /**
     * Holds the messages in shown order; load-more reads the last item's time as its cursor, and
     * every answer writes here, so it must exist before the first load.
     */
    private InfoListAdapter adapter;

    /**
     * type 1 asks for the newest messages, type 2 for those sent before sendtime.
     */
    private void loadMessages(String sendtime, final int type) {
        String url = ApiUrlBuilder.getInstance().buildPushInfoListUrl(sendtime, "-1", type);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoListEntity entity = new Gson().fromJson(result, InfoListEntity.class);
                // An empty body makes Gson return null, and an entity without infos gives a null
                // list; both leave the items untouched.
                List<InfoEntity> list = entity == null ? null : entity.getInfos();
                // An empty page is flagged as failed too, but unlike null it is still handed to
                // the adapter.
                listView.setLoadFailed(list == null || list.isEmpty());
                if (list == null) {
                    return;
                }
                if (type == 1) {
                    adapter.setItems(list);
                } else {
                    adapter.appendItems(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error leaves the items as they are and shows net_error.
                listView.setLoadFailed(true);
                ToastUtils.show(R.string.net_error);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Both states are ended because the same method serves refresh and load-more.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.message_title);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        // A refresh always asks for the newest page, which replaces whatever was loaded.
        listView.setOnRefreshListener(() -> loadMessages("", 1));
        listView.setOnLoadListener(() -> {
            List<InfoEntity> items = adapter.getItems();
            // The last shown message's time is the cursor. With items sent at t1 and t2 (t2 last),
            // the next page is asked with sendtime t2 and type 2; with no items the cursor is
            // empty.
            loadMessages(items.isEmpty() ? "" : items.get(items.size() - 1).getTime(), 2);
        });
        // The refresh header is the list's first row, so position 1 is the first message.
        listView.setOnItemClickListener((parent, view, position, id) -> InfoRouter.route(this, adapter.getItems().get(position - 1), ""));
    }

    @Override
    protected void initEvents() {
        // The refreshing state is shown here because this first load is started directly, not
        // through the refresh listener.
        listView.showRefreshing();
        loadMessages("", 1);
    }
}
