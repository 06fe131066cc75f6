/*
 * Home screen built on the sliding-menu frame, with NavigationFragment as the side menu. The
 * column tab fragment registers itself through onFragmentAttached. The back key first tries to
 * collapse that fragment's dropdown, and only then counts toward a double-press exit. showManage
 * and hideManage toggle the home fragment's bottom bar.
 */
package com.eldero.android.product.base.indexFrame.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeFragment;
import com.eldero.android.product.application.fragment.NavigationFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.indexFrame.frame.SlidingMenuActivity;

public class HomeSlideActivity extends SlidingMenuActivity implements ColumnTabFragment.ColumnTabListener {

    /**
     * Stays null until the fragment attaches. Back handling checks for null before using it.
     */
    private ColumnTabFragment columnFragment;

    @Override
    public void onFragmentAttached(ColumnTabFragment columnFragment) {
        this.columnFragment = columnFragment;
    }

    @Override
    public Fragment createMenuFragment() {
        return new NavigationFragment();
    }

    @Override
    public void onBackPressed() {
        // A back press that closes an open dropdown is consumed here and does not count toward
        // exiting.
        boolean mainCollapsed = false;
        if (columnFragment != null) {
            mainCollapsed = columnFragment.collapseDropDown();
        }
        if (!mainCollapsed) {
            // 两次返回间隔在2秒内则退出
            if (ClickUtils.isFastClick(2000)) {
                ToastUtils.cancel();
                finish();
            } else {
                ToastUtils.show(R.string.apply_exit);
            }
        } else {
            // After the dropdown collapses, the bottom bar is shown again.
            hideManage();
        }
    }

    /**
     * Without a super call, the activity's view and fragment state are not written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void hideManage() {
        // mainFragment is set in SlidingMenuActivity.initSlidingMenu as a HomeFragment, which
        // makes the cast hold. It is null only before that method runs.
        if (mainFragment != null) {
            ((HomeFragment) mainFragment).showBottomBar();
        }
    }

    @Override
    public void showManage() {
        if (mainFragment != null) {
            ((HomeFragment) mainFragment).hideBottomBar();
        }
    }
}
