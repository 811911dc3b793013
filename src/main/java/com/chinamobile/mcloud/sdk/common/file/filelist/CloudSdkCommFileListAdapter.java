/*
 * Binds personal-cloud entries of any CloudSdkFileInfoModel subtype, each holding folder catalog
 * info or file content info, into the shared file-list row holder. onBindViewHolder sets name,
 * update time and, for files, a readable size, then chooses a folder icon or calls
 * processFileTypeImg. It routes row clicks and long presses to the listeners held by the base
 * adapter. getImageContentList scans the same data to build the image list and the selected index
 * handed to an image viewer. Concrete subclasses decide how rows are inflated.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkCommFileListAdapter<T extends CloudSdkFileInfoModel,VH extends CloudSdkFileListViewHolder> extends RecyclerBaseAdapter<T,VH > {
    /**
     * Context that every Glide load in this adapter is bound to.
     */
    protected Context context;

    public CloudSdkCommFileListAdapter(Context context) {
        this.context = context;
    }
    /**
     * 将点击事件发送出去
     */
    private void dispatchItemClick(int position, View itemView) {
        // Listener comes from the base adapter; without one the tap is ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(itemView, position);
        }
    }
    /**
     * 将长按事件发送出去
     */
    private boolean dispatchItemLongClick(int position, View itemView) {
        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onLongClick(itemView, position);
        }
        // False leaves the long press unconsumed when nobody listens, so normal view handling
        // continues.
        return false;
    }


    /**
     * Null data yields null; otherwise the result lists images in data order, possibly none, with
     * the index of contentId among them.
     */
    public ImageContentList getImageContentList(String contentId){
        if(getData() == null){
            return null;
        }
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> imageList = new ArrayList<>();
        int selectedImageIndex = 0;
        for (int i = 0; i < getData().size(); i++) {
            // Folders (no content info) and non-image content fall into the empty branch and are
            // skipped.
            if(getData().get(i).getContentInfo() == null
                    ||  getData().get(i).getContentInfo().contentType != Constant.TYPE_CONTENT_IMAGE){
            }else{
                McsContentItem mcsContentItem = new McsContentItem();
                // The content info object is stored directly in the item, not copied, so both
                // refer to the same instance.
                mcsContentItem.contentInfo = getData().get(i).getContentInfo();
                imageList.add(mcsContentItem);
                if(contentId!=null && contentId.equals(getData().get(i).getContentInfo().contentID)){
                    // Records a 1-based position so zero still means "not found"; with duplicate
                    // IDs the later image is chosen.
                    selectedImageIndex = imageList.size();
                }
            }
        }
        // Returns to 0-based. Example: images X, Y, Z with contentId Z gives stored 3, final 2; no
        // match keeps 0, which points at the first image.
        if(selectedImageIndex != 0){
            selectedImageIndex--;
        }
        imageContentList.imageList = imageList;
        imageContentList.selectedImageIndex = selectedImageIndex ;
        return  imageContentList;
    }


    /**
     * Icon choice by contentType: image and video show the large thumbnail, center-cropped with
     * 10-pixel corners over a gray rounded placeholder shape, audio and APK get fixed icons, and
     * other types get a suffix-based icon.
     */
    public void processFileTypeImg(McsContentInfo contentInfo, ImageView iv_type_icon) {
        if(contentInfo.contentType == Constant.TYPE_CONTENT_IMAGE) {
            Glide.with(context)
                    .load(contentInfo.bigthumbnailURL)
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(iv_type_icon);
        }else if(contentInfo.contentType == Constant.TYPE_CONTENT_AUDIO) {
            Glide.with(context)
                    .load(R.mipmap.icon_music)
                    .transform(new CenterCrop())
                    .into(iv_type_icon);
        }else if(contentInfo.contentType == Constant.TYPE_CONTENT_VIDEO) {//获取视频缩略图
            Glide.with(context)
                    .load(contentInfo.bigthumbnailURL)
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(iv_type_icon);
        }else if(contentInfo.contentType == Constant.TYPE_CONTENT_DOCUMENT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_PPT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL
        ) {
            // Produces the same suffix icon as the last else branch.
            Glide.with(context).load(CloudSdkFileUtil.getIconBySuffix(contentInfo.contentSuffix))
                    .into(iv_type_icon);
        }else if(contentInfo.contentType == Constant.TYPE_CONTENT_APK) {
            Glide.with(context).load(R.mipmap.file_list_type_apkfiletype)
                    .transform(new CenterCrop())
                    .into(iv_type_icon);
        }else{
            Glide.with(context).load(CloudSdkFileUtil.getIconBySuffix(contentInfo.contentSuffix)).into(iv_type_icon);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        // Recycled holders may show the operation area, so it is hidden on each bind.
        holder.flOperation.setVisibility(View.GONE);
        // Folder check comes first; an entry with both catalog and content info renders as a
        // folder.
        if (getData().get(position).getCatalogInfo() != null) {
            McsCatalogInfo catalogInfo = getData().get(position).getCatalogInfo();
            holder.tvItemName.setText(catalogInfo.catalogName);
            holder.tvItemTime.setText(DateUtil.format(catalogInfo.updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            Glide.with(context).load(R.mipmap.icon_files_folder).into(holder.ivTypeIcon);
            // Size visibility is set in each branch because a recycled holder may come from the
            // other kind of row.
            holder.tvItemSize.setVisibility(View.GONE);
            holder.ivVideoPlay.setVisibility(View.GONE);
        } else if (getData().get(position).getContentInfo() != null) {
            McsContentInfo contentInfo = getData().get(position).getContentInfo();
            holder.tvItemName.setText(contentInfo.contentName);
            holder.tvItemTime.setText(DateUtil.format(contentInfo.updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            // contentSize is turned into human-readable text before display.
            holder.tvItemSize.setText(NumberUtil.readableFileSize(contentInfo.contentSize));
            processFileTypeImg(contentInfo, holder.ivTypeIcon);
            holder.tvItemSize.setVisibility(View.VISIBLE);
            // Only videos show the play overlay; every other file hides it so a recycled video
            // holder does not leave it visible.
            if (contentInfo.contentType == Constant.TYPE_CONTENT_VIDEO) {
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.mipmap.file_list_type_videoplay)
                        .transform(new CenterCrop(), new RoundedCorners(10))
                        .into(holder.ivVideoPlay);
            }else{
                holder.ivVideoPlay.setVisibility(View.GONE);
            }
        }
        // The click listener reports the position this bind received, not a value looked up at tap
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchItemClick(position, view);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchItemLongClick(position, v);
            }
        });
    }

    /**
     * Subclasses create the holder; it must be a CloudSdkFileListViewHolder so the fields used in
     * binding exist.
     */
    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

}
