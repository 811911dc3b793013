/*
 * Backs a day-grouped grid of local videos, with VideoTitleBean header rows followed by the
 * VideoInfoBean rows of that day, each video holding its header's index in titleBeanPosition.
 * Selection is kept in each video's isSelected, each header's selectVideoCount and isSelectedAll,
 * and the adapter-wide mSelectCount, which goes to the listener after each change. Selection here
 * changes only through taps inside the adapter. Tapping a video wraps its uri in a McsContentInfo
 * and opens the play page by route.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoTitleBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Items are plain Objects so headers and videos share one list; getItemViewType tells them apart.
 */
public class PDSVideoNewAdapter extends RecyclerBaseAdapter<Object, RecyclerView.ViewHolder> {

    //已经选中的数量
    private int                    mSelectCount = 0;
    //视频的数量
    private int                    mVideoTotal  = 0;
    //选中数量改变监听
    private OnSelectCountChangeListener mOnSelectCountChangeListener;
    /**
     * Only stored by this adapter.
     */
    private PDSUploadFileParam       mUploadFileParam;

    /**
     * 获得选中的数量
     */
    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * 设置选中的数量
     */
    public void setSelectCount(int selectCount) {
        // Replaces the counter without touching any flag, so it should match the number of
        // selected videos.
        this.mSelectCount = selectCount;
    }

    /**
     * 获得视频的总数
     */
    public int getVideoTotal() {
        return mVideoTotal;
    }

    /**
     * 设置视频的数量
     */
    public void setVideoTotal(int videoTotal) {
        // mVideoTotal is only stored and returned by this adapter.
        this.mVideoTotal = videoTotal;
    }

    /**
     * 设置选中数量变化监听
     */
    public void setOnSelectCountChangeListener(OnSelectCountChangeListener onSelectCountChangeListener) {
        this.mOnSelectCountChangeListener = onSelectCountChangeListener;
    }

    public void setUploadFileParam(PDSUploadFileParam mUploadFileParam) {
        this.mUploadFileParam = mUploadFileParam;
    }

    /**
     * 1 is a header, 2 a video, 0 anything else; the create and bind methods branch on the same
     * numbers.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof VideoTitleBean) {
            return 1;
        } else if (obj instanceof VideoInfoBean) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Type 0 gets the video cell as well, though nothing is bound for it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_title, parent, false));
        } else if (viewType == 2) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_video_item, parent, false));
        } else {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_video_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {//标题头
            final VideoTitleBean bean = (VideoTitleBean) getItem(position);
            final TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // Same labels as for pictures: today, yesterday, month and day with weekday in the
            // current year, and otherwise formatDate's text alone.
            String s = DateUtil.formatDate(bean.date, false);
            String w = DateUtil.getWeek(bean.date);
            int y = DateUtil.get(bean.date, Calendar.YEAR);
            String dateSte = DateUtil.format(bean.date, "yyyyMMdd");
            if (titleHolder.toDay.equals(dateSte)) {
                s = "今天 " + w;
            } else if (titleHolder.yesterday.equals(dateSte)) {
                s = "昨天 " + w;
            } else if (y == DateUtil.getCurrentYear()) {
                s = DateUtil.format(bean.date, "MM月dd日") + " " + w;
            }

            titleHolder.tv_date.setText(s);
            titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            titleHolder.img_select_state.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelectedAll = !bean.isSelectedAll;
                    // Header goes to all or none, so its counter jumps straight to videoCount or
                    // 0.
                    bean.selectVideoCount = bean.isSelectedAll ? bean.videoCount : 0;
                    // Videos follow their header directly; a header at 5 with videoCount 2 updates
                    // rows 6 and 7.
                    for (int i = position + 1; i <= position + bean.videoCount; i++) {
                        if (getItem(i) instanceof VideoInfoBean) {
                            boolean laState = ((VideoInfoBean) getItem(i)).isSelected;
                            ((VideoInfoBean) getItem(i)).isSelected = bean.isSelectedAll;
                            // Only changed flags move mSelectCount, so already-selected videos are
                            // not counted twice.
                            if (laState != bean.isSelectedAll) {
                                mSelectCount += bean.isSelectedAll ? 1 : -1;
                            }
                            notifyItemChanged(i);
                        }
                    }
                    titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    if (mOnSelectCountChangeListener != null) {
                        mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                    }
                }
            });
        } else if (itemViewType == 2) {
            final VideoInfoBean bean = (VideoInfoBean) getItem(position);
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.tv_duration.setText(SystemUtil.formatTime(bean.duration));
            RequestBuilder requestBuilder = Glide
                    .with(videoHolder.itemView.getContext()).load(Uri.parse(bean.uri));
            // Asks Glide for a half-size version to show while the full image loads.
            requestBuilder.thumbnail(0.5f);
            ((RequestBuilder) requestBuilder.transform(
                    new CenterCrop(),
                    new RoundedCorners(SystemUtil.dip2px(videoHolder.itemView.getContext(), 4))))
                    .into(videoHolder.img_content);
            videoHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            videoHolder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelected = !bean.isSelected;
                    videoHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    // Counters, header and listener update only when the stored header index holds
                    // a VideoTitleBean.
                    Object o = getItem(bean.titleBeanPosition);
                    if (o instanceof VideoTitleBean) {
                        VideoTitleBean beanTitle = (VideoTitleBean) o;
                        mSelectCount += bean.isSelected ? 1 : -1;
                        beanTitle.selectVideoCount += bean.isSelected ? 1 : -1;
                        // All-selected exactly when the header's count equals videoCount; with
                        // videoCount 4, the fourth pick sets it true.
                        beanTitle.isSelectedAll = beanTitle.videoCount == beanTitle.selectVideoCount;
                        notifyItemChanged(bean.titleBeanPosition);
                        if (mOnSelectCountChangeListener != null) {
                            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                        }
                    }

                }
            });
            videoHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // All three quality URLs point at the same local uri, and the name is left
                    // empty.
                    McsContentInfo mMcsContentInfo = new McsContentInfo();
                    mMcsContentInfo.presentHURL = bean.uri;
                    mMcsContentInfo.presentURL = bean.uri;
                    mMcsContentInfo.presentLURL = bean.uri;
                    mMcsContentInfo.contentName = "";
                    didSelectVideoWithFileNode(videoHolder.itemView.getContext(), mMcsContentInfo);
                }
            });
        }
    }

    /**
     * Logs the three URLs and starts the play page by route, passing the content under the key
     * "data".
     */
    private void didSelectVideoWithFileNode(Context context, McsContentInfo fileNode) {
        Logger.i("File", "视频高清播放地址:" + fileNode.presentHURL);
        Logger.i("File", "视频标清播放地址:" + fileNode.presentURL);
        Logger.i("File", "视频流畅播放地址:" + fileNode.presentLURL);

        Map<String, Object> map = new HashMap<>();
        map.put("data", fileNode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", map);
    }

    /**
     * Square cell at a quarter of the screen width less 36dp, like the picture grid.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_select;
        private TextView  tv_duration;
        private ContentResolver contentResolver;

        VideoViewHolder(View itemView) {
            super(itemView);
            contentResolver = itemView.getContext().getContentResolver();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int with = SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 9 * 4);
            layoutParams.width = layoutParams.height = with / 4;
            img_content = itemView.findViewById(R.id.img_content);
            img_select = itemView.findViewById(R.id.img_select);
            tv_duration = itemView.findViewById(R.id.tv_duration);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select_state;
        private TextView  tv_date;

        /**
         * Fixed when the holder is built; bind compares these against each header's yyyyMMdd date.
         */
        private String toDay     = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");

        TitleViewHolder(View itemView) {
            super(itemView);
            img_select_state = itemView.findViewById(R.id.img_select_state);
            tv_date = itemView.findViewById(R.id.tv_date);
        }

    }

    /**
     * Receives the new adapter-wide selected count after each change.
     */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }
}
