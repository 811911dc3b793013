/*
 * Generic RecyclerView adapter that keeps its items in mData, creates the list on first add, and
 * bounds-checks item access and removal. onBindViewHolder attaches click and long-click listeners
 * to each item view, and these pass the bound position to the listeners set on the adapter. Adds
 * and setData do not notify the RecyclerView, but removals do.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mData;


    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    private void dispatchItemClick(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Returns false when no listener is set, so the long press is not consumed.
     */
    private boolean dispatchItemLongClick(int position, View view) {
        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onLongClick(view, position);
        }
        return false;
    }


    /**
     * Null is ignored. The caller must call a notify method afterwards, because this one does not.
     */
    public void addData(T t) {
        if (t == null) {
            return;
        }
        if (null == mData) {
            mData = new ArrayList<>();
        }
        mData.add(t);
    }

    public void addData(List<T> t) {
        if (t == null) {
            return;
        }
        if (null == mData) {
            mData = new ArrayList<>();
        }
        mData.addAll(t);
    }

    public T getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mData.get(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the given position and everything after it; with 5 items and position 2, indexes 2
     * to 4 go and 2 items remain.
     */
    public void removeItemToEnd(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mData.subList(position, mData.size()).clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position is captured at bind time, so subclasses that override this must call super
        // to keep click dispatch working.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(position, v));
    }

    public List<T> getData() {
        // When there is no data, this returns a new empty list, and adding to it does not change
        // the adapter.
        return mData == null ? new ArrayList<>() : mData;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy, and does not notify the RecyclerView.
        mData = data;
    }

    protected String switchValue(String value, String defaultValue) {
        // An empty value, null, or the literal text "null" is replaced by the default; a null
        // default becomes "null" through String.valueOf.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            value = String.valueOf(defaultValue);
        }
        return value;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {

        boolean onLongClick(View view, int position);

    }
}
