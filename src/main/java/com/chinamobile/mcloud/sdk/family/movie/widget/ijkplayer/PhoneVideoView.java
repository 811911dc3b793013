/*
 * A phone video player view that wraps an IjkVideoView with a centre play/pause overlay, a bottom
 * bar holding a seek bar and time labels, a loading spinner and a screen-orientation toggle. The
 * host registers player listeners through it, calls initVideoView once a duration is known,
 * brackets buffering with showVideoLoading and hideVideoLoading, and calls onCompletion at the
 * end. A main-looper Handler drives the bar: UPDATE_PROGRESS refreshes the seek bar and labels and
 * reschedules itself while playing, and SEEK_TO applies a drag one second after it stops. The seek
 * bar uses a fixed 0..1000 scale mapped onto the video's duration, and the isDragging flag, shared
 * by the drag and refresh paths, keeps the refresh from overwriting a drag in progress.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.d.lib.aster.R;

import java.util.Locale;

public class PhoneVideoView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int PORT = 888;
    /**
     * Values kept in screenState and accepted by setScreenState; the toggle switches only between
     * these two.
     */
    public static final int LANDSCAPE_SCRREN = 1;
    public static final int PORTRAIT_SCRREN  = 0;
    /**
     * Delay in ms before the HIDE message that showControlBar() posts.
     */
    private static final int HIDE_CONTROL_TIMEOUT = 5000;
    /**
     * Delay in ms after the latest drag change before SEEK_TO fires; each new change restarts it,
     * so a seek happens only once the user pauses.
     */
    private static final int SEEK_TIMEOUT = 1000;

    private static final int HIDE = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int SEEK_TO = 3;

    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private TextView mLoadingPercentTv;
    private SeekBar mSeekBar;
    private IjkVideoView mVideoView;
    private LinearLayout mBottomControlLl;
    private FrameLayout mVideoLoadingLayout;
    private ImageView mVideoLoadingIv;
    private ImageButton mPlayOrPauseBtn;
    private LinearLayout mPlayOrPauseBtnLl;
    private ImageView changeScreen,playControl;
    /**
     * Cached by initVideoView and used for drag labels and seekTo; until then it is 0, so every
     * seek maps to position 0.
     */
    private int mDuration;
    private int screenState = PORTRAIT_SCRREN;
    /**
     * Both the seek bar's maximum and the divisor generateTime uses to turn milliseconds into
     * seconds.
     */
    private int mSeekBarMax = 1000;
    /**
     * Set by onProgressChange and cleared by seekTo; while true, setProgress leaves the bar alone
     * and the UPDATE_PROGRESS loop stops rescheduling.
     */
    private boolean isDragging;
    private OnScrrenChange mOnScreenChange;
    /**
     * Position from the previous UPDATE_PROGRESS tick; starting at -1 makes the first tick report
     * a change for any non-negative position.
     */
    private int beforePos = -1;
    private boolean isPlay = false;


    /**
     * Records the last path given to setVideoPath, including an empty one.
     */
    private String videoUrl = "";

    /**
     * Each constructor runs initView before initData, because initData attaches listeners to views
     * that initView looks up.
     */
    public PhoneVideoView(Context context) {
        super(context);
        initView();
        initData();
    }

    public PhoneVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
    }

    public PhoneVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this FrameLayout, so the later
        // findViewById calls on this find the same children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fasdk_phone_layout_video_view, this);

        mVideoView = (IjkVideoView) view.findViewById(R.id.ijk_video_view);
        mBottomControlLl = (LinearLayout) view.findViewById(R.id.bottom_control_ll);
        playControl = (ImageView) view.findViewById(R.id.play_control);
        changeScreen = (ImageView) view.findViewById(R.id.change_scrren);
        mSeekBar = (SeekBar) view.findViewById(R.id.progress_sb);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTotalTimeTv = (TextView) view.findViewById(R.id.total_tv);
        mCurrentTimeTv = (TextView) view.findViewById(R.id.current_tv);
        mLoadingPercentTv = (TextView) view.findViewById(R.id.loading_percent_tv);

        mVideoLoadingLayout = (FrameLayout) findViewById(R.id.video_loading_fl);
        mVideoLoadingIv = (ImageView) findViewById(R.id.video_loading_iv);
        mVideoLoadingIv.setDrawingCacheEnabled(true);
        mVideoLoadingIv.buildDrawingCache();

        mPlayOrPauseBtnLl = (LinearLayout) findViewById(R.id.play_pause_btn_ll);
        mPlayOrPauseBtn = (ImageButton) findViewById(R.id.play_pause_btn);
    }

    private void initData() {
        // One listener serves both the centre button and the bar's play control; in any state
        // other than the three handled, such as while preparing, a click does nothing.
        OnClickListener fullScreenListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4: paused, 3: playing, 5: playback completed
                if (mVideoView.getCurrentState() == 4) {
                    onStart();
                } else if (mVideoView.getCurrentState() == 3) {
                    onPause();
                } else if (mVideoView.getCurrentState() == 5) {
                    // SeekBar.setProgress reports fromUser as false, so this only rewinds the bar
                    // visually and queues no SEEK_TO.
                    setCurrentProgress(0);
                    onStart();
                }
            }
        };
        mPlayOrPauseBtn.setOnClickListener(fullScreenListener);
        playControl.setOnClickListener(fullScreenListener);

        // The view only flips screenState and the icon; any actual orientation change is left to
        // the registered OnScrrenChange.
        changeScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenState == PORTRAIT_SCRREN) {
                    screenState = LANDSCAPE_SCRREN;
                    changeScreen.setImageResource(R.mipmap.fasdk_album_video_play_to_half);
                    if (mOnScreenChange != null) {
                        mOnScreenChange.toLandscape();
                    }
                } else if (screenState == LANDSCAPE_SCRREN) {
                    screenState = PORTRAIT_SCRREN;
                    changeScreen.setImageResource(R.mipmap.fasdk_album_video_play_to_full);
                    if (mOnScreenChange != null) {
                        mOnScreenChange.toPortrait();
                    }
                }
            }
        });
        // Initial icons match the default portrait, not-playing state.
        playControl.setImageResource(R.mipmap.fasdk_album_video_play_play);
        changeScreen.setImageResource(R.mipmap.fasdk_album_video_play_to_full);
    }

    /**
     * Divides by mSeekBarMax (1000) to get whole seconds; hours appear only when nonzero, e.g.
     * 3725000 gives 01:02:05 and 65000 gives 01:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / mSeekBarMax);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private boolean isLocalVideo(String url) {
        return !url.startsWith("http")
                && (url.endsWith("mp4") || url.endsWith("MP4") || url.endsWith("3gp") || url.endsWith("3GP")
                || url.endsWith("rmvb") || url.endsWith("RMVB") || url.endsWith("flv") || url.endsWith("FLV")
                || url.endsWith("avi") || url.endsWith("AVI") || url.endsWith("mkv") || url.endsWith("MKV"));
    }

    private void loadLocalResImage(ImageView imageView, int resId) {
        imageView.setBackgroundResource(resId);
    }

    public interface OnScrrenChange {
        void toLandscape();

        void toPortrait();
    }

    /**
     * Acts only when the spinner is showing; it stops the animation and re-enables the play
     * controls that showVideoLoading disabled.
     */
    public void hideVideoLoading() {
        if (mVideoLoadingLayout.getVisibility() != View.GONE) {
            mVideoLoadingLayout.setVisibility(View.GONE);
            mVideoLoadingIv.clearAnimation();
            setPlayControlEnable(true);
        }
    }

    /**
     * Shows the bar with no hide timeout and hides the overlay, restoring the alpha and scale that
     * the state animations change.
     */
    public void hidePlayerOrPauseBtn(){
        showControlBar(0);
        mPlayOrPauseBtnLl.setVisibility(View.GONE);
        mPlayOrPauseBtnLl.setAlpha(1.0f);
        mPlayOrPauseBtnLl.setScaleX(1.0f);
        mPlayOrPauseBtnLl.setScaleY(1.0f);
    }

    /**
     * Must run once the player reports a duration; it fixes the seek bar scale and caches
     * mDuration for all later drag and seek math.
     */
    public void initVideoView() {
        mDuration = mVideoView.getDuration();
        mSeekBar.setMax(mSeekBarMax);
        setTextViewTime(mVideoView.getCurrentPosition());
    }

    /**
     * Passing the full duration makes setProgress fill the bar to its maximum, unless a drag is in
     * progress.
     */
    public void onCompletion() {
        setProgress(mVideoView.getDuration());
        showControlBar(0);
        setCompleteState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pending messages are removed first so no queued refresh or seek runs against the stopped
     * player.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
        mVideoView.stopBackgroundPlay();
    }

    /**
     * A zero timeout keeps the bar up; the refresh it triggers runs once and stops because the
     * player is no longer playing.
     */
    public void onPause() {
        mVideoView.pause();
        showControlBar(0);
        setPauseState();
    }

    /**
     * Restarts the SEEK_TO countdown on every change and labels the time from the cached duration,
     * e.g. progress 250 with a 120000 ms duration shows 00:30.
     */
    public void onProgressChange(int progress) {
        showControlBar(0);
        isDragging = true;
        mHandler.removeMessages(HIDE);
        mHandler.removeMessages(SEEK_TO);
        mHandler.sendEmptyMessageDelayed(SEEK_TO, SEEK_TIMEOUT);
        setCurrentProgress(progress);
        setTextViewTime(((long) progress * mDuration) / mSeekBarMax);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            onProgressChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Starts the five-second hide timer and, through showControlBar, restarts the progress refresh
     * loop.
     */
    public void onStart() {
        mVideoView.start();
        showControlBar();
        setPlayState();
    }

    public void prepare() {
        mVideoView.prepare();
    }

    public void resetRender() {
        mVideoView.initRenders();
    }

    /**
     * isDragging is cleared before the refresh is posted, otherwise setProgress would skip it.
     * Example: progress 500 with mDuration 200000 seeks to 100000 ms.
     */
    public void seekTo() {
        isDragging = false;
        mHandler.sendEmptyMessage(UPDATE_PROGRESS);
        int progress = mSeekBar.getProgress();
        long pos = (long) mDuration * progress / mSeekBarMax;
        mVideoView.seekTo((int) pos);
        setTextViewTime(pos);
    }

    /**
     * Lets the host set the overlay's visibility, image and enabled/clickable state and the bottom
     * bar's visibility in one call.
     */
    public void setControlState(int visibility, int resId, boolean enable, int baseVisibility){
        mPlayOrPauseBtnLl.setVisibility(visibility);
        mPlayOrPauseBtn.setBackgroundResource(resId);
        mPlayOrPauseBtnLl.setEnabled(enable);
        mPlayOrPauseBtnLl.setClickable(enable);
        mPlayOrPauseBtn.setEnabled(enable);
        mPlayOrPauseBtn.setClickable(enable);
        mBottomControlLl.setVisibility(baseVisibility);
    }

    public void setCurrentProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    /**
     * Writes the number with a trailing %, the format getLoadingPercent parses back.
     */
    public void setLoadingPercent(int percent){
        mLoadingPercentTv.setText(percent+"%");
    }
    public void setOnBufferPercentListener(IMediaPlayer.OnBufferPercentUpdateListener listener) {
        mVideoView.setOnBufferPercentListener(listener);
    }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mVideoView.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mVideoView.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(listener);
    }

    /**
     * A null argument is ignored, so this method cannot clear an existing listener.
     */
    public void setOnScreenChangeListener(OnScrrenChange onScreenChange) {
        if (onScreenChange != null) {
            this.mOnScreenChange = onScreenChange;
        }
    }

    /**
     * The listener is notified on each UPDATE_PROGRESS tick while playing.
     */
    public void setOnVideoLoadingListener(OnVideoPlayingListener listener){
        mOnVideoPlayingListener = listener;
    }

    /**
     * Used by showVideoLoading and hideVideoLoading to lock both play buttons during loading.
     */
    public void setPlayControlEnable(boolean enable){
        mPlayOrPauseBtn.setEnabled(enable);
        mPlayOrPauseBtn.setClickable(enable);
        playControl.setEnabled(enable);
        playControl.setClickable(enable);
    }

    /**
     * Syncs state and icon only, without notifying the listener; any other value is ignored.
     */
    public void setScreenState(int state) {
        if (state == PORTRAIT_SCRREN || state == LANDSCAPE_SCRREN) {
            screenState = state;
            if (state == PORTRAIT_SCRREN) {
                changeScreen.setImageResource(R.mipmap.fasdk_album_video_play_to_full);
            } else {
                changeScreen.setImageResource(R.mipmap.fasdk_album_video_play_to_half);
            }
        }
    }

    /**
     * videoUrl is stored before the emptiness check; returns false for an empty path or when the
     * player throws, and remote paths are passed with a trailing dot appended.
     */
    public boolean setVideoPath(String videoPath) {
        videoUrl = videoPath;
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        Logger.e("tvlog", "videoPath = " + videoPath);
        try {
            if (isLocalVideo(videoPath)) {
                mVideoView.setVideoPath(videoPath);
            } else {
                mVideoView.setVideoPath(videoPath + ".");
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Acts only when the spinner is not visible, so repeated calls do not restart the animation;
     * it also blanks the percent text and disables play controls.
     */
    public void showVideoLoading() {
        if (mVideoLoadingLayout.getVisibility() != View.VISIBLE) {
            mVideoLoadingLayout.setVisibility(View.VISIBLE);
            loadLocalResImage(mVideoLoadingIv, R.mipmap.fasdk_btn_video_loading);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fasdk_anim_loading);
            mVideoLoadingIv.setAnimation(animation);
            mVideoLoadingIv.startAnimation(animation);
            mLoadingPercentTv.setText("");
            setPlayControlEnable(false);
        }
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
        resetControlBar();
    }

    public int getCurrentProgress() {
        return mSeekBar.getProgress();
    }

    public int getCurrentState(){
        return mVideoView.getCurrentState();
    }

    /**
     * Strips the percent sign and parses the rest; unparsable text, such as the blank set by
     * showVideoLoading, yields 0.
     */
    public int getLoadingPercent(){
        try{
            return Integer.valueOf(mLoadingPercentTv.getText().toString().replace("%",""));
        }catch (Exception e){
            return 0;
        }

    }

    private void hideControlBar() {
        mBottomControlLl.setVisibility(View.GONE);
    }

    /**
     * Puts the bar and both labels back to zero after playback stops.
     */
    private void resetControlBar() {
        mSeekBar.setProgress(0);
        mTotalTimeTv.setText("00:00");
        mCurrentTimeTv.setText("00:00");
    }

    private void resetPlayOrPauseState() {
        mPlayOrPauseBtnLl.setVisibility(View.VISIBLE);
        mPlayOrPauseBtnLl.setAlpha(1.0f);
        mPlayOrPauseBtnLl.setScaleX(1.0f);
        mPlayOrPauseBtnLl.setScaleY(1.0f);
    }

    /**
     * Unlike the play and pause states, the overlay ends fully visible, shrinking from 1.5x to
     * normal size with the restart image.
     */
    private void setCompleteState() {
        mPlayOrPauseBtn.setBackgroundResource(R.mipmap.fasdk_btn_video_restart);
        playControl.setImageResource(R.mipmap.fasdk_album_video_play_play);
        mPlayOrPauseBtnLl.setVisibility(View.VISIBLE);
        mPlayOrPauseBtnLl.setScaleX(1.5f);
        mPlayOrPauseBtnLl.setScaleY(1.5f);
        mPlayOrPauseBtnLl.animate().setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * The overlay is first reset to full size and opacity, then fades out while growing over 500
     * ms, so it flashes briefly.
     */
    private void setPauseState() {
        resetPlayOrPauseState();
        mPlayOrPauseBtn.setBackgroundResource(R.mipmap.fasdk_btn_video_pause);
        playControl.setImageResource(R.mipmap.fasdk_album_video_play_play);
        mPlayOrPauseBtnLl.animate().setDuration(500).alpha(0.0f).scaleX(1.5f).scaleY(1.5f).start();
    }

    /**
     * Same flash-and-fade animation as the pause state, with the start image on the overlay and
     * the pause icon on the bar.
     */
    private void setPlayState() {
        resetPlayOrPauseState();
        mPlayOrPauseBtn.setBackgroundResource(R.mipmap.fasdk_btn_video_start);
        playControl.setImageResource(R.mipmap.fasdk_album_video_play_pause);
        mPlayOrPauseBtnLl.animate().setDuration(500).alpha(0.0f).scaleX(1.5f).scaleY(1.5f).start();
    }

    private int setProgress() {
        return setProgress(mVideoView.getCurrentPosition());
    }

    /**
     * Returns 0 without touching the UI while dragging. Position maps to the bar as
     * pos*1000/duration, e.g. 30000 of 120000 gives 250. A bar already at maximum with the player
     * stopped stays full and the current label shows the duration; with no positive duration the
     * bar is untouched but the labels still update.
     */
    private int setProgress(int pos) {
        if (isDragging) {
            return 0;
        }
        int duration = mVideoView.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                long p = ((long) pos * mSeekBarMax) / duration;
                if (mSeekBar.getProgress() == mSeekBarMax && !mVideoView.isPlaying()) {
                    mSeekBar.setProgress(mSeekBarMax);
                } else {
                    mSeekBar.setProgress((int) p);
                }
            }
        }
        mTotalTimeTv.setText(generateTime(duration));
        if (mSeekBar.getProgress() == mSeekBarMax && !mVideoView.isPlaying()) {
            mCurrentTimeTv.setText(generateTime(duration));
        } else {
            mCurrentTimeTv.setText(generateTime(pos));
        }

        return pos;
    }

    /**
     * Uses the cached mDuration rather than asking the player, so it matches the drag and seek
     * math.
     */
    private void setTextViewTime(long time) {
        mTotalTimeTv.setText(generateTime(mDuration));
        mCurrentTimeTv.setText(generateTime(time));
    }

    private void showControlBar() {
        showControlBar(HIDE_CONTROL_TIMEOUT);
    }

    /**
     * Each call refreshes progress at once and cancels any pending HIDE; a zero timeout posts no
     * new HIDE.
     */
    private void showControlBar(int timeout) {
        mBottomControlLl.setVisibility(View.VISIBLE);

        mHandler.sendEmptyMessage(UPDATE_PROGRESS);

        mHandler.removeMessages(HIDE);
        if (0 != timeout) {
            Message msg = mHandler.obtainMessage(HIDE);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }
    /**
     * Bound to the main looper so every message updates views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case UPDATE_PROGRESS:
                    int currPos = setProgress();
                    if (isDragging || !mVideoView.isPlaying()) {
                        break;
                    }

                    msg = obtainMessage(UPDATE_PROGRESS);
                    // Aligns the next tick to the next 20 ms multiple of the position, e.g.
                    // position 1234 leaves remainder 14 and waits 6 ms; the delay is always 1 to
                    // 20 ms.
                    sendMessageDelayed(msg, 20 - (currPos % 20));

                    if (mOnVideoPlayingListener != null) {
                        // Reports true when the position moved since the previous tick and false
                        // when it did not.
                        mOnVideoPlayingListener.onPlaying(beforePos != currPos);
                    }
                    beforePos = currPos;
                    break;

                case HIDE: {
                    // the control bar is left visible
                    break;
                }

                // Fires SEEK_TIMEOUT after the latest drag change and applies the bar's current
                // value.
                case SEEK_TO: {
                    seekTo();
                    break;
                }
            }
        }
    };

    private OnVideoPlayingListener mOnVideoPlayingListener;
}
