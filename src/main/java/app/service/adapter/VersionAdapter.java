/*
 * Lists version history entries, one row per map, with a title made from versionCode and the
 * publishTime text below it. It uses the view-holder pattern: a new row is inflated once and its
 * two TextViews cached in the row's tag, and a recycled row takes them back from that tag.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VersionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;

    public VersionAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.items = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        VersionViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // created.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_versions, viewGroup, false);
            holder = new VersionViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.item_versions_title);
            holder.timeView = (TextView) view.findViewById(R.id.item_versions_time);
            view.setTag(holder);
        } else {
            holder = (VersionViewHolder) view.getTag();
        }
        // A missing versionCode shows up as the text "null" before the fixed suffix.
        holder.titleView.setText(this.items.get(i).get("versionCode") + "版本介绍");
        holder.timeView.setText(this.items.get(i).get("publishTime"));
        return view;
    }

    private class VersionViewHolder {
        TextView timeView;
        TextView titleView;
    }
}
