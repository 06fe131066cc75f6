/*
 * Holds the splash response that SplashResponseParser builds, selected through the HttpResponse
 * annotation: a version flag, a login type, an overall value and a list of pictures. Each
 * SplashPic carries a picture URL, caption text and a tap link. Its Table and Column annotations
 * map it to a splash database table keyed by id.
 */
package com.eldero.android.product.base.splash;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = SplashResponseParser.class)
public class SplashInfo {
    private String flag;
    private String logintype;
    private String overall;
    /**
     * Null when parsing stops before the list is built; otherwise it holds only entries with a
     * non-empty picture URL.
     */
    private List<SplashPic> pics;


    public String getFlag() {
        return flag;
    }

    public String getLogintype() {
        return logintype;
    }

    public String getOverall() {
        return overall;
    }

    public List<SplashPic> getPics() {
        return pics;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setPics(List<SplashPic> pics) {
        this.pics = pics;
    }

    @Table(name = "splash")
    public static class SplashPic {
        /**
         * The parser never sets it, so it stays 0 on parsed pictures.
         */
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "pic")
        private String pic;
        @Column(name = "text")
        private String text;
        @Column(name = "link")
        private String link;

        public int getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
