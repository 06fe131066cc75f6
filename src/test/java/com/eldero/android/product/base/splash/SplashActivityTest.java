/*
 * Follows the launcher's splash screen from first start to the home tabs. The steps are the
 * privacy dialog, the permission notice, the phone-state request, the countdown and skip button,
 * the splash picture and saving it, and the guide. Every launch goes through the package's launch
 * intent and checks that it resolves to SplashActivity. Preference flags carry state between
 * launches within a test: isFirstPop for the privacy dialog, hasknow for the notice and isFirst
 * for the guide. Tests preset these to jump to the step under test. dialog and answer idle the
 * main looper first, so posted dialogs and requests exist before they are read.
 */
package com.eldero.android.product.base.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.server.DataEndpoints;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Reads and writes the flags the splash screen checks, to preset or verify them.
     */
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

    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms the launcher entry is SplashActivity, so each test starts as a user would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest was dismissed, so tests can assert
        // that nothing is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Answers the stand-in's permission request as the user would. */
    private void answer(SplashActivity activity, boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // The grant is made in the application before the callback, so the app's own later
            // permission checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all the same, since the callback takes parallel
        // arrays.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling again lets work posted by the callback run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyDialogAgreeGoesOnRefuseFinishesAndAsksAgain() {
        SplashActivity activity = launch();
        Dialog privacy = dialog();
        assertEquals(activity.getString(R.string.splash_tip), text(privacy, R.id.tv_message));
        Spanned message = (Spanned) ((TextView) privacy.findViewById(R.id.tv_message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // The message carries two clickable spans in order. The second opens the privacy page in
        // WebviewActivity through the "URL" extra.
        assertEquals("《用户服务协议》", message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        assertEquals("《用户隐私政策》", message.subSequence(message.getSpanStart(links[1]), message.getSpanEnd(links[1])).toString());
        links[1].onClick(privacy.findViewById(R.id.tv_message));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/privacyservices/yhyszc.html", page.getStringExtra("URL"));

        // Refusing finishes the activity and leaves isFirstPop true, so the next launch asks
        // again.
        privacy.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(preferences.getBoolean("isFirstPop", false));

        activity = launch();
        // Agreeing sets isFirstPop to false and brings up the permission notice in place of the
        // privacy dialog.
        dialog().findViewById(R.id.tv_agree).performClick();
        assertFalse(preferences.getBoolean("isFirstPop", true));
        assertEquals("示例应用使用权限说明提示", text(dialog(), R.id.tv_title));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionNoticeThenPhoneStateRequestStartsTheCountdownAndTheChecks() throws Exception {
        // Adds a release entry with prompt text, so the update check finds a newer version. It is
        // taken out again after the dialog, by its position 1.
        DataEndpoints.releases.put(new JSONObject().put("version", "1.1.6").put("forced", false).put("prompt", "新功能").put("file", ""));
        preferences.put("isFirstPop", false);
        SplashActivity activity = launch();
        Dialog notice = dialog();
        assertEquals(activity.getString(R.string.permissions_tip), text(notice, R.id.tv_message));
        View skip = activity.findViewById(R.id.splash_jump_rl);
        notice.findViewById(R.id.tv_agree).performClick();
        assertTrue(preferences.getBoolean("hasknow", false));
        // Skip stays hidden until the phone-state request is answered, then shows with the
        // countdown.
        assertEquals(View.GONE, skip.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, true);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // After the grant, the preference keyed by the permission name is false. The default true
        // makes a missing key fail.
        assertFalse(preferences.getBoolean(Manifest.permission.READ_PHONE_STATE, true));
        // Waits for a dialog other than the notice and for a request to splash.do. Both are
        // started by the permission result.
        TestUtil.waitFor(() -> dialog() != notice && dialog() != null
                && server.requests.stream().anyMatch(request -> request.url.encodedPath().endsWith("interfaces/splash.do")));
        // The update dialog shows the release's prompt.
        assertEquals("新功能", text(dialog(), android.R.id.message));
        dialog().dismiss();
        DataEndpoints.releases.remove(1);

        // the notice is shown once; the permission, now granted, is not asked again
        activity = launch();
        // With hasknow set and the permission now granted, the relaunch shows no dialog and shows
        // skip at once.
        assertNull(dialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_jump_rl).getVisibility());
    }

    @Test
    public void countdownOpensTheGuideOnFirstRunAndSkipOpensHomeAfter() {
        preferences.put("isFirstPop", false);
        preferences.put("hasknow", true);
        // Granted beforehand, so no request is made and the countdown starts at launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        long started = SystemClock.uptimeMillis();
        SplashActivity activity = launch();
        // Idles until 3900 ms after started, then 200 ms more. The next activity must start
        // between 3.9 and 4.1 s; if launch took 150 ms, the first idle is 3750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 3900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With isFirst unset, the countdown opens the guide rather than home.
        assertEquals(HelpGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        preferences.put("isFirst", false);
        activity = launch();
        // Skip opens home at once. Idling 5 s afterwards shows that the countdown starts nothing
        // more.
        activity.findViewById(R.id.splash_jump_rl).performClick();
        assertEquals(HomeSlideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheDownloadedThenCachedImageWithItsLinkAndSavesIt() {
        preferences.put("isFirstPop", false);
        preferences.put("hasknow", true);
        SplashActivity activity = launch();
        View save = activity.findViewById(R.id.splash_download_iv);
        // Save stays hidden until a picture is shown.
        assertEquals(View.GONE, save.getVisibility());
        TextView title = activity.findViewById(R.id.splash_title_tv);
        // Granting phone state starts the splash fetch; save shows once the downloaded picture is
        // displayed.
        answer(activity, true);
        TestUtil.waitFor(() -> save.getVisibility() == View.VISIBLE);
        assertEquals("城市门户", title.getText().toString());
        activity.findViewById(R.id.splash_bg_iv).performClick();
        // Tapping the picture opens its link in a web page.
        assertEquals("http://portal.example/portal/info/1001.html", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        save.performClick();
        // Denying storage only shows the toast.
        answer(activity, false);
        assertEquals("您没有授权，请在设置中打开授权", ShadowToast.getTextOfLatestToast());

        // next launch: the kept picture at once, saved to the gallery with the permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = launch();
        // Save shows at once, because the picture cached by the previous launch is used.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_download_iv).getVisibility());
        activity.findViewById(R.id.splash_download_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is saved, and its length matches the cached picture.
        assertEquals(new File(new SplashModel().getCachedPicPath()).length(), saved[0].length());
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("图片已保存", snackbar.getText().toString());
    }

    @Test
    public void startsFromTheLauncherThroughTheGuideToTheHomeScreenWithTheServersChannels() {
        SplashActivity splash = launch();
        dialog().findViewById(R.id.tv_agree).performClick();
        // The first agree is for the privacy dialog and the second for the permission notice.
        // Granting phone state and idling 4 s then lets the countdown open the guide.
        dialog().findViewById(R.id.tv_agree).performClick();
        answer(splash, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HelpGuideActivity guide = Robolectric.buildActivity(HelpGuideActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewPager pages = guide.findViewById(R.id.guidePages);
        // Jumps to the last page and reports scroll idle directly. That makes the guide set
        // isFirst to false and start home.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        ((ViewPager.OnPageChangeListener) guide).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertFalse(preferences.getBoolean("isFirst", true));

        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        TabLayout tabs = home.findViewById(R.id.home_tablayout);
        TestUtil.waitFor(() -> tabs.getTabCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        }
        // The tab names come from the server's channels, and the third tab's label is empty.
        assertEquals(Arrays.asList("首页", "新闻", "", "我的"), names);
    }
}
