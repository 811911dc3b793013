/*
 * Binds PDS file records into the shared file-list row holder, treating a record as a folder or
 * file from its type string and choosing icons from its category string. onBindViewHolder fills
 * name, update time and, for files, a readable size. It takes thumbnails through getImageUrl for
 * image and video files and sends row clicks and long presses to the base adapter's listeners.
 * getImageContentList collects the records whose category is "image" and the index of a given
 * fileId for an image viewer. Subclasses provide the row holder.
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
import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.ImagePDSContentList;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkPDSCommFileListAdapter<VH extends CloudSdkFileListViewHolder> extends RecyclerBaseAdapter<McsPDSFileInfo,VH > {
    /**
     * Context every Glide load in this adapter uses.
     */
    protected Context context;

    public CloudSdkPDSCommFileListAdapter(Context context) {
        this.context = context;
    }
    /**
     * 将点击事件发送出去
     */
    private void dispatchItemClick(int position, View itemView) {
        // Inherited listener; with none registered the tap is discarded.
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
        // Unconsumed long press when no listener is set, so default view handling still runs.
        return false;
    }

    /**
     * Returns the URL of the first non-null thumbnail entry, skipping null entries; a null record,
     * a null or empty list, or all-null entries give an empty string.
     */
    private String getImageUrl(McsPDSFileInfo mcsPDSFileInfo){
        if(mcsPDSFileInfo != null && mcsPDSFileInfo.thumbnailUrls!=null && !mcsPDSFileInfo.thumbnailUrls.isEmpty()){
            for (McsPDSFileInfo.ThumbnailInfo thumbnailUrl : mcsPDSFileInfo.thumbnailUrls) {
                if(thumbnailUrl != null){
                    return thumbnailUrl.url;
                }
            }
        }
        return "";
    }

    /**
     * Null data returns null; otherwise the images are listed in data order, possibly none, along
     * with the selected index.
     */
    public ImagePDSContentList getImageContentList(String fileId){
        if(getData() == null){
            return null;
        }
        ImagePDSContentList imageContentList = new ImagePDSContentList();
        List<McsPDSContentItem> imageList = new ArrayList<>();
        int selectedImageIndex = 0;
        for (int i = 0; i < getData().size(); i++) {
            // Comparing the literal first keeps a null category from throwing; non-image records
            // are skipped by the empty branch.
            if(!"image".equals(getData().get(i).category)){
            }else{
                McsPDSContentItem mcsContentItem = new McsPDSContentItem();
                mcsContentItem.contentInfo = getData().get(i);
                imageList.add(mcsContentItem);
                if(fileId!=null && fileId.equals(getData().get(i).fileId)){
                    // Stores a 1-based position so zero marks "not found"; if fileId repeats, the
                    // last image wins.
                    selectedImageIndex = imageList.size();
                }
            }
        }
        // Back to 0-based. Example: records [folder, image P, image Q] with fileId Q gives list
        // [P, Q], stored 2, final 1; no match leaves 0, the first image.
        if(selectedImageIndex != 0){
            selectedImageIndex--;
        }
        imageContentList.imageList = imageList;
        imageContentList.selectedImageIndex = selectedImageIndex ;
        return  imageContentList;
    }


    /**
     * Category decides the icon: image and video load the first thumbnail, center-cropped with
     * 10-pixel corners over a gray placeholder, audio gets a fixed icon, and others use an icon
     * picked by file extension.
     */
    public void processFileTypeImg(McsPDSFileInfo contentInfo, ImageView iv_type_icon) {
        if("image".equals(contentInfo.category)) {
            Glide.with(context)
                    .load(getImageUrl(contentInfo))
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(iv_type_icon);
        }else if("audio".equals(contentInfo.category)) {
            Glide.with(context)
                    .load(R.mipmap.icon_music)
                    .transform(new CenterCrop())
                    .into(iv_type_icon);
        }else if("video".equals(contentInfo.category)) {//获取视频缩略图
            Glide.with(context)
                    .load(getImageUrl(contentInfo))
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(iv_type_icon);
        }else if("doc".equals(contentInfo.category)
        ) {
            // Same extension lookup as the final fallback branch.
            Glide.with(context).load(CloudSdkFileUtil.getIconBySuffix(contentInfo.fileExtension))
                    .into(iv_type_icon);
        }else{
            Glide.with(context).load(CloudSdkFileUtil.getIconBySuffix(contentInfo.fileExtension)).into(iv_type_icon);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.flOperation.setVisibility(View.GONE);
        // Only the exact type strings "folder" and "file" are bound; any other type keeps whatever
        // text and icons the recycled holder last had.
        if("folder".equals(getData().get(position).type)){
            McsPDSFileInfo catalogInfo = getData().get(position);
            holder.tvItemName.setText(catalogInfo.name);
            // updatedAt is reformatted from the ISO-like pattern with a fixed +08:00 suffix to the
            // list's display pattern.
            holder.tvItemTime.setText(DateUtil.format(catalogInfo.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'+08:00'", "yyyy-MM-dd HH:mm"));
            Glide.with(context).load(R.mipmap.icon_files_folder).into(holder.ivTypeIcon);
            // Both size and play overlay are hidden here, since a recycled holder may come from a
            // file row.
            holder.tvItemSize.setVisibility(View.GONE);
            holder.ivVideoPlay.setVisibility(View.GONE);

        }else if("file".equals(getData().get(position).type)){
            McsPDSFileInfo contentInfo = getData().get(position);
            holder.tvItemName.setText(contentInfo.name);
            holder.tvItemTime.setText(DateUtil.format(contentInfo.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'+08:00'", "yyyy-MM-dd HH:mm"));
            // size is converted to human-readable text before display.
            holder.tvItemSize.setText(NumberUtil.readableFileSize(contentInfo.size));
            processFileTypeImg(contentInfo, holder.ivTypeIcon);
            holder.tvItemSize.setVisibility(View.VISIBLE);
            // Video files get the play overlay; all other files hide it explicitly for recycled
            // holders.
            if ("video".equals(contentInfo.category)) {
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.mipmap.file_list_type_videoplay)
                        .transform(new CenterCrop(), new RoundedCorners(10))
                        .into(holder.ivVideoPlay);
            }else{
                holder.ivVideoPlay.setVisibility(View.GONE);
            }
        }
        // The click listener keeps the position passed to this bind and reports it on tap.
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
     * Subclasses inflate the row and return a holder whose fields match the IDs used in binding.
     */
    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

}
