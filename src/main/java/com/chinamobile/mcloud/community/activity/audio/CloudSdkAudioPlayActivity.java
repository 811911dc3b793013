/*
 * Plays one audio item on a full-screen player screen. It reads a McsContentInfo from the
 * launching Intent and prefers a local uploaded or downloaded copy found by content ID, falling
 * back to the item's presentation URL. It streams that source through a MediaPlayer prepared
 * asynchronously. A Runnable posted on the elapsed-time label ticks once a second to move the seek
 * bar and time text, and it is posted and removed alongside play, pause, seek, completion and
 * error. The shared fields position, seconds and isEnd decide whether a tap resumes the current
 * player or rebuilds it through doPlay.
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
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkLoadingLayout;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import java.io.IOException;
import java.text.DecimalFormat;

@Route(path = "/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity")
public class CloudSdkAudioPlayActivity extends CloudSdkBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivPlay;
    private View rlTop;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTitle;
    private TextView tvTitleSize;
    private CloudSdkLoadingLayout loading;
    private SeekBar seekBar;
    private String filePath;
    private McsContentInfo data;
    private MediaPlayer mediaPlayer;
    /**
     * Playhead in whole seconds, written by the ticker, user seeks and onPause, and zeroed on
     * completion or error.
     */
    int position;
    /**
     * Duration in whole seconds, set in onPrepared; while it is still 0, doPlay rebuilds the
     * player.
     */
    int seconds;
    /**
     * True after completion or error, which makes the next doPlay build a fresh player instead of
     * reusing the current one.
     */
    boolean isEnd;
    /**
     * Set only when onPause itself paused a playing player, so onResume restarts only playback it
     * interrupted.
     */
    private boolean pausedByLifecycle;

    /**
     * Reposts itself every 1000 ms while the playhead is within the duration; at 65000 ms position
     * becomes 65 and the label reads 01:05.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            position = mediaPlayer.getCurrentPosition() / 1000;
            // Once the playhead passes the duration, the chain ends instead of reposting.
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
     * Leaves the bar and label at the full duration but zeroes position and sets isEnd, so the
     * next play tap in onClick goes to doPlay and starts over.
     */
    private void resetPlayback(MediaPlayer mp) {
        isEnd = true;
        position = 0;
        tvLeft.setText(getTime(seconds));
        seekBar.setProgress(seconds);
        tvLeft.removeCallbacks(runnable);
        ivPlay.setImageResource(R.mipmap.play_blue_music);
    }

    private void doPlay() {
        // The network check applies only when streaming, meaning there is no data or filePath is
        // the presentation URL; a local copy plays without a connection.
        if((data == null || TextUtils.equals(filePath, data.presentURL))
                && !NetworkUtil.isActiveNetworkConnected(this)){
            showToast(" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
            return;
        }
        try {
            // A new player is built when none exists, after completion or error, or while the
            // duration is unknown; otherwise the existing player is kept and only its prepared
            // listener is replaced.
            if (mediaPlayer == null || isEnd || seconds <= 0) {
                loading.setVisibility(View.VISIBLE);

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                // content: URIs go through the Context overload so a ContentResolver can open
                // them; any other string is passed on as a path or URL.
                if (filePath.startsWith("content:")) {
                    mediaPlayer.setDataSource(this, Uri.parse(filePath));
                } else {
                    mediaPlayer.setDataSource(filePath);
                }
                // 设置媒体流类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 解析文件
                mediaPlayer.prepareAsync();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Logger.e("onError","onError  what = "+what+"  extra ="+extra);
                    loading.setVisibility(View.GONE);
                    tvLeft.removeCallbacks(runnable);
                    ivPlay.setImageResource(R.mipmap.play_blue_music);
                    isEnd = true;
                    position = 0;
                    showToast("播放失败");
                    return true;
                });

                mediaPlayer.setOnCompletionListener(mp -> resetPlayback(mp));
                // Bound once per new player: a user drag stops the ticker and seeks to progress ×
                // 1000 ms, and the ticker resumes one second after the touch is released.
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
                isEnd = false;
            }
            // Registered on a reused player too, but only a newly built player is prepared, so
            // onPrepared runs only after a rebuild.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loading.setVisibility(View.GONE);
                    // Milliseconds are truncated to whole seconds; 185400 ms gives 185, so the bar
                    // max is 185 and the right label reads 03:05.
                    seconds = mp.getDuration() / 1000;
                    seekBar.setMax(seconds);
                    tvRight.setText(getTime(seconds));
                    ivPlay.setImageResource(R.mipmap.pause_blue_music);
                    mp.start();
                    tvLeft.postDelayed(runnable, 1000);
                }
            });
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
     * Called from the back button, the back key and onDestroy; nulling the field makes any later
     * call do nothing.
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
     * The "data" extra key must match the one read in initData.
     */
    public static Intent getIntent(Context context, McsContentInfo data) {
        Intent intent = new Intent(context, CloudSdkAudioPlayActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void handleMessage(Message msg) {

    }


    /**
     * Formats mm:ss with minutes not capped at 59, so 3725 becomes 62:05.
     */
    private String getTime(int seconds) {
        int minute = (int) Math.floor(seconds / 60f);
        String minutes = minute > 9 ? minute + "" : "0" + minute;
        minutes += ":";
        int second = seconds % 60;
        String secs = second > 9 ? second + "" : "0" + second;
        return minutes + secs;
    }

    private void initData() {
        data = (McsContentInfo) getIntent().getSerializableExtra("data");
        if(data != null ){
            String suffix = data.contentSuffix;
            if (suffix != null) {
                // Records one preview event per lowercased file suffix.
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + suffix.toLowerCase());
            }
        }
        // Without data or a presentation URL, the screen shows a toast and closes before any
        // playback is set up.
        if (data == null || TextUtils.isEmpty(data.presentURL)) {
            showToast("\u97f3\u9891\u8f6c\u7801\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            finish();
        } else {
            // The upload record is checked before the download record; the first non-empty URI
            // wins.
            String uriPath = UploadUtil.getInstance().getFileUriByContentId(data.contentID);
            if (uriPath == null || uriPath.length() == 0) {
                uriPath = DownLoadUtil.getInstance().getFileUriByContentId(data.contentID);
            }
            if (uriPath != null && uriPath.length() > 0) {
                filePath = uriPath;
            } else {
                filePath = data.presentURL;
            }
            String title = data.contentName;
            // Names over 14 characters keep their first and last 6 around "...", so a 20-character
            // name becomes 15 characters.
            if (title.length() > 14) {
                title = title.substring(0, 6) + "..." + title.substring(title.length() - 6);
            }
            tvTitle.setText(title);
            String titleSize = "";
            if (!TextUtils.isEmpty(data.contentSize)) {
                // The size is parsed as an int byte count, integer-divided by 1024, then divided
                // by 1024 as a double; 3670016 gives 3584 and then 3.5, shown as (3.5MB).
                double sizeM = Integer.parseInt(data.contentSize) / 1024 / 1024d;
                DecimalFormat df = new DecimalFormat("#.0");
                String fileSize = df.format(sizeM);
                // The "#.0" pattern drops the leading zero below 1 MB, so 0.5 formats as ".5" and
                // becomes "0.5" here.
                if (fileSize.startsWith(".")) {
                    fileSize = "0" + fileSize;
                }
                titleSize = "(" + fileSize + "MB)";
            }
            tvTitleSize.setText(title + titleSize);
        }
    }

    /**
     * Must run before initData, which writes into the title views bound here.
     */
    private void initView() {
        loading = findViewById(R.id.loading);
        ivBack = findViewById(R.id.ivBack);
        rlTop = findViewById(R.id.rlTop);
        ivPlay = findViewById(R.id.ivPlayContainer);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleSize = findViewById(R.id.tvTitleSize);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        seekBar = findViewById(R.id.progress);

        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        SystemUtil.resizeTitleBar(rlTop);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        loading.setTipsColor(getResources().getColor(R.color.color_cloud_progress_dialog_spinner_color));
        loading.setLoadingBackgroudColor(ContextCompat.getColor(this,
                com.chinamobile.mcloud.sdk.base.R.color.base_progress_background_color));
        loading.setLoadingForegroudColor(getResources().getColor(R.color.base_progress_color_blue));
        loading.setLoadingDrawable(com.chinamobile.mcloud.sdk.base.R.mipmap.icon_cloud_loading_cloud);
        loading.setTips("加载中...");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            doRelease();
            finish();
        } else if (id == R.id.ivPlayContainer) {
            if (mediaPlayer == null) {
                doPlay();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlay.setImageResource(R.mipmap.play_blue_music);
                    tvLeft.removeCallbacks(runnable);
                } else {
                    // The current player is resumed when the playhead is past zero or is at zero
                    // without having ended, such as a pause in the first second; after completion
                    // or error, doPlay rebuilds it.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sdk_audio_play_activity);
        // Views are bound first because initData fills them and may finish the activity.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doRelease();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player is released before default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doRelease();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player is paused, and its playhead is saved for onResume's check.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition() / 1000;
            pausedByLifecycle = true;
            mediaPlayer.pause();
            ivPlay.setImageResource(R.mipmap.play_blue_music);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean resume = pausedByLifecycle;
        pausedByLifecycle = false;
        // Restarts only a lifecycle pause with position above 0, so a pause within the first
        // second is not resumed automatically.
        if (mediaPlayer != null && resume && position > 0) {
            ivPlay.setImageResource(R.mipmap.pause_blue_music);
            mediaPlayer.start();
            tvLeft.postDelayed(runnable, 1000);
        }
    }
}
