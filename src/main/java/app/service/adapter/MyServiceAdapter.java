/*
 * Shows the user's services as rows with an icon, a name and a delete button, and can move an
 * entry to another index. onDimensionsChanged removes the map at start, reinserts it at end and
 * refreshes the list. Each row's delete button hands that row's map to the DataListener given at
 * construction.
 */
package app.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageLoader;

import app.callback.DataListener;
import app.callback.DimensionsListener;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name MyServiceAdapter
 * @describe 我的服务的适配器
 */

public class MyServiceAdapter extends BaseAdapter implements DimensionsListener {
    /**
     * Mutated in place by onDimensionsChanged, so whoever holds the same list sees the new order.
     */
    private ArrayList<HashMap<String, String>> items;
    private Context context;
    private DataListener listener;
    private ImageLoader imageLoader;

    public MyServiceAdapter(Context context,
                            ArrayList<HashMap<String, String>> items, DataListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public void onDimensionsChanged(int start, int end) {
        // Only end is checked, so a move with end at or beyond the size is ignored. With 5 items,
        // start 1 and end 3 moves the second entry into the fourth slot, and the two entries after
        // it each shift up one.
        if (end < items.size()) {
            HashMap<String, String> temp = items.remove(start);
            items.add(end, temp);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> hashMap = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout parameters declared on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_service, null);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.my_service_item_delete);
            holder.iconView = (ImageView) convertView.findViewById(R.id.my_service_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.my_service_item_name);
            holder.containerView = convertView.findViewById(R.id.my_service_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind and captures this call's position, so a
        // recycled row reports the position it currently shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = position;
                AppLog.logDebug("Service "
                        + items.get(index).get("service_name"));
                // The map is read from the list at click time, so if the list is reordered between
                // bind and click, the listener gets whatever map sits at that index then.
                listener.onDataLoaded(items.get(index));
            }
        });

        imageLoader.loadImage(hashMap.get("app_icon_url"), holder.iconView);
        holder.nameView.setText(hashMap.get("service_name"));
        // Reset to white on every bind.
        holder.containerView.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    class ViewHolder {
        View containerView;
        ImageView iconView;
        ImageView deleteView;
        TextView nameView;
    }

}
