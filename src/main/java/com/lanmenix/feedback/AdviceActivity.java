/*
 * Collects one feedback message and submits it through worker 1. Until submit, the form keeps its
 * parts in fields: the category list loaded from local storage, picture Bitmaps held in memory and
 * drawn by the grid adapter, and a voice recording written to a fixed cache file. refreshSession
 * turns the pictures and the recording into Base64 text and sends them with the text, category
 * number, anonymity flag and account number. On success the user's list for the same message type
 * opens and this screen closes.
 */
package com.lanmenix.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.lanmenix.adapter.AddPicsAdapter;
import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.interfaces.OnPicDeletedListener;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AudioRecorder;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.Keys;
import com.lanmenix.utility.LoginHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.callback.LevelListener;
import app.callback.ScheduleCallback;
import app.dialog.PictureTypeDialog;

/**
 * 投诉建议：选择类别、填写内容、添加图片（最多3张）和录音、可匿名，提交后进入我的列表
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnPicDeletedListener, LevelListener, ScheduleCallback {
    /**
     * Used both as request codes and as the levels that PictureTypeDialog reports to
     * onLevelChanged.
     */
    private static final int TAKE_PICTURE = 1, CHOOSE_PICTURE = 2;
    private LoginHelper terminalHelper;
    private ArrayList<HashMap<String, String>> categories = new ArrayList<>();
    /**
     * Shared with AddPicsAdapter, which draws from this list; every change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Bitmap> pictures = new ArrayList<>();
    private AddPicsAdapter picsAdapter;
    private Spinner categorySpinner;
    private EditText contentInput;
    private CheckBox anonymousBox;
    private Button recordButton;
    /**
     * Non-null exactly while a recording runs; the record button and submit use this to decide
     * whether to stop it.
     */
    private AudioRecorder recorder;
    private File voiceFile;
    private String messageType, accountNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        terminalHelper = new LoginHelper(this);
        terminalHelper.setTitle(getString(R.string.my_advice));
        // The message type defaults to 1 and is reused for the list opened afterwards.
        messageType = getIntent().getStringExtra("Type") == null ? "1" : getIntent().getStringExtra("Type");
        // Account number read from the stored userInfo response and sent with the message.
        accountNo = terminalHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "etong_acc_no");

        categorySpinner = (Spinner) findViewById(R.id.advice_category);
        contentInput = (EditText) findViewById(R.id.advice_content);
        anonymousBox = (CheckBox) findViewById(R.id.advice_anonymous);
        recordButton = (Button) findViewById(R.id.advice_record);
        GridView picsGrid = (GridView) findViewById(R.id.advice_pics);
        picsAdapter = new AddPicsAdapter(this, pictures, this);
        picsGrid.setAdapter(picsAdapter);
        picsGrid.setOnItemClickListener(this);
        recordButton.setOnClickListener(this);
        findViewById(R.id.advice_submit).setOnClickListener(this);
        findViewById(R.id.advice_mine).setOnClickListener(this);
        // 投诉建议处理人（登录时取得的 IsDealPerson）另有待处理列表的入口
        if ("1".equals(terminalHelper.getLocalValue(Address.GET_IS_DEAL_PERSON, Keys.IS_DEAL_PER))) {
            findViewById(R.id.advice_handle).setVisibility(View.VISIBLE);
            findViewById(R.id.advice_handle).setOnClickListener(this);
        }

        // 类别由打开本页的菜单项预先取得
        terminalHelper.loadLocalList("GetSpitMessageCategory", categories);
        // Names are added in category order, so the spinner position indexes categories directly
        // in refreshSession.
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> category : categories) {
            names.add(category.get("TypeName"));
        }
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        voiceFile = new File(getExternalCacheDir() + "", "AudioSend.aac");
        // A fresh start drops any recording left from before, so only this session's voice is
        // sent; a recreated screen keeps it.
        if (savedInstanceState == null) voiceFile.delete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advice_record:
                // Toggles: the first press starts a new recorder on the cache file, the next press
                // stops it and offers another take.
                if (recorder == null) {
                    recorder = new AudioRecorder(voiceFile.getParent(), voiceFile.getName());
                    recorder.start();
                    recordButton.setText(R.string.advice_record_stop);
                } else {
                    recorder.stop();
                    recorder = null;
                    recordButton.setText(R.string.advice_record_again);
                }
                break;
            case R.id.advice_submit:
                // A running recording is stopped before the checks, so the file is complete when
                // it is encoded.
                if (recorder != null) {
                    recorder.stop();
                    recorder = null;
                    recordButton.setText(R.string.advice_record_again);
                }
                // Without categories there is no TypeNum to send.
                if (categories.isEmpty()) {
                    terminalHelper.showToast(getString(R.string.type_error));
                } else if (contentInput.getText().toString().trim().isEmpty() && !voiceFile.exists()) {
                    terminalHelper.showToast(getString(R.string.et_hint_content));
                } else {
                    terminalHelper.showProgressAndStart(this, 1);
                }
                break;
            case R.id.advice_mine:
                openMine();
                break;
            case R.id.advice_handle:
                startActivity(new Intent(this, AdviceListActivity.class).putExtra("Type", "3"));
                break;
        }
    }

    private void openMine() {
        Intent intent = new Intent(this, AdviceListActivity.class);
        intent.putExtra("Type", messageType);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一格为添加图片
        if (position == pictures.size()) {
            new PictureTypeDialog(this, this);
        }
    }

    @Override
    public void onLevelChanged(int level) {
        // Any level other than TAKE_PICTURE opens the gallery.
        if (level == TAKE_PICTURE) {
            // With no output Uri the camera returns only a small thumbnail Bitmap in the data
            // extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, CHOOSE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == TAKE_PICTURE) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            pictures.add(bitmap);
            picsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPicDeleted(int position) {
        // Pictures after the removed one move down by one position, matching the grid's cells.
        pictures.remove(position);
        picsAdapter.notifyDataSetChanged();
    }

    /**
     * Each picture becomes a JPEG at quality 80, Base64 without line breaks, and the pictures are
     * joined by commas. Base64 never uses a comma, so each picture can be separated again. No
     * pictures gives an empty string.
     */
    private String encodePictures() {
        StringBuilder pics = new StringBuilder();
        for (Bitmap picture : pictures) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            if (pics.length() > 0) {
                pics.append(',');
            }
            pics.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return pics.toString();
    }

    /**
     * Reads the whole recording in one call and encodes only the bytes actually read; a missing
     * file or a read error yields an empty string.
     */
    private String encodeVoice() {
        if (!voiceFile.exists()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(voiceFile);
            byte[] data = new byte[(int) voiceFile.length()];
            int read = in.read(data);
            in.close();
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean refreshSession(int taskType) {
        // Submit starts this task only when categories is not empty, so this lookup has a row to
        // read.
        String category = categories.get(categorySpinner.getSelectedItemPosition()).get("TypeNum");
        String param = Command.submitMessageCommand(messageType, category, encodePictures(), encodeVoice(),
                contentInput.getText().toString().trim(), anonymousBox.isChecked() ? "1" : "0", accountNo);
        return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "InsertSpitMessage", param);
    }

    @Override
    public void loadSchedule(int taskType) {
        terminalHelper.dismissProgressDialog();
        // Opening the list and then closing the form means back from the list does not return to
        // the submitted form.
        openMine();
        finish();
    }

    @Override
    public void onFailed(int taskType) {
        terminalHelper.dismissProgressDialog();
        terminalHelper.showToastFromConfig();
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished recording so it does not go on after the screen is gone.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        super.onDestroy();
    }
}
