/*
 * Runs the email login screen. The login button is enabled only while both the account and
 * password inputs are non-empty, and a click checks that the account looks like an email before
 * calling the presenter. getLoginName and getPassword return the input text for the LoginView
 * contract. The screen closes on onLoginSuccess or on any "login" event from RxBus, which
 * UserCommonRegister posts after a successful registration. Other links open registration or the
 * password-change screen.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.platform.rx.RxEvent;
import com.eldero.android.platform.util.TextWatcherUtils;
import com.eldero.android.product.view.JmEditText;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserCommonLogin extends BaseActivity<LoginContract.LoginPresenterContract> implements View.OnClickListener, LoginContract.LoginView {
    @ViewInject(R.id.user_login_account)
    private JmEditText accountInput;
    @ViewInject(R.id.user_login_password)
    private JmEditText passwordInput;
    @ViewInject(R.id.user_login_btn)
    private Button loginButton;
    @ViewInject(R.id.user_register_btn)
    private TextView registerButton;
    @ViewInject(R.id.user_updatepass_txt)
    private TextView updatePassButton;

    private TextWatcher accountWatcher, passwordWatcher;

    @Override
    public void showUserInfo(UserBean userBean) {
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void initView() {
        // The login click calls presenter.login, so the presenter must be set before any click; it
        // is created here.
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_common_login;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.user_login_title);
        addWatchers();
        bindLoginButtonState();
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        updatePassButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_login_btn:
                // Only the account is checked for email form here. An empty password cannot reach
                // this point, because the button is disabled while either input is empty.
                if (StringUtils.isEmail(accountInput.getText().toString())) {
                    presenter.login("0");
                } else {
                    ToastUtils.showShortRes(R.string.user_common_login_email_error);
                }
                break;
            case R.id.user_register_btn:
                startActivity(new Intent(this, UserCommonRegister.class));
                break;
            case R.id.user_updatepass_txt:
                // The current account text goes along as loginEmail. Both inputs are cleared
                // afterwards, which also disables the login button through bindLoginButtonState.
                Intent intent = new Intent(UserCommonLogin.this, UserCommonUpdatePass.class);
                intent.putExtra("loginEmail", getLoginName());
                startActivity(intent);
                accountInput.setText("");
                passwordInput.setText("");
                break;
        }
    }

    private void addWatchers() {
        accountWatcher = TextWatcherUtils.LengthWatcher.create(1, accountInput);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(1, passwordInput);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    private void bindLoginButtonState() {
        // combineLatest emits only after both inputs have emitted. RxTextView.textChanges emits
        // the current text on subscribe, so the button state is set at once and starts disabled
        // for empty inputs.
        Observable.combineLatest(RxTextView.textChanges(accountInput), RxTextView.textChanges(passwordInput),
                (a, b) -> a.length() > 0 && b.length() > 0)
                .compose(bindToLifecycle())
                .subscribe((Boolean valid) -> {
                    loginButton.setEnabled(valid);
                    loginButton.setBackgroundResource(valid ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });

    }

    @Override
    protected void initEvents() {
        // Any "login" event ends this screen, such as the one UserCommonRegister posts after
        // registering.
        RxBus.getInstance().observe("login").compose(bindToLifecycle()).subscribe((RxEvent rxEvent) -> {
            finish();
        });
    }

    @Override
    public String getLoginName() {
        return accountInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /**
     * The login form has no name or code field, so these two return null.
     */
    @Override
    public String getRealName() {
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public void showInputError() {
        ToastUtils.showShortRes(R.string.user_email_error);
    }

    @Override
    public void onLoginSuccess() {
        finish();

    }
}
