/*
 * Runs registration and password reset on phone and email against a fresh PortalServer. The phone
 * flows are two screens. sendCode opens step one, taps send, and returns the intent that step one
 * starts, which the test opens as step two. The one-time code is read from UserEndpoints, where
 * the server keeps what it sent. Each flow first makes a local check fail with a toast, then
 * submits valid input and expects the screen to finish after registering or resetting and then
 * logging in.
 */
package com.eldero.android.product.base.user.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.UserEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static com.eldero.android.product.base.user.activity.LoginTest.open;
import static com.eldero.android.product.base.user.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Per-test server, as in LoginTest, so last only sees this test's requests.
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

    /** Step one: sends a code to the phone and hands on to the next screen. */
    private Intent sendCode(Intent intent) {
        UserPhoneRegisterOne step = open(UserPhoneRegisterOne.class, intent);
        if (intent == null) {
            type(step, R.id.user_register_phone, "13900139000");
        }
        step.findViewById(R.id.user_sendcode_btn).performClick();
        TestUtil.waitFor(step::isFinishing);
        return shadowOf(step).getNextStartedActivity();
    }

    /**
     * confirmId differs per screen, because each layout names its confirm field differently.
     */
    private void fill(Activity activity, int confirmId, String password, String confirm) {
        type(activity, R.id.user_register_password, password);
        type(activity, confirmId, confirm);
        activity.findViewById(R.id.user_register_submit).performClick();
    }

    private static void assertToast(Activity activity, int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneRegistrationSendsACodeThenRegistersAndLogsIn() throws Exception {
        Intent next = sendCode(null);
        assertEquals("13900139000", last(server, "sendcode.do").param("phone"));
        UserPhoneRegisterTwo activity = open(UserPhoneRegisterTwo.class, next);
        // The server records the code per phone, so the right code can be entered without reading
        // any message.
        type(activity, R.id.user_register_code, UserEndpoints.codeSentTo("13900139000"));
        // A three-character password is refused locally with the length toast, and no request is
        // sent.
        fill(activity, R.id.user_register_confirm_password, "abc", "abc");
        assertToast(activity, R.string.user_phone_register_password_error_length);
        Thread.sleep(600);
        fill(activity, R.id.user_register_confirm_password, "abc123", "abc123");
        TestUtil.waitFor(activity::isFinishing);
        // Registration sends type "1", and the login that follows uses the phone as loginid.
        assertEquals("1", last(server, "regist.do").param("type"));
        assertEquals("13900139000", last(server, "login.do").param("loginid"));
        // the password goes over https only
        assertEquals("https", last(server, "regist.do").url.scheme());
        assertEquals("https", last(server, "login.do").url.scheme());
    }

    @Test
    public void emailRegistrationRefusesAMismatchThenRegistersAndLogsIn() {
        UserCommonRegister activity = open(UserCommonRegister.class, null);
        type(activity, R.id.user_register_email, "wangwu@portal.example");
        type(activity, R.id.user_register_nickname, "wangwu");
        // The passwords differ in their last character, so the mismatch toast shows.
        fill(activity, R.id.user_register_confirm_password, "abc123", "abc124");
        assertToast(activity, R.string.user_confirm_password_fail);
        fill(activity, R.id.user_register_confirm_password, "abc123", "abc123");
        TestUtil.waitFor(activity::isFinishing);
        // The nickname field is sent as the "name" parameter.
        assertEquals("wangwu", last(server, "regist.do").param("name"));
        assertEquals("wangwu@portal.example", last(server, "login.do").param("loginid"));
    }

    @Test
    public void phonePasswordResetRefusesAShortPasswordThenChangesItAndLogsIn() {
        // Step one gets the phone under "phoneStr" and passes it to the next screen as "phone".
        Intent next = sendCode(new Intent().putExtra("phoneStr", "13800138000"));
        assertEquals("13800138000", next.getStringExtra("phone"));
        UserPhoneUpdatePass activity = open(UserPhoneUpdatePass.class, next);
        type(activity, R.id.user_register_code, UserEndpoints.codeSentTo("13800138000"));
        // Three characters are refused with the reset screen's own length message.
        fill(activity, R.id.user_updatepass_confirm, "654", "654");
        assertToast(activity, R.string.user_phone_updatepass_error_length);
        fill(activity, R.id.user_updatepass_confirm, "654321", "654321");
        TestUtil.waitFor(activity::isFinishing);
        // The new password itself is sent as a parameter of the reset request.
        assertEquals("654321", last(server, "updatepass.do").param("password"));
        assertEquals("https", last(server, "updatepass.do").url.scheme());
        assertEquals("1", last(server, "login.do").param("type"));
    }

    @Test
    public void emailPasswordResetRefusesABadAddressThenChangesItAndLogsIn() {
        // the address passed in is only a suggestion: the code and the reset go to the one typed
        UserCommonUpdatePass activity = open(UserCommonUpdatePass.class, new Intent().putExtra("loginEmail", "li.si@portal.example"));
        // An entry without an address form is refused when sending the code.
        type(activity, R.id.user_loginname, "lisi");
        activity.findViewById(R.id.sendcode_btn).performClick();
        assertToast(activity, R.string.user_email_error);
        type(activity, R.id.user_loginname, "lisi@portal.example");
        activity.findViewById(R.id.sendcode_btn).performClick();
        // Waits until the server has a code for the typed address. The suggested address from the
        // intent never gets one.
        TestUtil.waitFor(() -> UserEndpoints.codeSentTo("lisi@portal.example") != null);
        // The send button is disabled once a code has gone out.
        assertFalse(activity.findViewById(R.id.sendcode_btn).isEnabled());
        type(activity, R.id.user_register_code, UserEndpoints.codeSentTo("lisi@portal.example"));
        fill(activity, R.id.user_register_common_confirm_password, "654321", "654321");
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("lisi@portal.example", last(server, "updatepass.do").param("loginid"));
        assertTrue(last(server, "login.do").param("loginid").startsWith("lisi@"));
    }
}
