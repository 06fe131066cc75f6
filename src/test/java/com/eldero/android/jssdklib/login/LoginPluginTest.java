/*
 * Exercises LoginPlugin through PageBridge: the social sign-ins, the app login through a separate
 * login screen, reading and clearing the saved user, and fetching a ticket from PortalServer.
 * Sign-in state is held by UserInfoUtil, which signIn fills directly with an encrypted,
 * URL-encoded user record and a type. The tests answer the login screen by hand with
 * receiveResult. Tests that need the ticket endpoint open PortalServer in try-with-resources, so
 * the server closes even when an assertion fails.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;

import com.eldero.android.core.AesUtil;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.server.PortalServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    /**
     * getUserInfo must return this plain JSON exactly, so the saved form has to decrypt back to
     * it.
     */
    private static final String USER = "{\"loginname\":\"alice\",\"userid\":\"7\"}";
    private final PageBridge page = new PageBridge();

    /**
     * Saves the user as AES-encrypted, URL-encoded text. The type decides how getTicket answers: 1
     * fetches a ticket, while the last test shows that 2 answers the user info.
     */
    private static void signIn(int type) throws Exception {
        UserInfoUtil.saveUserInfo(URLEncoder.encode(AesUtil.encrypt(USER, "YOUR_AES_KEY_16B"), "UTF-8"), type);
    }

    @Test
    public void socialSignInIsRefusedAndItsLogoutLeavesTheAppLoginAlone() throws Exception {
        // Both social sign-ins answer a failure whose first argument is the login-failed message.
        for (String action : new String[]{"loginSinaWeibo", "loginQQ"}) {
            JSONArray answer = page.answer(page.send("LoginPlugin", action));
            assertFalse(answer.getBoolean(0));
            assertEquals("登录失败", answer.getJSONArray(2).get(0));
        }
        signIn(1);
        // The social logouts run while an app user is saved, and that user must still be stored
        // afterwards.
        page.send("LoginPlugin", "logoutQQ");
        page.send("LoginPlugin", "logoutSinaWeibo");
        assertEquals(USER, page.call("LoginPlugin", "getUserInfo"));
    }

    @Test
    public void loginAppOpensTheLoginScreenThenFetchesATicket() throws Exception {
        // With no user saved, both reads answer the not-logged-in text, and logout answers that
        // there is no user info.
        assertEquals("未登录", page.call("LoginPlugin", "getUserInfo"));
        assertEquals("未登录", page.call("LoginPlugin", "getTicket"));
        assertEquals("暂无用户登录信息", page.call("LoginPlugin", "logout"));

        // With nobody signed in, loginApp starts the login screen for a result and holds its
        // answer until that result arrives.
        String id = page.send("LoginPlugin", "loginApp");
        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.eldero.android.product.base.user.activity.UserJisLogin", login.intent.getComponent().getClassName());
        // RESULT_OK while still signed out still answers not-logged-in, so the result code alone
        // decides nothing.
        shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("未登录", page.answer(id).getJSONArray(2).get(0));

        try (PortalServer server = PortalServer.start()) {
            id = page.send("LoginPlugin", "loginApp");
            login = shadowOf(page.activity).getNextStartedActivityForResult();
            // Saving the user before the result is delivered is what makes this round ask the
            // server for a ticket.
            signIn(1);
            shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, null);
            JSONObject ticket = new JSONObject((String) page.answer(id).getJSONArray(2).get(0));
            assertEquals("true", ticket.getString("result"));
            assertEquals("alice", ticket.getJSONObject("user").getString("loginname"));
            // The answer is a JSON string holding result "true", the decrypted user and a ticket
            // of 32 characters.
            assertEquals(32, ticket.getString("ticket").length());
        }
    }

    @Test
    public void aLeftLoginIsNotSignedInAndAFailedTicketRequestAnswersAnError() throws Exception {
        String id = page.send("LoginPlugin", "loginApp");
        // A cancelled login screen answers not-logged-in, the same as RESULT_OK with no user
        // saved.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("未登录", page.answer(id).getJSONArray(2).get(0));
        signIn(1);
        try (PortalServer server = PortalServer.start()) {
            // Both an HTTP 500 and a dropped connection on the ticket endpoint answer the same
            // ticket-request-failed error.
            for (PortalServer.Endpoint refusal : new PortalServer.Endpoint[]{r -> new MockResponse().setResponseCode(500),
                    r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)}) {
                server.endpoint("interfaces/UserAuth/getTicket.do", refusal);
                assertEquals("请求票据接口失败", page.error(page.send("LoginPlugin", "getTicket")));
            }
        }
    }

    @Test
    public void aSignedInUserIsReadAndLoggedOut() throws Exception {
        signIn(2);
        // With a user saved, loginApp answers the logged-in text directly.
        assertEquals("已登录", page.call("LoginPlugin", "loginApp"));
        assertEquals(USER, page.call("LoginPlugin", "getUserInfo"));
        // a type other than 1 answers the user info instead of a ticket
        assertEquals(USER, page.call("LoginPlugin", "getTicket"));
        // logout clears the saved user, so getUserInfo falls back to the not-logged-in text.
        assertEquals("注销成功", page.call("LoginPlugin", "logout"));
        assertEquals("未登录", page.call("LoginPlugin", "getUserInfo"));
    }
}
