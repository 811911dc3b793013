/*
 * View callbacks for sharing: the no-network and loading states, and success with a
 * ContentShareRsp or failure with a code.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.contentshare.ContentShareRsp;
import com.chinamobile.mcloud.sdk.family.movie.common.base.IBaseView;

/**
 * @Des: 分享
 */
public interface IContentShareView extends IBaseView{

    /**
     * 显示无网络错误
     */
    void showNotNetView();

    void shareContentSuccess(ContentShareRsp result);

    void shareContentFailure(String code);
    void showFail();
    void showLoading();
    void hideLoading();
}
