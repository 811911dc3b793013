/*
 * Renders order rows from string maps: name, a status label mapped from codes "1" to "4", an
 * HTML-formatted message, a reformatted time, and one optional action button. The adapter itself
 * listens for button clicks. Each button carries its row position in a keyed tag, and onClick
 * passes that position to the OnItemBtnClickListener if one is set. Row views are reused through
 * ViewHolder tags.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnItemBtnClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 订单适配器
 */
public class MyServicesAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> servicesData;
    private OnItemBtnClickListener onItemBtnClickListener;

    public MyServicesAdapter(Context context,
                             ArrayList<HashMap<String, String>> servicesData) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.servicesData = servicesData;
    }

    @Override
    public int getCount() {
        return servicesData.size();
    }

    @Override
    public Object getItem(int position) {
        return servicesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> map = servicesData.get(position);

        // 订单状态：1进行中，2已完成，3已评价，4已取消
        String status = map.get("Status");
        String state = "";
        // A switch on a null String throws NullPointerException, so every map needs "Status";
        // codes outside 1 to 4 leave the label empty.
        switch (status) {
            case "1":
                state = "进行中";
                break;
            case "2":
                state = "已完成";
                break;
            case "3":
                state = "已评价";
                break;
            case "4":
                state = "已取消";
                break;
        }

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_services, parent, false);
            holder.tvServiceName = view.findViewById(R.id.tv_service_name);
            holder.tvServiceState = view.findViewById(R.id.tv_service_state);
            holder.tvServiceMessage = view.findViewById(R.id.tv_service_message);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.btnItem = view.findViewById(R.id.btn_item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tvServiceName.setText(map.get("OrderName"));

        // 设置订单状态显示
        holder.tvServiceState.setText(state);
        // Only code "2" is shown in blue; every other code, including unknown ones, is grey.
        if (status.equals("2")) {
            holder.tvServiceState.setTextColor(mContext.getResources().getColor(R.color.service_state_blue));
        } else {
            holder.tvServiceState.setTextColor(mContext.getResources().getColor(R.color.service_state_grey));
        }

        // Html.fromHtml interprets markup in the message, so tags render as styling rather than
        // literal text.
        holder.tvServiceMessage.setText(Html.fromHtml(map.get("ServiceMessage")));
        // 设置订单时间显示
        String timeFmt = getTimeFormat(map.get("Time"));
        holder.tvTime.setText(timeFmt);


        // Rewritten on every bind because recycled rows move to new positions; onClick reads it
        // back with the same key.
        holder.btnItem.setTag(R.id.service_item_btn, position);
        // 为按钮设置点击事件
        holder.btnItem.setOnClickListener(this);

        // 点击按钮显示控制
        holder.btnItem.setVisibility(View.GONE);
        if (map.get("IsCanEvaluate").equals("1")) {
            holder.btnItem.setVisibility(View.VISIBLE);
            holder.btnItem.setText("评价");
        }

        if (map.get("IsShowCompleteBtn").equals("1")) {
            holder.btnItem.setVisibility(View.VISIBLE);
            holder.btnItem.setText("完成");
        }

        return view;
    }

    // 设置订单时间格式，解析失败时返回原字符串
    private String getTimeFormat(String time) {
        // Input in yyyy-MM-dd HH:mm:ss form becomes MM月dd日 HH:mm. On ParseException the original
        // string is returned unchanged.
        String fmt = time;
        // The formatters are created per call, so no instance is shared between calls.
        SimpleDateFormat simpleFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat simpleTime = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        try {
            fmt = simpleTime.format(simpleFromat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fmt;
    }

    @Override
    public void onClick(View v) {
        // Only btn_item views carry the position tag, so other views are ignored; the cast unboxes
        // the stored Integer.
        if (v.getId() == R.id.btn_item) {
            int position = (int) v.getTag(R.id.service_item_btn);
            if (onItemBtnClickListener != null) {
                onItemBtnClickListener.onItemButtonClick(position);
            }
        }
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
        this.onItemBtnClickListener = listener;
    }

    private class ViewHolder {
        TextView tvServiceName;
        TextView tvServiceState;
        TextView tvServiceMessage;
        TextView tvTime;
        Button btnItem;
    }
}
