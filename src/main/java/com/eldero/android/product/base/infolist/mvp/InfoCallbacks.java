/*
 * Declares the contract between the info list presenter, its view and the model's answers. The
 * presenter either reads kept items or asks the server, and it tells the view about a list (info,
 * banner, refresh or more), the end of a refresh, a failure or a prompt. InfoListPresenter
 * implements Presenter and passes InfoListCallback objects to InfoListModel, then turns the
 * model's answers into InfoView calls.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

/**
 * Info lists of a column: the items kept on the device, a refresh from the server and the page after a cursor.
 */
public class InfoCallbacks {

    public interface Presenter extends com.eldero.android.platform.base.Presenter<InfoView> {

        /**
         * Reads only the device; isBanner chooses showBannerList instead of showInfoList.
         */
        void queryInfoList(String resourceId, int num, boolean isBanner);

        void requestRefreshList(String resourceId, int num, boolean isBanner);

        /**
         * The page after the item whose topId, orderId and time are given.
         */
        void requestMoreList(String resourceId, String topId, String orderId, String time, int type, int num);
    }

    public interface InfoView extends BaseView {

        void showInfoList(List<InfoEntity> list);

        void showBannerList(List<InfoEntity> list);

        void showRefreshList(List<InfoEntity> list);

        void showMoreList(List<InfoEntity> list);

        void onLoadComplete();

        void onRefreshError();

        void showPromptMessage(String msg);
    }

    /**
     * One item, a list, a failure with a message to show, or a message from the server.
     */
    public interface InfoListCallback {

        void onInfo(InfoEntity info);

        void onFailed(String msg);

        void onInfoList(List<InfoEntity> list);

        void onMessage(String msg);
    }
}
