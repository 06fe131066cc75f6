/*
 * Connects the subscription view to SubscribeModel, turning model callbacks into view calls.
 * Cached reads answer at once. Network loads answer later, and only when there is new data or an
 * error. loadCategories chains into loadClassResources, so after a refresh a category's resources
 * are re-read from the database with their subscribe state set.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SubscribePresenter extends BasePresenter<SubscribeContract.SubscribeView> implements SubscribeContract.SubscribePresenterContract {

    /**
     * One model per presenter, and so one database handle per presenter.
     */
    private SubscribeModel model;

    public SubscribePresenter() {
        model = new SubscribeModel();
    }

    @Override
    public void loadSubscribes() {
        model.loadCachedSubscribes(new SubscribeContract.CacheCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {
                view.showSubscribes(classifies);
            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {

            }

            @Override
            public void onEmpty() {
                // Null, not an empty list, is passed when no categories are cached.
                view.showSubscribes(null);
            }
        });
    }

    @Override
    public void loadClassResources(String classid) {
        model.loadResourcesFromDb(classid, new SubscribeContract.CacheCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {

            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {
                view.showResources(resources);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void updateSubscribe(String resourceid, String loginid, final int type, final int position) {
        // On failure revertItem runs before showMessage. On success only updateItem runs.
        model.requestSubscribeChange(resourceid, loginid, type, new SubscribeContract.DataCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {

            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {

            }

            @Override
            public void onError(String message) {
                view.revertItem(position, type);
                view.showMessage(message);
            }

            @Override
            public void onEmpty() {
                // 更新item
                view.updateItem(position, type);
            }

        });
    }

    @Override
    public void setTop(String resourceid, boolean top) {
        // This is a synchronous local write and the view is not refreshed here. A caller that
        // wants the new order must call loadSubscribedList.
        model.updateTop(resourceid,top);
    }

    @Override
    public void loadSubscribedList() {
        model.loadLocalSubscribes(new SubscribeContract.CacheCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {

            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {
                view.showList(resources);
            }

            @Override
            public void onEmpty() {
                // Passes an empty list rather than null, unlike loadSubscribes.
                List<ClassifyResponse.SubscribeInfo> lists = new ArrayList<>();
                view.showList(lists);
            }
        });
    }

    @Override
    public void loadCategories(final String classid) {
        model.fetchBookCates(new SubscribeContract.DataCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {

            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {
                // With no class id, the fetched resources are shown as received, with isSubscribed
                // false. Otherwise the class is re-read from the database so its subscribe flags
                // are set; for example, classid "5" leads to loadClassResources("5").
                if (classid == null || "".equals(classid)) {
                    view.showResources(resources);
                } else {
                    loadClassResources(classid);
                }
            }

            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void loadClassify() {
        // Only a changed flag or an error reaches the view. With an unchanged flag nothing
        // happens, and the categories shown by loadSubscribes stay.
        model.fetchSubclassify(new SubscribeContract.DataCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {
                view.showSubscribes(classifies);
            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {

            }

            @Override
            public void onError(String message) {
                view.showEmptyView();
                view.showMessage(message);
            }

            @Override
            public void onEmpty() {

            }
        });
    }
    /**
     * The argument is sent as the loginid of the my-list request.
     */
    @Override
    public void refreshClass(String loginid) {
        model.syncMySubscribes(loginid, new SubscribeContract.DataCallback() {
            @Override
            public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {

            }

            @Override
            public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources) {
                // An empty merged list shows the empty view instead of an empty list.
                if(resources != null && resources.size()>0){
                    view.showList(resources);
                } else {
                    view.showEmptyView();
                }
            }

            @Override
            public void onError(String message) {
                // Errors show the message first, then the empty view.
                view.showMessage(message);
                view.showEmptyView();
            }

            @Override
            public void onEmpty() {

            }
        });
    }
}
