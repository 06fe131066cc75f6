/*
 * Checks that ViewFinder.getView stores each found child in a SparseArray, keyed by id, kept as
 * the parent's tag. A later lookup returns the cached view even after it has left the layout, and
 * an id that was never found gives null.
 */
package com.eldero.android.platform.util;

import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewFinderTest {

    @Test
    public void cachesTheRowsChildrenInItsTag() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setId(7);
        row.addView(title);

        TextView found = ViewFinder.getView(row, 7);
        assertSame(title, found);
        assertTrue(row.getTag() instanceof SparseArray);

        // Once the child is removed, only the tag cache can still supply it.
        row.removeView(title);
        assertSame("the second lookup comes from the tag", title, ViewFinder.getView(row, 7));
        assertNull(ViewFinder.getView(row, 8));
    }
}
