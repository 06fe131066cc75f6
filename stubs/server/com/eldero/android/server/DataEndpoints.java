/*
 * Part of the stand-in server (see PortalServer): the portal's data. Channels (first.do), columns under their
 * parents (chancates.do, cates.do), articles per column with paging (infolist.do), one article (infodetail.do),
 * search (searchinfolist.do), subscription classes and resources and each user's subscriptions (kept while it
 * runs), weather per city, the published releases (version.do, which a test may extend), the splash and the push
 * history (pushinfolist.do), all read from the data folder: channels.json, columns.json, articles.json,
 * subscribe.json, weather.json, versions.json, splash.json, pushes.json; pictures and packages are files under
 * data/files.
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataEndpoints {

    /** The published releases, oldest first: version, forced, prompt and file (under data/files/portal/upload). */
    public static JSONArray releases;

    private DataEndpoints() {
    }

    static void register(PortalServer server) throws IOException {
        JSONObject columnData = object("columns.json");
        JSONArray columns = columnData.optJSONArray("columns");
        List<JSONObject> articles = list(object("articles.json").optJSONArray("articles"));
        articles.sort((a, b) -> a.optInt("topid") != b.optInt("topid") ? b.optInt("topid") - a.optInt("topid")
                : b.optInt("orderid") - a.optInt("orderid"));
        JSONObject subscribe = object("subscribe.json");
        Map<String, JSONObject> subscriptions = new ConcurrentHashMap<>();
        releases = object("versions.json").optJSONArray("releases");
        List<JSONObject> pushes = list(object("pushes.json").optJSONArray("pushes"));
        pushes.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));

        server.endpoint("interfaces/first.do", request -> Responses.json(Responses.data("channels.json")));
        server.endpoint("interfaces/splash.do", request -> Responses.json(Responses.data("splash.json")));
        server.endpoint("interfaces/chancates.do", request -> Responses.json(new JSONObject()
                .put("catetype", columnData.optString("version")).put("columns", children(columns, request.param("channelid"), 1))));
        server.endpoint("interfaces/cates.do", request -> Responses.json(new JSONObject().put("catetype", columnData.optString("version"))
                .put("columns", children(columns, request.param("cateid"), "2".equals(request.param("type")) ? 2 : 1))));
        // type 1: the first page of each column asked for; type 2: the page after the item given by topid and orderid
        server.endpoint("interfaces/infolist.do", request -> {
            JSONArray groups = new JSONArray();
            boolean more = "2".equals(request.param("type"));
            for (String id : request.param("resourceid").split(",")) {
                JSONArray infos = new JSONArray();
                for (JSONObject article : articles) {
                    if (infos.length() < Integer.parseInt(request.param("page")) && id.equals(article.optString("resourceid"))
                            && (!more || after(article, request.param("topid"), request.param("orderid")))) {
                        infos.put(article);
                    }
                }
                groups.put(new JSONObject().put("resourceid", id).put("infos", infos));
            }
            return Responses.json(groups);
        });
        // the messages pushed, newest first, page items at a time: type 1 the newest, type 2 those sent before sendtime
        server.endpoint("interfaces/pushinfolist.do", request -> {
            JSONArray infos = new JSONArray();
            for (JSONObject push : pushes) {
                if (infos.length() < Integer.parseInt(request.param("page")) && ("1".equals(request.param("type"))
                        || push.optLong("time") < Long.parseLong(request.param("sendtime")))) {
                    infos.put(push);
                }
            }
            return Responses.json(new JSONObject().put("infos", infos));
        });
        server.endpoint("interfaces/infodetail.do", request -> {
            JSONObject article = find(articles, "infoid", request.param("titleid"));
            return Responses.json(article == null ? new JSONObject() : article);
        });
        // page is 1-based, num items a page; the keyword comes in the form body
        server.endpoint("interfaces/searchinfolist.do", request -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject article : articles) {
                if (article.optString("infotitle").contains(request.param("keyword")) && (request.param("resourceid").isEmpty()
                        || request.param("resourceid").equals(article.optString("resourceid")))) {
                    found.add(article);
                }
            }
            int num = Integer.parseInt(request.param("num"));
            int from = Math.min(found.size(), (Integer.parseInt(request.param("page")) - 1) * num);
            return Responses.json(new JSONArray().put(new JSONObject().put("infos",
                    new JSONArray(found.subList(from, Math.min(found.size(), from + num))))));
        });
        server.endpoint("interfaces/bookcatesdimension.do", request -> Responses.json(new JSONObject()
                .put("flag", subscribe.optString("flag")).put("classes", subscribe.optJSONArray("classes"))));
        server.endpoint("interfaces/bookcateslist.do", request -> Responses.json(new JSONObject()
                .put("flag", subscribe.optString("bookcates")).put("resource", subscribe.optJSONArray("resource"))));
        server.endpoint("interfaces/mybookcateslist.do", request -> {
            JSONArray resource = new JSONArray();
            JSONObject mine = subscriptions.getOrDefault(request.param("loginid"), new JSONObject());
            for (Iterator<String> ids = mine.keys(); ids.hasNext(); ) {
                String id = ids.next();
                resource.put(new JSONObject().put("resourceid", id).put("oprtime", mine.optString(id)).put("topid", 0));
            }
            return Responses.json(new JSONObject().put("result", "success").put("message", "").put("resource", resource));
        });
        // type 1 subscribes the user to a resource, type 2 unsubscribes
        server.endpoint("interfaces/mybookcates.do", request -> {
            String id = request.param("resourceid");
            if (request.param("loginid").isEmpty() || find(list(subscribe.optJSONArray("resource")), "resourceid", id) == null) {
                return Responses.json(new JSONObject().put("result", "fail").put("message", "没有这个资源"));
            }
            JSONObject mine = subscriptions.computeIfAbsent(request.param("loginid"), key -> new JSONObject());
            if ("1".equals(request.param("type"))) {
                mine.put(id, String.valueOf(System.currentTimeMillis()));
            } else {
                mine.remove(id);
            }
            return Responses.json(new JSONObject().put("result", "success").put("message", ""));
        });
        // by the city's code, else by the start of its name
        server.endpoint("interfaces/weather_new.do", request -> {
            for (JSONObject city : list(object("weather.json").optJSONArray("cities"))) {
                if (city.optString("code").equals(request.param("citycode")) || request.param("citycode").isEmpty()
                        && !request.param("cityname").isEmpty() && city.optString("city").startsWith(request.param("cityname"))) {
                    return Responses.json(city);
                }
            }
            return Responses.json(new JSONObject());
        });
        // hasnew: "0" no newer release than the app's version, "1" a newer one, "2" a newer forced one
        server.endpoint("interfaces/version.do", request -> {
            String hasnew = "0";
            JSONObject latest = null;
            for (JSONObject release : list(releases)) {
                if (compare(release.optString("version"), request.param("version")) > 0) {
                    hasnew = release.optBoolean("forced") || "2".equals(hasnew) ? "2" : "1";
                    latest = release;
                }
            }
            JSONObject answer = new JSONObject().put("hasnew", hasnew);
            if (latest != null) {
                answer.put("updatemsg", new JSONObject().put("newversion", latest.optString("version")).put("prompt", latest.optString("prompt")))
                        .put("downloadurl", "http://portal.example/portal/upload/" + latest.optString("file"));
            }
            return Responses.json(answer);
        });
    }

    private static JSONObject object(String name) throws IOException {
        try {
            return new JSONObject(Responses.data(name));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The columns under parentId in their order, with their own children down to depth levels. */
    private static JSONArray children(JSONArray columns, String parentId, int depth) {
        JSONArray found = new JSONArray();
        List<JSONObject> sorted = list(columns);
        sorted.sort((a, b) -> a.optInt("orderid") - b.optInt("orderid"));
        for (JSONObject column : sorted) {
            if (column.optString("parid").equals(parentId)) {
                found.put(column);
                JSONArray below = depth > 1 ? children(columns, column.optString("resourceid"), depth - 1) : new JSONArray();
                for (int i = 0; i < below.length(); i++) {
                    found.put(below.opt(i));
                }
            }
        }
        return found;
    }

    /** Whether an article comes after the item at the cursor, in the order top items first, then by orderid down. */
    private static boolean after(JSONObject article, String topid, String orderid) {
        int top = topid.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(topid);
        int order = orderid.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(orderid);
        return article.optInt("topid") < top || article.optInt("topid") == top && article.optInt("orderid") < order;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
