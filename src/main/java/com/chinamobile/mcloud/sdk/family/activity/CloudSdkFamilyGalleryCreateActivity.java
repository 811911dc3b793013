/*
 * Lets the user name a new family album or rename an existing one. initData reads the extras and
 * switches between the two modes, so the views bound in initView must exist before it runs. In
 * create mode, the submit button sends the typed name to AlbumCreatePresenter. The presenter's
 * success or failure callback posts a message to mHandler, and handleMessage then shows a toast or
 * stores the new album and opens its detail screen. In edit mode nothing is sent to the server:
 * the new name goes back to the caller as an activity result.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.config.ErrorCodeConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.bean.FamilyMainDataEvent;
import com.chinamobile.mcloud.sdk.family.presenter.AlbumCreatePresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumCreateView;
import com.chinamobile.mcloud.sdk.family.widget.tag.TagStackLabel;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilyGalleryCreateActivity")
public class CloudSdkFamilyGalleryCreateActivity extends CloudSdkBaseActivity1 implements IAlbumCreateView
{
    /**
     * Maximum name length: the text watcher cuts anything past it and the counter shows "n/16".
     */
    private final int TEXT_LIMIT = 16;

    private View ivBack;

    private TextView tvLeft;

    private TextView tvRight;

    private EditText edt;

    private TextView tvCount;

    private TagStackLabel stackLabelViewHistory;

    private TextView tvTitle;

    AlbumCreatePresenter mPresenter;

    /**
     * Suggestion chips; the first entry is a prompt, which setFirstLabel(true) tells the view
     * about.
     */
    List<String> labels;

    /**
     * The selected chip. Click handling keeps it to one entry at most.
     */
    List<String> labelsList;

    String mCloudId;

    Map data;

    boolean isEdit = false;

    private final int CODE_CREATE_SUCCESS = 1;

    private final int CODE_CREATE_FAILED = 2;

    /**
     * Original name in edit mode; the submit button stays disabled while the trimmed text equals
     * it. It is null when the extra is absent.
     */
    private String mCloudPhotoName = "";

    @Override
    public int getLayoutId() {
        mPresenter = new AlbumCreatePresenter(this, this);
        return R.layout.cloud_sdk_family_gallery_create_activity;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mCloudId = intent.getStringExtra("cloudId");
        data = (Map) intent.getSerializableExtra("data");
        isEdit = intent.getBooleanExtra("isEdit", false);
        mCloudPhotoName = intent.getStringExtra("cloud_photo_name");

        // Edit mode shows the back arrow and create mode shows the left text button; both simply
        // finish.
        ivBack.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvLeft.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        tvTitle.setText(isEdit ? "相册名称" : "创建相册");
        tvRight.setText(isEdit ? "确定" : "创建");
        if (isEdit) {
            edt.setText(mCloudPhotoName);
            edt.setHint("填写相册名称");
            // Suggestion chips are offered only when creating.
            findViewById(R.id.ly_view_history).setVisibility(View.GONE);
        } else {
            edt.setHint("为新相册起个名字吧~");
        }
        edt.requestFocus();

        labelsList = new ArrayList<>();
        labels = new ArrayList<>();
        labels.add("您可能想用:");
        labels.add("家庭相册");
        labels.add("节日聚会");
        labels.add("纪念日");
        labels.add("兴趣小组");
        labels.add("美食吃货");
        stackLabelViewHistory.setFirstLabel(true);
        stackLabelViewHistory.setLabels(labels);
        stackLabelViewHistory.setSelectMode(true, labelsList);

        // Clicking the selected chip clears the selection and the text; clicking another replaces
        // the selection, fills the text and moves the cursor to the end. The setText call
        // re-enters afterTextChanged, which keeps the selection because the text matches a label.
        stackLabelViewHistory.setOnLabelClickListener((position, view, label) -> {
            if (labelsList.contains(label)) {
                labelsList.clear();
                edt.setText("");
            } else {
                if (labelsList.size() > 0) {
                    labelsList.clear();
                }
                labelsList.add(label);
                edt.setText(label);
                edt.setSelection(label.length());
            }
            // Re-applying the selection list makes the chip view redraw its selected state.
            stackLabelViewHistory.setSelectMode(true, labelsList);
        });
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.ivBack);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        edt = (EditText) findViewById(R.id.edt);
        tvCount = (TextView) findViewById(R.id.tvCount);
        stackLabelViewHistory = (TagStackLabel) findViewById(R.id.stackLabelViewHistory);
        tvCount.setText(String.format("0/%1$s", TEXT_LIMIT));

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: pasting 18 characters gives exceedNum 2, so characters from index 16 on
                // are deleted. The resulting setText runs this watcher again with length 16 and
                // exceedNum 0.
                int exceedNum = editable.length() - TEXT_LIMIT;//比上限超出多少
                if (exceedNum > 0) {//截取上限内的内容
                    edt.setText(editable.delete(TEXT_LIMIT, editable.length()));
                    edt.setSelection(TEXT_LIMIT);
                }
                // Any non-negative excess means the field is now exactly at the limit, so the
                // counter reads "16/16".
                tvCount.setText(exceedNum >= 0 ? (TEXT_LIMIT + "/" + TEXT_LIMIT) : editable.length() + "/" + TEXT_LIMIT);
                String newName = edt.getText().toString().trim();
                // "  " trims to empty and disables submit; in edit mode, retyping the original
                // name also disables it.
                tvRight.setEnabled(!TextUtils.isEmpty(newName) && !newName.equals(mCloudPhotoName));
                if (!isEdit) {
                    // Typed text that matches no chip drops the chip highlight, so a chip stays
                    // marked only while the text equals it.
                    if (labels.size() > 0 && !labels.contains(editable.toString())) {
                        labelsList.clear();
                        stackLabelViewHistory.setSelectMode(true, labelsList);
                    }
                }

            }
        });

        // Starts disabled; only the watcher enables it once a valid name is present.
        tvRight.setEnabled(false);
        setOnNoDoubleClickListener(R.id.tvLeft, R.id.tvRight, R.id.ivCancel, R.id.ivBack);
        SystemUtil.resizeTitleBar(findViewById(R.id.rlTop));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both cases come from the presenter callbacks below and act only when obj is a
        // CreateCloudPhotoRsp.
        switch (msg.what) {
            case CODE_CREATE_SUCCESS:
                if (msg.obj instanceof CreateCloudPhotoRsp) {
                    createAlbumSuccess((CreateCloudPhotoRsp) msg.obj);
                }
                break;
            case CODE_CREATE_FAILED:
                if (msg.obj instanceof CreateCloudPhotoRsp) {
                    BaseRsp resp = (CreateCloudPhotoRsp) msg.obj;
                    // Uses the server result code to look up a message, with the default text as
                    // fallback; the default is also used when the response has no result.
                    showToast(resp.result != null ? new ErrorCodeConfig().getErrorMsg(resp.result.getResultCode(), "创建失败") : "创建失败");
                }
                break;
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == R.id.tvLeft) {
            finish();
        } else if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvRight) {
            doSubmit();
        } else if (id == R.id.ivCancel) {
            // The clear icon drops the chip selection and empties the field.
            if (labelsList != null && stackLabelViewHistory != null) {
                labelsList.clear();
                stackLabelViewHistory.setSelectMode(true, labelsList);
            }
            edt.setText("");
        }
    }

    @Override
    public void createFamilyAlbumSuccess(CreateCloudPhotoRsp rsp) {
        // UI work is handed to the handler, while the event with value 3 is posted straight from
        // the callback.
        mHandler.obtainMessage(CODE_CREATE_SUCCESS, rsp).sendToTarget();
        EventBus.getDefault().post(new FamilyMainDataEvent(3));
    }

    @Override
    public void createFamilyAlbumFailed(CreateCloudPhotoRsp rsp) {
        mHandler.obtainMessage(CODE_CREATE_FAILED, rsp).sendToTarget();
    }

    /**
     * Builds the new album from the current account, mCloudId, the server's photo ID and the
     * field's current text. It makes that album the current one, opens the detail screen and
     * closes this one.
     */
    private void createAlbumSuccess(CreateCloudPhotoRsp rsp) {
        showToast("创建成功");

        CloudPhoto cloudPhoto = new CloudPhoto();
        cloudPhoto.setCommonAccountInfo(FamilyCommonUtil.getCommonAccountInfo());
        cloudPhoto.setCloudID(mCloudId);
        cloudPhoto.setPhotoID(rsp.getPhotoID());
        cloudPhoto.setPhotoName(edt.getText().toString());

        FamilyCommonUtil.setCurrentCloudPhoto(cloudPhoto);

        getActivity().startActivity(new Intent(getContext(), FamilyAlbumDetailActivity.class));
        finish();
    }


    /**
     * Sends the text exactly as typed, spaces included; an empty field does nothing.
     */
    private void doSubmit() {
        String cloudPhotoName = edt.getText().toString();
        if (!TextUtils.isEmpty(cloudPhotoName)) {
            if (isEdit) {
                //修改相册名称
                goEditBack(cloudPhotoName);
            } else {
                //创建相册
                mPresenter.createFamilyAlbum(mCloudId, cloudPhotoName);
            }
        }
    }

    /**
     * Sets only "data" and "isEdit", so a screen started from this intent reads a null cloudId.
     */
    public static Intent getIntent(Context context, Map data, boolean isEdit) {
        Intent mIntent = new Intent(context, CloudSdkFamilyGalleryCreateActivity.class);
        mIntent.putExtra("data", (Serializable) data);
        mIntent.putExtra("isEdit", isEdit);
        return mIntent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.creatalbum.mainpage.load");
    }

    /**
     * Hands the new name back under MODIFY_NAME_KEY with RESULT_OK; the caller reads that key and
     * performs the rename.
     */
    private void goEditBack(String newName) {
        Intent mIntent = new Intent();
        mIntent.putExtra("MODIFY_NAME_KEY", newName);
        setResult(RESULT_OK, mIntent);
        finish();
    }
}
