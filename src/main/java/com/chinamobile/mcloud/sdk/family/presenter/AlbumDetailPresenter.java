/*
 * Drives the album detail screen through three independent requests. Each request first checks
 * that it can be sent, and otherwise shows the network error view. queryCloudPhoto and
 * deleteContentInfo parse raw OkHttp responses and treat only result code "0" as success.
 * loadContentInfo instead goes through the model's own callback. Loaded pages collect in the
 * shared AlbumDetailCache singleton, so the view always receives the whole cached list rather than
 * only the new page.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.model.AlbumDetailModel;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.view.IAlbumDetailView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 相册详情：查询相册列表、分页加载相册内容、删除内容，结果交给IAlbumDetailView。
 */
public class AlbumDetailPresenter {
    private Context mContext;
    private IAlbumDetailView mView;
    private AlbumDetailModel mModel;

    public AlbumDetailPresenter(Context context, IAlbumDetailView view) {
        mContext = context;
        mView = view;
        mModel = new AlbumDetailModel();
    }

    public void queryCloudPhoto(String cloudId, int pageNum, boolean isHasUploading) {
        if (!SystemUtil.isCanRequest(mContext)) {
            mView.showNetError();
            return;
        }
        mModel.queryCloudPhoto(cloudId, pageNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.queryCloudPhotoFailed("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                QueryCloudPhotoRsp rsp = JsonUtil.parseObject(response, QueryCloudPhotoRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    mView.queryCloudPhotoSuccess(rsp);
                } else {
                    // The failure message is the server result code. It is an empty string when
                    // the body did not parse or had no result, and transport failures also send an
                    // empty string.
                    mView.queryCloudPhotoFailed(rsp == null || rsp.result == null ? "" : rsp.result.getResultCode());
                }
            }
        });
    }

    /**
     * 加载第startNum到endNum个内容；从1开始时先清空缓存，否则追加到缓存之后
     */
    public void loadContentInfo(String photoID, final int startNum, final int endNum, int sortType, boolean isHasUploading) {
        if (!SystemUtil.isCanRequest(mContext)) {
            mView.showNetError();
            return;
        }
        // During an upload no loading indicator is shown for this load, yet both outcomes still
        // call hideLoading.
        if (!isHasUploading) {
            mView.showLoading("");
        }
        mModel.loadContentInfo(photoID, startNum, endNum, sortType, new AlbumDetailModel.NetCallBack<Iterable<ContentInfo>>() {
            @Override
            public void onSuccess(Iterable<ContentInfo> contentInfos) {
                if (startNum == 1) {
                    AlbumDetailCache.getInstance().clearAlbumDetailList();
                }
                // For example, loading items 1–20 and then 21–40 leaves 40 entries in the cache,
                // and the second call hands the view all 40.
                AlbumDetailCache.getInstance().setAlbumDetailList(contentInfos);
                mView.hideLoading();
                // The last argument is the count asked for, not the count returned: startNum 21
                // and endNum 40 give 40 - 21 + 1 = 20. The total is read from the model after the
                // load finished.
                mView.onLoadAlbumSuccess(AlbumDetailCache.getInstance().getAlbumDetailItemList(),
                        mModel.getNodeCount(), endNum - startNum + 1);
            }

            @Override
            public void onFailed(String message) {
                mView.hideLoading();
                mView.loadFail(message);
            }
        });
    }

    public void deleteContentInfo(String cloudId, String photoId, List<String> contentIdList) {
        if (!SystemUtil.isCanRequest(mContext)) {
            mView.showNetError();
            return;
        }
        // Unlike loading, deletion always shows the indicator, and both callbacks hide it before
        // reporting.
        mView.showLoading("");
        mModel.deletePhoto(cloudId, photoId, contentIdList, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.hideLoading();
                mView.deleteContentsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                mView.hideLoading();
                DeleteContentsRsp rsp = JsonUtil.parseObject(response, DeleteContentsRsp.class);
                // Only result code "0" counts as success; any failure reaches the view without
                // detail.
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.resultCode)) {
                    mView.deleteContentsSuccess();
                } else {
                    mView.deleteContentsFailed();
                }
            }
        });
    }
}
