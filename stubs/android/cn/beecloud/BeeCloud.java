/*
 * Stand-in for BeeCloud (cn.beecloud), the billing service behind the pay screen, which no registry serves and
 * which is not rebuilt here. Only the members the built code calls.
 */
package cn.beecloud;

public class BeeCloud {

    /** The stand-in reaches no billing service, so the app's id and secret go nowhere. */
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
