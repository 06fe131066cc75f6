/*
 * Phone password reset: using the phone number from the intent, it takes a six-character
 * verification code, a new password and its confirmation, and submits them through UserPresenter
 * with the flag false. The flow matches the registration screen. observeInputs gates the submit
 * button, initEvents starts a 60-step countdown on the send-code button, and showToast either
 * restores that button or locks it and restarts the countdown. Unlike registration, taps use plain
 * click listeners with no throttling, and the send button is disabled the moment it is tapped.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.widget.Button;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.Countdown;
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
import rx.Subscriber;

/***
 *
 *找回密码
 */
public class UserPhoneUpdatePass extends BaseActivity<LoginContract.LoginPresenterContract>
        implements LoginContract.LoginView {
    @ViewInject(R.id.user_register_code)
    private JmEditText codeEdit;
    @ViewInject(R.id.user_register_password)
    private JmEditText passwordEdit;
    @ViewInject(R.id.user_updatepass_confirm)
    private JmEditText confirmEdit;
    @ViewInject(R.id.sendcode_btn)
    private Button sendCodeButton;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;

    private TextWatcher codeWatcher,passwordWatcher,confirmWatcher;

    /**
     * Starts as an empty string but is overwritten in initData.
     */
    private String phone = "";

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_phone_update_pass;
    }
    
    @Override
    protected void initData() {
        // The "phone" extra is required: getStringExtra returns null when it is absent, and the
        // toString call would then throw.
        phone = getIntent().getStringExtra("phone").toString();
        
        titleView.setText(R.string.user_phone_updatepass);
        initWatchers();
        observeInputs();
        
        sendCodeButton.setOnClickListener((v) -> {
            // Disabled before the request so repeated taps cannot ask for more codes; only
            // showToast's error branch or a completed countdown enables it again.
            sendCodeButton.setEnabled(false);
            presenter.sendVerifyCode();
        });
        
        submitButton.setOnClickListener((v) -> {
            // Zero means no toast. Each failed check stores one message resource, and only a
            // password that passes every check reaches the presenter. Example: "abc12" is not
            // blank but has 5 characters, so the length message is shown; "abc123" with confirm
            // "abc124" gets the mismatch message.
            int showRes = 0;
            if (!StringUtils.isEmpty(getPassword()) && !StringUtils.isBlank(getPassword())) {
                if (getPassword().length() < 6) {
                    showRes = R.string.user_phone_updatepass_error_length;
                }else{
                    if (getPassword().equals(confirmEdit.getText().toString())) {
                        // Passes false, where the registration screen passes true.
                        presenter.submitRegistration("1",false);
                    } else {
                        showRes = R.string.user_confirm_password_fail;
                    }
                }
            } else {
                showRes = R.string.user_phone_updatepass_error;
            }
            if(showRes != 0){
                ToastUtils.showRes(showRes);
            }
        });
    }
    
    @Override
    protected void initEvents() {
        startCountdown();
    }
    
    /**
     * 监听输入框内容，控制提交按钮是否可用
     */
    private void observeInputs() {
        // Same rule as registration: the code must be exactly 6 characters, both passwords must be
        // non-empty and the confirmation must not be blank. combineLatest waits for all three
        // fields, and textChanges supplies their current text on subscription.
        Observable.combineLatest(RxTextView.textChanges(codeEdit),
                RxTextView.textChanges(passwordEdit),
                RxTextView.textChanges(confirmEdit),
                (verifyCode, newPassword, confirmPassword)
                        -> verifyCode.length() == 6
                        && newPassword.length() > 0
                        && confirmPassword.length() > 0
                        &&! StringUtils.isBlank(confirmPassword.toString()))
                .compose(bindToLifecycle())
                .subscribe((enable) -> {
                    submitButton.setEnabled(enable);
                    submitButton.setBackgroundResource(enable ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    private void startCountdown() {
        // Counts down from 60 and rewrites the button text with each remaining value.
        // resetSendCodeButton restores the button.
        Countdown.countdown(60)
                .compose(bindToLifecycle())
                .doOnSubscribe(() -> {
                    // Shows the starting count before the first emission arrives.
                    sendCodeButton.setText(String.format(getString(R.string.user_code_countdown),
                            60));
                })
                .subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onCompleted() {
                        resetSendCodeButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        sendCodeButton.setText(String.format(getString(R.string.user_code_countdown), integer));
                    }
                });
    }

    private void resetSendCodeButton() {
        // Android uses the first matching state set, so pressed takes the first colour and the
        // empty set, matching all other states, takes the theme colour.
        int[] colors = new int[]{Color.parseColor("#ffffff"), ContextCompat.getColor(this,R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed};
        states[1] = new int[] {};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        sendCodeButton.setTextColor(colorStateList);
        sendCodeButton.setText(R.string.user_phone_register_regain_code);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }

    private void initWatchers() {
        codeWatcher = TextWatcherUtils.LengthWatcher.create(3,codeEdit);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3,passwordEdit);
        confirmWatcher = TextWatcherUtils.LengthWatcher.create(3,confirmEdit);
        codeEdit.addTextChangedListener(codeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        confirmEdit.addTextChangedListener(confirmWatcher);
    }

    @Override
    public String getLoginName() {
        return phone;
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getRealName() {
        // Returns null, where the registration screen returns an empty string.
        return null;
    }

    @Override
    public String getVerifyCode() {
        return codeEdit.getText().toString();
    }

    @Override
    public void showInputError() {

    }
    
    @Override
    public void onLoginSuccess() {
        RxBus.getInstance().post("login", null); // 发送登录事件，关闭该页面
        finish();
    }
    
    @Override
    public void showUserInfo(UserBean userBean) {
    
    }
    
    @Override
    public void showToast(String message) {
        // A non-empty message is shown and the send button becomes usable at once. A null or empty
        // message disables the button with its unclickable style and runs a new countdown, which
        // re-enables it when it completes.
        if (message != null && !"".equals(message)) {
            showError(message);
            resetSendCodeButton();
        } else {
            sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            startCountdown();
        }
    }
    
    @Override
    public void showError(String errorMsg) {
        ToastUtils.showText(errorMsg);
    }
    
}
