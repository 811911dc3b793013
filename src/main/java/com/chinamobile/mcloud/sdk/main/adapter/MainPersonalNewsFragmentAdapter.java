/*
 * Lists the personal news feed one day per row. Each row shows a date label and nests a
 * RecyclerView whose MainPersonalNewsDayDataAdapter shows that day's change groups. Binding copies
 * the day's date into every group, relabels recent days, reorders the groups by a fixed type order
 * and then refreshes the nested adapter.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsdayChangeInfo;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainPersonalNewsFragmentAdapter extends RecyclerBaseAdapter<McsdayChangeInfo, MainPersonalNewsFragmentAdapter.ViewHolder> {

    /**
     * Display order of type codes, namely picture, video, music, document and other, matching the
     * codes the day adapter uses.
     */
    private int[] ARRAY = {1, 3, 2, 5, 0};

    //根据1,3，2，5,0排序。
    private List<McsTypeChangeInfo> getSortData(List<McsTypeChangeInfo> typeInfos) {
        // Returns null for a null or empty list. Otherwise it walks the fixed order and keeps only
        // the first group of each listed type, dropping unlisted codes and later duplicates. For
        // types [0, 1, 1, 5], the result is the first 1, then 5, then 0.
        if (typeInfos == null || typeInfos.isEmpty()) {
            return null;
        }
        List<McsTypeChangeInfo> result = new ArrayList<>();
        for (int typeNum : ARRAY) {
            for (McsTypeChangeInfo info : typeInfos) {
                if (typeNum == info.type) {
                    result.add(info);
                    break;
                }
            }

        }

        return result;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personal_news_fragment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        McsdayChangeInfo dayChangeInfo = getItem(position);

        if (dayChangeInfo != null) {
            // This default label keeps the year; it is replaced below when the day is today,
            // yesterday or in the current year.
            String date = DateUtil.format(dayChangeInfo.date, "yyyyMMdd","yyyy年MM月dd日");
            List<McsTypeChangeInfo> typeInfos = dayChangeInfo.typeInfos;
            if (typeInfos != null) {
                for (McsTypeChangeInfo info : typeInfos) {
                    // The date is set on the same objects getSortData returns, so each nested
                    // holder receives its day through mCurrentDate.
                    info.date = dayChangeInfo.date;
                }
            }
            int year = DateUtil.get(dayChangeInfo.date, "yyyyMMdd", Calendar.YEAR);
            // toDay and yesterday are computed once, when the holder is built, in the same
            // yyyyMMdd form as the data, so a plain string match decides the label.
            if (holder.toDay.equals(dayChangeInfo.date)) {
                date = "今天";
            } else if (holder.yesterday.equals(dayChangeInfo.date)) {
                date = "昨天";
            } else if (year == DateUtil.getCurrentYear()) {
                date = DateUtil.format(dayChangeInfo.date, "yyyyMMdd","MM月dd日");
            }
            holder.tv_date.setText(date);
            // The nested adapter receives null when the day has no groups; notifyDataSetChanged
            // then redraws it with the new list.
            holder.mAdapter.setData(getSortData(dayChangeInfo.typeInfos));
            holder.mAdapter.notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private MainPersonalNewsDayDataAdapter mAdapter;
        private TextView tv_date;
        private String toDay;
        private String yesterday;


        ViewHolder(View view) {
            super(view);
            toDay = DateUtil.getToday("yyyyMMdd");
            yesterday = DateUtil.getYesterday("yyyyMMdd");
            tv_date = view.findViewById(R.id.tv_date);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // Each row owns one nested adapter, created with the holder and reused on every later
            // bind.
            mAdapter = new MainPersonalNewsDayDataAdapter();
            recyclerView.setAdapter(mAdapter);
        }
    }

}
