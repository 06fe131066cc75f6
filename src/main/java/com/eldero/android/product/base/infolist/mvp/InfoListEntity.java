/*
 * Gson fills infos from one element of an info list answer, and InfoListModel joins the infos of
 * all elements into one list.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

/**
 * The items of one column in an info list answer.
 */
public class InfoListEntity {
    private List<InfoEntity> infos;

    public List<InfoEntity> getInfos() {
        return infos;
    }
}
