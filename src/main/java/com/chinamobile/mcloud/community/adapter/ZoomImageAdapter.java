/*
 * Pages zoomable images and videos. instanceItem inflates a page holding a PhotoView and a play
 * button, picks an image source from the item's cache and path fields, and hands it to loadUrl,
 * which loads it through CloudSdkGlide. Taps on the image and on the play button go to two
 * separate listeners, each optional and set through its own setter. Both zoom and the play button
 * depend on the item's type, with 3 marking video.
 */
package com.chinamobile.mcloud.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.CloudSdkZoomImageInfo;
import com.chinamobile.mcloud.sdk.common.glide.CloudSdkGlide;

public class ZoomImageAdapter extends ViewPageBaseAdapter<CloudSdkZoomImageInfo> {
    /**
     * Either listener may stay null; the matching dispatch method then ignores the tap.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemPlayClickListener mOnItemPlayClickListener;
    private void dispatchItemClick(int position, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, v);
        }
    }

    private void dispatchItemPlayClick(int position, View v) {
        if (mOnItemPlayClickListener != null) {
            mOnItemPlayClickListener.onItemPlayClick(position, v);
        }
    }

    /**
     * hasLocalFile only chooses disk caching: true keeps the decoded RESOURCE, false caches
     * nothing.
     */
    private void loadUrl(Context context, boolean hasLocalFile,String url, ImageView imageView, String backgroundUrl) {
        try {
            // Strings with the content: scheme are parsed into a Uri so Glide reads them through
            // the content resolver; anything else loads as a plain string model. Both branches
            // share the FitCenter transform, the placeholder and error shape, and listeners that
            // return false so Glide applies the result itself.
            if (url.startsWith("content:")) {
                int resId = com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4;
                CloudSdkGlide.with(context)
                        .load(Uri.parse(url))
                        .transform(new FitCenter())
                        .diskCacheStrategy(hasLocalFile ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.NONE)
                        .placeholder(resId)
                        .error(resId)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).into(imageView);
            } else {
                int resId = com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4;
                CloudSdkGlide.with(context)
                        .load(url)
                        .transform(new FitCenter())
                        .diskCacheStrategy(hasLocalFile ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.NONE)
                        .placeholder(resId)
                        .error(resId)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 子类根据position 实例化和初始化Item View
     */
    @Override
    public Object instanceItem(ViewGroup container, int position) {
        final CloudSdkZoomImageInfo item = getItem(position);

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_zoom_image, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageView play = (ImageView) view.findViewById(R.id.imgPlay);
        // Video items (type 3) are not zoomable and show the play button. All other types zoom.
        if (item.type == 3) {
            photoView.disenable();
        } else {
            photoView.enable();
        }
        photoView.setOnClickListener(v -> dispatchItemClick(position, v));
        // the cached file is only used once it has been fully written
        boolean flag =  TextUtils.isEmpty(item.cachePath) || !item.isFlish;
        // Source order: cachePath when flag is false. Otherwise, when bigPah is non-empty, uri is
        // used if it is non-null and bigPah if uri is null; smallPath is used when bigPah is
        // empty. flag also reaches loadUrl as hasLocalFile, so a usable cached file loads with no
        // disk caching while other sources cache the RESOURCE. Example: with an empty cachePath,
        // bigPah set and uri null, flag is true and bigPah loads.
        loadUrl(container.getContext(), flag,  !flag ?  item.cachePath : (!TextUtils.isEmpty(item.bigPah)? (item.uri == null ? item.bigPah :item.uri ):item.smallPath),
                photoView,!flag ? item.name : "");
        // GONE hides the play button on non-video pages, yet its click listener is attached on
        // every page.
        play.setVisibility(item.type == 3 ? View.VISIBLE : View.GONE);
        play.setOnClickListener(v->dispatchItemPlayClick(position,v));
        // The whole inflated page, not just the PhotoView, is added to the container and returned
        // as this page's object.
        container.addView(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener onItemPlayClickListener) {
        mOnItemPlayClickListener = onItemPlayClickListener;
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

    /**
     * Receives taps on the play button, kept apart from taps on the image itself.
     */
    public interface OnItemPlayClickListener {
        void onItemPlayClick(int position, View view);
    }
}
