/*
 * Binds family-cloud entries, each holding either folder catalog info or file content info, into
 * the shared file-list row holder, and builds the image-viewer input from the same data.
 * onBindViewHolder fills name and time, hides the operation area and size text, and shows a folder
 * icon or passes files to processFileTypeImg for their icon. It also wires row clicks and long
 * presses to the listeners kept by the base adapter. getImageContentList walks the data list to
 * collect only the image entries in list order, and subclasses supply the row holder through
 * onCreateViewHolder.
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
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFamilyFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkCommFamilyFileListAdapter<VH extends CloudSdkFileListViewHolder> extends RecyclerBaseAdapter<CloudSdkFamilyFileInfoModel,VH > {
    /**
     * Context used for every Glide request this adapter makes.
     */
    protected Context context;

    public CloudSdkCommFamilyFileListAdapter(Context context) {
        this.context = context;
    }
    /**
     * 将点击事件发送出去
     */
    private void dispatchItemClick(int position, View itemView) {
        // The listener field is inherited from the base adapter; with none set, the click is
        // simply dropped.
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
        // Returning false with no listener leaves the long press unconsumed, so the view's default
        // touch handling carries on.
        return false;
    }


    /**
     * Returns null when the data list is null; otherwise returns a list, possibly empty, of the
     * images plus the index of contentId among them.
     */
    public ImageContentList getImageContentList(String contentId){
        if(getData() == null){
            return null;
        }
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> imageList = new ArrayList<>();
        int selectedImageIndex = 0;
        for (int i = 0; i < getData().size(); i++) {
            // The empty branch skips folders (no content info) and any content whose type is not
            // image.
            if(getData().get(i).getContentInfo() == null
                    ||  getData().get(i).getContentInfo().contentType != Constant.TYPE_CONTENT_IMAGE){
            }else{
                McsContentItem mcsContentItem = new McsContentItem();
                // Family content is converted into the content type that McsContentItem holds
                // rather than stored as is.
                mcsContentItem.contentInfo = CloudSdkFileModuleUtil.convertCloudContent(getData().get(i).getContentInfo());
                imageList.add(mcsContentItem);
                if(contentId!=null && contentId.equals(getData().get(i).getContentInfo().contentID)){
                    // Stores a 1-based position so that zero can mean "no match"; if several
                    // images share the ID, the last one wins.
                    selectedImageIndex = imageList.size();
                }
            }
        }
        // Converts back to 0-based. Example: data [folder, image A, doc, image B] with contentId B
        // gives imageList [A, B], stored 2, final 1. A null or unmatched contentId leaves 0, which
        // selects the first image.
        if(selectedImageIndex != 0){
            selectedImageIndex--;
        }
        imageContentList.imageList = imageList;
        imageContentList.selectedImageIndex = selectedImageIndex ;
        return  imageContentList;
    }


    /**
     * Picks the icon from contentType: image and video load the large thumbnail URL,
     * center-cropped with 10-pixel rounded corners and a placeholder, audio and APK load fixed
     * icons, and everything else gets an icon chosen by file suffix.
     */
    public void processFileTypeImg(CloudContent contentInfo, ImageView iv_type_icon) {
        if(contentInfo.contentType == Constant.TYPE_CONTENT_IMAGE) {
            Glide.with(context)
                    .load(contentInfo.bigthumbnailURL)
                    .placeholder(R.mipmap.file_list_type_otherfiletype)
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
                    .placeholder(R.mipmap.file_list_type_otherfiletype)
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(iv_type_icon);
        }else if(contentInfo.contentType == Constant.TYPE_CONTENT_DOCUMENT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_PPT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL
        ) {
            // Resolves the same suffix-based icon as the final fallback branch.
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
        // Holders are recycled, so the operation area is hidden again on every bind.
        holder.flOperation.setVisibility(View.GONE);
        // Catalog info is tested first, so an entry carrying both kinds of info is shown as a
        // folder.
        if (getData().get(position).getCatalogInfo() != null) {
            CloudCatalogInfo catalogInfo = getData().get(position).getCatalogInfo();
            holder.tvItemName.setText(catalogInfo.catalogName);
            // The stored pattern and the display pattern are passed together so the raw update
            // time is shown as date plus minutes.
            holder.tvItemTime.setText(DateUtil.format(catalogInfo.lastUpdateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            Glide.with(context).load(R.mipmap.icon_files_folder).into(holder.ivTypeIcon);
            // A recycled holder may still show the play overlay from a video row, so folders hide
            // it explicitly.
            holder.ivVideoPlay.setVisibility(View.GONE);
        } else if (getData().get(position).getContentInfo() != null) {
            CloudContent contentInfo = getData().get(position).getContentInfo();
            holder.tvItemName.setText(contentInfo.contentName);
            holder.tvItemTime.setText(DateUtil.format(contentInfo.lastUpdateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            processFileTypeImg(contentInfo, holder.ivTypeIcon);
            // Only video rows get the play overlay on top of their thumbnail.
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
        // Size text is hidden for folders and files alike in this list.
        holder.tvItemSize.setVisibility(View.GONE);
        // The listener captures the position given to this bind and reports that value when the
        // row is tapped.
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
     * Subclasses inflate the row layout; the holder type guarantees the fields bound above exist.
     */
    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

}
