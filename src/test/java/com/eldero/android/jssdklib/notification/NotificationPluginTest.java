/*
 * Drives the dialogs of NotificationPlugin through PageBridge and presses their buttons by label.
 * find walks a dialog's view tree depth-first for a TextView whose text matches exactly. press
 * clicks that view, checks that the dialog closed, and reads buttonIndex from the page's answer.
 * Alert, confirm and the action sheet must report the button pressed; prompt must also return the
 * typed text. The preloader and toast calls answer directly through call.
 */
package com.eldero.android.jssdklib.notification;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.jssdklib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {

    private final PageBridge page = new PageBridge();

    /**
     * Returns the first TextView, buttons included, whose text equals the label, or null when none
     * matches. A view that is not a ViewGroup ends the loop at once.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the button of that name in the dialog on screen; returns the page's answer. */
    private int press(String id, String button) throws Exception {
        // Only the latest dialog is searched, so each press must follow the send that opened that
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), button).performClick();
        assertFalse(dialog.isShowing());
        return page.answer(id).getJSONArray(2).getJSONObject(0).getInt("buttonIndex");
    }

    @Test
    public void alertConfirmAndActionSheetAnswerTheButtonPressed() throws Exception {
        String alert = page.send("NotificationPlugin", "alert", "提示", "已保存", "好的");
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已保存") != null);
        // The alert's single button answers -1, not 0.
        assertEquals(-1, press(alert, "好的"));
        String confirm = page.send("NotificationPlugin", "confirm", "提示", "确定删除？", new JSONArray().put("取消").put("删除"));
        // Indices count from the first label in the array passed, so the second label answers 1.
        // The action sheet counts its items the same way, with the cancel label passed separately.
        assertEquals(1, press(confirm, "删除"));
        String sheet = page.send("NotificationPlugin", "actionSheet", "分享到", "取消", new JSONArray().put("微信").put("微博"));
        assertEquals(1, press(sheet, "微博"));
    }

    @Test
    public void promptAnswersTheTextAndAnEmptyOneIsRefused() throws Exception {
        String empty = page.send("NotificationPlugin", "prompt", "昵称", "请输入昵称", new JSONArray().put("确定"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("啥都没填呢", ShadowToast.getTextOfLatestToast());
        // An empty prompt shows a toast and sends nothing back, so this call's id must not appear
        // in the last script evaluated on the web view.
        assertFalse(String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains(empty));

        String named = page.send("NotificationPlugin", "prompt", "昵称", "请输入昵称", new JSONArray().put("确定"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_et)).setText("小明");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        JSONObject answer = page.answer(named).getJSONArray(2).getJSONObject(0);
        assertEquals(0, answer.getInt("buttonIndex"));
        assertEquals("小明", answer.getString("value"));
    }

    @Test
    public void preloaderShowsAndHidesAndToastsAreShown() throws Exception {
        assertEquals("success", page.call("NotificationPlugin", "showPreloader", "加载中"));
        Dialog preloader = ShadowDialog.getLatestDialog();
        assertTrue(preloader.isShowing());
        assertEquals("加载中", ((TextView) preloader.findViewById(R.id.preloader_tv)).getText().toString());
        // hidePreloader answers null and dismisses the same dialog that showPreloader opened.
        assertNull(page.call("NotificationPlugin", "hidePreloader"));
        assertFalse(preloader.isShowing());

        assertEquals("success", page.call("NotificationPlugin", "toast", "已复制"));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
