/*
 * Single-method listener; the flag passed to onPlaying is the only data it delivers.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer;

/**
 * 视频是否在播放（位置在前进）
 */
public interface OnVideoPlayingListener {
    void onPlaying(boolean isPlaying);
}
