/*
 * Shows local pictures grouped by day, one row per PictureBean with a date header, a select-all
 * icon and a nested PictureItemAdapter grid of that day's pictures. One running count,
 * mSelectCount, is shared by every group; item taps, select-all taps and incoming
 * PictureSelectEvent objects each adjust it and report the new value to the
 * OnSelectCountChangeListener. Tapping a thumbnail flattens every group into one list and posts a
 * PicDetailUploadActivityParamEvent on the default EventBus. That event carries the tapped index,
 * the count and the upload parameter, and it is posted before the detail activity is started by
 * route.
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
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.PicDetailUploadActivityParamEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureAdapter extends RecyclerBaseAdapter<PictureBean, PictureAdapter.ViewHolder> {

    /**
     * Total number of selected pictures across all groups; it is changed by increments rather than
     * recounted, and setSelectCount lets the host seed it.
     */
    private int mSelectCount = 0;
    /**
     * Only forwarded to the detail page inside the posted event.
     */
    private UploadFileParam mUploadFileParam;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final PictureBean data = getItem(position);

        // Label rules: today gives "今天 " plus the weekday, and yesterday gives "昨天 " plus the
        // weekday. Another day in the current year gives "MM月dd日" plus the weekday, for example
        // "03月05日 " followed by the week string. Any other year keeps the formatDate(date, false)
        // result.
        String date = DateUtil.formatDate(data.date, false);
        String week = DateUtil.getWeek(data.date);
        int year = DateUtil.get(data.date, Calendar.YEAR);
        String currentDate = DateUtil.format(data.date, "yyyyMMdd");
        // toDay and yesterday are captured once, when the holder is constructed, not on each bind.
        if (holder.toDay.equals(currentDate)) {
            date = "今天 " + week;
        } else if (holder.yesterday.equals(currentDate)) {
            date = "昨天 " + week;
        } else if (year == DateUtil.getCurrentYear()) {
            String pattern = "MM月dd日";
            date = DateUtil.format(data.date, pattern) + " " + week;
        }


        holder.tv_date.setText(date);
        // Holders are recycled across groups, so the nested grid is re-fed and refreshed on every
        // bind.
        holder.mAdapter.setData(data.list);
        holder.mAdapter.notifyDataSetChanged();
        holder.img_select_state.setImageResource(data.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);

        // Both listeners are set again on each bind so the lambdas capture this bind's data and
        // holder.
        holder.img_select_state.setOnClickListener(v -> onSelectAllClick(data, holder, v));
        holder.mAdapter.setOnItemSelectChangeListener(isSelected -> onItemSelectChanged(holder, data, isSelected));

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_upload_pic, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Moves the shared count by one, reports it, then rescans the group to set isSelectedAll. The
     * full notifyDataSetChanged rebinds every row so the header icon matches the new flag.
     */
    private void onItemSelectChanged(ViewHolder holder, PictureBean data, boolean isSelected) {
        if (isSelected) {
            mSelectCount++;
        } else {
            mSelectCount--;
        }
        if (mOnSelectCountChangeListener != null) {
            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
        }

        List<PictureInfoBean> list = holder.mAdapter.getData();
        // Stays true for an empty group because the loop body never runs.
        boolean selectAll = true;
        for (PictureInfoBean info : list) {
            if (!info.isSelected) {
                selectAll = false;
                break;
            }
        }

        if (selectAll) {
            data.isSelectedAll = true;
        } else {
            data.isSelectedAll = false;
        }

        notifyDataSetChanged();

    }

    /**
     * Flips the group flag and forces every child to match it, counting only the children that
     * actually change. Example: five pictures with two selected; the tap sets the flag to true,
     * changed is 3, and the count rises by 3. Tapping again makes changed 5, and the count drops
     * by 5.
     */
    private void onSelectAllClick(PictureBean date, ViewHolder holder, View view) {
        date.isSelectedAll = !date.isSelectedAll;
        // only items whose state actually changes affect the count
        int changed = 0;
        // For an empty group the icon still toggles, but the count and listener see a change of
        // zero.
        if (holder.mAdapter.getItemCount() > 0) {
            List<PictureInfoBean> list = holder.mAdapter.getData();
            for (PictureInfoBean bean : list) {
                if (bean.isSelected != date.isSelectedAll) {
                    changed++;
                }
                bean.isSelected = date.isSelectedAll;
            }
            holder.mAdapter.notifyDataSetChanged();
        }
        holder.img_select_state.setImageResource(date.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);

        mSelectCount += date.isSelectedAll ? changed : -changed;

        if (mOnSelectCountChangeListener != null) {
            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
        }

    }

    /**
     * An inner, non-static class, so openDetailPage can read the outer adapter's getData(),
     * mSelectCount and mUploadFileParam.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_select_state;
        private TextView tv_date;
        private PictureItemAdapter mAdapter;
        private String toDay = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");

        ViewHolder(View itemView) {
            super(itemView);
            img_select_state = itemView.findViewById(R.id.img_select_state);
            tv_date = itemView.findViewById(R.id.tv_date);
            RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerView);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 1dp on every side, so neighbouring cells end up 2dp apart.
                    int margin = SystemUtil.dip2px(itemView.getContext(), 1);
                    outRect.top = outRect.bottom = outRect.left = outRect.right = margin;
                }
            });
            mAdapter = new PictureItemAdapter();
            // Set once per holder; position is the index within this group's grid, not the
            // flattened list.
            mAdapter.setOnItemClickListener((view, position) -> openDetailPage(view, position));
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * Builds one list from every group with a non-null list, in adapter order. The start index
         * is the size of the list before the group whose day matches the tapped picture, plus
         * position. Example: groups of 4 and 6 pictures, tapping position 2 in the second gives 4
         * + 2 = 6. If several groups share that day the last one wins; if none match, the index
         * stays 0.
         */
        private void openDetailPage(View view, int position) {
            List<PictureInfoBean> pictureInfoBeanList = new ArrayList<>();
            int currentPosition = 0;
            PictureInfoBean pictureInfoBean = mAdapter.getItem(position);
            for (PictureBean pictureBean : getData()) {
                if (pictureBean.list != null) {

                    String date1 = DateUtil.format(pictureBean.date, "yyyyMMdd");
                    String date2 = DateUtil.format(pictureInfoBean.date, "yyyyMMdd");

                    if (date1.equals(date2)) {
                        currentPosition = pictureInfoBeanList.size() + position;
                    }

                    pictureInfoBeanList.addAll(pictureBean.list);

                }
            }

            // Nothing to open when every group is null or empty.
            if (pictureInfoBeanList.isEmpty()) {
                return;
            }
            PicDetailUploadActivityParamEvent event = new PicDetailUploadActivityParamEvent();
            event.currentPosition = currentPosition;
            event.selectCount = mSelectCount;
            event.pictureInfoBeanList = pictureInfoBeanList;
            event.mUploadFileParam = mUploadFileParam;

            EventBus.getDefault().post(event);

            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPicDetailUploadActivity");
        }

    }


    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Replaces the count without notifying the listener or touching any item flags.
     */
    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    /**
     * 全选数量发生改变
     */
    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener onSelectCountChangeListener) {
        mOnSelectCountChangeListener = onSelectCountChangeListener;
    }

    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    /**
     * 同步更新选中的数据
     */
    public void onSelectEvent(PictureSelectEvent event) {

        String eventDate = DateUtil.format(event.date, "yyyyMMdd");

        List<PictureBean> dataList = getData();

        for (PictureBean pictureBean : dataList) {
            String pictureInfoDate = DateUtil.format(pictureBean.date, "yyyyMMdd");
            if (eventDate.equals(pictureInfoDate)) {
                List<PictureInfoBean> pictureInfoList = pictureBean.list;
                boolean found = false;
                for (PictureInfoBean pictureInfoBean : pictureInfoList) {
                    if (pictureInfoBean.name.equals(event.name)) {

                        pictureInfoBean.isSelected = event.isSelected;

                        if (pictureInfoBean.isSelected) {
                            mSelectCount++;
                        } else {
                            mSelectCount--;
                        }

                        if (mOnSelectCountChangeListener != null) {
                            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                        }

                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }

        notifyDataSetChanged();


    }

    /**
     * Kept only so it can travel in the detail event.
     */
    public void setUploadFileParam(UploadFileParam uploadFileParam) {
        mUploadFileParam = uploadFileParam;
    }
}
