/*
 * Binds a list of maps to a RecyclerView in the style of SimpleAdapter but for one column only:
 * each row's text view, found by mTo[0], shows the value under mFrom[0]. The row position is
 * stored as that text view's tag, and the listener given to setOnClickedListener is attached to
 * it, so the click handler reads the tag to find the row. A listener set after rows are bound
 * reaches only rows bound later.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchRecyclerAdapter extends RecyclerView.Adapter {
    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    private int mResource;
    /**
     * Only index 0 of mFrom and mTo is read; extra entries are ignored and empty arrays throw.
     */
    private String[] mFrom;
    private int[] mTo;
    private View.OnClickListener mListener;

    public SearchRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.mResource = resource;
        this.mFrom = from;
        this.mTo = to;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mResource, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Looked up once per holder, so each bind skips findViewById.
        viewHolder.tvItem = view.findViewById(mTo[0]);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tvItem = ((ViewHolder) holder).tvItem;
        tvItem.setText(mData.get(position).get(mFrom[0]));
        // Rewritten on each bind because holders are recycled across positions.
        tvItem.setTag(position);
        // A null listener clears click handling on the row.
        tvItem.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnClickedListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
