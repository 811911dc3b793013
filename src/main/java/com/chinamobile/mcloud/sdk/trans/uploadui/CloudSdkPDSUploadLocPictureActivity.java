/*
 * Lets the user pick local photos, grouped by date, from one device picture folder at a time, and
 * queues them for upload to a destination chosen by the cloud type in the launch intent. onCreate
 * reads the intent parameters, wires the title bar, upload button and a four-column grid, then
 * starts a background folder scan. The scan's result picks the first folder to show and feeds
 * resetData, which flattens the date groups into header and picture rows for the adapter.
 * Selection changes come back from the adapter through the select-count listener into
 * setButtonState, which keeps the title, back text, select-all label and upload button in step.
 * Destination changes arrive as EventBus events on the main thread, and doUpload hands the
 * selected pictures to the upload manager or to the family photo flow.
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
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureTitleBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkPDSChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChoosePDSFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.PDSPictureNewAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mcsTrans/cloudSdk/CloudSdkPDSUploadLocPictureActivity")
public class CloudSdkPDSUploadLocPictureActivity extends CloudSdkBaseActivity {
    /**
     * Request code for the folder picker; onActivityResult handles only results that carry this
     * code.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Request code used when opening the destination path pickers; onActivityResult does not check
     * it, because the chosen path arrives through ChoosePDSFilePathEvent instead.
     */
    private final int REQUEST_CHOOSE_PATH = 2;
    /**
     * Title-bar right-text labels; setButtonState shows the deselect label only when every picture
     * is selected.
     */
    private final String SELECT_ALL = "全选";
    private final String UN_SELECT_ALL = "全不选";
    private CloudSdkTitleBar mTitleBar;
    private TextView mTvTitle; //更多图片分组按钮, 同时做为标题
    private TextView mTvUpload;//上传按钮
    private TextView mTvDirPath;//上传到的路径
    private RecyclerView mRecyclerView;
    private CloudSdkEmptyView mEmptyView;//空view
    private View mBottomPathLayout;//底部上传路径
    private View mBottomFamilyPathLayout;//底部，家庭空间上传

    /**
     * Holds the flattened header and picture rows together with the select count and picture
     * total, and the button state is computed from these.
     */
    private PDSPictureNewAdapter mNewAdapter;
    /**
     * Down-arrow icon beside the title, shown only while nothing is selected and more than one
     * folder exists, so that the title then works as a folder switcher.
     */
    private Drawable mDrawable;
    /**
     * Stays null until FolderTask finishes; getImages and onFolderTitleClick treat null or a
     * single folder as nothing to switch between.
     */
    private List<PictureFolderBean> mPictureFolderList;// 本地图片资源
    /**
     * Folder name that goes back into the title whenever the selection drops to zero.
     */
    private String mCurrentTitle = "";//标题
    /**
     * Starts as "/" and is replaced by a non-empty catalog id from the launch param or by a
     * path-choice event; for cloud type 2 it is sent as the photo id.
     */
    private String mCatalogId = "/";//目录id
    private String mGroupId = "";//群组id
    private String mGroupName = ""; // 群名称
    /**
     * doUpload and onCreate also branch on 2 and 3; onCreate treats any other value as the
     * personal-space case.
     */
    private int mCloudType = 0; // 云盘类型 0-个人云盘 1-群组分享
    private String mGroupPath = ""; // 群空间完整路径(逗号分隔)
    private String mFilePath = "";
    private String mCatalogName; //目录名
    /**
     * Passed to the path pickers so they can open at the current location; each
     * ChoosePDSFilePathEvent replaces it.
     */
    private ArrayList<McsPDSFileInfo> mPathCatalogList;//上传路径列表
    /**
     * Null when the intent has no such extra; it is also handed to the adapter.
     */
    private PDSUploadFileParam mUploadFileParam;
    /**
     * Read from shared preferences in initParam and written back before the family description
     * page is launched.
     */
    private boolean mIsFromAlBumDetail;//判断是不是相册详情页跳转到上传 默认false
    String mRootCatalogName = null; // 根目录名称


    /*** 扫描本地图片文件夹 */
    static class FolderTask extends AsyncTask<Void, Void, List<PictureFolderBean>> {
        private final String LOG_TAG = getClass().getSimpleName();
        /**
         * Weak reference, so the scan does not keep a closed activity alive; every callback checks
         * it and returns early if the activity is gone.
         */
        private WeakReference<CloudSdkPDSUploadLocPictureActivity> mActivity;

        FolderTask(CloudSdkPDSUploadLocPictureActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            // Progress shown here is hidden again in onPostExecute, and both run on the main
            // thread around the background scan.
            mActivity.get().showProgress();
        }

        @Override
        protected List<PictureFolderBean> doInBackground(Void... params) {
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }
            // Runs off the main thread and returns the folders with their date-grouped pictures,
            // or null when the activity is already gone.
            return MediaUtil.getImages(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<PictureFolderBean> pictureFolderBeen) {
            // A null result is logged as zero folders; getImages handles null as well.
            Logger.i(LOG_TAG, "扫描完成,发现" + (pictureFolderBeen == null ? 0 : pictureFolderBeen.size()) + "个图片文件夹");
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().hideProgress();
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            // The result is stored in the field first because getImages reads it from there.
            mActivity.get().mPictureFolderList = pictureFolderBeen;
            mActivity.get().getImages();
        }
    }

    /**
     * Picks the first folder to show: the first one named "camera", ignoring case, or else the
     * first in the list. With [Screenshots, Camera] the Camera folder wins and its name becomes
     * the title; with [Screenshots, Downloads] the first folder's pictures load while the title
     * keeps mCurrentTitle.
     */
    private void getImages() {
        // Removes the folder arrow when there is nothing to switch to, that is, when the list is
        // null or holds a single folder.
        if (mPictureFolderList == null || mPictureFolderList.size() <= 1) {
            mTvTitle.setCompoundDrawables(null, null, null, null);
        }

        // Stops here on a null or empty list, before get(0) could throw.
        if (mPictureFolderList == null || mPictureFolderList.isEmpty()) {
            return;
        }
        PictureFolderBean targetBean = mPictureFolderList.get(0);
        for (PictureFolderBean tmp : mPictureFolderList) {
            if ("camera".equalsIgnoreCase(tmp.name)) { //"相机"
                mTvTitle.setText(mCurrentTitle = tmp.name);
                targetBean = tmp;
                break;
            }
        }
        resetData(targetBean.list);
    }

    /**
     * The adapter reports each change of the selected-picture count here, so the title bar and
     * upload button follow selections made in the grid.
     */
    private PDSPictureNewAdapter.OnSelectCountChangeListener mSelectListener = new PDSPictureNewAdapter.OnSelectCountChangeListener() {
        @Override
        public void onSelectCountChange(int selectCount) {
            setButtonState(selectCount);

        }
    };


    /**
     * 重置数据
     *
     * @param data
     */
    private void resetData(List<PictureBean> data) {
        // Zeroing the count first makes setButtonState show the select-all label, the disabled
        // upload button and the folder title for the newly loaded rows.
        mNewAdapter.setSelectCount(0);
        setButtonState(mNewAdapter.getSelectCount());

        // Flattened rows: each non-empty date group contributes one PictureTitleBean followed by
        // its pictures.
        List<Object> dataList = new ArrayList();
        int picTotal = 0;
        if (data != null) {
            for (PictureBean bean : data) {
                // Groups with no pictures are skipped, so they get no header and the positions
                // stay contiguous.
                if (bean.list == null || bean.list.isEmpty()){
                    continue;
                }
                PictureTitleBean titleBean = new PictureTitleBean();
                titleBean.date = bean.date;
                titleBean.isSelectedAll = bean.isSelectedAll;
                titleBean.picCount = bean.list.size();
                // Adapter indexes of the group's first and last picture. For example, a first
                // group of 3 pictures puts its header at 0 with first 1 and end 3; a second group
                // of 2 then puts its header at 4 with first 5 and end 6.
                titleBean.firstPicPosition = dataList.size() + 1;
                titleBean.endPicPosition = dataList.size() + titleBean.picCount;
                dataList.add(titleBean);
                // Each picture records the adapter index of its group header.
                int position = dataList.size() - 1;
                for (PictureInfoBean infoBean : bean.list) {
                    infoBean.titleBeanPosition = position;
                }
                picTotal += titleBean.picCount;
                dataList.addAll(bean.list);
            }
        }
        // picTotal counts pictures only, not headers; getItemCount returns it, and select-all
        // compares against it.
        mNewAdapter.setPicTotal(picTotal);
        // The adapter receives both the raw date groups and the flattened rows.
        mNewAdapter.setDataList(data);
        mNewAdapter.setData(dataList);
        mNewAdapter.notifyDataSetChanged();
        // The empty view depends on the picture count, so a folder whose groups are all empty
        // still shows it.
        boolean isEmpty = getItemCount() > 0 ? false : true;
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置按钮状态
     *
     * @param selectCount
     */
    private void setButtonState(int selectCount) {

        // "All selected" needs at least one picture, so with 0 pictures and 0 selected the
        // select-all label stays.
        boolean isAll = (getItemCount() == selectCount && selectCount > 0) ? true : false;
        mTitleBar.setRightText(isAll ? UN_SELECT_ALL : SELECT_ALL);
        // While something is selected, the back icon hides and the back text appears, matching
        // onBackClick, where back then clears the selection.
        mTitleBar.setBackText(selectCount > 0 ? "取消" : "");
        mTitleBar.setBackTextColor(Color.parseColor("#0060E6"));
        mTitleBar.setLeftImgVisibility(selectCount > 0 ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(selectCount > 0);//上传按钮
        // With 3 selected, the button shows its label with "(3)"; with 0 it shows the plain label
        // and is disabled.
        mTvUpload.setText(mTvUpload.isEnabled() ?
                String.format("上传(%1$s)", Integer.valueOf(selectCount)) :
                "上传");
        // While a selection exists, the title becomes a selected-count label and is disabled, so
        // folders can only be switched when nothing is selected.
        mTvTitle.setEnabled(selectCount <= 0);
        mTvTitle.setCompoundDrawables(null, null, selectCount <= 0 && (mPictureFolderList != null && mPictureFolderList.size() > 1) ? mDrawable : null, null);
        mTvTitle.setText(selectCount > 0 ?
                String.format("已选中%1$s项", Integer.valueOf(selectCount)) :
                mCurrentTitle);
    }

    /**
     * Counts pictures, not adapter rows, because headers are excluded; returns 0 before the
     * adapter exists.
     */
    private int getItemCount() {
        if (mNewAdapter == null) {
            return 0;
        }
        return mNewAdapter.getPicTotal();
    }


    /**
     * 返回事件
     *
     * @param v
     */
    private void onBackClick(View v) {
        // With a selection, back clears it instead of closing; a second back then finishes the
        // activity.
        if (mNewAdapter != null && mNewAdapter.getSelectCount() > 0) {
            isSelectAll(false);
        } else {
            finish();
        }
    }


    /**
     * 设置选择模式：全选，不全选
     *
     * @param v
     */
    private void onSelectAllClick(View v) {
        // Does nothing when the grid has no rows.
        if (mNewAdapter == null || mNewAdapter.getItemCount() == 0) {
            return;
        }
        // Toggle: if every picture is selected, deselect all; otherwise select all, including when
        // only some are selected.
        boolean isAll = mNewAdapter.getSelectCount() == getItemCount() ? true : false;
        isSelectAll(!isAll);
        mTitleBar.setRightText(isAll ? SELECT_ALL : UN_SELECT_ALL);
    }

    /**
     * 设置全选 或 不全选
     *
     * @param isSelectAll
     */
    private void isSelectAll(boolean isSelectAll) {
        // Changes the header and picture beans in the adapter's rows directly, then sets the count
        // and redraws.
        if (mNewAdapter == null) {
            return;
        }
        List<Object> dataList = mNewAdapter.getData();
        int selectCount = 0;
        if (isSelectAll) {
            for (Object object : dataList) {
                if (object instanceof PictureTitleBean) {
                    PictureTitleBean titleBean = (PictureTitleBean) object;
                    titleBean.isSelectedAll = true;
                    titleBean.selectPicCount = titleBean.picCount;
                } else if (object instanceof PictureInfoBean) {
                    // The count is rebuilt from the pictures, so after select-all it equals the
                    // picture total; deselect leaves it at 0.
                    selectCount++;
                    ((PictureInfoBean) object).isSelected = true;
                }
            }
        } else {
            for (Object object : dataList) {
                if (object instanceof PictureTitleBean) {
                    PictureTitleBean titleBean = (PictureTitleBean) object;
                    titleBean.isSelectedAll = false;
                    titleBean.selectPicCount = 0;
                } else if (object instanceof PictureInfoBean) {
                    ((PictureInfoBean) object).isSelected = false;
                }
            }
        }
        mNewAdapter.setSelectCount(selectCount);
        // Button state is refreshed from the new count before the grid redraws.
        setButtonState(mNewAdapter.getSelectCount());
        mNewAdapter.notifyDataSetChanged();
    }

    /**
     * 文件夹点击事件
     *
     * @param v
     */
    private void onFolderTitleClick(View v) {
        // Uses the same single-folder guard as the arrow; the picked folder comes back in
        // onActivityResult under REQUEST_CODE.
        if (mPictureFolderList == null || mPictureFolderList.size() <= 1) {
            return;
        }
        //去选择
        CloudSdkChoosePictureAlbumActivity.start(this, mPictureFolderList, REQUEST_CODE);
    }

    /**
     * 点击上传到云盘路径
     *
     * @param v
     */
    private void onDirPathClick(View v) {
        // Only cloud types 0 and 1 open a path picker; the current catalog id, name and path list
        // are passed so the picker starts at the current destination.
        if (mCloudType == 0) { // 个人空间上传
            Intent intent = new Intent(this, CloudSdkPDSChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) { // 群空间上传
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }

    /**
     * 上传按钮点击事件
     *
     * @param v
     */
    private void onUploadClick(View v) {
        // Without an active network, shows a toast and stops.
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // On mobile data the upload starts only after the user confirms the dialog; the cancel
        // button has no listener. On other networks it starts at once.
        if (NetworkUtil.isMobileNetType(getContext())) {
            //非wifi环境弹窗
            CloudSdkDialogUtil.createCustomDialog(this, ResourcesUtil.getString(R.string.txt_trans_dialog_title),
                    ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content),
                    "取消", null, "确定", v1 -> {
                        onUploadConfirmClick(v1);
                    }).show();
        } else {
            doUpload();
        }
    }

    private void doUpload() {
        // Collects the selected pictures in grid order; the type check skips header rows.
        List<Object> list = mNewAdapter.getData();
        List<PictureInfoBean> localPicList = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof PictureInfoBean && ((PictureInfoBean) object).isSelected) {
                localPicList.add((PictureInfoBean) object);
            }
        }
        if (mCloudType == 0) { // 个人空间上传
            // Personal uploads target the current catalog id. CloseUploadWindowEvent is posted for
            // any subscriber to close, then this screen finishes.
            UploadEvent.getInstance().startPictureMcsPDSUpload(localPicList, getCatalogId());
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            finish();
            Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        } else if (mCloudType == 1) { // 群空间上传
            // Group uploads use the group id and the group path, which initParam or a path-choice
            // event fills.
            UploadEvent.getInstance().startPictureGroupUpload(localPicList, mGroupId, getGroupPath());
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            finish();
            Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        } else if (mCloudType == 2) { // 家庭云
            // Family cloud: the selected pictures are parked in DataCacheCenter and a description
            // page is opened by route path with the cloud id, photo id and mime type; this
            // activity stays open.
            Map<String, Object> param = new HashMap<>();
            param.put("CLOUD_ID", mGroupId);
            param.put("PHOTO_ID", mCatalogId);
            param.put("mimeType", 1);
            DataCacheCenter.addUploadPictureToPhotoDesc(localPicList);
            SharePreferencesUtil.putBoolean("is_from_photo_in", mIsFromAlBumDetail);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", param);
        } else if (mCloudType == 3) { // 家庭云图片描述
            // Caches the pictures and returns RESULT_OK to the caller that started this screen for
            // a result.
            DataCacheCenter.addUploadPictureToPhotoDesc(localPicList);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private String getGroupPath() {
        return mGroupPath;
    }

    //用户选择事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choosePersonalFilePathEvent(ChoosePDSFilePathEvent event) {
        // The same id-path string fills both mFilePath and mGroupPath, and the category id
        // replaces mCatalogId, so a later upload of either type uses the new destination.
        mPathCatalogList = event.catalogPathList;
        mFilePath = event.catalogPathIdParam;
        mGroupPath = event.catalogPathIdParam; // 用于群空间上传
        mCatalogId = event.categoryId; // 用于个人空间上传
        mCatalogName = event.catalogName; // 目标文件夹名称
        mTvDirPath.setText(mCatalogName);
        mNewAdapter.setChooseFilePathEvent(event);
    }

    private void onUploadConfirmClick(View v) {
        doUpload();
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    public void setCatalogId(String catalogId) {
        mCatalogId = catalogId;
    }

    /**
     * Must run before the views are set up in onCreate, because cloud type and catalog fields
     * decide which bottom bar and path text appear.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mUploadFileParam = (PDSUploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (mUploadFileParam != null) {
                mGroupId = mUploadFileParam.groupId;
                mCatalogName = mUploadFileParam.catalogName;
                mCloudType = mUploadFileParam.cloudType;
                mGroupName = mUploadFileParam.groupName;
                // The full id path goes to mGroupPath for group uploads and to mFilePath for every
                // other type.
                if (mCloudType == 1) { // 群空间上传
                    mGroupPath = mUploadFileParam.fullCatalogIdPath;
                } else { // 个人空间上传
                    mFilePath = mUploadFileParam.fullCatalogIdPath;
                }
                mPathCatalogList = mUploadFileParam.catalogPathList;

                String CatalogId = mUploadFileParam.catalogId;
                // An empty catalog id keeps the "/" default.
                if (!TextUtils.isEmpty(CatalogId)){
                    mCatalogId = CatalogId;
                }
            }
        }
        //获取上传是否从相册详情
        mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in", false);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful folder pick that carries data; path picker results are not
        // read here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            Serializable serializable = data.getSerializableExtra("key_intent");
            if (serializable instanceof PictureFolderBean) {
                PictureFolderBean picBean = (PictureFolderBean) serializable;
                String title = picBean.name == null ? "" : picBean.name;
                // A folder with no name leaves the previous mCurrentTitle in place.
                if (picBean.name != null) {
                    mCurrentTitle = title;
                }
                mTvTitle.setText(title);
                // Clears the selection and rebuilds the rows from the chosen folder's date groups.
                resetData(picBean.list);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so path-choice, select and finish events reach this activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_upload_loc_picture);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        SystemUtil.resizeTitleBar(mTitleBar);
        // Progress is set up before FolderTask calls showProgress.
        initDefaultProgress();
        initParam();

        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);

        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setType(801);
        mEmptyView.setEmptyText("暂无内容");
        mEmptyView.setEmptyImageResources(com.chinamobile.mcloud.sdk.common.R.mipmap.ic_img_family_nofile);
        mTvDirPath = findViewById(R.id.tv_dir_path); // 要上传到的目录

        // Destination label by cloud type: group uses the catalog name, falling back to a resource
        // label when that name is empty; type 2 swaps in the family bottom bar.
        if (mCloudType == 1) { // 群空间上传
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = mCatalogName;
        } else if (mCloudType == 2){
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else if (mCloudType == 3) {
            mTvDirPath.setText(getString(R.string.my_network_drive_image_backup));
        } else { // 个人空间上传
            // Two catalog ids get fixed resource labels, and the second one matches anywhere
            // inside the id through indexOf.
            if (mCatalogId.equals("00019700101000000043")) {
                mTvDirPath.setText(getString(R.string.main_text_mobile_photo));
            } else if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = getString(R.string.file);
        }


        //返回
        mTitleBar.setBackClickListener(v -> {
            onBackClick(v);
        });
        //全选
        mTitleBar.setRightTextClickListener(v -> {
            onSelectAllClick(v);
        });

        // Bounds are set because setCompoundDrawables draws a drawable only within its own bounds.
        mDrawable = ContextCompat.getDrawable(this, com.chinamobile.mcloud.sdk.common.R.mipmap.icon_arrow_down_gray);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        mTvTitle = mTitleBar.getTvTitle();
        mTvTitle.setCompoundDrawablePadding(SystemUtil.dip2px(this, 3.0F));
        mTvTitle.setCompoundDrawables(null, null, mDrawable, null);
        //文件夹
        mTvTitle.setOnClickListener(v -> {
            onFolderTitleClick(v);
        });

        // For type 2 the upload button comes from the family bottom bar, so it matches the bar
        // that is visible.
        if (mCloudType == 2) {
            mTvUpload = findViewById(R.id.tv_family_upload); //上传按钮
        } else {
            mTvUpload = findViewById(R.id.tv_upload); //上传按钮
        }

        //"上传到"路径选择
        findViewById(R.id.layout_dir_path).setOnClickListener(v -> {
            onDirPathClick(v);
        });
        //家庭云预览事件
        findViewById(R.id.tv_family_preview).setOnClickListener(v -> {

        });
        //图片列表
        mRecyclerView = findViewById(R.id.recyclerView);
        // Four columns; header rows span all four, so each date group starts on a new line.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Reads mNewAdapter, which is assigned below before the adapter is attached, so it
                // is set by the time layout runs.
                Object object = mNewAdapter.getItem(i);
                if(object instanceof PictureTitleBean){
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 1dp on every side gives a 2dp gap between neighbouring cells.
                int space = SystemUtil.dip2px(getContext(), 1f);
                outRect.top = space;
                outRect.bottom = space;
                outRect.left = space;
                outRect.right = space;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mNewAdapter = new PDSPictureNewAdapter();
        // The adapter is created after initParam, so it receives the parsed upload param.
        mNewAdapter.setUploadFileParam(mUploadFileParam);
        mTvUpload.setOnClickListener(v -> {
            onUploadClick(v);
        });
        mNewAdapter.setOnSelectCountChangeListener(mSelectListener);

        mRecyclerView.setAdapter(mNewAdapter);

        // Started last, after the adapter and listeners exist, because onPostExecute calls
        // getImages and resetData, which use them.
        new FolderTask(this).execute();

    }


    /**
     * 收到完成事件 关闭页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureFinishEvent(PictureFinishEvent event) {
        // Also posts CloseUploadWindowEvent before closing, as doUpload does.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        finish();
    }


    /**
     * 选中事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(PictureSelectEvent event) {
        // Forwarded to the adapter only after it exists; registration happens earlier in onCreate,
        // before the adapter is created.
        if (mNewAdapter != null) {
            mNewAdapter.onSelectEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events are delivered to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
