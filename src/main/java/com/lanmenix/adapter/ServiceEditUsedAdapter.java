/*
 * BaseAdapter for a list of service maps, with every row inflated from item_serviced_all. Each row
 * shows "service_name", an icon from "app_icon_url" and an add button that hands the row's map to
 * OnServiceChangedListener.onFunctionAdded. The button is hidden when "is_added" equals
 * STATUS_ADDED. Views are reused through a holder kept in each row's tag.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnServiceChangedListener;
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceEditUsedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> menuList;
    private ImageLoader imageLoader;
    private OnServiceChangedListener listener;
    public final static int TYPE_GROUP = 0, TYPE_CHILD = 1;
    public final static String STATUS_NORMAL = "0", STATUS_ADDED = "1";

    public ServiceEditUsedAdapter(Context context, ArrayList<HashMap<String, String>> menuList, OnServiceChangedListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
        imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return menuList.size();
    }

    public Object getItem(int position) {
        return menuList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are inserted or removed.
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        ViewHodler hoder;
        // Inflates only when no recycled view is offered; the holder stored in the tag means the
        // findViewById lookups run once per view.
        if (vi == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.item_serviced_all, null);
            hoder = new ViewHodler();
            hoder.tv_item_cate_child_name = (TextView) vi.findViewById(R.id.item_service_all_name);
            hoder.addImg = (ImageView) vi.findViewById(R.id.item_service_all_add);
            hoder.iconImg = (ImageView) vi.findViewById(R.id.item_service_all_icon);
            vi.setTag(hoder);
        } else {
            hoder = (ViewHodler) vi.getTag();
        }

        // Final so the click closure keeps this row's map rather than a position.
        final HashMap<String, String> menuEntity = menuList.get(position);
        // Reset on every call because a recycled view still carries the listener for its previous
        // row.
        hoder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFunctionAdded(menuEntity);
            }
        });
        String isAdded = menuEntity.get("is_added");
        // Example: "is_added" of "1" hides the button; "0" or a missing key shows it.
        if (STATUS_ADDED.equals(isAdded)) {
            hoder.addImg.setVisibility(View.GONE);
        } else {
            hoder.addImg.setVisibility(View.VISIBLE);
        }
        String url = menuEntity.get("app_icon_url");
        imageLoader.DisplayImage(url, hoder.iconImg);
        hoder.tv_item_cate_child_name.setText(menuEntity
                .get("service_name"));
        return vi;
    }

    private class ViewHodler {
        private TextView tv_item_cate_child_name;
        private ImageView addImg;
        private ImageView iconImg;
    }
}
