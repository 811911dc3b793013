/*
 * Callbacks for the album detail screen: loading state, network error, paged content results,
 * album query results and content deletion. In onLoadAlbumSuccess, items holds the whole cached
 * list and requestCount is the page size that was asked for.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import java.util.List;

/**
 * 相册详情视图
 */
public interface IAlbumDetailView {
    void showLoading(String msg);

    void hideLoading();

    void showNetError();

    void loadFail(String msg);

    void onLoadAlbumSuccess(List<AlbumDetailItem> items, int totalCount, int requestCount);

    void queryCloudPhotoSuccess(QueryCloudPhotoRsp rsp);

    void queryCloudPhotoFailed(String msg);

    void deleteContentsSuccess();

    void deleteContentsFailed();
}
