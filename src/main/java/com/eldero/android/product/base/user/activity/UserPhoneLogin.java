/*
 * Runs the phone-number login screen. The login button is enabled only for an 11-character number
 * with a non-empty password, and a click sends presenter.login, whose result returns through
 * showError, showInputError or onLoginSuccess. Each of these callbacks dismisses the shared
 * progress dialog. Register and change-password both lead to UserPhoneRegisterOne, the latter in
 * reset mode with the number attached. A "login" event on RxBus also finishes the screen.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.platform.util.TextWatcherUtils;
import com.eldero.android.product.view.JmEditText;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

/**
 * 手机号登录页
 */

public class UserPhoneLogin extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView{

    @ViewInject(R.id.user_login_account)
    private JmEditText accountInput;
    @ViewInject(R.id.user_login_password)
    private JmEditText passwordInput;
    @ViewInject(R.id.user_login_btn)
    private Button loginButton;
    @ViewInject(R.id.user_register_txt)
    private TextView registerText;
    @ViewInject(R.id.user_updatepass_txt)
    private TextView updatePassText;

    private TextWatcher accountWatcher;
    private TextWatcher passwordWatcher;
    /**
     * Created by each login click when the window has focus. It may stay null, which is why every
     * dismiss is null-checked.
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
        if(progressDialog != null)
            progressDialog.dismiss();
        // Shows the presenter's message after closing the dialog, including when the message is
        // empty.
        ToastUtils.showMessage(error);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_phone_login;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.user_login_title);
        bindInputWatchers();
        bindLoginButtonState();
        bindClicks();
    }

    @Override
    protected void initEvents() {
        // Closes this page when any screen posts "login", such as the reset flow after it
        // succeeds.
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
        // Phone login sends no real name or code, so both getters return empty strings.
        return "";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    @Override
    public void showInputError() {
        if(progressDialog != null)
            progressDialog.dismiss();
        // Used both by the presenter and by the change-password click when the number fails
        // StringUtils.isMobile.
        ToastUtils.showShort(R.string.user_phone_error);
    }

    @Override
    public void onLoginSuccess() {
        // Dismisses the dialog before finishing, so it is not left open on a destroyed window.
        if(progressDialog != null)
            progressDialog.dismiss();
        finish();
    }

    //绑定输入框输入规则-账号和密码
    private void bindInputWatchers(){
        // Both inputs get a LengthWatcher from TextWatcherUtils with the same argument.
        accountWatcher = TextWatcherUtils.LengthWatcher.create(3, accountInput);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3, passwordInput);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    //绑定登录按钮是否可点击状态
    private void bindLoginButtonState(){
        // The account must be exactly 11 characters: 12 keeps the button disabled, as does 11 with
        // an empty password.
        Observable.combineLatest(
                RxTextView.textChanges(accountInput),
                RxTextView.textChanges(passwordInput),
                (accountName, password) -> accountName.length() == 11 && password.length() > 0)
                .compose(this.bindToLifecycle())
                .subscribe(enabled -> {
                    loginButton.setEnabled(enabled);
                    loginButton.setBackgroundResource(
                            enabled? R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                });
    }

    //绑定登录按钮、注册、修改密码的点击事件
    private void bindClicks(){
        //普通登录按钮的点击事件
        RxView.clicks(loginButton)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> {
                    // The progress dialog is shown only if the window has focus; presenter.login
                    // runs regardless.
                    if (hasWindowFocus()){
                        progressDialog = ProgressDialog.show(UserPhoneLogin.this,"",getString(R.string.please_wait));
                        progressDialog.setCanceledOnTouchOutside(true);
                    }
                    presenter.login("1");
                });

        //注册按钮
        RxView.clicks(registerText)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> startActivity(new Intent(this,UserPhoneRegisterOne.class)));

        //修改密码按钮
        RxView.clicks(updatePassText)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> {
                    // Validates before opening reset mode, so UserPhoneRegisterOne never receives
                    // a "phoneStr" that fails StringUtils.isMobile.
                    if(!StringUtils.isMobile(getLoginName())) {
                        showInputError();
                        return;
                    }
                    startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr", getLoginName()));
                });

    }
}
