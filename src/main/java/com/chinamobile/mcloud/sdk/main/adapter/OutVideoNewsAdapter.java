/*
 * Shows video thumbnails in a grid of square cells, each a quarter of the screen width less
 * margins, with a play icon on each cell. Glide loads each thumbnail with a center crop and
 * rounded corners. The last cell gets a "more" overlay when the list holds four or more items. A
 * tap on the image goes to the base adapter's item click listener, if one is set.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;

public class OutVideoNewsAdapter extends RecyclerBaseAdapter<McsContentItem, OutVideoNewsAdapter.ViewHolder> {
  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    final McsContentItem mData = getItem(position);
    // An item with no content info is left unbound, so a recycled cell keeps its old thumbnail.
    if (mData == null || mData.contentInfo == null) {
      return;
    }
    final McsContentInfo contentInfo = mData.contentInfo;
    // The placeholder and error drawables are the same rounded shape, so a failed load shows the
    // empty cell style.
    Glide.with(holder.itemView.getContext())
            .load(contentInfo.thumbnailURL)
            .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4)))
            .placeholder(R.drawable.shape_placeholder_radius_4)
            .error(R.drawable.shape_placeholder_radius_4)
            .into(holder.img_content);
    //最后一个展示省略
    boolean isEllipsis = position >= 3 && position == getItemCount() - 1;
    // The play icon is shown on every cell bound here.
    holder.img_play.setVisibility(View.VISIBLE);
    // The overlay appears only on the last cell when there are at least four items. With 5 items,
    // position 4 gets it. With 2 items, no cell does.
    holder.view_bg.setVisibility(isEllipsis ? View.VISIBLE : View.GONE);
    holder.tv_more.setVisibility(isEllipsis ? View.VISIBLE : View.GONE);
    // The position is captured at bind time and passed to the listener with the tapped view.
    holder.img_content.setOnClickListener((View view) -> dispatchItemClick(position, view));
  }

  /**
   * This is a no-op when no listener is set.
   */
  private void dispatchItemClick(int position, View view) {
    if (mOnItemClickListener != null) {
      mOnItemClickListener.onItemClick(view, position);
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false));
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView img_content, img_play;
    private View view_bg;
    private TextView tv_more;

    ViewHolder(@NonNull View itemView) {
      super(itemView);
      final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
      // Width is (screen width − 64dp in pixels) / 4. For example, 720px at density 2 gives (720 −
      // 128) / 4 = 148px.
      final int with = (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 16 * 4)) / 4;
      // Height is set equal to the width, which makes the cell square.
      layoutParams.height = layoutParams.width = with;
      img_content = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
      img_play = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);
      view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);
      tv_more = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
    }
  }
}
