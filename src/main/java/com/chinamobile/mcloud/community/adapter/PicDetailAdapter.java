/*
 * Pages a list of pictures, one zoomable PhotoView per page. instanceItem builds each view and
 * loads the item's uri into it through loadUrl. It also routes taps on the view to the listener
 * registered with setOnItemClickListener.
 */
package com.chinamobile.mcloud.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;

/**
 * 图片展示
 */
public class PicDetailAdapter extends ViewPageBaseAdapter<PictureInfoBean> {
    /**
     * Holds a ZoomImageAdapter.OnItemClickListener, the type setOnItemClickListener takes; while
     * it is null, dispatchItemClick ignores taps.
     */
    private ZoomImageAdapter.OnItemClickListener mOnItemClickListener;

    private void dispatchItemClick(int position, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, v);
        }
    }

    private void loadUrl(Context context, String url, ImageView imageView) {
        // CenterInside fits the whole picture inside the view without cropping or upscaling.
        // DiskCacheStrategy.ALL caches both the fetched data and the decoded result.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(url)
                    .transform(new CenterInside())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        int resId = com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4;
        // The same rounded placeholder shape shows while loading and remains when loading fails.
        // Both callbacks return false, so Glide still sets the result or error drawable on the
        // view itself.
        requestBuilder
                    .placeholder(resId)
                    .error(resId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
    }

    /**
     * 子类根据position 实例化和初始化Item View
     */
    @Override
    public Object instanceItem(ViewGroup container, int position) {
        final PictureInfoBean item = getItem(position);

        PhotoView photoView = new PhotoView(container.getContext());
        photoView.enable();
        // The position captured here is the page's index at creation, and it is passed back
        // unchanged on every tap.
        photoView.setOnClickListener(v -> dispatchItemClick(position,v));
        loadUrl(container.getContext(), item.uri, photoView);
        // MATCH_PARENT makes the picture fill the page; the same view is returned as this page's
        // object to the base adapter.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    public void setOnItemClickListener(ZoomImageAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点击了Item
         *
         * @param position 位置
         * @param view     Item
         */
        void onItemClick(int position, View view);
    }
}
