/*
 * Holds the read-only title and desc text of one picture; the class offers only getters.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

/**
 * The title and text of one picture of the offline photo pager.
 */
public class OfflinePhotoItem {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
