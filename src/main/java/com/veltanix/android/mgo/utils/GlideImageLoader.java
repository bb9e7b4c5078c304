/*
 * Adapts Glide to the infinite-indicator ImageLoader interface. String paths are loaded into the
 * view center-cropped with a cross-fade, and any other path type is ignored.
 */
package com.veltanix.android.mgo.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView imageView, Object path) {

        if(path instanceof String){
            Glide
                    .with(context)
                    .load((String) path)
                    .centerCrop()
                    .crossFade()
                    .into(imageView);
        }
    }
}
