/*
 * Checks LauncherPlugin through PageBridge against a package manager shadow that holds one
 * installed app with a launcher activity. The plugin is asked which of two package names are
 * installed, and then to launch each one. Only the installed package is reported and launched.
 */
package com.eldero.android.jssdklib.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.eldero.android.jssdklib.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherPluginTest {

    @Test
    public void installedAppsAreFoundAndLaunched() throws Exception {
        // Everything registered here goes onto the shadow of the Robolectric application's package
        // manager.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        packages.installPackage(mail);
        ComponentName main = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        packages.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter makes MainActivity the app's launch entry, which is the
        // component the launch intent must name.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        PageBridge page = new PageBridge();

        JSONObject found = (JSONObject) page.call("LauncherPlugin", "checkInstalledApps",
                new JSONArray().put("com.example.mail").put("com.example.absent"));
        // The absent name is left out of the installed list rather than listed as false.
        assertEquals("[\"com.example.mail\"]", found.getJSONArray("installed").toString());

        assertTrue(((JSONObject) page.call("LauncherPlugin", "launchApp", "com.example.mail")).getBoolean("result"));
        // The launch intent is queued on the application's shadow. Launching the absent package
        // answers false and leaves nothing queued.
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertFalse(((JSONObject) page.call("LauncherPlugin", "launchApp", "com.example.absent")).getBoolean("result"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
