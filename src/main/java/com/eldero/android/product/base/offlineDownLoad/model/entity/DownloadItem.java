/*
 * Holds one offline column as a Serializable bean, so it can travel in intents and bundles. Every
 * field is text. The alias getters at the end return the same fields as the res* getters, so
 * setting one field changes what every name that reads it returns.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

import java.io.Serializable;

/**
 * One offline column, a row of the offlinealllist, offlineselectlist and offlinedownload tables (res_* columns). The
 * screens read the same fields under other names: id and resource id are resId, name and title are resName, the
 * image is resPic, the update flag is isUpdate, the download date is resTime (empty until the column is downloaded),
 * and flag is the tick of the settings list ("1" chosen, "2" not).
 */
public class DownloadItem implements Serializable {

    /**
     * resId is the key of the three tables. getId and getResourceId also return it.
     */
    private String resId;
    private String resName;
    private String resPic;
    private String resType;
    /**
     * resTime is also written by setDownloadDate. An empty value means the column has not been
     * downloaded yet.
     */
    private String resTime;
    private String onlyTitle;
    private String zipTime;
    private String isUpdate;
    private String status;
    /**
     * flag holds text, so compare it with equals("1"). The == operator on strings compares
     * references.
     */
    private String flag;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResPic() {
        return resPic;
    }

    public void setResPic(String resPic) {
        this.resPic = resPic;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResTime() {
        return resTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }

    public String getOnlyTitle() {
        return onlyTitle;
    }

    public void setOnlyTitle(String onlyTitle) {
        this.onlyTitle = onlyTitle;
    }

    public String getZipTime() {
        return zipTime;
    }

    public void setZipTime(String zipTime) {
        this.zipTime = zipTime;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The getters from here on add no state of their own. Each returns an existing field, so only
     * the setters above change what they give.
     */
    public String getId() {
        return resId;
    }

    public String getResourceId() {
        return resId;
    }

    public String getName() {
        return resName;
    }

    public String getResourceName() {
        return resName;
    }

    public String getTitle() {
        return resName;
    }

    public String getImageUrl() {
        return resPic;
    }

    public String getUpdateFlag() {
        return isUpdate;
    }

    public String getUpdateState() {
        return isUpdate;
    }

    public String getSelectedState() {
        return flag;
    }

    public String getDownloadTime() {
        return resTime;
    }

    /**
     * This writes resTime, so afterwards getResTime and getDownloadTime both return the date.
     */
    public void setDownloadDate(String date) {
        resTime = date;
    }
}
