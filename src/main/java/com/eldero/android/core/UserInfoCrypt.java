/*
 * Reads the stored user-info string from the user_info preferences, URL-decodes it and
 * AES-decrypts it with a fixed 16-character key.
 */
package com.eldero.android.core;

import com.fenghj.android.utilslibrary.PreferenceUtils;

import java.net.URLDecoder;

public class UserInfoCrypt{
    public static String getDecryptedUserInfo() {
        String ret = PreferenceUtils.getInstance("user_info").getString("userinfo", "");
        try{
            // If decryption fails, decrypt returns null. Only an exception thrown by URL decoding
            // leaves ret as the raw stored text.
            ret = AesUtil.decrypt(URLDecoder.decode(ret),"YOUR_AES_KEY_16B");
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
