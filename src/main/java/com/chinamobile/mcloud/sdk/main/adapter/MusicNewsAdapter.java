/*
 * Shows music entries as plain rows with a name, a formatted size and an update time. There is no
 * selection or manager mode. Each bind fills the row from the item's content info and skips rows
 * whose item or content info is null.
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

/**
 * 音乐adapter
 */
public class MusicNewsAdapter extends RecyclerBaseAdapter<McsContentItem, MusicNewsAdapter.ViewHolder> {

    /**
     * Holds the row's views, found once per inflated row, so each bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_music;
        private TextView tv_name, tv_music_date;
        private TextView tv_size;

        ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_music_date = (TextView) view.findViewById(R.id.tv_music_date);
            img_music = (ImageView) view.findViewById(R.id.img_music);
        }
    }

    /**
     * Formats a byte-count string. Empty text, zero and negative values give "0B", and other
     * values go to SystemUtil.formatSize. Long.parseLong needs a whole number, so "2048" works and
     * "2048.0" does not.
     */
    private String getMByte(String mContent_dataStr) {
        if (TextUtils.isEmpty(mContent_dataStr)) {
            return "0B";
        }
        long d = Long.parseLong(mContent_dataStr);
        if (d <= 0) {
            return "0B";
        } else {
            return SystemUtil.formatSize(d);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the row, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_music, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsContentItem item = getItem(position);
        if(item == null) return;
        McsContentInfo mContent = item.contentInfo;
        if (mContent != null) {
            String localTime = mContent.updateTime;
            // Reads updateTime in the compact yyyyMMddHHmmss pattern and shows it as yyyy-MM-dd
            // HH:mm, without seconds.
            holder.tv_music_date.setText(DateUtil.format(localTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            holder.tv_name.setText(mContent.contentName == null ? "" : mContent.contentName);
            // A null size shows as blank, not "0B", because the check runs before getMByte.
            holder.tv_size.setText(mContent.contentSize == null ? "" : getMByte(mContent.contentSize));
        }
    }
}
