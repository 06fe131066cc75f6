/*
 * Supplies column fragments and their titles to a ViewPager through FragmentStatePagerAdapter. The
 * two lists run in parallel and must keep the same length and order. swapItems, addItem and
 * removeItem change both lists together and then notify. getItemPosition returns POSITION_NONE, so
 * the pager drops and rebuilds every page and the new order appears.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目Pager适配器
 * <p/>
 * <p>
 */
public class ColumnPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Replaced by the constructor's list; both lists are the caller's, held by reference.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> titles;

    public ColumnPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Same reorder rule as ColumnManagerAdapter.onItemMove. Adjacent positions swap, and longer
     * moves insert at the target and then remove the original. Moving 4 to 1, for example, inserts
     * at 1 and removes index 5. Both lists take the same steps, so each title stays beside its
     * fragment.
     */
    public void swapItems(int fromPosition, int toPosition) {
        int distance = fromPosition - toPosition;
        if (Math.abs(distance) == 1) {
            // 相差一个直接交换
            Collections.swap(fragments, fromPosition, toPosition);
            Collections.swap(titles, fromPosition, toPosition);
        } else if (distance > 0) {
            // 往前拖动
            fragments.add(toPosition, fragments.get(fromPosition));
            fragments.remove(fromPosition + 1);

            titles.add(toPosition, titles.get(fromPosition));
            titles.remove(fromPosition + 1);
        } else {
            // 往后拖动
            fragments.add(toPosition + 1, fragments.get(fromPosition));
            fragments.remove(fromPosition);

            titles.add(toPosition + 1, titles.get(fromPosition));
            titles.remove(fromPosition);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page at the end only, keeping both lists the same length.
     */
    public void addItem(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    /**
     * Removes the title and the fragment at the same index, so the lists stay aligned.
     */
    public void removeItem(int position) {
        titles.remove(position);
        fragments.remove(position);
        notifyDataSetChanged();
    }
}
