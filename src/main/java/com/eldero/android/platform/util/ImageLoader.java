package com.eldero.android.platform.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.c.b.h;
import com.a.a.c_2;
import com.a.a.i_2;

public class ImageLoader {

    public static class Builder {
        private int placeholderRes;
        private String url;
        private ImageView imageView;
        /**
         * Cross-fade is on by default, with duration 400.
         */
        private boolean crossFadeEnabled = true;
        private int duration = 400;
        private int errorRes;
        private com.a.a.g.c<Drawable> transition;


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

            // Returns silently without touching the view, so no placeholder or error image is
            // shown for a null view or empty url.
            if (imageView == null || url == null || "".equals(url)) {
                return;
            }

            com.a.a.g.d options = new com.a.a.g.d();


            // A resource of 0 means unset; placeholder and error are applied only when non-zero.
            if(placeholderRes!=0){
                options.a(placeholderRes);
            }

            if(errorRes!=0){
                options.b(errorRes);
            }


            options.b(h.d);
            i_2<Drawable> builder;
            // Four branches: crossFadeEnabled decides whether duration is passed or the
            // no-argument form is used, and transition is appended only when non-null.
            if (crossFadeEnabled) {
                if (transition == null) {
                    builder = c_2.b(imageView.getContext())
                            .a(url)
                            .a(options)
                            .a(new com.a.a.c.d.c.b().a(duration))
                           ;
                } else {
                    builder = c_2.b(imageView.getContext())
                            .a(url)
                            .a(options)
                            .a(new com.a.a.c.d.c.b().a(duration))
                            .a(transition);
                }
            } else {
                if (transition == null) {
                    builder = c_2.b(imageView.getContext())
                            .a(url)
                            .a(options)
                            .a(new com.a.a.c.d.c.b().a())
                            ;
                } else {
                    builder = c_2.b(imageView.getContext())
                            .a(url)
                            .a(options)
                            .a(new com.a.a.c.d.c.b().a())
                            .a(transition);
                }
            }
            // Everything above only configures the request; nothing loads until this call.
            builder.a(imageView);
        }

        public Builder error(int res){
            this.errorRes = res;
            return this;
        }
    }
}
