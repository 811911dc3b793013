/*
 * Shows one day's pictures as square thumbnails, each cell a quarter of the screen width less
 * 36dp. Each thumbnail is a local file loaded through Glide with a centre crop and 4dp rounded
 * corners. Tapping the select icon flips the bean's own isSelected flag. The new value goes to the
 * single OnItemSelectChangeListener, which PictureAdapter sets on each bind to keep its count and
 * group flag.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

import java.io.File;

public class PictureItemAdapter extends RecyclerBaseAdapter<PictureInfoBean, PictureItemAdapter.ViewHolder> {



    /**
     * Called after the flag has been flipped, with its new value.
     */
    public interface OnItemSelectChangeListener {
        void onItemSelectChange(boolean isSelected);
    }

    private OnItemSelectChangeListener mOnItemSelectChangeListener;

   /**
    * Holds one listener; each call replaces the previous one.
    */
   void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
        this.mOnItemSelectChangeListener = onItemSelectChangeListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_view_holder_local_pic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final PictureInfoBean data = getItem(position);

        // If the file no longer exists, the cell is cleared and no select listener is set for this
        // bind.
        if (!FileUtil.isFileExist(data.path)) {
            Glide.with(holder.itemView.getContext()).clear(holder.img_content);
            holder.img_select.setOnClickListener(null);
            return;
        }


        // Builds a file Uri from the stored path; corners are rounded after the centre crop, with
        // the radius converted from 4dp to pixels.
        Uri uri = Uri.fromFile(new File(data.path));
        RequestBuilder builder = Glide.with(holder.itemView.getContext()).load(uri);

        RequestBuilder transforms = (RequestBuilder) builder.transform(new CenterCrop(),
                new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4)));

        transforms.into(holder.img_content);

        // The icon is reset from the bean on every bind, so recycled cells never show another
        // picture's state.
        holder.img_select.setImageResource(data.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);

        holder.img_select.setOnClickListener(v -> onItemSelectClick(data, holder, v));

    }

    /**
     * Mutates the shared bean in place, so the parent's rescans of getData() see the change. The
     * icon is updated directly, without a rebind.
     */
    private void onItemSelectClick(PictureInfoBean data, ViewHolder holder, View v) {
        data.isSelected = !data.isSelected;
        holder.img_select.setImageResource(data.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
        if (mOnItemSelectChangeListener != null) {
            mOnItemSelectChangeListener.onItemSelectChange(data.isSelected);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_select;

        /**
         * Layout params are present because inflate received the parent. Example: a 1080px screen
         * at density 3 makes 36dp 108px, leaving 972px and a 243px square cell.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams param = itemView.getLayoutParams();
            int widthMargin = SystemUtil.dip2px(itemView.getContext(), 36);
            int width = SystemUtil.getScreenWith(itemView.getContext()) - widthMargin;
            param.width = param.height = width / 4;

            img_content = itemView.findViewById(R.id.img_content);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }
}
