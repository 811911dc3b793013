/*
 * Scans the device's local music in the background, lists it for multi-selection, and queues the
 * chosen tracks for upload to a personal, group or family cloud target. onCreate reads the launch
 * parameters first, then builds the views, then starts MusicTask, which fills the adapter through
 * resetData. Selection lives in each MusicBean's isSelected flag, with mSelectedCount kept in step
 * with it. setButtonState redraws the title bar and upload button from that count. Upload checks
 * the network and asks for confirmation on mobile data. It then dispatches by mCloudType, posts
 * CloseUploadWindowEvent and finishes.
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
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkPDSChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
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

/**
 * Registers this screen under an ARouter path so other modules can open it by that path instead of
 * by class.
 */
@Route(path = "/mcsTrans/cloudSdk/ACTION_TRANS_PDS_UPLOAD_MUSIC")
public class CloudSdkPDSUploadLocMusicActivity extends CloudSdkBaseActivity {

    private CloudSdkTitleBar mTitleBar;

    private TextView mTvUpload;

    private CloudSdkEmptyView mEmptyView;

    private RecyclerView mRecyclerView;

    private MusicAdapter mAdapter;

    private final int REQUEST_CODE = 1;

    /**
     * onActivityResult acts only on results that carry this request code together with RESULT_OK.
     */
    private final int REQUEST_CHOOSE_PATH = 2;

    /**
     * setButtonState shows UN_SELECT_ALL only when every listed item is selected; otherwise it
     * shows this label.
     */
    private final String SELECT_ALL = "全选";

    private final String UN_SELECT_ALL = "全不选";

    /**
     * Number of beans whose isSelected is true; toggleItemSelected, isSelectAll and resetData must
     * update it with every flag change, because setButtonState and handleRightTextClick trust it
     * instead of recounting.
     */
    private int mSelectedCount = 0;

    private View mBottomPathLayout;

    private TextView mTvDirPath;

    /**
     * Set by initParam to the catalog name for groups and to the file label for personal cloud;
     * family leaves it null.
     */
    String mRootCatalogName = null;

    private String mGroupPath = "";

    private String mFamilyPath = "";

    private String mFilePath = "";

    private String mCatalogName;//一级目录名称

    /**
     * Personal-cloud target catalog; starts at the root constant and is replaced by a non-empty
     * intent id or by a chooser result.
     */
    private String mCatalogId = CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT;

    private String mGroupId = "";

    private String mCloudId = "";

    private String mGroupName = "";

    private String mNickName = "";

    private String mPhotoId = "";

    // 0:个人云 1:群组 2:家庭云
    private int mCloudType = 0;

    private View mBottomFamilyPathLayout;

    /**
     * Breadcrumb of catalogs handed to the chooser and replaced by its result, so reopening the
     * chooser starts from the last pick; it may be null if the launch parameter had none.
     */
    private ArrayList<McsPDSFileInfo> mPathCatalogList;

    /**
     * Shared by both upload buttons; a second click in quick succession is filtered by the base
     * listener.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_upload || id == R.id.tv_family_upload) {

                // With no active network the click ends here with a toast and nothing is queued.
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                    Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On mobile data the upload runs only from the dialog's confirm button; cancel has
                // a null listener, so nothing is queued. On other networks it uploads at once.
                if (NetworkUtil.isMobileNetType(getContext())) {
                    String title = ResourcesUtil.getString(R.string.txt_trans_dialog_title);
                    String content = ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content);
                    CloudSdkDialogUtil.createCustomDialog(getContext(), title, content,
                                    "取消",
                                    null,
                                    "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doUploadClick(v);
                                        }
                                    })
                            .show();
                } else {
                    CloudSdkPDSUploadLocMusicActivity.this.doUpload();
                }
            }
        }

        // Confirm-button path of the mobile-data dialog; it ignores the view and runs the same
        // doUpload as the direct path.
        private void doUploadClick(View view){
            CloudSdkPDSUploadLocMusicActivity.this.doUpload();
        }
    };

    /**
     * 切换列表项选中状态
     */
    private void toggleItemSelected(View view, int position) {
        // Flips the flag on the adapter's bean in place and moves the count by one, e.g. 2 of 5
        // selected, tapping an unselected row gives 3 and the title "已选中3项".
        MusicBean searchFile = mAdapter.getItem(position);
        searchFile.isSelected = !searchFile.isSelected;
        if (searchFile.isSelected) {
            mSelectedCount++;
        } else {
            mSelectedCount--;
        }

        setButtonState(mSelectedCount);
        // Redraws only the tapped row rather than the whole list.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 打开目录选择器
     */
    private void openPathChooser(View view) {
        // Only types 0 and 1 open a chooser; for any other type, including family, the click does
        // nothing.
        int cloudType = mCloudType;
        if (cloudType == 0) {
            Intent intent = new Intent(this, CloudSdkPDSChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (cloudType == 1) {
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);

            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }

    }

    private void handleBackClick(View view) {
        // Back with a selection clears it instead of leaving; a second back with nothing selected
        // finishes.
        if (mAdapter != null && mSelectedCount > 0) {
            isSelectAll(false);
        } else {
            finish();
        }
    }

    private void handleRightTextClick(View view) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        // If all are selected this click clears them, otherwise it selects all, e.g. 3 of 5
        // selected gives 5, and clicking again gives 0.
        boolean isNeedSelectAll = mSelectedCount == mAdapter.getItemCount();
        isSelectAll(!isNeedSelectAll);
        mTitleBar.setRightText(isNeedSelectAll ? SELECT_ALL : UN_SELECT_ALL);
    }

    /**
     * 执行上传操作
     */
    private void doUpload() {

        // Collects the selected beans in adapter order; the upload button is disabled at a count
        // of zero, so this normally finds at least one.
        List<MusicBean> list = mAdapter.getData();
        List<MusicBean> selectFileInfo = new ArrayList<>();
        for (MusicBean localInfo : list) {
            if (localInfo.isSelected) {
                selectFileInfo.add(localInfo);
            }
        }
        // Personal uses mCatalogId, group uses the group id and full id path, and family uses
        // cloud id, group name, nick name and family path. Any other type queues nothing but still
        // closes the screen below.
        if (mCloudType == 0) {
            UploadEvent.getInstance().startMusicMcsPDSUpload(selectFileInfo, mCatalogId);
        } else if (mCloudType == 1) {
            UploadEvent.getInstance().startMusicGroupUpload(selectFileInfo, mGroupId, mGroupPath);
        } else if (mCloudType == 2) {
            UploadEvent.getInstance().startMusicFamilyUpload(selectFileInfo, mCloudId, mGroupName, mNickName, mFamilyPath);
        }

        // Posted on the default bus for any listening upload window to close; then a toast
        // confirms the queueing and this screen finishes.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        ToastUtil.showContinuousToast(getContext(), "已添加至上传列表");
        finish();
    }

    private void initView() {
        // Starting state before the scan returns: nothing selected and upload shown as zero.
        mTitleBar.setTitle("已选中0项");

        // Family uses a separate upload button in its own bottom layout; whichever is picked here
        // is the one setButtonState later enables and relabels.
        if (mCloudType == 2) {
            mTvUpload = (TextView) findViewById(R.id.tv_family_upload);
        } else {
            mTvUpload = (TextView) findViewById(R.id.tv_upload);
        }
        mTvUpload.setOnClickListener(clickListener);

        mEmptyView = (CloudSdkEmptyView) findViewById(R.id.emptyView);
        mEmptyView.setEmptyText("暂无可选音乐");
        mEmptyView.setEmptyImageResources(R.mipmap.icon_no_music);
        mEmptyView.setType(801);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvUpload.setText("上传" + "(" + 0 + ")");
        // Draws a 1-pixel divider between rows.
        mRecyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder()
                .sizeInPx(1)
                .color(Color.parseColor("#0D001026"))
                .build()));

        mAdapter = new MusicAdapter();
        // Every row tap toggles that row's selection.
        mAdapter.setOnItemClickListener((view, position) -> toggleItemSelected(view, position));
        mRecyclerView.setAdapter(mAdapter);

        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mTvDirPath = (TextView) findViewById(R.id.tv_dir_path);
        // Group shows the catalog name, or the default file label when it is empty; family swaps
        // in its own bottom layout; personal shows the file label when the catalog id contains the
        // fixed marker, else the catalog name.
        int cloudType = mCloudType;
        if (cloudType == 1) {
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        } else if (cloudType == 2) {
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else {
            // mCatalogId is non-null here because initParam only replaces the default with a
            // non-empty id.
            if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        }

        // The path row opens the destination chooser for the current cloud type.
        findViewById(R.id.layout_dir_path).setOnClickListener(view -> openPathChooser(view));

        mTitleBar.setBackClickListener(view -> handleBackClick(view));
        mTitleBar.setRightTextClickListener(view -> handleRightTextClick(view));
    }

    /**
     * true 全选
     * false 全不选
     *
     * @param isAll
     */
    private void isSelectAll(boolean isAll) {
        // When selecting, num ends equal to the list size; when clearing, it stays 0. The count
        // and button state are then synced, and the whole list is redrawn.
        if (mAdapter == null) {
            return;
        }
        List<MusicBean> list = mAdapter.getData();
        int num = 0;
        if (isAll) {
            for (MusicBean searchFile : list) {
                num++;
                searchFile.isSelected = true;
            }
        } else {
            for (MusicBean searchFile : list) {
                searchFile.isSelected = false;
            }
        }
        mSelectedCount = num;
        setButtonState(num);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置数据
     *
     * @param localInfos 数据
     */
    private void resetData(List<MusicBean> localInfos) {
        // Zeroes the count without inspecting the new beans' flags, then swaps in the list and
        // redraws it.
        mSelectedCount = 0;
        setButtonState(0);
        mAdapter.setData(localInfos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置button状态
     *
     * @param selectedNum 选中数目
     */
    private void setButtonState(int selectedNum) {
        // isAll needs at least one item, so an empty list shows select-all. For example, 5 of 5
        // gives "全不选", "上传(5)", back text "取消" and a hidden left image; 0 gives "全选", a plain "上传"
        // and a disabled button.
        boolean isAll = (selectedNum == mAdapter.getItemCount()) && selectedNum > 0;
        mTitleBar.setRightText(isAll ? UN_SELECT_ALL : SELECT_ALL);
        boolean canUpload = selectedNum > 0;
        mTitleBar.setBackText(canUpload ? "取消" : "");
        mTitleBar.setLeftImgVisibility(canUpload ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(canUpload);
        mTvUpload.setText(canUpload ? String.format("上传(%1$s)", selectedNum) : "上传");
        mTitleBar.setTitle(String.format("已选中%1$s项", selectedNum));
    }

    /**
     * 初始化参数
     */
    public void initParam() {
        // Launch parameters come as one serialized PDSUploadFileParam; without it every field
        // keeps its default and the screen acts as personal cloud at the root catalog.
        Intent intent = getIntent();
        if (intent != null) {
            PDSUploadFileParam fileParam = (PDSUploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");

            if (fileParam != null) {
                mGroupId = fileParam.groupId;
                mGroupName = fileParam.groupName;
                mNickName = fileParam.nickName;
                mCatalogName = fileParam.catalogName;
                mCloudType = fileParam.cloudType;
                // Group keeps its full id path in mGroupPath; family keeps its path, cloud id and
                // photo id; any other type is treated as personal.
                if (mCloudType == 1) {
                    mGroupPath = fileParam.fullCatalogIdPath;
                    mRootCatalogName = mCatalogName;
                } else if (mCloudType == 2) {
                    mFamilyPath = fileParam.fullCatalogIdPath;
                    mCloudId = fileParam.cloudId;
                    mPhotoId = fileParam.photoId;
                } else {
                    mFilePath = fileParam.fullCatalogIdPath;
                    mRootCatalogName = getString(R.string.file);
                }
                mPathCatalogList = fileParam.catalogPathList;
                String catalogId = fileParam.catalogId;
                // A null or empty catalogId keeps the root constant as target.
                if (!TextUtils.isEmpty(catalogId)) {
                    mCatalogId = catalogId;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PATH) {
            if (data != null) {
                String catalogId = data.getStringExtra("RESULT_CATALOG_ID");
                mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
                String path = data.getStringExtra("RESULT_FULL_ID_PATH");
                mPathCatalogList = (ArrayList<McsPDSFileInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");

                // The same path is written to both the group and personal fields; doUpload reads
                // only the one matching mCloudType.
                mGroupPath = path;
                mFilePath = path;
                mCatalogId = catalogId;
                mTvDirPath.setText(mCatalogName);
            }

        }

    }

    /**
     * This screen sends itself no messages, so there is nothing to handle.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * Static, holding the activity only through a WeakReference, so a running scan does not keep a
     * closed screen alive; every callback checks get() first.
     */
    static class MusicTask extends AsyncTask<Void, Void, List<MusicBean>> {

        private final String LOG_TAG = this.getClass().getSimpleName();

        private WeakReference<CloudSdkPDSUploadLocMusicActivity> mActivity = null;

        MusicTask(CloudSdkPDSUploadLocMusicActivity musicActivity) {
            mActivity = new WeakReference<>(musicActivity);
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
            // If the activity is gone, it returns null, which onPostExecute treats as an empty
            // result.
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }
            // The media scan runs on the background thread, off the UI thread.
            return MediaUtil.getMusics(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<MusicBean> list) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }
            // Logs the number of found files, with a null result counted as 0.
            Logger.i(LOG_TAG, "扫描完成,发现" + (list == null ? 0 : list.size()) + "个文件");
            if (mActivity != null && mActivity.get() != null) {
                CloudSdkPDSUploadLocMusicActivity uploadLocActivity = mActivity.get();
                boolean isEmptyList = list == null || list.isEmpty();
                // An empty or null result shows the empty view and leaves the adapter untouched,
                // so the count stays 0.
                uploadLocActivity.mEmptyView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
                uploadLocActivity.mRecyclerView.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
                if (!isEmptyList) {
                    // Reverses the list in place, so the adapter shows MediaUtil's order
                    // backwards.
                    Collections.reverse(list);
                    uploadLocActivity.resetData(list);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loc_music);

        // The title bar must be found before initView and setButtonState, which both use it.
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);

        // Sets up the progress view before MusicTask shows it in onPreExecute.
        initDefaultProgress();
        // Must run before initView, which branches on mCloudType, mCatalogName and mCatalogId.
        initParam();
        initView();
        // Starts the scan only after initView, because onPostExecute uses the adapter and views it
        // creates.
        new MusicTask(CloudSdkPDSUploadLocMusicActivity.this).execute();
    }

}
