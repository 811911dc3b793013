/*
 * Callback interface invoked to start a refresh.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

public interface OnRefreshListener {

    void onRefresh();
}
