/*
 * View callbacks for the picture chooser: album load states, a no-network signal, and the result
 * of a recent-upload recommendation query.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.view;

import com.chinamobile.mcloud.sdk.base.data.queryrecommend.QueryRecommendRsp;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.movie.common.base.IBaseView;

import java.util.List;

public interface ITemplateChoosePiclView extends IBaseView {
    void onLoadAlbumEmpty();

    void onLoadAlbumError();

    /**
     * Sent by the presenter when no network is active, before any request is built.
     */
    void onNetworkError();

    /**
     * 最近一周/一月/全部 上传照片返回
     *
     * @param data
     */
    void getRecentUploadSuccess(List<AlbumDetailItem> data, QueryRecommendRsp result);

    /**
     * 最近一周/一月/全部 结果错误
     *
     * @param errorMsg
     */
    void getRecentUploadFailure(String errorMsg);
}
