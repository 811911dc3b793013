/*
 * Binds each map of the list to a single home_item cell showing service_name and the icon loaded
 * from app_icon_url, and a tap hands the cell's position to a ServiceListController. Unlike
 * GridServiceAdapter it has one view type and sets no spans.
 */
package app.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.ServiceListController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The row of the home services shown over all services; a tap opens the service.
 */
public class RecentServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> items;
    private final ImageLoader imageLoader;
    private final ServiceListController controller;

    public RecentServiceAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = new ImageLoader(activity);
        // Shares the adapter's list so a bound position indexes the same map in the controller.
        this.controller = new ServiceListController(activity, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.home_item_name)).setText(items.get(position).get("service_name"));
        imageLoader.display(items.get(position).get("app_icon_url"), (ImageView) view.findViewById(R.id.home_item_icon));
        // Reset on every bind, so a recycled cell reports the position it was most recently bound
        // to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.selectItem(position);
            }
        });
    }
}
