/*
 * Feeds a row of cloud video items into the shared BaseAdapter, each cell showing a thumbnail, a
 * play mark and a 16:9 size with edge margins computed from the screen width. Once the list holds
 * MAX_QUANTITY items or more, the last cell becomes a "more" entry, and a tap on it goes to
 * onMoreCollectClick instead of onItemClick. The same data can also be turned into an
 * ImageContentList, with the chosen item located by contentID.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseViewHolder;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;

import java.util.ArrayList;
import java.util.List;

public class HomeMovieAlbumAdapter extends BaseAdapter<CloudContent> {

    /**
     * Threshold for turning the last cell into the "more" entry. With exactly 6 items, position 5
     * shows the more icon; with 5 items, every cell is a normal video.
     */
    public static final int MAX_QUANTITY = 6;
    private Context context;
    /**
     * Null when the adapter is built with the list-only constructor, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public HomeMovieAlbumAdapter(Context context, List<CloudContent> data){
        super(context,data);
        this.context = context;
    }

    public HomeMovieAlbumAdapter(Context context, OnItemClickListener onItemClickListener){
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public HomeMovieAlbumAdapter(Context context, List<CloudContent> data, OnItemClickListener onItemClickListener){
        super(context,data);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(CloudContent templateModel, int position);
        void onMoreCollectClick();
    }

    /**
     * Sizes the thumbnail to half of the screen width, after 30dp of edge padding and an 8dp gap
     * are taken off, at a 16:9 ratio. For a 1080px screen at density 3: 1080-90=990,
     * (990-24)/2=483 wide, and 483*9/16=271 high. If the width comes out zero or less, a fixed
     * 160x90dp is used. The image's parent must be a RelativeLayout, because its params are cast
     * to that type.
     */
    private void calcItemWidthAndHeight(Context context, ImageView imageView, int position) {
        int screenWidth = SystemUtil.getScreenWith(context) - SystemUtil.dip2px(context, 30);
        int itemWidth = (screenWidth - SystemUtil.dip2px(context, 8)) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (itemWidth > 0) {
            params.width = itemWidth;
            params.height = itemWidth * 9 / 16;
        } else {
            params.width = SystemUtil.dip2px(context, 160);
            params.height = SystemUtil.dip2px(context, 90);
        }

        // The first cell gets a 15dp left margin, the last a 15dp right margin, and the others an
        // 8dp right gap. A single item is both first and last, but this branch is checked first,
        // so it keeps the 8dp right margin.
        if (position == 0) {
            params.setMargins(SystemUtil.dip2px(context, 15), 0, SystemUtil.dip2px(context, 8), 0);
        } else if (position == getItemCount() - 1) {
            params.setMargins(0, 0, SystemUtil.dip2px(context, 15), 0);
        } else {
            params.setMargins(0, 0, SystemUtil.dip2px(context, 8), 0);
        }
        imageView.setLayoutParams(params);
    }

    @Override
    public BaseViewHolder<CloudContent> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new FamilyCloudFamilyViewHolder(context, inflater.inflate(R.layout.fasdk_item_home_movie_album, parent, false));
    }

    class FamilyCloudFamilyViewHolder extends BaseViewHolder<CloudContent> {
        private Context context;
        private RelativeLayout rlRoot;
        private ImageView item, ivVideoPlayFlag,ivMoreCollect;


        public FamilyCloudFamilyViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            rlRoot = itemView.findViewById(R.id.rl_root);
            item = itemView.findViewById(R.id.item);
            ivVideoPlayFlag = itemView.findViewById(R.id.video_flag_center);
            ivMoreCollect = itemView.findViewById(R.id.iv_more_video_collect);
        }

        @Override
        public void onBind(final CloudContent templateModel, final int position) {

            // A null or empty thumbnail URL shows the default background directly. Otherwise the
            // image engine loads the URL and gets that same default for both of its fallback
            // resources.
            if (StringUtil.isEmpty(templateModel.bigthumbnailURL)){
                item.setImageResource(R.mipmap.fasdk_phone_face_list_default_bg);
            }else {
                ImageEngineManager.getInstance().getImageEngine().loadImage(
                        item.getContext(), R.mipmap.fasdk_phone_face_list_default_bg,
                        R.mipmap.fasdk_phone_face_list_default_bg, templateModel.bigthumbnailURL, item);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DoubleClickUtil.isFastClick drops rapid repeat taps, so one gesture does not
                    // fire the listener twice.
                    if (onItemClickListener == null || DoubleClickUtil.isFastClick()) {
                        return;
                    }
                    // once the list is full, the last item opens the "more" view
                    if (getItemCount() >= MAX_QUANTITY && position == (getItemCount() -1)) {
                        onItemClickListener.onMoreCollectClick();
                    } else {
                        onItemClickListener.onItemClick(templateModel, position);
                    }
                }
            });

            // Visibility is reset on every bind because holders are recycled, so a cell that was
            // once the "more" entry gets its play mark back. INVISIBLE keeps the play mark's space
            // in the layout.
            if (getItemCount() >= MAX_QUANTITY && position == (getItemCount() - 1)) {
                ivMoreCollect.setVisibility(View.VISIBLE);
                ivVideoPlayFlag.setVisibility(View.INVISIBLE);
            } else {
                ivMoreCollect.setVisibility(View.GONE);
                ivVideoPlayFlag.setVisibility(View.VISIBLE);
            }

            // Runs on each bind because the margins depend on position, and a reused holder may
            // now sit at a different one.
            calcItemWidthAndHeight(this.context, item, position);
        }
    }

    /**
     * Linear search by contentID that falls back to 0 when nothing matches, including on an empty
     * list. currentImageId must be non-null whenever the list has items, since equals is called on
     * it.
     */
    private int getSelectImageIndex(String currentImageId, List<CloudContent> imageList){
        for (int i =0 ;i<imageList.size();i++){
            if (currentImageId.equals(imageList.get(i).contentID)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Converts the whole adapter collection, so the selected index refers to the same order as the
     * converted list.
     */
    public ImageContentList getImageContentList(String currentImageId){
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> imageList = new ArrayList<>();
        List<CloudContent> data = getCollection();
        imageList.addAll(ConvertUtil.mcsContentItemConvert(data));
        imageContentList.imageList = imageList;
        imageContentList.selectedImageIndex = getSelectImageIndex(currentImageId,data);
        return imageContentList;
    }
}
