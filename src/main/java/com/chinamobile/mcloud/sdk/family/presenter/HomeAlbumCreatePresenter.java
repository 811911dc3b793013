/*
 * Adds nothing to AlbumCreatePresenter: it runs the same create-album request and view callbacks
 * under a separate type.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.view.IAlbumCreateView;

/**
 * 家庭云首页新建默认相册，与新建相册页同一请求
 */
public class HomeAlbumCreatePresenter extends AlbumCreatePresenter {

    public HomeAlbumCreatePresenter(Context context, IAlbumCreateView view) {
        super(context, view);
    }
}
