/*
 * Lets the user pick local videos, grouped under date headers, from one device folder and queue
 * them for upload to personal space (type 0), a group (type 1) or family space (type 2). onCreate
 * reads the launch parameters, builds the views and adapter, then starts FolderTask, which scans
 * media off the main thread and hands the folders to getVideos; getVideos picks a folder and
 * resetData flattens it into header and video rows. Selection lives in the row objects and the
 * adapter's count, and setButtonState keeps the title bar, title and upload button in step with
 * it. The upload destination changes through onActivityResult or ChooseFilePathEvent, and the
 * EventBus registration made in onCreate is removed in onDestroy.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoTitleBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureFinishEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.VideoNewAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：传到传出视频选择页面（旧版文件服务）
 */
@Route(path = "/mcsTrans/cloudSdk/CloudSdkUploadLocVideoActivity")
public class CloudSdkUploadLocVideoActivity extends CloudSdkBaseActivity {
    /**
     * 选择视频所在的文件夹
     */
    private final int REQUEST_CODE = 1;
    /**
     * 标题后的下拉框图标
     */
    private Drawable mDrawable;
    /**
     * 选择文件目录界面，请求码为2
     */
    private final int REQUEST_CHOOSE_PATH = 2;
    /**
     * 自定义标题栏
     */
    private CloudSdkTitleBar mTitleBar;
    /**
     * 标题
     */
    private TextView mTvTitle;
    /**
     * 选择上传文件目录
     */
    private TextView mTvDirPath;
    /**
     * 上传按钮
     */
    private TextView mTvUpload;
    /**
     * 列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 网盘类型选择记录
     */
    private int mCloudType = 0;
    /**
     * 空界面
     */
    private CloudSdkEmptyView mEmptyView;
    /**
     * 底部区域，包括选择上传目录
     */
    private View mBottomPathLayout;
    /**
     * 家庭空间底部按钮区域
     */
    private View mBottomFamilyPathLayout;
    /**
     * 列表适配器
     */
    private VideoNewAdapter mNewAdapter;
    /**
     * 所有的视频文件夹列表
     */
    private List<VideoFolderBean> mVideoFolderList;
    /**
     * 文字常量
     */
    private final String SELECT_ALL = "全选";
    /**
     * The right title-bar text offers the opposite of the current state: SELECT_ALL while not
     * every video is selected, UN_SELECT_ALL once they all are.
     */
    private final String UN_SELECT_ALL = "全不选";
    /**
     * 上传文件需要的参数对象
     */
    private UploadFileParam mUploadFileParam;
    /**
     * 保存能选择照片的所有目录列表
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;
    /**
     * 这个目录Id存的是个人空间的目录Id
     */
    private String mCatalogId = CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_VIDEO;
    /**
     * 群组Id
     */
    private String mGroupId = "";
    /**
     * 如果上传到群组，对应的群组名称
     */
    private String mGroupName = "";
    /**
     * 这个路径存的是上一次选择目录的名称
     */
    private String mCatalogName = "";
    /**
     * 是否从相册详情页进入
     */
    private boolean mIsFromAlBumDetail;
    /**
     * 当前选择的文件目录，群组还可以区分单个群组选择相册的场景
     */
    String mRootCatalogName = null;

    /**
     * 制定的群组空间目录，和群组公用
     */
    private String mGroupPath = "";
    /**
     * 个人空间指定的目录
     */
    private String mFilePath = "";
    /**
     * 记录当前的title分組
     */
    private String mCurrentTitle = "";

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * While any video is selected, back clears the selection instead of leaving (setButtonState
     * shows "取消" as the back text then); the activity finishes only when nothing is selected.
     */
    private void onBackClick(View v) {
        if (mNewAdapter != null && mNewAdapter.getSelectCount() > 0) {
            isSelectAll(false);
        } else {
            finish();
        }
    }

    private void onSelectAllClick(View v) {
        if (mNewAdapter == null || mNewAdapter.getItemCount() == 0) {
            return;
        }
        // getItemCount returns the video total, not the adapter row count, so header rows are left
        // out: with groups of 3 and 2 videos there are 7 rows and a total of 5, and 5 selected
        // counts as all selected, so the tap clears them.
        boolean isAlSelected = mNewAdapter.getSelectCount() == getItemCount();
        isSelectAll(!isAlSelected);
        // After a select-all the text offers 全不选, after a clear it offers 全选.
        mTitleBar.setRightText(isAlSelected ? SELECT_ALL : UN_SELECT_ALL);
    }

    /**
     * The folder picker opens only when there is more than one folder; its choice comes back to
     * onActivityResult under REQUEST_CODE.
     */
    private void onAlbumTitleClick(View v) {
        if (mVideoFolderList != null && mVideoFolderList.size() > 1) {
            CloudSdkChooseVideoAlbumActivity.start(this, mVideoFolderList, REQUEST_CODE);
        }
    }

    /**
     * Type 0 opens the personal path chooser and type 1 the group chooser with the group id and
     * name; both send the current catalog id, name and path list so they can open at the last
     * choice, and both reply under REQUEST_CHOOSE_PATH. Type 2 only shows the toast.
     */
    private void onDirPathClick(View v) {
        Toast.makeText(this, "选择要上传的网盘位置", Toast.LENGTH_SHORT).show();
        if (mCloudType == 0) {
            Intent intent = new Intent(this, CloudSdkChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) {
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }

    private void onUploadConfirmClick(View view) {
        doUpload();
    }

    /**
     * With no active network the upload stops at a toast. On a mobile network a confirm dialog is
     * shown first; its confirm button runs onUploadConfirmClick and its cancel button has no
     * listener. Any other network uploads at once.
     */
    private void onUploadClick(View v) {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtil.isMobileNetType(getContext())) {
            CloudSdkBaseDialog dialog = CloudSdkDialogUtil.createCustomDialog(this,
                    ResourcesUtil.getString(R.string.txt_trans_dialog_title),
                    ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content),
                    "取消",
                    null,
                    "确定",
                    view -> onUploadConfirmClick(view));
            dialog.show();
        } else {
            doUpload();
        }
    }

    /**
     * Keeps only the selected VideoInfoBean rows from the flat list, skipping header rows. Types 0
     * and 1 hand the list to UploadEvent, post CloseUploadWindowEvent and finish. Type 2 uploads
     * nothing here: it caches the list and opens the description page, and this activity stays
     * open. Any other type does nothing.
     */
    private void doUpload() {
        List<Object> data = mNewAdapter.getData();
        List<VideoInfoBean> selectedList = new ArrayList<VideoInfoBean>();
        for (Object obj : data) {
            if (obj instanceof VideoInfoBean && ((VideoInfoBean) obj).isSelected) {
                selectedList.add((VideoInfoBean) obj);
            }
        }
        if(mCloudType == 0){
            // 选中的视频对象存入上传队列
            UploadEvent.getInstance().startVideoMcsUpload(selectedList, getCatalogId());
            EventBus.getDefault().post(new CloseUploadWindowEvent());

            finish();
            Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        }else if(mCloudType == 1){
            // 选中的视频对象存入上传队列
            UploadEvent.getInstance().startVideoGroupUpload(selectedList, mGroupId, getGroupPath());
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            finish();
            Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        }else if(mCloudType == 2){
            // The route gets the group id as CLOUD_ID and the catalog id as PHOTO_ID; the videos
            // themselves travel through DataCacheCenter, not through this map.
            Map<String, Object> map = new HashMap<>();
            map.put("CLOUD_ID", mGroupId);
            map.put("PHOTO_ID", mCatalogId);
            map.put("mimeType", 2);
            DataCacheCenter.addUploadVideoToPhotoDesc(selectedList);
            // Writes back the flag that initParam read from the same key.
            SharePreferencesUtil.putBoolean("is_from_photo_in", mIsFromAlBumDetail);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", map);
        }


    }

    private String getGroupPath() {
        return mGroupPath;
    }

    /**
     * Counts videos only, from the total that resetData stored, and is 0 before the adapter
     * exists; setButtonState and onSelectAllClick compare the select count against it.
     */
    private int getItemCount() {
        return mNewAdapter == null ? 0 : mNewAdapter.getVideoTotal();
    }

    /**
     * Static and holding only a WeakReference, so a scan still running does not keep a finished
     * activity alive; if the activity is gone, the scan is skipped and the result dropped.
     */
    static class FolderTask extends AsyncTask<Void, Void, List<VideoFolderBean>> {
        private final String LOG_TAG = getClass().getSimpleName();

        private WeakReference<CloudSdkUploadLocVideoActivity> mActivity;

        FolderTask(CloudSdkUploadLocVideoActivity activity) {
            mActivity = new WeakReference<CloudSdkUploadLocVideoActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
        }

        @Override
        protected List<VideoFolderBean> doInBackground(Void... params) {
            if (null != mActivity && null != mActivity.get()) {
                return MediaUtil.getVideos(mActivity.get());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<VideoFolderBean> videoFolderList) {
            // A null result is logged as 0 folders.
            Logger.i(LOG_TAG, "扫描完成,发现" + (videoFolderList == null ? 0 : videoFolderList.size()) + "个视频文件夹");
            if (null != mActivity && null != mActivity.get()) {
                // The list is stored before getVideos runs because getVideos reads it from the
                // field.
                mActivity.get().mVideoFolderList = videoFolderList;
                mActivity.get().getVideos();
            }
        }
    }

    /**
     * 获取本地视频
     */
    private void getVideos() {
        // With one folder or none the picker cannot open (see onAlbumTitleClick), so the dropdown
        // arrow is removed from the title.
        if (mVideoFolderList == null || mVideoFolderList.size() <= 1) {
            mTvTitle.setCompoundDrawables(null, null, null, null);
        }
        // With no folders resetData is never called, so the list and empty view keep the state the
        // layout gave them.
        if (mVideoFolderList == null || mVideoFolderList.isEmpty()) {
            return;
        }

        // A folder named "camera" (in any case) is preferred. Otherwise the first folder is used.
        // Either way the chosen folder's name becomes the title.
        VideoFolderBean videoFolderBean = mVideoFolderList.get(0);
        for (VideoFolderBean item : mVideoFolderList) {
            if ("camera".equalsIgnoreCase(item.name)) {
                videoFolderBean = item;
                break;
            }
        }
        // mCurrentTitle is set at the same time so that setButtonState can restore the folder name
        // once the selection is cleared; a null name becomes "".
        mTvTitle.setText(mCurrentTitle = videoFolderBean.name == null ? "" : videoFolderBean.name);
        resetData(videoFolderBean.videoBeanList);
    }

    /**
     * 改变全选的状态
     *
     * @param isAllSelected
     */
    private void isSelectAll(boolean isAllSelected) {
        // Walks the flat list, setting each header's isSelectedAll and selectVideoCount (its full
        // video count, or 0) and each video's isSelected. selectCount grows only on video rows, so
        // selecting all of 7 rows in groups of 3 and 2 gives 5; clearing leaves it at 0.
        if (mNewAdapter == null) {
            return;
        }
        List<Object> data = mNewAdapter.getData();
        int selectCount = 0;
        if (isAllSelected) {
            for (Object item : data) {
                if (item instanceof VideoTitleBean) {
                    VideoTitleBean videoTitleBean = (VideoTitleBean) item;
                    videoTitleBean.isSelectedAll = true;
                    videoTitleBean.selectVideoCount = videoTitleBean.videoCount;
                } else if (item instanceof VideoInfoBean) {
                    selectCount += 1;
                    ((VideoInfoBean) item).isSelected = true;
                }
            }
        } else {
            for (Object item : data) {
                if (item instanceof VideoTitleBean) {
                    VideoTitleBean videoTitleBean = (VideoTitleBean) item;
                    videoTitleBean.isSelectedAll = false;
                    videoTitleBean.selectVideoCount = 0;
                } else if (item instanceof VideoInfoBean) {
                    ((VideoInfoBean) item).isSelected = false;
                }
            }
        }
        // The count is stored before setButtonState reads it back from the adapter.
        mNewAdapter.setSelectCount(selectCount);
        setButtonState(mNewAdapter.getSelectCount());
        // 刷新界面
        mNewAdapter.notifyDataSetChanged();
    }

    /**
     * 根据选择的文件夹对象加载出对应的视频
     *
     * @param videoBeans
     */
    private void resetData(final List<VideoBean> videoBeans) {
        // The count starts at 0 for the new folder, and the buttons are reset before the rows are
        // rebuilt.
        mNewAdapter.setSelectCount(0);
        setButtonState(mNewAdapter.getSelectCount());
        List<Object> dataList = new ArrayList<Object>();
        int videoTotal = 0;
        if (null != videoBeans) {
            for (VideoBean videoBean : videoBeans) {
                // A date group with a null or empty list gets no header and adds no rows.
                if (videoBean.list != null && !videoBean.list.isEmpty()) {
                    VideoTitleBean titleBean = new VideoTitleBean();
                    titleBean.date = videoBean.date;
                    titleBean.isSelectedAll = videoBean.isSelectedAll;
                    titleBean.videoCount = videoBean.list.size();
                    // The header goes at index dataList.size() and its videos fill the next
                    // videoCount slots. Groups of 3 and then 2 give a header at 0 with videos 1 to
                    // 3, then a header at 4 with videos 5 to 6.
                    titleBean.firstVideoPosition = dataList.size() + 1;
                    titleBean.endVideoPosition = dataList.size() + titleBean.videoCount;
                    dataList.add(titleBean);

                    // Each video row stores its header's index so the adapter can reach the header
                    // that owns it.
                    final int titleBeanPosition = dataList.size() - 1;

                    for (VideoInfoBean item : videoBean.list) {
                        // 记录对应分组的title的position
                        item.titleBeanPosition = titleBeanPosition;
                    }

                    // Only videos add to the total, so it excludes header rows; getItemCount
                    // returns this figure.
                    videoTotal += titleBean.videoCount;
                    dataList.addAll(videoBean.list);
                }
            }
        }
        mNewAdapter.setVideoTotal(videoTotal);
        mNewAdapter.setData(dataList);
        mNewAdapter.notifyDataSetChanged();

        // Unlike the total, these checks count adapter rows, headers included; with no rows the
        // empty view is shown and the list hidden.
        mEmptyView.setVisibility(mNewAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(mNewAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置上传按钮，全选按钮的状态
     *
     * @param selectCount
     */
    private void setButtonState(int selectCount) {
        // The selectCount > 0 check stops an empty folder (0 of 0) from counting as all selected.
        // With 5 of 5 selected the right text becomes 全不选, the back text becomes "取消" and the back
        // icon is hidden.
        final boolean isAlSelected = selectCount == getItemCount() && selectCount > 0;
        mTitleBar.setRightText(isAlSelected ? UN_SELECT_ALL : SELECT_ALL);
        mTitleBar.setBackText(selectCount > 0 ? "取消" : "");
        mTitleBar.setBackTextColor(Color.parseColor("#0060E6"));
        mTitleBar.setLeftImgVisibility(selectCount > 0 ? View.GONE : View.VISIBLE);

        mTvUpload.setEnabled(selectCount > 0);
        // For 3 selected the button reads "上传(3)"; with none it is disabled and reads "上传".
        mTvUpload.setText(mTvUpload.isEnabled() ? String.format("上传(%1$s)", selectCount) : "上传");
        // The title cannot be tapped while videos are selected, so the folder cannot change during
        // a selection. The arrow shows only with no selection and more than one folder, and the
        // text switches between "已选中N项" and the stored folder name.
        mTvTitle.setEnabled(selectCount <= 0);
        mTvTitle.setCompoundDrawables(null, null, selectCount <= 0 && mVideoFolderList != null && mVideoFolderList.size() > 1 ? mDrawable : null, null);
        mTvTitle.setText(selectCount > 0 ? String.format("已选中%1$s项", selectCount) : mCurrentTitle);
    }

    /**
     * Does what a finished upload does: posts CloseUploadWindowEvent and closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureFinishEvent(PictureFinishEvent event) {
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    Serializable serializable = data.getSerializableExtra("key_intent");
                    if (serializable instanceof VideoFolderBean) {
                        VideoFolderBean videoFolderBean = (VideoFolderBean) serializable;
                        // mCurrentTitle changes only when the chosen folder has a name; the rows
                        // are rebuilt from that folder either way.
                        mTvTitle.setText(videoFolderBean.name == null ? "" : (mCurrentTitle = videoFolderBean.name));
                        resetData(videoFolderBean.videoBeanList);
                    }
                }
            } else if (requestCode == REQUEST_CHOOSE_PATH) {
                if (null != data) {
                    // The new catalog id is what getCatalogId gives a personal upload, and it is
                    // also sent to the choosers the next time they open.
                    setCatalogId(data.getStringExtra("RESULT_CATALOG_ID"));
                    mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
                    String catalogPath = data.getStringExtra("RESULT_FULL_ID_PATH");
                    mPathCatalogList = (ArrayList<McsCatalogInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");
                    // The same full path goes into both mFilePath and mGroupPath, so the group
                    // upload in doUpload uses the new choice too.
                    mFilePath = catalogPath;
                    setGroupPath(catalogPath);

                    mTvDirPath.setText(mCatalogName);
                }
            }
        }
    }

    private void setGroupPath(String catalogPath) {
        mGroupPath = catalogPath;
    }

    public void setCatalogId(String catalogId) {
        mCatalogId = catalogId;
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    /**
     * Runs on the main thread and applies the same destination fields as the REQUEST_CHOOSE_PATH
     * result, but from an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choosePersonalFilePathEvent(ChooseFilePathEvent event) {
        mPathCatalogList = event.catalogPathList;

        mFilePath = mGroupPath = event.catalogPathIdParam;
        mCatalogId = event.categoryId;
        mCatalogName = event.catalogName;
        mTvDirPath.setText(mCatalogName);

    }

    /**
     * Without an intent or UploadFileParam the defaults remain: type 0 and the default video
     * catalog. fullCatalogIdPath goes to mFilePath for type 0, to mGroupPath for type 1, and
     * nowhere for type 2. The catalog id replaces the default only when it is not empty. The
     * album-detail flag is read from preferences in every case, defaulting to false.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mUploadFileParam = (UploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (mUploadFileParam != null) {
                mGroupId = mUploadFileParam.groupId;
                mGroupName = mUploadFileParam.groupName;
                mCatalogName = mUploadFileParam.catalogName;
                mCloudType = mUploadFileParam.cloudType;
                if (mCloudType == 0) {
                    mFilePath = mUploadFileParam.fullCatalogIdPath;
                } else if (mCloudType == 1) {
                    mGroupPath = mUploadFileParam.fullCatalogIdPath;
                }
                mPathCatalogList = mUploadFileParam.catalogPathList;
                String catalogId = mUploadFileParam.catalogId;
                if (!TextUtils.isEmpty(catalogId)) {
                    mCatalogId = catalogId;
                }
            }
        }
        mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in", false);
    }

    /**
     * initParam must run before the views are set up, because mCloudType decides which bottom
     * layout and which upload button are used. The register here is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loc_video);
        EventBus.getDefault().register(this);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        SystemUtil.resizeTitleBar(mTitleBar);
        this.initDefaultProgress();

        initParam();

        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);

        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setType(801);
        mEmptyView.setEmptyText("暂无内容");
        mEmptyView.setEmptyImageResources(com.chinamobile.mcloud.sdk.common.R.mipmap.ic_img_family_nofile);

        mTvDirPath = findViewById(R.id.tv_dir_path);
        // Group type shows the chosen catalog name, or the file label when there is none; personal
        // type shows a fixed label for two known catalog ids and the name otherwise.
        if (mCloudType == 1) {
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = mCatalogName;
        } else if (mCloudType == 2) {
            // 家庭空间不显示路径，不开放更改路径
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else {
            if (mCatalogId.equals("00019700101000000044")) {
                mTvDirPath.setText(getString(R.string.main_text_mobile_video));
            } else if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }

            mRootCatalogName = getString(R.string.file);
        }
        mTitleBar.setBackClickListener(v -> onBackClick(v));
        mTitleBar.setRightTextClickListener(v -> onSelectAllClick(v));

        // setCompoundDrawables draws with the drawable's own bounds, so bounds are set here;
        // without them the arrow would have zero size.
        mDrawable = ContextCompat.getDrawable(this, com.chinamobile.mcloud.sdk.common.R.mipmap.icon_arrow_down_gray);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        mTvTitle = mTitleBar.getTvTitle();
        mTvTitle.setCompoundDrawablePadding(SystemUtil.dip2px(this, 3));
        mTvTitle.setCompoundDrawables(null, null, mDrawable, null);
        mTvTitle.setOnClickListener(v -> onAlbumTitleClick(v));
        if (mCloudType == 2) { // 家庭云
            mTvUpload = findViewById(R.id.tv_family_upload);
        } else {
            mTvUpload = findViewById(R.id.tv_upload);
        }
        findViewById(R.id.layout_dir_path).setOnClickListener(v -> onDirPathClick(v));

        mRecyclerView = findViewById(R.id.recyclerView);
        // Four columns; rows of view type 1 take all four spans and stand alone, every other row
        // takes one cell.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup runs only at layout time, after mNewAdapter is assigned further down
                // in this method.
                return mNewAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // One dp on every side, so neighbouring cells end up 2dp apart.
                int vGap = SystemUtil.dip2px(getContext(), 1);
                int hGap = SystemUtil.dip2px(getContext(), 1);
                outRect.top = vGap;
                outRect.bottom = vGap;
                outRect.left = hGap;
                outRect.right = hGap;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mNewAdapter = new VideoNewAdapter();
        mNewAdapter.setUploadFileParam(mUploadFileParam);
        mTvUpload.setOnClickListener(v -> onUploadClick(v));
        // Taps on rows in the adapter report the new count here, which keeps the title bar and
        // upload button current.
        mNewAdapter.setOnSelectCountChangeListener(new VideoNewAdapter.OnSelectCountChangeListener() {
            @Override
            public void onSelectCountChange(int selectCount) {
                setButtonState(selectCount);
            }
        });
        mRecyclerView.setAdapter(mNewAdapter);

        // The scan starts last, so the views and adapter already exist when its result reaches
        // getVideos on the main thread.
        FolderTask folderTask = new FolderTask(this);
        folderTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate, so no further events are sent to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
