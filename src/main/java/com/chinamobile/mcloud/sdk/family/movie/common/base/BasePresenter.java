/*
 * Presenter base whose context and view are set by BaseMVPActivity before create() runs.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

import android.content.Context;

public abstract class BasePresenter<V extends IBaseView>{
    public Context mContext;

    protected V mView;

    public abstract void create();

    // when view attach to presenter
    public void attachView(V view) {
        mView = view;
    }
}
