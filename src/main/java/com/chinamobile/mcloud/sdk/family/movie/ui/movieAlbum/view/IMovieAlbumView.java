/*
 * Callbacks that the album presenter uses to report a network error, a loaded movie list together
 * with the refresh flag of its request, or a failure.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

import java.util.List;

public interface IMovieAlbumView {

    /**
     * 网络异常
     */
    void showNetErrorView();

    /**
     * 返回电影列表成功
     */
    void getMovieListSuccess(List<CloudContent> movieList, boolean isRefresh);

    /**
     * 返回电影列表失败
     */
    void getMovieListFail();

}
