/*
 * Loads pages of family-cloud movies for the album screen and reports the outcome to an
 * IMovieAlbumView. It checks connectivity, asks MovieAlbumModel for a page, parses the JSON reply
 * and calls the view back. mPageNum holds the last page that loaded successfully. A refresh
 * requests page 1 and a load-more requests the next page. The counter moves only on a "0" result
 * code, so a failed page is requested again on the next load-more.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.data.McsResult;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.model.MovieAlbumModel;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.view.IMovieAlbumView;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MovieAlbumPresenter {

    private final String TAG = "MovieAlbumPresenter";

    private MovieAlbumModel mModel;
    private Context mContext;
    private IMovieAlbumView mView;
    /**
     * The last page that succeeded. Because it starts at 1, a first load-more without a refresh
     * asks for page 2.
     */
    private int mPageNum = 1;

    public MovieAlbumPresenter(Context context, IMovieAlbumView view) {
        mModel = new MovieAlbumModel();
        mView = view;
        mContext = context;
    }

    public void queryMovieContentList(String cloudId, boolean refresh) {
        // With no active network the view shows its error state, no request is sent and mPageNum
        // is unchanged.
        if (!NetworkUtil.isActiveNetworkConnected(mContext)) {
            mView.showNetErrorView();
            return;
        }
        // Example: with mPageNum at 3, a load-more asks for page 4 and a refresh asks for page 1.
        // The value is final so the callback can capture it.
        final int requestNum;
        if (refresh) {
            requestNum = 1;
        } else {
            requestNum = mPageNum + 1;
        }

        mModel.queryContentList(cloudId, requestNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure leaves mPageNum unchanged.
                mView.getMovieListFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Logger.d(TAG, "QueryCloudPhotoRsp = " + responseData);
                QueryContentListRsp queryContentListRsp = JsonUtil.parseJsonObject(responseData
                        , QueryContentListRsp.class);
                // A reply that does not parse, or one with no result object, is reported as a
                // failure.
                if (null != queryContentListRsp && null != queryContentListRsp.result) {
                    McsResult mcsResult = queryContentListRsp.result;
                    if ("0".equals(mcsResult.getResultCode())) {
                        // Only result code "0" counts as success. The returned path is stored for
                        // later use, such as the download queue in PreviewMovieActivity.
                        MovieCommonUtil.setCloudMoviePath(queryContentListRsp.path);
                        // The page counter is committed only here, after a confirmed success.
                        mPageNum = requestNum;
                        List<CloudContent> cloudMovieList = queryContentListRsp.cloudContentList;
                        if (cloudMovieList != null) {
                            mView.getMovieListSuccess(cloudMovieList, refresh);
                        } else {
                            // A missing list is replaced by an empty one, so the view never
                            // receives null on success.
                            mView.getMovieListSuccess(new ArrayList<>(), refresh);
                        }
                    } else {
                        mView.getMovieListFail();
                    }
                } else {
                    mView.getMovieListFail();
                }
            }
        });
    }

}
