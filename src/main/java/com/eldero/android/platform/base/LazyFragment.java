/*
 * Fragment base that inflates and initializes its view once, then reuses that view whenever the
 * fragment's view is recreated. loadData is deferred until the fragment is both visible and backed
 * by a view. The one-time load can start from setUserVisibleHint or onActivityCreated, and
 * isDataLoaded keeps it to one run. After that, visibility changes, resume and pause call
 * onVisible and onInvisible.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 延迟加载Fragment
 */
public abstract class LazyFragment<T extends Presenter> extends com.trello.rxlifecycle.components.support.RxFragment implements BaseView {

    private View rootView;
    private boolean isDataLoaded = false;

    protected T presenter;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Injection, initView, presenter attachment and initEvents run only on the first call;
        // later calls return the cached view.
        if (rootView == null) {
            rootView = layoutInflater.inflate(getLayoutId(),null);
            x.view().inject(this,rootView);

            initView();

            if(presenter!=null)
                presenter.attachView(this);

            initEvents();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected  abstract void loadData();

    protected abstract void onVisible();

    public abstract void onInvisible();

    protected abstract int getLayoutId();

    protected abstract void initEvents();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is kept first, so onResume and onPause see the current visibility.
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onCreateView, rootView is null and no branch runs, so
        // onActivityCreated does the first load. Example: hint true with view present and nothing
        // loaded calls loadData; true again calls onVisible; false calls onInvisible.
        if (isVisibleToUser && isAdded()&& rootView!=null &&!isDataLoaded){
            isDataLoaded = true;
            loadData();
        }else if(isVisibleToUser && rootView!=null && isDataLoaded){
            onVisible();
        }else if(!isVisibleToUser && rootView!=null && isDataLoaded){
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The load can also start here if getUserVisibleHint() holds, the view exists and nothing has loaded yet.
        if(getUserVisibleHint() && rootView!=null && !isDataLoaded ){
            isDataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getUserVisibleHint() && isDataLoaded){
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike onResume(), this does not check isDataLoaded, so onInvisible may run before loadData
        // ever has.
        if(getUserVisibleHint()){
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
