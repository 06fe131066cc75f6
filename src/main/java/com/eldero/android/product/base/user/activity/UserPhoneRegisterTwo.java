/*
 * Second step of phone registration: using the phone number from the intent, it takes a
 * six-character verification code, a password and its confirmation, and submits them through
 * UserPresenter. initData wires three things: a combined stream that enables submit only while all
 * fields are plausible, a throttled send-code tap, and a throttled submit tap that validates the
 * password before calling the presenter. initEvents starts a 60-step countdown on the send-code
 * button. showToast either restores that button or locks it and restarts the countdown. The
 * getters expose phone, code and password through the LoginView contract, and onLoginSuccess
 * broadcasts a login event and closes the screen.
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
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;

/***
 *
 *手机注册-填写密码
 */
public class UserPhoneRegisterTwo extends BaseActivity<LoginContract.LoginPresenterContract>
        implements LoginContract.LoginView {
    
    /**
     * Bound by xUtils view injection; observeInputs requires exactly 6 characters in this field
     * before submit is enabled.
     */
    @ViewInject(R.id.user_register_code)
    private JmEditText codeEdit;
    @ViewInject(R.id.user_register_password)
    private JmEditText passwordEdit;
    @ViewInject(R.id.user_register_confirm_password)
    private JmEditText confirmEdit;
    @ViewInject(R.id.sendcode_btn)
    private Button sendCodeButton;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;
    
    private TextWatcher codeWatcher;
    private TextWatcher passwordWatcher;
    
    /**
     * Phone number from the "phoneStr" extra, returned by getLoginName; it is null when the extra
     * is absent.
     */
    private String phone;
    
    @Override
    public void initView() {
        // The click subscribers in startClicks call into this presenter, so it must exist before
        // any tap reaches them.
        presenter = new UserPresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.user_phone_register_writepass;
    }
    
    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phoneStr");
        titleView.setText(R.string.user_register_title);
        initWatchers();
        observeInputs();
        startClicks();
    }
    
    @Override
    protected void initEvents() {
        // The countdown starts as soon as the screen opens, so the send button shows the remaining
        // count before any tap; its regain-code label only appears once the countdown completes
        // and resetSendCodeButton runs.
        startCountdown();
    }
    
    /**
     * 监听输入框内容，控制提交按钮是否可用
     */
    private void observeInputs() {
        // combineLatest emits only after every field has produced a value, and
        // RxTextView.textChanges emits the current text on subscription, so the button state is
        // set immediately and recomputed on each edit. Example: code "123456", password "a" and
        // confirm "   " give false because the confirmation is blank, so the unclickable
        // background is used.
        Observable.combineLatest(RxTextView.textChanges(codeEdit),
                RxTextView.textChanges(passwordEdit),
                RxTextView.textChanges(confirmEdit),
                (verifyCode, newPassword, confirmPassword)
                        -> verifyCode.length() == 6
                        && newPassword.length() > 0
                        && confirmPassword.length() > 0
                        && !StringUtils.isBlank(confirmPassword.toString()))
                .compose(bindToLifecycle())
                .subscribe((enable) -> {
                    submitButton.setEnabled(enable);
                    submitButton.setBackgroundResource(enable ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }
    
    private void startClicks() {
        // throttleFirst passes the first tap and drops the others within the next 500 ms, so a
        // double tap sends one code request. The button is not disabled here; showToast is what
        // locks it.
        RxView.clicks(sendCodeButton)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe((v) -> {
                    presenter.sendVerifyCode();
                });
        // Each tap becomes one check: the password equals the confirm field, is neither empty
        // nor blank, and has at least 6 characters. The result picks between submitting and one
        // of the toasts below.
        RxView.clicks(submitButton)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map((v) -> getPassword().equals(confirmEdit.getText().toString())
                        && !StringUtils.isEmpty(getPassword())
                        && !StringUtils.isBlank(getPassword())
                        && getPassword().length() >= 6)
                .subscribe((enable) -> {
                    // The branches are tried in this order. Password "abc" with confirm "abc"
                    // passes the equality check but fails the length check, so the length toast
                    // shows. "abcdef" against "abcdeg" reaches the last branch and shows the
                    // mismatch toast.
                    if (enable) {
                        // Passes true, where the password-reset screen passes false to the same
                        // presenter call.
                        presenter.submitRegistration("1",true);
                    } else if (StringUtils.isEmpty(getPassword()) || StringUtils.isBlank(getPassword())) {
                        ToastUtils.showRes(R.string.user_phone_register_password_error);
                    } else if (getPassword().length() < 6) {
                        ToastUtils.showRes(R.string.user_phone_register_password_error_length);
                    } else {
                        ToastUtils.showRes(R.string.user_confirm_password_fail);
                    }
                });
    }
    
    private void startCountdown() {
        // Counts down from 60. Each value received rewrites the button text with the remaining
        // count, and resetSendCodeButton restores the button.
        Countdown.countdown(60)
                .compose(bindToLifecycle())
                .doOnSubscribe(() -> {
                    // doOnSubscribe writes the starting value, so the label reads 60 before the
                    // first emission arrives.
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
        // In a ColorStateList Android picks the first state set that matches. Pressed therefore
        // gets the first colour, and the empty set matches every other state and takes the theme
        // colour.
        int[] colors = new int[]{Color.parseColor("#ffffff"), ContextCompat.getColor(this,R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed};
        states[1] = new int[] {};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        sendCodeButton.setTextColor(colorStateList);
        // Called when the countdown completes or when showToast receives an error message; both
        // leave the button tappable again.
        sendCodeButton.setText(R.string.user_phone_register_regain_code);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }
    
    private void initWatchers() {
        codeWatcher = TextWatcherUtils.LengthWatcher.create(3,codeEdit);
        passwordWatcher = TextWatcherUtils.LengthWatcher.create(3,passwordEdit);
        passwordEdit.addTextChangedListener(codeWatcher);
        confirmEdit.addTextChangedListener(passwordWatcher);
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
        // Returns an empty string, where the password-reset screen returns null; this screen
        // collects no real name.
        return "";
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
        // A non-empty message is treated as failure: it is shown, and the send button becomes
        // usable again at once. A null or empty message gives the button a fixed text colour,
        // disables it and starts a new countdown, whose completion re-enables it.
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
