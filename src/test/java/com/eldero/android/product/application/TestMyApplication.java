package com.eldero.android.product.application;

import android.support.v4.content.FileProvider;

import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.fenghj.android.utilslibrary.ClickUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app as the tests run it (robolectric.properties names it): MyApplication, with what outlives a test reset
 * after each one. xUtils keeps one database open by name for the whole run, so without this a test would see the rows
 * the tests before it stored; FileProvider keeps the folders of the first test that used it, while each test has its
 * own storage; the last click's time and the list's audio player are static, while each test has its own clock and
 * media.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            DbManager db = x.getDb(daoConfig);
            db.dropDb();
            db.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        ReflectionHelpers.setStaticField(InfoListAdapter.class, "mediaPlayer", null);
    }
}
