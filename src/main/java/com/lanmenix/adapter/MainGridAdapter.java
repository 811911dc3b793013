/*
 * Lets SimpleAdapter bind the mapped fields, then adds for each row a tag with its
 * service_info_id, the icon and an is_new marker.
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
 * 首页GridView Adapter
 */
public class MainGridAdapter extends SimpleAdapter {

    ArrayList<HashMap<String, String>> mData;
    private ImageLoader imageLoader;


    public MainGridAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mData = data;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The superclass handles inflation, reuse and the from/to binding, so only the extra views
        // are set here.
        View view = super.getView(position, convertView, parent);

        String id = mData.get(position).get("service_info_id");
        // The id, not the position, is stored on the row, so whatever reads the tag gets the
        // service id directly.
        view.setTag(id);

        String iconUrl = mData.get(position).get("app_icon_url");
        ImageView icon = (ImageView) view.findViewById(R.id.home_item_icon);
        if ("-1000".equals(id)) {   // id为-1000时为“更多”图标
            icon.setImageResource(R.drawable.more_function);
        } else {
            imageLoader.DisplayImage(iconUrl, icon); // 其他情况进行正常加载
        }

        ImageView isNew = (ImageView) view.findViewById(R.id.home_item_is_new);
        // Only "0" shows the new marker; other values and a missing key hide it, and both branches
        // set visibility so recycled views are reset.
        if ("0".equals(mData.get(position).get("is_new"))) {
            isNew.setVisibility(View.VISIBLE);
        } else {
            isNew.setVisibility(View.GONE);
        }

        return view;
    }

}
