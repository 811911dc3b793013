/*
 * Implements ImageEngine with Glide, showing the placeholder resource while the url loads and the
 * error resource on failure, with the request tied to the given context's lifecycle.
 */
package com.chinamobile.mcloud.sdk.trans.util.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 以Glide加载图片的引擎
 */
public class Glide3Engine implements ImageEngine {

    @Override
    public void loadImage(Context context, int placeholder, int error, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
