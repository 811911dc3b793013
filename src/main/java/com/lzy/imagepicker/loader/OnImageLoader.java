package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 描述:  图片加载封装类
 */
public interface OnImageLoader extends Serializable {

    /**
     * @param activity  上下文
     * @param path      下载路径
     * @param imageView 下载容器
     * @param width     宽度
     * @param height    高度
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * Takes the same arguments as displayImage. As the interface is Serializable, implementations
     * must keep their fields serializable too.
     */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
