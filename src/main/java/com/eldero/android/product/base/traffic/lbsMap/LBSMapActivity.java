/*
 * Hosts the map-route screen. start() packs the destination latitude, longitude and address
 * strings, plus an origin tag, into the intent. initData() reads them back and places an
 * LBSMapFragment in the wrapper container. When launched with "push", start() adds new-task and
 * clear-top flags, and back press opens the home activity named in AppConfig before finishing.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.config.AppConfig;

public class LBSMapActivity extends BaseActivity {
    String source;

    public static void start(Context context, String latitude, String longitude, String address, String from) {
        Intent intent = new Intent();
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("from", from);
        intent.setClass(context, LBSMapActivity.class);
        // Only the exact text "push" adds these flags: the activity starts in a new task and
        // clears activities above an existing instance. A null or any other value starts it
        // normally.
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initData() {
        titleView.setText("地图导航");
        String latitude = getIntent().getStringExtra("LATITUDE");
        String longitude = getIntent().getStringExtra("LONGITUDE");
        String address = getIntent().getStringExtra("ADDRESS");
        // Kept in a field because onBackPressed decides on it later, long after the intent was
        // read.
        source = getIntent().getStringExtra("from");
        LBSMapFragment fragment = LBSMapFragment.newInstance(latitude, longitude, address);
        getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // With a "push" origin, the home activity is started first and the normal back handling
        // then finishes this screen.
        if ("push".equals(source)) {
            Intent it = new Intent();
            it.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClass));
            startActivity(it);
        }
        super.onBackPressed();
    }

    @Override
    protected void initEvents() {

    }

}
