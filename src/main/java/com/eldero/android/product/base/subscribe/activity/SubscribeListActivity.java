/*
 * Shows the subscription catalogue: categories in a ListView on one side and the selected
 * category's resources in a RecyclerView, each row with a subscribe or cancel button. initEvents
 * asks the presenter for subscriptions and categories, and showSubscribes fills the category
 * adapter, highlights the first entry and requests its resources, which showResources puts into
 * the InfoAdapter. Category taps and subscribe taps go back to the presenter. updateItem applies a
 * finished action to a row and posts a "subscribe" RxBus event, and revertItem rolls the row back.
 * selectedPosition and logId are shared between the click listeners and these callbacks.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.adapter.ClassifyAdapter;
import com.eldero.android.product.base.subscribe.adapter.InfoAdapter;
import com.eldero.android.product.base.subscribe.mvp.ClassifyResponse;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.SubscribeContract;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 订阅页Activity
 *
 **/
public class SubscribeListActivity extends BaseActivity<SubscribeContract.SubscribePresenterContract>
        implements SubscribeContract.SubscribeView {
    @ViewInject(R.id.subscribe_classify_listview)
    private ListView classifyListView;
    @ViewInject(R.id.subscribe_info_listview)
    private RecyclerView infoListView;
    @ViewInject(R.id.subscribe_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.subscribe_nodata)
    private LinearLayout noDataView;
    private ClassifyAdapter classifyAdapter;
    private InfoAdapter infoAdapter;
    private int selectedPosition = 0;
    private String logId;

    /**
     * Passes the log id under the "LOGID_ID" extra; initData reads it back with the same key, so
     * the two must stay equal.
     */
    public static void start(Activity activity, String logId) {
        Intent intent = new Intent();
        intent.putExtra("LOGID_ID", logId);
        intent.setClass(activity, SubscribeListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        // The listeners set up in initData and the loads in initEvents all call presenter, so it
        // has to be assigned before either of them runs.
        presenter = new SubscribePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_infolist;
    }

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent, and logId is then handed to every
        // updateSubscribe call as it is.
        logId = getIntent().getStringExtra("LOGID_ID");
        titleView.setText(R.string.subscribe_title);
        classifyAdapter = new ClassifyAdapter(this);
        classifyListView.setAdapter(classifyAdapter);
        infoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoListView.setItemAnimator(new DefaultItemAnimator());
        infoAdapter = new InfoAdapter();
        infoListView.setAdapter(infoAdapter);
        // The clicked position indexes classifyAdapter.getItems() directly. The resources for that
        // classid are requested first, then the row is highlighted.
        classifyListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            presenter.loadClassResources(classifyAdapter.getItems().get(selectedPosition).getClassid());
            classifyAdapter.setSelectedPosition(selectedPosition);
        });
        infoAdapter.setListener(new InfoAdapter.OnSubscribeListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            // action comes from InfoAdapter as 1 (subscribe) or 2 (unsubscribe), and position is
            // the row that updateItem or revertItem later redraws.
            @Override
            public void onSubscribeClick(String resourceid, int action, int position) {
                presenter.updateSubscribe(resourceid, logId, action, position);
            }
        });
    }

    @Override
    protected void initEvents() {
        // The spinner stays up until showResources or showEmptyView hides it.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadSubscribes();
        presenter.loadClassify();
    }

    @Override
    public void showSubscribes(List<SubscribeClassify.Classify> subscribes) {
        // Every new category list resets the selection to the first entry. For example, with three
        // categories the first is highlighted and its classid is used for both the resource and
        // category requests.
        selectedPosition = 0;
        if (subscribes != null && subscribes.size() > 0) {
            classifyAdapter.setItems(subscribes, selectedPosition);
            presenter.loadClassResources(subscribes.get(selectedPosition).getClassid());
            presenter.loadCategories(subscribes.get(selectedPosition).getClassid());
        }
        // Runs whether or not categories arrived, so the spinner is hidden here too. With a null
        // or empty list the adapter keeps its previous items, and those decide the empty view.
        showEmptyView();
    }

    @Override
    public void showList(List<ClassifyResponse.SubscribeInfo> lists) {
    }

    @Override
    public void updateItem(int position, int action) {
        // The RxBus "subscribe" event is what SubscribeMyListActivity observes to reload its own
        // list after a change made here.
        infoAdapter.updateSubscription(position, action);
        RxBus.getInstance().post("subscribe", null);
    }

    @Override
    public void revertItem(int position, int action) {
        // notifyItemChanged inside the adapter rebinds the row, which brings back the button that
        // was hidden while the request ran.
        infoAdapter.updateSubscriptionReversed(position, action);
    }

    @Override
    public void showResources(List<ClassifyResponse.SubscribeInfo> resources) {
        progressBar.setVisibility(View.GONE);
        infoAdapter.setItems(resources);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showEmptyView() {
        progressBar.setVisibility(View.GONE);
        // The empty view follows the number of categories, not the resources of the selected one.
        noDataView.setVisibility(classifyAdapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }
}
