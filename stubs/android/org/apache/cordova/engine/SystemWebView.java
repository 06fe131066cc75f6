/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: the Android WebView that shows the page (layouts name it as a tag).
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
