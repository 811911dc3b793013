/*
 * Shows one row per cloud content item in a news list: a file-type icon chosen from the suffix,
 * the name, the update time and a readable size. Rows whose item or contentInfo is null are
 * skipped, so they keep what a recycled view last displayed.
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
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.ThumbnailMapUtils;

/**
 * 主页最新动态单个Item的Adapter
 */
public class DocumentNewsAdapter extends RecyclerBaseAdapter<McsContentItem,DocumentNewsAdapter.ViewHolder> {

    @Override
    public DocumentNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentNewsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_document_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentNewsAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        McsContentItem item = getItem(position);

        if (item != null) {

            McsContentInfo contentInfo = item.contentInfo;
            if (contentInfo != null) {
                String contentSuffix = contentInfo.contentSuffix;
                String updateTime = contentInfo.updateTime;
                String contentName = contentInfo.contentName;
                String contentSize = contentInfo.contentSize;

                // ThumbnailMapUtils maps the file suffix to a drawable resource id.
                holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(contentSuffix));
                holder.tv_name.setText(contentName == null ? "" : contentName);
                // The stored time is parsed as yyyyMMddHHmmss and shown to the minute, so seconds
                // are dropped.
                holder.tv_date.setText(DateUtil.format(updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
                holder.tv_size.setText(getMByte(contentSize));
            }
        }

    }

    /**
     * Turns a byte count held as a decimal string into display text. Null, empty, zero or negative
     * values give "0B", and larger values go to SystemUtil.formatSize. Text that is not a whole
     * number makes Long.parseLong throw NumberFormatException out of the bind.
     */
    private String getMByte(String size) {

        if (TextUtils.isEmpty(size)) {
            return "0B";
        }
        long sizeL = Long.parseLong(size);

        if (sizeL <= 0) {
            return "0B";
        }
        return SystemUtil.formatSize(sizeL);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_type;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_size;

        ViewHolder(View view) {
            super(view);

            img_type = view.findViewById(R.id.img_type);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            tv_size = view.findViewById(R.id.tv_size);
        }
    }
}
