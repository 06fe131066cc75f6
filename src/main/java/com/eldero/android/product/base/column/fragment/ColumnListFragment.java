/*
 * Shows the columns of one category as a vertical list, with a loading spinner and an empty-state
 * text. The adapter is created empty in initData and only refilled in showData, which also chooses
 * between the spinner, the empty text and the list. A tapped item whose resource type and invent
 * type are both "1" opens another ColumnMultiActivity for that item's resource, which nests a
 * further list. Any other item goes to WrapFragmentActivity.startColumn.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.adapter.ColumnMultiAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnListFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {

    @ViewInject(R.id.column_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.column_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.column_nodata_tv)
    private TextView noDataText;

    /**
     * Without arguments both fields keep these defaults, and getString and getBoolean fall back to
     * the same values when a key is missing.
     */
    private String cateId = "";
    private ColumnMultiAdapter adapter;
    private boolean needRequest = true;
    @Override
    public void initView(){
        presenter = new ColumnPresenter();

    }

    public static ColumnListFragment newInstance(String cateId,boolean needRequest) {
        Bundle bundle = new Bundle();
        bundle.putString("CATE_ID", cateId);
        bundle.putBoolean("NEED_REQUEST",needRequest);

        ColumnListFragment fragment = new ColumnListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.column_fragment;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cateId = arguments.getString("CATE_ID","");
            needRequest = arguments.getBoolean("NEED_REQUEST",true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ColumnMultiAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // The spinner stays visible until showData runs.
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        presenter.loadCategories(cateId);
        // ColumnMultiActivity passes false here, so nested lists make only the loadCategories
        // request.
        if (needRequest){
            presenter.loadMoreCategories(cateId);
        }
    }

    @Override
    public void showData(List<ColumnModel.ColumnInfo> list) {
        adapter.setItems(list);
        // The spinner is hidden in both branches. The no-data text shows only when the adapter
        // holds zero items, for example after an empty list.
        if (adapter.size() > 0) {
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

        adapter.setOnItemClickListener((view, position) -> {
            // Both getters are compared with "1".equals, so null values fall to the else branch
            // instead of throwing.
            if ("1".equals(list.get(position).getResourceType())&&"1".equals(list.get(position).getInventtype())){
                // The item's resource id becomes the category id of the next list, and its
                // resource name becomes the screen title.
                ColumnMultiActivity.start(getActivity(),list.get(position).getResourceId(),list.get(position).getResourceName());
            }else {
                WrapFragmentActivity.startColumn(getActivity(),list.get(position));
            }
        });
    }

    @Override
    public void showMoreData(List<ColumnModel.ColumnInfo> list) {

    }
}
