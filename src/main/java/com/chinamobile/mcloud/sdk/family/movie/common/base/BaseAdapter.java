/*
 * Forms the base of RecyclerView adapters that hold a List of T. onBindViewHolder passes each item
 * and its position to the holder's onBind. Subclasses only create holders through the inflater
 * overload.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected List<T> list;
    protected Context context;

    /**
     * Keeps the caller's list itself, so later changes to it show in the adapter.
     */
    public BaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.list = datas;
    }

    public BaseAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored; otherwise the whole list is redrawn.
     */
    public void appendAndNotify(List<T> data) {
        if (data != null && data.size() > 0) {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies only the new range: with 5 items and 3 appended, it signals an insert at 5 of 3
     * items. Null data throws.
     */
    public void appendCollection(List<T> data) {
        int p = getItemCount();
        list.addAll(data);
        this.notifyItemRangeInserted(p, data.size());
    }

    public List<T> getCollection() {
        return list;
    }

    public T getItem(int position) {
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Swaps in the given list and redraws it all.
     */
    public void setCollection(List<T> data) {
        list = data;
        notifyDataSetChanged();
    }

    public abstract BaseViewHolder<T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        final T t = getItem(position);
        holder.onBind(t, position);
    }

    /**
     * Gets the inflater from the adapter's context and hands it to the abstract overload.
     */
    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return onCreateViewHolder(inflater, parent, viewType);
    }
}
