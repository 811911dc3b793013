/*
 * Model contract for the recommendation query: a cloud ID, an upload-time window and paging info
 * go in, and the server reply arrives at an OkHttp callback.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.model;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.TimeSection;
import com.chinamobile.mcloud.sdk.family.movie.common.base.IBaseModel;
import okhttp3.Callback;

public interface IDiscoveryDetailModel extends IBaseModel {
    /**
     * 请求推荐
     *
     * @param shareId
     * @param timeSection
     * @param pageInfo    分页信息
     * @param callback
     */
    void queryRecommend(String shareId, TimeSection timeSection, PageInfo pageInfo, Callback callback);
}
