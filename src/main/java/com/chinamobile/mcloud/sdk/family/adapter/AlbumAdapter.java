/*
 * A RecyclerView adapter for family albums. Each row shows the album's name, its photo count and
 * three cover images loaded with Glide. The adapter keeps its own list, which callers can replace,
 * append to or edit by position. The position-based methods notify the view themselves, but after
 * setCollection or appendCollection the caller has to notify. A click reports the album together
 * with its current adapter position.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.content.Context;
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
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.family.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭相册列表：相册名、张数、前三张封面；点击打开相册
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private final Context mContext;
    private final OnItemClickListener mListener;
    /**
     * Never null, because setCollection substitutes an empty list for null.
     */
    private List<CloudPhoto> mCollection = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(CloudPhoto photo, int position);
    }

    public AlbumAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Returns the live list, so changes made through it bypass notifications.
     */
    public List<CloudPhoto> getCollection() {
        return mCollection;
    }

    public void setCollection(List<CloudPhoto> collection) {
        // Copies the input, so later changes to the caller's list do not affect the adapter.
        mCollection = collection == null ? new ArrayList<CloudPhoto>() : new ArrayList<>(collection);
    }

    public void appendCollection(List<CloudPhoto> collection) {
        if (collection != null) {
            mCollection.addAll(collection);
        }
    }

    /**
     * Positions out of range are ignored instead of throwing.
     */
    public void removeDataByPosition(int position) {
        if (position >= 0 && position < mCollection.size()) {
            mCollection.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addDataByPosition(int position, CloudPhoto photo) {
        // Clamps the position into 0..size. Example: with size 5, position 9 inserts at 5, the
        // end, and position -2 inserts at 0.
        int index = Math.min(Math.max(position, 0), mCollection.size());
        mCollection.add(index, photo);
        notifyItemInserted(index);
    }

    public void notifyItemByPosition(int position, CloudPhoto photo) {
        if (position >= 0 && position < mCollection.size()) {
            mCollection.set(position, photo);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mCollection.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        CloudPhoto photo = mCollection.get(position);
        holder.tvAlbumName.setText(photo.getPhotoName());
        holder.tvAlbumNum.setText(photo.getContentNum() + "张");
        load(photo.getFirstURL(), holder.img1);
        load(photo.getSecondURL(), holder.img2);
        load(photo.getThirdURL(), holder.img3);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because rows shift after inserts and removals.
            // NO_POSITION is skipped.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClick(mCollection.get(pos), pos);
            }
        });
    }

    private void load(String url, ImageView view) {
        // Center-crops, then rounds the corners by 10 px. The same placeholder shows while loading
        // and after an error.
        Glide.with(mContext)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.shape_placeholder_radius_8)
                .error(R.drawable.shape_placeholder_radius_8)
                .into(view);
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final TextView tvAlbumName;
        final TextView tvAlbumNum;
        final ImageView img1;
        final ImageView img2;
        final ImageView img3;

        AlbumHolder(@NonNull View itemView) {
            super(itemView);
            tvAlbumName = itemView.findViewById(R.id.tv_album_name);
            tvAlbumNum = itemView.findViewById(R.id.tv_album_count);
            img1 = itemView.findViewById(R.id.iv_item1);
            img2 = itemView.findViewById(R.id.iv_item2);
            img3 = itemView.findViewById(R.id.iv_item3);
        }
    }
}
