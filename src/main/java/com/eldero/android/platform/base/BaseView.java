package com.eldero.android.platform.base;

/**
 * MVP View层接口
 */
public interface BaseView {

    /**
     * 初始化view
     */
    void initView();

}
