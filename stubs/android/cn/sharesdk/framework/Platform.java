/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves and which
 * is not rebuilt here: a platform that is never signed in and whose authorize() reports an error to its listener.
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

    public boolean isAuthValid() {
        return false;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": no sign-in service"));
        }
    }

    public PlatformDb getDb() {
        return db;
    }
}
