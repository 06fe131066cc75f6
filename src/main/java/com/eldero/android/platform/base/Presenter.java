/*
 * Contract that base activities and fragments use to hand themselves to their presenter.
 */
package com.eldero.android.platform.base;

public interface Presenter<T extends BaseView> {

    void attachView(T view);
}
