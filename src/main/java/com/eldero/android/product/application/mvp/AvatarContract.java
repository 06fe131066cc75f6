/*
 * Pairs the avatar view, which receives the uploaded image URL, with a presenter that uploads a
 * picked image file for a login id.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;

import java.io.File;

public class AvatarContract {

    public interface AvatarView extends BaseView {
        void showAvatarUrl(String url);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<AvatarView> {
        void uploadAvatar(String loginId, File imgFile);
    }
}
