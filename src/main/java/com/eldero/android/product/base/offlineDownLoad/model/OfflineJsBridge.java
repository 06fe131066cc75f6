/*
 * Takes calls from the offline article page's script and starts screens from them. A picture tap
 * starts OfflinePhoto with the picture list and the start position in a bundle. A link tap starts
 * OfflineWebview with the title and address. The activity given at construction starts both.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.eldero.android.product.base.offlineDownLoad.activity.OfflinePhoto;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineWebview;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The offline article page's "methods": a tapped picture opens the page's pictures in the offline photo pager, a web
 * link opens in the offline web view.
 */
public class OfflineJsBridge {

    private Activity activity;

    public OfflineJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * urls: the page's pictures, each followed by ";"; current: the tapped one.
     */
    @JavascriptInterface
    public void openPhotoBrowser(String urls, String current, String title, String text) {
        // Splitting "a.jpg;b.jpg;" gives ["a.jpg", "b.jpg"], because split drops trailing empty
        // strings.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(urls.split(";")));
        Bundle bundle = new Bundle();
        // If current is not in the list, indexOf gives -1 and the pager opens at 0.
        bundle.putInt("curPos", Math.max(0, pictures.indexOf(current)));
        bundle.putString("picture_title", title);
        bundle.putString("picture_text", text);
        bundle.putStringArrayList("pic_imgs", pictures);
        // The whole bundle travels as one extra named "bundle".
        activity.startActivity(new Intent(activity, OfflinePhoto.class).putExtra("bundle", bundle));
    }

    @JavascriptInterface
    public void openLink(String title, String url) {
        // The address goes under the key "hudongurl" and the title under "title".
        activity.startActivity(new Intent(activity, OfflineWebview.class).putExtra("title", title).putExtra("hudongurl", url));
    }
}
