/*
 * Shows the about screen: a title, a version line, and two rows that each open a page in
 * WebviewActivity. xUtils binds the views through @ViewInject, and initData attaches the row
 * listeners.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.aboutvison)
    private TextView versionText;

    @ViewInject(R.id.rl_privacy_policy)
    private RelativeLayout privacyPolicyLayout;  // 隐私政策

    @ViewInject(R.id.rl_user_protocol)
    private RelativeLayout userProtocolLayout;  // 用户协议

    /**
     * Entry point that launches this screen from the given activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity,AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_aboutus_activity;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.aboutus_title);
        // The version shown is a fixed string passed as the format argument of aboutus_appversion;
        // it is not read from the installed package.
        versionText.setText(getString(R.string.aboutus_appversion, "1.1.5"));
        // 用户协议
        userProtocolLayout.setOnClickListener(v -> {
            // Each row passes its own page address; the three trailing arguments go to
            // WebviewActivity.start as given.
            WebviewActivity.start(this,"http://portal.example/app/privacyservices/yhfwxy.html","","0","0");
        });
        // 隐私政策
        privacyPolicyLayout.setOnClickListener(v -> {
            WebviewActivity.start(this,"http://portal.example/app/privacyservices/yhyszc.html","","0","0");
        });

    }

    @Override
    protected void initEvents() {

    }
}
