/*
 * Fluent wrapper around Glide. The Builder collects a URL, target ImageView, placeholder and error
 * resources, and a cross-fade flag, in any order. display then turns them into one Glide request
 * bound to the view's context; nothing loads before display is called.
 */
package com.eldero.android.platform.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static class Builder {
        private int placeholderRes;
        private String url;
        private ImageView imageView;
        private boolean crossFadeEnabled = true;
        /**
         * Cross-fade length in milliseconds; no Builder method assigns it, so it stays 400.
         */
        private int duration = 400;
        private int errorRes;
        private RequestListener<Drawable> requestListener;


        public Builder placeholder(int res){
            this.placeholderRes = res;
            return this;
        }

        public Builder into(ImageView imageView){
            this.imageView = imageView;
            return this;
        }


        public Builder load(String url){
            this.url = url;
            return this;
        }


        public Builder crossFade(boolean crossFade){
            this.crossFadeEnabled = crossFade;
            return this;
        }



        public void display(){

            // With no target, or a null or empty URL, display returns without touching the view,
            // so no placeholder is shown either.
            if (imageView == null || url == null || "".equals(url)) {
                return;
            }

            RequestOptions options = new RequestOptions();


            // A resource id of 0 means unset, so placeholder and error are applied only when a
            // real id was given.
            if(placeholderRes!=0){
                options.placeholder(placeholderRes);
            }

            if(errorRes!=0){
                options.error(errorRes);
            }


            // Only the decoded resource is written to the disk cache, not the original downloaded
            // data.
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            RequestBuilder<Drawable> builder;
            // Four branches: crossFadeEnabled decides whether duration is passed or the
            // no-argument form is used, and requestListener is appended only when non-null.
            if (crossFadeEnabled) {
                if (requestListener == null) {
                    // Glide.with on the view's context ties the request to that context's
                    // lifecycle.
                    builder = Glide.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(duration))
                           ;
                } else {
                    builder = Glide.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(duration))
                            .listener(requestListener);
                }
            } else {
                if (requestListener == null) {
                    builder = Glide.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .transition(new DrawableTransitionOptions().dontTransition())
                            ;
                } else {
                    builder = Glide.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .transition(new DrawableTransitionOptions().dontTransition())
                            .listener(requestListener);
                }
            }
            // into starts the load and replaces any earlier request on the same ImageView.
            builder.into(imageView);
        }

        public Builder error(int res){
            this.errorRes = res;
            return this;
        }
    }
}
