/*
 * Checks the multi-image picker end to end under Robolectric. It puts three images into the media
 * store and opens MultiImageSelectorActivity with a limit of two. It then clicks grid items to
 * pick, unpick and go past the limit, presses the commit button and reads back the result intent.
 * The final assertions tie the order of the returned paths to the grid adapter's order.
 */
package com.eldero.android.widget.choose_image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    @Test
    public void picksUpToTheLimitAndReturnsThePaths() {
        // Each row gets only a display name, so the checks below compare against whatever the
        // adapter holds, not against fixed paths.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class).putExtra("max_select_count", 2);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        TextView commit = activity.findViewById(R.id.commit);
        assertEquals(3, grid.getAdapter().getCount());
        // Nothing is picked yet, so commit starts disabled.
        assertFalse(commit.isEnabled());

        // Clicks 0 and 1 fill the limit of two. Click 2 is refused with the toast checked next.
        // Click 0 unpicks the first image, and click 2 then fits. That leaves positions 1 and 2
        // picked, in that order.
        for (int position : new int[]{0, 1, 2, 0, 2}) {
            grid.performItemClick(null, position, position);
        }
        assertEquals("已达到最多可选的图片数", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", commit.getText().toString());
        commit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> chosen = shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(2, chosen.size());
        // The result keeps pick order: position 1 was picked before position 2.
        assertEquals(grid.getAdapter().getItem(1), chosen.get(0));
        assertEquals(grid.getAdapter().getItem(2), chosen.get(1));
    }
}
