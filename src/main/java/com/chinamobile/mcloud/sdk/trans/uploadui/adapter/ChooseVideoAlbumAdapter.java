/*
 * Shows one row per video folder using the same album row layout as the picture adapter: name,
 * item count, and a rounded cover taken from the folder's first video. No selection state is kept.
 * The layout's trailing icon view is never bound, so it keeps whatever the layout assigns it.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

public class ChooseVideoAlbumAdapter extends RecyclerBaseAdapter<VideoFolderBean, ChooseVideoAlbumAdapter.ViewHolder>{
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VideoFolderBean bean = getItem(position);
        // A null folder name is shown as empty text instead of being passed to setText.
        String value = bean.name;
        if(bean.name == null){
            value = "";
        }
        holder.tv_name.setText(value);
        String count = String.valueOf(bean.count);
        holder.tv_count.setText(count);

        // The cover comes from the first entry of the first video's list, so both lists are
        // expected to be non-empty. Uri.parse turns the stored string into a Uri for Glide.
        String coverPath = bean.videoBeanList.get(0).list.get(0).uri;
        Uri uri;
        uri = Uri.parse(coverPath);
        // thumbnail(0.4f) asks Glide for a preview at 40% of full size, shown while the full image
        // loads. CenterCrop runs before the 4dp RoundedCorners, so the corners are cut from the
        // cropped image.
        Glide.with(holder.itemView.getContext()).load(uri).thumbnail(0.4f)
                .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(),4)))
                .into(holder.img_content);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_album, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_content;
        private TextView tv_name;
        private TextView tv_count;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_content = itemView.findViewById(R.id.img_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }
}
