/*
 * Opens a nested column list. start packs a category id and a display name into the intent, and
 * initData reads them back to set the screen title and embed a ColumnListFragment for that
 * category.
 */
package com.eldero.android.product.base.column.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;

public class ColumnMultiActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    /**
     * Callers pass the category id under CATES_ID and the title under RESOURCE_NAME, which are the
     * two keys initData reads.
     */
    public static void start(Activity activity, String cateId, String resourceName) {
        Intent intent = new Intent();
        intent.putExtra("CATES_ID", cateId);
        intent.putExtra("RESOURCE_NAME", resourceName);
        intent.setClass(activity, ColumnMultiActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initData() {
        titleView.setText(getIntent().getStringExtra("RESOURCE_NAME"));
        // Passing false as needRequest makes the embedded list call only loadCategories, not
        // loadMoreCategories.
        ColumnListFragment columnListFragment = ColumnListFragment.newInstance(getIntent().getStringExtra("CATES_ID"),false);
        getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, columnListFragment).commit();
    }

    @Override
    protected void initEvents() {

    }
}
