/*
 * Shows the user's own services as icon-only tiles loaded by URL. A tapped tile's position is
 * passed to MainOperation, which shares the same data list. The attached RecyclerView must use a
 * GridLayoutManager, whose span lookup is overridden here.
 */
package com.lanmenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.MainOperation;

import java.util.ArrayList;
import java.util.HashMap;

public class AllItemMyServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private              ArrayList<HashMap<String, String>> data;
    private              Activity                           context;
    private              MainOperation                      operation;
    private              ImageLoader                        imageLoader;

    /**
     * 全部服务项Adapter构造方法
     *
     * @param context 上文环境
     * @param data    数据实体
     */
    public AllItemMyServiceAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.context = context;
        operation = new MainOperation(context, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_my_service, parent, false);
        // The listener is set once per created view; the position it needs arrives later through
        // the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        // Rewritten on each bind because a recycled view may have held another position.
        childViewHolder.itemView.setTag(position);
        String iconUrl = data.get(position).get("app_icon_url");
        // Only the icon is bound; names and is_new values in the entries are not shown here.
        imageLoader.DisplayImage(iconUrl, childViewHolder.icon);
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
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes five spans, so the grid needs at least five spans, because
                // GridLayoutManager rejects a span size larger than its count. With five spans,
                // each icon gets its own row. With ten spans, two icons share a row.
                return 5;
            }
        });
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ChildViewHolder(View parent) {
            super(parent);
            icon = (ImageView) parent.findViewById(R.id.item_all_my_service_icon);
        }
    }

}
