/*
 * Round-trips StoragePlugin's item storage, and its encrypt and decrypt actions, through
 * PageBridge.
 */
package com.eldero.android.jssdklib.storage;

import com.eldero.android.jssdklib.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class StoragePluginTest {

    @Test
    public void itemsAreSavedReadAndRemoved() throws Exception {
        PageBridge page = new PageBridge();
        assertEquals("保存成功", page.call("StoragePlugin", "setItem", "city", "北京"));
        assertEquals("北京", page.call("StoragePlugin", "getItem", "city"));
        assertEquals("删除成功", page.call("StoragePlugin", "removeItem", "city"));
        // A removed key reads back as an empty string, not as null or an error.
        assertEquals("", page.call("StoragePlugin", "getItem", "city"));
    }

    @Test
    public void valuesAreEncryptedAndDecrypted() throws Exception {
        PageBridge page = new PageBridge();
        // encrypt replaces each value of the object and keeps its keys. Passing that result to
        // decrypt restores the original text.
        JSONObject sealed = (JSONObject) page.call("StoragePlugin", "encrypt", new JSONObject().put("card", "6222 0001"));
        assertNotEquals("6222 0001", sealed.getString("card"));
        JSONObject opened = (JSONObject) page.call("StoragePlugin", "decrypt", sealed);
        assertEquals("6222 0001", opened.getString("card"));
    }
}
