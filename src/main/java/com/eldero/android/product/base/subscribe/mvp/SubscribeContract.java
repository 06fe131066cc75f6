/*
 * Groups the view and presenter interfaces of the subscription screen with the two callback types
 * that SubscribeModel reports through. CacheCallback serves the synchronous database reads and has
 * no error path. DataCallback serves network requests and adds onError. Implementations leave
 * unused methods empty, and requestSubscribeChange reuses onEmpty to report a successful change.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

import java.util.List;

/**
 * ============================================================
 * 契约类，将所有 View 和 Presenter 定义在同一个接口类中便于管理
 * ============================================================
 */
public class SubscribeContract {

    /**
     * Implemented by the screen. The presenter calls it from model callbacks, including those
     * delivered by xUtils network callbacks.
     */
    public interface SubscribeView extends BaseView{

        // 显示订阅分类
        void showSubscribes(List<SubscribeClassify.Classify> lists);
        // 显示订阅资源
        void showResources(List<ClassifyResponse.SubscribeInfo> lists);
        // 刷新订阅列表
        void showList(List<ClassifyResponse.SubscribeInfo> lists);
        // 显示提示消息
        void showMessage(String msg);
        // 刷新item
        void updateItem(int position,int type);
        // 还原item
        void revertItem(int position,int type);
        // 显示空布局
        void showEmptyView();

    }


    /**
     * In updateSubscribe, type 1 subscribes and type 2 unsubscribes. position is the list position,
     * passed back unchanged to updateItem or revertItem.
     */
    public interface SubscribePresenterContract extends Presenter<SubscribeView>{

        // 加载订阅分类
        void loadSubscribes();
        // 加载订阅资源
        void loadClassResources(String classid);
        // 更新资源订阅状态
        void updateSubscribe(String resourceid,String loginid,int type,int position);
        // 置顶标题
        void setTop(String resourceid,boolean top);
        //加载订阅列表
        void loadSubscribedList();
        // 加载资源名称
        void loadCategories(String classid);
        // 加载资源分类
        void loadClassify();
        // 请求订阅列表
        void refreshClass(String loginid);
    }

    /**
     * Used for local reads. onEmpty fires when a query returns no rows. Database exceptions are
     * only printed, in which case neither method fires.
     */
    public interface CacheCallback {
        void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies);
        void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources);
        void onEmpty();
    }

    /**
     * Used for server requests. onError carries either the server's message or the text of a
     * generic string resource.
     */
    public interface DataCallback {
        void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies);
        void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> resources);
        void onError(String message);
        void onEmpty();
    }
}
