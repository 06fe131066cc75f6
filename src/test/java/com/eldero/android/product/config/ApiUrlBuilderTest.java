/*
 * Checks the URLs ApiUrlBuilder makes. The GET endpoints share a base path and a set of common
 * query parameters, checked in one helper, while each test step checks its own parameters. The
 * login, register and reset URLs are plain https URLs with no query, and the cancel-account URL
 * carries only its login name.
 */
package com.eldero.android.product.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okio.ByteString;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlBuilderTest {

    /** The parameters every built URL carries, its token made from its time, the salt and the device id. */
    private static HttpUrl checked(String built, String path) {
        HttpUrl url = HttpUrl.get(built);
        // query(null) drops the whole query, leaving scheme, host and path to compare.
        assertEquals("http://portal.example/portal/interfaces/" + path, url.newBuilder().query(null).build().toString());
        assertEquals("1", url.queryParameter("siteid"));
        assertEquals("3", url.queryParameter("clienttype"));
        assertEquals("1.1.5", url.queryParameter("version"));
        assertEquals(String.valueOf(AppConfig.deviceId), url.queryParameter("uuid"));
        String token = url.queryParameter("uniquecode") + "YOUR_TOKEN_SALT" + AppConfig.deviceId;
        assertEquals(ByteString.encodeUtf8(token).md5().hex(), url.queryParameter("tokenuuid"));
        return url;
    }

    @Test
    public void urlsCarryTheirParametersAndAToken() {
        ApiUrlBuilder builder = ApiUrlBuilder.getInstance();
        // Empty arguments still appear as present, empty parameters; for example topid comes back
        // as "" rather than null. The last argument, 2, is the page.
        HttpUrl list = checked(builder.buildInfoListUrl("12", "", "", "", "-1", 1, 2), "infolist.do");
        assertEquals("12", list.queryParameter("resourceid"));
        assertEquals("", list.queryParameter("topid"));
        assertEquals("-1", list.queryParameter("flag"));
        assertEquals("2", list.queryParameter("page"));
        // the comment list sends the page size as "page"
        HttpUrl comments = checked(builder.buildCommentListUrl("7", "12", "", "1", 2), "commentlist.do");
        // The last argument, 2, shows up as "type", while "page" holds a fixed 10.
        assertEquals("10", comments.queryParameter("page"));
        assertEquals("2", comments.queryParameter("type"));
        assertEquals("北京", checked(builder.buildWeatherUrl("101010100", "北京"), "weather_new.do").queryParameter("cityname"));
        assertEquals("0", checked(builder.buildSearchInfoListUrl("", 3), "searchinfolist.do").queryParameter("type"));
        checked(builder.buildFirstUrl(), "first.do");
        // posted to as they are, or with their one parameter only
        assertEquals("https://portal.example/portal/interfaces/login.do", builder.getLoginUrl());
        assertEquals("https://portal.example/portal/interfaces/regist.do", builder.getRegisterUrl());
        assertEquals("https://portal.example/portal/interfaces/updatepass.do", builder.getUpdatePasswordUrl());
        // The login name is appended as given, with its '@' unescaped, on a different host.
        assertEquals("https://account.example/jis/h5/interface/canceluser.do?loginName=a@b.cn", builder.buildCancelUserUrl("a@b.cn"));
    }
}
