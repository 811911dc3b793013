/*
 * Lists the device's local music so the user can pick tracks, choose a cloud destination folder
 * and queue the picked tracks for upload. onCreate reads the launch parameters in initParam,
 * builds the views in initView, then starts MusicTask, which scans off the main thread, reverses
 * the result and loads it through resetData. Selection lives both in each MusicBean's isSelected
 * flag and in mSelectedCount, which setButtonState renders into the title bar and upload button.
 * Tapping upload checks the network, asks for confirmation on mobile data, and doUpload hands the
 * selected beans to UploadEvent according to mCloudType before closing.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.MusicAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/mcsTrans/cloudSdk/CloudSdkUploadLocMusicActivity")
public class CloudSdkUploadLocMusicActivity extends CloudSdkBaseActivity {
    private final int REQUEST_CODE = 0x01;
    /**
     * Request code for both path-chooser screens; onActivityResult only acts on results carrying
     * this code.
     */
    private final int REQUEST_CHOOSE_PATH = 0x02;
    private CloudSdkTitleBar mTitleBar;
    private MusicAdapter mAdapter;
    private CloudSdkEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private final String SELECT_ALL = "全选";
    private final String UN_SELECT_ALL = "全不选";
    /**
     * Must equal the number of adapter beans whose isSelected is true; toggleItemSelected,
     * isSelectAll and resetData are the only places that change it.
     */
    private int mSelectedCount = 0;
    private TextView mTvDirPath;
    private TextView mTvUpload;
    /**
     * Set to the incoming catalog name for cloud type 1 and to the file string resource for type
     * 0; type 2 leaves it null.
     */
    String mRootCatalogName = null;
    private String mGroupPath = "";
    private String mFamilyPath = "";
    private String mFilePath = "";
    private ArrayList<McsCatalogInfo> mPathCatalogList;
    private String mCatalogName;
    /**
     * Default personal-cloud catalog id, kept when the launch parameters carry no catalog id;
     * initView looks for this id to show the root label.
     */
    private String mCatalogId = "00019700101000000001";
    private View mBottomPathLayout;
    private String mGroupId = "";
    private String mCloudId = "";
    private String mGroupName = "";
    private String mNickName = "";
    private String mPhotoId = "";
    /**
     * Chooses the destination branch throughout: the code's own comments mark 0 as personal cloud,
     * 1 as group share and 2 as family cloud.
     */
    private int mCloudType = 0;

    /**
     * 家庭云相册上传选择
     */
    private View mBottomFamilyPathLayout;

    /**
     * Must run before initView, which reads mCloudType and mCatalogName. With no intent or no
     * parameter object, every field keeps its default: type 0, the default catalog id and empty
     * paths.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            UploadFileParam uploadFileParam = (UploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (uploadFileParam != null) {
                mGroupId = uploadFileParam.groupId;
                mGroupName = uploadFileParam.groupName;
                mNickName = uploadFileParam.nickName;
                mCatalogName = uploadFileParam.catalogName;
                mCloudType = uploadFileParam.cloudType;
                // The same fullCatalogIdPath lands in exactly one of mGroupPath, mFamilyPath or
                // mFilePath, depending on the cloud type.
                if (mCloudType == 1) {
                    mGroupPath = uploadFileParam.fullCatalogIdPath;
                    mRootCatalogName = mCatalogName;
                } else if (mCloudType == 2) {
                    mFamilyPath = uploadFileParam.fullCatalogIdPath;
                    mCloudId = uploadFileParam.cloudId;
                    mPhotoId = uploadFileParam.photoId;
                } else {
                    mFilePath = uploadFileParam.fullCatalogIdPath;
                    mRootCatalogName = getString(R.string.file);
                }
                mPathCatalogList = uploadFileParam.catalogPathList;

                String catalogId = uploadFileParam.catalogId;
                // A null or empty catalog id keeps the default root id instead of overwriting it.
                if (!TextUtils.isEmpty(catalogId)) {
                    mCatalogId = catalogId;
                }
            }
        }
    }


    @Override
    protected void handleMessage(Message msg) {

    }


    /**
     * Handles both the normal and the family upload button. With no active network it only shows a
     * toast. On a mobile connection the upload waits for the dialog's confirm button. Otherwise it
     * uploads at once.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_upload || id == R.id.tv_family_upload) {
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                    Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (NetworkUtil.isMobileNetType(getContext())) {
                    String title = ResourcesUtil.getString(R.string.txt_trans_dialog_title);
                    String content = ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content);
                    CloudSdkDialogUtil.createCustomDialog(getContext(), title, content, "取消", null, "确定",
                            view -> {
                                confirmUpload(view);
                            }
                    ).show();
                } else {
                    doUpload();
                }
            }
        }
    };

    /**
     * The clicked view is ignored; this only lets the dialog callback reach doUpload.
     */
    private void confirmUpload(View view) {
        doUpload();
    }

    /**
     * Flips one bean and moves the counter by one, so the count stays consistent without
     * rescanning the list. For example, with 3 selected, tapping an unselected row gives 4, and
     * setButtonState shows that count. Only the tapped row is redrawn.
     */
    private void toggleItemSelected(View view, int position) {
        MusicBean dataInfo = mAdapter.getItem(position);
        dataInfo.isSelected = !dataInfo.isSelected;
        if (dataInfo.isSelected) {
            mSelectedCount++;
        } else {
            mSelectedCount--;
        }
        setButtonState(mSelectedCount);

        mAdapter.notifyItemChanged(position);

    }

    /**
     * Opens the personal-cloud chooser for type 0 and the group chooser for type 1, passing the
     * current catalog and its path list. Type 2 opens nothing, because initView hides the path row
     * for family cloud.
     */
    private void openPathChooser(View view) {

        if (mCloudType == 0) {// 个人云
            Intent intent = new Intent(this, CloudSdkChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", this.mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", this.mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) {// 群共享
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_TITLE", this.mCatalogName);
            intent.putExtra("INTENT_CATALOG_ID", this.mCatalogId);
            intent.putExtra("INTENT_GROUP_NAME", this.mGroupName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }

    /**
     * While anything is selected, back acts as "cancel selection" and clears it. The activity only
     * finishes when nothing is selected or the adapter is not yet built.
     */
    private void onBackClick(View view) {
        if (mAdapter == null) {
            finish();
            return;
        }
        if (mSelectedCount > 0) {
            isSelectAll(false);
            return;
        }
        finish();
    }

    private void onSelectAllClick(View view) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        // Selects all unless every item is already selected. With 5 items and 5 selected this
        // clears all; with 4 of 5 selected it selects all.
        boolean selectAll = !(mSelectedCount == mAdapter.getItemCount());
        isSelectAll(selectAll);
        mTitleBar.setRightText(selectAll ? UN_SELECT_ALL : SELECT_ALL);
    }

    /**
     * Sends only the flagged beans. Personal cloud needs the catalog id; group needs the group id
     * and path; family needs the cloud id, group name, nickname and family path. For any other
     * type nothing is queued, but the close event, the toast and finish still happen.
     */
    private void doUpload() {
        List<MusicBean> dataList = mAdapter.getData();
        List<MusicBean> uploadList = new ArrayList<MusicBean>();
        for (MusicBean data : dataList) {
            if (data.isSelected) {
                uploadList.add(data);
            }
        }
        if (mCloudType == 0) { // 个人云
            UploadEvent.getInstance().startMusicMcsUpload(uploadList, this.mCatalogId);
        } else if (mCloudType == 1) { //群云
            UploadEvent.getInstance().startMusicGroupUpload(uploadList, this.mGroupId, this.mGroupPath);
        } else if (mCloudType == 2) {//家庭云
            UploadEvent.getInstance().startMusicFamilyUpload(uploadList, this.mCloudId, this.mGroupName, this.mNickName, this.mFamilyPath);
        }

        // Posted on the default EventBus so that subscribers listening for CloseUploadWindowEvent
        // can dismiss their upload window.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        ToastUtil.showContinuousToast(getContext(), "已添加至上传列表");
        finish();
    }

    /**
     * Needs mTitleBar already found and initParam already run. Family cloud uses its own upload
     * button and bottom layout; the other types share tv_upload and the directory path row.
     */
    private void initView() {
        mTitleBar.setTitle("已选中0项");
        if (mCloudType == 2) {
            mTvUpload = findViewById(R.id.tv_family_upload);
        } else {
            mTvUpload = findViewById(R.id.tv_upload);
        }
        mTvUpload.setOnClickListener(clickListener);
        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setEmptyText("暂无可选音乐");
        mEmptyView.setEmptyImageResources(R.mipmap.icon_no_music);
        mEmptyView.setType(801);

        mRecyclerView = findViewById(R.id.recyclerView);
        mTvUpload.setText("上传(0)");
        // A 1-pixel divider is drawn between rows.
        Divider divider = new Divider.Builder().sizeInPx(1).color(Color.parseColor("#0D001026")).build();
        mRecyclerView.addItemDecoration(new LinearItemDecoration(divider));
        mAdapter = new MusicAdapter();
        mAdapter.setOnItemClickListener((view, position) -> {
            toggleItemSelected(view, position);
        });
        mRecyclerView.setAdapter(mAdapter);
        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mTvDirPath = findViewById(R.id.tv_dir_path);
        if (mCloudType == 1) {
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        } else if (mCloudType == 2) {
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else {
            // The root catalog id shows the generic file label rather than a catalog name; any
            // other id shows mCatalogName.
            if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        }

        findViewById(R.id.layout_dir_path).setOnClickListener(v -> {
            openPathChooser(v);
        });

        // -------------------设置事件监听-------------------
        mTitleBar.setBackClickListener(view -> {
            onBackClick(view);
        });
        mTitleBar.setRightTextClickListener(view -> {
            onSelectAllClick(view);
        });
    }

    /**
     * Writes every bean's flag and sets the counter to match. Selecting all counts one per bean,
     * so the count equals the list size. The whole list is then redrawn, because every row may
     * have changed.
     */
    private void isSelectAll(boolean selectAll) {
        if (mAdapter == null) {
            return;
        }
        List<MusicBean> data = mAdapter.getData();
        int selectCount = 0;
        if (selectAll) {
            for (MusicBean info : data) {
                selectCount++;
                info.isSelected = true;
            }
        } else {
            for (MusicBean info : data) {
                info.isSelected = false;
            }
            selectCount = 0;
        }
        mSelectedCount = selectCount;
        setButtonState(mSelectedCount);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Zeroes the counter and button state before the new list is installed, so counts from a
     * previous list never carry over.
     */
    private void resetData(List<MusicBean> data) {
        mSelectedCount = 0;
        setButtonState(0);

        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新按钮状态
     *
     * @param selectedCount
     */
    private void setButtonState(int selectedCount) {
        // The count must be positive for the list to count as fully selected. An empty list, where
        // 0 equals 0 items, still shows SELECT_ALL rather than UN_SELECT_ALL.
        boolean allSelected = (selectedCount == mAdapter.getItemCount()) && (selectedCount > 0);
        mTitleBar.setRightText(allSelected ? UN_SELECT_ALL : SELECT_ALL);
        boolean hasSeleted = selectedCount > 0;
        // When anything is selected, the back control shows text in place of its icon, matching
        // onBackClick's cancel behaviour.
        mTitleBar.setBackText(hasSeleted ? "取消" : "");
        mTitleBar.setLeftImgVisibility(hasSeleted ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(hasSeleted);
        // A count of 3 renders as "上传(3)"; zero shows the bare label, and the button is disabled.
        mTvUpload.setText(hasSeleted ? String.format("上传(%1$s)", selectedCount) : "上传");
        mTitleBar.setTitle(String.format("已选中%1$s项", selectedCount));
    }

    /**
     * Holds the activity only through a WeakReference, so a pending scan does not keep a closed
     * activity alive. Each stage checks the reference before touching the activity.
     */
    static class MusicTask extends AsyncTask<Void, Void, List<MusicBean>> {
        private final String LOG_TAG = getClass().getSimpleName();
        private WeakReference<CloudSdkUploadLocMusicActivity> mActivity;

        MusicTask(CloudSdkUploadLocMusicActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        protected void onPreExecute() {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().showProgress();
            }
            Logger.i(LOG_TAG, "开始扫描");
        }

        @Override
        protected List<MusicBean> doInBackground(Void... params) {
            // With the activity gone, it returns null; onPostExecute treats null the same as an
            // empty result.
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }

            return MediaUtil.getMusics(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<MusicBean> musicInfos) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }

            Logger.i(LOG_TAG, "扫描完成,发现" + (musicInfos == null ? 0 : musicInfos.size()) + "个文件");

            if (mActivity != null && mActivity.get() != null) {
                CloudSdkUploadLocMusicActivity activity = mActivity.get();
                boolean isEmpty = (musicInfos == null || musicInfos.isEmpty());
                activity.mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                activity.mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (!isEmpty) {
                    // Reverses the list in place, so the adapter shows the tracks in the opposite
                    // order to how MediaUtil returned them.
                    Collections.reverse(musicInfos);
                    activity.resetData(musicInfos);
                }
            }
        }
    }

    /**
     * Order matters here: the title bar must be found before SystemUtil resizes it, and
     * initDefaultProgress must run before MusicTask calls showProgress. Parameters load before the
     * views are built, and the scan starts last, once the adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loc_music);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        initDefaultProgress();
        initParam();
        initView();
        new MusicTask(this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the path chooser are handled. The same full id path goes
        // into both mGroupPath and mFilePath, and the catalog id, name and path list are replaced
        // with whatever the chooser returned.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PATH) {
            if (data != null) {
                String catalogId = data.getStringExtra("RESULT_CATALOG_ID");
                mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
                String fullIdPath = data.getStringExtra("RESULT_FULL_ID_PATH");
                mPathCatalogList = (ArrayList) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");
                mGroupPath = fullIdPath;
                mFilePath = fullIdPath;
                mCatalogId = catalogId;
                mTvDirPath.setText(mCatalogName);
            }
        }
    }
}
