/*
 * Shows a channel's columns as swipeable tabs, with one child fragment per column built by
 * FragmentFactory. An optional drop-down overlays a ColumnManageFragment for editing those
 * columns. The host activity must implement ColumnTabListener, which is told when the fragment
 * starts and when the manage panel opens or closes. Opening the panel creates a new
 * ColumnManageFragment whose edit callbacks remove, swap or append pages in the pager adapter, so
 * the tabs follow the edited grid without a reload. Closing it, through the drop toggle or
 * collapseDropDown, removes the panel again.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.column.adapter.ColumnPagerAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目，标签形式
 */
public class ColumnTabFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {
    /**
     * onFragmentAttached is called from onStart, and showManage and hideManage are called from
     * toggleManage.
     */
    public interface ColumnTabListener {
        void onFragmentAttached(ColumnTabFragment fragment);

        void hideManage();

        void showManage();
    }


    @ViewInject(R.id.column_tl)
    TabLayout tabLayout;
    @ViewInject(R.id.column_vp)
    ViewPager viewPager;
    @ViewInject(R.id.column_line)
    View line;
    @ViewInject(R.id.column_drop_tb)
    ToggleButton dropToggle;
    @ViewInject(R.id.column_edit_tb)
    ToggleButton editToggle;
    @ViewInject(R.id.column_description_tv)
    TextView descriptionText;
    @ViewInject(R.id.nodata_tv)
    TextView noDataText;

    private ColumnTabListener tabListener;
    private ColumnPagerAdapter pagerAdapter;
    private ColumnManageFragment manageFragment;

    private String channelId;
    private boolean haveMore;
    /**
     * Stays empty until showData runs, and initData uses its size to decide whether to show the
     * offline no-data text.
     */
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    public void initView() {
        presenter = new ColumnPresenter();
    }

    public static ColumnTabFragment newInstance(String channelId) {
        // With the column drop-down (as the initData default), which the home screen's back key collapses.
        return newInstance(channelId, true);
    }

    public static ColumnTabFragment newInstance(String channelId, boolean haveMore) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);
        bundle.putBoolean("HAVE_MORE", haveMore);

        ColumnTabFragment fragment = new ColumnTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            tabListener = (ColumnTabListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.column_scorll_fragment;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            channelId = arguments.getString("CHANNEL_ID", "");
            // When a key is missing these fall back to an empty string and true. Without any
            // arguments, channelId stays null and haveMore stays false.
            haveMore = arguments.getBoolean("HAVE_MORE", true);
        }

        // When isConnected() is false and no tabs have been built, the no-data text shows until showData
        // hides it.
        if (!NetworkUtils.isConnected() && tabFragments.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        }

        // When haveMore is false, the drop toggle and its divider are hidden, so the user has no
        // toggle to open the manage panel.
        dropToggle.setVisibility(haveMore ? View.VISIBLE : View.GONE);
        line.setVisibility(haveMore ? View.VISIBLE : View.GONE);

        dropToggle.setOnCheckedChangeListener((buttonView, isChecked) -> toggleManage(isChecked));
        // This listener calls manageFragment, so it relies on toggleManage(true) having created
        // the panel. The description text switches between the drag-sorting hint and the switch
        // hint.
        editToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                descriptionText.setText(getString(R.string.column_drag_sorting));
                manageFragment.enterEditMode();
            } else {
                descriptionText.setText(getString(R.string.column_switch_text));
                manageFragment.exitEditMode();
            }
        });

    }

    @Override
    protected void initEvents() {
        presenter.loadColumns(channelId, haveMore ? "1" : "");
        presenter.loadMoreColumns(channelId, haveMore ? "1" : "");
    }

    @Override
    public void showData(List<ColumnModel.ColumnInfo> list) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        noDataText.setVisibility(View.GONE);
        for (ColumnModel.ColumnInfo channel : list) {
            Fragment channelFragment = FragmentFactory.createFromColumn(channel);
            titles.add(channel.getResourceName());
            fragments.add(channelFragment);
        }
        // One to three tabs are fixed and share the width, while zero or four or more scroll. For
        // example, 3 titles give fixed tabs and 5 give scrollable ones.
        if (titles.size() > 0 && titles.size() < 4) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED); //少于4个，均分
        } else {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // The pager is only set up when isAdded() is true, but tabFragments is updated either way.
        if (isAdded()) {
            pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Kept so that initData's offline check can tell that tabs exist.
        tabFragments = fragments;
    }

    @Override
    public void showMoreData(List<ColumnModel.ColumnInfo> list) {

    }

    public boolean collapseDropDown() {
        // Returns true only when an open drop-down was closed, so a back-key handler can treat the
        // key as consumed. Unchecking the toggle runs toggleManage(false) through its listener.
        if (dropToggle.isChecked()) {
            dropToggle.setChecked(false);
            return true;
        }
        return false;
    }

    public void toggleManage(boolean check) {
        // If the edit toggle was on, unchecking it first fires its listener, which takes the
        // current panel out of edit mode before the panel is replaced or removed.
        editToggle.setChecked(false);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The animations are set before replace or remove so that they apply to those operations.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down);
        if (check) {
            if (tabListener != null) {
                tabListener.showManage();
            }

            showEditMode();
            // Each open builds a fresh panel, which loads its own lists.
            manageFragment = ColumnManageFragment.newInstance(channelId);
            fragmentTransaction.replace(R.id.column_add_fl, manageFragment);
            manageFragment.setEditListener(new ColumnManageFragment.ChannelEditListener() {
                @Override
                public void onItemRemoved(int position) {
                    // Relies on pager page indexes matching the grid positions of the panel.
                    pagerAdapter.removeItem(position);
                    viewPager.setCurrentItem(0);
                }

                @Override
                public void onItemMoved(int from, int to) {
                    pagerAdapter.swapItems(from, to);
                    viewPager.setCurrentItem(0);
                }

                @Override
                public void onItemAdded(ColumnModel.ColumnInfo column) {
                    Fragment channelFragment = FragmentFactory.createFromColumn(column);
                    // New pages are appended at the end, matching the grid, where
                    // ColumnManageFragment also appends added items at the end.
                    pagerAdapter.addItem(channelFragment, column.getResourceName());
                }
            });
            manageFragment.setSelectListener(position -> {
                // Closing the drop-down runs toggleManage(false), which removes the panel before
                // the chosen page is shown.
                dropToggle.setChecked(false);
                viewPager.setCurrentItem(position);
            });

        } else {

            if (tabListener != null) {
                tabListener.hideManage();
            }

            showTabs();
            if (manageFragment != null) {
                // manageFragment keeps its reference after removal, and a later open replaces it
                // with a new panel.
                fragmentTransaction.remove(manageFragment);
            }
        }

        // One commit applies the replace or remove together with its animations.
        fragmentTransaction.commit();
    }

    private void showTabs() {
        editToggle.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.GONE);
    }

    private void showEditMode() {
        editToggle.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tabListener != null) {
            // Runs on each start, so the host is told again whenever the fragment returns to the
            // foreground.
            tabListener.onFragmentAttached(ColumnTabFragment.this);
        }
    }
}
