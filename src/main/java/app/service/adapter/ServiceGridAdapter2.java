/*
 * Feeds a four-column RecyclerView grid that mixes group header rows with service cells, picking
 * the row kind from each item's "Type" string. onAttachedToRecyclerView installs a span lookup on
 * the grid layout manager, onCreateViewHolder inflates the layout for the view type, and
 * onBindViewHolder fills in the name, the icon and the add button. Tapping a service's add icon
 * hands that item's map to the DataListener, and the icon is hidden for services already added.
 */
package app.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.ServiceListController;

import app.callback.DataListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ImageLoader imageLoader;
    private DataListener itemClickListener;
    private ArrayList<HashMap<String, String>> items;

    public ServiceGridAdapter2(Activity activity, ArrayList<HashMap<String, String>> arrayList, DataListener dataListener) {
        this.items = arrayList;
        this.activity = activity;
        new ServiceListController(activity, arrayList);
        this.imageLoader = new ImageLoader(activity);
        this.itemClickListener = dataListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Integer.parseInt throws NumberFormatException when "Type" is missing or not numeric; 0
        // means a header and 1 a service cell.
        return Integer.parseInt(this.items.get(i).get("Type"));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // group headers span the full row, service items take one of four columns
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
            public int getSpanSize(int i) {
                // Example: a type-1 item takes 1 span, so four services share a row, while a
                // type-0 header takes all 4.
                return ServiceGridAdapter2.this.getItemViewType(i) == 1 ? 1 : 4;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final HashMap<String, String> hashMap = this.items.get(i);
        if (getItemViewType(i) == 0) {
            String str = hashMap.get("service_name");
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // Header holders are kept out of the recycled pool, so each header position gets its
            // own view.
            groupViewHolder.setIsRecyclable(false);
            groupViewHolder.nameView.setText(str);
            return;
        }
        String str2 = hashMap.get("service_name");
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
        // The root view's tag holds the adapter position as an Integer.
        serviceViewHolder.getRootView().setTag(Integer.valueOf(i));
        serviceViewHolder.nameView.setText(str2);
        this.imageLoader.display(hashMap.get("app_icon_url"), serviceViewHolder.iconView);
        // A new listener is made on every bind and captures this bind's map, so a reused holder
        // reports its current item, not an old one.
        serviceViewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ServiceGridAdapter2.this.itemClickListener.onDataSaved(hashMap);
            }
        });
        // Both branches set visibility because holders are reused across items with different
        // is_added values.
        if ("1".equals(hashMap.get("is_added"))) {
            serviceViewHolder.addView.setVisibility(View.GONE);
        } else {
            serviceViewHolder.addView.setVisibility(View.VISIBLE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(this.activity);
        // Only view type 0 gets a header; every other type is built as a service cell.
        if (i == 0) {
            return new GroupViewHolder(from.inflate(R.layout.all_item_group, viewGroup, false));
        }
        View inflate = from.inflate(R.layout.item_serviced_all, viewGroup, false);
        inflate.setBackgroundResource(R.drawable.list);
        return new ServiceViewHolder(inflate);
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private GroupViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.all_item_group_name);
        }
    }

    /**
     * Caches the root view and the icon, name and add views of a service cell so binding skips
     * findViewById.
     */
    private class ServiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView addView;
        private ImageView iconView;
        private TextView nameView;
        private View rootView;

        private View getRootView() {
            return this.rootView;
        }

        private ServiceViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.item_service_all_icon);
            this.nameView = (TextView) view.findViewById(R.id.item_service_all_name);
            this.addView = (ImageView) view.findViewById(R.id.item_service_all_add);
        }
    }
}
