/*
 * Third-party sign-in: each provider tap calls authorize, which may show a progress dialog and
 * asks UserPresenter to authorize with that provider's name and a type string. The result comes
 * back through onLoginSuccess or showError, and both dismiss the dialog. On success the screen can
 * forward to an activity named in the intent before closing. All the credential getters return
 * null because no form is filled in here.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserPresenter;

public class UserSocialLogin extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView {

    private ProgressDialog progressDialog;
    /**
     * Class name of an activity to open after sign-in; targetBundle is passed along to it. Both
     * are read from the intent in initEvents.
     */
    private String targetName;
    private Bundle targetBundle;

    @Override
    public void initView() {
        presenter = new UserPresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.user_social_login;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.user_login_title);
    }

    @Override
    protected void initEvents() {
        targetName = getIntent().getStringExtra("tragetName");
        targetBundle = getIntent().getBundleExtra("tragetBundle");
    }

    @Override
    public String getLoginName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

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

    }

    private void authorize(String name, String typeStr) {
        //loading
        if(hasWindowFocus()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            // Touching outside dismisses the dialog; nothing here stops the authorization request
            // when that happens.
            progressDialog.setCanceledOnTouchOutside(true);
        }
        presenter.authorizeThirdParty(name, typeStr);
    }

    public void qqClick(View view) {
        authorize(QQ.NAME, "2");
    }

    public void wechatClick(View view) {
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException when the WeChat package is not
            // installed, so the catch below handles a missing app; the null check covers a null
            // return.
            info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if(info == null) {
                ToastUtils.showRes(R.string.userlogin_install_noapp);
                return;
            }
            authorize(Wechat.NAME, "5");
        }catch (Exception e) {
            ToastUtils.showRes(R.string.userlogin_install_noapp);
            return;
        }


    }

    public void sinaClick(View view) {
        authorize(SinaWeibo.NAME, "3");
    }

    @Override
    public void onLoginSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Without a target name the screen just closes. With one, the component is resolved inside
        // this app's package, and the bundle is forwarded under the same "tragetBundle" key it
        // arrived with.
        if (targetName != null && !"".equals(targetName)) {
            Intent intent = new Intent();
            ComponentName targetComponent = new ComponentName(getPackageName(), targetName);
            intent.setComponent(targetComponent);
            intent.putExtra("tragetBundle", targetBundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showUserInfo(UserBean userBean) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showError(String errorMsg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The dialog is always dismissed, but only a non-empty message is shown as a toast.
        if (errorMsg != null && !"".equals(errorMsg)) {
            ToastUtils.showText(errorMsg);
        }
    }
    
}
