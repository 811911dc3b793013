package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.widget.DotText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name MessageCategoryAdapter
 * @describe 消息分组适配器
 */
public class MessageCategoryAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> mMessageCategory;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;

    public MessageCategoryAdapter(Context context,
                                  ArrayList<HashMap<String, String>> messageCategory) {
        mMessageCategory = messageCategory;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return mMessageCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.messages_category,
                    parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.messages_category_title);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.messages_category_content);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.messages_category_time);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.messages_category_pic);
            holder.unreadDot = (DotText) convertView
                    .findViewById(R.id.messages_category_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(mMessageCategory.get(position).get("message_type_name"));
        holder.contentView.setText(mMessageCategory.get(position).get("first_title"));
        // The time is formatted only when present; an empty or missing value leaves the text
        // untouched.
        String firstPushTime = mMessageCategory.get(position).get("firstpush_time");
        if (!StringUtil2.isEmpty(firstPushTime)) {
            holder.timeView.setText(StringUtil2.formatTime(firstPushTime));
        }
        // The literal text "null" hides the time but keeps its space (INVISIBLE), so the row
        // layout does not shift.
        if ("null".equals(mMessageCategory.get(position).get("firstpush_time"))) {
            holder.timeView.setVisibility(View.INVISIBLE);
        }
        // An empty first_title removes the content line entirely (GONE).
        if ("".equals(mMessageCategory.get(position).get("first_title"))) {
            holder.contentView.setVisibility(View.GONE);
        }
        // An empty URL hides the icon. The other branch sets VISIBLE again because a recycled row
        // may have been hidden.
        if ("".equals(mMessageCategory.get(position).get("message_type_img_url"))) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(mMessageCategory.get(position).get("message_type_img_url"),
                    holder.iconView);
        }
        // A non-empty red_count other than "0" must be an integer, or parseInt throws
        // NumberFormatException. For example, "150" is shown as "99+", while "99" is shown as is.
        String unreadNum = mMessageCategory.get(position).get("red_count");
        if (!StringUtil2.isEmpty(unreadNum) && !"0".equals(unreadNum)) {
            holder.unreadDot.setVisibility(View.VISIBLE);
            if (Integer.parseInt(unreadNum) > 99) {
                unreadNum = "99+";
            }
            holder.unreadDot.setDotNum(unreadNum);
        } else {
            // INVISIBLE rather than GONE, so rows with and without a badge keep the same width.
            holder.unreadDot.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titleView, contentView, timeView;
        ImageView iconView;
        DotText unreadDot;
    }
}
