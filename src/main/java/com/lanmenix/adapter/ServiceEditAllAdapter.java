/*
 * Grid of group headers and service tiles, chosen by each map's "Type" (0 header, otherwise tile),
 * with a span of 4 for headers and 1 for tiles on the required GridLayoutManager. Each tile shows
 * "service_name" and an icon from "app_icon_url", and has an add button. The button hands the
 * row's own map to OnServiceChangedListener.onFunctionAdded. It is hidden once "is_added" equals
 * STATUS_ADDED, so the caller can mark an entry and refresh to remove the button.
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
import com.lanmenix.interfaces.OnServiceChangedListener;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.MainOperation;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceEditAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_GROUP = 0, TYPE_CHILD = 1;
    /**
     * Values of "is_added"; only STATUS_ADDED is compared, so any other value or a missing key
     * shows the add button.
     */
    public final static String STATUS_NORMAL = "0", STATUS_ADDED = "1";
    private Activity context;
    private ArrayList<HashMap<String, String>> data;
    private ImageLoader imageLoader;
    private MainOperation operation;
    private OnServiceChangedListener listener;

    public ServiceEditAllAdapter(Activity context, ArrayList<HashMap<String, String>> data,
                                 OnServiceChangedListener listener) {
        this.data = data;
        this.context = context;
        this.operation = new MainOperation(context, data);
        imageLoader = new ImageLoader(context);
        this.listener = listener;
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
            view = inflater.inflate(R.layout.item_serviced_all, parent, false);
            view.setBackgroundResource(R.drawable.list);
            return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String name, isAdded;
        // Final so the click closure captures the map itself, not a position, and reports the
        // entry that was bound here.
        final HashMap<String, String> item = data.get(position);
        if (getItemViewType(position) == TYPE_GROUP) {
            name = item.get("service_name");
            final GroupViewHolder holder1 = (GroupViewHolder) holder;
            // Header holders are marked not recyclable, so RecyclerView does not reuse them for
            // other positions.
            holder1.setIsRecyclable(false);
            holder1.name.setText(name);
        } else {
            name = item.get("service_name");
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.getParent().setTag(position);
            childViewHolder.name.setText(name);
            String iconUrl = item.get("app_icon_url");
            imageLoader.DisplayImage(iconUrl, childViewHolder.icon);
            // A new listener is set on every bind, replacing the one a recycled tile carried for
            // its earlier row.
            childViewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFunctionAdded(item);
                }
            });
            isAdded = item.get("is_added");
            // Example: "is_added" of "1" hides the button; "0" or no key shows it.
            if (STATUS_ADDED.equals(isAdded)) {
                childViewHolder.add.setVisibility(View.GONE);
            } else {
                childViewHolder.add.setVisibility(View.VISIBLE);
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
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example on a 4-span grid: a header fills its own row and the tiles after it sit
                // four to a row.
                return getItemViewType(position) == TYPE_CHILD ? 1 : 4;
            }
        });
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView icon, add;
        private TextView name;

        private ChildViewHolder(View parent) {
            super(parent);
            this.parent = parent;
            icon = parent.findViewById(R.id.item_service_all_icon);
            name = parent.findViewById(R.id.item_service_all_name);
            add = parent.findViewById(R.id.item_service_all_add);
        }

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
