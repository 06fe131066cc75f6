/*
 * Checks under Robolectric, with a PortalServer open for the test, that a column with resourcetype
 * 2 and commontype 4 lays its items out in two columns of a waterfall list, and that tapping an
 * item opens its article.
 */
package com.eldero.android.product.base.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eldero.android.product.base.ListScreens.column;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.tap;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoListStaggeredFragmentTest {

    @Test
    public void showsTheItemsInTwoColumnsEachOpeningItsArticle() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            View page = column("{resourceid:'121',resourcename:'焦点图',resourcetype:'2',commontype:'4'}").getView();
            // the header row, the two columns, the footer row
            ViewGroup columns = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.waterfall_list)).getChildAt(0)).getChildAt(1);
            // Items arrive asynchronously, so the test waits for the first column to fill to two
            // views before it counts the second column, which must hold one; that makes three
            // items in all.
            TestUtil.waitFor(() -> ((ViewGroup) columns.getChildAt(0)).getChildCount() == 2);
            assertEquals(1, ((ViewGroup) columns.getChildAt(1)).getChildCount());
            tap(((ViewGroup) columns.getChildAt(1)).getChildAt(0));
            // opened reports what the tap launched, here the article id behind the second column's
            // only item.
            assertEquals("1002", opened((Activity) page.getContext()));
        }
    }
}
