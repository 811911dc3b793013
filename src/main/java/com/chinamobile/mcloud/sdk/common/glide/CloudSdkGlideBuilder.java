/*
 * Fluent wrapper over one raw Glide RequestBuilder: each setter forwards to it and returns this,
 * and a final into call starts the load into an ImageView or a callback. The only state beyond the
 * wrapped request is a flag set by centerCrop and read by roundedCorners, so centerCrop has to
 * come before roundedCorners for the crop to be kept alongside the rounding.
 */
package com.chinamobile.mcloud.sdk.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CloudSdkGlideBuilder {

    private RequestBuilder builder;

    private Context mContext;

    /**
     * Set only by centerCrop and never cleared; read only by roundedCorners.
     */
    private boolean isCenterCrop;

    public CloudSdkGlideBuilder(Context context, RequestBuilder builder) {
        this.mContext = context;
        this.builder = builder;
    }

    public CloudSdkGlideBuilder centerCrop() {
        builder.centerCrop();
        isCenterCrop = true;
        return this;
    }

    public CloudSdkGlideBuilder thumbnail(float v) {
        builder.thumbnail(v);
        return this;
    }

    public CloudSdkGlideBuilder placeholder(Drawable drawable) {
        builder.placeholder(drawable);
        return this;
    }

    public CloudSdkGlideBuilder placeholder(int resId) {
        builder.placeholder(resId);
        return this;
    }

    public CloudSdkGlideBuilder listener(RequestListener listener) {
        builder.listener(listener);
        return this;
    }


    public CloudSdkGlideBuilder error(Drawable drawable) {
        builder.error(drawable);
        return this;
    }

    public CloudSdkGlideBuilder error(int resId) {
        builder.error(resId);
        return this;
    }

    public CloudSdkGlideBuilder thumbnail(RequestBuilder builder) {
        this.builder.thumbnail(builder);
        return this;
    }

    public CloudSdkGlideBuilder dontAnimate() {
        builder.dontAnimate();
        return this;
    }

    public CloudSdkGlideBuilder dontTransform() {
        builder.dontTransform();
        return this;
    }

    /**
     * Square size: override(200) requests 200 by 200 pixels.
     */
    public CloudSdkGlideBuilder override(int size) {
        builder.override(size, size);
        return this;
    }

    public CloudSdkGlideBuilder override(int width, int height) {
        builder.override(width, height);
        return this;
    }

    public CloudSdkGlideBuilder sizeMultiplier(float sizeMultiplier) {
        builder.sizeMultiplier(sizeMultiplier);
        return this;
    }

    public CloudSdkGlideBuilder transform(Transformation<Bitmap> transformation) {
        builder.transform(transformation);
        return this;
    }

    public CloudSdkGlideBuilder skipMemoryCache(boolean skipMemoryCache) {
        this.builder.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public CloudSdkGlideBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.builder.diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    /**
     * When centerCrop was called earlier, crop and rounding are passed together in one transform
     * call, so the image is cropped to the target size and then given corners of roundingRadius
     * pixels. Without the flag only the rounding is applied.
     */
    public CloudSdkGlideBuilder roundedCorners(int roundingRadius) {
        if (isCenterCrop) {
            builder.transform(new CenterCrop(), new RoundedCorners(roundingRadius));
        } else {
            builder.transform(new RoundedCorners(roundingRadius));
        }
        return this;
    }

    public void into(ImageView imageView) {
       builder.into(imageView);
    }

    /**
     * Wraps the caller's callback in a Glide SimpleTarget that forwards only the loaded resource
     * and drops the transition. A null target still starts the load, but its result is discarded.
     */
    public void into(CloudSdkSimpleTarget target){
        this.builder.into(new SimpleTarget(){
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                if(target!=null){
                    target.onResourceReady(resource);
                }
            }
        });
    }

    /**
     * Receives the resource as Object because the wrapped request builder is untyped, so the
     * caller must cast it to whatever type the load produces.
     */
    public interface CloudSdkSimpleTarget{

        public void onResourceReady(Object resource);
    }
}
