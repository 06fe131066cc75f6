/*
 * Holds one offline article as a Serializable bean read from the offinfo table. Most fields are
 * text; resourceId and poiType are int and read is a boolean. The alias getters at the end return
 * the same fields under the names the list uses. Setting infoPic, listType, subText or infoTime
 * therefore changes what getImages, getDisplayStyle, getContent and getTime return.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

import java.io.Serializable;

/**
 * One article of an offline column, a row of the offinfo table. The list reads some fields under other names: id is
 * infoId, title is infoTitle, images is infoPic (comma-separated "./..." paths inside the column's folder), the
 * display style is listType, content is subText and time is infoTime (milliseconds as text).
 */
public class InfoItem implements Serializable {
    /**
     * infoId identifies the article. getId also returns it.
     */
    private String infoId;
    private String infoTitle;
    private String infoFrom;
    private String weiboFrom;
    /**
     * infoPic packs several paths into one string: "./a.jpg,./b.jpg" splits on commas into two
     * paths. Each path is relative to the column's folder, so it must be resolved against that
     * folder before loading.
     */
    private String infoPic;
    private String infoBigPic;
    /**
     * resourceId is an int and is 0 when it has never been set.
     */
    private int resourceId;
    private String infoStatus;
    /**
     * subText is the text getContent returns. contentText is a separate field with no alias.
     */
    private String subText;
    private String contentText;
    /**
     * infoTime is milliseconds held as text. Parse it with Long.parseLong before formatting; empty
     * or non-numeric text throws on parse.
     */
    private String infoTime;
    private String titleUrl;
    private String insertTime;
    private String videoPath;
    private String audioPath;
    private String key;
    private String topId;
    private String orderId;
    private String poiLocation;
    /**
     * poiType is 0 when it has never been set, like any int field.
     */
    private int poiType;
    private String address;
    private String source;
    private String listType;
    /**
     * read is false for a new item and changes only through setRead.
     */
    private boolean read;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoFrom() {
        return infoFrom;
    }

    public void setInfoFrom(String infoFrom) {
        this.infoFrom = infoFrom;
    }

    public String getWeiboFrom() {
        return weiboFrom;
    }

    public void setWeiboFrom(String weiboFrom) {
        this.weiboFrom = weiboFrom;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public void setInfoPic(String infoPic) {
        this.infoPic = infoPic;
    }

    public String getInfoBigPic() {
        return infoBigPic;
    }

    public void setInfoBigPic(String infoBigPic) {
        this.infoBigPic = infoBigPic;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(String infoStatus) {
        this.infoStatus = infoStatus;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The getters below have no fields of their own; each returns the field it names.
     */
    public String getId() {
        return infoId;
    }

    public String getTitle() {
        return infoTitle;
    }

    public String getImages() {
        return infoPic;
    }

    public String getDisplayStyle() {
        return listType;
    }

    public String getContent() {
        return subText;
    }

    /**
     * This returns the raw millisecond text, not a number or a date. Callers do the formatting.
     */
    public String getTime() {
        return infoTime;
    }
}
