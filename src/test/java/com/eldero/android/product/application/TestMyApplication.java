/*
 * Resets process-wide state between Robolectric tests through the TestLifecycleApplication hooks.
 * beforeTest empties xUtils' cached images. afterTest drops the app database and clears statics,
 * caches and flags, mostly by reflection on private fields.
 */
package com.eldero.android.product.application;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.offlineDownLoad.adapter.OfflineMyListAdapter;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.widget.audio.AudioPlayer;
import com.fenghj.android.utilslibrary.ClickUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.x;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app as the tests run it (robolectric.properties names it): MyApplication, with what outlives a test reset
 * after each one, as a new process would have it. xUtils keeps the first test's app, and one database open by name
 * for the whole run, so without this a test would see the rows the tests before it stored; FileProvider keeps the
 * folders of the first test that used it, while each test has its own storage; the last click's times (xUtils' on the
 * real clock), the list's audio player, the voice player, the Rx bus with the screens of earlier tests subscribed,
 * Glide and the flags the offline list and the user screens keep are static, while each test has its own clock, media
 * and screens. Before each test the images xUtils keeps (in memory, and its disk cache's index) are emptied: a test
 * that asks for a picture would get an earlier test's copy, and a load of the test before may land after it ended.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            // The disk cache's index rows live in xUtils' HTTP cache database. Any failure becomes
            // an AssertionError, so stale images cannot silently carry over.
            x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        x.image().clearMemCache();
    }

    /**
     * Nothing is injected into the test instance.
     */
    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            // The database is dropped and then closed, so the next test opening it by the same
            // name starts empty.
            DbManager db = x.getDb(daoConfig);
            db.dropDb();
            db.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Clearing x.Ext's app lets the next test's application register itself with xUtils.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Both last-click times are zeroed, so a next test's first click is not throttled against
        // one from an earlier test.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        // DynamicHandler is a nested class, so it is loaded by name through the app's class
        // loader.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(InfoListAdapter.class, "mediaPlayer", null);
        ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        // Glide.tearDown releases Glide's singleton, so the next test builds one with its own
        // context.
        Glide.tearDown();
        // Every offline-list flag is set to false, and needRefresh to true.
        OfflineMyList.isOfflineEnabled = OfflineMyList.isUpdateAll = OfflineMyList.isRetryPending = OfflineMyList.isSingleDownload
                = OfflineMyList.isDownloadRunning = OfflineMyList.isEditMode = OfflineMyListAdapter.canContinue = false;
        OfflineMyList.needRefresh = true;
        UserPresenter.dataChanged = false;
    }
}
