/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves: the name
 * of one platform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
