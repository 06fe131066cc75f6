/*
 * Groups the three interfaces of the login flow. The presenter contract holds the actions the
 * screen triggers, and the view contract lets the presenter read input and report results.
 * Asynchronous model calls come back through a callback that carries either one user or an error
 * message.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

public class LoginContract {

    public interface LoginPresenterContract extends Presenter<LoginView> {
        void retrievePassword();
        void login(String type) ;
        void authorizeThirdParty(String loginType, final String code);
        void submitRegistration(String loginType, boolean isRegister);
        void sendVerifyCode();
        void verifyCredentials();
    }

    public interface LoginView extends BaseView {
        void showError(String error);
        void showToast(String msg);
        void showUserInfo(UserBean user);
        String getLoginName();
        String getPassword();
        String getRealName();
        String getVerifyCode();
        void showInputError();
        void onLoginSuccess();
    }

    public interface LoginCallback {
        void onSuccess(UserBean user);
        void onFailure(String error);
    }
}
