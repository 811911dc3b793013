/*
 * Shows file entries as plain rows with a type icon chosen by suffix, a name, an update time and a
 * formatted size. There is no selection or manager mode. Each bind reads the item's content info
 * and skips null items and null content info.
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
 * 其他adapter
 */
public class OtherNewsAdapter extends RecyclerBaseAdapter<McsContentItem, OtherNewsAdapter.ViewHolder> {

    /**
     * Holds the row's views, found once when the row is inflated, so binds only set content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_type;
        private TextView tv_name, tv_date;
        private TextView tv_size;

        ViewHolder(View view) {
            super(view);
            img_type = (ImageView) view.findViewById(R.id.img_type);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
        }
    }

    /**
     * Formats a byte-count string. null and "" both give "0B", because TextUtils.isEmpty treats
     * null as empty, and zero or negative values give "0B" as well. Double.parseDouble accepts
     * fractional text such as "2048.5" before the value reaches SystemUtil.formatSize.
     */
    private String getMByte(String mContent_dataStr) {
        if (TextUtils.isEmpty(mContent_dataStr)) {
            return "0B";
        }
        double d = Double.parseDouble(mContent_dataStr);
        if (d <= 0) {
            return "0B";
        } else {
            return SystemUtil.formatSize(d);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row, and the parent supplies its
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_other_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsContentItem item = getItem(position);
        if(item == null) return;
        McsContentInfo mContent = item.contentInfo;
        if (mContent != null) {
            String suffix = mContent.contentSuffix;
            String date = mContent.updateTime;
            String name = mContent.contentName;
            String size = mContent.contentSize;
            holder.tv_name.setText(name == null ? "" : name);
            // Converts updateTime from the yyyyMMddHHmmss pattern to yyyy-MM-dd HH:mm.
            holder.tv_date.setText(DateUtil.format(date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            // No null check here, so a missing size shows "0B" from getMByte.
            holder.tv_size.setText(getMByte(size));
            // The icon is the drawable ThumbnailMapUtils returns for the file suffix.
            holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(suffix));

        }
    }
}
