/*
 * Runs an account-and-password login screen with screenshots blocked through FLAG_SECURE. The
 * login click sends verifyCredentials to UserPresenter, and the result comes back through
 * showUserInfo, which returns RESULT_OK to the caller and closes, or through showError. Register
 * and find-password open pages in UserWebviewActivity. A "login" event on RxBus also closes the
 * screen.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
 * JIS账号登录页
 */

public class UserJisLogin extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView{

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
    private ProgressDialog progressDialog;


    @Override
    public void showUserInfo(UserBean userBean) {
        // The success path for this screen: the caller gets RESULT_OK before finish, so code
        // waiting on the activity result can tell a login from a back press.
        if(progressDialog != null)
            progressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String error) {
        // Dismisses any pending dialog before the toast, so a failed attempt leaves the screen
        // usable.
        if(progressDialog != null)
            progressDialog.dismiss();
        ToastUtils.showMessage(error);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_jis_login;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.user_login_title);
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The watchers and the Rx bindings are attached to the same fields. The click bindings
        // reference the presenter, which initView set.
        bindInputWatchers();
        bindLoginButtonState();
        bindClicks();
    }

    @Override
    protected void initEvents() {
        // Finishes when another screen posts "login". bindToLifecycle drops the subscription when
        // the activity ends.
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
        return "";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    @Override
    public void showInputError() {
        // Only closes the dialog; on this screen an input error shows no message.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onLoginSuccess() {

    }

    //绑定输入框输入规则-账号和密码
    private void bindInputWatchers(){
        // Both fields get a LengthWatcher from TextWatcherUtils with the same argument.
        accountWatcher = TextWatcherUtils.LengthWatcher.create(3, accountInput);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3, passwordInput);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    //绑定登录按钮是否可点击状态
    private void bindLoginButtonState(){
        // Unlike the phone screens, any non-empty account is accepted here; only both fields being
        // non-empty is required.
        Observable.combineLatest(
                RxTextView.textChanges(accountInput),
                RxTextView.textChanges(passwordInput),
                (accountName, password) -> accountName.length() > 0 && password.length() > 0)
                .compose(this.bindToLifecycle())
                .subscribe(enabled -> {
                    loginButton.setEnabled(enabled);
                    loginButton.setBackgroundResource(
                            enabled? R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                });
    }

    //绑定登录按钮、注册、修改密码的点击事件
    private void bindClicks(){
        //登录按钮的点击事件
        RxView.clicks(loginButton)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> {
                    // The dialog needs a focused window; without one the credentials are still
                    // sent, just with no dialog.
                    if (hasWindowFocus()){
                        progressDialog = ProgressDialog.show(UserJisLogin.this,"",getString(R.string.please_wait));
                        progressDialog.setCanceledOnTouchOutside(true);
                    }
                    presenter.verifyCredentials();
                });

        //注册按钮
        RxView.clicks(registerText)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> UserWebviewActivity.start(this,
                        "https://203.0.113.10/jis/h5/jis/view/register.html", "", "0", "0"));

        //找回密码按钮
        RxView.clicks(updatePassText)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> UserWebviewActivity.start(this,
                        "https://203.0.113.10/jis/h5/jis/view/findpwd.html", "", "0", "0"));

    }
}
