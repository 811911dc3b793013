/*
 * Backs a draggable adapter view of the user's services. Each cell shows "service_name" and an
 * icon loaded from "app_icon_url", plus a delete image that passes the cell's map to
 * OnServiceChangedListener. Through DragAdapterInterface, reOrder moves one entry within the
 * shared list and refreshes the view.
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
import com.lanmenix.interfaces.DragAdapterInterface;
import com.lanmenix.interfaces.OnServiceChangedListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MyServiceAdapter extends BaseAdapter implements DragAdapterInterface {

    private Context context;
    /**
     * Shared with the caller and reordered in place by reOrder.
     */
    private ArrayList<HashMap<String, String>> datas;
    private ImageLoader imageLoader;
    private OnServiceChangedListener listener;

    public MyServiceAdapter(Context context, ArrayList<HashMap<String, String>> datas,
                            OnServiceChangedListener listener) {
        super();
        this.context = context;
        this.datas = datas;
        this.listener = listener;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HashMap<String, String> map = datas.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the item root's layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_service, null);
            holder.deleteImg = convertView.findViewById(R.id.my_service_item_delete);
            holder.iconImg = convertView.findViewById(R.id.my_service_item_icon);
            holder.nameTv = convertView.findViewById(R.id.my_service_item_name);
            holder.container = convertView.findViewById(R.id.my_service_item_container);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A new listener is set on every bind, replacing the one from the view's previous
        // position, so the captured position matches the current row.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("Service " + datas.get(position).get("service_name"));
                // The adapter only reports the map; it does not remove it from datas itself.
                listener.onFunctionDeleted(datas.get(position));
            }
        });
        String link = map.get("app_icon_url");
        imageLoader.DisplayImage(link, holder.iconImg);
        holder.nameTv.setText(map.get("service_name"));
        // 0xffffffff is opaque white in ARGB, reset on every bind.
        holder.container.setBackgroundColor(0xffffffff);
        return convertView;
    }

    class Holder {
        ImageView iconImg;
        ImageView deleteImg;
        TextView nameTv;
        View container;
    }

    @Override
    public void reOrder(int startPosition, int endPosition) {
        // Only endPosition is bounds-checked, so startPosition must already be valid. For
        // [A,B,C,D], reOrder(0,2) removes A to give [B,C,D], then inserts at index 2 to give
        // [B,C,A,D].
        if (endPosition < datas.size()) {
            HashMap<String, String> item = datas.remove(startPosition);
            datas.add(endPosition, item);

            notifyDataSetChanged();
        }
    }

}
