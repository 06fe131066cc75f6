/*
 * Exercises the settings screens against a PortalServer started before each test and closed after
 * it: SettingActivity, WriteOffActivity and its tip page, AboutUsActivity, and OpinionActivity.
 * Screens are opened with LoginTest.open, clicked by view id, and their server calls read back
 * with LoginTest.last. Asynchronous results are awaited with TestUtil.waitFor. The shared
 * PreferenceUtils instance decides what a screen shows, so values are put before the screen is
 * opened.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.FeedbackItem;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static com.eldero.android.product.base.user.activity.LoginTest.open;
import static com.eldero.android.product.base.user.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PreferenceUtils preferences = PreferenceUtils.getInstance();
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the resource id the ImageView's drawable was made from, so a checkbox's state can be
     * compared with drawable ids.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsKeepFontPushAndSaveFlowAndShowAccountRowsOnlyWhenLoggedIn() {
        shadowOf(Looper.getMainLooper()).idle(); // push registered at start-up
        SettingActivity activity = open(SettingActivity.class, null);
        // Push is on from start-up, and the account row is hidden while no name is stored.
        assertEquals(R.drawable.checkbox_setting_on, image(activity, R.id.push_chooseimg));
        assertEquals(View.GONE, activity.findViewById(R.id.writeoff_r1).getVisibility());
        // The small-font choice stores position 2. Nothing stored reads as 1.
        click(activity, R.id.xiao);
        assertEquals(2, preferences.getInt("font_pos", 1));
        // Turning the save-flow option on stores true and toasts that pictures are off.
        click(activity, R.id.saveflow_chooseimg);
        assertTrue(preferences.getBoolean("issetting_saveflowopen", false));
        assertEquals(activity.getString(R.string.setting_nopictures_open), ShadowToast.getTextOfLatestToast());

        // Turning push off unregisters asynchronously. The test waits for the UNREGISTER broadcast
        // before reading the preference and the image.
        click(activity, R.id.push_chooseimg);
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getIntExtra("type", 0) == XGPushBaseReceiver.UNREGISTER));
        assertFalse(preferences.getBoolean("issetting_pushopen", true));
        assertEquals(R.drawable.checkbox_setting_off, image(activity, R.id.push_chooseimg));
        // A second click turns push back on, once more asynchronously.
        click(activity, R.id.push_chooseimg);
        TestUtil.waitFor(() -> preferences.getBoolean("issetting_pushopen", false));
        assertEquals(R.drawable.checkbox_setting_on, image(activity, R.id.push_chooseimg));

        // A stored name counts as logged in, so a newly opened screen shows the account rows.
        preferences.put("name", "张三");
        activity = open(SettingActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_privacyagreement).getVisibility());
        click(activity, R.id.writeoff_r1);
        assertEquals(WriteOffActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writeOffCancelsTheAccountAndClearsItAfterConfirming() {
        preferences.put("name", "张三");
        preferences.put("loginname", "13800138000");
        UserInfoUtil.saveUserInfo("secret", 2);
        WriteOffActivity activity = open(WriteOffActivity.class, null);
        // The button asks for confirmation, and the positive button sends the cancellation
        // request.
        click(activity, R.id.web);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        // The login name being cleared shows the cancellation has finished.
        TestUtil.waitFor(() -> "".equals(preferences.getString("loginname")));
        Request cancel = last(server, "canceluser.do");
        // The account's login name travels as the loginName query parameter of canceluser.do.
        assertEquals("https://account.example/jis/h5/interface/canceluser.do?loginName=13800138000", cancel.url.toString());
        assertEquals("", preferences.getString("name"));
        assertEquals("", PreferenceUtils.getInstance("user_info").getString("userinfo"));
        // The dialog now showing closes through its negative button, and that finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The tip page also shows BaseActivity's frame: its layout in the content frame, the title bar found in it, back. */
    @Test
    public void writeOffTipPageOpensInTheBaseFrame() {
        WriteOffActivity writeOff = open(WriteOffActivity.class, null);
        click(writeOff, R.id.version);
        // The tip page is opened with the intent WriteOffActivity started, so it receives whatever
        // that screen passed.
        WriteOffTipActivity tip = open(WriteOffTipActivity.class, shadowOf(writeOff).getNextStartedActivity());
        assertEquals("账户注销重要提醒", tip.titleView.getText().toString());
        assertEquals(1, tip.contentLayout.getChildCount());
        // The frame's content holds one page. Its first child is the layout the title bar was
        // found in, and its second is the tip text.
        ViewGroup page = (ViewGroup) tip.contentLayout.getChildAt(0);
        assertSame(tip.rootLayout, page.getChildAt(0));
        assertEquals(tip.getString(R.string.writeofftip_text), ((TextView) page.getChildAt(1)).getText().toString());
        // The navigation button is the toolbar's ImageButton child, and clicking it goes back.
        for (int i = 0; i < tip.toolbar.getChildCount(); i++) {
            if (tip.toolbar.getChildAt(i) instanceof ImageButton) {
                tip.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(tip.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothAgreements() {
        AboutUsActivity activity = open(AboutUsActivity.class, null);
        assertEquals("版本号：1.1.5", ((TextView) activity.findViewById(R.id.aboutvison)).getText().toString());
        // Each agreement opens WebviewActivity with its page's address in the URL extra.
        click(activity, R.id.rl_user_protocol);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/app/privacyservices/yhfwxy.html", page.getStringExtra("URL"));
        click(activity, R.id.rl_privacy_policy);
        assertEquals("http://portal.example/app/privacyservices/yhyszc.html", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void feedbackListsLoadsOlderAndSubmitsAfterCheckingTheInput() {
        preferences.put("name", "张三");
        OpinionActivity activity = open(OpinionActivity.class, null);
        SingleLayoutListView list = activity.findViewById(R.id.infolist);
        ListAdapter rows = list.getAdapter();
        // The first page of feedback fills 12 rows.
        TestUtil.waitFor(() -> rows.getCount() == 12);
        assertEquals("意见11", ((FeedbackItem) rows.getItem(1)).getContent());
        // Clicking the last row loads an older page, bringing the count to 13.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        TestUtil.waitFor(() -> rows.getCount() == 13);
        // The load-more request carries a sendtime parameter to page by.
        assertEquals("1699967600000", last(server, "feedback/list.do").param("sendtime"));

        // An empty opinion is refused with a toast before anything is sent.
        activity.toolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        assertEquals(activity.getString(R.string.opinion_contont_error), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_opinion, "页面很清楚");
        // A contact that is not a valid number is refused with its own toast.
        type(activity, R.id.et_contact, "abc");
        activity.toolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        assertEquals(activity.getString(R.string.opinion_contact_error), ShadowToast.getTextOfLatestToast());
        // With valid input the feedback is posted, the list reloads with it at row 1, and the
        // opinion field is emptied.
        type(activity, R.id.et_contact, "13800138000");
        activity.toolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        TestUtil.waitFor(() -> "页面很清楚".equals(((FeedbackItem) rows.getItem(1)).getContent()));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_opinion)).getText().toString());
        // The upload carries the stored name as loginname.
        assertEquals("张三", last(server, "uploadfeed.do").param("loginname"));
    }
}
