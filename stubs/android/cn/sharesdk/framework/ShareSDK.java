/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves and which
 * is not rebuilt here: it never signs anyone in. Only the members the built code calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Nothing to set up: the stand-in reaches no service. */
    public static void initSDK(Context context) {
    }

    /** The sign-in platform of that name (SinaWeibo.NAME, QQ.NAME). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** No sign-in page is ever shown, so there are no cookies to clear. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
