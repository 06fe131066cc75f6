/*
 * Defines the contract between the column page and its presenter: the presenter loads a menu's
 * columns or a parent's child columns and pushes columns, banners, resource lists, an error state
 * or an empty state back to the view.
 */
package com.eldero.android.product.base.columnpage;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

/**
 * 栏目管理
 */

public class ColumnContract {

    public interface View extends BaseView {

        //显示栏目信息
        void showColumns(List<ColumnInfo> list);

        //显示资源信息
        void showResources(List<InfoEntity> list);

        //显示子栏目资源信息
        void showChildResources(List<InfoEntity> list);

        //显示栏目banner
        void showBanner(List<InfoEntity> list);

        //显示子栏目banner
        void showBannerItems(List<InfoEntity> list);

        //加载异常显示
        void showError();

        //加载栏目显示缺省值
        void showEmpty();

    }


    /**
     * Implemented by ColumnPresenter and ParentColumnPresenter in this package, which call these
     * View methods from model callbacks.
     */
    public interface Presenter extends com.eldero.android.platform.base.Presenter<View> {

        //加载栏目
        void loadColumn(String menuId);

        //加载子栏目
        void loadChildColumns(String parId);
    }

}
