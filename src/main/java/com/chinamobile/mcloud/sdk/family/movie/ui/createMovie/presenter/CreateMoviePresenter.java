/*
 * Connects the create-movie view to CreateMovieModel. create must run first to build the model.
 * getFileWatchURL then shows the no-network view and stops if offline, or else asks the model and
 * forwards the typed result or failure to the view.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.presenter;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLRsp;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BasePresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.model.CreateMovieModel;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.view.ICreateMovieView;
import okhttp3.Response;

public class CreateMoviePresenter extends BasePresenter<ICreateMovieView> implements ICreateMoviePresenter {
    private CreateMovieModel createMovieModel;

    @Override
    public void create() {
        createMovieModel = new CreateMovieModel();
    }

    @Override
    public void getFileWatchURL(String contentID, String path, String cloudID) {
        // mContext and mView are held by BasePresenter.
        if (!createMovieModel.isNetWorkConnected(mContext)) {
            mView.showNotNetView();
            return;
        }
        createMovieModel.getFileWatchURL(contentID,path,cloudID, new CloudSdkCallback<McsGetFileWatchURLRsp>() {
            @Override
            public void onError(String errorCode, String msg, Response response) {
                // The error code and message are dropped; the view only learns that the call
                // failed.
                mView.getFileWatchUrlFailed("");
            }

            @Override
            public void onSuccess(McsGetFileWatchURLRsp data, String msg, Response response) {
                mView.getFileWatchUrlSuc(data);
            }
        });
    }

}
