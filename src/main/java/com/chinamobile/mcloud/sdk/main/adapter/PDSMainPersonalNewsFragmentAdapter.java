/*
 * Shows days of personal activity as rows. Each row has a date label, a time and a nested list of
 * that day's entries. onCreateViewHolder inflates the row, and its holder puts a new per-day
 * adapter into the row's inner RecyclerView. onBindViewHolder labels the date relative to today
 * and passes the nested adapter a filtered, reordered copy of the day's entries from getSortData.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDayActivity;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;

import java.util.ArrayList;
import java.util.List;

public class PDSMainPersonalNewsFragmentAdapter extends RecyclerBaseAdapter<McsPDSDayActivity, PDSMainPersonalNewsFragmentAdapter.ViewHolder>{

    /**
     * Caches the row views and owns the nested adapter. The today and yesterday strings are
     * computed once, when the holder is built, so each holder compares dates against the day on
     * which it was created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final PDSMainPersonalNewsDayDataAdapter mAdapter;
        private final TextView tv_date;
        private final TextView tv_time;
        private final String toDay = DateUtil.getToday("yyyyMMdd");

        private final String yesterday = DateUtil.getYesterday("yyyyMMdd");
        /**
         * 构造函数
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);

            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            mAdapter = new PDSMainPersonalNewsDayDataAdapter();
            recyclerView.setAdapter(mAdapter);
        }
    }

    public static boolean USER_139 = false;

    public PDSMainPersonalNewsFragmentAdapter() {
        USER_139 = false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsPDSDayActivity dayActivity = getItem(position);
        if (dayActivity != null) {
            // Starts from the long year-month-day label. The branches below replace it with 今天 or
            // 昨天 on an exact match, or drop the year when it equals the current year. Only dates
            // from other years keep the long form.
            String date = DateUtil.format(dayActivity.getDate() + "", "yyyyMMdd", "yyyy年MM月dd日");
            // 1 selects the year field
            int year = DateUtil.get(dayActivity.getDate(), "yyyyMMdd", 1);
            if (holder.toDay.equals(dayActivity.getDate())) {
                date = "今天";
            } else if (holder.yesterday.equals(dayActivity.getDate())) {
                date = "昨天";
            } else if (year == DateUtil.getCurrentYear()) {
                date = DateUtil.format(dayActivity.getDate(), "yyyyMMdd", "MM月dd日");

            }
            holder.tv_date.setText(date);
            holder.tv_time.setText(dayActivity.getTime());

            // The nested adapter is told to redraw after every setData, so a recycled row shows
            // the new day's entries instead of the previous day's. For an empty day the list
            // handed over is null.
            holder.mAdapter.setData(getSortData(dayActivity.getList()));
            holder.mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Content types in the order the nested list shows them; getSortData emits matches in exactly
     * this order.
     */
    private final int[] CATEGORY_ARRAY = new int[]{1, 3, 2, 4};

    /**
     * 按指定内容排序
     */
    private List<McsPDSPersonalDynamicInfo> getSortData(List<McsPDSPersonalDynamicInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<McsPDSPersonalDynamicInfo> result = new ArrayList<>();
        for (int category : CATEGORY_ARRAY) {
            for (McsPDSPersonalDynamicInfo item : list) {
                if (category == item.getContentType()) {
                    result.add(item);
                    break;
                }
            }
        }

        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pds_adapter_personal_news_fragment, parent, false));
    }

}
