/*
 * Displays a static account-cancellation reminder page: the layout supplies all content and
 * initData only sets the title.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

//账户注销重要提醒页面
public class WriteOffTipActivity extends BaseActivity {


    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_writeofftip;
    }

    @Override
    protected void initData() {
        titleView.setText("账户注销重要提醒");
    }

    @Override
    protected void initEvents() {

    }
}
