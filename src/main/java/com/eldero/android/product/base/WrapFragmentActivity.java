/*
 * An activity that hosts one fragment in R.id.wrap_fl and sets its title. Three static starters
 * each put one bundle in the intent: a column, a channel, or a Zt id with name, type and origin.
 * initData checks the three bundles and calls the matching show method; column and channel
 * fragments come from FragmentFactory. The origin saved by showZt decides whether going back also
 * starts the home activity.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.fragment.InfoListCommonFragment;
import com.eldero.android.product.config.AppConfig;

public class WrapFragmentActivity extends BaseActivity implements ColumnTabFragment.ColumnTabListener {

    /**
     * Each bundle is non-null only when the intent came from the matching starter; all three are
     * checked independently.
     */
    private Bundle columnBundle,channelBundle,ztBundle;

    /**
     * Only showZt sets this, so the home-on-back behaviour applies only to Zt screens opened with
     * "push".
     */
    private String from;

    public static void startColumn(Activity activity, ColumnModel.ColumnInfo item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("COLUMN_ENTITY", item);
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_COLUMN", bundle);
        intent.setClass(activity, WrapFragmentActivity.class);
        activity.startActivity(intent);
    }

    public static void startChannel(Activity activity, IndexFrameResponse.Channel item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CHANNEL_ENTITY", item);
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_CHANNEL", bundle);
        intent.setClass(activity, WrapFragmentActivity.class);
        activity.startActivity(intent);
    }

    public static void startZt(Context context, String ztId, String ztname, int type, String from){
        Bundle bundle = new Bundle();
        // showZt reads the id back with this same key, so the two keys must stay identical.
        bundle.putString("", ztId);
        bundle.putString("ZT_NAME", ztname);
        bundle.putInt("TYPE", type);
        bundle.putString("FROM", from);
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_ZT", bundle);
        intent.setClass(context, WrapFragmentActivity.class);
        // Same flags as InfoRouter uses for push, so a non-Activity Context such as the push
        // receiver's can start this activity.
        if ("push".equals(from)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private void showChannel() {
        IndexFrameResponse.Channel entity = channelBundle.getParcelable("CHANNEL_ENTITY");
        // With no entity the title and content stay empty.
        if (entity == null){
            return;
        }
        titleView.setText(entity.getName());
        Fragment fragment = FragmentFactory.createFromChannel(entity);
        // createFromChannel falls back to a blank Fragment, so this guard seldom skips the add.
        if (fragment != null){
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();
        }
    }

    private void showColumn() {
        ColumnModel.ColumnInfo entity = columnBundle.getParcelable("COLUMN_ENTITY");
        if (entity == null){
            return;
        }
        titleView.setText(entity.getResourceName());
        Fragment fragment = FragmentFactory.createFromColumn(entity);
        if (fragment != null){
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();
        }
    }

    private void showZt() {
        // getInt returns 0 when TYPE is missing, which adds no fragment but still shows the title.
        int type = ztBundle.getInt("TYPE");
        String ztId = ztBundle.getString("", "");
        titleView.setText(ztBundle.getString("ZT_NAME", ""));
        from = ztBundle.getString("FROM", "");
        Fragment fragment = null;
        switch (type){
            case 1:
                fragment = ColumnTabFragment.newInstance(ztId);
                break;
            case 2:
                // An empty common type and search 0 give the default list layout.
                fragment = InfoListCommonFragment.newInstance(ztId,"",0);
                break;
            default:
                break;
        }
        if (fragment != null){
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initData() {
        // The bundles are shown in the order column, channel, Zt; an intent holding more than one
        // would add several fragments to the same container.
        columnBundle = getIntent().getBundleExtra("BUNDLE_COLUMN");
        channelBundle = getIntent().getBundleExtra("BUNDLE_CHANNEL");
        ztBundle = getIntent().getBundleExtra("BUNDLE_ZT");
        if (columnBundle != null){
            // Only the column path colours the status bar with the theme colour.
            initStatusBar(ContextCompat.getColor(this, R.color.app_theme_color));
            showColumn();
        }
        if (channelBundle != null){
            showChannel();
        }
        if (ztBundle != null){
            showZt();
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onFragmentAttached(ColumnTabFragment columnTabFragment) {

    }

    @Override
    public void showManage() {

    }

    @Override
    public void hideManage() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // opened from a push message: bring up the home screen behind it
        if ("push".equals(from)) {
            Intent intent = new Intent();
            // The home activity is found by the class name in AppConfig under this app's package.
            intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClass));
            startActivity(intent);
        }
        // Still called after starting home, so this screen closes.
        super.onBackPressed();
    }
}
