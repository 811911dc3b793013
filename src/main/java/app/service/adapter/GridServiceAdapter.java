/*
 * Feeds a RecyclerView grid from a list of string maps: each map becomes either a group header or
 * a service cell with name and icon, and tapping a cell passes its position to a
 * ServiceListController built over the same list. The adapter installs its own span lookup when
 * attached, so the header/cell split of getItemViewType also decides each item's width.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All services, grouped: an item of "Type" 0 is a group header over the whole row, the others are
 * services in four columns; a tap opens the service.
 */
public class GridServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> items;
    private final ImageLoader imageLoader;
    private final ServiceListController controller;

    public GridServiceAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = new ImageLoader(activity);
        // The controller gets the same list, so positions from this adapter index the same items
        // there.
        this.controller = new ServiceListController(activity, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type is compared as the string "0"; a missing Type, or any other value, gives a service
        // cell.
        return "0".equals(items.get(position).get("Type")) ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == 0 ? 4 : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.all_item_group, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_serviced_all, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HashMap<String, String> item = items.get(position);
        View view = holder.itemView;
        if (getItemViewType(position) == 0) {
            ((TextView) view.findViewById(R.id.all_item_group_name)).setText(item.get("service_name"));
            return;
        }
        ((TextView) view.findViewById(R.id.item_service_all_name)).setText(item.get("service_name"));
        imageLoader.display(item.get("app_icon_url"), (ImageView) view.findViewById(R.id.item_service_all_icon));
        // The add control in the shared cell layout is hidden in this list.
        view.findViewById(R.id.item_service_all_add).setVisibility(View.GONE);
        // The listener is replaced on every bind, so a recycled view opens the service at the
        // position it was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.selectItem(position);
            }
        });
    }
}
