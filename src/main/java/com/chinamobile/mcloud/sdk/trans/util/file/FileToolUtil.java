/*
 * Loads a thumbnail of a local image or video into an ImageView with Glide, accepting either a
 * file path or a URI string.
 */
package com.chinamobile.mcloud.sdk.trans.util.file;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 本地文件工具
 */
public class FileToolUtil {

    /**
     * 以本地文件（路径或content:/file:地址）给imageView绑定缩略图，图片取其本身，视频取其一帧
     */
    public static void bindFileThumb(Context context, ImageView imageView, String fileName, String uri) {
        // Strings starting with content: or file: are parsed as a Uri; anything else, such as
        // "/sdcard/a.mp4", becomes a File; uri must not be null.
        Object model = uri.startsWith("content:") || uri.startsWith("file:") ? Uri.parse(uri) : new File(uri);
        Glide.with(context).load(model).into(imageView);
    }
}
