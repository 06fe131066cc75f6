/*
 * Initialises xUtils and then AppUtils once, when the process creates the application and after
 * the platform's own setup.
 */
package com.eldero.android.platform.base;

import android.app.Application;

import com.fenghj.android.utilslibrary.AppUtils;

import org.xutils.x;

/**
 * Application基类：初始化xUtils和工具库
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        AppUtils.init(this);
    }
}
