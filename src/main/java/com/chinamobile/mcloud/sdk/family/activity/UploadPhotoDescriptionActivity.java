package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传到家庭相册前填写描述：列出要上传的照片（mimeType 1）或视频（mimeType 2），
 * 确定后带着描述上传到相册PHOTO_ID；从云端导入时（is_from_mcloud）不在此上传，只把相册带回。
 */
@Route(path = "/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity")
public class UploadPhotoDescriptionActivity extends FamilyBaseActivity {
    private static final int MIME_VIDEO = 2;

    private String mCloudId;
    private String mPhotoId;
    private int mMimeType;
    private boolean mIsFromMcloud;
    private EditText mEtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo_description);
        Intent intent = getIntent();
        mCloudId = intent.getStringExtra("CLOUD_ID");
        mPhotoId = intent.getStringExtra("PHOTO_ID");
        mMimeType = intent.getIntExtra("mimeType", 1);
        mIsFromMcloud = intent.getBooleanExtra("is_from_mcloud", false);
        CloudSdkTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("添加描述");
        titleBar.setBackClickListener(v -> finish());
        mEtDescription = findViewById(R.id.et_description);
        int count = mMimeType == MIME_VIDEO ? DataCacheCenter.getVideoInfoBeanList().size()
                : DataCacheCenter.getPictureInfoBeanList().size();
        ((TextView) findViewById(R.id.tv_count)).setText(String.format("共%1$s个文件", count));
        setOnNoDoubleClickListener(R.id.tv_upload, R.id.tv_no_description);
    }

    @Override
    public void onClickNoDouble(android.view.View v) {
        super.onClickNoDouble(v);
        if (v.getId() == R.id.tv_upload) {
            upload(mEtDescription.getText().toString().trim());
        } else if (v.getId() == R.id.tv_no_description) {
            upload("");
        }
    }

    private void upload(String description) {
        if (mIsFromMcloud) {
            Intent data = new Intent();
            data.putExtra("Photo_Id", mPhotoId);
            data.putExtra("description", description);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();
        String cloudName = familyCloud != null ? familyCloud.cloudName : "";
        List<FaUploadBean> beans = new ArrayList<>();
        if (mMimeType == MIME_VIDEO) {
            for (VideoInfoBean video : DataCacheCenter.getVideoInfoBeanList()) {
                beans.add(bean(video.path, video.uri, "3", description, cloudName));
            }
        } else {
            for (PictureInfoBean picture : DataCacheCenter.getPictureInfoBeanList()) {
                beans.add(bean(picture.path, picture.uri, "1", description, cloudName));
            }
        }
        if (!beans.isEmpty()) {
            UploadEvent.getInstance().startPictureFamilyUpload(beans);
            showToast("已添加至上传列表");
        }
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        finish();
    }

    private FaUploadBean bean(String path, String uri, String contentType, String description, String cloudName) {
        FaUploadBean bean = new FaUploadBean();
        bean.setFilePath(path);
        bean.setFileTime(path == null ? 0 : new File(path).lastModified());
        bean.setUri(uri);
        bean.setCloudID(mCloudId);
        bean.setCloudName(cloudName);
        bean.setCatalogType(1);
        bean.setCatalogID(mPhotoId);
        bean.setPhotoId(mPhotoId);
        bean.setPhotoType(contentType);
        bean.setContentType(contentType);
        bean.setContentDesc(description);
        bean.setTargetName("家庭相册");
        return bean;
    }
}
