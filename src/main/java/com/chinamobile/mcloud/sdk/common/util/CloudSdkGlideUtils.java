/*
 * Loads an image from a URL string into an ImageView through Glide, cropped to fill the view.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide加载图片
 */
public class CloudSdkGlideUtils {

    /**
     * 居中裁剪加载，不做渐显动画
     */
    public static void loadCropImagesNoAnimate(Context context, String url, ImageView imageView) {
        // dontAnimate skips Glide's default fade-in, so the cropped image appears at once;
        // Glide.with ties the request to the given context's lifecycle.
        Glide.with(context).load(url).transform(new CenterCrop()).dontAnimate().into(imageView);
    }
}
