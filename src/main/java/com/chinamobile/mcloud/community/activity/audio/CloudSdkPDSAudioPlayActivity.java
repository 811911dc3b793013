/*
 * Plays one cloud audio file passed in through the intent extra "data". initData finds a source
 * for it: a local upload or download URI for the file id, or else a URL fetched through the
 * preview presenter. Tapping play calls doPlay, which prepares a MediaPlayer asynchronously and
 * starts it in the prepared callback. A runnable posted on tvLeft every second copies the player
 * position, in whole seconds, into the seek bar and the elapsed label. The fields position,
 * seconds and isEnd are shared by the click handler, the lifecycle callbacks and the player
 * listeners, and they decide whether to resume the existing player or prepare the source again.
 */
package com.chinamobile.mcloud.community.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkLoadingLayout;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaPreviewInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaPreviewInfoRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSMediaPreviewInfoPresenter;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import java.io.IOException;
import java.text.DecimalFormat;

@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPDSAudioPlayActivity")
public class CloudSdkPDSAudioPlayActivity extends CloudSdkBaseActivity implements View.OnClickListener {
    /**
     * File description read from the intent in initData; when it is missing the activity shows a
     * toast and finishes before any view is filled.
     */
    private McsPDSFileInfo data;
    private ImageView ivPlay;
    private TextView tvTitle;
    private TextView tvTitleSize;
    private TextView tvLeft;
    private TextView tvRight;
    private SeekBar seekBar;

    private MediaPlayer mediaPlayer;
    /**
     * Last known playback position in whole seconds; reset to 0 after completion or error.
     */
    private int position;
    /**
     * Track duration in whole seconds, set in onPrepared; while it is zero, doPlay builds the
     * player again.
     */
    private int seconds;
    /**
     * True after completion or a player error, so the next tap goes through doPlay and prepares
     * the source again instead of calling start.
     */
    private boolean isEnd;
    /**
     * Set only by onPause, so onResume restarts audio that the lifecycle paused but not audio the
     * user paused.
     */
    private boolean pausedByLifecycle;
    private String filePath;
    private CloudSdkLoadingLayout loading;
    private CloudSdkPDSMediaPreviewInfoPresenter mediaPreviewInfoPresenter;
    private String requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sdk_audio_play_activity);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player and cancels the pending preview request, so nothing keeps running after
        // the activity is gone.
        doRelease();
        cancelRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Frees the player before the default back handling closes the activity.
            doRelease();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Saved in whole seconds; onResume needs it to be above zero before it resumes.
            position = mediaPlayer.getCurrentPosition() / 1000;
            pausedByLifecycle = true;
            mediaPlayer.pause();
            ivPlay.setImageResource(R.mipmap.play_blue_music);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if onPause paused playback and saved a position, which is in whole
        // seconds, so a pause within the first second is not resumed here.
        boolean resume = pausedByLifecycle;
        pausedByLifecycle = false;
        if (mediaPlayer != null && resume && position > 0) {
            ivPlay.setImageResource(R.mipmap.pause_blue_music);
            mediaPlayer.start();
            tvLeft.postDelayed(runnable, 1000);
        }
    }


    /**
     * Shows the full duration on the label and bar and stops the ticker. position 0 together with
     * isEnd makes the next tap in onClick call doPlay.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        isEnd = true;
        position = 0;
        tvLeft.setText(getTime(seconds));
        seekBar.setProgress(seconds);
        tvLeft.removeCallbacks(runnable);
        ivPlay.setImageResource(R.mipmap.play_blue_music);
    }


    private void cancelRequest() {
        if (mediaPreviewInfoPresenter != null) {
            mediaPreviewInfoPresenter.cancel(requestTag);
        }
    }

    /**
     * Prepares and starts playback. It reuses the player only when it still holds a live, prepared
     * source, and otherwise resets it or creates one, then sets the source.
     */
    private void doPlay() {
        // The network check comes before any source is touched; a local file or content URI needs
        // no network.
        if ((TextUtils.isEmpty(filePath) || filePath.startsWith("http"))
                && !NetworkUtil.isActiveNetworkConnected(this)) {
            showToast(" 网络异常，请检查网络后重试");
            return;
        }

        try {
            // (Re)create the player when it is missing, finished, or has no known duration yet
            if ((mediaPlayer == null || isEnd || seconds <= 0) && !TextUtils.isEmpty(filePath)) {

                loading.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                } else {
                    mediaPlayer = new MediaPlayer();
                }

                // content: URIs need the Context overload to be resolved; file paths and http URLs
                // use the plain string overload.
                if (filePath.startsWith("content:")) {
                    mediaPlayer.setDataSource(this, Uri.parse(filePath));
                } else {
                    mediaPlayer.setDataSource(filePath);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; isEnd is set so the next tap prepares the source again.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Logger.e("onError", "onError  what = " + what + "  extra =" + extra);
                    loading.setVisibility(View.GONE);
                    tvLeft.removeCallbacks(runnable);
                    ivPlay.setImageResource(R.mipmap.play_blue_music);
                    isEnd = true;
                    position = 0;
                    showToast("播放失败");
                    return true;
                });
                mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
                // Progress is in seconds because setMax uses the duration in seconds. A drag to 75
                // seeks to 75000 ms and shows 01:15; the ticker is stopped while dragging and
                // posted again when the touch ends.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            tvLeft.removeCallbacks(runnable);
                            position = seekBar.getProgress();
                            tvLeft.setText(getTime(position));
                            mediaPlayer.seekTo(position * 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tvLeft.postDelayed(runnable, 1000);
                    }
                });
                // The new source is live now, so a later pause and resume in onClick starts this
                // player again instead of preparing it again.
                isEnd = false;
            }
            if (mediaPlayer != null) {
                // Set on every doPlay call. Duration 185400 ms becomes 185 seconds, so the bar max
                // is 185, the right label shows 03:05, and playback and the ticker start.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        loading.setVisibility(View.GONE);
                        seconds = mp.getDuration() / 1000;
                        seekBar.setMax(seconds);
                        tvRight.setText(getTime(seconds));
                        ivPlay.setImageResource(R.mipmap.pause_blue_music);
                        mp.start();
                        tvLeft.postDelayed(runnable, 1000);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            loading.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            showToast("播放失败");
        }
    }

    /**
     * Ticker on the main thread. It posts itself again each second while the position is not past
     * the duration, and it stops when the player is null or the position goes past the duration.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            position = mediaPlayer.getCurrentPosition() / 1000;
            if (position <= seconds) {
                tvLeft.postDelayed(runnable, 1000);
                seekBar.setProgress(position);
                tvLeft.setText(getTime(position));
            } else {
                tvLeft.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Stops, resets and releases, then nulls the field, so the next tap in onClick goes through
     * doPlay and builds a new player.
     */
    private void doRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            tvLeft.removeCallbacks(runnable);
        }
    }

    /**
     * Only stores the preview URL in filePath; it does not start playback. A tap before the
     * response arrives finds filePath empty, and errors leave filePath empty.
     */
    private void getAudioInfo() {
        if (mediaPreviewInfoPresenter == null) {
            mediaPreviewInfoPresenter = new CloudSdkPDSMediaPreviewInfoPresenter();
        }
        requestTag = "" + System.currentTimeMillis();
        mediaPreviewInfoPresenter.getAudioInfo(data.fileId, "" + System.currentTimeMillis(),
                new LoadResultListener<McsPDSMediaPreviewInfoRsp>() {
                    @Override
                    public void onSuccess(McsPDSMediaPreviewInfoRsp object) {
                        if (object != null && object.data != null) {
                            McsPDSMediaPreviewInfo info = object.data.getPreviewInfo();
                            if (info != null) {
                                filePath = info.getUrl();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onException(String msg) {

                    }
                });
    }

    /**
     * Builds an intent for this activity. The extra key "data" must match the key that initData
     * reads back through the activity's own no-argument getIntent.
     */
    public static Intent getIntent(Context context, McsPDSFileInfo data) {
        Intent intent = new Intent(context, CloudSdkPDSAudioPlayActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    private void initData() {
        data = (McsPDSFileInfo) getIntent().getSerializableExtra("data");
        if (data == null) {
            showToast("音频转码中，请稍后重试");
            finish();
            return;
        }
        String fileExtension = data.fileExtension;
        if (fileExtension != null) {
            // Records an online-preview event named after the lowercased file extension.
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + fileExtension.toLowerCase());
        }

        String name = data.name;
        // A name longer than 14 characters keeps its first 6 and last 6 with "..." between, so a
        // 20-character name becomes 15 characters.
        if (name.length() > 14) {
            name = name.substring(0, 6) + "..." + name.substring(name.length() - 6);
        }
        tvTitle.setText(name);

        String size = "";
        if (!TextUtils.isEmpty(data.size)) {
            try {
                // Bytes to megabytes with one decimal: "5242880" gives "5.0". "#.0" drops the
                // leading zero, so 524288 gives ".5", which is fixed to "0.5". A size that is not
                // numeric or overflows int leaves no size suffix.
                double convert = (double) Integer.parseInt(data.size) / 1024 / 1024;
                String sizeStr = new DecimalFormat("#.0").format(convert);
                if (sizeStr.startsWith(".")) {
                    sizeStr = "0" + sizeStr;
                }
                size = "(" + sizeStr + "MB)";
            } catch (Exception e) {

            }
        }
        name = name + size;
        tvTitleSize.setText(name);


        // Uses a local URI recorded for this file id by uploads first, then by downloads; the
        // network preview lookup runs only when neither has one.
        String uriByContentId = UploadUtil.getInstance().getFileUriByContentId(data.fileId);
        if (uriByContentId == null || uriByContentId.length() == 0) {
            uriByContentId = DownLoadUtil.getInstance().getFileUriByContentId(data.fileId);
        }
        if (uriByContentId != null && uriByContentId.length() > 0) {
            filePath = uriByContentId;
        } else {
            getAudioInfo();
        }
    }

    private void initView() {
        loading = findViewById(R.id.loading);
        ivPlay = findViewById(R.id.ivPlayContainer);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleSize = findViewById(R.id.tvTitleSize);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        seekBar = findViewById(R.id.progress);
        findViewById(R.id.ivBack).setOnClickListener(this);
        ivPlay.setOnClickListener(this);

        // Fits the title bar under a translucent status bar and sets the status bar text color.
        SystemUtil.resizeTitleBar(findViewById(R.id.rlTop));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);

        // Styles the loading overlay that doPlay shows while the source prepares.
        loading.setTipsColor(getResources().getColor(R.color.color_cloud_progress_dialog_spinner_color));
        loading.setLoadingBackgroudColor(ContextCompat.getColor(this, com.chinamobile.mcloud.sdk.base.R.color.base_progress_background_color));
        loading.setLoadingForegroudColor(getResources().getColor(R.color.base_progress_color_blue));
        loading.setLoadingDrawable(com.chinamobile.mcloud.sdk.base.R.mipmap.icon_cloud_loading_cloud);
        loading.setTips("加载中...");
    }

    /**
     * Formats seconds as mm:ss, with zero padding for values under 10: 125 gives 02:05. Minutes
     * have no upper cap, so 3600 gives 60:00.
     */
    private String getTime(int seconds) {
        int minute = (int) Math.floor(seconds / 60f);
        int sec = seconds % 60;
        String minuteStr = minute > 9 ? minute + "" : ("0" + minute);
        String secondStr = sec > 9 ? sec + "" : ("0" + sec);
        return minuteStr + ":" + secondStr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            doRelease();
            finish();
        } else if (id == R.id.ivPlayContainer) {
            // No player: prepare one. Playing: pause and stop the ticker. Paused and not finished:
            // start the same player. Finished or failed, with position 0 and isEnd set: prepare
            // again through doPlay.
            if (mediaPlayer == null) {
                doPlay();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlay.setImageResource(R.mipmap.play_blue_music);
                    tvLeft.removeCallbacks(runnable);
                } else {
                    if (position > 0 || (position == 0 && !isEnd)) {
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.pause_blue_music);
                        tvLeft.postDelayed(runnable, 1000);
                    } else {
                        doPlay();
                    }
                }
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
