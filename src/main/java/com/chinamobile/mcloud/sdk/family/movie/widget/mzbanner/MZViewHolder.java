/*
 * Contract for one banner page: createView builds the page's view for a position, and onBind fills
 * it with that position's data.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.mzbanner;

import android.content.Context;
import android.view.View;

/**
 * Banner 页面的 ViewHolder：创建某一页的 View，并把数据绑定到这一页
 */
public interface MZViewHolder<T> {

    View createView(Context context, int position);

    void onBind(Context context, int position, T data);
}
