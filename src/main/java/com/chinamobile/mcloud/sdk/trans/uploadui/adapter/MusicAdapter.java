/*
 * Lists music files, showing each file's name, a date formatted as "yyyy-MM-dd HH:mm", and a
 * selected or unselected marker taken from the bean's isSelected flag. It uses the trans module's
 * adapter_upload_loc_music row layout.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.trans.R;

public class MusicAdapter extends RecyclerBaseAdapter<MusicBean, MusicAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        /**
         * Despite its name, this view receives the formatted date in onBindViewHolder.
         */
        private TextView tv_size;
        private ImageView img_select;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicBean bean = getItem(position);
        String value = bean.name;
        // A null name is shown as empty text.
        if(bean.name == null){
            value = "";
        }
        holder.tv_name.setText(value);
        // The view named tv_size is filled with the formatted date, not a size.
        String time = DateUtil.format(bean.date, "yyyy-MM-dd HH:mm");
        holder.tv_size.setText(time);
        // Both branches set an image, so a recycled row never keeps the previous item's marker.
        if(bean.isSelected){
            holder.img_select.setImageResource(R.mipmap.file_item_selected);
        }else{
            holder.img_select.setImageResource(R.mipmap.file_item_selected_normal);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upload_loc_music, parent, false);
        return new ViewHolder(v);
    }
}
