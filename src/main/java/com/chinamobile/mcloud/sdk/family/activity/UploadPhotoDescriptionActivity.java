/*
 * Funnels both buttons into upload, which refuses to continue until a target album is known. The
 * files come from DataCacheCenter, pictures or videos depending on mimeType. On the import path
 * the album and description go back to the caller as the result. Otherwise each cached file
 * becomes a FaUploadBean queued through UploadEvent. Then a CloseUploadWindowEvent is posted and
 * the screen finishes. When is_from_photo_in is false, the album list is loaded asynchronously and
 * a tap on a row sets the album.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.SelectCurrentAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.model.SelectCurrentAlbumModel;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 上传到家庭相册前填写描述：列出要上传的照片（mimeType 1）或视频（mimeType 2），
 * 确定后带着描述上传到相册PHOTO_ID；从云端导入时（is_from_mcloud）不在此上传，只把相册带回。
 * 不是从相册详情进入时（is_from_photo_in 为 false）相册未知，先在本家庭的相册列表里选一个。
 */
@Route(path = "/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity")
public class UploadPhotoDescriptionActivity extends FamilyBaseActivity {
    /**
     * The mimeType value for video; any other value is handled as pictures.
     */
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
        // Defaults to 1, which the code handles as pictures.
        mMimeType = intent.getIntExtra("mimeType", 1);
        mIsFromMcloud = intent.getBooleanExtra("is_from_mcloud", false);
        CloudSdkTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("添加描述");
        titleBar.setBackClickListener(v -> finish());
        mEtDescription = findViewById(R.id.et_description);
        // Counts the cached files of the chosen kind. Example: mimeType 2 with 3 cached videos
        // shows a count of 3.
        int count = mMimeType == MIME_VIDEO ? DataCacheCenter.getVideoInfoBeanList().size()
                : DataCacheCenter.getPictureInfoBeanList().size();
        ((TextView) findViewById(R.id.tv_count)).setText(String.format("共%1$s个文件", count));
        setOnNoDoubleClickListener(R.id.tv_upload, R.id.tv_no_description);
        RecyclerView albumList = findViewById(R.id.recyclerView);
        if (SharePreferencesUtil.getBoolean("is_from_photo_in", false)) {
            albumList.setVisibility(View.GONE);
        } else {
            // Cleared so that upload stays blocked until an album in the list is tapped.
            mPhotoId = null;
            albumList.setLayoutManager(new LinearLayoutManager(this));
            SelectCurrentAlbumAdapter adapter = new SelectCurrentAlbumAdapter(this);
            // A tap sets the target album directly, and the last tap wins.
            adapter.setOnItemClickListener(position -> mPhotoId = adapter.getCloudPhotos().get(position).getPhotoID());
            albumList.setAdapter(adapter);
            queryAlbums(adapter);
        }
    }

    private void queryAlbums(SelectCurrentAlbumAdapter adapter) {
        // Falls back to the current family's cloud ID when the intent carried none.
        String cloudId = TextUtils.isEmpty(mCloudId) ? FamilyCommonUtil.getFamilyCloud().cloudID : mCloudId;
        new SelectCurrentAlbumModel().queryCloudPhotoInfo(cloudId, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showToast(getString(R.string.fasdk_net_error)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QueryCloudPhotoRsp rsp = JsonUtil.parseJsonObject(response.body().string(), QueryCloudPhotoRsp.class);
                // A missing response or a missing album list gives an empty list instead of an
                // error.
                List<CloudPhoto> albums = rsp != null && rsp.getCloudPhotoList() != null ? rsp.getCloudPhotoList() : new ArrayList<>();
                runOnUiThread(() -> {
                    adapter.setCloudPhotos(albums);
                    adapter.notifyDataSetChanged();
                });
            }
        });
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
        // Null means no album was passed in or picked.
        if (mPhotoId == null) {
            showToast(getString(R.string.fasdk_choose_album));
            return;
        }
        // On the import path this screen queues nothing; only the album and description go back.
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
        // Videos are sent with content type "3" and pictures with "1".
        if (mMimeType == MIME_VIDEO) {
            for (VideoInfoBean video : DataCacheCenter.getVideoInfoBeanList()) {
                beans.add(bean(video.path, video.uri, "3", description, cloudName));
            }
        } else {
            for (PictureInfoBean picture : DataCacheCenter.getPictureInfoBeanList()) {
                beans.add(bean(picture.path, picture.uri, "1", description, cloudName));
            }
        }
        // With an empty cache nothing is queued and no toast is shown, but the window is still
        // closed.
        if (!beans.isEmpty()) {
            UploadEvent.getInstance().startPictureFamilyUpload(beans);
            showToast("已添加至上传列表");
        }
        // Tells any screen that is listening to close its upload window before this one finishes.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        finish();
    }

    private FaUploadBean bean(String path, String uri, String contentType, String description, String cloudName) {
        FaUploadBean bean = new FaUploadBean();
        bean.setFilePath(path);
        // The file time is the file's last-modified time in milliseconds, or 0 when there is no
        // path. File.lastModified also returns 0 for a file that does not exist.
        bean.setFileTime(path == null ? 0 : new File(path).lastModified());
        bean.setUri(uri);
        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();
        // Same fallback as the album query: the intent's cloud ID, unless it is empty and a
        // current family exists.
        bean.setCloudID(TextUtils.isEmpty(mCloudId) && familyCloud != null ? familyCloud.cloudID : mCloudId);
        bean.setCloudName(cloudName);
        bean.setCatalogType(1);
        // The album ID fills both the catalog ID and the photo ID.
        bean.setCatalogID(mPhotoId);
        bean.setPhotoId(mPhotoId);
        // The same content-type string fills both photoType and contentType.
        bean.setPhotoType(contentType);
        bean.setContentType(contentType);
        bean.setContentDesc(description);
        bean.setTargetName("家庭相册");
        return bean;
    }
}
