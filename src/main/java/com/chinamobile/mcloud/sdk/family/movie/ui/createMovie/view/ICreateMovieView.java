/*
 * Callbacks the create-movie view implements: no-network display, watch-URL success or failure,
 * and upload progress, success and error.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl.GetFileUploadURLRsp;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLRsp;
import com.chinamobile.mcloud.sdk.family.movie.common.base.IBaseView;

public interface ICreateMovieView extends IBaseView{
    /**
     * 显示无网络错误
     */
    void showNotNetView();
    void getFileWatchUrlSuc(McsGetFileWatchURLRsp response);
    /**
     * CreateMoviePresenter calls this on any request error, without passing on the server message.
     */
    void getFileWatchUrlFailed(String msg);

    void onUploadProgress(int currentProgress);

    void onUploadSuc(GetFileUploadURLRsp data);

    void onUploadError(String string);

}
