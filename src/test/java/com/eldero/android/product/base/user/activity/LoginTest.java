/*
 * Exercises the login screens end to end against a fresh PortalServer per test: phone, email,
 * group, social and the token-based login. Each screen is opened through open, fields are filled
 * with type, and the button is tapped. The test then waits for the screen to finish and inspects
 * the last request to a path with last. It also checks what was stored: the local user, the
 * preferences and the encrypted user info. open, type and last are static so RegisterTest reuses
 * them.
 */
package com.eldero.android.product.base.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldero.android.TestUtil;
import com.eldero.android.core.UserInfoCrypt;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started before and closed after every test, so its requests list holds only that test's
     * calls.
     */
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** The screen started from its intent, with the window focus a tap needs. */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup runs create through resume. The focus change is sent afterwards.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Walks all recorded requests and keeps overwriting, so the latest match wins; null if none
     * matches. The match is a suffix, so any path ending in the given text counts.
     */
    public static Request last(PortalServer server, String path) {
        Request found = null;
        for (Request request : server.requests) {
            found = request.url.encodedPath().endsWith(path) ? request : found;
        }
        return found;
    }

    private void login(Activity activity, String account, String password) {
        type(activity, R.id.user_login_account, account);
        type(activity, R.id.user_login_password, password);
        activity.findViewById(R.id.user_login_btn).performClick();
    }

    @Test
    public void phoneLoginStoresTheUserAndCloses() {
        UserPhoneLogin activity = open(UserPhoneLogin.class, null);
        // The account is ten digits here, so the login button stays disabled.
        type(activity, R.id.user_login_account, "1380013800");
        type(activity, R.id.user_login_password, "123456");
        assertFalse(activity.findViewById(R.id.user_login_btn).isEnabled());
        // A wrong password for a valid account reaches the server and comes back as the error
        // toast.
        login(activity, "13800138000", "654321");
        TestUtil.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        login(activity, "13800138000", "123456");
        TestUtil.waitFor(activity::isFinishing);
        // Phone login sends type "1"; the email test below expects "0".
        assertEquals("1", last(server, "login.do").param("type"));
        assertTrue(UserPresenter.dataChanged);
        assertEquals("1", new UserModel().loadLocalUser().getType());
        // Changing the "login_type" preference afterwards leaves the loaded user's type at "1", so
        // the type is read from the stored user.
        PreferenceUtils.getInstance().put("login_type", "4");
        assertEquals("1", new UserModel().loadLocalUser().getType());
    }

    @Test
    public void emailLoginRefusesAnAccountThatIsNoAddress() {
        UserCommonLogin activity = open(UserCommonLogin.class, null);
        // An account without an address form is refused on the spot, so the toast is checked with
        // no wait.
        login(activity, "lisi", "123456");
        assertEquals(activity.getString(R.string.user_common_login_email_error), ShadowToast.getTextOfLatestToast());
        login(activity, "lisi@portal.example", "123456");
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("0", last(server, "login.do").param("type"));
    }

    @Test
    public void groupLoginTriesTheSocialPlatformsThenLogsInByPhone() {
        UserGroupLogin activity = open(UserGroupLogin.class, null);
        // qqClick returns with its latest dialog already closed and the screen still open.
        activity.qqClick(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.wechatClick(null);
        // WeChat login is refused with the not-installed message.
        assertEquals(activity.getString(R.string.userlogin_install_noapp), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.user_login_account, "13800138000");
        type(activity, R.id.user_login_password, "123456");
        activity.findViewById(R.id.user_login_btn).performClick();
        TestUtil.waitFor(activity::isFinishing);
    }

    @Test
    public void socialLoginScreenStaysWhenThePlatformRefuses() {
        // The target class name is passed under the key the screen reads, spelled as it stands.
        UserSocialLogin activity = open(UserSocialLogin.class, new Intent().putExtra("tragetName", UserPhoneLogin.class.getName()));
        activity.sinaClick(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A refusal neither closes the screen nor starts the target screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void jisLoginFetchesATokenThenTheUserAndAnswersOk() {
        UserJisLogin activity = open(UserJisLogin.class, null);
        // This login makes two calls, one to byToken and one to ualidateByA, and then sets
        // RESULT_OK.
        login(activity, "zhangsan", "secret");
        TestUtil.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Request byToken = last(server, "interfacess/byToken.do");
        // The token call goes to a fixed https host rather than the test's portal host.
        assertEquals("https://203.0.113.10/portal/interfacess/byToken.do", byToken.url.toString());
        assertEquals("https", last(server, "interfacess/ualidateByA.do").url.scheme());
        String loginName = PreferenceUtils.getInstance().getString("loginname");
        // The stored login name carries a "jis" prefix, and the same name appears in the encrypted
        // user info.
        assertTrue(loginName, loginName.startsWith("jis"));
        assertTrue(UserInfoCrypt.getDecryptedUserInfo().contains("\"loginname\":\"" + loginName + "\""));
    }

    @Test
    public void jisRegisterAndForgotPagesOpenInTheUserWebViewWhichClosesOnTheLoginPage() {
        UserJisLogin login = open(UserJisLogin.class, null);
        login.findViewById(R.id.user_updatepass_txt).performClick();
        // The forgot-password link starts a screen with the page in its "URL" extra.
        assertEquals("https://203.0.113.10/jis/h5/jis/view/findpwd.html", shadowOf(login).getNextStartedActivity().getStringExtra("URL"));
        login.findViewById(R.id.user_register_txt).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The register intent is built into a real UserWebviewActivity to check what its Cordova
        // web view loads.
        UserWebviewActivity page = Robolectric.buildActivity(UserWebviewActivity.class, intent).setup().get();
        SystemWebView webView = page.findViewById(R.id.cordova_webview);
        assertEquals("https://203.0.113.10/jis/h5/jis/view/register.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("eldero_1.4.2"));
        // Sends the login page through the web view client, which closes the page instead of
        // loading it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://203.0.113.10/jis/h5/jis/view/login.html");
        assertTrue(page.isFinishing());
    }
}
