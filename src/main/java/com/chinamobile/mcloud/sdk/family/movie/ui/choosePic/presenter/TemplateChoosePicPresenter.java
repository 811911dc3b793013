/*
 * Loads recommended photos for the picture chooser and reports them to its view.
 * queryRecentRecommend checks the context and the network and resolves the cloud ID. It then asks
 * DiscoveryDetailModel for the given window and page. The callback parses the reply, refreshes the
 * shared AlbumDetailCache and calls the view's success or failure method. create() must run first,
 * since it builds the model that both public methods use.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.presenter;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.QueryRecommendRsp;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.TimeSection;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BasePresenter;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.model.DiscoveryDetailModel;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.view.ITemplateChoosePiclView;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class TemplateChoosePicPresenter extends BasePresenter<ITemplateChoosePiclView> implements ITemplateChoosePicPresenter {
    private DiscoveryDetailModel discoveryDetailModel;

    @Override
    public void create() {
        discoveryDetailModel = new DiscoveryDetailModel();
    }

    public TimeSection getRecentAll() {
        return discoveryDetailModel.getRecentAll();
    }

    /**
     * 最近一周/一月/全部
     *
     * @param timeSection
     * @param pageInfo
     */
    public void queryRecentRecommend(TimeSection timeSection, final PageInfo pageInfo) {
        // Without a context nothing is reported to the view; the call just returns.
        if (mContext == null) {
            return;
        }
        if (!NetworkUtil.isActiveNetworkConnected(mContext)) {
            mView.onNetworkError();
            return;
        }
        String shareId = MovieCommonUtil.getMovieFamilyCloudId();

        // A current family cloud's ID takes precedence over the movie family cloud ID; only when
        // there is no family cloud is an empty ID rejected before any request.
        if (MovieCommonUtil.getFamilyCloud() != null) {
            MovieCommonUtil.getFamilyCloud();
            FamilyCloud familyCloud = MovieCommonUtil.getFamilyCloud();
            if (familyCloud != null) {
                shareId = familyCloud.cloudID;
            }
        } else {
            if (StringUtil.isEmpty(shareId)) {
                mView.getRecentUploadFailure("");
                return;
            }
        }

        discoveryDetailModel.queryRecommend(shareId, timeSection, pageInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.getRecentUploadFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String textBack = response.body().string();
                Logger.d("TAG", "DeleteCloudPhotoRsp = " + textBack);
                QueryRecommendRsp result = JsonUtil.parseJsonObject(textBack, QueryRecommendRsp.class);
                // An unparsable body, or one without a result object, is reported with the HTTP
                // status code as the message.
                if (result == null || result.result == null) {
                    mView.getRecentUploadFailure(String.valueOf(response.code()));
                    return;
                }
                if ("0".equals(result.result.getResultCode())) {
                    // Page 1 empties the cache first so a new query or window does not keep items
                    // from an earlier one; later pages store into the cache without clearing it.
                    if (pageInfo.getPageNum() == 1) {
                        AlbumDetailCache.getInstance().clearAlbumDetailList();
                    }
                    if (result.getAiAlbumList() != null) {
                        AlbumDetailCache.getInstance().setAlbumDetailList(ConvertUtil.convertAIAlbumToContentInfo(result.getAiAlbumList(), false));
                    }
                    // The view gets the cache's item list rather than only this page's converted
                    // items, together with the raw response.
                    mView.getRecentUploadSuccess(AlbumDetailCache.getInstance().getAlbumDetailItemList(), result);
                } else {
                    // A result code other than 0 is also reported with the HTTP status code, not
                    // the server's result code.
                    mView.getRecentUploadFailure(String.valueOf(response.code()));
                }
            }
        });
    }
}
