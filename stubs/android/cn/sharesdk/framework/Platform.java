/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in service, which is not rebuilt here: a sign-in platform
 * that never authorizes; authorize() answers its listener's onError at once.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** Never signed in, so never a valid authorization. */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * onError comes at once, inside this call; ShareSDK's authorize() answers later, after its
     * sign-in page or app.
     */
    public void authorize() {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": sign-in is not available"));
        }
    }

    public PlatformDb getDb() {
        return db;
    }
}
