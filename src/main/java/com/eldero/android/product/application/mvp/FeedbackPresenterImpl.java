/*
 * Turns view requests into FeedbackApi calls and routes each callback to the matching view method;
 * the list and history requests differ only in type and sendTime.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.product.R;

import java.util.List;

public class FeedbackPresenterImpl extends com.eldero.android.platform.base.BasePresenter<FeedbackContract.FeedbackView> implements FeedbackContract.Presenter {

    private FeedbackApi feedbackApi;

    public FeedbackPresenterImpl() {
        feedbackApi = new FeedbackApi();
    }

    /**
     * Type 1 with an empty sendTime asks for the latest entries; on failure the view gets the list
     * error without the message text.
     */
    public void loadList() {
        // 参数是空的
        feedbackApi.requestList("", 1, new FeedbackContract.FeedbackCallback() {
            @Override
            public void onListLoaded(List<FeedbackItem> itemList) {
                view.showList(itemList);
            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailure(String error) {
                view.showListError();
            }
        });
    }

    public void loadHistory(String sendTime) {
        // Type 2 with the given sendTime fetches older entries for the history view.
        feedbackApi.requestList(sendTime, 2, new FeedbackContract.FeedbackCallback() {
            @Override
            public void onListLoaded(List<FeedbackItem> itemList) {
                view.showHistory(itemList);
            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailure(String error) {
                view.showHistoryError();
            }
        });
    }

    /**
     * 提交反馈
     */
    public void submitFeedback(String msg, String contactStr) {
        // Without a connection nothing is sent, and the view gets the bad-network text at once.
        if (!NetworkUtils.isConnected()) {
            view.showSubmitError(AppUtils.getContext().getString(R.string.bad_net));
            return;
        }
        feedbackApi.submitFeedback(msg, contactStr, new FeedbackContract.FeedbackCallback() {

            @Override
            public void onSuccess(String msg) {
                // The server's message, which may be empty, is shown as the success text.
                view.showSubmitSuccess(msg);
            }

            @Override
            public void onListLoaded(List<FeedbackItem> itemList) {

            }

            @Override
            public void onFailure(String error) {
                view.showSubmitError(error);
            }
        });
    }

}
