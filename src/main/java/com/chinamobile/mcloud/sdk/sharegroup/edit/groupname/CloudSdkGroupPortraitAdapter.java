/*
 * Shows group portrait choices in a RecyclerView. Each row loads its image from the item's url
 * through the Glide helper, and shows a check icon and a stroke border only when the item's
 * selected flag is true. A tap on a row is passed to a PortraitSelectedListener with the row's
 * position and its item. The listener can be given to the constructor or swapped later, and with
 * no listener the tap is ignored. The adapter itself only reads the selected flag and never
 * changes it.
 */
package com.chinamobile.mcloud.sdk.sharegroup.edit.groupname;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars.CloudSdkGroupPortrait;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkGlideUtils;
import com.chinamobile.mcloud.sdk.sharegroup.R;

public class CloudSdkGroupPortraitAdapter extends RecyclerBaseAdapter<CloudSdkGroupPortrait,CloudSdkGroupPortraitAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and as the Glide load context.
     */
    private Context context;

    // itemview的点击监听
    private PortraitSelectedListener listener;
    public CloudSdkGroupPortraitAdapter(Context context,
                                        PortraitSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedListener(PortraitSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the item again by position at tap time, so the listener gets whatever getItem
     * returns for that index now.
     */
    private void dispatchItemClick(int position, View itemView) {
        if (this.listener != null) {
            this.listener.onPortraitSelected(position, this.getItem(position));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_group_portrait_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        super.onBindViewHolder(holder, position);
        CloudSdkGlideUtils.loadCropImagesNoAnimate(context,getItem(position).url,holder.ivGroupPortrait);
        // The icon and the border follow the same flag. GONE removes them from the layout instead
        // of leaving empty space.
        holder.ivSelected.setVisibility(getItem(position).selected?View.VISIBLE:View.GONE);
        holder.strokeView.setVisibility(getItem(position).selected?View.VISIBLE:View.GONE);
        // Each bind replaces the click listener on a recycled view, so the row reports the
        // position from its latest binding.
        holder.itemView.setOnClickListener(view -> {
            dispatchItemClick(position,view);
        });
    }

    /**
     * Finds the three child views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGroupPortrait,ivSelected;
        View  strokeView;
        public ViewHolder(View itemView) {
            super(itemView);
            ivGroupPortrait = itemView.findViewById(R.id.iv_group_portrait);
            strokeView = itemView.findViewById(R.id.view_stroke);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }
    public interface PortraitSelectedListener{
        void onPortraitSelected(int position, CloudSdkGroupPortrait groupPortrait);
    }


}
