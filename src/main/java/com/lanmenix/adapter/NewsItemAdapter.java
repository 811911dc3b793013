/*
 * Supplies news rows from string maps: a title, body text from "data", a time, and an optional
 * image loaded through ImageLoader from "img". Views are recycled through a ViewHolder kept in the
 * view's tag. Empty body or image strings hide those views.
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
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> listData;
    private ImageLoader imageLoader;

    public NewsItemAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
        this.context = context;
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // First use of a row inflates the layout and caches its four views; later uses read the
        // holder back from the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.news_item, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.news_item_title);
            holder.tvContent = view.findViewById(R.id.news_item_content);
            holder.tvTime = view.findViewById(R.id.news_item_time);
            holder.ivPic = view.findViewById(R.id.news_item_pic);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // 标题
        String title = listData.get(position).get("title");
        // An empty title skips all binding below and returns the view as it is, whether fresh or
        // recycled.
        if ("".equals(title)) return view;
        holder.tvTitle.setText(title);
        // 内容
        holder.tvContent.setText(listData.get(position).get("data"));
        // 日期
        holder.tvTime.setText(listData.get(position).get("time"));
        // Visibility is set in both branches because a recycled view keeps the previous row's
        // visibility.
        if ("".equals(listData.get(position).get("data"))) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        // 图片
        if ("".equals(listData.get(position).get("img"))) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            String imageUrl = listData.get(position).get("img");
            imageLoader.DisplayImage(imageUrl, holder.ivPic);
        }
        return view;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        ImageView ivPic;
    }
}
