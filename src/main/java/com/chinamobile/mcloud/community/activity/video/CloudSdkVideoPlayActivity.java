/*
 * Plays one cloud video item in a SurfaceView with a single MediaPlayer, choosing among up to
 * three stream URLs or a local upload/download copy, with a custom title bar, seek bar and quality
 * menu. initData reads the McsContentInfo extra and resolves the URLs, and surfaceCreated builds a
 * fresh player and either auto-plays or asks about mobile data. doPlayType and doPrepareUrl set
 * the data source and call prepareAsync, then onPrepared starts playback and seeks back to the
 * saved position. mCurrentState is updated by the player callbacks and decides whether a play
 * request simply starts or resets and re-prepares. Retryable errors on m3u8 sources re-fetch the
 * playlist through mHandler, up to three times.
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
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkLogFileUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkLoadingLayout;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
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
 * Registered under this route path; callers can also use the getIntent helpers, which put the
 * content under the "data" extra read by initData.
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity")
public class CloudSdkVideoPlayActivity extends CloudSdkBaseActivity implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * States stored in mCurrentState; the two BUFFERING values record whether buffering began
	 * while playing or paused, so BUFFERING_END can return to the matching state.
	 */
	public static final int STATE_ERROR = -1;//错误
	public static final int STATE_IDLE = 0;//空闲
	public static final int STATE_PREPARING = 1;//播放器准备中
	public static final int STATE_PREPARED = 2;//播放器准备完毕
	public static final int STATE_PLAYING = 3;//播放中
	public static final int STATE_PAUSED = 4;//暂停
	public static final int STATE_BUFFERING_PLAYING = 5;//播放中暂停
	public static final int STATE_BUFFERING_PAUSED = 6;//播放中暂停中
	public static final int STATE_COMPLETED = 7;//播放完成

	private static final String TAG = "CloudSdkVideoPlayActivity";
	/**
	 * Message codes handled in handleMessage: the first resumes playback after new m3u8 URLs
	 * arrive, the second starts another playlist download.
	 */
	private static final int WHAT_VIDEO_URL_SUCCESS = 1000;
	private static final int WHAT_DOWNLOAD_M3U8 = 1001;
	/**
	 * Delay before each playlist re-download; with MAX_DOWNLOAD_M3U8 at 3, at most three attempts
	 * start about 2 s apart.
	 */
	private static final int DOWNLOAD_M3U8_DURATION = 2 * 1000;//2000ms
	private static final int MAX_DOWNLOAD_M3U8 = 3;

	private static final String IS_AUTO_PLAY = "isAutoPlay";

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView tvTitle;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvMenu;
	private TextView tvMenu1;
	private TextView tvSuper;
	private TextView tvHigh;
	private TextView tvNormal;
	private TextView tvNet;
	private ImageView ivPlay;
	private ImageView ivPlayCenter;
	private ImageView ivPic;
	private ImageView ivArrow;
	private View rlTop;
	private View rl;
	private View llMenu;
	private View llSuper;
	private View llNormal;
	private CloudSdkLoadingLayout loading;

	/**
	 * Shared playback state, written by the play/pause paths and the info, error and completion
	 * listeners.
	 */
	private int mCurrentState = STATE_IDLE;
	/**
	 * Last playback position in whole seconds, written by progressRunnable, onPause,
	 * surfaceDestroyed and the seek bar; onPrepared seeks back to it in milliseconds.
	 */
	private int position = 0;
	/**
	 * Lets doPlay and doPrepareUrl proceed with no active network when the file is a local copy.
	 */
	private boolean mIsLocalVideo = false;
	/**
	 * Stored in portrait orientation by surfaceCreated (width and height swapped when landscape);
	 * changeVideoSize swaps them back when landscape.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean isShowView = true;
	/**
	 * Set in surfaceDestroyed; the next surfaceCreated then rebinds the display and re-prepares
	 * the current quality instead of building a new player.
	 */
	boolean isSurfaceDestroyed = false;
	/**
	 * Set when a quality is picked before any url was chosen; doPlayType then only records the
	 * url, onPrepared skips starting while it is set, and doDeelClickPlay clears it and prepares
	 * on the next play tap.
	 */
	boolean isFirstChange = false;
	/**
	 * Duration in whole seconds; also the seek bar maximum and the upper bound for
	 * progressRunnable.
	 */
	int seconds;
	/**
	 * True when the current url lacks an http prefix; hides the quality menu.
	 */
	private boolean isLocal = false;
	private String url;
	/**
	 * View id of the selected quality row, reused by surfaceCreated to re-prepare the same
	 * quality.
	 */
	int type;
	/**
	 * Views shown or hidden together when the cover is tapped.
	 */
	private List<View> views;
	private List<View> menus;
	private boolean isAutoPlay;
	/**
	 * Taken from presentHURL, presentURL and presentLURL; replaced by the playlist's variant URLs
	 * after a successful m3u8 re-download.
	 */
	private String urlSuper, urlHight, urlNormal;
	private boolean islandscape = false;
	/**
	 * True when all three URLs are empty; any play request then shows the transcoding toast and
	 * finishes.
	 */
	private boolean isNoPlayUrl;
	boolean isFirst = true;
	boolean isShowMenu = false;
	/**
	 * Number of playlist re-downloads started; handleMessage stops issuing more once it reaches
	 * MAX_DOWNLOAD_M3U8.
	 */
	private int mDownloadM3u8Time = 0;
	private McsContentInfo data;
	/**
	 * Portrait title; titleLandscape keeps more characters and onConfigurationChanged switches
	 * between them.
	 */
	String title;
	String titleLandscape;

	/**
	 * Builds the launch intent with the auto-play flag that surfaceCreated uses to decide between
	 * starting, asking about mobile data or showing the size tip.
	 */
	public static Intent getIntent(Context context, McsContentInfo mcsContentInfo, boolean isAutoPlay) {
		Intent intent = new Intent(context, CloudSdkVideoPlayActivity.class);
		intent.putExtra("data", mcsContentInfo);
		intent.putExtra(IS_AUTO_PLAY, isAutoPlay);
		return intent;
	}

	/**
	 * Without the flag, initData reads isAutoPlay as false.
	 */
	public static Intent getIntent(Context context, McsContentInfo mcsContentInfo) {
		Intent intent = new Intent(context, CloudSdkVideoPlayActivity.class);
		intent.putExtra("data", mcsContentInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_sdk_video_play_activity1);
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void handleMessage(Message msg) {
		CloudSdkLogFileUtil.i(TAG, "handleMessage ");
		switch (msg.what) {
			case WHAT_VIDEO_URL_SUCCESS:
				doDeelClickPlay(true);
				break;
			case WHAT_DOWNLOAD_M3U8:
				// Once three attempts have started, further retry messages are ignored and the
				// player stays in its error state.
				if (mDownloadM3u8Time < MAX_DOWNLOAD_M3U8) {
					if (msg.obj instanceof String) {
						mDownloadM3u8Time++;
						downM3u8File((String) msg.obj);
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player and dropping any pending retry keeps a delayed message from
		// starting a download after the activity is gone.
		doRelease();
		mHandler.removeMessages(WHAT_DOWNLOAD_M3U8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only when the surface survived and something has played (position > 0); after a
		// destroyed surface, surfaceCreated re-prepares instead.
		if (!isSurfaceDestroyed) {
			if (mediaPlayer != null && position > 0) {
				doPlay(false);
			}
		}
	}

	/**
	 * stop is skipped in the idle, preparing and error states; reset and release always run, and
	 * progressRunnable is removed so it never reads the null player.
	 */
	private void doRelease() {
		if (mediaPlayer != null) {
			if (mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING && mCurrentState != STATE_ERROR) {
				mediaPlayer.stop();
			}
			mCurrentState = STATE_IDLE;
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			tvLeft.removeCallbacks(progressRunnable);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Duration is kept in whole seconds, e.g. 125400 ms gives 125, a seek bar maximum of 125
		// and the label "02:05".
		mCurrentState = STATE_PREPARED;
		CloudSdkLogFileUtil.i(TAG, "onPrepared videoWidth=" + mediaPlayer.getVideoWidth() + "  videoHeight =" + mediaPlayer.getVideoHeight());
		seconds = mediaPlayer.getDuration() / 1000;
		seekBar.setMax(seconds);
		tvRight.setText(getTime(seconds));


		// While a quality was picked before any url, preparation ends here without starting.
		if (isFirstChange) {
			return;
		}
		doPlay(false);
		// Restores the saved position, e.g. position 37 seeks to 37000 ms.
		if (position > 0) {
			mediaPlayer.seekTo(position * 1000);
		}
	}

	/**
	 * Scales the video by its largest ratio to the surface so it fits inside while keeping its
	 * aspect ratio. Portrait surface 1080x600 with a 1920x1080 video: ratios 1.778 and 1.8, max
	 * 1.8, giving 1067x600. In landscape the stored surface sizes are swapped, so the width is
	 * compared against surfaceHeight.
	 */
	public void changeVideoSize() {
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// A zero dimension would make the ratio and sizes meaningless, so the layout is left
		// alone.
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}

		float max;
		if (isLandscape()) {
			max = Math.max((float) videoWidth / surfaceHeight, (float) videoHeight / surfaceWidth);
		} else {
			max = Math.max((float) videoWidth / surfaceWidth, (float) videoHeight / surfaceHeight);
		}
		videoWidth = (int) Math.ceil((float) videoWidth / max);
		videoHeight = (int) Math.ceil((float) videoHeight / max);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		layoutParams.width = videoWidth;
		layoutParams.height = videoHeight;
	}

	/**
	 * Toggles pause and play; with no url chosen yet it prepares the first non-empty quality in
	 * the order normal, high, super, the same order as initVideoType and resetUrl.
	 */
	private void doClickPlayBtn(boolean choose) {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			doPause();
		} else {
			if (TextUtils.isEmpty(url)) {
				if (isNoPlayUrl) {
					showToast("视频转码中，请稍后重试");
					finish();
					return;
				}
				doPlayType(TextUtils.isEmpty(urlNormal) ? (TextUtils.isEmpty(urlHight) ? R.id.tvSuper : R.id.tvHigh) : R.id.tvNormal);
				return;
			}
			doPlay(choose);
		}
	}

	/**
	 * 播放暂停
	 */
	private void doPause() {
		// State is set before pause so the info listener's buffering handling sees a paused
		// player.
		mCurrentState = STATE_PAUSED;
		mediaPlayer.pause();
		onPauseState();
	}

	/**
	 * 播放
	 */
	private void doPlay(boolean isNetPlay) {
		CloudSdkLogFileUtil.i(TAG, "doPlay retry = " + isNetPlay);
		// Needs an active network unless the file is local; otherwise only a toast is shown.
		if (NetworkUtil.isActiveNetworkAvaliable(CloudSdkVideoPlayActivity.this) || mIsLocalVideo) {
			// When true (after an m3u8 re-download) the thumbnail and loading overlays are left as
			// they are.
			if (!isNetPlay) {
				ivPic.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
			}
			// After buffering stalled while paused or offline, the player is rebuilt and
			// re-prepared; onPrepared then starts and seeks to position.
			if (mCurrentState == STATE_BUFFERING_PAUSED) {// 数据缓冲后恢复播放
				mediaPlayer.reset();
				openMediaPlayer();
				doPrepareUrl();
			} else {
				mCurrentState = STATE_PLAYING;
				mediaPlayer.start();
			}
			onPlayState();
		} else {
			CloudSdkToast.makeText().setText("请检查网络").show();
		}
	}

	/**
	 * Maps a quality view id to its URL (any other id falls to the normal URL) and re-prepares the
	 * player with it; returns with a toast when no connection is reported.
	 */
	private void doPlayType(int id) {
		if (!NetworkUtil.isActiveNetworkConnected(this)) {
			showToast("网络异常，请检查网络后重试");
			return;
		}
		String newUrl;
		if (id == R.id.tvSuper) {
			newUrl = urlSuper;
		} else if (id == R.id.tvHigh) {
			newUrl = urlHight;
		} else {
			newUrl = urlNormal;
		}
		// The selection, labels and player are left unchanged when that quality has no URL.
		if (TextUtils.isEmpty(newUrl)) {
			showToast("视频转码中，请稍后重试");
			return;
		}

		type = id;
		url = newUrl;

		isLocal = !url.startsWith("http");
		if (isLocal) {
			doLocalHideMenu();
		}
		tvMenu.setText(id == R.id.tvSuper ? "高清" : id == R.id.tvHigh ? "标清" : "流畅");
		tvMenu1.setText(id == R.id.tvSuper ? "高清" : id == R.id.tvHigh ? "标清" : "流畅");

		for (View v : menus) {
			v.setSelected(v.getId() == id);
		}

		// While isFirstChange is set only the choice is recorded; preparation waits for the play
		// tap.
		if (!isFirstChange) {
			mediaPlayer.reset();
			openMediaPlayer();
			doPrepareUrl();
		}
	}

	/**
	 * Three routes: after an error the player is rebuilt, after an early quality pick the chosen
	 * url is prepared, otherwise play/pause toggles.
	 */
	private void doDeelClickPlay(boolean isNetPlay) {
		if (mCurrentState == STATE_ERROR) {
			mediaPlayer.reset();
			openMediaPlayer();
			doPrepareUrl();
		} else if (isFirstChange) {
			isFirstChange = false;
			doPrepareUrl();
		} else {
			doClickPlayBtn(isNetPlay);
		}
	}

	/**
	 * 设置播放的url
	 */
	private void doPrepareUrl() {
		CloudSdkLogFileUtil.i(TAG, "doPrepareUrl ");
		if (NetworkUtil.isActiveNetworkAvaliable(CloudSdkVideoPlayActivity.this) || mIsLocalVideo) {
			try {
				Uri uri = Uri.parse(url);
				// content URIs need the Context-based setDataSource so they resolve through the
				// content resolver; other values are passed as a path or URL string.
				if ("content".equals(uri.getScheme())) {
					mediaPlayer.setDataSource(CloudSdkVideoPlayActivity.this, uri);
				} else {
					mediaPlayer.setDataSource(url);
				}
				CloudSdkLogFileUtil.i(TAG, "设置 mediaPlayer dataSource = " + url);
				// Set before prepareAsync so doRelease, the info listener and onPlayerError see
				// the preparing state.
				mCurrentState = STATE_PREPARING;
				mediaPlayer.prepareAsync();

				// Loading stays visible until onPrepared reaches doPlay, which hides it.
				loading.setVisibility(View.VISIBLE);
				ivPlayCenter.setImageResource(R.mipmap.pause_blue);
				ivPlayCenter.setVisibility(View.GONE);
				ivPlay.setImageResource(R.mipmap.pause_white);
			} catch (Exception e) {
				e.printStackTrace();
				onMediaPlayerError();
			}
		} else {
			CloudSdkToast.makeText().setText("请检查网络链接").show();
		}
	}

	/**
	 * 播放进度条
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			position = mediaPlayer.getCurrentPosition() / 1000;
			if (position <= seconds) {
				tvLeft.postDelayed(progressRunnable, 1000);
				seekBar.setProgress(position);
				tvLeft.setText(getTime(position));
			} else {
				tvLeft.removeCallbacks(progressRunnable);
			}
		}
	};

	private void initData() {
		if (ImageEngineManager.getInstance().getImageEngine() == null) {
			ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
		}
		mediaPlayer = new MediaPlayer();
		isAutoPlay = getIntent().getBooleanExtra(IS_AUTO_PLAY, false);
		data = (McsContentInfo) getIntent().getSerializableExtra("data");
		if (data != null) {
			String fileType = data.contentSuffix;
			if (fileType != null) {
				CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + fileType.toLowerCase());
			}
		}
		// A local copy is looked up by content id, first among uploads, then among downloads.
		String fileUriByContentId = UploadUtil.getInstance().getFileUriByContentId(data.contentID);
		if (fileUriByContentId == null || fileUriByContentId.length() == 0) {
			fileUriByContentId = DownLoadUtil.getInstance().getFileUriByContentId(data.contentID);
		}

		// With a local copy, all three URLs collapse to presentLURL, so only the normal quality
		// exists and the menu is hidden.
		if (fileUriByContentId != null && fileUriByContentId.length() > 0) {
			//使用本地播放
			mIsLocalVideo = true;
			isLocal = true;
			data.presentLURL = fileUriByContentId;
			data.presentHURL = null;
			data.presentURL = null;
			llMenu.setVisibility(View.GONE);
			tvMenu1.setVisibility(View.GONE);
			tvMenu.setVisibility(View.GONE);
			ivArrow.setVisibility(View.GONE);
		}

		String title = data.contentName;
		// Example: a 20-character name becomes its first 6 + "..." + last 6 characters; landscape
		// keeps 15 + 15 only above 40 characters.
		this.title = title.length() > 14 ? title.substring(0, 6) + "..." + title.substring(title.length() - 6) : title;
		titleLandscape = title.length() > 40 ? title.substring(0, 15) + "..." + title.substring(title.length() - 15) : title;

		tvTitle.setText(this.title);

		loading.setTipsColor(Color.WHITE);
		loading.setLoadingBackgroudColor(ContextCompat.getColor(this, com.chinamobile.mcloud.sdk.base.R.color.color_cloud_progress_dialog_spinner_color));
		loading.setLoadingForegroudColor(Color.WHITE);
		loading.setLoadingDrawable(com.chinamobile.mcloud.sdk.base.R.mipmap.icon_cloud_loading_cloud_white);
		loading.setTips("加载中...");

		views = new ArrayList<>();
		views.add(rlTop);
		views.add(rl);

		menus = new ArrayList<>();
		menus.add(tvSuper);
		menus.add(tvHigh);
		menus.add(tvNormal);

		urlSuper = data.presentHURL;
		urlHight = data.presentURL;
		urlNormal = data.presentLURL;
		CloudSdkLogFileUtil.i(TAG, "urlSuper = " + urlSuper + ", urlHight = " + urlHight + ", urlNormal = " + urlNormal);
		// isNoPlayUrl is derived after any local override, so a local copy always counts as
		// playable.
		isNoPlayUrl = TextUtils.isEmpty(urlNormal) && TextUtils.isEmpty(urlHight) && TextUtils.isEmpty(urlSuper);
		if (isNoPlayUrl) {
			ivArrow.setVisibility(View.GONE);
			tvMenu.setVisibility(View.GONE);
			tvMenu1.setVisibility(View.GONE);
			llMenu.setVisibility(View.GONE);
		}
		initVideoType();
		// Only qualities with a URL get a visible menu row.
		llSuper.setVisibility(TextUtils.isEmpty(urlSuper) ? View.GONE : View.VISIBLE);
		tvHigh.setVisibility(TextUtils.isEmpty(urlHight) ? View.GONE : View.VISIBLE);
		llNormal.setVisibility(TextUtils.isEmpty(urlNormal) ? View.GONE : View.VISIBLE);

		// Prefers the server thumbnail and falls back to a thumbnail of the local file.
		if (!TextUtils.isEmpty(data.bigthumbnailURL)) {
			Glide.with(this).load(data.bigthumbnailURL).into(ivPic);
		} else if (!TextUtils.isEmpty(fileUriByContentId)) {
			//展示本地缩略图
			if (data != null && !TextUtils.isEmpty(data.contentName) && ivPic != null) {
				FileToolUtil.bindFileThumb(this, ivPic, data.contentName, fileUriByContentId);
			}
		}

		// The player is bound to this surface in surfaceCreated, which replaces the player created
		// above.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initVideoType() {
		// Label of the first available quality in the order normal, high, super; falls back to the
		// normal label when none exist.
		String text = TextUtils.isEmpty(urlNormal) ? (TextUtils.isEmpty(urlHight) ? (TextUtils.isEmpty(urlSuper) ? "流畅" : "高清") : "标清") : "流畅";
		tvMenu.setText(text);
	}

	private void initView() {
		// Keeps the screen on for the whole playback screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
		ImageView ivBack = findViewById(R.id.ivBack);
		ivPic = findViewById(R.id.ivPic);
		ivArrow = findViewById(R.id.ivArrow);
		ivPlayCenter = findViewById(R.id.ivPlayCenter);
		ImageView ivChange = findViewById(R.id.ivChange);
		ivPlay = findViewById(R.id.ivPlay);
		rl = findViewById(R.id.rl);
		llMenu = findViewById(R.id.llMenu);
		rlTop = findViewById(R.id.rlTop);
		View cover = findViewById(R.id.cover);
		llNormal = findViewById(R.id.llNormal);
		llSuper = findViewById(R.id.llSuper);
		seekBar = (SeekBar) findViewById(R.id.progress);

		resizeTitleBar(rlTop, isLandscape());
		SystemUtil.translucentStatusBar(this);
		SystemUtil.refreshStatusBarTextColor(this, false);

		setOnClick(ivBack, ivPlay, ivChange, ivPlayCenter, tvMenu, tvMenu1, tvSuper, tvHigh, tvNormal, cover, tvNet);
	}

	/**
	 * With the translucent status bar, portrait adds the status bar height to the title bar's top
	 * padding and landscape subtracts it; onConfigurationChanged only calls this on an actual
	 * orientation flip so the two stay paired.
	 */
	private void resizeTitleBar(View rlTop, boolean orientation) {
        int statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	if (orientation) {
                //横屏
                statusBarHeight = rlTop.getPaddingTop() - SystemUtil.getStatusBarHeight(this);
            } else {
                statusBarHeight = rlTop.getPaddingTop() + SystemUtil.getStatusBarHeight(this);
            }
            rlTop.setPadding(rlTop.getPaddingLeft(), statusBarHeight, rlTop.getPaddingRight(), rlTop.getPaddingBottom());
        }
    }

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onClick(View v) {
		// Any click closes an open quality menu before being handled.
		if (llMenu.getVisibility() == View.VISIBLE) {
			llMenu.setVisibility(View.GONE);
		}
		int id = v.getId();
		if (id == R.id.ivBack) {
			clickBack();
		} else if (id == R.id.ivPlay || id == R.id.ivPlayCenter || id == R.id.tvNet) {
			doCheckPlay();
		} else if (id == R.id.ivChange) {
			// The orientation request triggers onConfigurationChanged, which relayouts the menu,
			// title and video size.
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
			// Picking a quality before any url was chosen marks it as an early choice that is only
			// prepared on the next play tap.
			if (TextUtils.isEmpty(url)) {
				isFirstChange = true;
			}
			doPlayType(id);
		} else if (id == R.id.cover) {
			// Tapping the cover toggles the title bar and control bar together.
			isShowView = !isShowView;
			setVisibile(isShowView);
		}
	}

	private void setOnClick(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves position and pauses only when playing; onResume restarts from there.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition() / 1000;
				doPause();
			}
		}
	}

	private void setVisibile(boolean b) {
		setVisibile(b, views);
	}

	private void setVisibile(boolean b, List<View> views) {
		for (View v : views) {
			v.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	private void setVisibile(boolean b, View... views) {
		for (View v : views) {
			v.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	public void clickBack() {
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			doRelease();
			finish();
		}

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		CloudSdkLogFileUtil.i(TAG, "surface surfaceCreated");
		surfaceHolder = holder;
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		try {
			if (isSurfaceDestroyed) {
				isSurfaceDestroyed = false;
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if (!TextUtils.isEmpty(url)) {
					doPlayType(type);
				}
				return;
			}
			if (!isLandscape()) {
				surfaceWidth = surfaceView.getWidth();
				surfaceHeight = surfaceView.getHeight();
			} else {
				surfaceWidth = surfaceView.getHeight();
				surfaceHeight = surfaceView.getWidth();
			}
			// On mobile data, auto-play asks first; otherwise a remote file shows its size as a
			// tip. Example: 5767168 bytes gives 5632 KiB then 5.5, shown as "5.5M"; 512000 bytes
			// gives about 0.488, formatted ".5" and prefixed to "0.5".
			if (NetworkUtil.isMobileNetType(CloudSdkVideoPlayActivity.this)) {
				if (isAutoPlay) {
					doShowDialog();
				} else if (data.contentSize != null && !isLocalFileUrl()) {
					double result = (double) (Long.parseLong(data.contentSize) / 1024) / 1024;
					DecimalFormat df = new DecimalFormat("#.0");
					String str = df.format(result);
					if (str.startsWith(".")) {
						str = "0" + str;
					}
					tvNet.setText(str + "M" + "   流量");
					tvNet.setVisibility(View.VISIBLE);
					ivPlayCenter.setVisibility(View.GONE);
				}
			}

			// The player created in initData is replaced by a fresh one with the music stream and
			// the listeners from openMediaPlayer.
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			openMediaPlayer();

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// A user drag stops the progress updates and seeks in milliseconds; releasing
					// the thumb restarts them after 1 s.
					if (fromUser) {
						position = seekBar.getProgress();
						tvLeft.removeCallbacks(progressRunnable);
						tvLeft.setText(getTime(position));
						mediaPlayer.seekTo(position * 1000);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					tvLeft.postDelayed(progressRunnable, 1000);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On non-mobile networks auto-play starts right away; on mobile data the dialog or tip
		// handles it.
		if (!NetworkUtil.isMobileNetType(CloudSdkVideoPlayActivity.this) && isAutoPlay) {
			doClickPlayBtn(false);
		}
	}

	private boolean isLocalFileUrl() {
		// True for a non-http normal URL, used to skip the mobile-data size tip for local files.
		return !TextUtils.isEmpty(urlNormal) && !isNoPlayUrl && !urlNormal.startsWith("http");
	}

	private boolean isM3U8Url(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				String path = Uri.parse(url).getPath();
				if (!TextUtils.isEmpty(path)) {
					return path.toLowerCase(Locale.ROOT).endsWith(".m3u8");
				}
			} catch (Exception e) {
				CloudSdkLogFileUtil.e(TAG, e.getMessage());
			}
		}
		return false;
	}

	private void downM3u8File(String url) {
		CloudSdkLogFileUtil.i(TAG, "down m3u8 url = " + url);
		// The callback runs off the handler, so it only updates the URL fields and posts messages.
		CloudSdkBaseNetWork.getInstance().downM3u8("", url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				CloudSdkLogFileUtil.i(TAG, "download m3u8 failed : " + e.getMessage());
				sendDownloadM3u8Message(url);

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// With no body nothing happens and no retry is scheduled.
				if (response.body() != null) {
					String result = response.body().string();
					CloudSdkLogFileUtil.i(TAG, "download m3u8 success : result = " + result);
					M3u8Bean bean = M3U8Util.parse(result, url);
					CloudSdkLogFileUtil.i(TAG, "download m3u8 success : M3u8Bean = " + bean);
					// A playlist without URLs schedules another attempt, subject to the attempt
					// limit.
					if (bean.emptyUrl()) {
						//下载失败
						sendDownloadM3u8Message(url);
					} else {
						//下载成功
						urlNormal = bean.getNormalUrl();
						urlHight = bean.getSdUrl();
						urlSuper = bean.getHdUrl();
						//播放
						resetUrl();
						mHandler.sendEmptyMessage(WHAT_VIDEO_URL_SUCCESS);
					}
				}
			}
		});
	}

	private void resetUrl() {
		// Picks normal, then high, then super; when all are empty url keeps its previous value.
		if (TextUtils.isEmpty(urlNormal)) {
			//高清、标清、超清
			if (TextUtils.isEmpty(urlHight)) {
				if (!TextUtils.isEmpty(urlSuper)) {
					url = urlSuper;
				}
			} else {
				url = urlHight;
			}
		} else {
			//流畅
			url = urlNormal;
		}
	}

	/**
	 * Formats seconds as mm:ss, or hh:mm:ss past 59 minutes, e.g. 125 gives "02:05" and 3725 gives
	 * m 62, then h 1, m 2, s 5, "01:02:05".
	 */
	private String getTime(int position) {
		String time;
		int m = (int) Math.floor(position / 60f);
		int s = position % 60;
		if (m > 59) {
			int h = m / 60;
			m = m % 60;
			time = (h > 9 ? h + "" : "0" + h) + ":" + (m > 9 ? m + "" : "0" + m) + ":" + (s > 9 ? s + "" : "0" + s);
		} else {
			time = (m > 9 ? m + "" : "0" + m) + ":" + (s > 9 ? s + "" : "0" + s);
		}
		return time;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CloudSdkLogFileUtil.i(TAG, "surfaceChanged   width  =   " + width + "   height  =" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CloudSdkLogFileUtil.i(TAG, "surface destroyed");
		// Saves the position and stops; the flag makes the next surfaceCreated re-prepare the
		// current quality.
		isSurfaceDestroyed = true;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition() / 1000;
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * 缓冲进度
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Converts the buffered percent to seek bar units, e.g. 40% of a 300-second maximum gives
		// 120.
		seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
	}

	/**
	 * 分辨率改变
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		CloudSdkLogFileUtil.i("TAG", "onVideoSizeChanged width:" + width + " height:" + height);
		if (width != 0 && height != 0) {
			changeVideoSize();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through clickBack, and returning false leaves the default back
			// handling out.
			clickBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Padding is resized only on an actual orientation change, keeping the add and subtract
		// steps of resizeTitleBar paired.
		if (islandscape != isLandscape()) {
			islandscape = isLandscape();
			resizeTitleBar(rlTop, isLandscape());
		}
		tvTitle.setText(isLandscape() ? titleLandscape : title);
		// Landscape shows tvMenu1 and anchors the quality menu above the bottom bar; portrait
		// shows tvMenu and anchors it below the title bar.
		if (isLandscape()) {
			tvMenu.setVisibility(View.GONE);
			ivArrow.setVisibility(View.GONE);
			tvMenu1.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.rl);
			layoutParams.removeRule(RelativeLayout.BELOW);
			ViewGroup contentView = findViewById(android.R.id.content);
			contentView.getChildAt(0).setSystemUiVisibility(View.INVISIBLE);
		} else {
			tvMenu.setVisibility(View.VISIBLE);
			ivArrow.setVisibility(View.VISIBLE);
			tvMenu1.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
			layoutParams.addRule(RelativeLayout.BELOW, R.id.rlTop);
			layoutParams.removeRule(RelativeLayout.ABOVE);
			ViewGroup contentView = findViewById(android.R.id.content);
			contentView.getChildAt(0).setSystemUiVisibility(View.VISIBLE);
		}
		// Local playback re-hides the menu views that the branches above made visible.
		if (isLocal) {
			doLocalHideMenu();
		}
		changeVideoSize();
	}

	CloudSdkBaseDialog dialog = null;

	/**
	 * Confirm hides the size tip and plays; cancel only dismisses.
	 */
	private void doShowDialog() {
		String title = "温馨提示";
		String message = "当前非WIFI网络，继续传输将消耗手机流量，确认要继续吗？";
		String btnCancel = "取消";
		String btnConfirm = "确定";
		dialog = CloudSdkDialogUtil.createCustomDialog(this, title, message,
				btnCancel, view -> onCancelDialog(view), btnConfirm, view -> onConfirmDialog(view));
		dialog.show();
	}

	private void onConfirmDialog(View v) {
		tvNet.setVisibility(View.GONE);
		dialog.dismiss();
		doDeelClickPlay(false);
	}

	private void onCancelDialog(View v) {
		dialog.dismiss();
	}

	private void doLocalHideMenu() {
		llMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
		tvMenu1.setVisibility(isLocal ? View.GONE : View.VISIBLE);
		tvMenu.setVisibility(isLocal ? View.GONE : View.VISIBLE);
		ivArrow.setVisibility(isLocal ? View.GONE : View.VISIBLE);
	}

	/**
	 * Handles the play buttons and the size tip; with auto-play and the tip showing it asks first,
	 * otherwise it hides the tip and plays.
	 */
	private void doCheckPlay() {
		if (isNoPlayUrl) {
			showToast("视频转码中，请稍后重试");
			finish();
			return;
		}

		if (tvNet.getVisibility() == View.VISIBLE && isAutoPlay) {
			doShowDialog();
		} else {
			tvNet.setVisibility(View.GONE);
			doDeelClickPlay(false);
		}
	}

	public boolean isLandscape() {
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Must follow creating or resetting the player and precede doPrepareUrl; binds the display and
	 * every listener.
	 */
	private void openMediaPlayer() {
		CloudSdkLogFileUtil.i(TAG, "openMediaPlayer, state = " + mCurrentState);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				CloudSdkLogFileUtil.i(TAG, "onInfo what = " + what + ", extra = " + extra);
				// First rendered frame marks the player as playing.
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					//开始播放
					mCurrentState = STATE_PLAYING;
					onPlayState();
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					//缓冲中暂停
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
					//缓冲结束
					if (mCurrentState == STATE_BUFFERING_PLAYING) {
						mCurrentState = STATE_PLAYING;
						onPlayState();
					}
					if (mCurrentState == STATE_BUFFERING_PAUSED) {
						mCurrentState = STATE_PAUSED;
						onPauseState();
					}
				} else if (what == 804) {
					if (extra == MediaPlayer.MEDIA_ERROR_IO) {
						if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
							showToast("网络连接异常，请重试");
							onPauseState();
						}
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
				CloudSdkLogFileUtil.i(TAG, "onCompletion");
				// Completed state makes the next play request call start, which plays again from
				// the beginning.
				mCurrentState = STATE_COMPLETED;

				tvLeft.setText(getTime(seconds));
				seekBar.setProgress(seconds);
				tvLeft.removeCallbacks(progressRunnable);
				ivPlay.setImageResource(R.mipmap.play_white);
				ivPlayCenter.setImageResource(R.mipmap.icon_play);
			}
		});
	}

	private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
		CloudSdkLogFileUtil.i(TAG, "onError  what = " + what + "  extra =" + extra);
		// Retryable errors on an m3u8 source that is not playing schedule a playlist re-download;
		// other errors, except -38, show the network toast and pause. Returning true marks the
		// error handled, so the completion listener is not called.
		boolean retryable = what == 805
				|| (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
				&& (extra == MediaPlayer.MEDIA_ERROR_IO || extra == -1 || extra == -1005));
		if (retryable) {
			// m3u8 视频未在播放时，重新下载 m3u8 文件获取播放地址
			if (isM3U8Url(url) && mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mCurrentState = STATE_ERROR;
				sendDownloadM3u8Message(url);
				return true;
			}
			onMediaPlayerError();
		} else if (what != -38) {
			onMediaPlayerError();
		}
		return true;
	}

	private void onMediaPlayerError() {
		// The error state makes the next play request reset, reattach and re-prepare the player.
		mCurrentState = STATE_ERROR;
		CloudSdkLogFileUtil.i(TAG, "state = " + mCurrentState + ", before showToast");
		showToast("网络连接异常，请重试");
		onPauseState();
	}

	private void onPlayState() {
		// Restarts progress updates after 1 s and shows pause icons.
		tvLeft.postDelayed(progressRunnable, 1000);
		ivPlayCenter.setImageResource(R.mipmap.pause_blue);
		ivPlayCenter.setVisibility(View.GONE);
		ivPlay.setImageResource(R.mipmap.pause_white);
	}

	private void onPauseState() {
		// Stops progress updates and shows play icons.
		tvLeft.removeCallbacks(progressRunnable);
		ivPlayCenter.setImageResource(R.mipmap.icon_play);
		ivPlay.setImageResource(R.mipmap.play_white);
	}

	private void sendDownloadM3u8Message(String url) {
		// Empty URLs are skipped; others are re-downloaded after DOWNLOAD_M3U8_DURATION through
		// handleMessage.
		if (!TextUtils.isEmpty(url)) {
			Message message = Message.obtain();
			message.what = WHAT_DOWNLOAD_M3U8;
			message.obj = url;
			mHandler.sendMessageDelayed(message, DOWNLOAD_M3U8_DURATION);
		}
	}

}
