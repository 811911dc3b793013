/*
 * Lists local videos grouped by day. Each row is one group with a date label, a select-all icon
 * and a nested grid run by VideoItemAdapter. The number of selected videos lives in mSelectCount
 * and changes from two directions: the group icon flips every child through toggleGroupSelect, and
 * each child tap comes back through the nested adapter's listener to onChildSelectChanged, which
 * also recomputes the group's isSelectedAll. Each change reports the new total to the listener.
 * Tapping a video cell opens the player with the file path.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VideoAdapter extends RecyclerBaseAdapter<VideoBean, VideoAdapter.ViewHolder> {

    /**
     * 选中的视频总数
     */
    private int mSelectCount = 0;

    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upload_video, parent, false));
    }


    /**
     * Flips the group flag and makes every child match it, counting only children whose state
     * flips. With 4 children of which 1 is selected, selecting all adds 3; clearing them all
     * afterwards subtracts 4.
     */
    private void toggleGroupSelect(final VideoBean bean, final ViewHolder holder, View v) {
        bean.isSelectedAll = !bean.isSelectedAll;
        // number of items whose selection state actually changes
        int changed = 0;
        // An empty group still flips its flag and icon but leaves the total unchanged.
        if (holder.mAdapter.getItemCount() > 0) {
            for (VideoInfoBean item : holder.mAdapter.getData()) {
                if (item.isSelected != bean.isSelectedAll) {
                    changed++;
                }
                item.isSelected = bean.isSelectedAll;
            }
            holder.mAdapter.notifyDataSetChanged();
        }
        holder.img_select_state.setImageResource(bean.isSelectedAll ?
                R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
        mSelectCount += bean.isSelectedAll ? changed : -changed;
        if (mOnSelectCountChangeListener != null) {
            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
        }
    }

    /**
     * Moves the total by one per child tap, then rescans the group's children. isSelectedAll is
     * true only when no child is unselected, so an empty group counts as all selected.
     */
    private void onChildSelectChanged(final ViewHolder holder, final VideoBean bean, boolean isSelect) {
        if (isSelect) {
            mSelectCount++;
        } else {
            mSelectCount--;
        }
        if (mOnSelectCountChangeListener != null) {
            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
        }
        boolean allSelect = true;
        for (VideoInfoBean item : holder.mAdapter.getData()) {
            if (!item.isSelected) {
                allSelect = false;
                break;
            }
        }
        bean.isSelectedAll = allSelect;
        // Rebinds every row, which reloads each nested grid and header icon from the beans.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VideoAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final VideoBean bean = getItem(position);
        // Same label rule as the picture title rows: today, yesterday, or month and day for this
        // year, each followed by the weekday; older dates keep the formatDate text.
        String date = DateUtil.formatDate(bean.date, false);
        int year = DateUtil.get(bean.date, Calendar.YEAR);
        String week = DateUtil.getWeek(bean.date);
        String dateFormat = DateUtil.format(bean.date, "yyyyMMdd");
        if (holder.toDay.equals(dateFormat)) {
            date = "今天 " + week;
        } else if (holder.yesterday.equals(dateFormat)) {
            date = "昨天 " + week;
        } else if (year == DateUtil.getCurrentYear()) {
            date = DateUtil.format(bean.date, "MM月dd日") + " " + week;
        }
        holder.tv_date.setText(date);
        // The nested adapter is reused across binds, so its data and listeners are replaced on
        // each bind to capture this row's bean and holder.
        holder.mAdapter.setData(bean.list);
        holder.mAdapter.notifyDataSetChanged();
        holder.img_select_state.setImageResource(bean.isSelectedAll ?
                R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
        holder.img_select_state.setOnClickListener(v -> toggleGroupSelect(bean, holder, v));
        holder.mAdapter.setOnItemSelectChangeListener(isSelect -> onChildSelectChanged(holder, bean, isSelect));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_select_state;
        private TextView tv_date;
        /**
         * Fixed when the holder is built, not on each bind.
         */
        private String toDay = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");
        private VideoItemAdapter mAdapter;

        ViewHolder(View view) {
            super(view);
            img_select_state = view.findViewById(R.id.img_select_state);
            tv_date = view.findViewById(R.id.tv_date);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // Gives each nested cell 1 dp on every side, so neighbouring cells are 2 dp apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int dx = SystemUtil.dip2px(itemView.getContext(), 1);
                    outRect.top = dx;
                    outRect.bottom = dx;
                    outRect.left = dx;
                    outRect.right = dx;
                }
            });
            // One nested adapter per holder, created once; a tap on one of its cells plays that
            // video.
            mAdapter = new VideoItemAdapter();
            mAdapter.setOnItemClickListener(this::playVideoItem);
            recyclerView.setAdapter(mAdapter);
        }

        private void playVideoItem(View view, int position) {
            VideoInfoBean info = mAdapter.getItem(position);
            McsContentInfo contentInfo = new McsContentInfo();
            // The local path is passed as all three playback addresses, and the name is left
            // empty.
            contentInfo.presentHURL = info.path;
            contentInfo.presentURL = info.path;
            contentInfo.presentLURL = info.path;
            contentInfo.contentName = "";
            didSelectVideoWithFileNode(contentInfo);
        }

        /**
         * 选中视频进行播放
         */
        private void didSelectVideoWithFileNode(McsContentInfo data) {
            Logger.i("File", "视频高清播放地址:" + data.presentHURL);
            Logger.i("File", "视频标清播放地址:" + data.presentURL);
            Logger.i("File", "视频流畅播放地址:" + data.presentLURL);

            // The player activity receives the content info under the key "data".
            Map<String, Object> params = new HashMap<>();
            params.put("data", data);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", params);
        }
    }


    public int getSelectCount() {
        return mSelectCount;
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
    }

    /**
     * Overwrites the running total; later taps adjust from this value.
     */
    public void setSelectCount(int mSelectCount) {
        this.mSelectCount = mSelectCount;
    }
}
