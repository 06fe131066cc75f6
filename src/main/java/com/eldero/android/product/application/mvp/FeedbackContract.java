/*
 * Defines the feedback screen's contract. The view shows the latest list, older history and the
 * outcome of a submission, while the presenter loads either list or submits. FeedbackCallback
 * carries FeedbackApi's results: onListLoaded serves the lists and onSuccess the submissions, and
 * both share one onFailure.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class FeedbackContract {

    public interface FeedbackView extends BaseView {

        void showList(List<FeedbackItem> itemList);

        void showSubmitSuccess(String msg);

        void showSubmitError(String error);

        void showListError();

        void showHistory(List<FeedbackItem> itemList);

        void showHistoryError();
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<FeedbackView> {

        void loadList();

        void loadHistory(String sendTime);

        void submitFeedback(String content, String contact);
    }

    public interface FeedbackCallback {

        void onListLoaded(List<FeedbackItem> itemList);

        void onSuccess(String msg);

        void onFailure(String error);
    }

}
