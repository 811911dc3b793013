/*
 * Callback interface invoked when more items should be loaded.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

public interface OnLoadMoreListener {

    void onLoadMore();
}
