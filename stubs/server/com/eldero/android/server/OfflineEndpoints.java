/*
 * Part of the stand-in server (see PortalServer): offline reading. The columns offered (offlinelist.do, from the data
 * folder's offline.json; a test may change a column's zip time to publish a new package), which of the user's
 * columns have a newer package than the zip times sent (offlineupdate.do), and each column's package
 * (offlinedownload.do), a zip built from the column's articles in articles.json and article_details.json:
 * <id>/json.txt lists the articles, <id>/info<infoid>/json.txt holds one article's content, and the pictures and
 * files they name under portal/upload go to <id>/img/, named by relative paths.
 */
package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class OfflineEndpoints {

    private static final Pattern UPLOAD = Pattern.compile("http://portal\\.example/portal/upload/([\\w/.-]+)");

    /** The columns offered, with their res_* keys. */
    public static JSONArray columns;

    private OfflineEndpoints() {
    }

    static void register(PortalServer server) throws IOException {
        JSONArray articles = array("articles.json", "articles");
        JSONArray details = array("article_details.json", "articles");
        columns = array("offline.json", "columns");
        server.endpoint("interfaces/offlinelist.do", request -> Responses.json(columns));
        // flag "1" for each column whose package is newer than the zip time sent in the same place
        server.endpoint("interfaces/offlineupdate.do", request -> {
            String[] ids = request.param("resid").split(",");
            String[] zipTimes = request.param("ziptime").split(",", -1);
            JSONArray answer = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                JSONObject column = column(ids[i]);
                if (column != null) {
                    String zipTime = column.getString("res_ziptime");
                    answer.put(new JSONObject().put("res_id", ids[i]).put("res_ziptime", zipTime)
                            .put("res_isupdate", i < zipTimes.length && zipTime.equals(zipTimes[i]) ? "0" : "1"));
                }
            }
            return Responses.json(answer);
        });
        server.endpoint("interfaces/offlinedownload.do", request -> {
            String id = request.param("resourceid");
            if (column(id) == null) {
                return new MockResponse().setResponseCode(404);
            }
            Map<String, JSONObject> chosen = new LinkedHashMap<>();
            for (JSONArray source : new JSONArray[]{articles, details}) {
                for (int i = 0; i < source.length(); i++) {
                    if (id.equals(source.getJSONObject(i).optString("resourceid"))) {
                        chosen.put(source.getJSONObject(i).getString("infoid"), source.getJSONObject(i));
                    }
                }
            }
            Map<String, File> files = new LinkedHashMap<>();
            JSONArray list = new JSONArray();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (JSONObject article : chosen.values()) {
                    list.put(new JSONObject(article.toString()).put("imageurl", local(article.optString("imageurl"), "./img/", files)));
                    JSONObject content = new JSONObject().put("infotitle", article.optString("infotitle"))
                            .put("time", article.optString("time")).put("source", article.optString("source"))
                            .put("titlecontent", local(article.optString("titlecontent"), "../img/", files));
                    put(zip, id + "/info" + article.getString("infoid") + "/json.txt", content.toString().getBytes(StandardCharsets.UTF_8));
                }
                put(zip, id + "/json.txt", list.toString().getBytes(StandardCharsets.UTF_8));
                for (Map.Entry<String, File> file : files.entrySet()) {
                    put(zip, id + "/img/" + file.getKey(), Files.readAllBytes(file.getValue().toPath()));
                }
            }
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(bytes.toByteArray()));
        });
    }

    private static JSONArray array(String file, String key) throws IOException {
        try {
            return new JSONObject(Responses.data(file)).getJSONArray(key);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject column(String id) {
        for (int i = 0; i < columns.length(); i++) {
            if (id.equals(columns.optJSONObject(i).optString("res_id"))) {
                return columns.optJSONObject(i);
            }
        }
        return null;
    }

    /** The text with each address of an uploaded file that exists replaced by prefix + its name; the file is noted. */
    private static String local(String text, String prefix, Map<String, File> files) {
        Matcher matcher = UPLOAD.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            File file = new File(PortalServer.DATA, "files/portal/upload/" + matcher.group(1));
            String name = file.getName();
            if (file.isFile()) {
                files.put(name, file);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(file.isFile() ? prefix + name : matcher.group()));
        }
        return matcher.appendTail(result).toString();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
