/*
 * Lists other file types as rows with a type icon, name, upload time and size. onBindViewHolder
 * fills each row from a McsPDSDynamicContentInfo. getMByte formats the size, and ThumbnailMapUtils
 * picks the icon from the content suffix.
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
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.ThumbnailMapUtils;

public class PDSOtherNewsAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSOtherNewsAdapter.ViewHolder> {

    /**
     * Parses with Double.parseDouble, so a decimal size such as 1.5 is accepted and passed to a
     * formatSize that takes a double. Empty, zero or negative input gives "0B", and non-numeric
     * text throws NumberFormatException.
     */
    private String getMByte(String s) {
        String size = "0B";
        if (TextUtils.isEmpty(s)) {
            return size;
        }

        double l = Double.parseDouble(s);
        if (l <= 0) {
            return size;
        }
        return SystemUtil.formatSize(l);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_type;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_size;

        ViewHolder(View itemView) {
            super(itemView);
            img_type = itemView.findViewById(R.id.img_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_other_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        McsPDSDynamicContentInfo item = getItem(position);
        if (item == null) {
            return;
        }

        String suffix = item.getContentSuffix();
        String s = item.getUploadTime();
        String name = item.getFileName();
        String size = item.getContentSize();

        name = name == null ? "" : name;
        holder.tv_name.setText(name);

        // The time arrives in yyyyMMddHHmmss form and is shown as yyyy-MM-dd HH:mm.
        String time = DateUtil.format(s, "yyyyMMddHHmmss","yyyy-MM-dd HH:mm");
        holder.tv_date.setText(time);

        // Here an empty size shows "0B", because getMByte is called without a prior emptiness
        // check.
        holder.tv_size.setText(getMByte(size));

        // The icon resource depends only on the file suffix, so rows with the same suffix show the
        // same icon.
        holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(suffix));
    }

}
