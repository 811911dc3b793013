/*
 * Shows one row per day, each with a date heading and a nested list of that day's changes. For
 * each row, onBindViewHolder copies the day's date into every type entry and builds a label for
 * the heading. It then hands getSortData's result to the row's own nested adapter. getSortData
 * keeps at most one entry per type, in the fixed order of ARRAY. Each ViewHolder builds its nested
 * adapter and works out today's and yesterday's date strings when it is created.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsdayChangeInfo;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人云动态fragment adapter
 */
public class OutMainPersonalNewsFragmentAdapter extends RecyclerBaseAdapter<McsdayChangeInfo, OutMainPersonalNewsFragmentAdapter.ViewHolder> {
  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    McsdayChangeInfo cartResp = getItem(position);
    if (cartResp == null) {
      return;
    }
    // The full year-month-day form is the default label. The checks below replace it for today,
    // yesterday, or a date in the current year.
    String date = DateUtil.format(cartResp.date, "yyyyMMdd", "yyyy年MM月dd日");
    if (cartResp.typeInfos != null) {
      // Each type entry is given its day's date so that the nested holders can read it later.
      for (McsTypeChangeInfo typeInfo : cartResp.typeInfos) {
        typeInfo.date = cartResp.date;
      }
    }
    int year = DateUtil.get(cartResp.date, "yyyyMMdd", Calendar.YEAR);
    // toDay and yesterday are fixed when the holder is built, so a holder that lives past midnight
    // still compares against the old dates.
    if (holder.toDay.equals(cartResp.date)) {
      date = "今天";
    }else if (holder.yesterday.equals(cartResp.date)) {
      date = "昨天";
    } else if (year == DateUtil.getCurrentYear()) {
      date = DateUtil.format(cartResp.date, "yyyyMMdd", "MM月dd日");
    }
    holder.tv_date.setText(date);
    // setData can be handed null when the day has no entries. notifyDataSetChanged then refreshes
    // the nested list.
    holder.mAdapter.setData(getSortData(cartResp.typeInfos));
    holder.mAdapter.notifyDataSetChanged();
  }

  /**
   * The display order of types: picture, video, music, document, other.
   */
  private int[] ARRAY = {1,//图片
          3,//视频
          2,//音乐
          5,//文档
          0,//其他
  };

  /**
   * 排序，根据ARRAY从上到下排序，相同类型只保留第一条数据
   */
  private List<McsTypeChangeInfo> getSortData(List<McsTypeChangeInfo> data) {
    // Null or empty input returns null rather than an empty list.
    if (data == null || data.isEmpty()) {
      return null;
    }
    List<McsTypeChangeInfo> sortData = new ArrayList<>();
    // The outer loop follows ARRAY, and the inner break keeps only the first entry of each type.
    // For example, input types [0, 1, 1, 3] give the first 1, then 3, then 0. A type not in ARRAY,
    // such as 4, is dropped.
    for (int type : ARRAY) {
      for (McsTypeChangeInfo info : data) {
        if (type == info.type) {
          sortData.add(info);
          break;
        }
      }
    }
    return sortData;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_personal_news_fragment, parent, false));
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_date;
    private MainPersonalNewsDayDataAdapter mAdapter;
    /**
     * Both strings are in "yyyyMMdd" form, which is the form compared against the day's date
     * field.
     */
    private String toDay = DateUtil.getToday("yyyyMMdd");
    private String yesterday = DateUtil.getYesterday("yyyyMMdd");

    ViewHolder(@NonNull View itemView) {
      super(itemView);
      tv_date = itemView.findViewById(R.id.tv_date);
      RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
      // Each row owns a separate nested adapter, which onBindViewHolder fills again on each bind.
      mAdapter = new MainPersonalNewsDayDataAdapter();
      recyclerView.setAdapter(mAdapter);
    }
  }
}
