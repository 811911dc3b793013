package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer;

/**
 * Plain stand-in for the ijkplayer media player interface (the native player can't be had): the
 * player events the SDK listens to.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferPercentUpdateListener {
        void onBufferPercentUpdate(IMediaPlayer mp, int percent);
    }
}
