/*
 * Loads column lists for a channel or parent column from two places. requestColumns reads only the
 * device. requestCates and requestChannelColumns ask the server, sending a version flag stored in
 * preferences; request passes the answer to ColumnParser, which keeps it on the device, then reads
 * the kept rows back so the user's isShow and orderid come with them. The nested ColumnInfo is the
 * shared row type: Gson fills it from JSON, xUtils stores it in the columns table, and it travels
 * between screens as a Parcelable.
 */
package com.eldero.android.product.base.column.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.eldero.android.product.base.column.mvp.ColumnCallbacks;
import com.eldero.android.product.base.column.mvp.ColumnListEntity;
import com.eldero.android.product.base.column.mvp.ColumnParser;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Columns of a channel or of a parent column: the ones kept on the device, and the server's (which are kept too).
 */
public class ColumnModel {

    /**
     * The columns kept under menuId, in their order; onFail when none is kept.
     */
    public void requestColumns(String menuId, ColumnCallbacks.ColumnsCallback callback) {
        // Reads the device only. An empty result, including one after a database error that was
        // dropped, goes to onFail.
        List<ColumnInfo> list = new ColumnDataSource().query(menuId);
        if (list.isEmpty()) {
            callback.onFail();
        } else {
            callback.onSuccess(list);
        }
    }

    /**
     * The child columns of parId from the server (cates.do, one level deep).
     */
    public void requestChildColumns(String parId, ColumnCallbacks.ChildColumnsCallback callback) {
        requestCates(parId, "1", callback);
    }

    /**
     * type is the depth cates.do answers: "1" the children of cateId, "2" their children as well.
     */
    public void requestCates(String cateId, String type, ColumnCallbacks.ChildColumnsCallback callback) {
        // The flag is the catetype from the last good answer for this cateId, or "-1" before any.
        // The key doesn't include type, so depth 1 and depth 2 requests share it. For cateId 12,
        // the first call sends -1; if the answer's catetype is 5, later calls send 5.
        String flag = PreferenceUtils.getInstance().getString("cates_" + cateId, "-1");
        request(ApiUrlBuilder.getInstance().buildCateListUrl(cateId, flag, type, ""), "cates_" + cateId, cateId, callback);
    }

    /**
     * The columns of a channel from the server (chancates.do).
     */
    public void requestChannelColumns(String channelId, ColumnCallbacks.ChildColumnsCallback callback) {
        // Channels use the same scheme under their own chancates_ key, so channel and category
        // flags never mix, even for equal ids.
        String flag = PreferenceUtils.getInstance().getString("chancates_" + channelId, "-1");
        request(ApiUrlBuilder.getInstance().buildChannelCatesUrl(channelId, flag), "chancates_" + channelId, channelId, callback);
    }

    /**
     * Keeps the answer's columns under parentId, then reports the kept ones (so a column keeps the user's isShow
     * and orderid) and stores the answer's flag under flagKey.
     */
    private void request(String url, final String flagKey, final String parentId, final ColumnCallbacks.ChildColumnsCallback callback) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // With save true, the parser has already replaced the rows under parentId, so the
                // query below sees the merged rows in their kept order.
                ColumnListEntity entity = new ColumnParser().parseColumns(result, parentId, true);
                List<ColumnInfo> list = new ColumnDataSource().query(parentId);
                // Fails when the answer had no columns array, which leaves the kept rows and the
                // flag as they were. It also fails when the array was empty, which has already
                // cleared the kept rows.
                if (entity.getColumns() == null || list.isEmpty()) {
                    callback.onFail(AppUtils.getContext().getString(R.string.data_error));
                    return;
                }
                // The flag advances only after the checks pass, so a failed answer is asked for
                // again with the same flag.
                if (entity.getCateType() != null) {
                    PreferenceUtils.getInstance().put(flagKey, entity.getCateType());
                }
                // The list passed on is the device's copy, not entity.getColumns(), so the orderid
                // order and the user's choices hold.
                callback.onSuccess(list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure maps to the net_error string, and nothing is retried.
                callback.onFail(AppUtils.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * One column (resource). Field names are the keys of the column JSON; passed between screens as a Parcelable
     * and kept as a row of the "columns" table, under its parent (parid: a channel or a column).
     */
    @Table(name = "columns")
    public static class ColumnInfo implements Parcelable {
        /**
         * resourceid is the table key: findById, saveOrUpdate and update in ColumnDataSource all
         * match on it, so there is one row per column whatever its parent.
         */
        @Column(name = "resourceid", isId = true)
        private String resourceid;
        @Column(name = "resourcename")
        private String resourcename;
        @Column(name = "resourcetype")
        private String resourcetype;
        @Column(name = "commontype")
        private String commontype;
        /**
         * issearch and orderid are the only ints, so both go to the parcel after the string array.
         */
        @Column(name = "issearch")
        private int issearch;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "inventtype")
        private String inventtype;
        @Column(name = "hudongtype")
        private String hudongtype;
        @Column(name = "hudongurl")
        private String hudongurl;
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "weibotype")
        private String weibotype;
        @Column(name = "lightapptype")
        private String lightapptype;
        @Column(name = "lightappurl")
        private String lightappurl;
        @Column(name = "isshowtopview")
        private String isshowtopview;
        @Column(name = "cateimgurl")
        private String cateimgurl;
        /**
         * parid is filled from the JSON, and query and delete in ColumnDataSource select rows by
         * it.
         */
        @Column(name = "parid")
        private String parid;
        @Column(name = "showtype")
        private String showtype;
        @Column(name = "time")
        private String time;
        /**
         * isshow is text. ColumnPresenter treats "0" as not kept by the user and any other value,
         * null included, as kept.
         */
        @Column(name = "isshow")
        private String isshow;
        /**
         * orderid is the sort key of the kept list. A server column takes it from its earlier row
         * when one exists, and saveColumns sets it to the list index.
         */
        @Column(name = "orderid")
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

        public String getIsShow() {
            return isshow;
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
            // Reads 18 strings at fixed indices, then issearch and orderid. A field added here
            // must be added at the same index in writeToParcel.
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
            // The array order is the contract with the Parcel constructor, from index 0 resourceid
            // through 17 isshow.
            dest.writeStringArray(new String[]{resourceid, resourcename, resourcetype, commontype, bannerid, inventtype,
                    hudongtype, hudongurl, islogin, weibotype, lightapptype, lightappurl, isshowtopview, cateimgurl,
                    parid, showtype, time, isshow});
            dest.writeInt(issearch);
            dest.writeInt(orderid);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        /**
         * Parcelable requires this static CREATOR so that Intent extras and Bundles can rebuild
         * the object.
         */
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
