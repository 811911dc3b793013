/*
 * Supplies list rows for services from string maps: each row shows the name under "fwmc" and an
 * icon loaded through ImageLoader from the URL under "fwtb_str". Rows reuse inflated views through
 * a ViewHolder kept in the view's tag. The divider under a row is hidden only for the last one.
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

/**
 * 我的服务适配器
 */
public class MineServiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference; the caller's later changes show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> listData;
    private ImageLoader imageLoader;

    public MineServiceAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
        this.context = context;
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Views are inflated and looked up once; recycled rows get their cached holder from the
        // tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_mine_service, parent, false);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.item_mine_service_name);
            holder.ivPic = view.findViewById(R.id.item_mine_service_icon);
            holder.splitLine = view.findViewById(R.id.item_mine_service_split);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // 名称
        holder.tvName.setText(listData.get(position).get("fwmc"));
        // 图片
        if ("".equals(listData.get(position).get("fwtb_str"))) {
            // Both branches set visibility because a recycled row may still carry the previous
            // row's state.
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            String imageUrl = listData.get(position).get("fwtb_str");
            imageLoader.DisplayImage(imageUrl, holder.ivPic);
        }
        // With 4 items, position 3 hides the split line and positions 0 to 2 show it; both
        // branches are needed for recycled rows.
        if(position == listData.size() - 1){
            holder.splitLine.setVisibility(View.GONE);
        }else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        TextView tvName;
        ImageView ivPic;
        View splitLine;
    }
}
