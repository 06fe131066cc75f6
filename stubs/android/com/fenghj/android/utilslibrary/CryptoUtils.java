/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * AES/CBC encryption of text as Base64, and request signs (MD5).
 */
package com.fenghj.android.utilslibrary;

import android.util.Base64;

import org.xutils.common.util.MD5;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    private static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    /** Base64 of the AES/CBC cipher text; null when the key or iv isn't 16 bytes. */
    public static String encrypt(String data, String key, String iv) {
        try {
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key, iv),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key, iv),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String sign(String text) {
        return MD5.md5(text);
    }
}
