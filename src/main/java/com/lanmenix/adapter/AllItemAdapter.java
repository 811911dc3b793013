/*
 * Lays out all services as a grid of group headers and service tiles. Each entry's "Type" string
 * picks the row kind. Tiles show a name, an icon loaded by URL through ImageLoader, and a marker
 * when is_new is "0". A tile tap reads the tile's position tag and passes it to MainOperation,
 * which was built on the same data list. The RecyclerView must use a GridLayoutManager, which the
 * adapter configures once attached.
 */
package com.lanmenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.MainOperation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部服务项Adapter
 */
public class AllItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * These values must match the numbers stored under "Type" in each entry, since getItemViewType
     * parses that string directly.
     */
    public final static  int TYPE_GROUP = 0;
    public final static  int TYPE_CHILD = 1;
    private              ArrayList<HashMap<String, String>> data;
    private              Activity                           context;
    private              MainOperation                      operation;
    private              ImageLoader                        imageLoader;

    /**
     * 全部服务项Adapter构造方法
     *
     * @param Context 上文环境
     * @param data    数据实体
     */
    public AllItemAdapter(Activity Context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.context = Context;
        operation = new MainOperation(Context, data);
        imageLoader = new ImageLoader(Context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_GROUP) {
            View view = inflater.inflate(R.layout.all_item_group, parent, false);
            holder = new GroupViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.home_item, parent, false);
            // Only tiles get the click listener; headers do not respond to taps.
            view.setOnClickListener(this);
            view.setBackgroundResource(R.drawable.list);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_GROUP) {
            String name = data.get(position).get("service_name");
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // Headers are kept out of the recycle pool, so the hidden state set below for position
            // 0 stays with that holder and is not carried onto another header.
            groupViewHolder.setIsRecyclable(false);
            groupViewHolder.name.setText(name);

            // The header at position 0 is hidden, leaving no title above the first group.
            if (position == 0) groupViewHolder.name.setVisibility(View.GONE);
        } else {
            String name = data.get(position).get("service_name");
            String isNew = data.get(position).get("is_new");
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            // Stores the adapter position on the tile view so onClick can recover it; it is
            // rewritten on every bind because holders are reused.
            childViewHolder.getParent().setTag(position);
            childViewHolder.name.setText(name);

            String iconUrl = data.get(position).get("app_icon_url");
            imageLoader.DisplayImage(iconUrl, childViewHolder.icon);

            // Only "0" marks a new service; any other value, including a missing key, hides the
            // marker.
            if ("0".equals(isNew)) {
                childViewHolder.isNew.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.isNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or non-numeric "Type" makes parseInt throw, so every entry needs one.
        return Integer.parseInt(data.get(position).get("Type"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();

        operation.executeClick(position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a GridLayoutManager; the span lookup is installed here because it
        // depends on this adapter's view types.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Tiles take one span and headers four. In a four-span grid, a header therefore
                // fills its row and four tiles fit side by side.
                return getItemViewType(position) == TYPE_CHILD ? 1 : 4;
            }
        });
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private View      parent;
        private ImageView icon;
        private TextView  name;
        private ImageView isNew;

        private ChildViewHolder(View parent) {
            super(parent);
            this.parent = parent;
            icon = (ImageView) parent.findViewById(R.id.home_item_icon);
            name = (TextView) parent.findViewById(R.id.home_item_name);
            isNew = (ImageView) parent.findViewById(R.id.home_item_is_new);
        }

        private View getParent() {
            return parent;
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        private GroupViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.all_item_group_name);
        }
    }
}
