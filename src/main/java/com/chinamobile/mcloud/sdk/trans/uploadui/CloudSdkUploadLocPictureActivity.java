/*
 * Scans the device's images in the background and shows them in a four-column grid, grouped under
 * date headers, where pictures can be selected and then sent to an upload target. onCreate reads
 * the upload parameters with initParam, builds the views and the adapter, then starts FolderTask.
 * FolderTask's result goes through getImages into resetData, which flattens one folder into header
 * and picture rows for the adapter. Selection changes come back through the adapter listener into
 * setButtonState, which redraws the title bar and the upload button. A new album arrives through
 * onActivityResult, a new destination through the ChooseFilePathEvent subscriber, and doUpload
 * routes the selected pictures according to mCloudType.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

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
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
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
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.PictureNewAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity")
public class CloudSdkUploadLocPictureActivity extends CloudSdkBaseActivity {

    /**
     * Request code for the album chooser; onActivityResult reads the chosen folder from the
     * "key_intent" extra only for this code.
     */
    private final int REQUEST_CODE = 1;
    /**
     * onActivityResult does not handle this code; the chosen destination is applied in
     * choosePersonalFilePathEvent instead.
     */
    private final int REQUEST_CHOOSE_PATH = 2;
    /**
     * Labels for the title bar's right button; setButtonState shows UN_SELECT_ALL only when every
     * picture is selected and at least one exists.
     */
    private final String SELECT_ALL = "全选";
    private final String UN_SELECT_ALL = "全不选";
    private CloudSdkTitleBar mTitleBar;
    private CloudSdkEmptyView mEmptyView;
    private PictureNewAdapter mNewAdapter;
    private TextView mTvTitle;
    private TextView mTvUpload;
    /**
     * Folder name shown as the title while nothing is selected; setButtonState swaps it for a
     * selected-count text during selection.
     */
    private String mCurrentTitle = "";
    private RecyclerView mRecyclerView;
    private View mBottomPathLayout;
    private View mBottomFamilyPathLayout;
    private TextView mTvDirPath;
    /**
     * Default destination catalog; initParam replaces it only with a non-empty id, the path event
     * replaces it too, and onCreate compares it to choose the path label.
     */
    private String mCatalogId = "00019700101000000043";
    private String mCatalogName;
    private String mGroupId = "";
    private String mGroupName = "";

    /**
     * Selects the path chooser, the upload route and the bottom layout; doUpload does nothing for
     * values outside 0 to 3.
     */
    private int mCloudType = 0;
    /**
     * Target path for group uploads, filled from fullCatalogIdPath when the type is 1 and
     * overwritten by the path event.
     */
    private String mGroupPath = "";
    private String mFilePath = "";
    private boolean mIsFromAlBumDetail;
    private UploadFileParam mUploadFileParam;
    /**
     * Result of FolderTask; more than one folder is needed for the album chooser to open and for
     * the title arrow to show.
     */
    private List<PictureFolderBean> mPictureFolderList;
    /**
     * Passed to both path choosers so they can open at the current destination.
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;

    private Drawable mDrawable;

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * With a selection active, back clears it instead of leaving; setButtonState then removes the
     * "取消" back text.
     */
    private void onBackClicked(View view) {
        if (mNewAdapter != null && mNewAdapter.getSelectCount() > 0) {
            isSelectAll(false);
        } else {
            finish();
        }
    }

    private void toggleSelectAllState(View view) {
        if ((mNewAdapter == null) || (mNewAdapter.getItemCount() == 0)) {
            return;
        }

        // Compares against the picture total, not the adapter item count, because header rows are
        // items too; two dates of three pictures give eight items but a total of six.
        boolean isAllSelected = mNewAdapter.getSelectCount() == getItemCount();
        isSelectAll(!isAllSelected);
        // The label follows the state before the toggle: if all were selected they are now
        // cleared, so SELECT_ALL is shown.
        mTitleBar.setRightText(isAllSelected ? SELECT_ALL : UN_SELECT_ALL);
    }

    private void openAlbumChooser(View view) {
        // A single folder leaves nothing to choose, so the chooser opens only with two or more.
        if (mPictureFolderList != null && mPictureFolderList.size() > 1) {
            CloudSdkChoosePictureAlbumActivity.start(this, mPictureFolderList, REQUEST_CODE);
        }
    }

    private void openPathChooser(View view) {
        // Type 0 opens the personal catalog chooser and type 1 the group chooser with group id and
        // name; other types open no chooser.
        if (mCloudType == 0) {
            Intent intent = new Intent(CloudSdkUploadLocPictureActivity.this, CloudSdkChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) {
            Intent intent = new Intent(CloudSdkUploadLocPictureActivity.this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }

    private void confirmUpload(View view) {
        doUpload();
    }

    private void onUploadClicked(View view) {
        // Without an active network nothing is queued; the user gets a toast and the method
        // returns.
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // On a mobile network the upload waits for confirmation in a dialog; only the confirm
        // button reaches doUpload, cancel does nothing.
        if (NetworkUtil.isMobileNetType(getContext())) {
            CloudSdkDialogUtil.createCustomDialog(CloudSdkUploadLocPictureActivity.this,
                    ResourcesUtil.getString(com.chinamobile.mcloud.sdk.trans.R.string.txt_trans_dialog_title),
                    ResourcesUtil.getString(com.chinamobile.mcloud.sdk.trans.R.string.txt_trans_dialog_upload_content),
                    "取消", null, "确定", v -> {
                        confirmUpload(v);
                    }).show();
        } else {
            doUpload();
        }
    }

    private void doUpload() {
        // Collects selected pictures in display order; header rows are skipped by the type check.
        List<Object> data = mNewAdapter.getData();
        List<PictureInfoBean> list = new ArrayList<>();
        for (Object obj : data) {
            if (obj instanceof PictureInfoBean) {
                PictureInfoBean item = (PictureInfoBean) obj;
                if (item.isSelected) {
                    list.add(item);
                }
            }
        }
        // Types 0 and 1 queue the upload, close the upload window and finish; type 0 targets the
        // catalog id, type 1 the group id and group path.
        if (mCloudType == 0) {
            UploadEvent.getInstance().startPictureMcsUpload(list, getCatalogId());
            EventBus.getDefault().post(new CloseUploadWindowEvent());//关闭弹窗
            finish();
            Toast.makeText(CloudSdkUploadLocPictureActivity.this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        } else if (mCloudType == 1) {
            UploadEvent.getInstance().startPictureGroupUpload(list, mGroupId, getGroupPath());
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            finish();
            Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        } else if (mCloudType == 2) {
            // Type 2 starts no upload here: it stores the pictures in DataCacheCenter, saves the
            // album-detail flag and opens the description screen with cloud and photo ids.
            Map<String, Object> map = new HashMap<>();
            map.put("CLOUD_ID", mGroupId);
            map.put("PHOTO_ID", mCatalogId);
            map.put("mimeType", 1);
            DataCacheCenter.addUploadPictureToPhotoDesc(list);
            SharePreferencesUtil.putBoolean("is_from_photo_in", mIsFromAlBumDetail);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", map);
        }else if(mCloudType == 3){
            // Type 3 stores the pictures in DataCacheCenter and returns RESULT_OK to the caller
            // without queueing anything here.
            DataCacheCenter.addUploadPictureToPhotoDesc(list);
            setResult(RESULT_OK);
            finish();
        }
    }

    private String getGroupPath() {
        return mGroupPath;
    }

    /**
     * Static and holding only a WeakReference, so the scan does not keep a destroyed activity
     * alive; every step checks that the activity still exists.
     */
    static class FolderTask extends AsyncTask<Void, Void, List<PictureFolderBean>> {
        private final String LOG_TAG = getClass().getSimpleName();
        private WeakReference<CloudSdkUploadLocPictureActivity> mActivity;

        FolderTask(CloudSdkUploadLocPictureActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().showProgress();
            }
        }

        @Override
        protected List<PictureFolderBean> doInBackground(Void... params) {
            // Returns null when the activity is gone, which onPostExecute logs as zero folders.
            return mActivity == null || mActivity.get() == null ? null : MediaUtil.getImages(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<PictureFolderBean> result) {
            Logger.i(LOG_TAG, "扫描完成,发现" + (result == null ? 0 : result.size()) + "个图片文件夹");
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }
            // onPostExecute runs on the main thread, so the folder list and the grid can be
            // updated directly here.
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().mPictureFolderList = result;
                mActivity.get().getImages();
            }
        }
    }

    private void getImages() {
        // With at most one folder the album chooser cannot open, so the title arrow is removed.
        if (mPictureFolderList == null || mPictureFolderList.size() <= 1) {
            mTvTitle.setCompoundDrawables(null, null, null, null);
        }
        // The first folder is the default, but a folder named "camera" in any case wins; the title
        // text is set here only for that folder.
        if (mPictureFolderList != null && (!mPictureFolderList.isEmpty())) {
            PictureFolderBean firstFolder = mPictureFolderList.get(0);
            List<PictureBean> list;
            for (PictureFolderBean item : mPictureFolderList) {
                if ("camera".equalsIgnoreCase(item.name)) {
                    mCurrentTitle = item.name;
                    mTvTitle.setText(mCurrentTitle);
                    firstFolder = item;
                    break;
                }
            }
            list = firstFolder.list;
            resetData(list);
        }
    }

    /**
     * Counts pictures only, excluding header rows, so it can be compared with the selection count.
     */
    private int getItemCount() {
        return mNewAdapter == null ? 0 : mNewAdapter.getPicTotal();
    }

    /**
     * Marks every header and picture as selected or cleared; count counts only pictures and stays
     * 0 when clearing.
     */
    private void isSelectAll(boolean isSelectAll) {
        if (mNewAdapter == null) {
            return;
        }
        List<Object> data = mNewAdapter.getData();
        int count = 0;
        if (isSelectAll) {
            for (Object obj : data) {
                if (obj instanceof PictureTitleBean) {
                    PictureTitleBean item = (PictureTitleBean) obj;
                    item.isSelectedAll = true;
                    // A header's selected count is set to its picture count so the section shows
                    // as fully selected.
                    item.selectPicCount = item.picCount;
                } else if (obj instanceof PictureInfoBean) {
                    count++;
                    PictureInfoBean item = (PictureInfoBean) obj;
                    item.isSelected = true;
                }
            }

        } else {
            for (Object obj : data) {
                if (obj instanceof PictureTitleBean) {
                    PictureTitleBean item = (PictureTitleBean) obj;
                    item.isSelectedAll = false;
                    item.selectPicCount = 0;
                } else if (obj instanceof PictureInfoBean) {
                    PictureInfoBean item = (PictureInfoBean) obj;
                    item.isSelected = false;
                }
            }
        }
        // After selecting all, count equals getItemCount, so setButtonState shows UN_SELECT_ALL
        // and the upload count.
        mNewAdapter.setSelectCount(count);
        setButtonState(mNewAdapter.getSelectCount());
        mNewAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens dated groups into one row list, each header followed by its pictures. Two dates of
     * 3 and 2 pictures give a header at 0 with first 1 and end 3, pictures at 1 to 3, a header at
     * 4 with first 5 and end 6, and pictures at 5 and 6: seven rows, total 5.
     */
    private void resetData(List<PictureBean> list) {
        // The selection count is reset before the rows are replaced so a count from the previous
        // folder does not carry over.
        mNewAdapter.setSelectCount(0);
        setButtonState(mNewAdapter.getSelectCount());
        List<Object> newData = new ArrayList<>();
        int sum = 0;
        if (list != null) {
            for (PictureBean pictureBean : list) {
                // Dates with no pictures are skipped so no empty header is added.
                if (pictureBean.list == null || pictureBean.list.isEmpty()) {
                    continue;
                }
                PictureTitleBean titleBean = new PictureTitleBean();
                titleBean.date = pictureBean.date;
                titleBean.isSelectedAll = pictureBean.isSelectedAll;
                titleBean.picCount = pictureBean.list.size();
                titleBean.firstPicPosition = newData.size() + 1;
                titleBean.endPicPosition = newData.size() + titleBean.picCount;
                newData.add(titleBean);
                // Index of the header just added; each picture in the group records it.
                int titlePosition = newData.size() - 1;

                for (PictureInfoBean piBean : pictureBean.list) {
                    piBean.titleBeanPosition = titlePosition;
                }
                // Only pictures add to the sum, which becomes the total used by getItemCount.
                sum += titleBean.picCount;

                newData.addAll(pictureBean.list);
            }
        }
        mNewAdapter.setPicTotal(sum);
        // The adapter gets both the grouped source list and the flattened rows.
        mNewAdapter.setDataList(list);
        mNewAdapter.setData(newData);
        mNewAdapter.notifyDataSetChanged();
        // The empty view and the grid switch on the picture total, not on the row count.
        mEmptyView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setButtonState(int selectCount) {
        // Requiring a count above zero makes an empty grid show SELECT_ALL rather than
        // UN_SELECT_ALL.
        boolean selectAll = (selectCount == getItemCount()) && selectCount > 0;
        mTitleBar.setRightText(selectAll ? UN_SELECT_ALL : SELECT_ALL);
        mTitleBar.setBackText(selectCount > 0 ? "取消" : "");
        mTitleBar.setBackTextColor(Color.parseColor("#0060E6"));
        mTitleBar.setLeftImgVisibility(selectCount > 0 ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(selectCount > 0);
        // The button reads "上传(3)" with three pictures selected and plain "上传" while disabled.
        mTvUpload.setText(mTvUpload.isEnabled() ? String.format("上传(%1$s)", selectCount) : "上传");
        // A disabled view does not fire its click listener, so the album chooser cannot open
        // during selection; the arrow is hidden for the same case.
        mTvTitle.setEnabled(selectCount <= 0);
        mTvTitle.setCompoundDrawables(null, null, (selectCount <= 0 &&
                mPictureFolderList != null && mPictureFolderList.size() > 1) ?
                mDrawable : null, null);
        mTvTitle.setText(selectCount > 0 ? String.format("已选中%1$s项", selectCount) : mCurrentTitle);
    }

    private void setGroupPath(String builder) {
        this.mGroupPath = builder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choosePersonalFilePathEvent(ChooseFilePathEvent chooseFilePathEvent) {
        // Runs on the main thread; the same id path is stored for both personal and group uploads,
        // and the new catalog id and name replace the current ones.
        mPathCatalogList = chooseFilePathEvent.catalogPathList;
        this.mFilePath = chooseFilePathEvent.catalogPathIdParam;
        this.mGroupPath = chooseFilePathEvent.catalogPathIdParam;
        mCatalogId = chooseFilePathEvent.categoryId;
        mCatalogName = chooseFilePathEvent.catalogName;
        mTvDirPath.setText(mCatalogName);
        mNewAdapter.setChooseFilePathEvent(chooseFilePathEvent);
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    /**
     * Reads UploadFileParam from the "INTENT_PARAM_CLASS" extra; without it every field keeps its
     * default, so the type stays 0.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mUploadFileParam = (UploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (mUploadFileParam != null) {
                mGroupId = mUploadFileParam.groupId;
                mCatalogName = mUploadFileParam.catalogName;
                mCloudType = mUploadFileParam.cloudType;//0 个人 ，1 群组 .2 家庭 .3 备份 默认是0
                mGroupName = mUploadFileParam.groupName;
                if (mCloudType == 1) {
                    // fullCatalogIdPath goes to the group path for group uploads and to the file
                    // path for every other type.
                    mGroupPath = mUploadFileParam.fullCatalogIdPath;
                } else {
                    mFilePath = mUploadFileParam.fullCatalogIdPath;
                }
                mPathCatalogList = mUploadFileParam.catalogPathList;
                String catalogId = mUploadFileParam.catalogId;
                if (!TextUtils.isEmpty(catalogId)) {
                    mCatalogId = catalogId;
                }
            }
        }
        // Read whether or not an intent exists; doUpload writes this flag again for type 2.
        mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in", false);
    }

    String mRootCatalogName = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            Serializable serializableExtra = data.getSerializableExtra("key_intent");
            // Only a PictureFolderBean extra is used; a null name leaves mCurrentTitle unchanged,
            // and resetData then redraws the title from it through setButtonState.
            if (serializableExtra instanceof PictureFolderBean) {
                PictureFolderBean bean = (PictureFolderBean) serializableExtra;
                mTvTitle.setText(bean.name == null ? "" : bean.name);
                if (bean.name != null) {
                    mCurrentTitle = bean.name;
                }
                resetData(bean.list);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_upload_loc_picture);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        SystemUtil.resizeTitleBar(mTitleBar);
        initDefaultProgress();
        // Must run before the type checks below and before the adapter receives mUploadFileParam.
        initParam();
        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setType(801);
        mEmptyView.setEmptyText("暂无内容");
        mEmptyView.setEmptyImageResources(com.chinamobile.mcloud.sdk.common.R.mipmap.ic_img_family_nofile);

        mTvDirPath = findViewById(R.id.tv_dir_path);
        if (mCloudType == 1) {//群组云
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = mCatalogName;
        } else if (mCloudType == 2) {//家庭云
            // Type 2 swaps in the family bottom bar; the upload button is also taken from that bar
            // further down.
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        }else if(mCloudType == 3){
            mTvDirPath.setText(getString(R.string.my_network_drive_image_backup));
        }else {
            // Type 0 shows the mobile photo label for the default id, the file label for ids
            // containing the second constant, and the catalog name otherwise.
            if (mCatalogId.equals("00019700101000000043")) {
                mTvDirPath.setText(getString(R.string.main_text_mobile_photo));
            } else if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = getString(R.string.file);
        }
        mTitleBar.setBackClickListener(v -> onBackClicked(v));
        mTitleBar.setRightTextClickListener(v -> toggleSelectAllState(v));
        mDrawable = ContextCompat.getDrawable(CloudSdkUploadLocPictureActivity.this,
                com.chinamobile.mcloud.sdk.common.R.mipmap.icon_arrow_down_gray);
        if (mDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the arrow's bounds are set to
            // its own size here.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                    mDrawable.getMinimumHeight());
        }
        mTvTitle = mTitleBar.getTvTitle();
        mTvTitle.setCompoundDrawablePadding(SystemUtil.dip2px(this, 3.0F));
        mTvTitle.setCompoundDrawables(null, null, mDrawable, null);
        mTvTitle.setOnClickListener(v -> openAlbumChooser(v));
        if (mCloudType == 2) {
            mTvUpload = findViewById(R.id.tv_family_upload);
        } else {
            mTvUpload = findViewById(R.id.tv_upload);
        }
        findViewById(R.id.layout_dir_path).setOnClickListener(v -> openPathChooser(v));
        findViewById(R.id.tv_family_preview).setOnClickListener(v -> {

        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four columns; getSpanSize gives header rows all four so each date starts a new line.
        GridLayoutManager manager = new GridLayoutManager(CloudSdkUploadLocPictureActivity.this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mNewAdapter.getItem(position) instanceof PictureTitleBean) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 1dp on every side, which leaves 2dp between neighbouring cells.
                int dis = SystemUtil.dip2px(getContext(), 1.0F);
                outRect.top = dis;
                outRect.bottom = dis;
                outRect.left = dis;
                outRect.right = dis;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mNewAdapter = new PictureNewAdapter();
        mNewAdapter.setUploadFileParam(mUploadFileParam);
        mTvUpload.setOnClickListener(v -> onUploadClicked(v));
        // Keeps the title bar and the upload button in step when the adapter changes the selection
        // itself.
        mNewAdapter.setOnSelectCountChangeListener(new PictureNewAdapter.OnSelectCountChangeListener() {
            @Override
            public void onSelectCountChange(int selectCount) {
                setButtonState(selectCount);
            }
        });
        mRecyclerView.setAdapter(mNewAdapter);

        // Started last because its completion calls resetData and setButtonState, which need the
        // adapter and all the views above.
        FolderTask task = new FolderTask(CloudSdkUploadLocPictureActivity.this);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureFinishEvent(PictureFinishEvent event) {
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(PictureSelectEvent event) {
        // Forwards selection events to the adapter, guarded in case it does not exist yet.
        if (mNewAdapter != null) {
            mNewAdapter.onSelectEvent(event);
        }
    }

    public void setCatalogId(String mCatalogId) {
        this.mCatalogId = mCatalogId;
    }
}
