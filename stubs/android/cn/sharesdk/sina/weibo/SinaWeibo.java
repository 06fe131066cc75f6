/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in service, which is not rebuilt here: the Sina Weibo
 * platform's name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
