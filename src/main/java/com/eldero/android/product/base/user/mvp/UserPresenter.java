/*
 * Connects the login view to UserModel: each action reads input from the view, validates it where
 * needed, calls the model and turns the callback into view updates. Two flows chain calls.
 * Third-party authorization feeds its user into a registration that logs in at once. Credential
 * checking fetches a token and then loads the user info with it. The static dataChanged flag,
 * shared by all instances, is set after a successful login, auto-login registration or user info
 * load.
 */
package com.eldero.android.product.base.user.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.R;

public class UserPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenterContract {
    private UserModel userModel;

    public static boolean dataChanged = false;

    public UserPresenter() {
        userModel = new UserModel();
    }

    /**
     * Sends a code to the login name through the login send-code request; no format check is made,
     * and both outcomes end in a toast.
     */
    @Override
    public void retrievePassword() {
        String loginname = view.getLoginName();
        userModel.sendEmailCode(loginname, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                view.showToast("");
            }

            @Override
            public void onFailure(String error) {
                view.showToast(error);
            }
        });
    }

    /**
     * Registers or changes the password, then either logs in at once or falls back to a normal
     * login. With isAutoLogin the submitted bean itself, not a server reply, is stored as the
     * local user. Otherwise a success toast is shown and login(type) re-reads name and password
     * from the view. Failures show the server message for registration but a fixed text for
     * password changes.
     */
    public void submitUser(final UserBean user, final String type, final boolean isRegister,final boolean isAutoLogin) {
        userModel.submitUser(user, isRegister, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean u) {
                if (isAutoLogin) {
                    dataChanged = true;
                    userModel.saveLocalUser(user);
                    view.onLoginSuccess();
                } else {
                    ToastUtils.showShort(isRegister ? R.string.user_register_success : R.string.user_updatepass_success);
                    login(type);
                }
            }

            @Override
            public void onFailure(String error) {
                if (isRegister) {
                    view.showError(error);
                } else {
                    view.showError(AppUtils.getContext().getString(R.string.user_updatepass_fail));
                }
            }
        });
    }

    @Override
    public void login(String type) {
        String loginname = view.getLoginName();
        String password = view.getPassword();
        // Type "0" requires an email and "1" a mobile number; any other type is sent without a
        // format check.
        if("0".equals(type) && !StringUtils.isEmail(loginname)){
            view.showInputError();
            return;
        }

        if("1".equals(type) && !StringUtils.isMobile(loginname)){
            view.showInputError();
            return;
        }

        userModel.login(loginname, password, type, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                dataChanged = true;
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }

    /**
     * The code argument serves as the user type: it goes to authorizePlatform and then to
     * submitUser, which registers the third-party user and logs in without a further login
     * request.
     */
    @Override
    public void authorizeThirdParty(String loginType, final String code){
        userModel.authorizePlatform(loginType, code, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                submitUser(user, code, true,true);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });

    }

    @Override
    public void submitRegistration(String loginType, boolean isRegister){
        String loginname = view.getLoginName();
        String password = view.getPassword();
        String name = view.getRealName();
        String code = view.getVerifyCode();
        // Because && binds tighter than ||, this rejects an invalid email for type "0" or an
        // invalid mobile number for type "1"; other types pass.
        if("0".equals(loginType) && !StringUtils.isEmail(loginname) || "1".equals(loginType) && !StringUtils.isMobile(loginname)){
            view.showInputError();
            return;
        }
        UserBean userBean = new UserBean();
        userBean.setType(loginType);
        userBean.setLoginid(loginname);
        userBean.setPassword(password);
        userBean.setName(name);
        // The login name is also stored as the email whatever the type.
        userBean.setEmail(loginname);
        userBean.setCode(code);
        submitUser(userBean, loginType, isRegister,false);
    }

    @Override
    public void sendVerifyCode(){
        String loginname = view.getLoginName();
        // Codes are only requested for a login name that is a valid mobile number.
        if(!StringUtils.isMobile(loginname)){
            view.showInputError();
            return;
        }

        userModel.sendVerifyCode(loginname, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                view.showToast("");
            }

            @Override
            public void onFailure(String error) {
                view.showToast(error);
            }
        });
    }

    /**
     * The model reports success with null, so showUserInfo receives null here.
     */
    public void loadUserInfo(String token){
        userModel.fetchUserInfo(token, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                dataChanged = true;
                view.showUserInfo(user);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }

    /**
     * Runs the token flow: the token arrives in the bean's code field and is passed to
     * loadUserInfo.
     */
    @Override
    public void verifyCredentials(){
        String loginname = view.getLoginName();
        String password = view.getPassword();
        userModel.fetchToken(loginname, password, new LoginContract.LoginCallback() {
            @Override
            public void onSuccess(UserBean user) {
                loadUserInfo(user.getCode());
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }
}
