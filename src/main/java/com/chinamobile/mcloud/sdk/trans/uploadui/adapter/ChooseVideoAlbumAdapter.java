package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.cloudsdkglide.c_2;
import com.bumptech.cloudsdkglide.load.resource.bitmap.g_2;
import com.bumptech.cloudsdkglide.load.resource.bitmap.s;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

/**
 * Lists video folders with name, count and cover. Rows carry no selection mark.
 */
public class ChooseVideoAlbumAdapter extends RecyclerBaseAdapter<VideoFolderBean, ChooseVideoAlbumAdapter.ViewHolder>{
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VideoFolderBean bean = getItem(position);
        String value = bean.name;
        // A null name is shown as empty text.
        if(bean.name == null){
            value = "";
        }
        holder.tv_name.setText(value);
        String count = String.valueOf(bean.count);
        holder.tv_count.setText(count);

        // The cover comes from the first item of the folder's first video entry, so both lists
        // must be non-empty. The path is parsed into a Uri before loading.
        String coverPath = bean.videoBeanList.get(0).list.get(0).uri;
        Uri uri;
        uri = Uri.parse(coverPath);
        c_2.u(holder.itemView.getContext()).i(uri).G0(0.4f)
                .i0(new g_2(), new s(SystemUtil.dip2px(holder.itemView.getContext(),4)))
                .w0(holder.img_content);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_album, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.d0{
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
