/*
 * Part of the stand-in server (see PortalServer): one request as the app sent it, with its URL, its
 * parameters (query and form body together) and, for multipart uploads, its parts.
 */
package com.eldero.android.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class Request {

    /** One part of a multipart body. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final HttpUrl url;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> parts = new LinkedHashMap<>();

    Request(RecordedRequest recorded) {
        method = recorded.getMethod();
        String target = recorded.getRequestLine().split(" ")[1];
        // through a proxy the request line holds the whole URL; through the tunnel only the path
        url = target.startsWith("/") ? HttpUrl.get("https://" + recorded.getHeader("Host") + target) : HttpUrl.get(target);
        body = recorded.getBody().readByteArray();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = recorded.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + new String(body, StandardCharsets.UTF_8));
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name));
            }
        } else if (type != null && type.startsWith("multipart/")) {
            readParts(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** The parameter, or "" when the request has none of that name. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private void readParts(String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = section.substring(0, split);
            String content = section.substring(split + 4, Math.max(split + 4, section.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                parts.put(name, new Part(fileName, bytes));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
