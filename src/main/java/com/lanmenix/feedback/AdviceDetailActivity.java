/*
 * Shows one submitted suggestion or complaint, identified by the MessageNum extra, and lets the
 * user rate it. onCreate starts task 1, and refreshSession builds its request. On success
 * loadSchedule moves to a background thread, where prepareAudio reads the stored response fields,
 * decodes the pictures and voice clip, and prepares a MediaPlayer. It then posts message 2 so that
 * updateViews fills the layout on the main thread. Tapping the comment view opens CommentActivity,
 * whose result arrives in onActivityResult and is shown through message 3, and finish hands the
 * new grade back to the caller as the Mark extra.
 */
package com.lanmenix.feedback;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageUtils;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;

import com.lanmenix.adapter.AdvicePicAdapter;
import app.callback.ScheduleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示建议/吐槽详情界面
 */
public class AdviceDetailActivity extends BaseActivity implements ScheduleCallback, View.OnClickListener {
    /**
     * Used here for requests, stored response values, the progress dialog, toasts and the title
     * bar.
     */
    private LoginHelper terminalHelper;
    private TextView typeView, contentView, commentView;
    private RelativeLayout playLayout, scoreLayout;
    private AdvicePicAdapter picAdapter;
    /**
     * Bitmaps decoded by parseImages; the same list object is given to picAdapter, so updateViews
     * only has to notify the adapter.
     */
    private ArrayList<Bitmap> pictures;
    /**
     * Created in prepareAudio once the details have loaded, so it stays null until then; released
     * in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private AnimationDrawable playAnimation;
    private LinearLayout contentLayout, picLayout, handledLayout;
    /**
     * Raw string values of the loaded message, mostly flags compared against "1"; grade and
     * evaluationContent are filled only from CommentActivity's result.
     */
    private String messageNum, typeName, contentText, voiceData, accountNo, canBeEvaluated,
            scoreFlag, score, scoreContent, grade, anonymousFlag, evaluationContent, doneFlag, doneContent;
    private CheckBox anonymousCheckBox;
    private ImageView scoreIcon;
    private TextView scoreContentView, handledMsgView;
    /**
     * Created on the main thread, so handleMessage runs there; prepareAudio posts 2 from its
     * worker thread to redraw, and onActivityResult posts 3 to show a fresh rating.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    showEvaluationResult();
                    break;
                case 2:
                    updateViews();
                    break;
            }
        }
    };

    /**
     * 在>=6.0时动态检查权限
     */
    private boolean checkStoragePermission() {
        // Below API 23 storage permission is granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 4 is matched in onRequestPermissionsResult; returning false means this
            // tap does not play, so the user has to tap again after granting.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // grade is null unless a comment was submitted during this visit, and AdviceListActivity
        // reloads its list only when Mark is non-null.
        Intent intent = new Intent();
        intent.putExtra("Mark", grade);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean refreshSession(int taskType) {
        switch (taskType) {
            case 1:
                // Fetches the message by account and number under the name
                // QueryPublishedSpitMessage, the same name prepareAudio later reads values back
                // from.
                String param = Command.getAdviceDetail(accountNo, messageNum);
                return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "QueryPublishedSpitMessage", param);
            default:
                return false;
        }
    }

    @Override
    public void loadSchedule(int taskType) {
        switch (taskType) {
            case 1:
                // Picture decoding, audio decoding and the file write run off the main thread; the
                // views are updated afterwards through handler message 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        prepareAudio();
                    }
                }).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the launch from onClick; a cancelled CommentActivity leaves grade
        // untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            evaluationContent = data.getStringExtra("content");
            grade = data.getStringExtra("grade");
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_tv:
                Intent intent = new Intent(AdviceDetailActivity.this, CommentActivity.class);
                intent.putExtra("messageNum", messageNum);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_play:
                if (checkStoragePermission())
                    playSound();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        GridView gridView_pics;
        LinearLayout singer_img;
        scoreLayout = findViewById(R.id.com_Layout);
        scoreIcon = findViewById(R.id.com_img);
        scoreContentView = findViewById(R.id.content_tv);
        commentView = findViewById(R.id.comment_tv);
        picLayout = (LinearLayout) findViewById(R.id.advice_img_layout);
        handledLayout = findViewById(R.id.handled_layout);
        handledMsgView = findViewById(R.id.handled_msg);
        commentView.setOnClickListener(this);
        typeView = (TextView) findViewById(R.id.tv_type);
        contentView = (TextView) findViewById(com.d.lib.aster.R.id.tv_content);
        TextView playText = (TextView) findViewById(R.id.tv_play);
        playText.setOnClickListener(this);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        contentLayout = findViewById(R.id.ll_content);
        singer_img = (LinearLayout) findViewById(R.id.ll_singer);
        anonymousCheckBox = findViewById(R.id.cb_anonymous);
        gridView_pics = findViewById(R.id.advice_pics);
        // 播放动画
        playAnimation = (AnimationDrawable) singer_img.getBackground();
        // 数据加载
        pictures = new ArrayList<>();
        picAdapter = new AdvicePicAdapter(this, pictures);
        gridView_pics.setAdapter(picAdapter);
    }

    /**
     * 及时更新视图
     */
    private void updateViews() {
        // The picture area is only made visible here, never hidden, so it keeps the layout's own
        // visibility when no pictures were decoded.
        if (!pictures.isEmpty()) {
            picLayout.setVisibility(View.VISIBLE);
        }
        picAdapter.notifyDataSetChanged();
        if ("1".equals(canBeEvaluated)) {
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }
        if ("1".equals(scoreFlag)) {
            scoreLayout.setVisibility(View.VISIBLE);
            // A null score is mapped to "" because switching on a null String throws; "1" to "3"
            // pick the discontent, general and satisfaction icons, and anything else, such as "4",
            // picks the fabulous one, matching CommentActivity's grade numbering.
            switch (score == null ? "" : score) {
                case "1":
                    scoreIcon.setImageResource(R.drawable.discontent_selected);
                    break;
                case "2":
                    scoreIcon.setImageResource(R.drawable.general_selected);
                    break;
                case "3":
                    scoreIcon.setImageResource(R.drawable.satisfaction_selected);
                    break;
                default:
                    scoreIcon.setImageResource(R.drawable.fabulous_selected);
                    break;
            }
            scoreContentView.setText(scoreContent);
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
        if ("1".equals(doneFlag)) {
            handledLayout.setVisibility(View.VISIBLE);
            handledMsgView.setText(doneContent);
        } else {
            handledLayout.setVisibility(View.GONE);
        }
        // 声音
        if (voiceData != null) {
            playLayout.setVisibility(View.VISIBLE);
        }
        // 类别
        typeView.setText(typeName);
        // 内容
        if (contentText != null && !contentText.equals("")) {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        // 是否匿名
        if ("1".equals(anonymousFlag)) {
            anonymousCheckBox.setChecked(true);
        } else {
            anonymousCheckBox.setChecked(false);
        }
        // Closes the dialog opened in onCreate once the data is on screen.
        terminalHelper.dismissProgressDialog();
    }

    /**
     * 将网络获取到的图片解析成Bitmap
     */
    private void parseImages(String json) {
        Bitmap picture;
        try {
            // Expects a JSON array of objects that each hold a Pic string; an error on any element
            // stops the loop and keeps the bitmaps already added.
            JSONArray params = new JSONArray(json);
            for (int i = 0; i < params.length(); i++) {
                JSONObject picData = params.getJSONObject(i);
                picture = ImageUtils.decodeBitmap(picData.getString("Pic"));
                pictures.add(picture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将解码得到的字节数据转化为音频文件存储
     */
    private void saveAudioFile(byte[] audioData) {
        try {
            // Fixed name in the app's external cache directory, so each load overwrites the
            // previous clip; prepareAudio builds the same path for the player.
            File file = new File(getExternalCacheDir() + "", "AudioReceive.aac");
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                outStream.write(audioData);
            } finally {
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备播放器
     */
    private void prepareAudio() {
        String accAudioFile;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the speaker animation and rewinds it to its first frame when the clip
                // ends.
                playAnimation.stop();
                playAnimation.selectDrawable(0);
            }
        });
        // Values are read back as strings from the stored QueryPublishedSpitMessage response;
        // updateViews treats a null voice or an empty content as absent.
        anonymousFlag = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "IsAnonymous");
        typeName = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "MessageCategoryName");
        contentText = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "Content");
        String pictureData = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "Pics");
        voiceData = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "Voice");
        canBeEvaluated = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "CanBeEvaluated");
        scoreFlag = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "ScoreFlag");
        score = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "Score");
        scoreContent = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "ScoreContent");
        doneFlag = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "DoneFlag");
        doneContent = terminalHelper.getLocalValue("QueryPublishedSpitMessage", "DoneContent");
        if (pictureData != null) {
            parseImages(pictureData);
        }
        if (voiceData != null) {
            // 得到字节数据
            byte[] audioBytes = Base64.decode(voiceData, Base64.DEFAULT);
            // The clip has to be written before setDataSource below opens the file by its path.
            saveAudioFile(audioBytes);
        }
        accAudioFile = getExternalCacheDir() + "/AudioReceive.aac";
        try {
            mediaPlayer.setDataSource(accAudioFile);
            // prepareAsync returns at once and the player becomes playable only after preparation
            // finishes; playSound catches IllegalStateException from calls the player rejects in
            // its current state.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs on the worker thread, so the view update is posted to the main-thread handler.
        handler.sendEmptyMessage(2);
    }

    /**
     * 评论后显示评论
     */
    private void showEvaluationResult() {
        // Shown after a successful comment without reloading; the icon follows the same 1 to 4
        // mapping as updateViews, using the grade just returned.
        scoreLayout.setVisibility(View.VISIBLE);
        switch (grade) {
            case "1":
                scoreIcon.setImageResource(R.drawable.discontent_selected);
                break;
            case "2":
                scoreIcon.setImageResource(R.drawable.general_selected);
                break;
            case "3":
                scoreIcon.setImageResource(R.drawable.satisfaction_selected);
                break;
            default:
                scoreIcon.setImageResource(R.drawable.fabulous_selected);
                break;
        }
        scoreContentView.setText(scoreContent);
        // The comment entry is hidden once a rating has been shown.
        commentView.setVisibility(View.GONE);
        scoreContentView.setText(evaluationContent);
        terminalHelper.dismissProgressDialog();
    }

    /**
     * 播放语音
     */
    private void playSound() {
        try {
            // Acts as a toggle: a tap while playing pauses; otherwise the player seeks to 0 and
            // starts, so a paused clip restarts from the beginning rather than resuming.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playAnimation.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                playAnimation.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advice);
        terminalHelper = new LoginHelper(this);
        Intent intent = getIntent();
        // MessageNum and Type come from AdviceListActivity.onItemClick; Type "1" sets the
        // suggestion title, "2" the complaint title, and any other value keeps the default title.
        messageNum = intent.getStringExtra("MessageNum");
        String type = intent.getStringExtra("Type");
        if (type.equals("1")) {
            terminalHelper.setTitle("我的建议");
        } else if (type.equals("2")) {
            terminalHelper.setTitle("我的吐槽");
        }
        initViews();
        // The dialog stays open until updateViews or onFailed closes it.
        terminalHelper.showProgressDialog();
        // refreshSession needs the account number, so it is read before task 1 starts.
        accountNo = terminalHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "etong_acc_no");
        terminalHelper.startWorker(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is created only in prepareAudio, so it is still null when the detail request
        // failed or never finished.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onFailed(int taskType) {
        terminalHelper.showToastFromConfig();
        terminalHelper.dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // Only a denial shows a toast; a grant does nothing here, so playback waits for
                // another tap.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    terminalHelper.showToast(getString(R.string.file_read_permissions_forbidden));
                break;
        }
    }
}
