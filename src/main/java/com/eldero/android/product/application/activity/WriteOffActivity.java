/*
 * Shows the account cancellation request screen: confirming the dialog sends the stored login name
 * through a SearchApi built around this activity's handler, and a 203 message whose payload is
 * true clears the saved name, login name and user info before a notice dialog closes the activity.
 * The SearchApi and its handler are created in initEvents and the login name is read in initData,
 * so both must have run before the confirm button is pressed.
 */
package com.eldero.android.product.application.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.search.model.SearchApi;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.view.JmDialog;

import org.xutils.view.annotation.Event;

//账号注销申请
//申请注销后应退出登录，删除本地账户信息，引导提示已注销
public class WriteOffActivity extends BaseActivity {

    private SearchApi cancelUserApi;

    private String loginName = "";

    public Handler handler;


    @Event(R.id.web)
    private void webClick(View view) {
        JmDialog dialog =   new JmDialog.Builder(WriteOffActivity.this)
                .setMessage("注销将不可恢复，确定注销吗？")
                .setMessageColor(getResources().getColor(R.color.grey_a5a5a5))
                .setNegativeButton("取消", (which, name, value) -> {
                })
                .setPositiveButton("确定", (which, name, value) -> {
                    // cancelUserApi is null until initEvents has run, so this relies on that call
                    // coming first; nothing in this click handler reads a result.
                    cancelUserApi.requestCancelUser(loginName);
                })
                .create();
        dialog.show();
    }

    @Event(R.id.version)
    private void versionClick(View view) {
        startActivity(new Intent(this, WriteOffTipActivity.class));
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_writeoff;
    }

    @Override
    protected void initData() {
        loginName = PreferenceUtils.getInstance().getString("loginname", "");
        titleView.setText("注销申请");
    }

    @Override
    protected void initEvents() {
        // Created without a Looper argument, so it is bound to the thread that runs initEvents;
        // the same instance is handed to SearchApi below.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 203:
                        // msg.obj must be a non-null Boolean, or the unboxing cast throws; a false
                        // result leaves the stored account data and the screen untouched.
                        boolean isSuccess = (boolean) msg.obj;
                        if (isSuccess) {
                            // The shared static flag on UserPresenter is set before the local name
                            // and login name are blanked and the user info is cleared.
                            UserPresenter.dataChanged = true;
                            PreferenceUtils.getInstance().put("name", "");
                            PreferenceUtils.getInstance().put("loginname", "");
                            UserInfoUtil.clearUserInfo();
                            JmDialog dialog =  new JmDialog.Builder(WriteOffActivity.this)
                                    .setTitle("提示")
                                    .setMessage("账号已注销！")
                                    .setNegativeButton("确定", (which, name, value) -> WriteOffActivity.this.finish())
                                    .create();
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }
                // Every message, whatever its code, is passed on to the base handler after the
                // switch.
                super.handleMessage(msg);
            }
        };
        cancelUserApi = new SearchApi(this, handler);
    }
}
