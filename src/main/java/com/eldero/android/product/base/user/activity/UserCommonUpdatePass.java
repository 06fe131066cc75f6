/*
 * Runs the email password-reset screen, where the user requests a code, then enters and confirms a
 * new password. initView creates the UserPresenter, and the presenter reads the fields through the
 * LoginView getters and reports back through showToast, showError and onLoginSuccess. The send
 * button's countdown timer is created in initEvents, so showToast and onDestroy depend on that
 * step having run first. The submit button is enabled only while the combineLatest rule holds for
 * all four fields.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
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

public class UserCommonUpdatePass extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView{

    @ViewInject(R.id.user_loginname)
    public JmEditText loginNameInput;
    @ViewInject(R.id.user_register_code)
    public JmEditText codeInput;
    @ViewInject(R.id.user_register_password)
    public JmEditText passwordInput;
    @ViewInject(R.id.user_register_common_confirm_password)
    public JmEditText confirmPasswordInput;
    @ViewInject(R.id.sendcode_btn)
    public Button sendCodeButton;
    @ViewInject(R.id.user_register_submit)
    public Button submitButton;

    private TextWatcher loginNameWatcher;
    private TextWatcher codeWatcher;
    private TextWatcher passwordWatcher;
    private TextWatcher confirmPasswordWatcher;
    /**
     * Sixty-second cooldown for the send-code button. Its onFinish restores the button, and
     * onDestroy cancels it so it stops touching views after the screen closes.
     */
    private SendCodeTimer sendCodeTimer;
    private String email;


    @Override
    public void showUserInfo(UserBean userBean) {

    }

    @Override
    public void showToast(String msg) {
        // Null or empty text here is the success signal for the code request and starts the
        // cooldown. Any other text is an error: the send button, disabled on click, is re-enabled
        // and the message is shown.
        if(msg == null || "".equals(msg)){
            sendCodeTimer.start();
            sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
        } else {
            resetSendCodeButton();
            showError(msg);
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showMessage(error);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_common_update_pass;
    }

    @Override
    protected void initData() {
        // The intent value only prefills loginNameInput; getLoginName returns what the field holds.
        email = getIntent().getStringExtra("loginEmail").trim();
        titleView.setText(R.string.user_common_updatepass);
        loginNameInput.setText(email);
        if(email != null){
            loginNameInput.setSelection(email.length());
        }
        bindSubmitState();
        bindInputWatchers();
        // The email check runs on the live field text. The button is disabled before the request,
        // so a second tap cannot send a second request while the first is pending.
        sendCodeButton.setOnClickListener(v -> {
            if(StringUtils.isEmail(loginNameInput.getText())){
                sendCodeButton.setEnabled(false);
                presenter.retrievePassword();
            } else {
                ToastUtils.showShort(R.string.user_email_error);
            }
        });

        submitButton.setOnClickListener(v -> {
            // Checks run in order, and the first failure shows its toast and stops. For example,
            // "abc12" passes the empty and blank checks but fails the length check because 5 < 6.
            // Only a password of six or more characters that equals the confirm field reaches the
            // presenter.
            if(StringUtils.isEmpty(getPassword()) || StringUtils.isBlank(getPassword())){
                ToastUtils.showShort(R.string.user_common_updatepass_error);
            } else if(getPassword().length() < 6){
                ToastUtils.showShort(R.string.user_common_updatepass_error_length);
            } else if(getPassword().equals(confirmPasswordInput.getText().toString())){
                presenter.submitRegistration("0",false);
            } else {
                ToastUtils.showShort(R.string.user_confirm_password_fail);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendCodeTimer.cancel();
    }

    @Override
    protected void initEvents() {
        // 60000 ms total with a tick every 1000 ms, so the label counts down for about a minute
        // before onFinish resets the button.
        sendCodeTimer = new SendCodeTimer(60000,1000);
    }

    @Override
    public String getLoginName() {
        return loginNameInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getRealName() {
        // Password reset collects no real name, so an empty string is returned.
        return "";
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    @Override
    public void showInputError() {

    }

    @Override
    public void onLoginSuccess() {
        // Posts "login" on RxBus, which the login screens observe and answer by finishing
        // themselves, before closing this screen.
        RxBus.getInstance().post("login",null);
        finish();
    }

    private void bindSubmitState() {
        // combineLatest emits only after each of the four text streams has emitted once, then
        // re-evaluates on every keystroke. The code must be exactly 6 characters: "12345" keeps
        // submit disabled and "123456" enables it if the other three fields are non-empty.
        Observable.combineLatest(
                RxTextView.textChanges(loginNameInput),
                RxTextView.textChanges(codeInput),
                RxTextView.textChanges(passwordInput),
                RxTextView.textChanges(confirmPasswordInput),
                (name, code, password, confirmpass) ->
                        name.length() > 0 && code.length() == 6 && password.length() > 0 && confirmpass.length()>0
                )
                .compose(this.bindToLifecycle())
                .subscribe(enable -> {
                    submitButton.setEnabled(enable);
                    submitButton.setBackgroundResource(
                            enable? R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                });
    }
    private void bindInputWatchers(){
        // Each input gets a LengthWatcher from TextWatcherUtils. The watchers are kept in fields,
        // and the first argument differs only for the login name.
        loginNameWatcher = TextWatcherUtils.LengthWatcher.create(1, loginNameInput);
        codeWatcher = TextWatcherUtils.LengthWatcher.create(3, codeInput);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3, passwordInput);
        confirmPasswordWatcher = TextWatcherUtils.LengthWatcher.create(3, confirmPasswordInput);
        loginNameInput.addTextChangedListener(loginNameWatcher);
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
    }

    private void resetSendCodeButton(){
        // Color and state arrays are matched by index. Android takes the first state set that
        // matches, so the pressed entry must come before the empty set, which matches every state.
        // Pressed text is white, and all other states use the theme color.
        int[] listcolor = new int[]{Color.parseColor("#ffffff"),
                ContextCompat.getColor(this,R.color.app_theme_color)};
        int[][] status = new int[][]{new int[]{ android.R.attr.state_pressed},new int[]{}};
        ColorStateList csl = new ColorStateList(status, listcolor);
        sendCodeButton.setTextColor(csl);
        sendCodeButton.setText(R.string.user_phone_register_regain_code);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }


    /**
     * Inner class so that tick and finish callbacks can update this activity's send button
     * directly.
     */
    private class SendCodeTimer extends CountDownTimer{

        private SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59500 ms shows 59 and 999 ms shows 0.
            sendCodeButton.setText(millisUntilFinished/1000 + " 秒后重发 ");
        }
    }
}
