/*
 * Renders one day's change groups in the personal news feed, one row per content type. The view
 * type is the group's type code and chooses both the layout and the holder class. Binding first
 * stamps the group's date onto the holder, then hands the whole group to the holder's own
 * onBindViewHolder. The parent day adapter copies the day's date into each group before passing
 * the list here.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.DocumentViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MainNewsBaseViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MusicViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.OtherViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PictureViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.VideoViewHolder;

/**
 * 主页最新动态单个Item的Adapter
 */
public class MainPersonalNewsDayDataAdapter extends RecyclerBaseAdapter<McsTypeChangeInfo,MainNewsBaseViewHolder> {

    @Override
    public MainNewsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainNewsBaseViewHolder mainNewsBaseViewHolder = null;
        // Codes map as follows: 1 picture, 2 voice, 3 video, 5 document, 0 other. Any other code,
        // including -1 for a missing item, falls back to the other layout, so a holder is always
        // returned.
        switch (viewType) {
            case 5:
                mainNewsBaseViewHolder = new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_document, parent, false));
                break;
            case 3:
                mainNewsBaseViewHolder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_video, parent, false));
                break;
            case 0:
                mainNewsBaseViewHolder = new OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_other, parent, false));
                break;
            case 2:
                mainNewsBaseViewHolder = new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_voice, parent, false));
                break;
            case 1:
                mainNewsBaseViewHolder = new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_picture, parent, false));
                break;
            default:
                mainNewsBaseViewHolder = new OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_other, parent, false));
                break;
        }
        return mainNewsBaseViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        McsTypeChangeInfo item = getItem(position);
        if (item == null) {
            return -1;
        }
        // The narrowed type is also the key used by onCreateViewHolder and by the switch in
        // onBindViewHolder.
        return (int) item.type;
    }

    @Override
    public void onBindViewHolder(MainNewsBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        McsTypeChangeInfo item = getItem(position);

        if (item == null) {
            return;
        }

        // mCurrentDate is set before delegating, so the holder already has the day's date while it
        // binds.
        holder.mCurrentDate = getItem(position).date;
        int itemViewType = getItemViewType(position);

        // Only codes 0, 1, 2, 3 and 5 delegate. An unknown code gets the fallback layout from
        // onCreateViewHolder but is left unbound. Every listed case makes the same call, so the
        // per-type work lives in each holder class.
        switch (itemViewType) {

            case 1:
                holder.onBindViewHolder(item);
                break;

            case 2:
                holder.onBindViewHolder(item);
                break;

            case 3:
                holder.onBindViewHolder(item);
                break;

            case 5:
                holder.onBindViewHolder(item);
                break;

            case 0:
                holder.onBindViewHolder(item);
                break;

            default:
                break;
        }
    }


}
