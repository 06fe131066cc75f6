/*
 * Holds one offline article's stored content as plain fields. OfflineContentLoader.parseContent
 * fills it from the JSON of json.txt, and requestContent reads it back to build the page. A field
 * is an empty string when its key was absent from the JSON.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

/**
 * The stored content of one offline article (its info folder's json.txt): title, time (milliseconds as text),
 * source and the body's HTML, whose pictures and files are paths inside the column's folder.
 */
public class OfflineContentData {

    private String title;
    /**
     * time stays as text. requestContent parses it as a long only when it is not empty.
     */
    private String time;
    private String source;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
