/*
 * Shows a flat list of maps as a grid in which each row's "Type" picks a header (0) or a service
 * tile (1). Tiles show "service_name", an icon loaded from "app_icon_url" and a new badge. A tap
 * on a tile passes its adapter position to MainOperation, which is built over the same list.
 * onAttachedToRecyclerView gives headers a span of 4 and tiles 1, so the RecyclerView needs a
 * GridLayoutManager.
 */
package com.lanmenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * These must match the "Type" values. Any value other than 0 is inflated as a tile, but only 1
     * gets a tile's span; Type 2 becomes a tile spanning 4.
     */
    public final static int TYPE_GROUP = 0, TYPE_CHILD = 1;
    private Activity context;
    private ArrayList<HashMap<String, String>> data;
    private MainOperation operation;
    private ImageLoader imageLoader;

    public RecommendItemAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.context = context;
        new Utility(context);
        operation = new MainOperation(context, data);
        imageLoader = new ImageLoader(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == TYPE_GROUP) {
            view = inflater.inflate(R.layout.all_item_group, parent, false);
            return new GroupViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.recommend_item, parent, false);
            // One listener serves every tile; the row is identified by the position tag set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            view.setBackgroundResource(R.drawable.bg_recommend_item);
            return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String name, isNewStatus;
        if (getItemViewType(position) == TYPE_GROUP) {
            name = data.get(position).get("service_name");
            ((GroupViewHolder) holder).name.setText(name);
        } else {
            name = data.get(position).get("service_name");
            isNewStatus = data.get(position).get("is_new");
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            // Rewritten on each bind so a recycled tile reports its current position.
            childViewHolder.getParent().setTag(position);
            childViewHolder.name.setText(name);
            String iconUrl = data.get(position).get("app_icon_url");
            imageLoader.DisplayImage(iconUrl, childViewHolder.icon);
            // The badge shows only when "is_new" is "0"; any other value or a missing key hides
            // it.
            if ("0".equals(isNewStatus)) {
                childViewHolder.isNew.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.isNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.parseInt throws NumberFormatException if "Type" is missing or not numeric.
        return Integer.parseInt(data.get(position).get("Type"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // Only tiles get this listener, so the tag is always a position set in onBindViewHolder.
        int pos = (Integer) v.getTag();
        operation.executeClick(pos);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Throws ClassCastException for any other layout manager, and a NullPointerException if
        // none is set yet.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example on a 4-span grid with a header and five tiles: the header fills row one,
                // four tiles fill row two, and the fifth starts row three.
                return getItemViewType(position) == TYPE_CHILD ? 1 : 4;
            }
        });
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView icon, isNew;
        private TextView name;

        private ChildViewHolder(View parent) {
            super(parent);
            this.parent = parent;
            icon = parent.findViewById(R.id.home_item_icon);
            name = parent.findViewById(R.id.home_item_name);
            isNew = parent.findViewById(R.id.home_item_is_new);
        }

        /**
         * Exposes the item view so onBindViewHolder can store the position tag that onClick reads.
         */
        private View getParent() {
            return parent;
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        private GroupViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.all_item_group_name);
        }
    }
}
