/*
 * Holds the JSON answer for the subscription resource list, and is also the xUtils table row for
 * each resource. The HttpResponse annotation sends the body through ClassResponseParser, which
 * maps JSON keys onto fields by name. SubscribeModel stores the resource list in the subscribeinfo
 * table and clears that table whenever the server flag changes. Rows read back from the table get
 * topid and isSubscribed added by the model, because neither field has a column annotation and so
 * neither is loaded from storage.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * ===============================================================
 * 订阅分类,含资源
 * ===============================================================
 */

@HttpResponse(parser = ClassResponseParser.class)
public class ClassifyResponse {
    	/**
    	 * Version marker from the server. SubscribeModel compares it with the value saved under
    	 * the "bookcates" preference and replaces the cached rows only when the two differ.
    	 */
    	private String flag;
        /**
         * Every resource in the response. It stays null if the JSON lacks the key, because Gson
         * leaves absent fields untouched.
         */
        private List<SubscribeInfo> resource;

        public String getFlag() {
            return flag;
        }

        public List<SubscribeInfo> getResource() {
            return resource;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setResource(List<SubscribeInfo> resource) {
            this.resource = resource;
        }

/**
 * Row of the subscribeinfo table, and also the object parsed from JSON. Renaming a field changes
 * the JSON key it reads, while the column keeps its annotated name.
 */
@Table(name = "subscribeinfo")
    public static class SubscribeInfo {
            /**
             * Primary key: saveOrUpdate replaces a row with the same resourceid. SubscribeModel
             * also joins my_subscribelist rows to this table by this value.
             */
            @Column(isId = true,name = "resourceid")
        private String resourceid;

            /**
             * Category key that loadResourcesFromDb filters on.
             */
            @Column(name = "classid")
        private String classid;

            @Column(name = "bannerid")
        private String bannerid;

            @Column(name = "cateimgurl")
        private String cateimgurl;

            @Column(name = "commontype")
        private String commontype;

            @Column(name = "hudongtype")
        private String hudongtype;

            @Column(name = "hudongurl")
        private String hudongurl;

            @Column(name = "inventtype")
        private String inventtype;

            @Column(name = "iscomment")
        private String iscomment;

            @Column(name = "islogin")
        private String islogin;

            @Column(name = "issearch")
        private String issearch;

            @Column(name = "lightappurl")
        private String lightappurl;

            /**
             * Sort key for category listings. It is stored as text, so the descending sort in
             * SubscribeModel compares it as text, which puts "9" above "10".
             */
            @Column(name = "orderid")
        private String orderid;

            @Column(name = "ordertype")
        private String ordertype;

            @Column(name = "parid")
        private String parid;

            @Column(name = "resourcename")
        private String resourcename;

            @Column(name = "resourcetype")
        private String resourcetype;

            @Column(name = "weibotype")
        private String weibotype;

        /**
         * Pin rank copied in from my_subscribelist by the model. It has no column annotation, so
         * it is neither saved to nor loaded from subscribeinfo.
         */
        private int topid;
        /**
         * Set for each row by loadResourcesFromDb through a lookup in my_subscribelist. Lists
         * passed straight from the network keep the default false.
         */
        private boolean isSubscribed = false;      // 该资源是否已被订阅

        public String getBannerid() {
            return bannerid;
        }

        public String getCateimgurl() {
            return cateimgurl;
        }

        public String getClassid() {
            return classid;
        }

        public String getCommontype() {
            return commontype;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public String getInventtype() {
            return inventtype;
        }

        public String getIscomment() {
            return iscomment;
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

        public String getOrderid() {
            return orderid;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getParid() {
            return parid;
        }

        public String getResourceid() {
            return resourceid;
        }

        public String getResourcename() {
            return resourcename;
        }

        public String getResourcetype() {
            return resourcetype;
        }
        /**
         * Zero means not pinned. Larger values sort first in the subscribed list.
         */
        public int getTopid() {
            return topid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public boolean isSubscribed() {
            return isSubscribed;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public void setCateimgurl(String cateimgurl) {
            this.cateimgurl = cateimgurl;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        public void setHudongtype(String hudongtype) {
            this.hudongtype = hudongtype;
        }

        public void setHudongurl(String hudongurl) {
            this.hudongurl = hudongurl;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public void setIscomment(String iscomment) {
            this.iscomment = iscomment;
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

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public void setResourceid(String resourceid) {
            this.resourceid = resourceid;
        }

        public void setResourcename(String resourcename) {
            this.resourcename = resourcename;
        }

        public void setResourcetype(String resourcetype) {
            this.resourcetype = resourcetype;
        }

        public void setSubscribed(boolean subscribed) {
            isSubscribed = subscribed;
        }
        public void setTopid(int topid) {
            this.topid = topid;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

    }

}
