/*
 * Presenter for the home screen that hands HomeRepository results to the view. The local load
 * sends cached channels with isRemote false and does nothing when the cache is empty. The remote
 * load sends fresh channels with isRemote true or an error message.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenter;

import java.util.List;

public class HomePresenterImpl extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {

    /**
     * Created with the presenter, so each presenter has its own repository and database handle.
     */
    private HomeRepository repository;

    public HomePresenterImpl() {
        repository = new HomeRepository();
    }

    @Override
    public void loadLocal() {
        // The database read is synchronous, so showChannels runs before loadLocal returns.
        repository.loadLocal(new HomeContract.LocalCallback() {
            @Override
            public void onLoaded(List<IndexFrameResponse.Channel> channels) {
                view.showChannels(channels, false);
            }

            @Override
            public void onEmpty() {

            }
        });
    }



    @Override
    public void loadRemote() {
        // This callback fires later, from the HTTP response. The view may be gone by then.
        repository.loadRemote(new HomeContract.LoadCallback() {
            @Override
            public void onSuccess(List<IndexFrameResponse.Channel> channels) {
                view.showChannels(channels, true);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }
        });
    }
}
