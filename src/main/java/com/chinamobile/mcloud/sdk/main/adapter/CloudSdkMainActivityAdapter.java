/*
 * Binds function-entry items into a RecyclerView grid of square cells, each showing a name and an
 * icon. The view holder sizes every cell once when it is created. onBindViewHolder then picks the
 * icon source from the item's type: a remote URL, a URL with a bundled fallback, or a local
 * resource id.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;

public class CloudSdkMainActivityAdapter extends RecyclerBaseAdapter<MainFunctionItemBean, CloudSdkMainActivityAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_main_activity_function_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // A null item returns early, so the cell is not bound and keeps whatever a recycled view
        // last displayed.
        MainFunctionItemBean item = getItem(position);

        if(item==null){
            return;
        }
        holder.tv_name.setText(item.name==null?"":item.name);

        // Type 1 loads imgUrl center-cropped. Type 2 does the same but uses the bundled
        // home_service_icon when imgUrl is null or empty. Any other type loads resId without
        // cropping.
        if(item.type == 1){
            Glide.with(holder.itemView.getContext()).load(item.imgUrl).centerCrop().into(holder.img_icon);
        }else if(item.type == 2){

            if(TextUtils.isEmpty(item.imgUrl)){
                Glide.with(holder.itemView.getContext()).load(R.mipmap.home_service_icon).centerCrop().into(holder.img_icon);
            }else{
                Glide.with(holder.itemView.getContext()).load(item.imgUrl).centerCrop().into(holder.img_icon);
            }
        }else{
            Glide.with(holder.itemView.getContext()).load(item.resId).into(holder.img_icon);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_icon;
        private TextView tv_name;

        ViewHolder(View view){
            super(view);

            // Inflating with the parent and attachToRoot false gives the view layout params from
            // that parent, so they are non-null here. Width and height get the same value: the
            // screen width minus dip2px of 56, split four ways. With a 1080 px screen and dip2px
            // returning 168, each side is 228 px.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = layoutParams.width = (SystemUtil.getScreenWith(view.getContext())- SystemUtil.dip2px(view.getContext(),56))/4;

            img_icon = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_icon);
            tv_name = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
        }
    }

}
