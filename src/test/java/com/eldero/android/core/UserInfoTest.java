/*
 * Checks AesUtil encryption on a known user JSON, and that UserInfoUtil saves, reads and clears
 * that user, also when the saved value is encrypted and URL-encoded.
 */
package com.eldero.android.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private static final String USER = "{\"username\":\"alice\",\"userid\":\"7\"}";

    @Test
    public void aesRoundTripNeedsASixteenCharacterKey() throws Exception {
        String secret = AesUtil.encrypt(USER, "0123456789abcdef");
        assertNotEquals(USER, secret);
        assertEquals(USER, AesUtil.decrypt(secret, "0123456789abcdef"));
        // Decrypting with another sixteen-character key gives null rather than wrong text.
        assertNull(AesUtil.decrypt(secret, "fedcba9876543210"));
        // A key that isn't sixteen characters, or a null key, gives null in both directions.
        assertNull(AesUtil.encrypt(USER, ""));
        assertNull(AesUtil.decrypt(secret, null));
    }

    @Test
    public void userInfoIsSavedReadAndCleared() {
        UserInfoUtil.saveUserInfo(USER, 1);
        assertEquals("alice", UserInfoUtil.getUsername(RuntimeEnvironment.getApplication()));
        UserInfoUtil.clearUserInfo();
        // After clearing, the name reads back as an empty string, not null.
        assertEquals("", UserInfoUtil.getUsername(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void userInfoCryptDecryptsWhatWasSaved() throws Exception {
        // The saved value is the AES text of USER, then URL-encoded, so getDecryptedUserInfo must
        // undo both steps with this same key to give USER back.
        UserInfoUtil.saveUserInfo(URLEncoder.encode(AesUtil.encrypt(USER, "YOUR_AES_KEY_16B"), "UTF-8"), 1);
        assertEquals(USER, UserInfoCrypt.getDecryptedUserInfo());
    }
}
