/*
 * Backs a picker grid of local videos grouped by date, where one flat item list mixes
 * VideoTitleBean headers (view type 1) with VideoInfoBean entries (view type 2). Binding turns a
 * header into a date row with a select-all icon, and an entry into a square thumbnail cell with
 * its own icon. A header tap flips the entries that follow it, and an entry tap updates its header
 * through titleBeanPosition. Both paths adjust mSelectCount and report it to the registered
 * listener. Tapping a cell opens a player screen for the video's uri.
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
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VideoNewAdapter extends RecyclerBaseAdapter<Object, RecyclerView.ViewHolder> {

    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    /**
     * Running count of selected entries. Only the two selector handlers and setSelectCount change
     * it, and it is never recomputed from the beans.
     */
    private int mSelectCount = 0;

    /**
     * Only stored and returned for callers; binding never reads it.
     */
    private int mVideoTotal = 0; //视频总计

    private UploadFileParam mUploadFileParam;

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers any other item: onCreateViewHolder gives it a video cell, but
        // onBindViewHolder binds neither branch for it.
        Object object = getItem(position);
        if (object instanceof VideoTitleBean) {
            return 1;
        } else if (object instanceof VideoInfoBean) {
            return 2;
        }
        return 0;
    }


    /**
     * Called with mSelectCount after each header tap, and after each entry tap whose header item
     * is found.
     */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);

        if (type == 1) {
            final VideoTitleBean bean = (VideoTitleBean) getItem(position);
            TitleViewHolder voh = (TitleViewHolder) holder;
            String formatDate = DateUtil.formatDate(bean.date, false);
            String weekDay = DateUtil.getWeek(bean.date);
            int year = DateUtil.get(bean.date, Calendar.YEAR);

            // The label is chosen from the yyyyMMdd form compared with the strings cached in the
            // holder. A match with toDay shows 今天 plus the weekday; another date this year shows
            // month, day and weekday; an earlier year keeps DateUtil.formatDate output.
            String showDate = DateUtil.format(bean.date, "yyyyMMdd");
            if (voh.toDay.equals(showDate)) {
                //今天
                formatDate = "今天 " + weekDay;
            } else if (voh.yesterday.equals(showDate)) {
                formatDate = "昨天 " + weekDay;
            } else {
                if (year == DateUtil.getCurrentYear()) {
                    formatDate = DateUtil.format(bean.date, "MM月dd日") + " " + weekDay;
                }
            }
            voh.tv_date.setText(formatDate);
            voh.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            // The captured position is where the header's entry block starts. The handler walks
            // from p + 1, so the item list must not shift between bind and tap.
            final int p = position;


            voh.img_select_state.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The header's own tally follows the toggle: videoCount when selecting all, 0
                    // when clearing.
                    if (bean.isSelectedAll) {
                        bean.isSelectedAll = false;
                        bean.selectVideoCount = 0;
                    } else {
                        bean.isSelectedAll = true;
                        bean.selectVideoCount = bean.videoCount;
                    }

                    // The entries occupy p + 1 through p + videoCount, so a header at 0 with 3
                    // videos visits positions 1, 2 and 3. Any non-VideoInfoBean item in that range
                    // is skipped.
                    int end = p + bean.videoCount;
                    for (int i = p + 1; i <= end; i++) {
                        Object object = getItem(i);
                        if (object instanceof VideoInfoBean) {
                            boolean isSelected = ((VideoInfoBean) object).isSelected;
                            ((VideoInfoBean) object).isSelected = bean.isSelectedAll;
                            // Only entries whose state really flipped change the global count.
                            // Selecting all when 2 of 5 are already picked adds 3.
                            if (isSelected != bean.isSelectedAll) {
                                mSelectCount = bean.isSelectedAll ? ++mSelectCount : --mSelectCount;
                            }
                            // Rebinds the entry so its icon matches the new flag.
                            notifyItemChanged(i);
                        }
                    }
                    // The header row is not notified, so its icon is set directly here.
                    voh.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    if (null != mOnSelectCountChangeListener) {
                        mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                    }
                }
            });

        } else if (type == 2) {
            final VideoInfoBean bean = (VideoInfoBean) getItem(position);
            VideoViewHolder holder1 = (VideoViewHolder) holder;
            holder1.tv_duration.setText(SystemUtil.formatTime(bean.duration));
            RequestBuilder requestBuilder = Glide.with(holder1.itemView.getContext()).load(Uri.parse(bean.uri));
            requestBuilder.thumbnail(0.5f);
            // Crops to the square cell and rounds the corners by 4dp converted to pixels.
            requestBuilder = (RequestBuilder) requestBuilder.transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder1.itemView.getContext(), 4.0f)));
            requestBuilder.into(holder1.img_content);
            // Holders are recycled, so the icon is reset from the bean on every bind.
            holder1.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            final VideoViewHolder videoHolder = holder1;
            holder1.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    boolean isSelected = bean.isSelected;
                    bean.isSelected = !isSelected;
                    videoHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    // titleBeanPosition is the adapter position of this entry's header. If another
                    // kind of item sits there, the entry still flips, but no counts change and the
                    // listener is not called.
                    Object object = getItem(bean.titleBeanPosition);
                    if (object instanceof VideoTitleBean) {
                        VideoTitleBean titleBean = (VideoTitleBean) object;
                        if (bean.isSelected) {
                            ++mSelectCount;
                            ++titleBean.selectVideoCount;
                        } else {
                            --mSelectCount;
                            --titleBean.selectVideoCount;
                        }
                        // The header becomes all-selected only when its tally reaches videoCount,
                        // for example the fifth pick under a 5-video header. Any deselect clears
                        // it.
                        titleBean.isSelectedAll = titleBean.videoCount == titleBean.selectVideoCount;
                        notifyItemChanged(bean.titleBeanPosition);
                        if (null != mOnSelectCountChangeListener) {
                            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                        }
                    }
                }
            });

            holder1.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The same uri fills the high, standard and low play addresses, and the name
                    // stays empty.
                    McsContentInfo contentInfo = new McsContentInfo();
                    contentInfo.presentHURL = bean.uri;
                    contentInfo.presentURL = bean.uri;
                    contentInfo.presentLURL = bean.uri;
                    contentInfo.contentName = "";
                    didSelectVideoWithFileNode(videoHolder.itemView.getContext(), contentInfo);
                }
            });
        }
    }

    /**
     * Logs the three addresses, then starts the player route with the content info under the key
     * "data".
     */
    private void didSelectVideoWithFileNode(Context context, McsContentInfo mcsContentInfo) {
        Logger.i("File", "视频高清播放地址:" + mcsContentInfo.presentHURL);
        Logger.i("File", "视频标清播放地址:" + mcsContentInfo.presentURL);
        Logger.i("File", "视频流畅播放地址:" + mcsContentInfo.presentLURL);
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("data", mcsContentInfo);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", bundle);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_title, parent, false));
        } else if (viewType == 2) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_video_item, parent, false));
        }
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_video_item, parent, false));
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_content;

        private ImageView img_select;

        private TextView tv_duration;


        private ContentResolver contentResolver;

        VideoViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            contentResolver = context.getContentResolver();
            // Layout params exist here because the layout is inflated against the parent with
            // attachToRoot false.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The cell side is a quarter of the screen width left after 36dp of margins. A 1080px
            // screen where 36dp is 108px gives (1080 - 108) / 4 = 243px, and the height is set
            // equal so the cell is square.
            layoutParams.width = (SystemUtil.getScreenWith(context) - SystemUtil.dip2px(context, 36.0f)) / 4;
            layoutParams.height = layoutParams.width;
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            img_select = (ImageView) itemView.findViewById(R.id.img_select);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }

    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_select_state;

        private TextView tv_date;

        /**
         * Both strings are computed once, when the holder is constructed.
         */
        private String toDay = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");

        TitleViewHolder(View itemView) {
            super(itemView);
            img_select_state = (ImageView) itemView.findViewById(R.id.img_select_state);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
    }

    /**
     * Replaces the count without touching any beans or calling the listener. Later taps then
     * adjust from this value.
     */
    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Kept only for callers; no binding logic here reads the total.
     */
    public void setVideoTotal(int total) {
        this.mVideoTotal = total;
    }

    public int getVideoTotal() {
        return mVideoTotal;
    }

    public void setUploadFileParam(UploadFileParam uploadFileParam) {
        mUploadFileParam = uploadFileParam;
    }

}
