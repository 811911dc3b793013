/*
 * Shows login records, binding each map's login_type, login_time, login_device and login_ip values
 * to four text fields. Rows are reused through a holder stored as the view's tag, so the view
 * lookups run only when a row is first inflated.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmenix.easytong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> data;

    public LoginRecordAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in; the adapter holds that same list, so after
        // changing it the caller must call notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.login_record_item, parent, false);
            holder.tvType = (TextView) convertView.findViewById(R.id.login_rec_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.login_rec_time);
            holder.tvDevice = (TextView) convertView.findViewById(R.id.login_rec_device);
            holder.tvIP = (TextView) convertView.findViewById(R.id.login_rec_ip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never keeps a previous record's
        // values; a missing key leaves that field empty.
        holder.tvType.setText(data.get(position).get("login_type"));
        holder.tvTime.setText(data.get(position).get("login_time"));
        holder.tvDevice.setText(data.get(position).get("login_device"));
        holder.tvIP.setText(data.get(position).get("login_ip"));
        return convertView;
    }

    private class ViewHolder {
        TextView tvType;
        TextView tvTime;
        TextView tvDevice;
        TextView tvIP;
    }

}
