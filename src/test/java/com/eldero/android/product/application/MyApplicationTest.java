/*
 * Checks MyApplication's start-up under Robolectric. The database is configured and opened, its
 * folders exist and push is registered once. Running onCreate again keeps the preferences unless
 * the stored schemaVersion differs from the current one. Push registrations are counted from the
 * broadcast intents the application sent.
 */
package com.eldero.android.product.application;

import android.os.Looper;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private long pushRegistrations() {
        // The main looper is idled first, so a registration posted during start-up has been
        // broadcast before counting.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> XGPushBaseReceiver.ACTION.equals(intent.getAction())
                && intent.getIntExtra("type", 0) == XGPushBaseReceiver.REGISTER).count();
    }

    @Test
    public void startUpOpensTheDatabaseMakesTheFoldersAndRegistersPush() throws Exception {
        assertEquals("jmportal.db", MyApplication.daoConfig.getDbName());
        assertEquals(7, MyApplication.daoConfig.getDbVersion());
        // The opened database must use write-ahead logging.
        assertTrue(x.getDb(MyApplication.daoConfig).getDatabase().isWriteAheadLoggingEnabled());
        for (String dir : new String[]{MyApplication.downloadDir, MyApplication.zipDir, MyApplication.readerLoadDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertEquals(1, pushRegistrations());
        assertTrue(PreferenceUtils.getInstance().getBoolean("issetting_pushopen", false));
    }

    @Test
    public void preferencesAreClearedOnlyWhenTheSchemaVersionChanges() {
        PreferenceUtils preferences = PreferenceUtils.getInstance();
        long registrations = pushRegistrations();
        // With push stored as off, a second onCreate must not register again.
        preferences.put("name", "张三");
        preferences.put("issetting_pushopen", false);
        // The stored schemaVersion already matches, so this onCreate keeps the preferences.
        app.onCreate();
        assertEquals("张三", preferences.getString("name"));
        assertEquals(registrations, pushRegistrations());

        // Storing 6 makes the version differ from 7. onCreate then clears the preferences and
        // stores 7.
        preferences.put("schemaVersion", 6);
        app.onCreate();
        assertEquals("", preferences.getString("name"));
        assertEquals(7, preferences.getInt("schemaVersion", 0));
    }
}
