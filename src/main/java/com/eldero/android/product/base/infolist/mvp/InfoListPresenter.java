/*
 * Drives InfoView from InfoListModel. Kept items are shown straight from the device, while
 * refreshes and later pages go to the server and come back through the private Callback. That
 * Callback maps any failure to onRefreshError and a server message to showPromptMessage.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

public class InfoListPresenter extends BasePresenter<InfoCallbacks.InfoView> implements InfoCallbacks.Presenter {

    private InfoListModel model = new InfoListModel();

    /**
     * A column with nothing kept leaves the view waiting for the server.
     */
    @Override
    public void queryInfoList(String resourceId, int num, boolean isBanner) {
        List<InfoEntity> list = model.queryInfoList(resourceId, num);
        if (list.isEmpty()) {
            return;
        }
        if (isBanner) {
            view.showBannerList(list);
        } else {
            view.showInfoList(list);
        }
    }

    /**
     * An empty answer only ends the refresh, so the view keeps what it shows.
     */
    @Override
    public void requestRefreshList(String resourceId, int num, final boolean isBanner) {
        // Empty topId, orderId and time with type 1 ask for the first num items, and the model
        // then also replaces the kept rows of the column.
        model.requestInfoList(resourceId, "", "", "", 1, num, new Callback() {
            @Override
            public void onInfoList(List<InfoEntity> list) {
                // A banner is handed its answer even when empty, while the list is handed only a
                // non-empty one.
                if (isBanner) {
                    view.showBannerList(list);
                } else if (list.isEmpty()) {
                    view.onLoadComplete();
                } else {
                    view.showRefreshList(list);
                }
            }
        });
    }

    @Override
    public void requestMoreList(String resourceId, String topId, String orderId, String time, int type, int num) {
        // The cursor and type are passed on unchanged, and an empty page still reaches
        // showMoreList.
        model.requestInfoList(resourceId, topId, orderId, time, type, num, new Callback() {
            @Override
            public void onInfoList(List<InfoEntity> list) {
                view.showMoreList(list);
            }
        });
    }

    /**
     * Base for the anonymous callbacks here, each of which overrides only onInfoList. Failures of
     * a refresh and of a later page therefore look alike to the view, and a single item is
     * ignored.
     */
    private abstract class Callback implements InfoCallbacks.InfoListCallback {
        @Override
        public void onInfo(InfoEntity info) {
        }

        @Override
        public void onFailed(String msg) {
            view.onRefreshError();
        }

        @Override
        public void onMessage(String msg) {
            view.showPromptMessage(msg);
        }
    }
}
