/*
 * Checks the app's custom views on a plain activity, made fresh for each test. JmDialog hides its
 * title, negative button and divider when they are not set, and reports the tapped button's index.
 * CommentDialog counts the characters left, refuses emoji and stays open on submit.
 * LocationCityDialog reports change or cancel and closes. JmEditText clears only on a tap inside
 * its delete icon while focused. WaterWaveView must keep drawing after its width shrinks.
 */
package com.eldero.android.product.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void jmDialogShowsItsTextsAndTellsWhichButtonAnswered() {
        // One slot holds the index of the last button tapped, -1 before any tap.
        int[] which = {-1};
        JmDialog dialog = new JmDialog.Builder(activity).setTitle("提示").setMessage("确定注销吗？").setMessageColor(Color.GRAY)
                .setPositiveButton("确定", (w, text, input) -> which[0] = w)
                .setNegativeButton("取消", (w, text, input) -> which[0] = w).create();
        dialog.show();
        assertEquals("提示", text(dialog, R.id.dialog_tilte_tv));
        assertEquals("确定注销吗？", text(dialog, R.id.dialog_msg_tv));
        assertEquals(Color.GRAY, ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_vertical_divier_view).getVisibility());
        dialog.findViewById(R.id.dialog_negative_btn).performClick();
        // Negative answers 1 and positive 0; both close the dialog.
        assertEquals(1, which[0]);
        assertFalse(dialog.isShowing());

        // Only a message and a positive button are set, so the title, the negative button and the
        // divider between the buttons are gone.
        JmDialog single = new JmDialog.Builder(activity).setMessage("账号已注销！")
                .setPositiveButton("确定", (w, text, input) -> which[0] = w).create();
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.dialog_tilte_tv).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.dialog_negative_btn).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.dialog_vertical_divier_view).getVisibility());
        single.findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(0, which[0]);
        assertFalse(single.isShowing());
    }

    @Test
    public void commentDialogRefusesEmojiCountsAndSubmits() {
        String[] sent = {null};
        CommentDialog dialog = new CommentDialog(activity);
        dialog.setListener(content -> sent[0] = content);
        dialog.show();
        EditText edit = (EditText) dialog.findViewById(R.id.comment_edit);
        edit.append("你好");
        // Two characters typed leave 138, so the counter counts down from 140.
        assertEquals("还可以输入138字", text(dialog, R.id.change_text_num));
        // A surrogate pair (one emoji) appended is taken out again, so the text is as before and
        // the refusal toast shows.
        edit.append("\uD83D\uDE00");
        assertEquals("你好", edit.getText().toString());
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("你好", sent[0]);
        // Submitting passes the text to the listener but leaves the dialog open; only cancel
        // closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void locationCityDialogAsksAndReportsTheChoice() {
        StringBuilder calls = new StringBuilder();
        LocationCityDialog.OnCityChangeListener listener = new LocationCityDialog.OnCityChangeListener() {
            public void onCancel() {
                calls.append("cancel ");
            }

            public void onChange() {
                calls.append("change ");
            }
        };
        // Change is tapped first and cancel second, each on a new dialog, so the listener's record
        // must read in that order.
        for (int id : new int[]{R.id.locationcitydialogchange, R.id.locationcitydialogcancle}) {
            LocationCityDialog dialog = new LocationCityDialog(activity, "南京");
            dialog.setListener(listener);
            dialog.show();
            // The given city name fills both places in the prompt.
            assertEquals("定位到当前城市在南京,是否切换至南京?", text(dialog, R.id.citydialog_title));
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("change cancel ", calls.toString());
    }

    @Test
    public void jmEditTextClearsWhenItsDeleteIconIsTapped() {
        // The icon width comes from the attribute. With zero padding and a 600 px width, the icon
        // spans x 560 to 600, so a tap at 565 is inside it.
        JmEditText edit = new JmEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.deleteIconWidth, "40px").build());
        edit.setPadding(0, 0, 0, 0);
        edit.layout(0, 0, 600, 80);
        edit.setText("abc");
        // unfocused, the icon is hidden and the right edge is text like any other
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 565, 40, 0));
        assertEquals("abc", edit.getText().toString());
        edit.requestFocus();
        // Focused, but a tap at 300 lies outside the icon.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 40, 0));
        assertEquals("abc", edit.getText().toString());
        // inside the 40px icon at the right edge, left of where a default-sized icon would begin
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 565, 40, 0));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void waterWaveViewDrawsOnAfterItShrinks() {
        // Built with no attributes, so it uses its defaults.
        WaterWaveView wave = new WaterWaveView(activity, null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888));
        wave.layout(0, 0, 600, 100);
        // After 20 frames the offsets reach 20 × 14 = 280 and 20 × 9 = 180 px, both past the 100
        // px width that follows.
        for (int i = 0; i < 20; i++) {
            wave.draw(canvas); // the waves move on 14 and 9 px a frame
        }
        wave.layout(0, 0, 100, 100);
        // The test passes only if this draw at the smaller width throws nothing.
        wave.draw(canvas);
    }
}
