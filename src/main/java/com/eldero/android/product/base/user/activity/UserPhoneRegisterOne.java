/*
 * Runs the first step of phone registration and of phone password reset, with the mode chosen by
 * the "phoneStr" intent extra. The send-code click calls presenter.sendVerifyCode, which reads the
 * number through getLoginName. A null or empty showToast message means the code was sent, and the
 * screen then moves on to the register or reset step and finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.widget.Button;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.view.JmEditText;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

public class UserPhoneRegisterOne extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView  {
    @ViewInject(R.id.user_register_phone)
    private JmEditText phoneInput;
    @ViewInject(R.id.user_sendcode_btn)
    private Button sendCodeButton;

    /**
     * Null or empty means registration mode. Any other value means reset mode with this number
     * prefilled.
     */
    private String presetPhone;


    @Override
    public void showUserInfo(UserBean userBean) {

    }

    @Override
    public void showToast(String msg) {
        if(msg == null || "".equals(msg)){
            // The next screen is chosen by mode, and the number goes out under a different extra
            // key for each: "phoneStr" for registration, "phone" for reset.
            if(presetPhone == null || "".equals(presetPhone)){
                startActivity(new Intent(this,UserPhoneRegisterTwo.class).putExtra("phoneStr", getLoginName()));
            } else {
                startActivity(new Intent(this,UserPhoneUpdatePass.class).putExtra("phone", getLoginName()));
            }
            finish();
        } else
            showError(msg);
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
        return R.layout.user_phone_register_writephone;
    }

    @Override
    protected void initData() {
        presetPhone = getIntent().getStringExtra("phoneStr");
        if(presetPhone == null || "".equals(presetPhone)){
            titleView.setText(R.string.user_register_title);
            // In registration mode the send button follows the field's length, so 11 characters
            // enable it and any other length disables it.
            RxTextView.textChanges(phoneInput)
                    .compose(this.bindToLifecycle())
                    .map(input -> input.length() == 11)
                    .subscribe(enable -> {
                        sendCodeButton.setEnabled(enable);
                        sendCodeButton.setBackgroundResource(
                                enable? R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                    });
        } else {
            titleView.setText("获取");
            phoneInput.setText(presetPhone);
            // In reset mode the number cannot be edited and its drawables are cleared. The button
            // is enabled directly, since no length check runs in this branch.
            phoneInput.setEnabled(false);
            phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sendCodeButton.setBackgroundResource(R.drawable.general_btn_selector);
            sendCodeButton.setEnabled(true);
        }

        // Bound in both modes; clicking only asks the presenter to send a code and does not check
        // the number here.
        RxView.clicks(sendCodeButton)
                .compose(this.bindToLifecycle())
                .subscribe(obj -> presenter.sendVerifyCode());


    }



    @Override
    protected void initEvents() {

    }

    @Override
    public String getLoginName() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return "";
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
        // Shows the phone-format error toast for invalid input reported by the presenter.
        ToastUtils.showShort(R.string.user_phone_error);
    }

    @Override
    public void onLoginSuccess() {

    }

}
