/*
 * Shows local media folders as rows with a rounded thumbnail, a name and an item count, and in one
 * mode marks which folders are chosen. The chosen state lives on each MediaFolderBean's isChoose
 * flag. setData seeds that flag from a list of preselected folder paths before handing the data to
 * the base adapter, onBindViewHolder draws it, and getChooseCount tallies it. The two-argument
 * constructor can switch on the selection icons, while the no-argument constructor leaves every
 * row showing a plain arrow.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.MediaFolderBean;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.List;

public class ChooseAlbumAdapter extends RecyclerBaseAdapter<MediaFolderBean, ChooseAlbumAdapter.ViewHolder> {

    /**
     * Paths of the folders to mark as chosen when data arrives; null means nothing is preselected.
     */
    private List<String> mChooseAlbumList;
    /**
     * When true, rows show selected or unselected icons; when false, they show a right arrow.
     */
    private boolean isFormImageBack = false;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private TextView tv_name;
        private TextView tv_count;
        private ImageView img_choose;

        public ViewHolder(View itemView) {
            super(itemView);
            img_content = itemView.findViewById(R.id.img_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            // The choose icon is the view with id img_arrow, which holds either the arrow or the
            // selection marks.
            img_choose = itemView.findViewById(R.id.img_arrow);
        }
    }

    public ChooseAlbumAdapter() {
    }

    public ChooseAlbumAdapter(boolean isFormImageBack, List<String> chooseData) {
        this.isFormImageBack = isFormImageBack;
        this.mChooseAlbumList = chooseData;
    }

    /**
     * Counts the folders in the current data whose isChoose is set; for example, three folders
     * with two flagged gives 2.
     */
    public int getChooseCount() {
        int count = 0;
        for (MediaFolderBean item : getData()) {
            if (item.isChoose) count++;
        }
        return count;
    }

    /**
     * Only ever turns isChoose on, never off, so an already chosen folder keeps its flag even if
     * its path is not in the list; the scan stops at the first matching path.
     */
    private void checkChooseItem(MediaFolderBean mediaFolderBean) {
        if (null != mChooseAlbumList && !mediaFolderBean.isChoose) {
            for (String path : mChooseAlbumList) {
                if (mediaFolderBean.path.equals(path)) {
                    mediaFolderBean.isChoose = true;
                    break;
                }
            }
        }
    }

    private void checkChooseItemList(List<MediaFolderBean> listData) {
        if (null != listData) {
            for (MediaFolderBean item : listData) {
                checkChooseItem(item);
            }
        }
    }

    @Override
    public void setData(List<MediaFolderBean> listData) {
        // Flags are seeded before super.setData so that the first bind already shows the
        // preselected state.
        checkChooseItemList(listData);
        super.setData(listData);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MediaFolderBean photoAlbumInfo = getItem(position);
        String albumName = photoAlbumInfo.name;
        holder.tv_name.setText(null == albumName ? "" : albumName);
        holder.tv_count.setText(String.valueOf(photoAlbumInfo.count));
        // The thumbnail comes from the first media item in the folder, so each bound folder needs
        // a non-empty list; the image is center-cropped, then given corners of 4 dp converted to
        // pixels.
        Glide.with(holder.itemView.getContext())
            .load(photoAlbumInfo.list.get(0).uri)
            .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4.0F)))
            .into(holder.img_content);
        // The icon is set on every bind because a recycled holder still shows the image from its
        // previous row.
        resetIcon(photoAlbumInfo, holder);
    }

    private void resetIcon(MediaFolderBean photoAlbumInfo, @NonNull ViewHolder holder) {
        if (isFormImageBack) {
            if (photoAlbumInfo.isChoose) {
                holder.img_choose.setImageResource(R.mipmap.ic_selected);
            } else {
                holder.img_choose.setImageResource(R.mipmap.ic_unselected);
            }
        } else {
            holder.img_choose.setImageResource(R.mipmap.file_ic_arrow_right);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_album, parent, false);
        return new ViewHolder(view);
    }
}
