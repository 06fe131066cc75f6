/*
 * Turns one stored article into a page for a WebView. parseContent maps the json.txt text onto
 * OfflineContentData, and requestContent wraps that data in a full HTML document and posts it to
 * the handler. The page's script calls back through an object named "methods", so the WebView that
 * shows it must register the bridge under that name for picture and link taps to work. Calls go in
 * order: parse first, then requestContent with the result.
 */
package com.eldero.android.product.base.offlineDownLoad.model.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fenghj.android.utilslibrary.DateUtils;
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineContentData;
import com.eldero.android.product.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an offline article's stored content and builds its page. The page is posted to the handler as what=101 with
 * the HTML; content that is missing is posted as what=AppConfig.pageSize. The body sits in the div "zoom" at
 * "font-size: 18px", which the article screen swaps for the chosen size, and doZoom(size) changes it later. A tapped
 * picture opens the pictures of the page, and a web link the offline web view, through the "methods" bridge.
 */
public class OfflineContentLoader {

    /**
     * The handler receives both outcomes of requestContent: the page, or the missing-content
     * signal.
     */
    private Handler handler;

    public OfflineContentLoader(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * The keys read are infotitle, time, source and titlecontent. optString gives "" for an absent
     * key, so only text that is not a JSON object throws.
     */
    public OfflineContentData parseContent(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        OfflineContentData data = new OfflineContentData();
        data.setTitle(object.optString("infotitle"));
        data.setTime(object.optString("time"));
        data.setSource(object.optString("source"));
        data.setContent(object.optString("titlecontent"));
        return data;
    }

    public void requestContent(InfoItem item, OfflineContentData data) {
        // Null data and empty content both end here, so a caller may pass null after a failed
        // parse.
        if (data == null || TextUtils.isEmpty(data.getContent())) {
            handler.sendEmptyMessage(AppConfig.pageSize);
            return;
        }
        // An empty time prints as nothing. A value such as "1000" is parsed as a long and
        // formatted by DateUtils; non-numeric text throws NumberFormatException.
        String time = TextUtils.isEmpty(data.getTime()) ? "" : DateUtils.formatDate(Long.parseLong(data.getTime()));
        // Only the body div has the id "zoom" that doZoom looks up, so a zoom resizes the body but
        // leaves the title and date lines alone. The script builds list as "src1;src2;" with a
        // trailing ";", the form openPhotoBrowser splits. Each picture passes its own src as the
        // current picture and its alt as the text. Only links starting with http: or https: are
        // intercepted, and returning false keeps the WebView from following them; other links
        // behave as usual.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + data.getTitle() + "</title>"
                + "<script type=\"text/javascript\">function doZoom(fontSize){document.getElementById('zoom').style.fontSize=fontSize;}</script>"
                + "<style type=\"text/css\">body {padding: " + AppConfig.fontSize15 + "; color: #333333;} img {max-width: 100%;}</style></head><body>"
                + "<div style=\"font-size: " + AppConfig.fontSize25 + "; font-weight: bold\">" + data.getTitle() + "</div>"
                + "<div style=\"font-size: " + AppConfig.fontSize12 + "; color: #808080\">" + time + "&nbsp;&nbsp;" + data.getSource() + "</div>"
                + "<div id=\"zoom\" style=\"font-size: " + AppConfig.fontSize18 + "\">" + data.getContent() + "</div>"
                + "<script type=\"text/javascript\">var images = document.getElementsByTagName('img'), list = '';"
                + "for (var i = 0; i < images.length; i++) {list += images[i].src + ';';"
                + "images[i].onclick = function () {methods.openPhotoBrowser(list, this.src, document.title, this.alt);};}"
                + "var links = document.getElementsByTagName('a');"
                + "for (var i = 0; i < links.length; i++) {if (/^https?:/.test(links[i].href)) {"
                + "links[i].onclick = function () {methods.openLink(this.innerText, this.href); return false;};}}</script></body></html>";
        // The HTML travels as msg.obj with what=101.
        handler.obtainMessage(101, html).sendToTarget();
    }
}
