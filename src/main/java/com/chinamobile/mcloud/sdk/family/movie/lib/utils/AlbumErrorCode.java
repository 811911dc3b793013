/*
 * String error codes, 1001 to 1004, for failures in template requests, material downloads, picture
 * downloads and movie creation.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

/**
 * 影集错误码
 */
public class AlbumErrorCode {
    public static final String AlbumMovieErrorCode_RequestTemplatesFail = "1001";
    public static final String AlbumMovieErrorCode_DownloadMaterialFail = "1002";
    public static final String AlbumMovieErrorCode_DownloadPictureFail = "1003";
    public static final String AlbumMovieErrorCode_CreateMovieFail = "1004";
}
