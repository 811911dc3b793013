/*
 * Shows one day's PDS dynamic entries, choosing the holder type from each entry's content type.
 * Music, picture and video codes get their own holders. Every other code, and a null entry, uses
 * the "other" holder. On bind, the holder gets a "yyyyMMdd" date taken from the entry's update
 * timestamp and then the entry itself.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MainNewsBaseViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PDSMusicViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PDSOtherViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PDSPictureViewHolder;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.PDSVideoViewHolder;

public class PDSMainPersonalNewsDayDataAdapter extends RecyclerBaseAdapter<McsPDSPersonalDynamicInfo, MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo>> {
  @Override
  public int getItemViewType(int position) {
    McsPDSPersonalDynamicInfo cartResp = getItem(position);
    // A null entry gives -1, which onCreateViewHolder sends to the default "other" holder.
    if (cartResp == null) {
      return -1;
    }
    return cartResp.getContentType();
  }

  @Override
  public void onBindViewHolder(@NonNull MainNewsBaseViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    final McsPDSPersonalDynamicInfo mData = getItem(position);
    if (mData == null) {
      return;
    }
    // The holder's date comes from the update timestamp in "yyyyMMdd" form, so it can be compared
    // with other day strings.
    holder.mCurrentDate = DateUtil.format(getItem(position).getUpdateTimestamp(), "yyyyMMdd");
    // Unlike a per-type switch, every non-null entry is bound, whatever its view type.
    holder.onBindViewHolder(mData);
  }

  @NonNull
  @Override
  public MainNewsBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // 1 is picture, 2 is music and 3 is video. Any other content type, including -1, goes to
    // default.
    switch (viewType) {
      case 2:
        return new PDSMusicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_voice, parent, false));

      case 1:
        return new PDSPictureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_picture, parent, false));

      case 3:
        return new PDSVideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_video, parent, false));

      default:
        return new PDSOtherViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_news_other, parent, false));
    }
  }
}
