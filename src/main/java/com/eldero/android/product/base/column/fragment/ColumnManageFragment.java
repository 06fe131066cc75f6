/*
 * Lets the user edit a channel's column set in two lists. One is a four-column grid of chosen
 * columns that can be dragged to reorder; the other is a vertical list of the remaining columns.
 * In edit mode, a tap on the grid moves that item to the top of the other list, and a tap on that
 * list appends the item to the grid. Each change is saved through the presenter and reported to an
 * optional ChannelEditListener. Outside edit mode, a grid tap goes to the ChannelSelectListener.
 * The grid adapter and the drag helper exist only once showData has run.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.listener.ColumnDragListener;
import com.eldero.android.product.base.column.listener.ColumnManagerCallback;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目管理，编辑添加
 */
public class ColumnManageFragment extends BaseFragment<ColumnContract.Presenter>
        implements ColumnManagerCallback, ColumnContract.View {

    @ViewInject(R.id.mine_channel_rv)
    RecyclerView mineChannelRv;
    @ViewInject(R.id.more_rv)
    RecyclerView moreRv;

    private ColumnManagerAdapter mineAdapter;
    private ColumnManagerAdapter moreAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ChannelEditListener editListener;
    private ChannelSelectListener selectListener;
    private String channelId;

    //长按拖动
    private void initDragHelper() {
        // One ColumnDragListener drives the ItemTouchHelper on the grid and is also given to
        // mineAdapter.
        ColumnDragListener callback = new ColumnDragListener(mineAdapter);
        //将RecyclerView进行绑定
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mineChannelRv);
        mineAdapter.setDragListener(callback);
    }

    public static ColumnManageFragment newInstance(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);

        ColumnManageFragment fragment = new ColumnManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper is set only in initDragHelper, which showData calls, so a drag can start
        // only after the grid has been built.
        itemTouchHelper.startDrag(viewHolder);
    }

    public void setEditListener(ChannelEditListener editListener) {
        this.editListener = editListener;
    }

    public void setSelectListener(ChannelSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.column_manage_fragment;
    }

    @Override
    protected void initData() {
        mineChannelRv.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        mineChannelRv.setItemAnimator(new DefaultItemAnimator());

        moreRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        moreRv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initEvents() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read here, not in initData. Without them, channelId stays null for
            // both loads and for every later save.
            channelId = arguments.getString("CHANNEL_ID");
        }
        presenter.loadColumns(channelId, "0");
        presenter.loadColumns(channelId, "1");
    }

    public void enterEditMode() {
        // Before showData runs, the grid adapter is null and these calls do nothing.
        if (mineAdapter != null) {
            mineAdapter.setEditMode(true);
        }
    }

    public void exitEditMode() {
        if (mineAdapter != null) {
            mineAdapter.setEditMode(false);
        }
    }

    @Override
    public void initView() {
        presenter = new ColumnPresenter();
    }

    @Override
    public void showData(List<ColumnModel.ColumnInfo> list) {
        // Each call rebuilds the grid adapter and the drag helper and registers both listeners
        // again.
        mineAdapter = new ColumnManagerAdapter(list, 0, this);
        mineChannelRv.setAdapter(mineAdapter);
        initDragHelper();
        mineAdapter.setClickListener(
                (view, position) -> {
                    // 在编辑模式的时候点击selected区域，remove this item
                    if (mineAdapter.isEditMode()) {
                        //判断点击条目是否在固定栏目范围内
                        if (position < AppConfig.defaultTabIndex) {
                            // Positions below AppConfig.defaultTabIndex are fixed. If it is 2,
                            // taps on positions 0 and 1 leave the grid unchanged and nothing is
                            // saved.
                            return;
                        }
                        // 删除grid中被点击的item
                        ColumnModel.ColumnInfo mineItem = mineAdapter
                                .getItems().get(position);
                        // isShow is set to "0" for items taken out of the grid and to "1" when
                        // they are added to it.
                        mineItem.setIsShow("0");

                        // Until the lower list has an adapter, the removed item is passed to
                        // showMoreData as a one-item list, which creates that adapter and its
                        // click handler.
                        if (moreAdapter == null) {
                            List<ColumnModel.ColumnInfo> moreItems = new ArrayList<>();
                            moreItems.add(0,mineItem);
                            showMoreData(moreItems);

                        } else {
                            moreAdapter.addItem(0, mineItem);
                        }

                        // The item was read before removal, so it is still available for the save,
                        // and the index handed to the listener is its old grid position.
                        mineAdapter.removeItem(position);

                        moreRv.scrollToPosition(0);


                        presenter.saveColumn(mineItem,channelId);

                        //回调删除
                        if (editListener != null) {
                            // ColumnTabFragment removes the pager page at this same index, so grid
                            // order and tab order must match.
                            editListener.onItemRemoved(position);
                        }
                    }
                    // 在非编辑模式的时候点击selected区域，跳转到该channel
                    else {
                        if (selectListener != null) {
                            selectListener.onItemSelected(position);
                        }
                    }
                });


        mineAdapter.setMoveListener((fromPosition, toPosition) -> {
            // After any move the whole grid list is saved, not just the two positions.
            presenter.saveColumns(mineAdapter.getItems(), channelId);
            //回调移动
            if (editListener != null) {
                editListener.onItemMoved(fromPosition, toPosition);
            }
        });
    }

    @Override
    public void showMoreData(List<ColumnModel.ColumnInfo> list) {
        moreAdapter = new ColumnManagerAdapter(list, 1, this);
        moreRv.setAdapter(moreAdapter);

        moreAdapter.setClickListener((view, position) -> {
            // Taps are ignored while ClickUtils.isFastClick() is true, and so are negative
            // positions.
            if (!ClickUtils.isFastClick()) {
                if (position < 0) {
                    return;
                }
                //点击添加到mineAdapter
                ColumnModel.ColumnInfo moreItem = moreAdapter.getItems()
                        .get(position);
                moreItem.setIsShow("1");
                // The new item takes the grid's last orderid plus one. With a last orderid of 7 it
                // gets 8 and is appended at the end of the grid.
                int lastOrder =  mineAdapter.getItems()
                        .get(mineAdapter.getItemCount() - 1).getOrderid();
                moreItem.setOrderid(lastOrder+1);

                mineAdapter.addItem(mineAdapter.getItemCount(), moreItem);
                //删除moreAdapter
                moreAdapter.removeItem(position);

                presenter.saveColumn(moreItem,channelId);

                //回调添加
                if (editListener != null) {
                    editListener.onItemAdded(moreItem);
                }
            }

        });
    }

    /**
     * ColumnTabFragment supplies an implementation that mirrors grid changes onto its pager, and
     * the positions it receives are grid indexes.
     */
    public interface ChannelEditListener {
        void onItemRemoved(int position);

        void onItemMoved(int from, int to);

        void onItemAdded(ColumnModel.ColumnInfo columnInfo);
    }

    public interface ChannelSelectListener {
        void onItemSelected(int position);
    }

}
