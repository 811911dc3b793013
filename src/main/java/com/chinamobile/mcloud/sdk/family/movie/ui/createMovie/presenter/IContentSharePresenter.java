/*
 * Presenter contract for sharing album content; its arguments match
 * IContentShareModel.contentShare without the callback.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.presenter;

import com.chinamobile.mcloud.sdk.common.data.AlbumInfo;

import java.util.List;

/**
 * @Des: 分享
 */
public interface IContentSharePresenter {


    void contentShare(AlbumInfo groupInfo, String digest, String shareUserNickName, List<String> contentIDList, Integer isAdd, Integer shareType);
}
