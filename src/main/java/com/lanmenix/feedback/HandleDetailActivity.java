/*
 * Shows one received feedback message and lets the user submit a reply to it. onCreate binds the
 * views, reads the message number from the intent and starts worker task 1. refreshSession sends
 * the request for each task ID, and loadSchedule handles its success. For task 1, loadData runs on
 * a new thread: it reads the stored "QueryReceivedSpitMessage" fields, decodes any pictures into
 * the bitmaps list shared with the grid adapter, and writes any voice data to a cache file for the
 * MediaPlayer. It then posts message 3 so that updateViews fills the screen on the main thread. A
 * non-empty reply starts task 2, whose success returns RESULT_OK and closes the activity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageUtils;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.widget.PasteEditText;

import com.lanmenix.adapter.AdvicePicAdapter;
import app.callback.ScheduleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleDetailActivity extends BaseActivity implements ScheduleCallback, View.OnClickListener {
    private LinearLayout contentLayout;
    private LinearLayout imageLayout;
    private RelativeLayout scoreLayout;
    private RelativeLayout playLayout;
    private RelativeLayout msgLayout;
    private RelativeLayout editLayout;
    private LoginHelper helper;
    /**
     * Identifies the message being handled; read from the "MessageNum" extra and sent with both
     * requests.
     */
    private String messageNum;
    /**
     * Trimmed reply text, set in onClick before task 2 starts so that refreshSession can send it.
     */
    private String replyContent;
    private String categoryName;
    private String content;
    private String voice;
    /**
     * "1" means the message was already handled; updateViews then puts doneContent into the reply
     * box.
     */
    private String doneFlag;
    private String pics;
    /**
     * Only "0" shows the publisher's details; any other value, including null, hides them.
     */
    private String anonymous;
    private String score;
    private String scoreContent;
    private String doneContent;
    /**
     * Account number read in onCreate from the stored user info and sent with both requests.
     */
    private String accNo;
    private PasteEditText replyEditText;
    private String scoreFlag;
    /**
     * The same list object is held by the adapter, so adding to it and notifying the adapter is
     * enough to show pictures.
     */
    private ArrayList<Bitmap> bitmaps;
    private AdvicePicAdapter adapter;
    private MediaPlayer player;
    private String publishPercode;
    private String publishAccName;
    private String publishDepName;
    private String publishPhoneNum;
    /**
     * Background of the ll_singer layout; it runs while the voice plays and is reset when playback
     * ends.
     */
    private AnimationDrawable animation;
    private TextView typeText;
    private TextView contentText;
    private TextView percodeText;
    private TextView accNameText;
    private TextView depNameText;
    private TextView phoneText;
    private TextView scoreContentText;
    private ImageView scoreImage;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Code 3 is posted by loadData after it fills the fields off the main thread; the
            // views are touched only here.
            if (message.what == 3)
                updateViews();
        }
    };

    /**
     * Must run before task 1 starts, because loadData uses player, bitmaps and the adapter created
     * here.
     */
    private void initViews() {
        scoreLayout = (RelativeLayout) findViewById(R.id.com_Layout);
        scoreImage = (ImageView) findViewById(R.id.com_img);
        scoreContentText = (TextView) findViewById(R.id.content_tv);
        msgLayout = (RelativeLayout) findViewById(R.id.msg_layout);
        percodeText = (TextView) findViewById(R.id.per_code);
        accNameText = (TextView) findViewById(R.id.acc_name);
        depNameText = (TextView) findViewById(R.id.dep_name);
        phoneText = (TextView) findViewById(R.id.phone_num);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        editLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        typeText = (TextView) findViewById(R.id.tv_type);
        contentText = (TextView) findViewById(R.id.tv_content);
        imageLayout = (LinearLayout) findViewById(R.id.img_layout);
        scoreLayout = (RelativeLayout) findViewById(R.id.com_Layout);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        TextView playView = (TextView) findViewById(R.id.tv_play);
        playView.setOnClickListener(this);

        player = new MediaPlayer();
        // Stops the animation and shows frame 0 again, so the icon returns to its rest look when
        // the clip ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                animation.stop();
                animation.selectDrawable(0);
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_singer);
        // The cast assumes the layout's background is an AnimationDrawable.
        animation = (AnimationDrawable) layout.getBackground();
        GridView gridView = (GridView) findViewById(R.id.advice_pics);
        bitmaps = new ArrayList<>();
        adapter = new AdvicePicAdapter(this, bitmaps);
        gridView.setAdapter(adapter);
        replyEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
        // Tapping the input switches its bar to the active background.
        replyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
            }
        });

    }

    /**
     * Each optional block is shown only when its field is present or its flag matches; for example
     * anonymous "1" hides the publisher block.
     */
    private void updateViews() {
        if ("0".equals(anonymous)) {
            msgLayout.setVisibility(View.VISIBLE);
            percodeText.setText(publishPercode);
            accNameText.setText(publishAccName);
            depNameText.setText(publishDepName);
            phoneText.setText(publishPhoneNum);

        } else
            msgLayout.setVisibility(View.GONE);
        // Only null hides the pictures; an empty Pics value still shows the layout.
        if (pics == null)
            imageLayout.setVisibility(View.GONE);
        else
            imageLayout.setVisibility(View.VISIBLE);
        if (voice == null)
            playLayout.setVisibility(View.GONE);
        else
            playLayout.setVisibility(View.VISIBLE);
        // Score and score text are shown only when scoreFlag is "1".
        if ("1".equals(scoreFlag)) {
            scoreLayout.setVisibility(View.VISIBLE);
            setScoreImage(score);
            scoreContentText.setText(scoreContent);
        } else
            scoreLayout.setVisibility(View.GONE);
        // An earlier reply is placed in the edit box, where it can be changed and submitted again.
        if ("1".equals(doneFlag)) {
            replyEditText.setText(doneContent);
        }
        typeText.setText(categoryName);

        // Null or empty content hides the whole content block.
        if (content != null && !content.equals("")) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setText(content);
        } else
            contentLayout.setVisibility(View.GONE);
        // Refreshes the grid after loadData added bitmaps to the shared list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the decoded voice bytes to AudioReceive.amr in the external cache directory,
     * replacing any earlier file; an IOException is only printed.
     */
    private void saveVoiceFile(byte[] buffer) {
        FileOutputStream output;
        try {
            File recFile = new File(getExternalCacheDir(), "AudioReceive.amr");

            output = new FileOutputStream(recFile);
            try {
                output.write(buffer);
            } finally {
                output.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread started by loadSchedule(1); each value comes from the response
     * stored under the request name.
     */
    private void loadData() {
        anonymous = helper.getLocalValue("QueryReceivedSpitMessage", "IsAnonymous");
        categoryName = helper.getLocalValue("QueryReceivedSpitMessage", "MessageCategoryName");
        content = helper.getLocalValue("QueryReceivedSpitMessage", "Content");
        pics = helper.getLocalValue("QueryReceivedSpitMessage", "Pics");
        voice = helper.getLocalValue("QueryReceivedSpitMessage", "Voice");
        scoreFlag = helper.getLocalValue("QueryReceivedSpitMessage", "ScoreFlag");
        score = helper.getLocalValue("QueryReceivedSpitMessage", "Score");
        scoreContent = helper.getLocalValue("QueryReceivedSpitMessage", "ScoreContent");
        doneFlag = helper.getLocalValue("QueryReceivedSpitMessage", "DoneFlag");
        doneContent = helper.getLocalValue("QueryReceivedSpitMessage", "DoneContent");
        anonymous = helper.getLocalValue("QueryReceivedSpitMessage", "IsAnonymous");
        publishPercode = helper.getLocalValue("QueryReceivedSpitMessage", "PublishPercode");
        publishAccName = helper.getLocalValue("QueryReceivedSpitMessage", "PublishAccname");
        publishDepName = helper.getLocalValue("QueryReceivedSpitMessage", "PublishDepname");
        publishPhoneNum = helper.getLocalValue("QueryReceivedSpitMessage", "PublishPhonenum");

        // Pics is a JSON array of objects with a "Pic" field; an exception ends the loop but keeps
        // the bitmaps already added, so if the third entry fails the first two still show.
        if (pics != null)
            try {
                JSONArray array = new JSONArray(pics);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Bitmap bitmap = ImageUtils.decodeBitmap(object.getString("Pic"));
                    bitmaps.add(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (voice != null) {
            // Voice holds Base64 text; the decoded bytes go to a file because the player is given
            // a path.
            byte[] buffer = Base64.decode(voice, Base64.DEFAULT);
            saveVoiceFile(buffer);
            // Must match the directory and name used in saveVoiceFile.
            String savePath = getExternalCacheDir() + "/AudioReceive.amr";
            try {
                player.setDataSource(savePath);
                // prepare() blocks until the clip is ready, which happens here on the worker
                // thread.
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Update the views on the main thread
        handler.sendEmptyMessage(3);
    }

    /**
     * Maps codes "1" to "4" to drawables; null becomes "" because a switch on a null String throws
     * NullPointerException, and other values leave the image unchanged.
     */
    private void setScoreImage(String appraise) {
        switch (appraise == null ? "" : appraise) {
            case "1":
                scoreImage.setImageResource(R.drawable.discontent_selected);
                break;
            case "2":
                scoreImage.setImageResource(R.drawable.general_selected);
                break;
            case "3":
                scoreImage.setImageResource(R.drawable.satisfaction_selected);
                break;
            case "4":
                scoreImage.setImageResource(R.drawable.fabulous_selected);
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above, a missing READ_EXTERNAL_STORAGE grant is requested with code 4 and
     * false is returned, so that tap does nothing; below API 23 permissions are granted at
     * install.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Task 1 closes the dialog opened in onCreate before loading; task 2 reports success to the
     * caller and closes.
     */
    @Override
    public void loadSchedule(int taskID) {
        switch (taskID) {
            case 1:
                helper.dismissProgressDialog();
                // Decoding pictures, writing the file and preparing the player run off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }).start();
                break;
            case 2:
                helper.showToast(getString(R.string.handle_success));
                Intent intent = new Intent();
                intent.putExtra("Mark", "aaa");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Trimming makes a reply of only spaces count as empty.
                replyContent = replyEditText.getText().toString().trim();
                if (replyContent.equals("")) {
                    helper.showToast(getString(R.string.handle_content_error));
                    return;
                }
                // Task 2's request reads replyContent, set just above.
                helper.startWorker(this, 2);
                break;
            case R.id.tv_play:
                if (checkStoragePermission()) {
                    // Pause keeps the position, but the next start seeks to 0, so playback always
                    // restarts from the beginning.
                    if (player.isPlaying()) {
                        player.pause();
                        animation.stop();
                    } else {
                        player.seekTo(0);
                        player.start();
                        animation.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Pans the window rather than resizing it when the keyboard opens over the reply box.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_handle_detail);
        helper = new LoginHelper(this);
        accNo = helper.getDataField("/eusp-unify-terminal/app-user/userInfo", "etong_acc_no");
        helper.setTitle("处理意见");
        messageNum = getIntent().getStringExtra("MessageNum");
        initViews();
        // The dialog stays up until task 1 succeeds or fails.
        helper.showProgressDialog();
        helper.startWorker(this, 1);
    }

    /**
     * Builds the GET request for each task; unknown task IDs send nothing and return false.
     */
    @Override
    public boolean refreshSession(int taskID) {
        boolean result = false;
        String baseUrl = Address.HTTP_FEEDBACK;
        String reqName;
        String param;
        switch (taskID) {
            case 1:
                reqName = "QueryReceivedSpitMessage";
                param = Command.getHandleDetail(accNo, messageNum);
                result = helper.sendGetRequestWithParam(baseUrl, reqName, param);
                break;
            case 2:
                reqName = "DealSpitMessage";
                param = Command.handleMessage(messageNum, accNo, replyContent);
                result = helper.sendGetRequestWithParam(baseUrl, reqName, param);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Shared by both tasks: closes the progress dialog and shows the configured error toast.
     */
    @Override
    public void onFailed(int taskID) {
        helper.dismissProgressDialog();
        helper.showToastFromConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // Code 4 matches checkStoragePermission; the toast shows only on denial, and an
                // empty result shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    helper.showToast(getString(R.string.file_read_permissions_forbidden));
                break;
            default:
                break;
        }
    }

}
