package com.eldero.android.product.base.article;

import android.app.Activity;

import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;

import java.util.ArrayList;

public class ArticleJsBridge {

    private Activity activity;

    private String caption;
    private String description;
    private int position;
    private boolean hasDivider = false;/*是否有分开图片导读和当前展示图片的分割线*/

    public ArticleJsBridge(Activity activity) {
        this.activity = activity;
    }

    public void openPhotoBrowser(String imageList,String clickedUrl,String captionAndDescription) {
        String[] strings = captionAndDescription.split(";");
        if (strings.length > 0) {
            caption = strings[0];
        }
        if (strings.length > 1) {
            description = strings[1];
        }

        String[] imageUrls = imageList.split(";");
        hasDivider = false;

        ArrayList<String> urlList = new ArrayList<>();

        for(int i=0;i<imageUrls.length;i++){
            // The divider image is left out of the list, and once it is seen in this call each
            // later match shifts back by one. Example: divider at index 1, clickedUrl matching index 2,
            // gives position 1.
            if (!"file:///android_asset/images/line.png".equals(imageUrls[i])){
                urlList.add(imageUrls[i]);
            } else {
                hasDivider = true;
            }

            // With no match, position keeps its old value, 0 on a new bridge.
            if (clickedUrl.equals(imageUrls[i])){
                if (hasDivider) {
                    position = i- 1;
                } else {
                    position = i;
                }
            }
        }

        PhotoBrowseActivity.start(activity, urlList, description, caption, position);

    }
}
