/*
 * Base activity that sets up a two-pane sliding layout. onCreate first makes the status bar
 * transparent or translucent, depending on the Android version. It then builds the menu: the
 * fragment from createMenuFragment goes in the behind pane, and a new HomeFragment goes in the
 * main pane. Subclasses supply the menu fragment and reach the home content through mainFragment.
 */
package com.eldero.android.product.base.indexFrame.frame;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.platform.thirdgit.slidingMenu.app.SlidingFragmentActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeFragment;

public class SlidingMenuActivity extends SlidingFragmentActivity {
    /**
     * Public so that fragments and subclasses can drive the menu. It is assigned in
     * initSlidingMenu.
     */
    public SlidingMenu slidingMenu;

    /**
     * Always a HomeFragment once initSlidingMenu has run; subclasses cast to that type.
     */
    protected Fragment mainFragment;

    //这个方法可以子类复写，写左侧菜单的frame的fragment
    public Fragment createMenuFragment() {
        return null;
    }

    /**
     * Called from onCreate after the window flags are set. Each call replaces both fragments with
     * fresh instances.
     */
    public void initSlidingMenu(Bundle savedInstanceState) {
        setContentView(R.layout.slidingmenu_frame_center);
        // The behind view holds the menu container, menu_fram, and the content view holds
        // main_fram. The fragment transactions below target these two containers.
        setBehindContentView(R.layout.slidingmenu_frame_left);
        // 初始化滑动菜单
        slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
        slidingMenu.setSecondaryMenuOffsetRes(R.dimen.slidingmenu_right_offset);
        // A scale of 0 keeps the menu still while the content slides over it.
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setTouchModeAbove(0);
        //设置slidingmenu的Shadow
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow_left);
        slidingMenu.setMode(0);
        // The menu transaction comes first and uses the subclass's fragment. The base
        // implementation returns null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_fram, createMenuFragment())
                .commit();

        mainFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, mainFragment)
                .commit();
    }

    // 打开或关闭侧滑菜单
    public void toggleMenu() {
        // Relies on initSlidingMenu having set slidingMenu.
        slidingMenu.toggle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the layout flags let the content draw under the status bar, and
        // that bar is painted transparent. KitKat only offers the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //移除半透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initSlidingMenu(savedInstanceState);

    }

}
