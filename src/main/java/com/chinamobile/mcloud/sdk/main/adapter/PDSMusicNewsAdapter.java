/*
 * Lists music items as rows showing name, upload time and size. onBindViewHolder fills the text
 * views from each McsPDSDynamicContentInfo, and getMByte turns the size string into display text
 * through SystemUtil.formatSize.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.main.R;

public class PDSMusicNewsAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSMusicNewsAdapter.ViewHolder> {

    /**
     * Returns "0B" for an empty string or a value at or below zero, and otherwise the formatted
     * size. A string that Long.parseLong rejects, such as a decimal or non-numeric text, throws
     * NumberFormatException out of the bind.
     */
    private String getMByte(String s) {
        String size = "0B";
        if (TextUtils.isEmpty(s)) {
            return size;
        }

        long l = Long.parseLong(s);
        if (l <= 0) {
            return size;
        }
        return SystemUtil.formatSize(l);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_music_date;
        private ImageView img_music;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_music_date = itemView.findViewById(R.id.tv_music_date);
            img_music = itemView.findViewById(R.id.img_music);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_music, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        McsPDSDynamicContentInfo item = getItem(position);
        if (item == null) {
            return;
        }

        String s = item.getUploadTime();
        // The upload time is read in yyyyMMddHHmmss form and shown as yyyy-MM-dd HH:mm, so the
        // seconds are dropped.
        String time = DateUtil.format(s, "yyyyMMddHHmmss","yyyy-MM-dd HH:mm");
        holder.tv_music_date.setText(time);

        String name = item.getFileName();
        name = name == null ? "" : name;
        holder.tv_name.setText(name);

        // An empty size shows blank text rather than "0B". Only zero or negative sizes reach the
        // "0B" branch of getMByte from here.
        holder.tv_size.setText(TextUtils.isEmpty(item.getContentSize()) ? "" : getMByte(item.getContentSize()));
    }

}
