/*
 * Shows album pictures as rounded, center-cropped thumbnails in a RecyclerView and builds the list
 * handed to an image viewer. getImageContentList converts each CloudContent in the adapter data
 * into an McsContentItem and records the position whose contentID matches the tapped picture, so
 * the viewer can open at that picture. Binding loads each item's big thumbnail URL with Glide and
 * shows a rounded placeholder while loading and on error.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;

import java.util.ArrayList;
import java.util.List;

public class MovieAlbumAdapter extends RecyclerBaseAdapter<CloudContent, MovieAlbumAdapter.ViewHolder> {

    /**
     * The viewer list keeps adapter order, so the selected index points at the same picture in
     * both lists.
     */
    public ImageContentList getImageContentList(String contentID) {
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> contentItemList = new ArrayList<>();
        List<CloudContent> contentInfoList = getData();
        contentItemList.addAll(mcsContentItemConvert(contentInfoList));
        imageContentList.imageList = contentItemList;
        imageContentList.selectedImageIndex = getSelectImageIndex(contentID, contentInfoList);
        return imageContentList;
    }

    @Override
    public MovieAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.d.lib.aster.R.layout.adapter_movie_album_item, parent, false);
        return new MovieAlbumAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CloudContent cloudContent = getItem(position);
        // Nothing is loaded for a null item.
        if (cloudContent != null) {
            // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped
            // image. The 10 is Glide's corner radius in pixels.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_placeholder_radius_8)
                    .error(R.drawable.shape_placeholder_radius_8)
                    .transform(new CenterCrop(), new RoundedCorners(10));
            Glide.with(holder.itemView.getContext())
                    .load(cloudContent.bigthumbnailURL)
                    .apply(options)
                    .into(holder.imgContent);
        }
    }

    /**
     * Copies field by field. contentSize becomes its decimal string, and lastUpdateTime and
     * createTime become updateTime and uploadTime.
     */
    private List<McsContentItem> mcsContentItemConvert(List<CloudContent> contentInfoList) {
        List<McsContentItem> contentItemList = new ArrayList<>();
        for (CloudContent contentInfo : contentInfoList) {
            McsContentItem contentItem = new McsContentItem();
            McsContentInfo info = new McsContentInfo();
            info.contentID = contentInfo.contentID;
            info.bigthumbnailURL = contentInfo.bigthumbnailURL;
            info.contentType = contentInfo.contentType;
            info.contentName = contentInfo.contentName;
            info.presentURL = contentInfo.presentURL;
            info.presentHURL = contentInfo.presentHURL;
            info.presentLURL = contentInfo.presentLURL;

            info.contentSuffix = contentInfo.contentSuffix;
            info.contentSize = String.valueOf(contentInfo.contentSize);
            info.parentCatalogId = contentInfo.parentCatalogID;
            info.updateTime = contentInfo.lastUpdateTime;
            info.uploadTime = contentInfo.createTime;
            info.modifier = contentInfo.modifier;
            contentItem.contentInfo = info;
            contentItemList.add(contentItem);
        }
        return contentItemList;
    }

    /**
     * Does a linear scan and returns the first match, so a repeated ID resolves to its earliest
     * position and no match gives 0. Example: IDs [a, b, c] with contentID b give 1.
     */
    private int getSelectImageIndex(String contentID, List<CloudContent> contentInfoList) {
        int selectIndex = 0;
        for (int i = 0; i < contentInfoList.size(); i++) {
            if (contentID.equals(contentInfoList.get(i).contentID)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * Looks up the thumbnail view once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgContent;

        public ViewHolder(View itemView) {
            super(itemView);
            imgContent = itemView.findViewById(com.d.lib.aster.R.id.imgContent);
        }
    }
}
