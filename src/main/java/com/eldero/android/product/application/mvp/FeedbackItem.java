/*
 * Holds one feedback entry as strings filled through setters; only content, time and title can be
 * read back.
 */
package com.eldero.android.product.application.mvp;

/**
 * One feedback of the list: its time (createtime, epoch milliseconds) pages the list, and its title is the
 * login name of whoever wrote it.
 */
public class FeedbackItem {
    private String iid;
    private String siteId;
    private String content;
    private String contact;
    private String time;
    private String title;

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTime() {
        return time;
    }

    /**
     * The createtime value is stored in time and read with getTime. It stays a string, so paging
     * must parse it.
     */
    public void setCreateTime(String createTime) {
        this.time = createTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The login name is what getTitle returns.
     */
    public void setLoginName(String loginName) {
        this.title = loginName;
    }
}
