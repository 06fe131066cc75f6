/*
 * Drives the column page: loadColumn and loadChildColumns fetch columns through ColumnModel, give
 * them to the view, then load a banner and per-column resources through InfoListModel. The
 * top-level path reads banner and resources with query calls that return lists, while the child
 * path passes InfoListCallback objects and renders inside them. Both paths flatten resources into
 * one list where each column adds a header entity built from its own fields, followed by the
 * resources whose resourceId equals the column's. The two model fields are created with the
 * presenter and shared by every load.
 */
package com.eldero.android.product.base.columnpage;

import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.column.mvp.ColumnCallbacks;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理
 */

public class ColumnPresenter extends BasePresenter<ColumnContract.View> implements ColumnContract.Presenter {

    private ColumnModel columnModel = new ColumnModel();
    private InfoListModel resourceModel = new InfoListModel();

    @Override
    public void loadColumn(String menuId) {
        // Columns reach the view before the banner and resources, and both of those are derived
        // from this same list.
        columnModel.requestColumns(menuId, new ColumnCallbacks.ColumnsCallback() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(List<ColumnInfo> list) {
                view.showColumns(list);
                loadBanner(list);
                loadResourceInfo(list);
            }
        });
    }

    @Override
    public void loadChildColumns(String parId) {
        columnModel.requestChildColumns(parId, new ColumnCallbacks.ChildColumnsCallback() {
            @Override
            public void onFail(String msg) {
                // Any failure of the child-column request switches the view to its error state.
                view.showError();
            }

            @Override
            public void onSuccess(List<ColumnInfo> list) {
                view.showColumns(list);
                loadBannerItems(list);
                loadChildResources(list);
            }
        });
    }

    /**
     * 加载栏目banner
     * @param list 栏目集合
     */
    private void loadBanner(List<ColumnInfo> list){
        // A null or empty list skips the banner without calling showEmpty; otherwise only the
        // first column's bannerid is used.
        if(list!=null && list.size()>0){
            String bannerid = list.get(0).getBannerid();
            // A missing bannerid shows the empty state instead of a banner.
            if(StringUtils.isEmpty(bannerid)){
                view.showEmpty();
                return;
            }
            // AppConfig.gridColumns is passed as the second argument, and the returned list goes
            // to the view as it is.
            List<InfoEntity> bannerList =
                    resourceModel.queryInfoList(bannerid,AppConfig.gridColumns);
            view.showBanner(bannerList);
        }

    }

    /**
     * 加载子栏目banner
     * @param list 子级栏目集合
     */
    private void loadBannerItems(List<ColumnInfo> list){
        // Expects a non-empty list, since the first child column is read with no size check.
        String bannerid = list.get(0).getBannerid();
        if(StringUtils.isEmpty(bannerid)){
            view.showEmpty();
            return;
        }
         // Requests page 1 with empty strings for the three middle arguments and
         // AppConfig.gridColumns as the sixth; the list arrives in onInfoList and goes to
         // showBannerItems.
         resourceModel.requestInfoList(bannerid,"","","",1,AppConfig.gridColumns,
                 new InfoCallbacks.InfoListCallback() {
                     @Override
                     public void onInfo(InfoEntity infoEntity) { }

                     @Override
                     public void onFailed(String s) {
                         view.showError();
                     }

                     @Override
                     public void onInfoList(List<InfoEntity> list) {
                         view.showBannerItems(list);
                     }

                     @Override
                     public void onMessage(String s) {

                     }
                 });
    }

    /**
     * 加载栏目下资源信息
     * @param list 栏目集合
     */
    private void loadResourceInfo(List<ColumnInfo> list){
        // Joins resource ids with commas and no trailing comma: columns with ids a, b, c give
        // "a,b,c"; a null or empty list leaves the string empty.
        String ids = "";
        for (int i = 0; list!=null && i<list.size(); i++) {
            ColumnInfo columnInfo = list.get(i);
            ids = (i == list.size() - 1) ? ids + columnInfo.getResourceId() : ids + columnInfo.getResourceId() + ",";
        }
        List<InfoEntity> resourceList = resourceModel.queryInfoByResourceIds(ids);
        // When the query returns null or nothing, showResources is not called at all.
        if(resourceList!=null && resourceList.size()>0){
            List<InfoEntity> mInfoList = new ArrayList<>();
            for (ColumnInfo columnInfo:list){
                String resourceId = columnInfo.getResourceId();
                // Each column first adds a header entity carrying its resource id, name, time and
                // showtype as info type; matches follow it. Example: columns A and B with
                // resources a1, a2 (id A) and b1 (id B) give [A header, a1, a2, B header, b1].
                InfoEntity mInfoEntity = new InfoEntity();
                mInfoEntity.setResourceId(columnInfo.getResourceId());
                mInfoEntity.setResName(columnInfo.getResourceName());
                mInfoEntity.setTime(columnInfo.getTime());
                mInfoEntity.setInfoType(columnInfo.getShowtype());
                mInfoList.add(mInfoEntity);
                for(InfoEntity infoEntity:resourceList){
                    // Matching is exact string equality, so resources whose id names no column are
                    // left out of the result.
                    if(infoEntity.getResourceId().equals(resourceId)){
                        mInfoList.add(infoEntity);
                    }
                }
            }
            view.showResources(mInfoList);
        }
    }

    /**
     * 加载子级栏目资源信息
     * @param list 子级栏目集合
     */
    private void loadChildResources(List<ColumnInfo> list){
        String ids = "";
        // Same comma-joined id string as loadResourceInfo, but here the list must be non-null.
        for (int i = 0; i<list.size(); i++) {
            ColumnInfo columnInfo = list.get(i);
            ids = (i == list.size() - 1) ? ids + columnInfo.getResourceId() : ids + columnInfo.getResourceId() + ",";
        }
        // All child resource ids go out in one request for page 1, with AppConfig.retryCount as
        // the sixth argument.
        resourceModel.requestInfoList(ids,"","","",
                1, AppConfig.retryCount,
                new InfoCallbacks.InfoListCallback() {
                    @Override
                    public void onInfo(InfoEntity infoEntity) {

                    }

                    @Override
                    public void onFailed(String s) {
                        view.showError();
                    }

                    @Override
                    public void onInfoList(List<InfoEntity> resourceList) {
                        // Builds the same header-then-matches layout as loadResourceInfo but
                        // renders through showChildResources, and does so even when resourceList
                        // is empty, giving headers only.
                        List<InfoEntity> mInfoList = new ArrayList<>();
                        for (ColumnInfo columnInfo:list){
                            String resourceId = columnInfo.getResourceId();
                            InfoEntity mInfoEntity = new InfoEntity();
                            mInfoEntity.setResourceId(columnInfo.getResourceId());
                            mInfoEntity.setResName(columnInfo.getResourceName());
                            mInfoEntity.setTime(columnInfo.getTime());
                            mInfoEntity.setInfoType(columnInfo.getShowtype());
                            mInfoList.add(mInfoEntity);
                            for(InfoEntity infoEntity:resourceList){
                                if(infoEntity.getResourceId().equals(resourceId)){
                                    mInfoList.add(infoEntity);
                                }
                            }
                        }
                        view.showChildResources(mInfoList);
                    }

                    @Override
                    public void onMessage(String s) {

                    }
                });
    }

}
