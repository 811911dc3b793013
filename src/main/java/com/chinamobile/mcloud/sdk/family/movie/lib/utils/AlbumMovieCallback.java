/*
 * Reports movie creation: success with an output path, failure with a message, and progress as
 * text.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

/**
 * 影集生成过程的回调
 */
public interface AlbumMovieCallback {
    void onCreateSuccess(String outPath);

    void onCreateFail(String message);

    void onCreateProcess(String message);
}
