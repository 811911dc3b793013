/*
 * Builds upload-time windows and sends the recommendation query for the picture chooser. The
 * window getters derive a TimeSection from one Calendar captured at construction. Each one shifts
 * that calendar, formats the start, and then restores it, so every window ends at the same fixed
 * endTime. queryRecommend wraps a window, paging info and a cloud ID in a JSON POST and passes the
 * reply to the caller's OkHttp callback.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.model;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.QueryRecommendReq;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.TimeSection;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import okhttp3.Callback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class DiscoveryDetailModel implements IDiscoveryDetailModel {
    /**
     * Start and end strings are this yyyyMMdd date plus a six-digit time suffix, fourteen digits
     * in all.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private Calendar calendar = Calendar.getInstance(); // 得到日历
    /**
     * Fixed once when the model is created, not on each call: the construction day followed by
     * 235959, the last second of that day.
     */
    private String endTime = simpleDateFormat.format(calendar.getTime()).concat("235959");

    public TimeSection getRecentAll() {
        // The instant is saved because set() overwrites the date; restoring it keeps the month and
        // week windows anchored to construction time rather than to 1970.
        long savedMillis = calendar.getTimeInMillis();
        calendar.set(1970, Calendar.JANUARY, 1);// 设置开始的年月日
        String startTime = simpleDateFormat.format(calendar.getTime()).concat("000000");
        calendar.setTimeInMillis(savedMillis);
        return new TimeSection(startTime, endTime);
    }

    /**
     * Steps back 30 days and formats that day with 000000 as the start, then steps forward 30 days
     * so the shared calendar is left where it was.
     */
    public TimeSection getRecentMonth() {
        calendar.add(Calendar.DAY_OF_YEAR, -30);// 把日期往前减30天
        String startTime = simpleDateFormat.format(calendar.getTime()).concat("000000"); // 开始结束时间
        calendar.add(Calendar.DAY_OF_YEAR, 30);// 恢复
        return new TimeSection(startTime, endTime);
    }

    public TimeSection getRecentWeek() {
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String startTime = simpleDateFormat.format(calendar.getTime()).concat("000000"); // 开始结束时间
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return new TimeSection(startTime, endTime);
    }

    @Override
    public boolean isNetWorkConnected(Context context) {
        return NetworkUtil.isActiveNetworkConnected(context);
    }

    /**
     * 请求推荐
     *
     * @param shareId
     * @param timeSection
     * @param pageInfo    分页信息
     * @param callback
     */
    @Override
    public void queryRecommend(String shareId, TimeSection timeSection, PageInfo pageInfo, Callback callback) {
        QueryRecommendReq req = new QueryRecommendReq();
        req.setCommonAccountInfo(MovieCommonUtil.getCommonAccountInfo());
        req.setUploadtimeSection(timeSection);
        req.setPageInfo(pageInfo);
        req.setContType(1);

        req.setCloudID(shareId);

        Map<String, String> headers = MovieCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryRecommend";

        String jsonStr = JsonUtil.object2JsonString(req);
        Logger.d("DiscoveryDetailModel", "QueryRecommendReq =" + jsonStr);
        // The callback receives the raw response; parsing and result-code checks are left to it.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonStr, headers, callback);
    }
}
