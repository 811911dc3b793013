/*
 * Model contract that queries one page of a shared cloud's photos, answering through an OkHttp
 * callback.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.model;

import com.chinamobile.mcloud.sdk.family.movie.common.base.IBaseModel;
import okhttp3.Callback;

public interface IAddToOtherAlbumModel extends IBaseModel {
    void queryCloudPhoto(String shareId, int page, Callback callback);
}
