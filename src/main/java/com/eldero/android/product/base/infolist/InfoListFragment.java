/*
 * Shows a pull-to-refresh card list of info items for one category id, with no banner. loadData
 * asks the ColumnPresenter created in initView for the column and its child columns, and the
 * presenter answers through the ColumnContract.View callbacks. Only the resource, child-resource
 * and error callbacks change anything here; the banner, column and empty callbacks do nothing.
 * Item clicks open the matching entry through InfoRouter.
 */
package com.eldero.android.product.base.infolist;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.adapter.CardInfoListAdapter;
import com.eldero.android.product.base.columnpage.ColumnContract;
import com.eldero.android.product.base.columnpage.ColumnPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListFragment extends LazyFragment<ColumnContract.Presenter> implements ColumnContract.View {
    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;
    private CardInfoListAdapter adapter;
    private String cateId;

    /**
     * Hides the spinner and the empty text; a toast still reports a lost network connection.
     */
    private void showContent() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void showNoData() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the category id in the fragment arguments; initEvents reads it back into cateId.
     */
    public static InfoListFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        args.putString("CATE_ID", cateId);
        InfoListFragment f = new InfoListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void showResources(List<InfoEntity> resourceList) {
        showContent();
        adapter.setItems(resourceList);
    }

    @Override
    protected void loadData() {
        // The spinner stays until showResources, showChildResources or showError hides it.
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        presenter.loadColumn(cateId);
        presenter.loadChildColumns(cateId);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initEvents() {

        Bundle args = getArguments();
        if (args != null) {
            cateId = args.getString("CATE_ID");
        }

        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);

        adapter = new CardInfoListAdapter(getActivity());
        listView.setAdapter(adapter);

        // Refresh reloads only the child columns; loadColumn is requested only from loadData.
        listView.setOnRefreshListener(() -> presenter.loadChildColumns(cateId));

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Position 0 is a row ahead of the adapter's items, so position n maps to item n - 1
            // and clicks on position 0 are ignored. Entries with a null or empty info id do not
            // open.
            if (position >= 1) {
                List<InfoEntity> items = adapter.getItems();
                String resId = items.get(position - 1).getInfoId();
                if (resId != null && !"".equals(resId)) {
                    InfoRouter.route(getActivity(), adapter.getItems().get(position - 1), "");
                }
            }
        });
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {
        listView.onRefreshComplete();
        // After a failed load, earlier items stay on screen if there are any; otherwise the
        // no-data text shows.
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            showContent();
        } else {
            showNoData();
        }
    }

    @Override
    public void showChildResources(List<InfoEntity> childeResourceList) {
        // The refresh indicator ends on every result, whether the list is empty or not.
        listView.onRefreshComplete();
        adapter.setItems(childeResourceList);
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            showContent();
        } else {
            showNoData();
        }
    }

    @Override
    public void showBanner(List<InfoEntity> bannerList) {

    }

    @Override
    public void showBannerItems(List<InfoEntity> items) {

    }

    @Override
    public void showColumns(List<ColumnInfo> columns) {

    }

    @Override
    public void initView() {
        presenter = new ColumnPresenter();
    }
}
