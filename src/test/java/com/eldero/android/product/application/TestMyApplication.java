package com.eldero.android.product.application;

import org.robolectric.TestLifecycleApplication;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Method;

/**
 * The app as the tests run it (robolectric.properties names it): MyApplication, with xUtils' database emptied after
 * each test. xUtils keeps one database open by name for the whole run, so without this a test would see the rows
 * the tests before it stored.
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
    }
}
