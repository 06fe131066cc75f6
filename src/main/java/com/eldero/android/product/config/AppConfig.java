/*
 * Holds the app's configuration. Static fields cover UI settings, paging sizes, defaults, storage
 * directories and the device id, and instance fields hold the server endpoint addresses that
 * ApiUrlBuilder reads through its single AppConfig object. The static fields are assigned once, in
 * declaration order, when the class is first loaded, so deviceId and the directory paths capture
 * whatever getDeviceId and MyApplication return at that moment. The statics are public and
 * non-final, so they can be reassigned at run time, and the URL builders read the current values
 * on every call.
 */
package com.eldero.android.product.config;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.PathUtils;
import com.fenghj.android.utilslibrary.PhoneUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.product.application.MyApplication;

/**
 * 用来记录需要配置的属性
 *
 */
public class AppConfig {
    public static boolean showWelcome = true; // 是否有启动欢迎页
    public static String  primaryColor = "#4FB8C3"; // 主色调
    public static String  accentColor  = "#4FB8C3"; // 强调色

    public static String  fontSize15   = "15px"; // 15号字体
    public static String  fontSize25   = "25px"; // 25号字体
    public static String  fontSize12   = "12px"; // 12号字体
    public static String  fontSize16   = "16px"; // 16号字体
    public static String  fontSize18   = "18px"; // 18号字体
    public static String  fontSize20   = "20px"; // 20号字体
    public static String  fontSize30   = "30px"; // 30号字体

    /**
     * Sent as the type parameter of every search list URL.
     */
    public static int     resourceType = 0;                                         // 栏目类型
    public static int     pageSize     = 500;                                       // 每页请求的列表个数


    public static int     flingThreshold               = 80;                         // 触发标签滑动事件的阈值大小
    public static int     pageSpacing                  = 8;                          // 图片轮播时的分割空的大小

    public static int     defaultTabIndex              = 1;                          // 默认栏目的下标
    public static String  defaultCityName              = "北京";
    public static String  defaultCityCode              = "101010100";

    public static boolean autoLogin                    = true;
    // 启动过度页进入之后的跳转的activity类名
    public static String  homeActivityClass            = "com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity";

    /**
     * Read by ApiUrlBuilder on each call, as num in search URLs and as page in comment and push
     * list URLs. A change therefore affects the next URL built.
     */
    public static int     listPageSize                 = 10;                         // 每页数据条数
    public static int     gridColumns                  = 6;                          // 首页的网格列数
    public static int     retryCount                   = 10;
    /**
     * 4000 ms means the splash screen waits four seconds before moving on.
     */
    public static int     splashDelayMillis            = 4000;                       // 启动页面延时跳转
    public static boolean showSplashAd                 = true;                       // 是否启用启动页广告

    // 首页按钮类型
    public static String  menuTypeOne                  = "97";
    public static String  menuTypeTwo                  = "121";
    public static String  menuTypeThree                = "98";
    public static String  menuTypeFour                 = "4";
    public static String  menuTypeFive                 = "5";
    public static String  menuTypeSix                  = "6";
    public static String  menuTypeSeven                = "7";
    public static String  menuTypeEight                = "8";
    public static String  menuTypeNine                 = "9";
    public static String  menuTypeTen                  = "10";
    public static String  menuTypeEleven               = "11";

    public static boolean offlineEnabled               = true;                       // 是否开启离线功能

    /**
     * Set once at class load by calling getDeviceId and never recomputed afterwards. If the lookup
     * throws at that moment, the field stays empty for the rest of the process.
     */
    public static String  deviceId                     = getDeviceId();              // 设备号

    /**
     * Copies MyApplication's value at class load. If MyApplication.downloadDir changes later, this
     * field keeps the earlier reference, which is null if it was unset then.
     */
    public static String  downloadDir                  = MyApplication.downloadDir; // 下载目录
    public static String  offlineDir                   = MyApplication.offlineDir; // 离线文件目录
    public static String  zipDir                       = MyApplication.zipDir; // 压缩包目录
    /**
     * Built once at class load from PathUtils.getCachePath plus a fixed relative suffix. The
     * suffix ends in a slash, so file names can be appended directly.
     */
    public static String  pictureBaseDir               = PathUtils.getCachePath("") + "eldero/picture/infopic/";   //保存图片的路径

    /**
     * The first entry equals primaryColor and accentColor.
     */
    public static String[] themeColors                 = { "#4FB8C3", "#FF8D31", "#379BCD", "#E66466", "#0AAFAA" };

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Prefers PhoneUtils.getDeviceId and falls back to the Settings.Secure ANDROID_ID value
        // when that is empty. Any exception is swallowed and the empty initial value is returned,
        // while a null from Settings.Secure is returned as is.
        String deviceId = "";
        try {
            // PhoneUtils.getDeviceId is called twice, once to test the value and once to use it.
            if (StringUtils.isEmpty(PhoneUtils.getDeviceId())) {
                deviceId = Settings.Secure.getString(
                        AppUtils.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                deviceId = PhoneUtils.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * These are instance fields, not static, so each AppConfig object gets its own copy.
     * ApiUrlBuilder reads them through the one instance it creates.
     */
    public String validateTokenUrl = "https://203.0.113.10/portal/interfacess/ualidateByA.do"; // 验证token是否需要更新token
    public String tokenUrl = "https://203.0.113.10/portal/interfacess/byToken.do"; // 获取token值的地址

    /**
     * These are base addresses only. The builders append a query string that begins with ?, so an
     * address that already held one would end up with two.
     */
    public String splashUrl                     = "http://portal.example/portal/interfaces/splash.do"; // 启动接口
    public String channelCatesUrl               = "http://portal.example/portal/interfaces/chancates.do"; // 栏目-列表接口
    public String cateListUrl                   = "http://portal.example/portal/interfaces/cates.do"; // 栏目-列表接口
    public String infoListUrl                   = "http://portal.example/portal/interfaces/infolist.do"; // 信息-列表接口
    public String infoContentUrl                = "http://portal.example/portal/interfaces/infocontent.do"; // 信息-子内容接口
    public String firstUrl                      = "http://portal.example/portal/interfaces/first.do"; // 首页接口
    public String versionUrl                    = "http://portal.example/portal/interfaces/version.do"; // 版本更新接口
    public String goodAddUrl                    = "http://portal.example/portal/interfaces/goodadd.do"; // 点赞接口
    public String infoCountUrl                  = "http://portal.example/portal/interfaces/infocount.do"; // 获取评论数量点赞数量接口
    public String commentAddUrl                 = "http://portal.example/portal/interfaces/commentadd.do"; // 添加评论接口
    public String commentListUrl                = "http://portal.example/portal/interfaces/commentlist.do"; // 评论列表接口
    public String picUrl                        = "http://portal.example/portal/interfaces/pic.do"; // 图片接口
    public String blogUrl                       = "http://portal.example/portal/interfaces/blog_c.do";
    public String weatherUrl                    = "http://portal.example/portal/interfaces/weather_new.do"; // 天气接口
    public String areaUrl                       = "http://portal.example/portal/interfaces/area_new.do"; // 城市列表接口
    public String pushInfoListUrl               = "http://portal.example/portal/interfaces/pushinfolist.do"; // 推送历史记录接口
    public String searchInfoListUrl             = "http://portal.example/portal/interfaces/searchinfolist.do"; // 搜索接口
    public String uploadHeadPicUrl              = "http://portal.example/portal/interfaces/uploadheadpic.do"; // 上传头像接口
    /**
     * The login, password and registration addresses use https, while most of the other portal
     * addresses use http.
     */
    public String loginUrl                      = "https://portal.example/portal/interfaces/login.do"; // 登录接口
    public String updatePasswordUrl             = "https://portal.example/portal/interfaces/updatepass.do"; // 修改密码接口
    public String registerUrl                   = "https://portal.example/portal/interfaces/regist.do"; // 用户注册接口
    public String sendCodeUrl                   = "http://portal.example/portal/interfaces/sendcode.do"; // 发送验证码接口
    public String bookCateDimensionUrl          = "http://portal.example/portal/interfaces/bookcatesdimension.do"; // 微课维度接口
    public String bookCateListUrl               = "http://portal.example/portal/interfaces/bookcateslist.do"; // 微课列表接口
    public String myBookCateListUrl             = "http://portal.example/portal/interfaces/mybookcateslist.do"; // 我的微课列表
    public String myBookCatesUrl                = "http://portal.example/portal/interfaces/mybookcates.do"; // 根据微课获取视频列表
    public String cardInfoListUrl               = "http://portal.example/portal/interfaces/cardinfolist.do"; //无图片列表
    public String infoDetailUrl                 = "http://portal.example/portal/interfaces/infodetail.do"; //以titleid,resourceid获取详情信息
    public String offlineDownloadUrl            = "http://portal.example/portal/interfaces/offlinedownload.do"; // 离线下载
    public String offlineListUrl                = "http://portal.example/portal/interfaces/offlinelist.do"; // 离线列表获取接口
    public String offlineUpdateUrl              = "http://portal.example/portal/interfaces/offlineupdate.do"; // 离线更新
    /**
     * The two ebook addresses use a separate host and API path from the portal endpoints.
     */
    public String ebookCatesUrl                 = "http://ebook.example/api_3.0/interfaces/ebookcates.do"; // 电子书--目录列表 接口
    public String ebookDetailUrl                = "http://ebook.example/api_3.0/interfaces/ebookdetail.do"; // 电子书--详情接口
    public String feedbackUploadUrl             = "http://portal.example/portal/interfaces/feedback/uploadfeed.do"; // 意见反馈上传接口
    public String feedbackListUrl               = "http://portal.example/portal/interfaces/feedback/list.do"; // 意见反馈列表接口
    /**
     * buildCancelUserUrl appends ?loginName= directly to this address.
     */
    public String cancelUserUrl                 = "https://account.example/jis/h5/interface/canceluser.do"; // 用户注销当前账号接口
}
