package com.eldero.android.product.base.column.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Columns of a channel or of a parent column.
 */
public class ColumnModel {

    /**
     * One column (resource). Field names are the keys of the column JSON; passed between screens as a Parcelable.
     */
    public static class ColumnInfo implements Parcelable {
        private String resourceid;
        private String resourcename;
        private String resourcetype;
        private String commontype;
        private int issearch;
        private String bannerid;
        private String inventtype;
        private String hudongtype;
        private String hudongurl;
        private String islogin;
        private String weibotype;
        private String lightapptype;
        private String lightappurl;
        private String isshowtopview;
        private String cateimgurl;
        private String parid;
        private String showtype;
        private String time;
        private String isshow;
        private int orderid;

        public ColumnInfo() {
        }

        public String getResourceId() {
            return resourceid;
        }

        public void setResourceId(String resourceid) {
            this.resourceid = resourceid;
        }

        public String getResourceName() {
            return resourcename;
        }

        public void setResourceName(String resourcename) {
            this.resourcename = resourcename;
        }

        public String getResourceType() {
            return resourcetype;
        }

        public void setResourceType(String resourcetype) {
            this.resourcetype = resourcetype;
        }

        public String getCommonType() {
            return commontype;
        }

        public void setCommonType(String commontype) {
            this.commontype = commontype;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setHudongType(String hudongtype) {
            this.hudongtype = hudongtype;
        }

        public void setHudongUrl(String hudongurl) {
            this.hudongurl = hudongurl;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public String getLightapptype() {
            return lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public String getIsshowtopview() {
            return isshowtopview;
        }

        public String getCateimgUrl() {
            return cateimgurl;
        }

        public String getParid() {
            return parid;
        }

        public String getShowtype() {
            return showtype;
        }

        public String getTime() {
            return time;
        }

        public void setIsShow(String isshow) {
            this.isshow = isshow;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        /** Reads the fields in the order writeToParcel writes them. */
        protected ColumnInfo(Parcel in) {
            String[] texts = in.createStringArray();
            resourceid = texts[0];
            resourcename = texts[1];
            resourcetype = texts[2];
            commontype = texts[3];
            bannerid = texts[4];
            inventtype = texts[5];
            hudongtype = texts[6];
            hudongurl = texts[7];
            islogin = texts[8];
            weibotype = texts[9];
            lightapptype = texts[10];
            lightappurl = texts[11];
            isshowtopview = texts[12];
            cateimgurl = texts[13];
            parid = texts[14];
            showtype = texts[15];
            time = texts[16];
            isshow = texts[17];
            issearch = in.readInt();
            orderid = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(new String[]{resourceid, resourcename, resourcetype, commontype, bannerid, inventtype,
                    hudongtype, hudongurl, islogin, weibotype, lightapptype, lightappurl, isshowtopview, cateimgurl,
                    parid, showtype, time, isshow});
            dest.writeInt(issearch);
            dest.writeInt(orderid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ColumnInfo> CREATOR = new Parcelable.Creator<ColumnInfo>() {
            @Override
            public ColumnInfo createFromParcel(Parcel source) {
                return new ColumnInfo(source);
            }

            @Override
            public ColumnInfo[] newArray(int size) {
                return new ColumnInfo[size];
            }
        };
    }
}
