/*
 * Hosts the street-view screen. start() packs latitude and longitude as doubles, plus an origin
 * tag, into the intent. initData() reads them back and places an LBSStreetFragment in the wrapper
 * container. A "push" origin adds new-task and clear-top flags at launch, and makes back press
 * open the home activity named in AppConfig before finishing.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.config.AppConfig;

public class LBSStreetActivity extends BaseActivity {

    String source;

    public static void start(Context context, double latitude, double longitude, String from) {
        Intent intent = new Intent();
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("from", from);
        intent.setClass(context, LBSStreetActivity.class);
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
        titleView.setText("街景");
        // Missing extras read as 0, and the fragment passes that through its coordinate conversion
        // like any other value.
        double latitude = getIntent().getDoubleExtra("LATITUDE", 0);
        double longitude = getIntent().getDoubleExtra("LONGITUDE", 0);
        source = getIntent().getStringExtra("from");
        LBSStreetFragment fragment = LBSStreetFragment.newInstance(latitude, longitude);
        getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Only the exact text "push" starts the home activity; the normal back handling then
        // finishes this screen.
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
