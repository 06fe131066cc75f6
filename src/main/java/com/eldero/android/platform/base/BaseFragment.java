/*
 * Base fragment that inflates the layout from getLayoutId and, once the view exists, runs xUtils
 * injection, initView, presenter attachment, initData and initEvents in that order.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment<T extends Presenter> extends com.trello.rxlifecycle.components.support.RxFragment implements BaseView {

    protected T presenter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A layout id of 0 falls back to the default Fragment view; inflating with a null parent
        // drops the root's layout_* attributes.
        if(getLayoutId()!=0){
            return layoutInflater.inflate(getLayoutId(),null);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        x.view().inject(this,view);

        initView();
        // The presenter must be set by initView at the latest to be attached.
        if(presenter!=null)
            presenter.attachView(this);

        initData();


        initEvents();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract int getLayoutId();

}
