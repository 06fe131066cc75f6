/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves: the name
 * of one platform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
