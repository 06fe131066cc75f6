/*
 * Holds one article's fields as strings filled through setters. Nothing is checked or converted,
 * so every value, counts and time included, is exactly the text given or null.
 */
package com.eldero.android.product.base.article.mvp;

/**
 * One article as ArticleParser reads it from the info content answer.
 */
public class ArticleInfo {
    private String titleId;
    private String title;
    private String subTitle;
    /**
     * time is kept as given, with no format imposed.
     */
    private String time;
    private String source;
    private String titleContent;
    private String titleSubText;
    /**
     * url has a getter; downUrl, like subTitle, can only be set in this class.
     */
    private String url;
    private String downUrl;
    /**
     * commentNum and readNum are text. A caller that needs a number must parse them and handle
     * null or non-numeric values.
     */
    private String commentNum;
    private String readNum;
    /**
     * poiType, poiLocation and address describe a place and have setters only in this class.
     */
    private String poiType;
    private String poiLocation;
    private String address;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getTitleSubText() {
        return titleSubText;
    }

    public void setTitleSubText(String titleSubText) {
        this.titleSubText = titleSubText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
