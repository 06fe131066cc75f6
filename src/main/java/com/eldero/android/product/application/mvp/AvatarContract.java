package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;

import java.io.File;

public class AvatarContract {

    public interface View2 extends BaseView {
        void showAvatarUrl(String url);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<View2> {
        void uploadAvatar(String loginId, File imgFile);
    }
}
