/*
 * Builds the GET request URLs for the portal interface endpoints, taking each base address from
 * one AppConfig instance and appending a query string. Almost every build method follows the same
 * order: fixed siteid, clienttype and version values, the device id from AppConfig.deviceId, the
 * endpoint's own arguments, and then a millisecond timestamp as uniquecode. The last parameter is
 * tokenuuid, the md5Hex of that timestamp, a fixed salt string and the device id. The get methods
 * and a few build methods return a configured address unchanged or with one parameter added.
 * Callers reach everything through the lazily created shared instance from getInstance.
 */
package com.eldero.android.product.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * 链接合成工具类
 *
 */
public class ApiUrlBuilder {

    /**
     * Created once in the private constructor, and every base address the builder appends comes
     * from this object's fields rather than from static state.
     */
    private AppConfig config;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ApiUrlBuilder() {
        config = new AppConfig();
    }

    /**
     * Holds the single builder and stays null until the first getInstance call.
     */
    private static ApiUrlBuilder sInstance;

    public static ApiUrlBuilder getInstance() {
        // The first call creates the builder and its AppConfig, and every later call returns that
        // same object.
        if (sInstance == null){
            sInstance = new ApiUrlBuilder();
        }
        return sInstance;
    }

    /**
     * 将字符串生成md5的token值
     *
     * @param input 传递的字符串
     * @return string类型的token值
     */
    public String md5Hex(String input) {
        // Hashes the UTF-8 bytes of input with MD5 and renders the 16-byte digest as 32 lowercase
        // hex digits. A null input fails with a NullPointerException from getBytes.
        byte[] tokenBytes;
        try {
            tokenBytes = MessageDigest.getInstance("MD5").digest(
                    input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers never have to declare
            // them, and every Java platform is required to provide MD5 and UTF-8.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // Each digest byte becomes exactly two hex characters, so this capacity fits the result
        // exactly.
        StringBuilder token = new StringBuilder(tokenBytes.length * 2);
        for (byte i : tokenBytes) {
            // Masking maps the signed byte to 0..255, so byte -1 becomes 255 and prints as ff
            // instead of ffffffff.
            int currToken = i & 0xff; // byte goes to 2's complement.
            // toHexString drops leading zeros, so values below 16 get a padding 0: byte 10 becomes
            // 0a rather than a, which keeps every byte two characters wide.
            if (currToken < 0x10) {
                token.append("0");
            }
            token.append(Integer.toHexString(currToken));
        }
        return token.toString();
    }

    /**
     * 启动页
     * @param currentVersion 当前版本号
     * @return 链接
     */
    public String buildSplashUrl(String currentVersion) {
        // One Date is read, and its millisecond value feeds both uniquecode and the token input,
        // so the token is always computed from the exact timestamp sent; reading the clock twice
        // could let the two differ.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.splashUrl);
        buildUrl.append("?siteid=1");
        // 设备唯一id
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        // The version parameter is always the literal 1.1.5, while the caller's currentVersion
        // travels as flag.
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&clienttype=3");

        buildUrl.append("&flag=");
        buildUrl.append(currentVersion); // 当前版本号

        // 当前时间的毫秒数
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        // tokenuuid=md5(毫秒数+盐值+设备号)
        buildUrl.append("&tokenuuid=");
        // The hashed text is the decimal millisecond count, then the salt, then the device id,
        // with no separators. With time 1000 and device id abc, the text starts with 1000 and ends
        // with abc.
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }


    /**
     * 搜索关键字的信息列表接口链接
     *
     * @param resourceid
     *            资源id
     * @param page
     *            当前页码
     * @return 链接
     */
    public String buildSearchInfoListUrl(String resourceid, int page) {
        // Only resourceid and page come from the caller. The rest are shared fields or static
        // AppConfig values.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.searchInfoListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5"); 
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId); // 设备编号
        buildUrl.append("&type=");
        // Read from the static field on every call, so a value assigned elsewhere before this call
        // is what gets sent.
        buildUrl.append(AppConfig.resourceType); // 栏目类型
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid); // 资源id
        buildUrl.append("&page=");
        buildUrl.append(page); // 当前页码
        buildUrl.append("&num=");
        // Page length is AppConfig.listPageSize, 10 unless it has been reassigned.
        buildUrl.append(AppConfig.listPageSize); // 每页长度
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 意见反馈列表接口链接
     *
     * @param sendTime 翻页时最后一条的时间
     * @param listType 列表类型
     * @param loginName 当前用户的登录名
     * @return 请求链接
     */
    public String buildFeedbackListUrl(String sendTime,int listType  ,  String loginName) {
        // Returns the configured feedback list address as is, with no query string and no token.
        return config.feedbackListUrl;
    }

    /**
     * 获取动态栏目接口链接
     *
     * @param flag
     *            版本号
     * @param channelId 分栏id
     * @return 链接
     */
    public String buildChannelCatesUrl(String channelId, String flag) {
        // channelId is the first parameter and flag the second. Both are appended as given, and a
        // null argument becomes the text null.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.channelCatesUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId); // 设备编号
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&channelid=");
        buildUrl.append(channelId);
        buildUrl.append("&flag=");
        buildUrl.append(flag); // 版本号
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 点赞链接地址
     *
     * @param titleid
     *            标题id
     * @param resourceid
     *            资源id
     * @param operate
     *            操作类型
     * @return 链接
     */
    public String buildGoodAddUrl(String titleid, String resourceid, int operate) {
        // operate is an int appended in decimal as the type parameter, and the two ids are strings
        // inserted as given.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.goodAddUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&titleid="); // 标题id
        buildUrl.append(titleid);
        buildUrl.append("&resourceid="); // 资源id
        buildUrl.append(resourceid);
        buildUrl.append("&type="); // 操作类型
        buildUrl.append(operate);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 栏目-列表 接口链接
     *
     * @param cateId 栏目id
     * @param flag 版本号
     * @param type 需要查询的深度
     * @param orderid 排序id
     * @return 接口链接
     */
    public String buildCateListUrl(String cateId, String flag, String type, String orderid) {
        // All four arguments are strings appended as given after the shared device and client
        // fields, in the order cateid, flag, type, orderid.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.cateListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&cateid=");
        buildUrl.append(cateId); // 栏目id
        buildUrl.append("&flag="); // 版本号
        buildUrl.append(flag);
        buildUrl.append("&type="); // 需要查询的深度
        buildUrl.append(type);
        buildUrl.append("&orderid=");
        buildUrl.append(orderid); // 排序方式
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 评论列表链接地址
     *
     * @param titleid    标题id
     * @param resourceid  资源id
     * @param commentid  评论id
     * @param ctype 评论的实体类型
     * @param type 评论列表类型
     * @return 请求评论链接
     */
    public String buildCommentListUrl(String titleid, String resourceid, String commentid, String ctype, int type) {
        // Besides the caller's ids, ctype and type, the page parameter is filled from
        // AppConfig.listPageSize rather than from an argument.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.commentListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&titleid="); // 标题id
        buildUrl.append(titleid);
        buildUrl.append("&resourceid="); // 资源id
        buildUrl.append(resourceid);
        buildUrl.append("&commentid="); // 评论id
        buildUrl.append(commentid);
        buildUrl.append("&page="); // 每页条数
        buildUrl.append(AppConfig.listPageSize);
        buildUrl.append("&ctype="); // 评论的实体类型
        buildUrl.append(ctype);
        buildUrl.append("&type="); // 评论列表类型
        buildUrl.append(type);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 信息-列表 接口链接
     *
     * @param resourceid 资源id
     * @param topid 分类下方文章的翻页id
     * @param orderid 排序id
     * @param time 时间
     * @param flag 版本号
     * @param type 需要查询的深度
     * @param page 页码
     * @return 请求链接
     */
    public String buildInfoListUrl(
            String resourceid,
            String topid,
            String orderid,
            String time,
            String flag,
            int type,
            int page) {
        // This is the widest query in the builder. Seven caller values, two of them ints, are
        // appended in a fixed order between the device fields and the timestamp token.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.infoListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid); // 资源id
        buildUrl.append("&topid=");
        buildUrl.append(topid);
        buildUrl.append("&orderid=");
        buildUrl.append(orderid);
        buildUrl.append("&time=");
        buildUrl.append(time);
        buildUrl.append("&flag=");
        buildUrl.append(flag);
        buildUrl.append("&type="); // 需要查询的深度
        buildUrl.append(type);
        buildUrl.append("&page="); // 页码
        buildUrl.append(page);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 首页接口的链接
     * @return 接口链接
     */
    public String buildFirstUrl() {
        // Carries only the shared fields and token, with no caller input.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.firstUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId); // 设备编号
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 发送验证码接口的链接
     * @param phone 请求发送验证码的手机号
     * @return 接口链接
     */
    public String buildSendCodeUrl(String phone) {
        // The phone number goes into the query as given, so any spaces or symbols it holds are
        // sent unchanged.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.sendCodeUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&phone=");
        buildUrl.append(phone);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 获取文章内容的接口链接
     * @param titleid 文章id
     * @param resourceid 资源id
     * @return 接口链接
     */
    public String buildInfoContentUrl(String titleid, String resourceid) {
        // resourceid is appended before titleid here, the reverse of the parameter order.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.infoContentUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid); // 资源id
        buildUrl.append("&titleid=");
        buildUrl.append(titleid); // 标题id
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 获得评论数与点赞数的接口链接
     * @param titleid   标题id
     * @param resourceid 资源id
     * @param type 类型
     * @return 接口链接
     */
    public String buildInfoCountUrl(String titleid, String resourceid, int type) {
        // type is an int appended in decimal, and both ids pass through as given.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.infoCountUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&titleid=");
        buildUrl.append(titleid); // 标题id
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid); // 资源id
        buildUrl.append("&type=");
        buildUrl.append(type); // 类型
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 版本更新接口链接
     *
     * @return 链接
     */
    public String buildVersionUrl() {
        // Shared fields and token only. The version sent is the fixed 1.1.5 literal, not a value
        // read from the installed package.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.versionUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 请求发送验证码方式二
     * @param loginId 登录名
     * @return 接口链接
     */
    public String buildSendCodeForLoginUrl(String loginId) {
        // Uses the same sendCodeUrl base address as buildSendCodeUrl, but identifies the user by
        // loginid instead of phone.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.sendCodeUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&loginid=");
        buildUrl.append(loginId);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 图片接口链接
     * @param titleid 标题id
     * @param resourceid 资源id
     * @return 接口链接
     */
    public String buildPicUrl(String titleid, String resourceid) {
        // Same shape as buildInfoContentUrl, with resourceid before titleid, but aimed at the
        // picture address.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.picUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid);
        buildUrl.append("&titleid="); // 标题id
        buildUrl.append(titleid);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 获得推送历史列表接口链接
     * @param sendtime  推送消息的目标时间
     * @param flag 版本号
     * @param page 作为type参数传递
     * @return 接口链接
     */
    public String buildPushInfoListUrl(String sendtime, String flag, int page) {
        // sendtime and flag are strings passed through as given, and the int argument is written
        // in decimal.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.pushInfoListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&sendtime=");
        buildUrl.append(sendtime); // 推送时间
        buildUrl.append("&type=");
        buildUrl.append(page);
        buildUrl.append("&flag=");
        buildUrl.append(flag);
        buildUrl.append("&page=");
        buildUrl.append(AppConfig.listPageSize);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 微课维度接口链接
     * @param flag 版本号
     * @return 接口链接
     */
    public String buildBookCateDimensionUrl(String flag) {
        // Only flag is supplied by the caller. Everything else is the shared field set and token.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.bookCateDimensionUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&flag=");
        buildUrl.append(flag);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 根据标题id获取详情信息
     *
     * @param titleid      文章id
     * @param resourceid   资源id
     * @return             请求接口链接
     */
    public String buildInfoDetailUrl(String titleid, String resourceid) {
        // Unlike buildInfoContentUrl, titleid comes before resourceid, and the base address is
        // infoDetailUrl.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.infoDetailUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&titleid=");
        buildUrl.append(titleid);
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 获取我的微课视频列表信息( 接口链接)
     * @param resourceid 资源id
     * @param loginid 登录id标识
     * @param type 课程分类
     * @return 接口链接
     */
    public String buildMyBookCatesUrl(String resourceid, String loginid, int type) {
        // loginid is appended before resourceid, and the int type goes in as a decimal number.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.myBookCatesUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&loginid=");
        buildUrl.append(loginid);
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid);
        buildUrl.append("&type=");
        buildUrl.append(type);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 城市列表接口链接
     * @return 链接
     */
    public String buildAreaUrl() {
        // No caller input. The query differs from buildFirstUrl only in putting uuid before
        // clienttype.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.areaUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 微课列表接口链接
     *
     * @return 请求链接
     */
    public String buildBookCateListUrl(String flag) {
        // Same parameters as buildBookCateDimensionUrl, sent to the book category list address
        // instead.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.bookCateListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&flag=");
        buildUrl.append(flag);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 天气预报接口链接
     *
     * @param citycode 城市编号
     * @param cityname 城市名称
     * @return 链接
     */
    public String buildWeatherUrl(String citycode, String cityname) {
        // citycode and cityname are both sent, in that order. AppConfig holds default values for
        // each.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.weatherUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&citycode=");
        buildUrl.append(citycode); // 城市编号
        buildUrl.append("&cityname=");
        buildUrl.append(cityname); // 城市名称
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 获得我的微课列表接口链接
     * @param loginid 登录id
     * @return 接口链接
     */
    public String buildMyBookCateListUrl(String loginid) {
        // loginid is the only value supplied by the caller.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.myBookCateListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&loginid=");
        buildUrl.append(loginid);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 离线更新接口链接
     * @param resId 资源id
     * @param zipTime 本地zip的下载时间
     * @return 接口链接
     */
    public String buildOfflineUpdateUrl(String resId, String zipTime) {
        // The id is written under the name resid, not resourceid as in the other builders, and is
        // followed by ziptime.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.offlineUpdateUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&resid=");
        buildUrl.append(resId);
        buildUrl.append("&ziptime=");
        buildUrl.append(zipTime);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 登录接口
     * @return 链接
     */

    public String getLoginUrl() {
        // Returns the address with no query string, device fields or token.
        return config.loginUrl;
    }

    /**
     * 离线下载接口链接
     * @param resourceid 资源id
     * @return 链接
     */
    public String buildOfflineDownloadUrl(String resourceid) {
        // resourceid is the only caller value, and the token is computed exactly as in the other
        // build methods.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.offlineDownloadUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&resourceid=");
        buildUrl.append(resourceid);
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 注册接口
     * @return 注册接口链接
     */
    public String getRegisterUrl() {
        // Plain configured address, with no query string.
        return config.registerUrl;
    }

    /**
     * 用户注销当前账号的接口链接
     * @param loginName 登录名
     * @return 接口链接
     */
    public String buildCancelUserUrl(String loginName) {
        // Adds only loginName and sends no device fields, timestamp or token, unlike the other
        // build methods. A null loginName yields loginName=null.
        return config.cancelUserUrl + "?loginName=" + loginName;
    }

    /**
     * 修改密码
     * @return 接口链接
     */
    public String getUpdatePasswordUrl() {
        // Returned unchanged from the shared AppConfig instance.
        return config.updatePasswordUrl;
    }

    /**
     * 添加评论接口
     * @return 接口链接
     */
    public String getCommentAddUrl() {
        // Plain address with no parameters appended.
        return config.commentAddUrl;
    }

    /**
     * 上传头像接口
     * @return 接口链接
     */
    public String getUploadHeadPicUrl() {
        // Returned as configured, without a query string.
        return config.uploadHeadPicUrl;
    }

    /**
     * 意见反馈上传接口
     * @return 接口链接
     */
    public String getFeedbackUploadUrl() {
        // Plain address read from the shared config instance.
        return config.feedbackUploadUrl;
    }

    /**
     * 离线列表接口链接
     * @return 接口链接
     */
    public String buildOfflineListUrl() {
        // No caller input, only the shared fields and token.
        Date nowDate = new Date();
        StringBuilder buildUrl = new StringBuilder();
        buildUrl.append(config.offlineListUrl);
        buildUrl.append("?siteid=1");
        buildUrl.append("&uuid=");
        buildUrl.append(AppConfig.deviceId);
        buildUrl.append("&clienttype=3");
        buildUrl.append("&version=1.1.5");
        buildUrl.append("&uniquecode=");
        buildUrl.append(nowDate.getTime());
        buildUrl.append("&tokenuuid=");
        buildUrl.append(md5Hex(nowDate.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        return buildUrl.toString();
    }

    /**
     * 验证token是否需要更新的接口
     * @return 接口链接
     */
    public String getValidateTokenUrl() {
        // Returned without query parameters or token.
        return config.validateTokenUrl;
    }

    /**
     * 获取token值的接口
     * @return 接口链接
     */
    public String getTokenUrl() {
        // Returned as configured, with nothing appended.
        return config.tokenUrl;
    }
}
