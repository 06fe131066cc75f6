/*
 * Part of the stand-in server (see PortalServer): articles, their pictures, counts, praises and comments, from the
 * data folder's article_details.json and comments.json. Comments written and praises given are kept while it runs.
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

final class ArticleEndpoints {

    private static final JSONObject MISSING = new JSONObject();

    private final JSONArray articles;
    private final JSONArray comments;
    /** "uuid/commentid" of each praise given to a comment. */
    private final Set<String> praised = new HashSet<>();
    /** Reads counted per title id. */
    private final Map<String, Integer> reads = new HashMap<>();

    private ArticleEndpoints() throws Exception {
        articles = new JSONObject(Responses.data("article_details.json")).getJSONArray("articles");
        comments = new JSONArray(Responses.data("comments.json"));
    }

    static void register(PortalServer server) {
        ArticleEndpoints data;
        try {
            data = new ArticleEndpoints();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.endpoint("interfaces/infocontent.do", data::content);
        server.endpoint("interfaces/pic.do", data::pictures);
        server.endpoint("interfaces/infocount.do", request -> Responses.json(data.counts(request.param("titleid"))));
        server.endpoint("interfaces/goodadd.do", data::praise);
        server.endpoint("interfaces/commentlist.do", data::commentList);
        server.endpoint("interfaces/commentadd.do", data::commentAdd);
    }

    /** The error answer for an id with no article (or no pictures). */
    private static MockResponse missing() throws Exception {
        return Responses.json(new JSONObject().put("modecode", "1").put("message", "信息不存在"));
    }

    /** The article of the title id, or else the newest of the resource id (a one-article channel page). */
    private JSONObject article(Request request) {
        String titleId = request.param("titleid");
        String resourceId = request.param("resourceid");
        JSONObject found = MISSING;
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.optJSONObject(i);
            boolean match = titleId.isEmpty() ? !resourceId.isEmpty() && resourceId.equals(article.optString("resourceid"))
                    : titleId.equals(article.optString("infoid"));
            if (match && (found == MISSING || article.optLong("time") > found.optLong("time"))) {
                found = article;
            }
        }
        return found;
    }

    private MockResponse content(Request request) throws Exception {
        JSONObject article = article(request);
        if (article == MISSING) {
            return missing();
        }
        JSONObject counts = counts(article.optString("infoid"));
        return Responses.json(new JSONObject().put("titleid", article.optString("infoid"))
                .put("titletext", article.optString("infotitle")).put("subtitle", "").put("time", article.optString("time"))
                .put("source", article.optString("source")).put("titlecontent", article.optString("titlecontent"))
                .put("titlesubtext", article.optString("titlesubtext")).put("url", article.optString("url"))
                .put("downurl", article.optString("url")).put("commentnum", counts.get("commentnum"))
                .put("readnum", counts.get("readnum")).put("poitype", article.optString("poitype"))
                .put("poilocation", article.optString("poilocation")).put("address", article.optString("address")));
    }

    private MockResponse pictures(Request request) throws Exception {
        JSONObject article = article(request);
        if (article == MISSING || !article.has("pics")) {
            return missing();
        }
        JSONArray pics = new JSONArray();
        for (int i = 0; i < article.getJSONArray("pics").length(); i++) {
            pics.put(new JSONObject(article.getJSONArray("pics").getJSONObject(i).toString()).put("titletext", article.optString("infotitle")));
        }
        return Responses.json(new JSONObject().put("titletext", article.optString("infotitle"))
                .put("downurl", article.optString("url")).put("pics", pics));
    }

    private synchronized JSONObject counts(String titleId) throws Exception {
        int commentNum = 0;
        int goodNum = 0;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (titleId.equals(comment.optString("titleid"))) {
                commentNum++;
                goodNum += goodNum(comment.optString("commentid"));
            }
        }
        int readNum = reads.getOrDefault(titleId, 0);
        for (int i = 0; i < articles.length(); i++) {
            if (titleId.equals(articles.getJSONObject(i).optString("infoid"))) {
                readNum += articles.getJSONObject(i).optInt("readnum");
            }
        }
        return new JSONObject().put("commentnum", String.valueOf(commentNum)).put("goodnum", String.valueOf(goodNum))
                .put("readnum", String.valueOf(readNum));
    }

    private int goodNum(String commentId) {
        int count = 0;
        for (String praise : praised) {
            count += praise.endsWith("/" + commentId) ? 1 : 0;
        }
        return count;
    }

    /** Type 3 praises a comment, once per device; any other type counts a read of the title and answers its counts. */
    private synchronized MockResponse praise(Request request) throws Exception {
        String titleId = request.param("titleid");
        if ("3".equals(request.param("type"))) {
            if (!praised.add(request.param("uuid") + "/" + titleId)) {
                return Responses.json(new JSONObject().put("result", "false").put("message", "您已经赞过了"));
            }
            return Responses.json(new JSONObject().put("result", "true").put("goodnum", String.valueOf(goodNum(titleId))));
        }
        reads.merge(titleId, 1, Integer::sum);
        return Responses.json(counts(titleId).put("result", "true"));
    }

    /** Newest first, page items at a time; type 1 continues after the given comment id. */
    private synchronized MockResponse commentList(Request request) throws Exception {
        String titleId = request.param("titleid");
        int size = Integer.parseInt(request.param("page").isEmpty() ? "10" : request.param("page"));
        long after = "1".equals(request.param("type")) && !request.param("commentid").isEmpty()
                ? Long.parseLong(request.param("commentid")) : Long.MAX_VALUE;
        JSONArray page = new JSONArray();
        for (int i = comments.length() - 1; i >= 0 && page.length() < size; i--) {
            JSONObject comment = comments.getJSONObject(i);
            if (titleId.equals(comment.optString("titleid")) && Long.parseLong(comment.optString("commentid")) < after) {
                String id = comment.optString("commentid");
                page.put(new JSONObject(comment.toString()).put("goodnum", String.valueOf(goodNum(id)))
                        .put("isgood", String.valueOf(praised.contains(request.param("uuid") + "/" + id))));
            }
        }
        return Responses.json(new JSONObject().put("infolist", page));
    }

    /** Stores the comment and audits it at once: it is listed from then on. */
    private synchronized MockResponse commentAdd(Request request) throws Exception {
        String text = request.param("context").trim();
        if (request.param("titleid").isEmpty() || text.isEmpty()) {
            return Responses.json(new JSONObject().put("result", "false").put("message", "评论内容不能为空"));
        }
        long last = 0;
        for (int i = 0; i < comments.length(); i++) {
            last = Math.max(last, Long.parseLong(comments.getJSONObject(i).optString("commentid")));
        }
        comments.put(new JSONObject().put("commentid", String.valueOf(last + 1)).put("titleid", request.param("titleid"))
                .put("name", request.param("lgname")).put("nameimage", "").put("context", text)
                .put("infotime", String.valueOf(System.currentTimeMillis())).put("address", request.param("address"))
                .put("clienttype", request.param("clienttype")));
        return Responses.json(new JSONObject().put("result", "true").put("autoaudit", "true").put("message", "评论成功"));
    }
}
