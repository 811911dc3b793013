/*
 * A screen that copies photos selected on another screen into a different album of the same family
 * cloud. onCreate reads the source album from the intent and calls queryAlbums, which lists that
 * cloud's albums minus the source album. Tapping an album records its position and enables
 * confirm. copyToSelectedAlbum sends the content IDs held by AlbumDetailCache; on result code "0"
 * it returns RESULT_OK and closes. Network callbacks arrive off the main thread and switch back
 * with runOnUiThread before touching views.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.SelectCurrentAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.model.AddToOtherAlbumModel;
import com.chinamobile.mcloud.sdk.family.model.SelectCurrentAlbumModel;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 复制到其他相册：列出本家庭云的其他相册，选中一个后把相册详情页所选的照片（AlbumDetailCache）复制过去
 */
public class AddToOtherAlbumActivity extends FamilyBaseActivity {

    private CloudPhoto mSourceAlbum;
    private SelectCurrentAlbumAdapter mAdapter;
    private TextView mConfirmTv;
    /**
     * -1 means no album is chosen; the confirm button stays disabled until a row is tapped.
     */
    private int mSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_other_album);
        initDefaultProgress();
        // ALBUM_INFO is required: later calls read its cloud ID and photo ID with no null check.
        mSourceAlbum = (CloudPhoto) getIntent().getSerializableExtra("ALBUM_INFO");
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setBackClickListener(v -> finish());
        mConfirmTv = findViewById(R.id.tv_confirm);
        mConfirmTv.setEnabled(false);
        mConfirmTv.setOnClickListener(v -> copyToSelectedAlbum());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectCurrentAlbumAdapter(this);
        mAdapter.setOnItemClickListener(position -> {
            mSelectedPosition = position;
            mConfirmTv.setEnabled(true);
        });
        recyclerView.setAdapter(mAdapter);
        queryAlbums();
    }

    private void queryAlbums() {
        // The progress indicator is hidden in both callbacks.
        showProgress();
        new SelectCurrentAlbumModel().queryCloudPhotoInfo(mSourceAlbum.getCloudID(), 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    hideProgress();
                    showToast(getString(R.string.fasdk_net_error));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsing runs on the OkHttp thread; only the adapter update is posted back to the
                // UI thread.
                QueryCloudPhotoRsp rsp = JsonUtil.parseJsonObject(response.body().string(), QueryCloudPhotoRsp.class);
                List<CloudPhoto> others = new ArrayList<>();
                // A missing field or any result code other than "0" leaves the list empty, so the
                // screen shows no albums rather than an error.
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode()) && rsp.getCloudPhotoList() != null) {
                    for (CloudPhoto photo : rsp.getCloudPhotoList()) {
                        // Removes the source album by photo ID, so photos are not copied onto
                        // their own album. Example: albums A, B and C with source B leaves A and
                        // C.
                        if (!photo.getPhotoID().equals(mSourceAlbum.getPhotoID())) {
                            others.add(photo);
                        }
                    }
                }
                runOnUiThread(() -> {
                    hideProgress();
                    mAdapter.setCloudPhotos(others);
                });
            }
        });
    }

    private void copyToSelectedAlbum() {
        if (mSelectedPosition < 0) {
            return;
        }
        // The position indexes the adapter's current list, which is the filtered list passed to
        // setCloudPhotos.
        CloudPhoto dest = mAdapter.getCloudPhotos().get(mSelectedPosition);
        // The selection comes from the shared cache filled by the album detail screen. An empty
        // selection still sends a request, with zero IDs.
        List<ContentInfo> selected = AlbumDetailCache.getInstance().getSelectContentList();
        String[] contentIds = new String[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            contentIds[i] = selected.get(i).contentID;
        }
        showProgress();
        // Source and destination both use the source album's cloud ID, so the copy stays inside
        // one family cloud.
        new AddToOtherAlbumModel().copyContents(mSourceAlbum.getCloudID(), mSourceAlbum.getPhotoID(),
                mSourceAlbum.getCloudID(), dest.getPhotoID(), contentIds, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> {
                            hideProgress();
                            showToast(getString(R.string.fasdk_net_error));
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        BaseRsp rsp = JsonUtil.parseJsonObject(response.body().string(), BaseRsp.class);
                        // Computed on the network thread and captured by the UI lambda as an
                        // effectively final value.
                        boolean ok = rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode());
                        runOnUiThread(() -> {
                            hideProgress();
                            if (ok) {
                                showToast(getString(R.string.fasdk_copy_success));
                                // RESULT_OK tells the calling screen that a copy was made.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(getString(R.string.fasdk_copy_failed));
                            }
                        });
                    }
                });
    }
}
