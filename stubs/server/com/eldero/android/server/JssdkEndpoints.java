/*
 * Part of the stand-in server (see PortalServer): the JS SDK's endpoints. The app-validity check always refuses;
 * jssdk/echo.do stands in for a page's own server API that pages reach through the request plugin: it answers
 * with what it was sent (method and parameters), as a JSON object, as a JSON array (as=array) or as text (as=text).
 * interfaces/jssdkfileup.do stores the uploaded pictures, video and voice and serves each back at the URL it answers;
 * interfaces/UserAuth/getTicket.do checks the request's sign and answers a ticket made from the user's fields.
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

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
        AtomicInteger stored = new AtomicInteger();
        server.endpoint("interfaces/jssdkfileup.do", request -> {
            // pictures in the order of their part names: picfile, picfile1, picfile2, ...
            Map<Integer, String> pictures = new TreeMap<>();
            JSONObject answer = new JSONObject().put("result", String.valueOf(!request.parts.isEmpty()))
                    .put("videojson", "").put("voicejson", "");
            for (Map.Entry<String, Request.Part> part : request.parts.entrySet()) {
                String path = "jssdk/files/" + stored.incrementAndGet() + "-" + part.getValue().fileName;
                byte[] bytes = part.getValue().bytes;
                server.endpoint(path, fetch -> new MockResponse().setBody(new Buffer().write(bytes)));
                String url = request.url.resolve("/" + path).toString();
                String name = part.getKey();
                if (name.startsWith("picfile")) {
                    pictures.put(name.length() == 7 ? 0 : Integer.parseInt(name.substring(7)), url);
                } else {
                    answer.put("videofile".equals(name) ? "videojson" : "voicejson", url);
                }
            }
            return Responses.json(answer.put("picjsonArray", String.join(",", pictures.values())));
        });
        server.endpoint("interfaces/UserAuth/getTicket.do", request -> {
            Map<String, String> user = new TreeMap<>(request.params);
            String appid = user.remove("appid");
            String time = user.remove("time");
            String sign = user.remove("sign");
            if (user.isEmpty() || !md5(time + "YOUR_SIGN_SALT" + appid).equalsIgnoreCase(sign)) {
                return Responses.json(new JSONObject().put("result", "false").put("message", "签名错误"));
            }
            return Responses.json(new JSONObject().put("result", "true").put("ticket", md5(user + time))
                    .put("user", new JSONObject(user)));
        });
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
