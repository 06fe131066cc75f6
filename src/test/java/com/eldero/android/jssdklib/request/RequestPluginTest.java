/*
 * Tests RequestPlugin's request action against a PortalServer that is started before every test
 * and closed after it. The action takes a URL, a query JSON and a body JSON. The echo endpoint
 * reports back the method and the parameters it received, which shows how the plugin sent them.
 */
package com.eldero.android.jssdklib.request;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.server.PortalServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestPluginTest {

    private static final String ECHO = "http://portal.example/jssdk/echo.do";
    private PortalServer server;
    private PageBridge page;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        page = new PageBridge();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void getSendsTheQueryAndPostTheBody() throws Exception {
        // An empty body makes the request a GET, with the query JSON sent as URL parameters.
        JSONObject got = (JSONObject) page.call("RequestPlugin", "request", ECHO, "{\"page\":2}", "");
        assertEquals("GET", got.getString("method"));
        assertEquals("2", got.getJSONObject("params").getString("page"));

        // A non-empty body makes the request a POST that carries both the body fields and the
        // query fields.
        JSONObject posted = (JSONObject) page.call("RequestPlugin", "request", ECHO, "{\"page\":2}", "{\"word\":\"天气\"}");
        assertEquals("POST", posted.getString("method"));
        assertEquals("天气", posted.getJSONObject("params").getString("word"));
        assertEquals("2", posted.getJSONObject("params").getString("page"));
    }

    @Test
    public void arraysAndTextComeBackAsTheyAreAndAFailedRequestSaysSo() throws Exception {
        // A JSON array reply comes back as an array, and a plain-text reply comes back as the
        // string itself.
        JSONArray array = (JSONArray) page.call("RequestPlugin", "request", ECHO, "{\"as\":\"array\"}", "");
        assertEquals("as", array.getJSONObject(0).getString("name"));
        assertEquals("POST {as=text, id=7}", page.call("RequestPlugin", "request", ECHO, "{\"as\":\"text\"}", "{\"id\":7}"));
        // An unknown path answers the fetch-failed error. A malformed JSON body and a dropped
        // connection answer messages that only have to start with that text.
        assertEquals("获取数据失败", page.error(page.send("RequestPlugin", "request", "http://portal.example/jssdk/none.do", "", "")));
        for (PortalServer.Endpoint wrong : new PortalServer.Endpoint[]{r -> new MockResponse().setBody("{oops"),
                r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)}) {
            // Replacing the echo endpoint's handler makes the same request fail in each of these
            // ways in turn.
            server.endpoint("jssdk/echo.do", wrong);
            assertTrue(page.error(page.send("RequestPlugin", "request", ECHO, "", "")).toString().startsWith("获取数据失败"));
        }
    }
}
