/*
 * Reuses the history adapter unchanged for the hot words; only the order of the constructor
 * arguments differs.
 */
package com.eldero.android.product.base.search.adapter;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.product.base.search.entity.HotSearchEntity;

import java.util.List;

/**
 * The hot words, one a cell of the grid; a tap fills the search box (SearchInfoActivity's listener).
 */
public class HotSearchAdapter extends SearchHistoryAdapter {

    public HotSearchAdapter(List<HotSearchEntity> items, Activity activity, Handler handler) {
        // The arguments are passed on as given: the list comes first here but last in the parent.
        super(activity, handler, items);
    }
}
