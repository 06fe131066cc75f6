/*
 * Runs a login screen that offers phone login plus third-party sign-in through ShareSDK platforms.
 * Login and authorization requests go to UserPresenter, which reads the fields through the
 * LoginView getters and replies through showError, showInputError or onLoginSuccess. Each of these
 * callbacks dismisses the shared progressDialog. Clicks arrive through handler methods that take a
 * View. The screen also finishes when a "login" event is posted on RxBus.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.view.JmEditText;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

/**
 * 分组登录页
 */

public class UserGroupLogin extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView {

    @ViewInject(R.id.user_login_account)
    private JmEditText accountInput;
    @ViewInject(R.id.user_login_password)
    private JmEditText passwordInput;
    @ViewInject(R.id.user_login_btn)
    private Button loginButton;

    /**
     * Replaced on each login or authorization attempt. It is dismissed by the error, input-error
     * and success callbacks and on resume, and it can be null if no attempt was made yet.
     */
    private ProgressDialog progressDialog;

    @Override
    public void showUserInfo(UserBean userBean) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null or empty error only closes the dialog and shows no toast.
        if (error != null && !"".equals(error)) {
            ToastUtils.showMessage(error);
        }
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_group_login;
    }

    @Override
    protected void initData() {
        titleView.setText(getString(R.string.user_login_title));
        bindLoginButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a dialog left from an earlier attempt once the screen is back in the foreground.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initEvents() {
        // Another screen posting "login", such as a successful password reset, closes this page as
        // well. bindToLifecycle ends the subscription with the activity.
        RxBus.getInstance().observe("login")
                .compose(this.bindToLifecycle())
                .subscribe(obj -> finish());

    }

    @Override
    public String getLoginName() {
        return accountInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getRealName() {
        // Login does not use a real name or a verify code, so both getters return null here,
        // unlike the empty strings returned by the other screens.
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public void showInputError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showShort(R.string.user_phone_error);
    }

    @Override
    public void onLoginSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    //绑定登录按钮是否可点击状态
    private void bindLoginButtonState() {
        // The account must be exactly 11 characters, so a 10-character entry keeps login disabled
        // even when a password is present.
        Observable.combineLatest(
                RxTextView.textChanges(accountInput),
                RxTextView.textChanges(passwordInput),
                (accountName, password) -> accountName.length() == 11 && password.length() > 0)
                .compose(this.bindToLifecycle())
                .subscribe(enabled -> {
                    loginButton.setEnabled(enabled);
                    loginButton.setBackgroundResource(
                            enabled ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    /**
     * 普通登录(手机号)
     */
    public void loginClick(View view) {
        // Unlike loginWithPlatform, the dialog is shown here without checking window focus.
        progressDialog = ProgressDialog.show(UserGroupLogin.this, "", getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(true);
        presenter.login("1");
    }

    public void qqClick(View view) {
        loginWithPlatform(QQ.NAME, "2");
    }

    public void sinaClick(View view) {
        loginWithPlatform(SinaWeibo.NAME, "3");
    }

    public void wechatClick(View view) {
        try {
            // getPackageInfo throws if the package is not installed, so the catch block shows the
            // same "no app" toast as the null branch.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);// 必须存在weixin的包名，否则跳异常
            if (packageInfo != null) {
                loginWithPlatform(Wechat.NAME, "5");
            } else {
                ToastUtils.showShort(R.string.userlogin_install_noapp);
            }
        } catch (Exception e) {
            ToastUtils.showShort(R.string.userlogin_install_noapp);
        }
    }

    //注册
    public void registerClick(View view) {
        startActivity(new Intent(this, UserPhoneRegisterOne.class));
    }

    //修改密码
    public void updatepassClick(View view) {
        // An invalid number shows the phone error instead of opening the reset flow.
        if (!StringUtils.isMobile(getLoginName())) {
            showInputError();
            return;
        }
        // Reuses the registration screen in reset mode: a non-empty "phoneStr" extra makes
        // UserPhoneRegisterOne prefill and lock the number.
        startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr", getLoginName()));
    }

    /**
     * 三方登录
     */
    private void loginWithPlatform(String platformName, String platformType) {
        // The dialog is shown only while the window has focus, but the authorization request is
        // sent either way.
        if (hasWindowFocus()) {
            progressDialog = ProgressDialog.show(UserGroupLogin.this, "", getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(true);
        }
        presenter.authorizeThirdParty(platformName, platformType);
    }
}
