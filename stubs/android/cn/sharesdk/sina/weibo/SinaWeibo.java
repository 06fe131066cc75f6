/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves: the name
 * of one platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
