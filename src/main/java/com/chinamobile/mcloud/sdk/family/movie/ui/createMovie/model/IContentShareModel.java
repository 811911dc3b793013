package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.model;

import com.chinamobile.mcloud.sdk.common.data.AlbumInfo;
import okhttp3.Callback;

import java.util.List;

/**
 * @Des: 分享影集所需的接口
 */
public interface IContentShareModel {
    /**
     * 获取小程序码 分享链接
     */
    void getMiniProgramQRCode(String miniAppId, String shareID, Callback listener);

    /**
     * 分享内容接口
     */
    void contentShare(AlbumInfo groupInfo, String digest, String shareUserNickName, List<String> contentIDList, Integer isAdd, Integer shareType, Callback listener);
}
