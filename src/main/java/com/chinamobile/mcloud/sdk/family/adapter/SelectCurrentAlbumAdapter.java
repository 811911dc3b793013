/*
 * Lists family cloud albums as selectable rows, each with a name, a photo count, a selection mark
 * and up to three cover thumbnails. The first time a row with a photo ID is bound, it asks
 * SelectCurrentAlbumModel for that album's contents. The reply is posted to the UI thread, mapped
 * back to the album's current index and written into the CloudPhoto through MyHolder.bindData,
 * which rebinds the row only if something changed. hasLoadCover records that a reply was applied,
 * so later binds skip the request.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.model.SelectCurrentAlbumModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.util.FamilyUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrentAlbumAdapter extends RecyclerView.Adapter<SelectCurrentAlbumAdapter.MyHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * The list is refilled in place by setCloudPhotos rather than replaced, so the reference
     * returned by getCloudPhotos keeps matching the adapter.
     */
    private List<CloudPhoto> cloudPhotos;
    private SelectCurrentAlbumModel currentAlbumModel;

    public SelectCurrentAlbumAdapter(Context context) {
        this(context, new ArrayList<CloudPhoto>());
    }

    public List<CloudPhoto> getCloudPhotos() {
        return cloudPhotos;
    }

    @Override
    public int getItemCount() {
        return cloudPhotos.size();
    }

    /**
     * Turns a content query reply into up to three thumbnail URLs and a count. A null reply, a
     * result code other than "0" or a missing disk result binds empty URLs and a count of 0, which
     * still marks the album as loaded. Empty URLs leave stored covers untouched. A null content
     * list returns without binding, so hasLoadCover stays 0 and the next bind asks again.
     */
    public void onBindData(final MyHolder holder, QueryContentInfoRsp contentInfoRsp, final int position) {
        Result result = contentInfoRsp == null ? null : contentInfoRsp.result;
        if (result == null || !"0".equals(result.getResultCode())) {
            holder.bindData(position, "", "", "", 0);
            return;
        }

        if (contentInfoRsp.getGetDiskResult() == null) {
            holder.bindData(position, "", "", "", 0);
            return;
        } else {
            List<ContentInfo> contentList = contentInfoRsp.getGetDiskResult().getContentList();
            if (contentList == null) {
                return;
            }
            String firstURL = "", secondURL = "", thirdURL = "";
            // Only the first three entries are read; with two entries, thirdURL stays "".
            for (int i = 0; i < contentList.size(); i++) {
                if (i == 0) {
                    firstURL = contentList.get(0).getBigthumbnailURL();
                } else if (i == 1) {
                    secondURL = contentList.get(1).getBigthumbnailURL();
                } else if (i == 2) {
                    thirdURL = contentList.get(2).getBigthumbnailURL();
                }
            }
            // The count comes from the node count, not from the size of the content list.
            holder.bindData(position, firstURL, secondURL, thirdURL, contentInfoRsp.getGetDiskResult().getNodeCount());
        }
    }

    /**
     * Copies data into the existing list. Passing the same list instance does nothing, because its
     * contents are already in place. No observer is notified here.
     */
    public void setCloudPhotos(List<CloudPhoto> data) {
        if (cloudPhotos != null && cloudPhotos != data) {
            this.cloudPhotos.clear();
            this.cloudPhotos.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * mContext must be an Activity, because cover replies cast it to one in order to reach the UI
     * thread.
     */
    public SelectCurrentAlbumAdapter(Context context, List<CloudPhoto> data) {
        mContext = context;
        cloudPhotos = data;
        currentAlbumModel = new SelectCurrentAlbumModel();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_select_current_album, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder,final int position) {
        final CloudPhoto cloudPhoto = cloudPhotos.get(position);
        holder.tvAlbumName.setText(cloudPhoto.getPhotoName());
        // A count of zero gets a space before the unit suffix, while other counts are joined to it
        // directly.
        String text = cloudPhoto.getContentNum() == 0 ? "0 张" : cloudPhoto.getContentNum() + "张";
        holder.tvAlbumNum.setText(text);
        holder.ivNext.setVisibility(View.GONE);

        if (cloudPhoto.isSelected()) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }

        // The cover request runs only for albums that have an ID and whose covers are not yet
        // marked loaded. bindData sets hasLoadCover to 1 once a reply is applied.
        if (!StringUtil.isEmpty(cloudPhoto.getPhotoID()) && cloudPhoto.getHasLoadCover() == 0){
            Logger.d("tag","SelectAlbumAdapter---loadCover:"+cloudPhoto.getPhotoID());
            int sortType = FamilyCommonUtil.getAlbumDetailSortType(cloudPhoto.getPhotoID());
            currentAlbumModel.loadAlbumListViewHolderCover(FamilyCommonUtil.getFamilyCloud().cloudID,
                    cloudPhoto.getPhotoID(),sortType, new CloudFamilyRequestManager.OnQueryContentInfoListener() {
                        @Override
                        public void onSuccess(final QueryContentInfoRsp queryContentInfoRsp) {
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The index is looked up again because the list may have been
                                    // refilled while the request ran; if the album is gone, the
                                    // reply is dropped. The holder only serves to call bindData,
                                    // which works by index and not on the holder's views, so a
                                    // recycled holder does not show another album's covers.
                                    int index = cloudPhotos.indexOf(cloudPhoto);
                                    if (index >= 0) {
                                        onBindData(holder,queryContentInfoRsp,index);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }

        // Covers are drawn from the URLs stored on the CloudPhoto. After a reply changes them,
        // notifyItemChanged rebinds the row and these calls load the new images.
        FamilyUtil.loadImage(mContext, cloudPhoto.getFirstURL(), holder.img1);
        FamilyUtil.loadImage(mContext, cloudPhoto.getSecondURL(), holder.img2);
        FamilyUtil.loadImage(mContext, cloudPhoto.getThirdURL(), holder.img3);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection moves, so it still sees the old
                // selection. Selection changes only when a listener is set, but the whole list is
                // redrawn either way. position is the one captured at bind time.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                    for (CloudPhoto lPhoto : cloudPhotos) {
                        lPhoto.setSelected(false);
                    }
                    cloudPhotos.get(position).setSelected(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    public interface SyncBaseViewHolder {

        void bindData(int position, String firstUrl, String secondUrl, String thirdUrl, int contentNum);

    }

    class MyHolder extends RecyclerView.ViewHolder implements SyncBaseViewHolder {

        private View divLine;
        public View upload;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public TextView tvAlbumName;
        public TextView tvAlbumNum;
        public View rootView;
        public ImageView ivSelect;
        public ImageView ivNext;

        public MyHolder(View itemView) {
            super(itemView);
            upload = itemView.findViewById(R.id.ly_upload_select_item);
            img1 = upload.findViewById(R.id.iv_item1);
            img2 = upload.findViewById(R.id.iv_item2);
            img3 = upload.findViewById(R.id.iv_item3);
            tvAlbumName = upload.findViewById(R.id.tv_upload_select_name);
            tvAlbumNum = upload.findViewById(R.id.tv_upload_select_count);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivNext = upload.findViewById(R.id.image_next);

            rootView = itemView;
        }

        @Override
        public void bindData(int index, String firstUrl, String secondUrl, String thirdUrl, int contentNum) {

            Logger.d("","SelectAlbumAdapter---bindData");
            // hasLoadCover is set first, so the album counts as loaded even when nothing else
            // changes.
            CloudPhoto update = cloudPhotos.get(index);
            update.setHasLoadCover(1);
            boolean isNeedUpdate = false;

            if (contentNum!=update.getContentNum()){
                update.setContentNum(contentNum);
                isNeedUpdate = true;
            }

            if (!StringUtil.isEmpty(firstUrl)){
                if (!firstUrl.equals(update.getFirstURL())){
                    update.setFirstURL(firstUrl);
                    isNeedUpdate = true;
                }
            }

            if (!StringUtil.isEmpty(secondUrl)){
                if (!secondUrl.equals(update.getSecondURL())){
                    update.setSecondURL(secondUrl);
                    isNeedUpdate = true;
                }
            }

            if (!StringUtil.isEmpty(thirdUrl)){
                if (!thirdUrl.equals(update.getThirdURL())){
                    update.setThirdURL(thirdUrl);
                    isNeedUpdate = true;
                }
            }

            // The row is rebound only when a value differs. Because hasLoadCover is already 1,
            // that rebind does not start another request.
            if (isNeedUpdate) {
                notifyItemChanged(index);
            }

        }

    }
}
