/*
 * Makes a SlidingMenu the window's root in onCreate and routes later layout calls into its two
 * frames.
 */
package com.eldero.android.platform.thirdgit.slidingMenu.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;

/**
 * An activity whose window holds a SlidingMenu: setContentView fills the content above it, setBehindContentView the
 * menu behind.
 */
public class SlidingFragmentActivity extends AppCompatActivity {
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        // Installs the menu as the window's root; the overridden int overload below fills the
        // content frame instead.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Works only after onCreate has created the menu. With a null root the layout's own size
        // attributes are dropped, and setContent makes the view fill the frame.
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
