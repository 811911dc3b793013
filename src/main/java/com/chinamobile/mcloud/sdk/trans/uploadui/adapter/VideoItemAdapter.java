/*
 * Binds each video of one day group to a square grid cell. The cell shows a rounded thumbnail
 * loaded from the file path, the formatted duration and a selection icon. Tapping the icon flips
 * the bean's isSelected, redraws only that icon and passes the new state to the registered
 * listener. VideoAdapter uses that listener to update its running total and the group's select-all
 * flag.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

import java.io.File;

public class VideoItemAdapter extends RecyclerBaseAdapter<VideoInfoBean, VideoItemAdapter.ViewHolder> {

    /**
     * Called once per tap with the state after the flip; without it, a tap changes only the bean
     * and the icon.
     */
    private OnItemSelectChangeListener mOnItemSelectChangeListener;

    public interface OnItemSelectChangeListener {
        void onItemSelectChange(boolean isSelect);
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener mOnItemSelectChangeListener) {
        this.mOnItemSelectChangeListener = mOnItemSelectChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_view_holder_local_video_item, parent, false));
    }

    /**
     * Changes the icon in place instead of rebinding, then notifies the listener once with the new
     * state.
     */
    private void toggleItemSelect(final VideoInfoBean bean, final ViewHolder holder, View v) {
        bean.isSelected = !bean.isSelected;
        holder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue
                : R.mipmap.icon_selected_false);
        if (mOnItemSelectChangeListener != null) {
            mOnItemSelectChangeListener.onItemSelectChange(bean.isSelected);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final VideoInfoBean bean = getItem(position);
        holder.tv_duration.setText(SystemUtil.formatTime(bean.duration));
        // The frame is loaded from the local file path, then cropped to fill the cell and rounded
        // by 4 dp.
        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView.getContext())
                .load(Uri.fromFile(new File(bean.path)));
        requestBuilder.thumbnail(0.5f);
        requestBuilder.transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4)))
                .into(holder.img_content);
        holder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue
                : R.mipmap.icon_selected_false);
        // Reattached on each bind so it acts on the bean now shown in this reused holder.
        holder.img_select.setOnClickListener(v -> toggleItemSelect(bean, holder, v));
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_select;
        private TextView tv_duration;
        private ContentResolver contentResolver;

        ViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            contentResolver = context.getContentResolver();
            ViewGroup.LayoutParams itemParams = view.getLayoutParams();
            // Same sizing as the picture cells: a square one quarter of the screen width less 36
            // dp.
            itemParams.height = itemParams.width = (SystemUtil.getScreenWith(context) - (SystemUtil.dip2px(context, 36))) / 4;
            img_content = view.findViewById(R.id.img_content);
            img_select = view.findViewById(R.id.img_select);
            tv_duration = view.findViewById(R.id.tv_duration);
        }

    }
}
