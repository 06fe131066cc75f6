/*
 * Shows the columns of one channel as a grid of tiles, two per row. newInstance stores the channel
 * id in the arguments, and initData reads it and sets up the grid. initEvents asks the
 * ColumnPresenter for both column loads. showData builds a fresh ColumnLevelAdapter for each list
 * it is given, and tapping a tile opens that column through WrapFragmentActivity.startColumn.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnLevelAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目，九宫格形式
 */
public class ColumnGridFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {

    @ViewInject(R.id.column_rv)
    private RecyclerView recyclerView;

    private String channelId;
    @Override
    public void initView(){
        // The presenter used by initEvents is created here.
        presenter = new ColumnPresenter();

    }

    public static ColumnGridFragment newInstance(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);

        ColumnGridFragment fragment = new ColumnGridFragment();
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
            // Without arguments, channelId stays null and is passed on as null to the presenter.
            channelId = arguments.getString("CHANNEL_ID");
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2 , GridLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initEvents() {
        // Both loads send the channel id and an empty second argument.
        presenter.loadColumns(channelId,"");
        presenter.loadMoreColumns(channelId,"");

    }

    @Override
    public void showData(List<ColumnModel.ColumnInfo> list) {
        ColumnLevelAdapter adapter = new ColumnLevelAdapter(list);
        recyclerView.setAdapter(adapter);

        // The click handler reads from the list given to this call, so a tap at position n opens
        // the n-th column of that list.
        adapter.setOnItemClickListener((view, position) -> {
            WrapFragmentActivity.startColumn(getActivity(),list.get(position));

        });

    }

    @Override
    public void showMoreData(List<ColumnModel.ColumnInfo> list) {

    }
}
