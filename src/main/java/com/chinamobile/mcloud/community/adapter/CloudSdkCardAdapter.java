/*
 * Binds function-card items into a RecyclerView row. onCreateViewHolder inflates a card, and its
 * ViewHolder may resize the card from the width given to setWith. onBindViewHolder then fills the
 * card's icon, texts and unread dot from the item at that position. setWith has to run before
 * holders are created, because the width is applied only in the ViewHolder constructor and never
 * on rebind.
 */
package com.chinamobile.mcloud.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;

public class CloudSdkCardAdapter extends RecyclerBaseAdapter<SdkCardFunctionBean, CloudSdkCardAdapter.ViewHolder> {
    /**
     * Available width for the row; while it is 0 or below, cards keep the width from their layout.
     */
    private int mWith=0;

    public void setWith(int width) {
        this.mWith = width;
    }

    @Override
    public void onBindViewHolder(@NonNull CloudSdkCardAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SdkCardFunctionBean item = getItem(position);
        if(item==null){
            return;
        }

        // Type 1 always loads imgUrl, and type 2 falls back to the bundled service icon when
        // imgUrl is empty. Any other type loads the local iconResId, without centerCrop.
        if(item.type==1){
            Glide.with(holder.itemView.getContext()).load(item.imgUrl).centerCrop().into(holder.img_icon);
        }else if(item.type==2){
            if(TextUtils.isEmpty(item.imgUrl)){
                Glide.with(holder.itemView.getContext()).load(R.mipmap.home_service_icon).centerCrop().into(holder.img_icon);
            }else{
                Glide.with(holder.itemView.getContext()).load(item.imgUrl).centerCrop().into(holder.img_icon);
            }

        } else {
            Glide.with(holder.itemView.getContext()).load(item.iconResId).into(holder.img_icon);
        }

        holder.tv_name.setText(item.name);
        holder.tv_message.setText(item.message);
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread cards lay out the
        // same.
        holder.view_red_point.setVisibility(item.isRead ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_function_card_view, viewGroup, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_icon;
        private TextView tv_name;
        private TextView tv_message;
        private View view_red_point;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Three cards share the width after a margin of 34 dp, or 42 dp when the adapter holds
            // more than three items. The item count is read when the holder is created, so later
            // list changes don't resize existing holders. Example: mWith 1080 with dip2px
            // returning 126 for 42 gives (1080 - 126) / 3 = 318, and integer division drops any
            // remainder.
            if (mWith > 0) {
                int with = mWith;

                int widthDp;

                Context context = itemView.getContext();

                if(getItemCount() > 3){
                    widthDp = 8;
                }else{
                    widthDp = 0;
                }

                widthDp=widthDp+34;

                with = (with - SystemUtil.dip2px(context, widthDp)) / 3;
                itemView.getLayoutParams().width = with;
            }
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            view_red_point = itemView.findViewById(R.id.view_red_point);
        }
    }
}
