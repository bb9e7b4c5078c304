package com.veltanix.android.mgo.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.b_2;

import com.bumptech.glide.e_2;

public class GlideImageLoader implements b_2 {

    @Override
    public void a(Context context, ImageView imageView, Object path) {

        // Only String paths are loaded. Any other type leaves the ImageView untouched.
        if(path instanceof String){
            e_2
                    .b(context)
                    .a((String) path)
                    .a()
                    .c()
                    .a(imageView);
        }
    }
}
