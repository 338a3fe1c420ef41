/*
 * Adapts the image picker's ImageLoader to Glide. Each path is loaded into its view using the
 * context given at construction.
 */
package com.mobile.water.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 图片选择器使用 Glide 加载图片
 */
public class GlideLoader implements ImageLoader {
    private final Context mContext;

    public GlideLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(mContext).load(imagePath).into(imageView);
    }
}
