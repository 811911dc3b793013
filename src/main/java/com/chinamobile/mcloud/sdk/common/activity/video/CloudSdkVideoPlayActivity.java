/*
 * Plays the video of one cloud content item on a SurfaceView with a MediaPlayer, choosing among up
 * to three stream URLs (super, high, normal) read from the McsContentInfo intent extra. onCreate
 * wires the views and reads the extras, then surfaceCreated builds the player and its listeners
 * and decides whether a mobile-data confirmation is needed. A play press runs doCheckPlay,
 * doDeelClickPlay and doClickPlayBtn, then doPlayType picks the URL and doPrepareUrl prepares it;
 * onPrepared then calls doPlay, which starts playback and the once-a-second runnable1 ticker. The
 * shared state is the chosen url and type, the position and duration in whole seconds, and the
 * isFirstChange and isSurfaceDestroyed flags, which decide whether a step prepares, plays or only
 * records. Orientation changes swap the title, move the quality menu and refit the surface to the
 * video's aspect ratio.
 */
package com.chinamobile.mcloud.sdk.common.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkLoadingLayout;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Video player screen, reachable by its router path or through the static getIntent factories; it
 * implements its own click, buffering, surface, prepared and size listeners so it can pass this to
 * each.
 */
@Route(path = "/mcsCommon/cloudSdk/CloudSdkVideoPlayActivity")
public class CloudSdkVideoPlayActivity extends CloudSdkBaseActivity implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private ImageView ivArrow;
    private ImageView ivPic;
    private ImageView ivBack;
    private TextView tvNet;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvMenu;
    private TextView tvMenu1;
    private TextView tvSuper;
    private TextView tvHigh;
    private TextView tvNormal;
    private ImageView ivPlayCenter;
    private ImageView ivChange;
    private ImageView ivPlay;
    private View rl;
    private View rlTop;
    private View cover;
    private View llNormal;
    private View llSuper;
    /**
     * Replaced by a new player in surfaceCreated and set to null by doRelease; most methods
     * dereference it without a null check, so they must only run between those two points.
     */
    public MediaPlayer mediaPlayer;
    private List<View> views;
    private List<View> menus;
    /**
     * Toggled by taps on the cover view; it decides whether the top and bottom bars in views are
     * shown.
     */
    private boolean isShowView = true;
    /**
     * True when the selected URL does not start with "http"; in that case the quality menu and its
     * labels are kept hidden.
     */
    private boolean isLocal = true;
    private SeekBar seekBar;
    /**
     * Playback position in whole seconds, not milliseconds; every seekTo multiplies it by 1000.
     */
    private int position=0;
    private String url;
    /**
     * Set when the surface goes away; the next surfaceCreated then reuses the player and
     * re-prepares the stored type instead of building a new player.
     */
    boolean isSurfaceDestroyed = false;
    /**
     * Set when a quality is picked before any URL was chosen; doPlayType then only records the
     * choice, and the next play press prepares it.
     */
    boolean isFirstChange = false;
    private int videoWidth;
    private int videoHeight;
    private View llMenu;
    boolean isFirst = true;
    /**
     * Orientation for which the title bar padding was last adjusted, so the padding is shifted
     * only once per actual change.
     */
    boolean islandscape = false;
    boolean isShowMenu = false;
    /**
     * True when all three stream URLs are empty; play attempts then show a toast and close the
     * screen.
     */
    private boolean isNoPlayUrl;
    private String urlSuper;
    private String urlHight;
    private String urlNormal;
    private CloudSdkLoadingLayout loading;
    private boolean isAutoPlay;
    /**
     * View id of the chosen quality label, kept so the same stream can be prepared again after the
     * surface is recreated.
     */
    int type;
    McsContentInfo data;
    /**
     * Duration in whole seconds, set in onPrepared; it is the seek bar maximum and the ticker's
     * stop point.
     */
    int seconds;
    /**
     * Non-null while the mobile-data confirmation is pending; cancelling only dismisses it, so
     * doCheckPlay shows it again on the next play press.
     */
    CloudSdkBaseDialog dialog = null;
    /**
     * Surface size recorded as if in portrait; in landscape the measured width and height are
     * swapped when stored.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    String titleLandscape;
    String title;

    /**
     * Overrides the base class message hook with an empty body; timed updates here are posted as
     * runnables on tvLeft instead.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sdk_video_play_activity1);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // Temporary player; surfaceCreated releases it and creates the one that actually plays.
        mediaPlayer = new MediaPlayer();
        isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
        // The "data" extra must be present, since contentName is read right away without a null
        // check.
        data = (McsContentInfo) getIntent().getSerializableExtra("data");
        String contentName = data.contentName;
        title = contentName;
        titleLandscape = contentName;
        // Portrait title keeps the first and last 6 characters; a 20-character name becomes 6 + 3
        // + 6 = 15 characters.
        if (contentName.length() > 14) {
            this.title = contentName.substring(0, 6) + "..." + contentName.substring(contentName.length() - 6);
        }
        // Landscape title keeps 15 characters on each side, so a 50-character name is shown as 33
        // characters.
        if (contentName.length() > 40) {
            this.titleLandscape = contentName.substring(0, 15) + "..." + contentName.substring(contentName.length() - 15);
        }
        tvTitle.setText(title);
        loading.setTipsColor(Color.WHITE);
        loading.setLoadingBackgroudColor(getResources().getColor(com.chinamobile.mcloud.sdk.base.R.color.color_cloud_progress_dialog_spinner_color));
        loading.setLoadingForegroudColor(Color.WHITE);
        loading.setLoadingDrawable(com.chinamobile.mcloud.sdk.base.R.mipmap.icon_cloud_loading_cloud_white);
        loading.setTips("加载中...");
        // Bars shown or hidden together when the cover is tapped.
        views = new ArrayList<>();
        views.add(rlTop);
        views.add(rl);
        // Quality labels whose selected state doPlayType sets to match the chosen id.
        menus = new ArrayList<>();
        menus.add(tvSuper);
        menus.add(tvHigh);
        menus.add(tvNormal);
        urlSuper = data.presentHURL;
        urlHight = data.presentURL;
        urlNormal = data.presentLURL;
        isNoPlayUrl = TextUtils.isEmpty(urlNormal) && TextUtils.isEmpty(urlHight) && TextUtils.isEmpty(urlSuper);
        if (isNoPlayUrl) {
            ivArrow.setVisibility(View.GONE);
            tvMenu.setVisibility(View.GONE);
            tvMenu1.setVisibility(View.GONE);
            llMenu.setVisibility(View.GONE);
        }
        initVideoType();
        // Each quality row is offered only when its URL is non-empty.
        llSuper.setVisibility(TextUtils.isEmpty(urlSuper) ? View.GONE : View.VISIBLE);
        tvHigh.setVisibility(TextUtils.isEmpty(urlHight) ? View.GONE : View.VISIBLE);
        llNormal.setVisibility(TextUtils.isEmpty(urlNormal) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(data.bigthumbnailURL))
            Glide.with(this).load(data.bigthumbnailURL).into(ivPic);
        surfaceHolder = surfaceView.getHolder();
        // Registering this callback is what later starts surfaceCreated, where the real player
        // setup happens.
        surfaceHolder.addCallback(this);

        // The platform ignores this surface type on API 11 and later.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Shows the label of the lowest available quality, in the same normal, high, super order that
     * doClickPlayBtn uses to choose a stream; if all are empty the normal label remains, but the
     * menu is hidden anyway.
     */
    private void initVideoType() {

        String text = "流畅";
        if (TextUtils.isEmpty(urlNormal)) {
            if (!TextUtils.isEmpty(urlHight)) {
                text = "标清";
            } else if (!TextUtils.isEmpty(urlSuper)) {
                text = "高清";
            }
        }
        tvMenu.setText(text);
    }

    private void initView() {
        // Keeps the screen on for the whole time this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        loading = findViewById(R.id.loading);
        surfaceView = findViewById(R.id.surfaceView);
        tvNet = findViewById(R.id.tvNet);
        tvTitle = findViewById(R.id.tvTitle);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        tvMenu = findViewById(R.id.tvMenu);
        tvMenu1 = findViewById(R.id.tvMenu1);
        tvSuper = findViewById(R.id.tvSuper);
        tvHigh = findViewById(R.id.tvHigh);
        tvNormal = findViewById(R.id.tvNormal);
        ivBack = findViewById(R.id.ivBack);
        ivPic = findViewById(R.id.ivPic);
        ivArrow = findViewById(R.id.ivArrow);
        ivPlayCenter = findViewById(R.id.ivPlayCenter);
        ivChange = findViewById(R.id.ivChange);
        ivPlay = findViewById(R.id.ivPlay);
        rl = findViewById(R.id.rl);
        llMenu = findViewById(R.id.llMenu);
        rlTop = findViewById(R.id.rlTop);
        cover = findViewById(R.id.cover);
        llNormal = findViewById(R.id.llNormal);
        llSuper = findViewById(R.id.llSuper);
        seekBar = findViewById(R.id.progress);
        // The status bar is made translucent next, so the top bar gets extra top padding to stay
        // below it in portrait.
        resizeTitleBar(rlTop, isLandscape());
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, false);
        setOnClick(ivBack, ivPlay, ivChange, ivPlayCenter, tvMenu, tvMenu1, tvSuper, tvHigh, tvNormal, cover,
                tvNet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doRelease();
    }

    /**
     * The null check makes a second call a no-op, as happens when clickBack releases and onDestroy
     * follows; the ticker is removed so runnable1 does not run against a released player.
     */
    private void doRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            tvLeft.removeCallbacks(runnable1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e("mediaPlayer", "surface surfaceCreated");

        // Stores the holder passed in, which doPrepareUrl later hands to the player.
        this.surfaceHolder = holder;
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            // Path for a surface coming back: the existing player gets the new display, and
            // doPlayType prepares the stored type again; onPrepared then seeks to the position
            // saved in surfaceDestroyed.
            if (isSurfaceDestroyed) {
                isSurfaceDestroyed = false;
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (!TextUtils.isEmpty(url))
                    doPlayType(type);
                // Returning here also skips the auto-play check at the end of the method.
                return;
            } else {
                // Stored in portrait terms, so changeVideoSize can swap them back in landscape
                // without measuring again.
                if (!isLandscape()) {
                    surfaceWidth = surfaceView.getWidth();
                    surfaceHeight = surfaceView.getHeight();
                } else {
                    surfaceWidth = surfaceView.getHeight();
                    surfaceHeight = surfaceView.getWidth();
                }
                // On mobile data, auto-play asks for confirmation first; otherwise the estimated
                // download size is shown on tvNet, which itself starts playback when tapped.
                if (NetworkUtil.isMobileNetType(this)) {
                    if (isAutoPlay) {
                        doShowDialog();
                    } else {
                        try {
                            // contentSize is parsed as a byte count that must fit in a long. The first
                            // division is an integer division down to whole KB, and the second gives
                            // MB as a double. For example, 5767168 bytes becomes 5632 KB and then 5.5.
                            double length = Long.parseLong(data.contentSize) / 1024 / 1024.0;
                            // The pattern drops the leading zero below 1 MB, so 0.5 would be
                            // formatted as ".5"; the next check adds the zero back.
                            DecimalFormat df = new DecimalFormat("#.0");
                            String format = df.format(length);
                            if (format.startsWith(".")) {
                                format = "0" + format;
                            }
                            tvNet.setText(format + "M   流量");
                            tvNet.setVisibility(View.VISIBLE);
                            ivPlayCenter.setVisibility(View.GONE);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (mediaPlayer != null) {
                    // Releases the player created in initData before it is replaced.
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with an OnCompletion callback.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    return onPlayError(mp, what, extra);
                });
                mediaPlayer.setOnCompletionListener(mp -> {
                    onPlayCompletion(mp);
                });
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Logger.e("onProgressChanged", " fromUser = " + fromUser);
                        // Only user drags seek; the ticker's own setProgress calls arrive with
                        // fromUser false and are ignored here.
                        if (fromUser) {
                            position = seekBar.getProgress();
                            // Stops the ticker while dragging so it does not overwrite the dragged
                            // value; onStopTrackingTouch posts it again one second later.
                            tvLeft.removeCallbacks(runnable1);
                            tvLeft.setText(getTime(position));
                            mediaPlayer.seekTo(position * 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tvLeft.postDelayed(runnable1, 1000);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on the new-player path; on a non-mobile network auto-play starts at once,
        // with no dialog.
        if (!NetworkUtil.isMobileNetType(this)) {
            if (isAutoPlay) {
                doClickPlayBtn();
            }
        }
    }

    private boolean onPlayError(MediaPlayer mp, int what, int extra) {
        Logger.e("onError", "onError  what = " + what + "  extra =" + extra + "   mediaPlayer.isPlaying()  =  " + mediaPlayer.isPlaying());
        return true;
    }

    /**
     * Pins the elapsed label and the bar to the full duration, stops the ticker and switches both
     * icons back to play.
     */
    private void onPlayCompletion(MediaPlayer mp) {
        tvLeft.setText(getTime(seconds));
        seekBar.setProgress(seconds);
        tvLeft.removeCallbacks(runnable1);
        ivPlay.setImageResource(R.mipmap.play_white);
        ivPlayCenter.setImageResource(R.mipmap.icon_play);
    }

    /**
     * Cancel only dismisses and leaves dialog set, so the next play press asks again; confirm
     * clears the field and plays.
     */
    private void doShowDialog() {
        dialog = CloudSdkDialogUtil.createCustomDialog(this, "温馨提示", "当前非WIFI网络，继续传输将消耗手机流量，确认要继续吗？", "取消", v -> {
            dismissDialog(v);
        }, "确定", v -> {
            onConfirmNetPlay(v);
        });
        dialog.show();
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    private void onConfirmNetPlay(View v) {
        tvNet.setVisibility(View.GONE);
        dialog.dismiss();
        dialog = null;
        // The confirm path skips doCheckPlay's gate, since the user has already agreed to use
        // mobile data.
        doDeelClickPlay();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View v) {
        // Any click closes an open quality menu before the click itself is handled.
        if (llMenu.getVisibility() == View.VISIBLE) {
            llMenu.setVisibility(View.GONE);
        }
        int id = v.getId();
        if (id == R.id.ivBack) {
            clickBack();
        } else if (id == R.id.ivPlay || id == R.id.ivPlayCenter || id == R.id.tvNet) {
            doCheckPlay();
        } else if (id == R.id.ivChange) {
            // Only requests the new orientation; the layout changes happen in
            // onConfigurationChanged.
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (id == R.id.tvMenu || id == R.id.tvMenu1) {
            if (isShowMenu) {
                llMenu.setVisibility(View.GONE);
            } else {
                llMenu.setVisibility(View.VISIBLE);
            }
            isShowMenu = !isShowMenu;
        } else if (id == R.id.tvSuper || id == R.id.tvHigh || id == R.id.tvNormal) {
            // Picking a quality before anything has played sets isFirstChange, so the choice is
            // stored without preparing the stream.
            if (TextUtils.isEmpty(url)) {
                isFirstChange = true;
            }
            doPlayType(v.getId());
        } else if (id == R.id.cover) {
            isShowView = !isShowView;
            setVisibile(isShowView);
        }
    }

    /**
     * Gate in front of every play press: it closes the screen when no stream exists and asks for
     * confirmation again while one is still owed.
     */
    private void doCheckPlay() {
        if (isNoPlayUrl) {
            showToast("视频转码中，请稍后重试");
            finish();
            return;
        }
        if (dialog != null || (tvNet.getVisibility() == View.VISIBLE && isAutoPlay)) {
            doShowDialog();
            return;
        }
        tvNet.setVisibility(View.GONE);
        doDeelClickPlay();
    }

    /**
     * Prepares a quality chosen before the first play, or else toggles play and pause.
     */
    private void doDeelClickPlay() {
        if(isFirstChange){
            isFirstChange = false;
            doPrepareUrl();
        }else {
            doClickPlayBtn();
        }
    }

    /**
     * Pauses when playing; with no URL chosen yet it picks a default stream, otherwise it resumes
     * the prepared one.
     */
    private void doClickPlayBtn() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            doPause();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (isNoPlayUrl) {
                showToast("视频转码中，请稍后重试");
                finish();
                return;
            }
            // Default preference is normal, then high, then super, so with only presentHURL set
            // the super stream is used.
            int id = R.id.tvSuper;
            if (!TextUtils.isEmpty(urlNormal)) {
                id = R.id.tvNormal;
            } else if (!TextUtils.isEmpty(urlHight)) {
                id = R.id.tvHigh;
            }
            doPlayType(id);
        } else {
            doPlay();
        }
    }

    private void doPause() {
        mediaPlayer.pause();
        tvLeft.removeCallbacks(runnable1);
        ivPlayCenter.setImageResource(R.mipmap.icon_play);
        ivPlay.setImageResource(R.mipmap.play_white);
    }

    private void doPlay() {
        ivPic.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        mediaPlayer.start();
        tvLeft.postDelayed(runnable1, 1000);
        ivPlayCenter.setImageResource(R.mipmap.pause_blue);
        ivPlayCenter.setVisibility(View.GONE);
        ivPlay.setImageResource(R.mipmap.pause_white);
    }

    /**
     * Needs an active network even for local paths; any id other than the super or high labels
     * falls back to the normal URL.
     */
    private void doPlayType(int id) {
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            showToast("网络异常，请检查网络后重试");
            return;
        }
        String url;
        if (id == R.id.tvSuper)
            url = urlSuper;
        else if (id == R.id.tvHigh)
            url = urlHight;
        else
            url = urlNormal;
        if (TextUtils.isEmpty(url)) {
            showToast("视频转码中，请稍后重试");
        } else {
            this.type = id;
            this.url = url;
            isLocal = !url.startsWith("http");
            if (isLocal) {
                doLocalHideMenu();
            }
            tvMenu.setText(id == R.id.tvSuper ? "高清" : (id == R.id.tvHigh ? "标清" : "流畅"));
            tvMenu1.setText(id == R.id.tvSuper ? "高清" : (id == R.id.tvHigh ? "标清" : "流畅"));
            for (View menu : menus
            ) {
                menu.setSelected(menu.getId() == id);
            }

            // While isFirstChange is set, preparing is left to doDeelClickPlay.
            if (!isFirstChange) {
                doPrepareUrl();
            }
        }
    }

    /**
     * reset is needed before setDataSource on a player that already had a source; prepareAsync
     * returns at once and onPrepared continues the flow, with the loading view shown until doPlay
     * hides it.
     */
    private void doPrepareUrl() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            loading.setVisibility(View.VISIBLE);
            ivPlayCenter.setImageResource(R.mipmap.pause_blue);
            ivPlayCenter.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLocalHideMenu() {
        llMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        tvMenu1.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        tvMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        ivArrow.setVisibility(isLocal ? View.GONE : View.VISIBLE);
    }

    /**
     * In landscape, back returns to portrait; only in portrait does it release the player and
     * close the screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void clickBack() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            doRelease();
            finish();
        }
    }

    private void setVisibile(boolean visibile) {
        setVisibile(visibile, views);
    }

    private void setVisibile(boolean visibile, List<View> views) {
        for (View view : views
        ) {
            view.setVisibility(visibile ? View.VISIBLE : View.GONE);
        }
    }

    private void setVisibile(boolean visibile, View... views) {
        for (View view : views
        ) {
            view.setVisibility(visibile ? View.VISIBLE : View.GONE);
        }
    }

    private void setOnClick(View... views) {
        for (View view : views
        ) {
            view.setOnClickListener(this);
        }
    }

    /**
     * From API 19 the status bar height is added to the top padding in portrait and removed in
     * landscape; padding 10 with a 60-pixel bar becomes 70, then 10 again.
     */
    private void resizeTitleBar(View view, boolean islandscape) {
        if (Build.VERSION.SDK_INT >= 19) {
            int paddingTop = islandscape ? view.getPaddingTop() - SystemUtil.getStatusBarHeight(this) : view.getPaddingTop() + SystemUtil.getStatusBarHeight(this);
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e("mediaPlayer", "surface changed   width  =   " + width + "   height  =" + height);
    }

    /**
     * Saves the position in seconds and stops the player; a stopped player has to be prepared
     * again, which the next surfaceCreated does.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e("mediaPlayer", "surface destroyed");
        isSurfaceDestroyed = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition() / 1000;
            mediaPlayer.stop();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * Duration is converted from milliseconds to whole seconds, so 95,400 ms gives 95 as both the
     * seek bar maximum and the end label.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.e("mediaPlayer", "onPrepared");
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        Logger.e("onPrepared", "videoWidth=" + videoWidth + "  videoHeight =" + videoHeight);

        seconds = mediaPlayer.getDuration() / 1000;
        seekBar.setMax(seconds);
        tvRight.setText(getTime(seconds));
        // While a pending first quality choice is being recorded, the prepared stream is not
        // started.
        if (isFirstChange)
            return;

        doPlay();

        // Resumes from a position saved by surfaceDestroyed, onPause or a seek bar drag.
        if (position > 0) {
            mediaPlayer.seekTo(position * 1000);
        }
    }

    /**
     * Ticker that reposts itself every second while the position stays within the duration,
     * updating the bar and the elapsed label; with seconds 95 it stops after the read that returns
     * 96 or more.
     */
    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            position = mediaPlayer.getCurrentPosition() / 1000;
            if (position <= seconds) {
                tvLeft.postDelayed(runnable1, 1000);
                seekBar.setProgress(position);
                tvLeft.setText(getTime(position));
            } else {
                tvLeft.removeCallbacks(runnable1);
            }
        }
    };
    Runnable runnable = () -> {
        hideViews();
    };

    /**
     * Clears isShowView as well as hiding the bars, so the next cover tap shows them again.
     */
    private void hideViews() {
        isShowView = false;
        setVisibile(isShowView);
    }

    /**
     * Without the flag, isAutoPlay is read as false in initData.
     */
    public static Intent getIntent(Context context, McsContentInfo contentInfo) {
        Intent intent = new Intent(context, CloudSdkVideoPlayActivity.class);
        intent.putExtra("data", contentInfo);
        return intent;
    }

    public static Intent getIntent(Context context, McsContentInfo contentInfo, boolean isAutoPlay) {
        Intent intent = new Intent(context, CloudSdkVideoPlayActivity.class);
        intent.putExtra("data", contentInfo);
        intent.putExtra("isAutoPlay", isAutoPlay);
        return intent;
    }

    /**
     * Resumes only after a pause that saved a position; if the surface was destroyed,
     * surfaceCreated restarts playback instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isSurfaceDestroyed) {
            if (mediaPlayer != null && position > 0) {
                doPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before pausing so onResume can resume playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition() / 1000;
            doPause();
        }
    }

    /**
     * Formats seconds as mm:ss, adding hours from 60 minutes on; 75 gives "01:15", and 3725 gives
     * 62 minutes, split into 1 hour and 2 minutes, as "01:02:05".
     */
    private String getTime(int time) {
        float minF = time / 60f;
        int min = (int) Math.floor(minF);
        int sec = time % 60;
        String minStr;
        String houStr;
        if (min > 59) {
            int hou = min / 60;
            min = min % 60;
            String str1 = hou > 9 ? (hou + "") : ("0" + hou);
            houStr = str1 + ":";
            minStr = min > 9 ? (min + "") : ("0" + min);
            minStr = houStr + minStr;
        } else {
            minStr = min > 9 ? (min + "") : ("0" + min);
        }
        minStr = minStr + ":";

        String secStr = sec > 9 ? (sec + "") : ("0" + sec);
        return minStr + secStr;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes the padding only on a real orientation change, because resizeTitleBar adds or
        // subtracts the status bar height each time it is called.
        if (islandscape != isLandscape()) {
            islandscape = isLandscape();
            resizeTitleBar(rlTop, isLandscape());
        }
        tvTitle.setText(isLandscape() ? titleLandscape : title);
        // In landscape the menu label moves into the bottom bar, the menu is anchored above it and
        // the status bar is hidden; portrait reverses each step.
        if (isLandscape()) {
            tvMenu.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            tvMenu1.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            param.addRule(RelativeLayout.ABOVE, R.id.rl);
            param.removeRule(RelativeLayout.BELOW);

            /* 隐藏状态栏 */
            View decorView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            tvMenu.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            tvMenu1.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            param.addRule(RelativeLayout.BELOW, R.id.rlTop);
            param.removeRule(RelativeLayout.ABOVE);
            /* 显示状态栏 */
            View decorView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // Orientation handling above shows the menu labels again, so a local stream has them
        // hidden once more.
        if (isLocal) {
            doLocalHideMenu();
        }
        changeVideoSize();
    }

    /**
     * Reads the current resource configuration, so during onConfigurationChanged it already
     * reflects the new orientation.
     */
    public boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are skipped so changeVideoSize never divides by a zero dimension.
        if (width == 0 || height == 0) {
            Logger.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        Logger.e("TAG", "onVideoSizeChanged width:" + width + " height:" + height);
        changeVideoSize();
    }

    /**
     * Scales the video by the larger of its width and height ratios to the surface, so it fits
     * inside while keeping its aspect ratio; 1920x1080 in a 1080x608 portrait surface gives a
     * ratio of about 1.778 and a 1080x608 view.
     */
    public void changeVideoSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float mRatio = 1;

        // In landscape the stored portrait dimensions are swapped back so each ratio compares like
        // sides.
        if (isLandscape()) {
            mRatio = Math.max((float) videoWidth / (float) (surfaceHeight), (float) videoHeight / (float) surfaceWidth);
        } else {
            mRatio = Math.max((float) videoWidth / (float) (surfaceWidth), (float) videoHeight / (float) surfaceHeight);
        }
        int wid = (int) Math.ceil((float) videoWidth / mRatio);
        int hig = (int) Math.ceil((float) videoHeight / mRatio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                .getLayoutParams();
        // The layout params object is changed in place and not set on the view again.
        layoutParams.width = wid;
        layoutParams.height = hig;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through clickBack, so in landscape it only returns to portrait; returning
        // false keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
