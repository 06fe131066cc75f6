/*
 * Part of the stand-in server (see PortalServer): accounts and feedback. Users (seeded from data/users.json),
 * the codes sent to them, JIS tokens and feedback (seeded from data/feedback.json) are kept while it runs.
 * The JIS token request carries no credentials the server can read (the app names them ""), so the JIS stand-in
 * signs in the account its token names, as a sign-in service stand-in does.
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.ByteString;

public final class UserEndpoints {

    private static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> headPictures = new ConcurrentHashMap<>();
    private static final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private UserEndpoints() {
    }

    /** The last code sent to a phone number or e-mail address: what its owner would read. */
    public static String codeSentTo(String loginId) {
        return codes.get(loginId);
    }

    private static MockResponse result(boolean ok, String message) throws Exception {
        return Responses.json(new JSONObject().put("result", String.valueOf(ok)).put("message", message));
    }

    private static boolean codeMatches(Request request) {
        return request.param("phonecode").equals(codes.get(request.param("loginid")));
    }

    static void register(PortalServer server) throws IOException {
        users.clear();
        codes.clear();
        tokens.clear();
        headPictures.clear();
        feedback.clear();
        try {
            JSONArray seed = new JSONArray(Responses.data("users.json"));
            for (int i = 0; i < seed.length(); i++) {
                users.put(seed.getJSONObject(i).getString("loginid"), seed.getJSONObject(i));
            }
            seed = new JSONArray(Responses.data("feedback.json"));
            for (int i = 0; i < seed.length(); i++) {
                feedback.add(seed.getJSONObject(i));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        server.endpoint("interfaces/sendcode.do", request -> {
            String to = request.param("phone").isEmpty() ? request.param("loginid") : request.param("phone");
            if (to.isEmpty()) {
                return result(false, "没有接收验证码的号码");
            }
            codes.put(to, String.format("%06d", random.nextInt(1000000)));
            return result(true, "验证码已发送");
        });
        server.endpoint("interfaces/regist.do", request -> {
            String id = request.param("loginid");
            if (id.isEmpty() || users.containsKey(id)) {
                return result(false, "账号已注册");
            }
            if ("1".equals(request.param("type")) && !codeMatches(request)) {
                return result(false, "验证码错误");
            }
            JSONObject user = new JSONObject();
            for (String key : new String[]{"loginid", "type", "name", "headurl", "phone", "email", "password"}) {
                user.put(key, request.param(key));
            }
            users.put(id, user);
            return result(true, "注册成功");
        });
        server.endpoint("interfaces/updatepass.do", request -> {
            JSONObject user = users.get(request.param("loginid"));
            if (user == null || !codeMatches(request)) {
                return result(false, "验证码错误");
            }
            user.put("password", request.param("password"));
            codes.remove(request.param("loginid"));
            return result(true, "密码已修改");
        });
        server.endpoint("interfaces/login.do", request -> {
            JSONObject user = users.get(request.param("loginid"));
            if (user == null || !ByteString.encodeUtf8(user.optString("password")).md5().hex().equals(request.param("password"))) {
                return result(false, "账号或密码错误");
            }
            JSONObject answer = new JSONObject(user.toString()).put("result", "true").put("message", "登录成功");
            answer.remove("password");
            return Responses.json(answer);
        });
        server.endpoint("interfaces/uploadheadpic.do", request -> {
            JSONObject user = users.get(request.param("loginid"));
            Request.Part picture = request.parts.get("headpic");
            if (user == null || picture == null) {
                return Responses.json(new JSONObject().put("result", false).put("message", "上传失败"));
            }
            String url = "http://portal.example/portal/interfaces/headpic.do?loginid=" + request.param("loginid");
            headPictures.put(request.param("loginid"), picture.bytes);
            user.put("headurl", url);
            return Responses.json(new JSONObject().put("result", true).put("headurl", url).put("message", "上传成功"));
        });
        server.endpoint("interfaces/headpic.do", request -> {
            byte[] picture = headPictures.get(request.param("loginid"));
            return picture == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(picture));
        });
        // the JIS token check: an empty answer to a request that carries nothing
        server.endpoint("interfacess/ualidateByA.do", request -> {
            if (request.params.isEmpty()) {
                return new MockResponse();
            }
            String token = ByteString.encodeUtf8(new TreeMap<>(request.params).toString()).md5().hex();
            String loginName = "jis" + token.substring(0, 8);
            tokens.put(token, loginName);
            users.putIfAbsent(loginName, new JSONObject().put("loginid", loginName).put("name", loginName).put("type", "jis"));
            return Responses.json(new JSONObject().put("token", token).put("errormsg", ""));
        });
        server.endpoint("interfacess/byToken.do", request -> {
            JSONObject user = users.get(String.valueOf(tokens.get(request.param("toke"))));
            return Responses.json(user == null ? new JSONObject().put("errormsg", "登录已失效")
                    : new JSONObject().put("loginname", user.getString("loginid")).put("name", user.getString("name")).put("errormsg", ""));
        });
        server.endpoint("interface/canceluser.do", request -> {
            boolean cancelled = !request.param("loginName").isEmpty() && users.remove(request.param("loginName")) != null;
            return Responses.json(new JSONObject().put("success", cancelled).put("message", cancelled ? "账号已注销" : "账号不存在"));
        });
        server.endpoint("feedback/uploadfeed.do", request -> {
            if (request.param("content").isEmpty()) {
                return result(false, "反馈内容为空");
            }
            long last = feedback.isEmpty() ? 0 : Long.parseLong(feedback.get(0).getString("createtime"));
            feedback.add(0, new JSONObject().put("iid", String.valueOf(feedback.size() + 1)).put("siteid", request.param("siteid"))
                    .put("content", request.param("content")).put("contact", request.param("contact"))
                    .put("createtime", String.valueOf(Math.max(System.currentTimeMillis(), last + 1)))
                    .put("loginname", request.param("loginname")));
            return result(true, "提交成功，感谢您的反馈");
        });
        // newest first; type 2 asks for the ones older than sendtime; page is the number of items
        server.endpoint("feedback/list.do", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : feedback) {
                boolean wanted = item.getString("loginname").equals(request.param("loginname")) && (!"2".equals(request.param("type"))
                        || Long.parseLong(item.getString("createtime")) < Long.parseLong(request.param("sendtime")));
                if (wanted && list.length() < Integer.parseInt(request.param("page"))) {
                    list.put(item);
                }
            }
            return Responses.json(new JSONObject().put("infolist", list));
        });
    }
}
