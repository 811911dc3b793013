/*
 * Path, state and position change only through direct assignment in these methods; nothing
 * actually plays, so the completion, info and buffer listeners are stored but never called.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the ijkplayer video view (the native player can't be had): it keeps the
 * source, the play state and the position as a player would, decodes and draws nothing; prepare
 * reports "prepared" and start/pause/seek/release move its state. States: 0 idle, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class IjkVideoView extends FrameLayout implements IMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mPath;
    private int mState = STATE_IDLE;
    private int mPosition;
    private boolean mLooper;
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnBufferPercentUpdateListener mOnBuffer;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mPath = path;
        mState = STATE_IDLE;
        mPosition = 0;
    }

    public void initRenders() {
    }

    public void prepare() {
        if (mPath == null) {
            if (mOnError != null) {
                mOnError.onError(this, 1, 0);
            }
            return;
        }
        mState = STATE_PREPARED;
        if (mOnPrepared != null) {
            mOnPrepared.onPrepared(this);
        }
    }

    public void setLooper(boolean looper) {
        mLooper = looper;
    }

    public void start() {
        if (mPath != null) {
            mState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public void seekTo(int pos) {
        mPosition = Math.max(0, pos);
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    /**
     * Always 0 here, whereas a real player reports the length of the loaded media once it is
     * prepared.
     */
    public int getDuration() {
        return 0;
    }

    public int getCurrentState() {
        return mState;
    }

    public void stopPlayback() {
        mState = STATE_IDLE;
        mPosition = 0;
    }

    public void stopBackgroundPlay() {
    }

    public void release(boolean clearTargetState) {
        mState = STATE_IDLE;
        if (clearTargetState) {
            mPath = null;
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfo = l;
    }

    public void setOnBufferPercentListener(OnBufferPercentUpdateListener l) {
        mOnBuffer = l;
    }
}
