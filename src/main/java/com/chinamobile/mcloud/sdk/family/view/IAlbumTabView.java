/*
 * Callbacks for the album tab. They cover album and movie list results, family cloud switching,
 * and the states for being kicked out, a missing or unfound family cloud, no more albums and
 * network errors.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import java.util.List;

/**
 * 相册页视图
 */
public interface IAlbumTabView {
    void getAlbumFailure(String message);

    void hasAlbumsView(List<CloudPhoto> photoList);

    void changeFamilyCloud(String familyCloudId);

    void familyEmptyView();

    void getMovieListFail();

    void getMovieListSuccess(List<CloudContent> cloudContents);

    void showKickedOut();

    void showFamilyCloudNotExist();

    void showFamilyCloudNotFound();

    void noMoreAlbumList();

    void showNetErrorView();
}
