/*
 * Shows document entries as rows with a type icon, name, update time and size. The icon comes from
 * the file suffix, the time from the update timestamp, and the size from a numeric string.
 * getMByte turns that string into text and shows "0B" when it is empty or not positive.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.ThumbnailMapUtils;

public class PDSDocumentNewsAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSDocumentNewsAdapter.ViewHolder> {
  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    final McsPDSDynamicContentInfo mData = getItem(position);
    if (mData == null) {
      return;
    }
    final String fileSuffix = mData.getContentSuffix();
    final String fileName = mData.getFileName();
    final String fileSize = mData.getContentSize();
    // The icon resource is looked up by the file suffix.
    holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(fileSuffix));
    // A null name shows as empty text.
    holder.tv_name.setText(fileName == null ? "" : fileName);
    // The update timestamp is shown down to the minute, for example "2023-04-05 14:30".
    holder.tv_date.setText(DateUtil.format(mData.getUpdateTimestamp(), "yyyy-MM-dd HH:mm"));
    holder.tv_size.setText(getMByte(fileSize));
  }

  private String getMByte(String fileSize) {
    // An empty or null size string gives "0B" before any parsing.
    if (TextUtils.isEmpty(fileSize)) {
      return "0B";
    }
    // A string that is not a number makes Long.parseLong throw NumberFormatException.
    long size = Long.parseLong(fileSize);
    // Zero and negative sizes both show as "0B". Only a positive size is formatted.
    if (size <= 0) {
      return "0B";
    }
    return SystemUtil.formatSize(size);
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_news_document_item, parent, false));
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView img_type;
    private TextView tv_name, tv_date, tv_size;

    ViewHolder(@NonNull View itemView) {
      super(itemView);
      img_type = itemView.findViewById(R.id.img_type);
      tv_name = itemView.findViewById(R.id.tv_name);
      tv_date = itemView.findViewById(R.id.tv_date);
      tv_size = itemView.findViewById(R.id.tv_size);
    }
  }
}
