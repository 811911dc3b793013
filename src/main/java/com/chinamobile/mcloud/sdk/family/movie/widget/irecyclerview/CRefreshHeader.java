/*
 * Refresh header that maps refresh trigger callbacks onto the status of its base view: start
 * resets to None, refreshing shows Ing, completion shows Success and an error shows Fail. Move,
 * release and reset leave the status unchanged.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class CRefreshHeader extends RefreshAndLoadingView implements RefreshTrigger {
    public CRefreshHeader(Context context) {
        this(context, null);
    }

    public CRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        // Each new pull starts from None, so the Success or Fail left by the previous refresh is
        // cleared.
        setStatus(Status.None);
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {

    }

    @Override
    public void onRefresh() {
        setStatus(Status.Ing);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        setStatus(Status.Success);
    }

    @Override
    public void onError() {
        setStatus(Status.Fail);
    }

    @Override
    public void onReset() {

    }
}
