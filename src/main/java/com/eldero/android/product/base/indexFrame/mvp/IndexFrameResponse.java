/*
 * Holds the home-frame response: display fields, a change flag and the channel list. Each Channel
 * is both an xUtils table row in "channels" and a Parcelable. HomeRepository compares the flag,
 * persists the channels and passes them to the view.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldero.android.product.base.subscribe.mvp.ClassResponseParser;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * The body is turned into this object by ClassResponseParser: the JSON keys are the field names.
 */
@HttpResponse(parser = ClassResponseParser.class)
public class IndexFrameResponse {
    /**
     * bgcolor and logoicon exist only on this in-memory object. The repository persists just the
     * channels.
     */
    private String bgcolor;
    private String logoicon;
    /**
     * Compared with the "first_flag" preference to decide whether the cached channels are stale.
     */
    private String flag;
    /**
     * Can be null if the response has no channel list. The repository passes it on unchanged.
     */
    private List<Channel> channels;

    public String getBgcolor() {
        return bgcolor;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public String getFlag() {
        return flag;
    }

    public String getLogoicon() {
        return logoicon;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLogoicon(String logoicon) {
        this.logoicon = logoicon;
    }

    /**
     * Each column name matches its field name. The whole table is deleted and rewritten whenever
     * the response flag changes.
     */
    @Table(name = "channels")
    public static class Channel implements Parcelable {

        /**
         * Primary key, so saveOrUpdate on a row whose id already exists updates that row instead
         * of adding a second one.
         */
        @Column(name = "id", isId = true)
        private String id;

        @Column(name = "name")
        private String name;

        @Column(name = "channeltype")
        private String channeltype;

        @Column(name = "type")
        private String type;

        @Column(name = "orderid")
        private String orderid;

        @Column(name = "hudongname")
        private String hudongname;

        @Column(name = "hudongurl")
        private String hudongurl;

        @Column(name = "hudongtype")
        private String hudongtype;

        @Column(name = "issearch")
        private String issearch;

        @Column(name = "inventtype")
        private String inventtype;

        @Column(name = "bannerid")
        private String bannerid;

        @Column(name = "firstpic")
        private String firstpic;

        @Column(name = "cateimgurl")
        private String cateimgurl;

        @Column(name = "remark")
        private String remark;

        @Column(name = "havenew")
        private String havenew;

        @Column(name = "coltype")
        private String coltype;

        @Column(name = "islogin")
        private String islogin;

        @Column(name = "commontype")
        private String commontype;

        @Column(name = "weibotype")
        private String weibotype;

        @Column(name = "lightappurl")
        private String lightappurl;

        /**
         * The getters and setters are plain field access with no conversion. Every value stays a
         * String, even ones that look numeric, such as orderid.
         */
        public String getBannerid() {
            return bannerid;
        }

        public String getCateimgurl() {
            return cateimgurl;
        }

        public String getChanneltype() {
            return channeltype;
        }

        public String getColtype() {
            return coltype;
        }

        public String getCommontype() {
            return commontype;
        }

        public String getFirstpic() {
            return firstpic;
        }

        public String getHavenew() {
            return havenew;
        }

        public String getHudongname() {
            return hudongname;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public String getId() {
            return id;
        }

        public String getInventtype() {
            return inventtype;
        }

        public String getIslogin() {
            return islogin;
        }

        public String getIssearch() {
            return issearch;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public String getName() {
            return name;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getRemark() {
            return remark;
        }

        public String getType() {
            return type;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public void setCateimgurl(String cateimgurl) {
            this.cateimgurl = cateimgurl;
        }

        public void setChanneltype(String channeltype) {
            this.channeltype = channeltype;
        }

        public void setColtype(String coltype) {
            this.coltype = coltype;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        public void setFirstpic(String firstpic) {
            this.firstpic = firstpic;
        }

        public void setHavenew(String havenew) {
            this.havenew = havenew;
        }

        public void setHudongname(String hudongname) {
            this.hudongname = hudongname;
        }

        public void setHudongtype(String hudongtype) {
            this.hudongtype = hudongtype;
        }

        public void setHudongurl(String hudongurl) {
            this.hudongurl = hudongurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public void setIssearch(String issearch) {
            this.issearch = issearch;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        /**
         * Public no-argument constructor, which the reflection-based row and response mapping in
         * xUtils uses to create instances.
         */
        public Channel() {
        }

        /**
         * Reads the 20 fields in exactly the order writeToParcel writes them. Reordering either
         * list, or adding a field to only one of them, would put values in the wrong fields.
         */
        protected Channel(Parcel in) {
            id = in.readString();
            havenew = in.readString();
            channeltype = in.readString();
            firstpic = in.readString();
            name = in.readString();
            orderid = in.readString();
            coltype = in.readString();
            type = in.readString();
            islogin = in.readString();
            hudongtype = in.readString();
            hudongurl = in.readString();
            inventtype = in.readString();
            hudongname = in.readString();
            remark = in.readString();
            cateimgurl = in.readString();
            lightappurl = in.readString();
            issearch = in.readString();
            bannerid = in.readString();
            weibotype = in.readString();
            commontype = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must stay in step with the Parcel constructor.
            dest.writeString(id);
            dest.writeString(havenew);
            dest.writeString(channeltype);
            dest.writeString(firstpic);
            dest.writeString(name);
            dest.writeString(orderid);
            dest.writeString(coltype);
            dest.writeString(type);
            dest.writeString(islogin);
            dest.writeString(hudongtype);
            dest.writeString(hudongurl);
            dest.writeString(inventtype);
            dest.writeString(hudongname);
            dest.writeString(remark);
            dest.writeString(cateimgurl);
            dest.writeString(lightappurl);
            dest.writeString(issearch);
            dest.writeString(bannerid);
            dest.writeString(weibotype);
            dest.writeString(commontype);

        }

        @Override
        public int describeContents() {
            // Zero because the parcel holds only strings, no file descriptors.
            return 0;
        }

        /**
         * Android uses this to rebuild Channel objects from a Parcel, for example when they are
         * passed in an Intent or Bundle.
         */
        public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel source) {
                // Rebuilds a Channel through the protected constructor, which reads the fields in
                // write order.
                return new Channel(source);
            }

            @Override
            public Channel[] newArray(int size) {
                // Gives an array of the requested size with all slots null, for the Parcel to
                // fill.
                return new Channel[size];
            }
        };
    }

}
