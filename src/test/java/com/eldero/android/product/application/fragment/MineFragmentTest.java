/*
 * Robolectric tests drive the mine channel end to end against a local PortalServer that is started
 * before each test and closed after it. mine() opens the channel the way the app does: it calls
 * WrapFragmentActivity.startChannel from a plain host activity, then builds the intent that was
 * started. logIn() taps the avatar, fills in the login screen and checks that the tab then shows
 * the stored user. The order matters because the avatar's action changes once a user is signed in:
 * before that it opens the login screen, afterwards it opens a picture picker. Requests the server
 * recorded are read back with LoginTest.last to check their parameters.
 */
package com.eldero.android.product.application.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.UserJisLogin;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static com.eldero.android.product.base.user.activity.LoginTest.open;
import static com.eldero.android.product.base.user.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * A shared singleton: the tests compare what the tab shows with the "name" and "loginname"
     * values that the login stores here.
     */
    private final PreferenceUtils preferences = PreferenceUtils.getInstance();
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test means its request log starts empty, which the single
        // regist.do count in the first test relies on.
        server = PortalServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** The 我的 channel, opened the way the home screen's "more" dialog opens a channel. */
    private static ActivityController<WrapFragmentActivity> mine() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Gson accepts the single-quoted JSON; channel type '2' is the kind FragmentFactoryTest
        // shows mapping to MineFragment.
        WrapFragmentActivity.startChannel(host, new Gson().fromJson("{'id':'5','name':'我的','type':'2'}", IndexFrameResponse.Channel.class));
        // The intent the host started is taken from its shadow and built into the real wrapping
        // activity, and the activity is then given window focus.
        return Robolectric.buildActivity(WrapFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().windowFocusChanged(true);
    }

    /** Logged out, the avatar opens the tab's own login; signed in there, the tab shows the user. */
    private void logIn(ActivityController<WrapFragmentActivity> controller) {
        WrapFragmentActivity activity = controller.get();
        activity.findViewById(R.id.user_avatar_linear).performClick();
        UserJisLogin login = open(UserJisLogin.class, shadowOf(activity).getNextStartedActivity());
        type(login, R.id.user_login_account, "zhangsan");
        type(login, R.id.user_login_password, "secret");
        login.findViewById(R.id.user_login_btn).performClick();
        // Polls until the login screen closes itself, which happens only once the login request
        // has been answered.
        TestUtil.waitFor(login::isFinishing);
        // Pausing and resuming the tab reproduces the return from the login screen, so the tab
        // shows the signed-in state the assertions below expect.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_right_logout).getVisibility());
        assertEquals(preferences.getString("name"), ((TextView) activity.findViewById(R.id.home_right_user_name)).getText().toString());
    }

    /**
     * Taps a row and returns the class name of the activity it started; getNextStartedActivity
     * removes that intent from the queue, so each call sees only its own start.
     */
    private static String opens(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheAvatarLogsInAndEachRowOpensItsScreen() {
        ActivityController<WrapFragmentActivity> controller = mine();
        WrapFragmentActivity activity = controller.get();
        // Precondition: the logout button stays hidden until someone signs in.
        assertEquals(View.GONE, activity.findViewById(R.id.home_right_logout).getVisibility());
        logIn(controller);

        assertEquals(SettingActivity.class.getName(), opens(activity, R.id.mine_setting_tv));
        assertEquals(MessageActivity.class.getName(), opens(activity, R.id.mine_message_tv));
        assertEquals(OfflineMyList.class.getName(), opens(activity, R.id.mine_offlinedownload_tv));
        assertEquals(FavoriteActivity.class.getName(), opens(activity, R.id.mine_myfavor_tv));
        assertEquals(OpinionActivity.class.getName(), opens(activity, R.id.mine_feedback_tv));

        // my subscriptions: the device registers itself once (Robolectric's device has no id of its own)
        String deviceId = AppConfig.deviceId;
        AppConfig.deviceId = "9774d56d682e549c";
        try {
            activity.findViewById(R.id.mine_subscribe_tv).performClick();
            // The subscription screen starts only after the registration is answered, so this
            // waits with peek, which leaves the intent in the queue for the assertion on the next
            // line.
            TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(SubscribeMyListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            Request regist = last(server, "regist.do");
            assertEquals("POST", regist.method);
            assertEquals("9774d56d682e549c", regist.param("loginid"));
            assertEquals("6", regist.param("type"));
            assertNotEquals("123456", regist.param("password")); // no fixed password that anyone knowing the id could use
            // The second tap opens the screen straight away, and the count below proves that no
            // second registration request was sent.
            assertEquals(SubscribeMyListActivity.class.getName(), opens(activity, R.id.mine_subscribe_tv));
            assertEquals(1, server.requests.stream().filter(r -> r.url.encodedPath().endsWith("regist.do")).count());
        } finally {
            AppConfig.deviceId = deviceId;
        }
    }

    /**
     * Signs in first, so the avatar now picks a picture, then uploads it, shows the returned head,
     * and finally logs out through the confirm dialog.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the head shown is the picture uploaded
    public void loggedInTheAvatarUploadsThePickedPictureAndLogoutForgetsTheUser() throws Exception {
        ActivityController<WrapFragmentActivity> controller = mine();
        WrapFragmentActivity activity = controller.get();
        logIn(controller);
        // Runs the queued main-thread work so the layout reflects the logout button becoming
        // visible before it is measured.
        shadowOf(Looper.getMainLooper()).idle(); // the layout with the logout button shown
        View logout = activity.findViewById(R.id.home_right_logout); // below the rows: the tab scrolls to show it whole
        // With immediate set to true, the enclosing scroll view is moved at once; the assertion
        // then checks that the button's whole height is on screen and at least its minimum height.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        Rect whole = new Rect();
        assertTrue(logout.getGlobalVisibleRect(whole) && whole.height() == logout.getHeight() && logout.getHeight() >= logout.getMinimumHeight());

        activity.findViewById(R.id.user_avatar_linear).performClick();
        // The request for a result is kept so that receiveResult below can answer exactly this
        // pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(activity.getCacheDir(), "avatar.jpg");
        // A 40 by 40 solid red JPEG in the cache directory serves as the picked picture. JPEG at
        // quality 90 is lossy, which is why the centre-pixel check at the end uses loose bounds
        // (red above 200, green below 60).
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageView head = activity.findViewById(R.id.mine_user_avatar);
        // The old drawable is kept so the wait below can tell when a new head image has replaced
        // it.
        Drawable before = head.getDrawable();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Upload success is observed through the toast text rather than a callback.
        TestUtil.waitFor(() -> activity.getString(R.string.uploadhead_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(preferences.getString("loginname"), last(server, "uploadheadpic.do").param("loginid"));
        // the new head is fetched from the answer's headurl and shown
        TestUtil.waitFor(() -> head.getDrawable() instanceof BitmapDrawable && head.getDrawable() != before);
        // The head picture is requested with a query of exactly loginid set to the stored login
        // name.
        assertEquals("loginid=" + preferences.getString("loginname"), last(server, "headpic.do").url.encodedQuery());
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);

        activity.findViewById(R.id.home_right_logout).performClick();
        // button1 is the dialog's positive button, which confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Logout is asynchronous; the test waits until the stored name has been cleared to an
        // empty string before checking the button is hidden again.
        TestUtil.waitFor(() -> "".equals(preferences.getString("name")));
        assertEquals(View.GONE, activity.findViewById(R.id.home_right_logout).getVisibility());
    }
}
