package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment<T extends Presenter> extends com.trello.rxlifecycle.components.a.b implements BaseView {

    protected T presenter;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A layout id of 0 falls back to the superclass's view.
        if(getLayoutId()!=0){
            return layoutInflater.inflate(getLayoutId(),null);
        }
        return super.a(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void a(View paramView, Bundle paramBundle) {
        super.a(paramView, paramBundle);
        // Views are injected into the given root before initView, so initView can use them.
        x.view().inject(this,paramView);

        initView();
        // The presenter is attached only if initView assigned it; initData and initEvents then run
        // in that order.
        if(presenter!=null)
            presenter.attachView(this);

        initData();


        initEvents();
    }


    @Override
    public void v() {
        super.v();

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
