/*
 * Base for the news-group holders: a date field read by click handlers, and a typed bind each
 * subclass implements.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MainNewsBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public String mCurrentDate;

    public MainNewsBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(T changeInfo);
}
