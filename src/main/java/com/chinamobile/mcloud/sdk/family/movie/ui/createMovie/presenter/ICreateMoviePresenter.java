/*
 * Presenter contract for fetching a file's watch URL.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.presenter;

public interface ICreateMoviePresenter {
    /**
     * 获取文件播放地址
     */
    void getFileWatchURL(String contentID,String path,String cloudID);
}
