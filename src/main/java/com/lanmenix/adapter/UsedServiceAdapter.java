/*
 * Extends SimpleAdapter's from/to binding for the home service grid. Each row view is tagged with
 * its "service_info_id", and home_item_icon loads the image from "app_icon_url". The row with id
 * "-1000" shows the more_function drawable instead. home_item_is_new is shown when "is_new" is
 * "0".
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页服务栏目的适配器
 */

public class UsedServiceAdapter extends SimpleAdapter {
    /**
     * The same list is handed to super, so positions match the rows the base class binds.
     */
    ArrayList<HashMap<String, String>> mData;
    private ImageLoader imageLoader;

    public UsedServiceAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.mData = data;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String serviceInfoID = mData.get(position).get("service_info_id");
        view.setTag(serviceInfoID);
        String url = mData.get(position).get("app_icon_url");
        ImageView imageView = view.findViewById(R.id.home_item_icon);
        // An id of "-1000" marks an entry drawn with the local more_function image instead of a
        // loaded icon.
        if ("-1000".equals(serviceInfoID)){
            imageView.setImageResource(R.drawable.more_function);
        }else {
            imageLoader.DisplayImage(url, imageView);
        }
        imageView = view.findViewById(R.id.home_item_is_new);
        String isNew = mData.get(position).get("is_new");
        // The badge shows only for "0"; any other value or a missing key hides it, and it is reset
        // on every call because views are reused.
        if ("0".equals(isNew)){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }

}
