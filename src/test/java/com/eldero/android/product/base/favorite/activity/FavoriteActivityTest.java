/*
 * Checks the favourites screen. With no favourites, the empty view shows. After two items are
 * saved through FavoriteDao, a pause and resume shows them newest first. Tapping the older one
 * opens ArticleActivity with that entity. Rows with mark "f" are deleted at the start and the end,
 * because the xUtils database outlives the test.
 */
package com.eldero.android.product.base.favorite.activity;

import android.content.Intent;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void showsTheFavouritesNewestFirstOrSaysThereAreNone() throws Exception {
        // Clears the rows with mark "f" so the list starts empty whatever earlier tests saved.
        x.getDb(MyApplication.daoConfig).delete(InfoEntity.class, WhereBuilder.b("mark", "=", "f"));
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().visible();
        FavoriteActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.infolist);
        assertTrue(list.getEmptyView().isShown());

        new FavoriteDao().save(PhotoBrowseActivityTest.info("3001"));
        // Keeps the two saves at least two milliseconds apart, so their order in the list is
        // distinct.
        Thread.sleep(2);
        new FavoriteDao().save(PhotoBrowseActivityTest.info("3002"));
        // Favourites saved after setup show only after the list reloads, which this pause and
        // resume triggers.
        controller.pause().resume();
        assertFalse(list.getEmptyView().isShown());
        // Counts only real rows by leaving out the header and footer views.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the older one is second (below the list's header)
        shadowOf(list).performItemClick(2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3001", ((InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
        // Deletes again so the two saved favourites do not leak into later tests.
        x.getDb(MyApplication.daoConfig).delete(InfoEntity.class, WhereBuilder.b("mark", "=", "f"));
    }
}
