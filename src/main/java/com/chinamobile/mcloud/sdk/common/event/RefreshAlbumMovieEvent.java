package com.chinamobile.mcloud.sdk.common.event;

/**
 * 家庭影集有变化，相册页刷新影集
 */
public class RefreshAlbumMovieEvent {
}
