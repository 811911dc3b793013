/*
 * Feeds movie album templates into BaseAdapter, showing each as a cover image with its name over a
 * background. Each cell sits in a container sized to 16:9 from the screen width. Tapping a cell
 * passes the template and its bind-time position to the listener's onItemClick.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.roundedimageview.CloudSdkRoundedImageView;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseViewHolder;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;

import java.util.List;

public class MovieAlbumBarAdapter extends BaseAdapter<MovieBean.TemplateModel> {
    private Context context;
    /**
     * Null when the adapter is built with the list-only constructor, and taps then do nothing.
     */
    private OnItemClickListener onItemClickListener;



    public MovieAlbumBarAdapter(Context context, List<MovieBean.TemplateModel> data){
        super(context,data);
        this.context = context;
    }

    public MovieAlbumBarAdapter(Context context, OnItemClickListener onItemClickListener){
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public MovieAlbumBarAdapter(Context context, List<MovieBean.TemplateModel> data, OnItemClickListener onItemClickListener){
        super(context,data);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(MovieBean.TemplateModel templateModel, int position);
        void onMakeMovieBtnClick(MovieBean.TemplateModel templateModel);
    }

    /**
     * Sizes the FrameLayout around the cover: its width is half of the screen width less 38dp, and
     * its height is 9/16 of that width. For a 720px screen at density 2: 720-60=660,
     * (660-16)/2=322, and 322*9/16=181. A width of zero or less falls back to 160x90dp. The
     * container's parent must be a RelativeLayout because of the cast.
     */
    private void calcItemWidthAndHeight(Context context, FrameLayout flContainer , int position) {
        int screenWidth = SystemUtil.getScreenWith(context) - SystemUtil.dip2px(context, 30);
        int itemWidth = (screenWidth - SystemUtil.dip2px(context, 8)) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flContainer.getLayoutParams();
        if (itemWidth > 0) {
            params.width = itemWidth;
            params.height = itemWidth * 9 / 16;
        } else {
            params.width = SystemUtil.dip2px(context, 160);
            params.height = SystemUtil.dip2px(context, 90);
        }

        // The first cell gets 15dp on the left and 8dp on the right, the last gets 15dp on the
        // right, and the others get 8dp on the right. A single-item list takes this first branch.
        if (position == 0) {
            params.setMargins(SystemUtil.dip2px(context, 15), 0, SystemUtil.dip2px(context, 8), 0);
        } else if (position == getItemCount() - 1) {
            params.setMargins(0, 0, SystemUtil.dip2px(context, 15), 0);
        } else {
            params.setMargins(0, 0, SystemUtil.dip2px(context, 8), 0);
        }
        flContainer.setLayoutParams(params);
    }

    @Override
    public BaseViewHolder<MovieBean.TemplateModel> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new FamilyCloudFamilyViewHolder(context, inflater.inflate(R.layout.fasdk_item_movie_album, parent, false));
    }

    class FamilyCloudFamilyViewHolder extends BaseViewHolder<MovieBean.TemplateModel> {
        private Context context;
        private FrameLayout rlRoot;
        private RelativeLayout rlItemBg,rlMakeBtn;
        private CloudSdkRoundedImageView item,ivVideoCenter;
        private TextView titleTv;
        private FrameLayout flContainer;

        public FamilyCloudFamilyViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ivVideoCenter = itemView.findViewById(R.id.video_flag_center);
            rlMakeBtn = itemView.findViewById(R.id.rl_make_movie_album);
            item = itemView.findViewById(R.id.item);
            rlItemBg = itemView.findViewById(R.id.item_bg);
            titleTv = itemView.findViewById(R.id.tv_make_movie_album_title);
            flContainer = itemView.findViewById(R.id.rl_iv_container);
        }

        @Override
        public void onBind(final MovieBean.TemplateModel templateModel, final int position) {

            // Logs the cover URL under the "famovie" tag on every bind.
            Logger.i("famovie",templateModel.coverUrl);
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default image.
            if (!TextUtils.isEmpty(templateModel.coverUrl)){
                ImageEngineManager.getInstance().getImageEngine().loadImage(
                        item.getContext(), R.mipmap.fasdk_phone_face_list_default_bg,
                        R.mipmap.fasdk_phone_face_list_default_bg, templateModel.coverUrl, item);
            } else {
                item.setImageResource(R.mipmap.fasdk_phone_face_list_default_bg);
            }

            titleTv.setText(templateModel.name);

            // The background is set on every bind, so recycled holders always show it.
            rlItemBg.setBackgroundResource(R.drawable.fasdk_item_fragment_main_album_list_num_bg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are filtered out before the listener is called.
                    if (onItemClickListener == null || DoubleClickUtil.isFastClick()) {
                        return;
                    }
                    onItemClickListener.onItemClick(templateModel, position);
                }
            });

            // Margins depend on position, so they are recomputed whenever a recycled holder is
            // bound again.
            calcItemWidthAndHeight(this.context, flContainer, position);
        }
    }
}
