/*
 * Base activity that places a subclass layout inside a shared base layout and runs a fixed setup
 * sequence. onCreate installs the base layout first. It then inflates the layout from getLayoutId
 * into the content frame through the overridden setContentView and runs xUtils injection. Next it
 * looks up the toolbar, title and root views and sizes the status-bar placeholder. Finally it
 * calls initView, attaches the presenter, colors the status bar, and runs initData, initToolbar
 * and initEvents. The toolbar's navigation click and the back key both lead to finish, which also
 * cancels any pending toast.
 */
package com.eldero.android.platform.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.RomUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.R;

import org.xutils.x;

/**
 * activity基类
 */
public abstract class BaseActivity<T extends Presenter> extends com.trello.rxlifecycle.components.support.RxAppCompatActivity implements BaseView {


    public TextView titleView;
    public FrameLayout contentLayout;
    public LinearLayout rootLayout;
    public View statusBarView;
    protected T presenter;
    public Toolbar toolbar;
    /**
     * 设置状态栏占位视图的背景色
     */
    private void setStatusBarBackground(int colorId) {
        // The argument is a resolved color value, not a resource id; without a placeholder view
        // nothing happens.
        if (statusBarView != null) statusBarView.setBackgroundColor(colorId);
    }

    /**
     * 设置状态栏样式及背景色
     */
    protected void setStatusBarStyle(boolean light, int colorId){

        StatusBarUtils.setTransparent(this);
        // With light requested, the two ROM-specific calls or the standard call from API 23 set
        // light mode; otherwise white is swapped for light gray. Example: light=true, Color.WHITE,
        // API 21 on neither ROM gives an LTGRAY placeholder.
        if (light) {
            if (RomUtils.isMiui()) {
                StatusBarUtils.setMiuiLightMode(this, true);
            } else if (RomUtils.isFlyme()) {
                StatusBarUtils.setFlymeLightMode(this, true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                StatusBarUtils.setLightMode(this, true);
            } else {
                if (colorId == Color.WHITE)
                    colorId = Color.LTGRAY;
            }
        }
        setStatusBarBackground(colorId);
    }

    /**
     * Android 4.4+ 自定义沉浸式
     */
    protected void initStatusBar(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarStyle(false,colorId);
        } else {
            // Below API 19 the placeholder is set to GONE, so it takes no space.
            if (statusBarView != null) statusBarView.setVisibility(View.GONE);
        }
    }

    /** 通过id查找控件 */
    @SuppressWarnings("unchecked")
    public final <V> V findView(int id) {
        try {
            // The cast is unchecked, so a wrong target type fails with ClassCastException where
            // the caller assigns the result.
            return (V) findViewById(id);
        } catch (ClassCastException e) {
            throw e;
        }
    }


    @Override
    public void finish() {
        super.finish();

        ToastUtils.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout is set through super because the override below would add it into
        // contentLayout, which is still null here.
        super.setContentView(R.layout.base_activity);

        // contentLayout must be found before the subclass layout is set, because the overridden
        // setContentView adds into it.
        contentLayout = findView(R.id.frame_layout_content_place);
        statusBarView = findView(R.id.view_status_bar_place);

        if(getLayoutId()!=0){
            setContentView(getLayoutId());
        }
        // Injection runs after both layouts are in place so views in the subclass layout can be
        // found.
        x.view().inject(this);

        // These lookups search the whole window, so the ids may come from either layout; a missing
        // id leaves the field null.
        toolbar = findView(R.id.general_toolbar);
        titleView = findView(R.id.top_title_tv);
        rootLayout = findView(R.id.root_layout);


        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight();
            statusBarView.setLayoutParams(params);
        }

        initView();
        // The presenter is attached only if non-null after initView, so a subclass must assign it
        // by then.
        if(presenter!=null)
            presenter.attachView(this);

        initStatusBar(ContextCompat.getColor(this, R.color.yxh_app_theme_color));
        initData();
        initToolbar();
        initEvents();
    }

    /**
     * 导航条返回事件
     */
    public void onBackClick(){
        onBackPressed();
    }

    protected abstract int getLayoutId();

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 导航条初始化
     */
    protected void initToolbar() {
        if(toolbar!=null){
            toolbar.setNavigationOnClickListener(v->onBackClick());
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back finishes the activity directly without
        // popping fragment back-stack entries first.
        finish();
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout_* attributes, and addView then
        // gives it FrameLayout's default match_parent size. Each call adds another child instead
        // of replacing the previous one.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(view);
    }

}
