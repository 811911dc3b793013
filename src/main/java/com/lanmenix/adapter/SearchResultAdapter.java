/*
 * Extends SimpleAdapter's from/to binding with two per-row steps: after the base class fills the
 * mapped views, each row view is tagged with its "service_info_id" so a click handler can tell
 * which service it is. The search_result_img view gets its image from "app_icon_url" through
 * ImageLoader.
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
 * 首页搜索功能模块的服务列表的适配器
 */
public class SearchResultAdapter extends SimpleAdapter {
    /**
     * The same list is handed to super, so positions here match the rows the base class binds.
     */
    private ArrayList<HashMap<String, String>> mData;
    private ImageLoader imageLoader;

    public SearchResultAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.mData = data;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class may return a reused view, so the tag and image are set again on every
        // call.
        View view = super.getView(position, convertView, parent);
        String serviceInfoID = mData.get(position).get("service_info_id");
        view.setTag(serviceInfoID);
        ImageView imageView = view.findViewById(R.id.search_result_img);
        String url = mData.get(position).get("app_icon_url");
        imageLoader.DisplayImage(url, imageView);
        return view;
    }
}
