/*
 * ViewHolder base in which subclasses bind one item through onBind. Its generic findViewById saves
 * casts.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T t, int position);

    /**
     * The cast is unchecked, so a wrong target type fails only where the result is used.
     */
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }
}
