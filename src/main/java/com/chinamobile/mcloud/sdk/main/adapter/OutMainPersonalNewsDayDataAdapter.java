/*
 * Shows one day's change entries in a list, choosing a holder type and layout from each entry's
 * numeric type code. getItemViewType reads the code, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder gives the entry and its date to that holder. Codes 0, 1, 2, 3 and 5
 * get their own holders. Any other code, and a null entry, is shown with the "other" holder.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.DocumentViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MainNewsBaseViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MusicViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.OtherViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PictureViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.VideoViewHolder;

public class OutMainPersonalNewsDayDataAdapter extends RecyclerBaseAdapter<McsTypeChangeInfo, MainNewsBaseViewHolder> {
  @Override
  public int getItemViewType(int position) {
    // A null entry at this position returns -1. onCreateViewHolder has no case for -1, so it falls
    // back to the "other" holder.
    McsTypeChangeInfo cartResp = getItem(position);
    if (cartResp == null) {
      return -1;
    }
    // The cast narrows the entry's numeric type field to an int view type. This only works as
    // intended while the codes stay small.
    return (int) cartResp.type;
  }

  @Override
  public void onBindViewHolder(@NonNull MainNewsBaseViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    final McsTypeChangeInfo mData = getItem(position);
    if (mData == null) {
      return;
    }
    // The holder's date comes from the entry's date field, so that field must already be set
    // before the list is bound.
    holder.mCurrentDate = getItem(position).date;
    int viewType = getItemViewType(position);
    // Every listed case makes the same bind call. A code without a case, such as 4, leaves the
    // holder unbound, so a recycled holder can still show its earlier content.
    switch (viewType) {
      case 0:
        holder.onBindViewHolder(mData);
        break;

      case 1:
        holder.onBindViewHolder(mData);
        break;

      case 2:
        holder.onBindViewHolder(mData);
        break;

      case 3:
        holder.onBindViewHolder(mData);
        break;

      case 5:
        holder.onBindViewHolder(mData);
        break;
    }
  }

  @NonNull
  @Override
  public MainNewsBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The view type is the entry's type code: 0 other, 1 picture, 2 music, 3 video, 5 document.
    switch (viewType) {
      case 0://其他
        return new OtherViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_other, parent, false));

      case 1://图片
        return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_picture, parent, false));

      case 2://音乐
        return new MusicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_voice, parent, false));

      case 3://视频
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_video, parent, false));

      case 5://文档
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_document, parent, false));
    }
    // Any other code, including the -1 used for a null entry, gets the "other" layout.
    return new OtherViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_news_other, parent, false));
  }
}
