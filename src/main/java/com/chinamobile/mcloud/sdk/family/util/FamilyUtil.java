/*
 * Static helpers for the family module: they turn picked local media into LocalMedia lists and
 * load images into ImageViews with Glide. The media helpers never read the Intent's contents; a
 * non-null Intent only allows copying the picture or video beans held by DataCacheCenter, each
 * tagged with a fixed MIME type. The loadImage overloads differ in what they set: placeholder and
 * error images, a fixed decode size, or a rounded center crop that parses content: strings into
 * URIs first.
 */
package com.chinamobile.mcloud.sdk.family.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.family.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FamilyUtil {


    /**
     * 单独得到图片的List
     */
    private static List<LocalMedia> getLocalPictureListResult(Intent data) {
        // Returns an empty list, never null, when data is null or nothing is cached.
        List<LocalMedia> localMediaList = new ArrayList<>();

        // The Intent serves only as a presence check; its extras are not read.
        if (data != null) {
            List<PictureInfoBean> pictureInfoBeanList = DataCacheCenter.getPictureInfoBeanList();
            if (pictureInfoBeanList != null) {
                for (PictureInfoBean bean : pictureInfoBeanList) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(bean.path);
                    // Every picture is labelled image/jpeg, whatever its real format.
                    localMedia.setPictureType("image/jpeg");
                    localMedia.setUri(bean.uri);
                    localMediaList.add(localMedia);
                }
            }
        }

        return localMediaList;
    }

    /**
     * 单独得到视频的List
     */
    private static List<LocalMedia> getLocalVideoListResult(Intent data) {
        List<LocalMedia> localMediaList = new ArrayList<>();

        if (data != null) {
            List<VideoInfoBean> pictureInfoBeanList = DataCacheCenter.getVideoInfoBeanList();
            if (pictureInfoBeanList != null) {
                for (VideoInfoBean bean : pictureInfoBeanList) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(bean.path);
                    // Duration is copied only for videos; picture entries leave it unset.
                    localMedia.setDuration(bean.duration);
                    localMedia.setPictureType("video/mp4");
                    localMedia.setUri(bean.uri);
                    localMediaList.add(localMedia);
                }
            }
        }



        return localMediaList;
    }

    /**
     * 处理成LocalMedia的List
     *
     * @param type 1是图片，2是视频
     */
    public static List<LocalMedia> obtainMultipleResult(int type, Intent data) {
        // Type 1 gives pictures and type 2 gives videos; any other value returns this empty list,
        // so type 3 yields size 0.
        List<LocalMedia> localMediaList = new ArrayList<>();
        if (type == 1) {
            localMediaList = getLocalPictureListResult(data);
        } else if (type == 2) {
            localMediaList = getLocalVideoListResult(data);
        }
        return localMediaList;
    }


    /**
     * @param placeHolder 未加载成功时显示的默认图
     */
    public static void loadImage(Context mContext, int placeHolder, int error, String imageUrl, ImageView imageView) {

        // A null context skips loading and leaves the ImageView unchanged.
        if (mContext == null) {
            return;
        }
        RequestBuilder g = Glide
                .with(mContext)
                .load(imageUrl)
                .placeholder(placeHolder)  //占位图
                .error(error)    //错误图
                .centerCrop();

        g.into(imageView);

    }
    /**
     * @param width       宽度
     * @param height      高度
     * @param placeHolder 未加载成功时显示的默认图
     * @param error       未使用
     */
    public static void loadImage(Context mContext, int width, int height, int placeHolder, int error, ImageView imageView,String imagePath) {

        if (mContext == null) {
            return;
        }
        // override makes Glide decode at exactly width by height, for example 200 by 200, before
        // centerCrop fills the view; the error drawable is not applied here.
        RequestBuilder g = Glide
                .with(mContext)
                .load(imagePath)
                .placeholder(placeHolder)  //占位图
                .override(width, height)
                .centerCrop();
        g.into(imageView);

    }

    /**
     * 图片加载
     */
    public static void loadImage(Context context, String imageView, ImageView imageview) {
        // Held as an Object so the ternary below can hand Glide either a parsed Uri or the
        // original String.
        Object source = imageView;
        // Null or empty paths return before Glide is touched, leaving the ImageView as it was.
        if (TextUtils.isEmpty(imageView)) {
            return;
        }

        // Strings starting with "content:" become a Uri; others, such as http URLs or file paths,
        // stay strings. Center crop runs first, then the corners are rounded with a 10-pixel
        // radius.
        BaseRequestOptions options = Glide
                .with(context)
                .load(imageView.startsWith("content:") ? Uri.parse(imageView) : source)//如果是URI，必须先解析，否则不显示图片
                .transform(new CenterCrop(), new RoundedCorners(10));
        // The same drawable serves as both the placeholder and the error image.
        int placeHolder = R.drawable.shape_placeholder_radius_8;
        RequestBuilder g = (RequestBuilder) options.placeholder(placeHolder).error(placeHolder);
        g.into(imageview);
    }
}
