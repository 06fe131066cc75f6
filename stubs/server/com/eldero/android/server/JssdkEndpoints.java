/*
 * Part of the stand-in server (see PortalServer): the JS SDK's endpoints. The app-validity check always refuses;
 * jssdk/echo.do stands in for a page's own server API that pages reach through the request plugin: it answers
 * with what it was sent (method and parameters), as a JSON object, as a JSON array (as=array) or as text (as=text).
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class JssdkEndpoints {

    private JssdkEndpoints() {
    }

    static void register(PortalServer server) {
        server.endpoint("interfaces/checkAppValid.do", request -> Responses.json(new JSONObject().put("isvalid", "false")));
        server.endpoint("jssdk/echo.do", request -> {
            String as = request.param("as");
            if ("text".equals(as)) {
                return new MockResponse().setHeader("Content-Type", "text/plain;charset=UTF-8")
                        .setBody(request.method + " " + request.params);
            }
            if ("array".equals(as)) {
                JSONArray array = new JSONArray();
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    array.put(new JSONObject().put("name", param.getKey()).put("value", param.getValue()));
                }
                return Responses.json(array);
            }
            return Responses.json(new JSONObject().put("method", request.method).put("params", new JSONObject(request.params)));
        });
    }
}
