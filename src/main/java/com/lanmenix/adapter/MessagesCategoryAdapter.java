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
import com.lanmenix.utility.StringUtils;
import com.lanmenix.widget.DotText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息分类适配器
 */
public class MessagesCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> listData;
    private com.lanmenix.utility.ImageLoader imageLoader;

    public MessagesCategoryAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.messages_category, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.messages_category_title);
            holder.tvContent = view.findViewById(R.id.messages_category_content);
            holder.tvTime = view.findViewById(R.id.messages_category_time);
            holder.ivPic = view.findViewById(R.id.messages_category_pic);
            holder.dtUnread = view.findViewById(R.id.messages_category_unread);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // 分类名
        holder.tvTitle.setText(listData.get(position).get("message_type_name"));
        // 推送内容
        holder.tvContent.setText(listData.get(position).get("first_title"));
        // 推送时间
        String time = listData.get(position).get("firstpush_time");
        // The time is formatted only when the push time is non-empty.
        if (!StringUtils.isEmpty(time)) {
            holder.tvTime.setText(StringUtils.getTime(time));
        }
        // The data can carry the literal text "null" rather than a Java null. In that case the
        // time is hidden with INVISIBLE, so its space in the layout stays reserved.
        if("null".equals(listData.get(position).get("firstpush_time"))) {
            holder.tvTime.setVisibility(View.INVISIBLE);
        }
        if ("".equals(listData.get(position).get("first_title"))) {
            holder.tvContent.setVisibility(View.GONE);
        }
        // 图片
        if ("".equals(listData.get(position).get("message_type_img_url"))) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            String imageUrl = listData.get(position).get("message_type_img_url");
            imageLoader.DisplayImage(imageUrl, holder.ivPic);
        }
        // 未读
        String unreadNum = listData.get(position).get("red_count");
        // The badge is hidden when the count is missing, empty or "0". Counts above 99 are capped,
        // e.g. "150" shows "99+". A non-numeric count makes Integer.parseInt throw
        // NumberFormatException.
        if(!StringUtils.isEmpty(unreadNum)){
            if(!"0".equals(unreadNum)){
                holder.dtUnread.setVisibility(View.VISIBLE);
                String unread = unreadNum;
                if(Integer.parseInt(unreadNum) > 99){
                    unread = "99+";
                }
                holder.dtUnread.setDotNum(unread);
            }else {
                holder.dtUnread.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.dtUnread.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        ImageView ivPic;
        DotText dtUnread;
    }
}
