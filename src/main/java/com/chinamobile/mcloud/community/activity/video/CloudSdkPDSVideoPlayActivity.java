/*
 * Plays one cloud video file with MediaPlayer on a SurfaceView, using either a local copy or up to
 * three streamed quality variants. initData looks for a local file URI among upload and download
 * records. Failing that, it asks the preview presenter for a playlist URL, downloads the m3u8
 * text, splits it into normal, SD and HD URLs, and refreshes the quality menu on the UI thread.
 * surfaceCreated builds the player and openMediaPlayer attaches its listeners. Play taps run
 * through doCheckPlay to doPlayType or doPrepareUrl, and onPrepared starts playback and seeks back
 * to the saved position. mCurrentState, position and seconds are shared by the click handlers, the
 * player callbacks and the once-per-second progress runnable.
 */
package com.chinamobile.mcloud.community.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.data.M3u8Bean;
import com.chinamobile.mcloud.community.util.M3U8Util;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkLoadingLayout;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaPreviewInfoRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSMediaPreviewInfoPresenter;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.chinamobile.mcloud.sdk.trans.util.file.FileToolUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Routed activity that is its own click, surface and MediaPlayer listener, so the callbacks below
 * all read and write these same fields; network callbacks return to the UI through runOnUiThread.
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity")
public class CloudSdkPDSVideoPlayActivity extends CloudSdkBaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "CloudSdkVideoPlayActivity";


    /**
     * Labels shown in tvMenu and tvMenu1: VIDEO_HD goes with the tvSuper row and mVideoHDUrl,
     * VIDEO_SD with tvHigh and mVideoSDUrl, VIDEO_NORMAL with tvNormal and mVideoNormalUrl.
     */
    private static final String VIDEO_SD = "标清";
    private static final String VIDEO_HD = "高清";
    private static final String VIDEO_NORMAL = "流畅";

    /**
     * Playback states kept in mCurrentState. doDeelClickPlay checks -1 (STATE_ERROR) to rebuild
     * the player, doPlay re-prepares from STATE_BUFFERING_PAUSED, and the info listener moves
     * between the buffering and plain states.
     */
    public static final int STATE_ERROR              = -1;
    public static final int STATE_IDLE               = 0;
    public static final int STATE_PREPARING          = 1;
    public static final int STATE_PREPARED           = 2;
    public static final int STATE_PLAYING            = 3;
    public static final int STATE_PAUSED             = 4;
    public static final int STATE_BUFFERING_PLAYING  = 5;
    public static final int STATE_BUFFERING_PAUSED   = 6;
    public static final int STATE_COMPLETED          = 7;

    private static final String IS_AUTO_PLAY = "isAutoPlay";
    private int mCurrentState = STATE_IDLE;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private ImageView ivPlay;

    private List<View>    views;
    private TextView      tvTitle;
    private TextView      tvLeft, tvMenu1;
    private TextView      tvRight;
    private ImageView     ivPlayCenter;
    private TextView      tvNet;
    private TextView      tvMenu;
    private ImageView     ivArrow;

    private CloudSdkLoadingLayout    loading;
    private List<View>    menus;
    private View          rlTop, rl, llMenu;
    private View llSuper, llNormal;
    private TextView      tvSuper, tvHigh, tvNormal;

    /**
     * Duration in whole seconds, set in onPrepared; it is also the seek bar maximum and the bound
     * at which the progress runnable stops rescheduling.
     */
    int seconds;

    /**
     * Playback position in seconds, saved on pause, surface loss, user seeks and each progress
     * tick; a value above zero makes onResume play again and onPrepared seek back to it (times
     * 1000 for milliseconds).
     */
    private int     position   = 0;

    String          title, titleLandscape;
    private McsPDSFileInfo            data;

    private CloudSdkPDSMediaPreviewInfoPresenter mediaPreviewInfoPresenter;
    private String requestTag;
    /**
     * Candidate stream URLs; for a local file only mVideoNormalUrl is set. An empty or null value
     * means that quality is not offered.
     */
    private String mVideoNormalUrl;
    private String mVideoSDUrl;
    private String mVideoHDUrl;
    /**
     * True when all three URLs are empty, computed in setVideoUrlView; play taps then show the
     * transcoding toast and close the activity.
     */
    private boolean isNoPlayUrl;
    /**
     * 播放的视频地址
     */
    private String url;
    private boolean mIsLocalVideo = false;
    private ImageView ivPic;

    /**
     * Toggled by taps on the cover view to show or hide the top bar and bottom controls together.
     */
    private boolean isShowView = true;// 当前activity上的view显示状态

    private boolean isAutoPlay;
    /**
     * Resource id of the last chosen quality row (tvSuper, tvHigh or tvNormal), replayed by
     * surfaceCreated after the surface comes back.
     */
    int type;
    private boolean isLocal = false;
    private boolean 			isLandscape = false;
    /**
     * Surface size kept in portrait terms: in landscape the view's width and height are read
     * swapped, and changeVideoSize swaps them back when comparing.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Set when the surface is destroyed; surfaceCreated then reattaches and re-prepares instead of
     * building a new player, and onResume leaves resuming to it.
     */
    boolean 		isSurfaceDestroyed = false;
    /**
     * Set when a quality row is tapped before any URL was chosen; doPlayType then only records the
     * choice, and the next play tap in doDeelClickPlay clears it and prepares. While it is set,
     * onPrepared stops before starting playback.
     */
    boolean          isFirstChange = false;
    boolean          isFirst = true;
    /**
     * 每秒刷新播放进度
     */
    Runnable runnable1 = new Runnable() {
        // Reads the player position in seconds, updates the seek bar and elapsed text, and posts
        // itself again one second later; once position passes seconds it stops. tvLeft serves as
        // the handler for posting and removing it.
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

    /**
     * Open state of the quality menu, flipped by either menu label; onClick also hides llMenu at
     * the start of each click without touching this flag.
     */
    boolean isShowMenu = false;

    /**
     * Puts the file under the "data" extra, which initData reads back as McsPDSFileInfo; with this
     * overload isAutoPlay defaults to false.
     */
    public static Intent getIntent(Context context, McsContentInfo data) {
        Intent intent = new Intent(context, CloudSdkPDSVideoPlayActivity.class);
        intent.putExtra("data", data);
        return intent;
    }
    public static Intent getIntent(Context context, McsContentInfo data, boolean isAutoPlay) {
        Intent intent = new Intent(context, CloudSdkPDSVideoPlayActivity.class);
        intent.putExtra("data", data);
        intent.putExtra(IS_AUTO_PLAY, isAutoPlay);
        return intent;
    }
    /**
     * The layout must be set before initView looks up views, and initView must run before
     * initData, which fills lists from those views and may start loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sdk_video_play_activity1);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loading = (CloudSdkLoadingLayout) findViewById(R.id.loading);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        tvNet = (TextView) findViewById(R.id.tvNet);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);

        tvMenu = (TextView) findViewById(R.id.tvMenu);
        tvMenu1 = (TextView) findViewById(R.id.tvMenu1);

        tvSuper = (TextView) findViewById(R.id.tvSuper);
        tvHigh = (TextView) findViewById(R.id.tvHigh);
        tvNormal = (TextView) findViewById(R.id.tvNormal);
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);

        ivPlayCenter = (ImageView) findViewById(R.id.ivPlayCenter);
        ImageView ivChange = (ImageView) findViewById(R.id.ivChange);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);

        rl = findViewById(R.id.rl);
        llMenu = findViewById(R.id.llMenu);
        rlTop = findViewById(R.id.rlTop);
        View cover = findViewById(R.id.cover);

        llNormal = findViewById(R.id.llNormal);
        llSuper = findViewById(R.id.llSuper);

        seekBar = (SeekBar) findViewById(R.id.progress);

        // The title bar padding is adjusted for the status bar from the starting orientation;
        // onConfigurationChanged reverses it on each later flip.
        resizeTitleBar(rlTop, isLandscape());
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, false);

        // Every listed view routes to onClick, which dispatches on the view id.
        setOnClick(ivBack, ivPlay, ivChange, ivPlayCenter, tvMenu, tvMenu1, tvSuper, tvHigh, tvNormal, cover, tvNet);

    }

    /**
     * Handles an explicitly null array; each element must be non-null, since a null view would
     * throw on setOnClickListener.
     */
    private void setOnClick(View... views) {
        if (views == null) return;
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Installs the Glide-based image engine only when none is set, so an engine chosen
        // elsewhere is kept.
        if (ImageEngineManager.getInstance().getImageEngine() == null) {
            ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        }

        // views holds the two bars toggled by the cover; menus holds the quality rows whose
        // selected state doPlayType updates.
        views = new ArrayList<>();
        views.add(rlTop);
        views.add(rl);

        menus = new ArrayList<>();
        menus.add(tvSuper);
        menus.add(tvHigh);
        menus.add(tvNormal);

        loading.setTipsColor(Color.WHITE);
        loading.setLoadingBackgroudColor(ContextCompat.getColor(this, com.chinamobile.mcloud.sdk.base.R.color.color_cloud_progress_dialog_spinner_color));
        loading.setLoadingForegroudColor(Color.WHITE);
        loading.setLoadingDrawable(com.chinamobile.mcloud.sdk.base.R.mipmap.icon_cloud_loading_cloud_white);
        loading.setTips("加载中...");
        // This first player is replaced in surfaceCreated, which releases it and builds a new one
        // once the surface exists.
        mediaPlayer = new MediaPlayer();
        surfaceHolder = surfaceView.getHolder(); //取得holder
        // Registering the callback drives surfaceCreated and surfaceDestroyed, where most player
        // setup and teardown happen.
        surfaceHolder.addCallback(this); //holder加入回调接口
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        isAutoPlay = getIntent().getBooleanExtra(IS_AUTO_PLAY, false);

        data = (McsPDSFileInfo) getIntent().getSerializableExtra("data");

        // Without file data no local copy or stream URL is looked up, and the activity stays idle.
        if (data == null) return;
        if (data.fileExtension != null) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + data.fileExtension.toLowerCase());
        }
        title = data.name;
        // The portrait title keeps short names; a name longer than 14 chars becomes the first 6,
        // "..." and the last 6, so a 20-char name shows as 15 chars.
        title = title.length() > 14 ? title.substring(0, 6) + "..." + title.substring(title.length() - 6) : title;
        titleLandscape = data.name;
        // The landscape title allows up to 40 chars; a longer name keeps 15 chars from each end
        // around "...", 33 chars in all.
        titleLandscape = titleLandscape.length() > 40 ? titleLandscape.substring(0, 15) + "..." + titleLandscape.substring(titleLandscape.length() - 15) : titleLandscape;
        tvTitle.setText(title);

        // A local copy is looked up by file id, first among uploads and then among downloads.
        String uri = UploadUtil.getInstance().getFileUriByContentId(data.fileId);
        if(uri == null || uri.length() == 0) {
            uri = DownLoadUtil.getInstance().getFileUriByContentId(data.fileId);
        }

        // The thumbnail comes from the "Big" image URL when present, otherwise from the local file
        // if one was found.
        String url = data.getImageUrl("Big");

        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(ivPic);
        } else if(!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(data.name)){
            if (ivPic != null) {
                FileToolUtil.bindFileThumb(this, ivPic, data.name, uri);
            }
        }

        // A local copy skips the network: it becomes the only (normal) URL and the quality
        // controls are hidden.
        if(uri != null && uri.length() > 0) {
            mIsLocalVideo = true;
            isLocal = true;
            mVideoNormalUrl = uri;
            mVideoSDUrl = null;
            mVideoHDUrl = null;
            llMenu.setVisibility(View.GONE);
            tvMenu1.setVisibility(View.GONE);
            tvMenu.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            setVideoUrlView();
        }else {
            getVideoInfo();
        }
    }

    /**
     * 获取视频信息
     */
    private void getVideoInfo() {
        // The presenter is created lazily and reused; each request gets a timestamp tag so
        // cancelRequest can cancel it from onDestroy.
        if (mediaPreviewInfoPresenter == null) {
            mediaPreviewInfoPresenter = new CloudSdkPDSMediaPreviewInfoPresenter();
        }
        requestTag = "" + System.currentTimeMillis();
        mediaPreviewInfoPresenter.getVideoInfo(data.fileId, requestTag, new LoadResultListener<McsPDSMediaPreviewInfoRsp>() {
            @Override
            public void onSuccess(McsPDSMediaPreviewInfoRsp rep) {
                // A response without preview info leaves all URLs empty. onError and onException
                // only log and do not refresh the menu.
                if(rep.data == null || rep.data.getPreviewInfo() == null)return;
                mVideoNormalUrl = rep.data.getPreviewInfo().getUrl();
                // The preview URL is kept as the normal stream at once; the playlist download may
                // then replace it with the split variants.
                downM3u8File(mVideoNormalUrl);
                resetVideoUrlView();
            }

            @Override
            public void onError(String err) {
                Logger.i("jdoe", err);
            }

            @Override
            public void onException(String err) {
                Logger.i("jdoe", err);
            }
        });
    }

    /**
     * 下载m3u8文件
     */
    private void downM3u8File(final String url) {
        // Network callbacks run off the UI thread, so both paths only set fields and then post
        // resetVideoUrlView.
        CloudSdkBaseNetWork.getInstance().downM3u8("", url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the playlist cannot be fetched, the preview URL is played as the normal
                // stream and SD and HD are cleared.
                mVideoNormalUrl = url;
                mVideoSDUrl = "";
                mVideoHDUrl = "";
                resetVideoUrlView();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(response.body() != null) {
                    // M3U8Util.parse receives the playlist text and its URL, and its bean supplies
                    // the three variants; a null body leaves the earlier values and skips the
                    // refresh.
                    M3u8Bean m3u8Bean = M3U8Util.parse(response.body().string(), url);
                    mVideoNormalUrl = m3u8Bean.getNormalUrl();
                    mVideoSDUrl = m3u8Bean.getSdUrl();
                    mVideoHDUrl = m3u8Bean.getHdUrl();
                    resetVideoUrlView();
                }
            }
        });
    }

    /**
     * 回到主线程刷新清晰度显示
     */
    private void resetVideoUrlView() {
        // The view changes below are requested from network threads, so they are posted to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshVideoUrlView();
            }
        });
    }

    /**
     * 设置清晰度显示
     */
    private void refreshVideoUrlView() {
        // Skips the refresh only when the activity is both finishing and already destroyed.
        if (isFinishing() && isDestroyed()) {
            return;
        }
        setVideoUrlView();
    }

    /**
     * 取消网络请求
     */
    private void cancelRequest() {
        // Only the tagged preview request is cancelled; the playlist download is not tracked here.
        if (mediaPreviewInfoPresenter != null) {
            mediaPreviewInfoPresenter.cancel(requestTag);
        }
    }

    /**
     * Entry point for the two play buttons and the traffic hint. With no URL at all it closes. The
     * mobile-data dialog appears only when the traffic hint is visible and autoplay was requested;
     * otherwise the hint is hidden and playback proceeds.
     */
    private void doCheckPlay() {
        if (isNoPlayUrl) {
            showToast("视频转码中，请稍后重试");
            this.finish();
            return;
        }
        if (tvNet.getVisibility() == View.VISIBLE && isAutoPlay) {
            doShowDialog();
        } else {
            tvNet.setVisibility(View.GONE);
            doDeelClickPlay();
        }
    }

    /**
     * Confirmation dialog from doShowDialog, kept so the button handlers can dismiss it.
     */
    CloudSdkBaseDialog dialog = null;

    /**
     * Toggles pause and play. With no URL chosen yet it picks the first non-empty of normal
     * (tvNormal), SD (tvHigh) and HD (tvSuper) through doPlayType; with only an HD URL, tvSuper is
     * chosen. With a URL it resumes through doPlay.
     */
    private void doClickPlayBtn() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            doPause();
        } else {
            if (TextUtils.isEmpty(url)) {
                if (isNoPlayUrl) {
                    showToast("视频转码中，请稍后重试");
                    this.finish();
                    return;
                }
                doPlayType(TextUtils.isEmpty(mVideoNormalUrl) ? (TextUtils.isEmpty(mVideoSDUrl) ?
                        R.id.tvSuper : R.id.tvHigh) : R.id.tvNormal);
            } else {
                doPlay();
            }
        }
    }

    /**
     * After an error the player is reset, its listeners reattached and the URL prepared again;
     * after a deferred first quality choice it only prepares; otherwise it acts like the play
     * button.
     */
    private void doDeelClickPlay() {
        if (mCurrentState == -1) {
            mediaPlayer.reset();
            openMediaPlayer();
            doPrepareUrl();
        } else if (isFirstChange) {
            isFirstChange = false;
            doPrepareUrl();
        }else {
            doClickPlayBtn();
        }

    }

    /**
     * Confirm hides the traffic hint and continues the same play path; cancel only dismisses.
     */
    private void doShowDialog() {
        dialog = CloudSdkDialogUtil.createCustomDialog(
                this,
                "温馨提示",
                "当前非WIFI网络，继续传输将消耗手机流量，确认要继续吗？",
                "取消",
                (View v) -> onCancelDialogClick(v),
                "确定",
                (View v) -> onConfirmDialogClick(v));
        dialog.show();
    }

    private void onCancelDialogClick(View v) {
        dialog.dismiss();
    }

    private void onConfirmDialogClick(View v) {
        tvNet.setVisibility(View.GONE);
        dialog.dismiss();
        doDeelClickPlay();
    }

    /**
     * 暂停播放
     */
    private void doPause() {
        // The state is set before pausing, so a later buffering-start event is recorded as
        // STATE_BUFFERING_PAUSED.
        mCurrentState = STATE_PAUSED;
        mediaPlayer.pause();
        onPauseState();
    }

    /**
     * 准备播放
     */
    private void doPrepareUrl() {
        // Remote URLs need an active network; local videos skip the check.
        if (!NetworkUtil.isActiveNetworkAvaliable(this) && !mIsLocalVideo) {
            CloudSdkToast.makeText().setText("请检查网络链接").show();
        } else {
            try {
                Uri uri = Uri.parse(url);

                if ("content".equals(uri.getScheme())) {
                    mediaPlayer.setDataSource(this, uri);
                } else {
                    mediaPlayer.setDataSource(url);
                }
                // The state is set before prepareAsync so callbacks see STATE_PREPARING. If
                // setDataSource throws, the catch puts the player in STATE_ERROR, so the next play
                // tap resets and prepares it again.
                mCurrentState = STATE_PREPARING;
                mediaPlayer.prepareAsync(); // 打开异步。准备
                loading.setVisibility(View.VISIBLE);
                ivPlayCenter.setImageResource(R.mipmap.pause_blue);
                ivPlayCenter.setVisibility(View.GONE);
                ivPlay.setImageResource(R.mipmap.pause_white);
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentState = STATE_ERROR;
                showToast("网络连接异常，请重试");
                onPauseState();
            }
        }
    }

    /**
     * Hides the thumbnail and loader. From STATE_BUFFERING_PAUSED the stream is rebuilt and
     * prepared instead of started; onPrepared then calls back here in STATE_PREPARED and starts
     * it. The play state icons and progress runnable are set in both cases.
     */
    private void doPlay() {
        if (!NetworkUtil.isActiveNetworkAvaliable(this) && !mIsLocalVideo) {
            CloudSdkToast.makeText().setText("请检查网络").show();
        } else {
            ivPic.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            if (mCurrentState == STATE_BUFFERING_PAUSED) {
                mediaPlayer.reset();
                openMediaPlayer();
                doPrepareUrl();
            } else {
                mCurrentState = STATE_PLAYING;
                mediaPlayer.start();
            }
            onPlayState();
        }
    }

    /**
     * Maps the tapped row to its URL (tvSuper to HD, tvHigh to SD, otherwise normal); an empty URL
     * stops with the transcoding toast and keeps the previous choice. A connected network is
     * required even for local files.
     */
    private void doPlayType(int id) {
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            showToast("网络异常，请检查网络后重试");
            return;
        }
        String mVideoUrl = id == R.id.tvSuper ? mVideoHDUrl : (id == R.id.tvHigh ? mVideoSDUrl : mVideoNormalUrl);
        if(TextUtils.isEmpty(mVideoUrl)) {
            showToast("视频转码中，请稍后重试");
            return;
        }
        type = id;
        url = mVideoUrl;
        isLocal = !url.toLowerCase(Locale.ROOT).startsWith("http");
        if(isLocal) {
            doLocalHideMenu();
        }
        tvMenu.setText(id == R.id.tvSuper ? VIDEO_HD : (id == R.id.tvHigh ? VIDEO_SD : VIDEO_NORMAL));
        tvMenu1.setText(id == R.id.tvSuper ? VIDEO_HD : (id == R.id.tvHigh ? VIDEO_SD : VIDEO_NORMAL));

        for (View view : menus) {
            view.setSelected(view.getId() == id);
        }
        // While isFirstChange is set the choice is only recorded; otherwise the player is reset
        // and the new URL prepared, and onPrepared seeks to the saved position so a quality switch
        // continues near the same second.
        if(!isFirstChange) {
            mediaPlayer.reset();
            openMediaPlayer();
            doPrepareUrl();
        }
    }

    /**
     * 本地视频隐藏菜单
     */
    private void doLocalHideMenu() {
        // Sets the quality controls from isLocal; it is called after doPlayType and after rotation
        // so local videos keep them hidden.
        llMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        tvMenu1.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        tvMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        ivArrow.setVisibility(isLocal ? View.GONE : View.VISIBLE);
    }

    /**
     * Code -38 leaves the state as it is; any other code sets STATE_ERROR so the next play tap
     * rebuilds the player. Returning true marks the error as handled, so MediaPlayer does not also
     * call the completion listener.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        Logger.i(TAG, "onError  what = " + what + "  extra =" + extra);
        if (what == -38) {}
        else {
            mCurrentState = -1;
            Logger.i(TAG, "state = "+mCurrentState +", before showToast");
            showToast("网络连接异常，请重试");
        }
        onPauseState();
        return true;
    }

    /**
     * Schedules the next progress update one second later and shows pause icons; the centre button
     * stays hidden while playing.
     */
    private void onPlayState() {
        tvLeft.postDelayed(runnable1, 1000);
        ivPlayCenter.setImageResource(R.mipmap.pause_blue);
        ivPlayCenter.setVisibility(View.GONE);
        ivPlay.setImageResource(R.mipmap.pause_white);
    }

    /**
     * Stops progress updates and shows play icons; the caller sets the state field.
     */
    private void onPauseState() {
        tvLeft.removeCallbacks(runnable1);
        ivPlayCenter.setImageResource(R.mipmap.icon_play);
        ivPlay.setImageResource(R.mipmap.play_white);
    }

    /**
     * Any click first closes an open quality menu. The rotation button only requests an
     * orientation, and onConfigurationChanged applies the layout. A quality row tapped before any
     * URL was chosen sets isFirstChange, so that choice waits for the play tap.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View v) {

        if (llMenu.getVisibility() == View.VISIBLE) {
            llMenu.setVisibility(View.GONE);
        }

        int id = v.getId();

        if (id == R.id.ivBack) {
            clickBack();

        } else if (id == R.id.ivPlay || id == R.id.ivPlayCenter || id == R.id.tvNet) {
            doCheckPlay();

        } else if (id == R.id.ivChange) {
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else if (id == R.id.tvMenu) {

            if (isShowMenu) {
                llMenu.setVisibility(View.GONE);

            } else {
                llMenu.setVisibility(View.VISIBLE);

            }
            isShowMenu = !isShowMenu;


        } else if (id == R.id.tvMenu1) {

            if (isShowMenu) {
                llMenu.setVisibility(View.GONE);

            } else {
                llMenu.setVisibility(View.VISIBLE);

            }
            isShowMenu = !isShowMenu;


        } else if (id == R.id.tvSuper || id == R.id.tvHigh || id == R.id.tvNormal) {
            if(TextUtils.isEmpty(url)) {
                isFirstChange = true;
            }

            doPlayType(id);

        } else if(id == R.id.cover) {
            isShowView = !isShowView;
            setVisibile(isShowView);
        }
    }

    /**
     * No messages are handled here.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * After a surface loss, surfaceCreated re-prepares and seeks, so resuming here is skipped;
     * otherwise playback restarts only when a position was saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isSurfaceDestroyed) return;
        if (mediaPlayer != null && position > 0) {
            doPlay();
        }
    }

    /**
     * The position is saved before pausing so onResume can restart; a player that is not playing
     * is left as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition() / 1000;
            doPause();
        }
    }

    /**
     * Records the duration in seconds (125 400 ms gives 125) as the seek bar range and end label.
     * Unless a first quality choice is pending it starts playing, then seeks to the saved
     * position: 42 s becomes seekTo(42000).
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        Logger.e("onPrepared", "videoWidth="+ mediaPlayer.getVideoWidth() + "  videoHeight =" + mediaPlayer.getVideoHeight());
        seconds = mediaPlayer.getDuration() / 1000;
        seekBar.setMax(seconds);
        tvRight.setText(getTime(seconds));
        if(isFirstChange) return;
        doPlay();

        if (position > 0) {
            mediaPlayer.seekTo(position * 1000);
        }
    }

    /**
     * Zero sizes are ignored since no aspect ratio can be derived; otherwise the surface is
     * resized to keep the video's ratio.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0) {
            Logger.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        Logger.e("TAG", "onVideoSizeChanged width:" + width + " height:" + height);
        //视频尺寸改变后保证其宽高比
        changeVideoSize();
    }

    //缓冲
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered share on the seconds scale: with max 300 and 50 percent the secondary
        // bar reaches 150. Multiplying before dividing keeps small percentages from rounding to
        // zero.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }
    /**
     * Size changes are only logged; sizing is done in surfaceCreated and changeVideoSize.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e("mediaPlayer", "surface changed   width  =   " + width + "   height  =" + height);
    }

    /**
     * On first creation it records the surface size, shows the traffic hint or dialog on mobile
     * data, replaces the placeholder player and wires the seek bar. After a destroy it only
     * reattaches the display and, if a URL was chosen, prepares that quality again, because
     * surfaceDestroyed stopped the player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder mSurfaceHolder) {
        Logger.e("mediaPlayer", "surface surfaceCreated");
        surfaceHolder = mSurfaceHolder;
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            if(isSurfaceDestroyed) {
                isSurfaceDestroyed = false;
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if(TextUtils.isEmpty(url)) return;
                doPlayType(type);
                return;
            }
            if (!isLandscape()) {
                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();
            } else {
                surfaceWidth = surfaceView.getHeight();
                surfaceHeight = surfaceView.getWidth();
            }

            // On mobile data an autoplay launch asks for confirmation at once; otherwise a remote
            // file shows its size as a traffic hint in place of the centre button.
            if(NetworkUtil.isMobileNetType(this)) {
                if (isAutoPlay) {
                    doShowDialog();
                }else if (!TextUtils.isEmpty(data.size) && !isLocalFileUrl()){
                    // Converts bytes to megabytes with one decimal: 1 572 864 bytes gives "1.5",
                    // while 524 288 gives ".5", which is padded to "0.5".
                    double size = NumberUtil.parseLong(data.size, 0) / 1024.0 / 1024.0;
                    String sz = new DecimalFormat( "#.0").format(size);
                    if (sz.startsWith(".")) sz = "0" + sz;
                    tvNet.setText( sz + "M   流量");
                    tvNet.setVisibility(View.VISIBLE);
                    ivPlayCenter.setVisibility(View.GONE);
                }
            }

            // 创建player
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            openMediaPlayer();

            // User drags seek in whole seconds and stop the progress runnable until the finger
            // lifts, so a tick does not overwrite the dragged value.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        position = seekBar.getProgress();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Autoplay off mobile data starts at once; on mobile data the dialog decides.
        if (!NetworkUtil.isMobileNetType(this) && isAutoPlay) doClickPlayBtn();
    }

    /**
     * Saves the position and stops playback; a stopped player must be prepared again, which is why
     * surfaceCreated replays doPlayType.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder mSurfaceHolder) {
        Logger.e("mediaPlayer", "surface destroyed");
        isSurfaceDestroyed = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition() / 1000;
            mediaPlayer.stop();
        }
    }

    /**
     * Attaches the current surface and all listeners; callers run it after each reset and before
     * doPrepareUrl.
     */
    private void openMediaPlayer() {
        Logger.i(TAG, "openMediaPlayer, state = " + mCurrentState);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.i(TAG, "what = " + what + ", extra = " + extra);
                // The first rendered frame marks real playback.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mCurrentState = STATE_PLAYING;
                    onPlayState();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                        mCurrentState = STATE_BUFFERING_PAUSED;
                        onPauseState();
                    } else {
                        mCurrentState = STATE_BUFFERING_PLAYING;
                        onPlayState();
                    }
                    if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                        mCurrentState = STATE_BUFFERING_PAUSED;
                        showToast("网络连接异常，请重试");
                        onPauseState();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mCurrentState == STATE_BUFFERING_PLAYING) {
                        mCurrentState = STATE_PLAYING;
                        onPlayState();
                    }
                    if (mCurrentState == STATE_BUFFERING_PAUSED) {
                        mCurrentState = STATE_PAUSED;
                        onPauseState();
                    }
                } else if (what == 804 && extra == -1004) {
                    if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                        showToast("网络连接异常，请重试");
                        onPauseState();
                    }
                }
                // Every info event is reported as handled.
                return true;
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.i(TAG, "completion");
                mCurrentState = STATE_COMPLETED;
                tvLeft.setText(getTime(seconds));
                seekBar.setProgress(seconds);
                tvLeft.removeCallbacks(runnable1);
                ivPlay.setImageResource(R.mipmap.play_white);
                ivPlayCenter.setImageResource(R.mipmap.icon_play);
            }
        });
    }

    /*
    重置mediaPlayer的宽高
     */
    public void changeVideoSize() {
        // Scales the video to fit inside the stored surface by the larger of the two ratios. With
        // a 1080×600 portrait surface and a 1920×1080 video the ratios are 1.78 and 1.8, so
        // dividing by 1.8 gives 1067×600.
        if (mediaPlayer == null) return;
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Zero sizes are skipped because they would make the ratios zero.
        if (videoWidth == 0 || videoHeight == 0) return;


        // 根据视频尺寸去计算->视频可以在sufaceView中放大的最大倍数
        float max;
        if (isLandscape()) {
            // 横屏模式下surface宽高互换后计算放大倍数值
            max = Math.max((float) videoWidth / (float) surfaceHeight,
                    (float) videoHeight / (float) surfaceWidth);
        } else {
            // 竖屏模式下计算放大倍数值
            max = Math.max(((float) videoWidth / (float) surfaceWidth),
                    (float) videoHeight / (float) surfaceHeight);
        }

        // 视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);


        // 无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = videoWidth;
        lp.height = videoHeight;
    }

    /**
     * 将播放时间转为 具体的   时：分：秒
     */
    private String getTime(int time) {
        // Formats seconds as mm:ss, or hh:mm:ss from one hour on, each part padded to two digits:
        // 125 gives "02:05" and 3725 gives "01:02:05".
        String str = "";
        int s = time % 60;
        float m1 = time / 60.0f;
        int m = (int) Math.floor(m1);

        if (m > 59) {
            int h = m / 60;
            m = m % 60;
            str = h > 9 ? h + "" : "0" + h;
            str += ":";
            str += m > 9 ? m + "" : "0" + m;
        } else {
            str = m > 9 ? m + "" : "0" + m;
        }
        str += ":";
        str += s > 9 ? s + "" : "0" + s;

        return str;
    }

    /**
     * 点击后退按钮
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void clickBack() {
        // In landscape the back action only returns to portrait; in portrait it releases the
        // player and closes.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            doRelease();
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跟随activity的生命周期，释放资源
     */
    @Override
    protected void onDestroy() {
        // doRelease checks for null, so a release already done by clickBack is not repeated;
        // cancelling the tagged request drops a late preview result.
        super.onDestroy();
        doRelease();
        cancelRequest();
    }

    /**
     * stop throws IllegalStateException in states where stopping is not allowed, so it is caught;
     * reset and release still run, and clearing the field makes later null checks skip the player.
     */
    private void doRelease() {
        if (mediaPlayer != null) {
            mCurrentState = STATE_IDLE;
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            tvLeft.removeCallbacks(runnable1);
        }
    }


    //============================横竖屏切换================================================

    /**
     * 横竖屏切换时，改变activity的UI
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation flip changes the title padding, which keeps the add and subtract
        // in resizeTitleBar paired. Landscape uses the long title and the inline menu label and
        // places the menu above the bottom bar; portrait restores the label with its arrow and
        // places the menu under the top bar.
        super.onConfigurationChanged(newConfig);

        if (isLandscape != isLandscape()) {
            isLandscape = isLandscape();
            resizeTitleBar(rlTop, isLandscape());
        }

        tvTitle.setText(isLandscape() ? titleLandscape : title);

        if (isLandscape()) {
            tvMenu.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            tvMenu1.setVisibility(View.VISIBLE);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.rl);
            lp.removeRule(RelativeLayout.BELOW);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            mContentView.getChildAt(0).setSystemUiVisibility(View.INVISIBLE);
        } else {
            tvMenu.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            tvMenu1.setVisibility(View.GONE);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.rlTop);
            lp.removeRule(RelativeLayout.ABOVE);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            mContentView.getChildAt(0).setSystemUiVisibility(View.VISIBLE);
        }

        // The branches above show the menu controls, so local videos hide them again; the surface
        // is then resized for the new orientation.
        if(isLocal) doLocalHideMenu();
        changeVideoSize();
    }

    /**
     * Reads the live configuration, while the isLandscape field changes only in
     * onConfigurationChanged.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Portrait adds the status bar height to the top padding so the bar clears the translucent
     * status bar; landscape takes it away again.
     */
    private void resizeTitleBar(View titleBar, boolean isLandscape) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isLandscape) {
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() - SystemUtil.getStatusBarHeight(this),
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            } else {
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + SystemUtil.getStatusBarHeight(this),
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }

    /**
     * Shows or hides each view passed in.
     */
    private void setVisibile(boolean isVisible, View... views) {
        for (View v : views) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setVisibile(boolean isVisible) {
        setVisibile(isVisible, views);
    }

    /**
     * Shows or hides each view in the list; a null list does nothing.
     */
    private void setVisibile(boolean isVisible, List<View> views) {
        if (views == null) return;
        for (View v : views) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置清晰度菜单按钮的文字显示
     */
    private void setVideoUrlView() {
        // The label is the first non-empty of normal, SD and HD; when all are empty it reads the
        // normal label and every quality control is hidden. Each quality row is visible only when
        // its URL is set.
        isNoPlayUrl = TextUtils.isEmpty(mVideoNormalUrl) && TextUtils.isEmpty(mVideoSDUrl) && TextUtils.isEmpty(mVideoHDUrl);
        if(isNoPlayUrl) {
            ivArrow.setVisibility(View.GONE);
            tvMenu.setVisibility(View.GONE);
            tvMenu1.setVisibility(View.GONE);
            llMenu.setVisibility(View.GONE);
        }
        String match = TextUtils.isEmpty(mVideoNormalUrl)
                ? (TextUtils.isEmpty(mVideoSDUrl)
                ? (TextUtils.isEmpty(mVideoHDUrl)
                ? VIDEO_NORMAL
                : VIDEO_HD)
                : VIDEO_SD)
                : VIDEO_NORMAL;
        tvMenu.setText(match);
        llSuper.setVisibility(TextUtils.isEmpty(mVideoHDUrl) ? View.GONE : View.VISIBLE);
        tvHigh.setVisibility(TextUtils.isEmpty(mVideoSDUrl) ? View.GONE : View.VISIBLE);
        llNormal.setVisibility(TextUtils.isEmpty(mVideoNormalUrl) ? View.GONE : View.VISIBLE);
    }

    /**
     * True only for a present normal URL without an http prefix; surfaceCreated uses it to skip
     * the traffic hint. A missing URL or isNoPlayUrl gives false.
     */
    private boolean isLocalFileUrl() {
        if (TextUtils.isEmpty(mVideoNormalUrl) || isNoPlayUrl) {
            return false;
        }
        return !mVideoNormalUrl.toLowerCase(Locale.ROOT).startsWith("http");
    }

}
