/*
 * Runs the same column-page flow as ColumnPresenter with two differences: both banner loads use
 * AppConfig.menuTypeTwo as the banner id whatever the columns carry, and the resource lists keep
 * only columns whose parid equals AppConfig.menuTypeOne. showColumns still receives the unfiltered
 * column list. Top-level loads read banner and resources with list-returning query calls; child
 * loads go through InfoListCallback objects and render inside them. The two model fields are
 * created with the presenter and shared by every load.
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

public class ParentColumnPresenter extends BasePresenter<ColumnContract.View> implements ColumnContract.Presenter {

    private ColumnModel columnModel = new ColumnModel();
    private InfoListModel resourceModel = new InfoListModel();

    @Override
    public void loadColumn(String resid) {
        // The resid argument is passed to requestColumns as the menu id.
        columnModel.requestColumns(resid, new ColumnCallbacks.ColumnsCallback() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<ColumnInfo> list) {
                // Columns are shown before the banner and resource loads that derive from the same
                // list.
                view.showColumns(list);
                loadBanner(list);
                loadResourceInfo(list);
            }
        });
    }

    @Override
    public void loadChildColumns(String resid) {
        columnModel.requestChildColumns(resid, new ColumnCallbacks.ChildColumnsCallback() {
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
        // A null or empty list skips the banner, even though the id used below does not depend on
        // the list.
        if(list!=null && list.size()>0){
            String bannerid = list.get(0).getBannerid();
            //使用配置中的bannerid
            bannerid = AppConfig.menuTypeTwo;
            // Because the column value is overwritten above, the empty state appears only when
            // AppConfig.menuTypeTwo is empty.
            if(StringUtils.isEmpty(bannerid)){
                view.showEmpty();
                return;
            }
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
        // Reads the first column with no size check, so the list must be non-empty even though the
        // value is replaced on the next line.
        String bannerid = list.get(0).getBannerid();
        bannerid = AppConfig.menuTypeTwo;
        if(StringUtils.isEmpty(bannerid)){
            view.showEmpty();
            return;
        }
        // Requests page 1 of the configured banner id with AppConfig.gridColumns as the sixth
        // argument; results go to showBannerItems, failures to showError.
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
        String ids = "";
        // The joined id string still includes every column, even those the parid filter below
        // leaves out.
        for (int i = 0; list!=null && i<list.size(); i++) {
            ColumnInfo columnInfo = list.get(i);
            ids = (i == list.size() - 1) ? ids + columnInfo.getResourceId() : ids + columnInfo.getResourceId() + ",";
        }
        List<InfoEntity> resourceList = resourceModel.queryInfoByResourceIds(ids);
        // When the query returns null or nothing, showResources is not called.
        if(resourceList!=null && resourceList.size()>0){
            List<InfoEntity> mInfoList = new ArrayList<>();
            for (ColumnInfo columnInfo:list){
                // Only columns whose parid equals AppConfig.menuTypeOne contribute. Example:
                // columns A (parid matches) and B (parid differs) with resources a1 and b1 give [A
                // header, a1], and b1 is dropped even though it was fetched.
                if(AppConfig.menuTypeOne.equals(columnInfo.getParid())){
                    String resourceId = columnInfo.getResourceId();
                    InfoEntity mInfoEntity = new InfoEntity();
                    mInfoEntity.setResourceId(columnInfo.getResourceId());
                    mInfoEntity.setResName(columnInfo.getResourceName());
                    mInfoEntity.setTime(columnInfo.getTime());
                    mInfoEntity.setInfoType(columnInfo.getShowtype());
                    mInfoList.add(mInfoEntity);
                    for(InfoEntity infoEntity:resourceList){
                        // Matching is exact string equality on resourceId.
                        if(infoEntity.getResourceId().equals(resourceId)){
                            mInfoList.add(infoEntity);
                        }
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
        // Builds the same comma-joined id string as the top-level path; a null list is not handled
        // here.
        for (int i = 0; i<list.size(); i++) {
            ColumnInfo columnInfo = list.get(i);
            ids = (i == list.size() - 1) ? ids + columnInfo.getResourceId() : ids + columnInfo.getResourceId() + ",";
        }
        // All ids go out in one request for page 1, with AppConfig.retryCount as the sixth
        // argument.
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
                        // Applies the same parid filter and header-then-matches layout, and calls
                        // showChildResources even when the result is empty.
                        List<InfoEntity> mInfoList = new ArrayList<>();
                        for (ColumnInfo columnInfo:list){
                            if(AppConfig.menuTypeOne.equals(columnInfo.getParid())){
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
                        }
                        view.showChildResources(mInfoList);
                    }

                    @Override
                    public void onMessage(String s) {

                    }
                });
    }

}
