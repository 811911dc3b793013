package com.chinamobile.mcloud.sdk.trans.util.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载引擎
 */
public interface ImageEngine {
    /**
     * 加载网络图片到imageView，加载中显示placeholder，失败显示error
     */
    void loadImage(Context context, int placeholder, int error, String url, ImageView imageView);
}
