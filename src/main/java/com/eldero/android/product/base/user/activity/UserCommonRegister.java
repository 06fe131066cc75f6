/*
 * Runs the registration screen. It checks the email, nickname and password fields locally and,
 * when every check passes, hands registration to a UserPresenter. getLoginName, getPassword and
 * getRealName return the email, password and nickname text. The submit button is enabled only
 * while all four inputs are non-empty. On onLoginSuccess the screen posts a "login" event on
 * RxBus, which also closes UserCommonLogin, and then finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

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
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserCommonRegister extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView {

    @ViewInject(R.id.user_register_email)
    private JmEditText emailInput;
    @ViewInject(R.id.user_register_password)
    private JmEditText passwordInput;
    @ViewInject(R.id.user_register_confirm_password)
    private JmEditText confirmPasswordInput;
    @ViewInject(R.id.user_register_nickname)
    private JmEditText nicknameInput;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;

    private TextWatcher emailWatcher, passwordWatcher, confirmPasswordWatcher, nicknameWatcher;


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
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_common_register;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.user_register_title);
        addWatchers();
        bindSubmitButtonState();

        // Checks run in a fixed order and only the first failure is reported: email form, nickname
        // characters, nickname length 4 to 10, password length of at least 6, password characters,
        // then a match with the confirmation. For example, nickname "abc" passes the character
        // checks and stops at the length check.
        submitButton.setOnClickListener((View view) -> {
            String password = getPassword();
            String confirmPassword = confirmPasswordInput.getText().toString();
            if (!StringUtils.isEmail(emailInput.getText())) {
                ToastUtils.showShortRes(R.string.user_email_error);
            } else if (StringUtils.containsSpecialChars(nicknameInput.getText().toString()) || StringUtils.containsBlank(nicknameInput.getText().toString())) {
                ToastUtils.showShortRes(R.string.user_common_register_nickname_error);
            } else if (nicknameInput.getText().length() < 4 || nicknameInput.getText().length() > 10) {
                ToastUtils.showShortRes(R.string.user_common_register_nickname_error_length);
            } else if (passwordInput.getText().length() < 6) {
                ToastUtils.showShortRes(R.string.user_common_register_password_error_length);
            } else if (StringUtils.containsBlank(passwordInput.getText().toString()) || StringUtils.containsSpecialChars(passwordInput.getText().toString())) {
                ToastUtils.showShortRes(R.string.user_common_register_password_error);
            } else if (!password.equals(confirmPassword)) {
                ToastUtils.showShortRes(R.string.user_confirm_password_fail);
            } else {
                // Reached only when every check above has passed.
                presenter.submitRegistration("0", true);
            }

        });
    }

    @Override
    protected void initEvents() {

    }

    private void addWatchers() {
        emailWatcher = TextWatcherUtils.LengthWatcher.create(3, emailInput);
        nicknameWatcher = TextWatcherUtils.LengthWatcher.create(2, nicknameInput);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3, passwordInput);
        confirmPasswordWatcher = TextWatcherUtils.LengthWatcher.create(3, confirmPasswordInput);
        emailInput.addTextChangedListener(emailWatcher);
        nicknameInput.addTextChangedListener(nicknameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
    }

    private void bindSubmitButtonState() {
        // A four-way combineLatest: the button enables only when all four texts are non-empty, and
        // clearing any one field disables it again.
        Observable.combineLatest(RxTextView.textChanges(emailInput), RxTextView.textChanges(passwordInput),
                RxTextView.textChanges(confirmPasswordInput), RxTextView.textChanges(nicknameInput),
                (a, b, c, d) -> a.length() > 0 && b.length() > 0 && c.length() > 0 && d.length() > 0)
                .compose(bindToLifecycle())
                .subscribe((Boolean valid) -> {
                    submitButton.setEnabled(valid);
                    submitButton.setBackgroundResource(valid ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    @Override
    public String getLoginName() {
        return emailInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getRealName() {
        return nicknameInput.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        // Returns an empty string here, while the login screen returns null for the same method.
        return "";
    }

    @Override
    public void showInputError() {
        ToastUtils.showShortRes(R.string.user_email_error);
    }

    @Override
    public void onLoginSuccess() {
        // Posted before finish, so a subscribed UserCommonLogin closes along with this screen.
        RxBus.getInstance().post("login", null);
        finish();
    }

}
