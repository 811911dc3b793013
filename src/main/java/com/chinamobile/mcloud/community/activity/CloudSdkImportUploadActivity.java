/*
 * Lets the user pick files and folders from their personal cloud disk in a multi-select list and
 * save them into a share group folder or into a family cloud as a catalog, an album or music.
 * onCreate reads the target from intent extras and then loads the first page of the listing.
 * requestDiskList uses the family content query in family music mode and the personal catalog
 * query otherwise; both page in steps of 20 through the inherited mIndex, drop responses for a
 * folder the user has already left, and update the adapter on the UI thread. Tapping mTvUpload
 * calls onUploadClicked, which routes by cloud type to copyToGroup or copyToFamily on
 * CloudSdkPersonalStoreManager, and a group save also records a user dynamic before it reports
 * success. On success the code shows a count toast, posts ImportUploadEvent and
 * CloseUploadWindowEvent on the EventBus, and finishes the activity.
 */
package com.chinamobile.mcloud.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.manager.CloudSdkPersonalStoreManager;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsDynamicContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsUserDynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.createUserDynamicInfo.McsCreateUserDynamicInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getIndividualcontent.GetIndividualContentReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getIndividualcontent.GetIndividualContentRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskRsp;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog.McsMoveGroupContentCatalogRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on the shared multiple-choice file screen; mPullRefreshLayout, mFilePathLayout,
 * mMultiStatusLayout, mTitleBar, mHandler, mIndex, isUpDownRefresh and the progress helpers used
 * below are all inherited.
 */
public class CloudSdkImportUploadActivity extends CloudSdkCommFileMultipleChoiceActivity {

    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    private CloudSdkSelectedTitleBar mSelectedTitleBar;

    /**
     * The save button: its label shows the selection count through refreshConfirmBtnCount, and it
     * is enabled only while the adapter is in select mode.
     */
    private TextView mTvUpload;
    /**
     * Looked up in onCreate after the group and family checks, not in initView; onActivityResult
     * updates it when a folder is picked.
     */
    private TextView mTvDirPath;
    private TextView mTvShareLocation;

    //所在群组id
    private String mGroupId;
    //所在群组名
    private String mGroupName;
    //群组中 操作昵称
    private String mOptNickName;

    //文件夹名字
    private String mCatalogName;
    //文件夹id
    private String mCatalogId;
    //父路径
    private String mFullIdPath;
    //父目录列表
    private ArrayList<McsCatalogInfo> mPathCatalogList;

    /**
     * Created in initFileListAdapter and handed to the base class through getFileListAdapter; it
     * holds both the listing and the current selection.
     */
    private CloudSdkImportUploadAdapter mFileListAdapter;

    /**
     * Request code for the group folder picker; onActivityResult tells it apart from
     * REQUEST_FAMILY_PHOTO_CHOOSE (4), so the two values must differ.
     */
    private final int REQUEST_CHOOSE_PATH = 2;
    /**
     * Handler message for a failed group copy; its value must differ from the other codes the
     * inherited handler receives, such as MSG_REFRESH_EMPTY.
     */
    private final int MSG_SAVE_ERROR = 3;

    /**
     * Filled from INTENT_CLOUD_TYPE with a default of 1; every branch tests only for 2, so any
     * other value takes the group path.
     */
    private int mCloudType = 1;//云盘类型 1-个人云 2-家庭云
    /**
     * Required when mCloudType is 2, because onCreate finishes the activity if it is null.
     */
    private String mFamilyCloudId; //家庭云id
    private boolean mIsFamilyPhoto; //是否为家庭相册
    private boolean mIsFamilyMusic; //是否为家庭音乐
    /**
     * When INTENT_FAMILY_PHOTO_ID supplies it, an album save goes straight to that album; when it
     * is null the description screen opens first and its result fills it in.
     */
    private String mPhotoId; //相册id

    /**
     * Sends the group and family copy requests; onDestroy clears it.
     */
    private CloudSdkPersonalStoreManager mPersonalStoreManager = new CloudSdkPersonalStoreManager();

    /**
     * Runs each time the path bar moves to another folder. It turns both pull directions back on,
     * because select mode turns them off, and cancels select mode unless the adapter's show state
     * is 1.
     */
    private void onPathChanged(CloudSdkFilePathLayout filePathLayout) {
        mPullRefreshLayout.setPullUpEnable(true);
        mPullRefreshLayout.setPullDownEnable(true);

        if (mFileListAdapter.getShowState() != 1) {
            mFileListAdapter.cancel(true);
        }
    }

    /**
     * Chooses among three save routes: a family album, a family folder, or the share group for any
     * cloud type other than 2.
     */
    private void onUploadClicked(View v) {
        //个人云-群组
        //家庭云-相册
        //家庭云-自建相簿
        if (mCloudType == 2) {
            if (mIsFamilyPhoto) {//家庭云 选择相册
                Logger.d(TAG, "家庭云相册转存");

                // With no album id known yet, the description screen is opened, and the copy runs
                // later from onActivityResult; with an id, the copy starts now.
                if (mPhotoId == null) {
                    copyToFamilyPhoto();
                }
                else {
                    requestUploadToFamilyPhoto(mPhotoId);
                }

            }
            else {
                Logger.d(TAG, "家庭云文件转存");
                // Copies into the family folder at mFullIdPath. The selected ids are resolved
                // against the current path layout. The listener does not hide the progress because
                // requestUploadConsToFamilyCatalog does that after calling it.
                requestUploadConsToFamilyCatalog(mFullIdPath, mFileListAdapter.getFamilyCatalogSelectIds(mFilePathLayout),
                        mFileListAdapter.getFamilyContentSelectIds(mFilePathLayout), new OnSuccessValueListener() {
                            @Override
                            public void onSuccess(String msg) {
                                showToast(generateSaveSuccessTip(msg));
                                org.greenrobot.eventbus.EventBus.getDefault().post(new CloseUploadWindowEvent());
                                finish();
                            }
                        });
            }
        }
        else {
            Logger.d(TAG, "共享群转存");
            // The group path passes plain selected ids without the path layout. This listener
            // hides the progress itself, because the group success path only reaches it after the
            // dynamic record request ends.
            requestUploadConsToGroCatalog(mFileListAdapter.getCatalogSelectIds(), mFileListAdapter.getContentSelectIds(), new OnSuccessValueListener() {

                @Override
                public void onSuccess(String msg) {
                    hideProgress();
                    showToast(generateSaveSuccessTip(msg));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CloseUploadWindowEvent());
                    finish();
                }
            });
        }
    }

    /**
     * Opens the group folder picker seeded with the current group, folder and breadcrumb list; the
     * choice comes back to onActivityResult under REQUEST_CHOOSE_PATH.
     */
    private void onChooseDirClicked(View v) {
        Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
        intent.putExtra("INTENT_GROUP_ID", mGroupId);
        intent.putExtra("INTENT_GROUP_NAME", mGroupName);
        intent.putExtra("INTENT_TITLE", mCatalogName);
        intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
        intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
        startActivityForResult(intent, REQUEST_CHOOSE_PATH);
    }

    /**
     * Request code for the family photo description screen, whose result carries the chosen album
     * id as "Photo_Id".
     */
    private final int REQUEST_FAMILY_PHOTO_CHOOSE = 4;

    /**
     * Prepares an album save by caching one PictureInfoBean per selected family content and then
     * opening the description route for a result.
     */
    private void copyToFamilyPhoto()
    {
        List<McsContentInfo> contentList  = mFileListAdapter.getFamilyContentSelect();
        List<PictureInfoBean> uploadPhotoList = new ArrayList<>();

        for (McsContentInfo cloudContent:contentList)
        {
            PictureInfoBean bean = new PictureInfoBean();
            // Only the path is filled, and it holds the item's big thumbnail URL.
            bean.path = cloudContent.bigthumbnailURL;
            uploadPhotoList.add(bean);
        }

        Map<String, Object> map    = new HashMap<String, Object>();

        // The picture list goes through DataCacheCenter; the route parameters below carry only ids
        // and flags.
        DataCacheCenter.addUploadPictureToPhotoDesc(uploadPhotoList);

        map.put("CLOUD_ID", mFamilyCloudId);
        // PHOTO_ID is sent as the current mCatalogId; mPhotoId is null whenever this method is
        // reached from onUploadClicked.
        map.put("PHOTO_ID", mCatalogId);
        map.put("mimeType", 1);//1: 照片 2:视频
        map.put("is_from_mcloud", true);

        ActivityUtil.startActivityForResult(this, "/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", map, REQUEST_FAMILY_PHOTO_CHOOSE);
    }

    /**
     * Saves the selection into one family album. The target path is the root photo catalog
     * constant followed directly by the album id, with no separator, and success ends with the
     * same toast, close event and finish as the other routes.
     */
    public void requestUploadToFamilyPhoto(String photoId) {
        requestUploadConsToFamilyCatalog(CloudSdkBaseUrlConfig.FAMILY_ROOT_PHOTO_CATALOG_ID + photoId, mFileListAdapter.getFamilyCatalogSelectIds(mFilePathLayout),
                mFileListAdapter.getFamilyContentSelectIds(mFilePathLayout), new OnSuccessValueListener() {
                    @Override
                    public void onSuccess(String msg) {
                        showToast(generateSaveSuccessTip(msg));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CloseUploadWindowEvent());
                        finish();
                    }
                });
    }

    /**
     * True only for a family cloud in music mode; it chooses the family content query for listings
     * and is reported through isFamilyMusic.
     */
    private boolean fromFamilyMusic() {
        return (mCloudType == 2) && mIsFamilyMusic;
    }

    @Override
    protected CloudSdkImportUploadAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    /**
     * Shows the progress and copies the given catalog and content ids into the family cloud at
     * targetPath. The photo flag is checked first, so if both flags are set the photo type wins:
     * photo sends 1000, music 1001, anything else 1002, all parsed to an Integer. On success the
     * listener gets the count, ImportUploadEvent is posted with 1 for photo, 3 for music and 2
     * otherwise, and the progress is hidden. On failure the message is shown as a toast.
     */
    public void requestUploadConsToFamilyCatalog(String targetPath, List<String> sourceCatalogIds,
                                                 List<String> sourceContentList,
                                                 final OnSuccessValueListener listener) {
        showGrayProgress();
        String catalogType = "1002";
        if (mIsFamilyPhoto) {
            catalogType = "1000";
        }
        else if (mIsFamilyMusic) {
            catalogType = "1001";
        }
        mPersonalStoreManager.copyToFamily(sourceCatalogIds, sourceContentList, mFamilyCloudId, Integer.valueOf(catalogType),
                targetPath, new CloudSdkPersonalStoreManager.OnCopyListener() {
                    @Override
                    public void onSuccess(String successNum) {
                        // The listener shows a toast and finishes the activity, so it is posted to
                        // the UI thread; the event post and hideProgress below run on the
                        // callback's own thread and may run before it.
                        runOnUiThread(() -> {
                            if (listener != null) {
                                listener.onSuccess(successNum);
                            }
                        });

                        if (mIsFamilyPhoto) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ImportUploadEvent(1));
                        }
                        else if (mIsFamilyMusic) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ImportUploadEvent(3));
                        }
                         else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ImportUploadEvent(2));
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                        hideProgress();
                    }
                });
    }

    public void requestUploadConsToGroCatalog(List<String> sourceCatalogIds,
                                              List<String> sourceContentList,
                                              final OnSuccessValueListener listener) {
        showGrayProgress();

        // The group copy reports success only after the dynamic record request has finished,
        // whether or not that request succeeded. On failure the progress is hidden and the save
        // error message is shown.
        mPersonalStoreManager.copyToGroup(mGroupId, sourceCatalogIds, sourceContentList, mFullIdPath,
                new CloudSdkPersonalStoreManager.OnCopyListener() {
                    @Override
                    public void onSuccess(String successNum) {
                        // requestCreateUserDynamicInfo only starts the request, so
                        // ImportUploadEvent(0) is posted before the listener hears of the success.
                        requestCreateUserDynamicInfo(successNum, listener);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ImportUploadEvent(0));
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideProgress();
                        // The failure toast is shown from handleMessage through the handler, not
                        // from this callback.
                        mHandler.sendEmptyMessage(MSG_SAVE_ERROR);
                    }
                });
    }

    /**
     * Builds the success toast text. A null or empty count gives the plain "转存成功"; for example "3"
     * gives "转存成功3个文件".
     */
    public String generateSaveSuccessTip(String num) {
        if (TextUtils.isEmpty(num)) {
            return "转存成功";
        }
        else {
            return "转存成功" + num + "个文件";
        }
    }

    /**
     * The base class handles the message first; this override adds only the save failure toast.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SAVE_ERROR:
                showToast("共享操作失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initFileListAdapter() {
        // The adapter that initView configures and getFileListAdapter returns.
        mFileListAdapter = new CloudSdkImportUploadAdapter(this);
    }

    /**
     * Sets up the titles, the progress overlay, and the click and selection listeners for the
     * upload button, the folder row and the path bar.
     */
    @Override
    protected void initView() {
        super.initView();
        mSelectedTitleBar = (CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar);

        initTranslucenceProgress();

        mTitleBar.setTitle(getString(R.string.comm_all));
        mSelectedTitleBar.setTitle(getString(R.string.comm_all));

        mTvUpload = (TextView) findViewById(R.id.tv_upload);
        mTvShareLocation = (TextView) findViewById(R.id.tv_share_location);

        mFilePathLayout.setOnPathChangeListener(filePathLayout -> onPathChanged(filePathLayout));

        // Family saves pass 2 to addIgnoreType and group saves add nothing. mCloudType already
        // holds the intent value here because onCreate reads the extras before super.onCreate.
        if (mCloudType == 2) {
            mFileListAdapter.addIgnoreType(2);
        }

        mTvUpload.setOnClickListener(v -> onUploadClicked(v));

        findViewById(R.id.layout_dir_path).setOnClickListener(v -> onChooseDirClicked(v));

        // Keeps the button and pull refresh in step with select mode. Entering select mode enables
        // the button and locks both pull directions; cancel reverses that and resets the label.
        // Unchecking every item disables the button but stays in select mode, and each select,
        // unselect or delete recounts the label.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener() {

            @Override
            public void onSelect(int choosenItemPos, int pos) {
             refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onCancel() {
                mTvUpload.setEnabled(false);
                mPullRefreshLayout.setPullDownEnable(true);
                mPullRefreshLayout.setPullUpEnable(true);

                refreshConfirmBtnCount(0);
            }

            @Override
            public void onDone(ArrayList<Integer> selectIndex) {

            }

            @Override
            public void onDelete(ArrayList<Integer> deleteIndex) {

                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onSelectMode() {
                mTvUpload.setEnabled(true);

                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable(false);
            }

            @Override
            public void onSelectUncheckAllMode() {
                mTvUpload.setEnabled(false);
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onUnSelect(int choosenItemPos, int pos) {

                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());

            }

        });
    }

    /**
     * A count of 0 shows only the save label. For any other count, for example 3, the
     * cloud_preview_file_name format is filled with that label and the text "3".
     */
    public void refreshConfirmBtnCount(int count) {
        if (count == 0) {
            mTvUpload.setText(getString(R.string.cloud_share_group_confirm_save_to));
        }
        else {
            String text = String.format(getString(R.string.cloud_preview_file_name), getString(R.string.cloud_share_group_confirm_save_to), "" + count);
            mTvUpload.setText(text);
        }
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int listPos) {
        return mFileListAdapter.getItem(listPos);
    }

    /**
     * Acts only on RESULT_OK. A folder picker result replaces the catalog id, name, full id path
     * and breadcrumb, which the next group save and the next picker launch then use. A description
     * screen result stores the album id, so later album saves skip that screen, and starts the
     * copy into that album.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_PATH) {
                if (data != null) {

                    mCatalogId = data.getStringExtra("RESULT_CATALOG_ID");
                    mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
                    mFullIdPath = data.getStringExtra("RESULT_FULL_ID_PATH");
                    mPathCatalogList = (ArrayList<McsCatalogInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");

                    mTvDirPath.setText(mCatalogName);
                }
            }
            else if (requestCode == REQUEST_FAMILY_PHOTO_CHOOSE) {
                mPhotoId = data.getStringExtra("Photo_Id");
                requestUploadToFamilyPhoto(mPhotoId);
            }
        }
    }

    /**
     * The intent extras are read before super.onCreate, so the cloud type, group and catalog
     * fields already hold their values during that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mOptNickName = intent.getStringExtra("optNickName");
            mCatalogName = intent.getStringExtra("INTENT_CATALOG_NAME");
            String catalogId = intent.getStringExtra("INTENT_CATALOG_ID");
            mPathCatalogList = (ArrayList<McsCatalogInfo>) intent.getSerializableExtra("INTENT_CATALOG_PATH_LIST");
            mFullIdPath = intent.getStringExtra("INTENT_FULL_ID_PATH");
            mCloudType = intent.getIntExtra("INTENT_CLOUD_TYPE", 1);
            mFamilyCloudId = intent.getStringExtra("INTENT_FAMILY_CLOUD_ID");
            mIsFamilyPhoto = intent.getBooleanExtra("INTENT_FAMILY_PHOTO", false);
            mIsFamilyMusic =  intent.getBooleanExtra("INTENT_FAMILY_MUSIC", false);
            mPhotoId = intent.getStringExtra("INTENT_FAMILY_PHOTO_ID");

            mCatalogId = mGroupId;//默认选中“全部”目录
            // A non-empty INTENT_CATALOG_ID overrides the default; null or "" keeps the group id.
            if (!TextUtils.isEmpty(catalogId)) {
                mCatalogId = catalogId;
            }
        }
        // initSystemCatalog runs before super.onCreate.
        initSystemCatalog();
        super.onCreate(savedInstanceState);

        // A family save needs a family cloud id and any other save needs a group id. Without it
        // the activity finishes, and the return skips the view setup below.
        if (mCloudType == 2)
        {
            if (mFamilyCloudId == null) {
                showToast("未获取到家庭信息");
                finish();
                return;
            }

        }
        else if (mGroupId == null) {
            showToast("未获取到群组信息");
            finish();
            return;
        }
        mTvDirPath = (TextView) findViewById(R.id.tv_dir_path);

        // The folder label shows mCatalogName only when a folder other than the group root is
        // selected; with the default, where mCatalogId equals mGroupId, it shows comm_all.
        if (mCatalogId != null && !mCatalogId.equals(mGroupId)) {
            mTvDirPath.setText(mCatalogName);
        }
        else {
            mTvDirPath.setText(getString(R.string.comm_all));
        }

        mTvShareLocation.setText(mGroupName);

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root catalog id is the user id followed by a fixed suffix. The first listing is then
        // requested for the layout's current category id.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        mFilePathLayout.setRootCatalogName(getString(R.string.comm_all));
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    /**
     * Records a share group dynamic for the items just saved and then reports successNum to
     * valueListener, whether or not the record request succeeded.
     */
    public void requestCreateUserDynamicInfo(String successNum,
                                             final OnSuccessValueListener valueListener) {
        McsCreateUserDynamicInfoReq req = new McsCreateUserDynamicInfoReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        McsUserDynamicInfo userDynamicInfo = new McsUserDynamicInfo();
        userDynamicInfo.accountInfo = accountInfo;
        userDynamicInfo.groupID = mGroupId;

        userDynamicInfo.dynamicType = "1";

        List<McsDynamicContentInfo> userDynamicContentInfoList = new ArrayList<McsDynamicContentInfo>();

        // Adds one entry per selected adapter item, read when this runs, so the selection must
        // still be in place. A content item carries its id, name, size, thumbnails, present URL
        // and type; a catalog item carries only its id and name. An item with neither is still
        // added, with no fields set.
        List<CloudSdkFileInfoModel> list = (List<CloudSdkFileInfoModel>) mFileListAdapter.getSelectItem();
        for (CloudSdkFileInfoModel item : list) {
            McsDynamicContentInfo info = new McsDynamicContentInfo();
            if (item.getContentInfo() != null) {
                info.contentType = Constant.CONTENT_TYPE_CONTENT;
                info.contentID = item.getContentInfo().contentID;
                info.contentName = item.getContentInfo().contentName;
                info.contentSize = item.getContentInfo().contentSize;
                info.thumbnailURL = item.getContentInfo().thumbnailURL;
                info.bigthumbnailURL = item.getContentInfo().bigthumbnailURL;
                info.presentURL = item.getContentInfo().presentURL;
                info.userContentType = item.getContentInfo().contentType;
            }
            else if (item.getCatalogInfo() != null) {
                info.contentType = Constant.CONTENT_TYPE_CATALOG;
                info.contentID = item.getCatalogInfo().catalogID;
                info.contentName = item.getCatalogInfo().catalogName;
            }

            userDynamicContentInfoList.add(info);
        }

        userDynamicInfo.dynamicType = "1";
        userDynamicInfo.userDynamicContentInfoList = userDynamicContentInfoList;

        req.userDynamicInfo = userDynamicInfo;

        // The headers carry the account and token. The body is the request serialized to JSON and
        // sent to the ISBO createUserDynamicInfo endpoint.
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/createUserDynamicInfo";
        String json = JsonUtil.object2JsonString(req);

        // The response body is not used: success and error only write a log line.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, new CloudSdkCallback<McsMoveGroupContentCatalogRsp>(false) {
            @Override
            public void onSuccess(McsMoveGroupContentCatalogRsp response, String errorMsg, Response okhttpResponse) {
                Logger.d(TAG, "创建用户动态 成功");
            }

            @Override
            public void onError(String errorCode, String msg, Response response) {
                Logger.d(TAG, "创建用户动态 失败");
            }

            @Override
            public void onFinally() {

                // The count is reported whichever way the request ended, on the UI thread because
                // the listener touches views; valueListener is called without a null check.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onSuccess(successNum);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_sdk_import_upload;
    }

    /**
     * A tap on a music item goes through the adapter's long-click handling.
     */
    @Override
    protected void onMusicItemClicked(int position) {
        mFileListAdapter.onItemLongClick(position);
    }

    @Override
    public boolean isFamilyMusic() {
        return fromFamilyMusic();
    }

    /**
     * The store manager is cleared before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        mPersonalStoreManager.clear();
        super.onDestroy();
    }

    /**
     * The single-argument form always asks for a fresh first page, with no completion callback.
     */
    @Override
    protected void requestDiskList(String catalogID) {
        if (fromFamilyMusic()) {
            requestFamilyDiskList(catalogID, true, null);
        } else {
            requestPersonalDiskList(catalogID, true, null);
        }
    }

    /**
     * Uses the same rule as fromFamilyMusic: only family music mode uses the family content query.
     */
    @Override
    protected void requestDiskList(String catalogID, boolean isRefresh, OnSuccessListener onSuccessListener) {
        if (mCloudType == 2 && mIsFamilyMusic) {
            requestFamilyDiskList(catalogID, isRefresh, onSuccessListener);
        } else {
            requestPersonalDiskList(catalogID, isRefresh, onSuccessListener);
        }
    }

    /**
     * Loads one page of the user's individual content for a family save. catalogID is not sent; it
     * is used only to discard stale results and as the cache key.
     */
    protected void requestFamilyDiskList(String catalogID, boolean isRefresh, final OnSuccessListener onSuccessListener) {
        // The full-screen loading state is shown only for a refresh that a pull gesture did not
        // start; the flag is then reset for the next request.
        if (isRefresh && !isUpDownRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;


        GetIndividualContentReq req = new GetIndividualContentReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo accountInfo = new CommonAccountInfo();
        accountInfo.account = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.commonAccountInfo = accountInfo;
        // In this class the method is reached only in family music mode, so contentType is 2
        // there; photo sends 1 and anything else 0.
        if (mIsFamilyMusic) {
            req.contentType = 2;
        }
        else if (mIsFamilyPhoto) {
            req.contentType = 1;
        }
        else {
            req.contentType = 0;
        }

        req.sortDirection = 1;
        req.contentSortType = 0;

        // Pages hold 20 items. A refresh asks for items 1 to 20 and lets pull-up load more; a
        // later load with mIndex 1 asks for 21 to 40, then mIndex becomes 2 and the next load asks
        // for 41 to 60.
        if (isRefresh) {
            req.startNumber = 1;
            req.endNumber = 20;
            mPullRefreshLayout.setPullUpEnable(true);
        }
        else {
            req.startNumber = mIndex * 20 + 1;
            req.endNumber = (mIndex + 1) * 20;
        }

        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getIndividualContent";

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String json = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, new CloudSdkCallback<GetIndividualContentRsp>() {
            @Override
            public void onSuccess(GetIndividualContentRsp response, String successMsg, Response okhttpResponse) {
                // A response for a folder the user has already left is dropped.
                if (!mFilePathLayout.getCurrentCategoryId().equals(catalogID)) {
                    return;
                }

                List<CloudSdkFileInfoModel> fileList = new ArrayList<CloudSdkFileInfoModel>();
                List<CloudContent> contentList = response.contentList;

                // Each returned item is converted to McsContentInfo and wrapped in a model; the
                // list update is posted only when the content list is present.
                if (contentList != null) {
                    for (CloudContent item : contentList) {
                        McsContentInfo contentInfo = CloudSdkFileModuleUtil.convertCloudContent(item);
                        CloudSdkFileInfoModel model = new CloudSdkFileInfoModel();
                        model.setContentInfo(contentInfo);
                        fileList.add(model);
                    }

                    runOnUiThread(()->{updateList(isRefresh, fileList, catalogID); });

                }

                // No items, or no list, means there are no more pages, so pull-up is turned off.
                if (response == null || response.contentList == null || fileList.size() == 0) {
                    mPullRefreshLayout.setPullUpEnable(false);
                    hideProgress();
                }

                // Both the empty-state check and the refresh stop run after every response,
                // whether or not it held items.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(600);

                if (onSuccessListener != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessListener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String msg, Response response) {

                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(600);
            }

            @Override
            public void onFinally() {

                hideProgress();

            }

            // A refresh replaces the adapter data and resets mIndex to 1; a later load appends and
            // advances mIndex. The page is then cached under catalogID with the new mIndex.
            private void updateList(boolean isRefresh, List<CloudSdkFileInfoModel> fileList, String catalogID) {
                if (isRefresh) {
                    mIndex = 1;
                    getFileListAdapter().setData(fileList);

                }
                else {
                    getFileListAdapter().addData(fileList);
                    mIndex++;
                }

                getFileListAdapter().notifyDataSetChanged();

                putCacheData(catalogID, mIndex, fileList);

            }
        });
    }

    /**
     * Loads one page of a personal disk folder as XML and builds the list models: the system
     * folders come first at the top level, then the remaining folders, then the files.
     */
    protected void requestPersonalDiskList(String catalogID, boolean isRefresh, final OnSuccessListener onSuccessListener) {
        if (isRefresh && !isUpDownRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        McsGetDiskReq req = new McsGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.catalogID = catalogID;
        req.sortDirection = 1;
        req.contentSortType = 0;
        req.msisdn = userInfo.getAccount();
        // catalogType is sent as -1. The paging below follows the same 20-item scheme as the
        // family query.
        req.catalogType = -1;
        if (isRefresh) {
            req.startNumber = 1;
            req.endNumber = 20;
            mPullRefreshLayout.setPullUpEnable(true);
        }
        else {
            req.startNumber = mIndex * 20 + 1;
            req.endNumber = (mIndex + 1) * 20;
        }

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // This raw OkHttp callback has no onFinally, so the failure branch hides the progress,
        // ends the refresh and shows a network toast itself.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(req), headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideProgress();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(600);
                SystemUtil.networkErrorToast(CloudSdkImportUploadActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A stale response is closed to release its body before it is dropped.
                if (!mFilePathLayout.getCurrentCategoryId().equals(catalogID)) {
                    response.close();
                    return;
                }

                // The body can be read only once; the parsed object below is the only copy of the
                // result used.
                String result = response.body().string();
                List<CloudSdkFileInfoModel> modelList = new ArrayList<CloudSdkFileInfoModel>();

                McsGetDiskRsp getDiskRsp = XmlUtil.xml2Object(result, McsGetDiskRsp.class);

                if (getDiskRsp != null && getDiskRsp.resultCode == 0) {
                    Logger.i("MainTest", "获取云盘列表成功");

                    // On a top-level refresh the three system folder models lead the list,
                    // provided the photo model exists.
                    if (isRefresh && mFilePathLayout.isTopLevel() && mSysPhotoInfoModel != null) {

                        modelList.add(mSysPhotoInfoModel);
                        modelList.add(mSysVideoInfoModel);
                        modelList.add(mSysAppCollectionInfoModel);
                    }

                    if (getDiskRsp.getDiskResult != null) {
                        List<McsCatalogInfo> catalogInfoList = getDiskRsp.getDiskResult.catalogList;
                        if (catalogInfoList != null) {
                            // At the top level, a folder whose id matches one of the system models
                            // updates that model's catalog info and is skipped, so it does not
                            // appear twice.
                            for (McsCatalogInfo info : catalogInfoList) {
                                if (mSysPhotoInfoModel != null && mFilePathLayout.isTopLevel()) {
                                    if (CloudSdkStringUtil.safeEquals(info.catalogID, mSysPhotoInfoModel.getCatalogInfo().catalogID)) {
                                        mSysPhotoInfoModel.setCatalogInfo(info);
                                        continue;
                                    }
                                    else if (CloudSdkStringUtil.safeEquals(info.catalogID, mSysVideoInfoModel.getCatalogInfo().catalogID)) {
                                        mSysVideoInfoModel.setCatalogInfo(info);
                                        continue;
                                    }
                                    else if (CloudSdkStringUtil.safeEquals(info.catalogID, mSysAppCollectionInfoModel.getCatalogInfo().catalogID)) {
                                        mSysAppCollectionInfoModel.setCatalogInfo(info);
                                        continue;
                                    }
                                }
                                CloudSdkFileInfoModel model = new CloudSdkFileInfoModel();
                                model.setCatalogInfo(info);
                                modelList.add(model);
                            }
                        }
                    }

                    if (getDiskRsp.getDiskResult != null) {
                        List<McsContentInfo> contentInfoList = getDiskRsp.getDiskResult.contentList;
                        if (contentInfoList != null) {
                            for (McsContentInfo info : contentInfoList) {

                                CloudSdkFileInfoModel model = new CloudSdkFileInfoModel();
                                model.setContentInfo(info);

                                // The suffix is lowercased before lookup. Photo mode keeps only
                                // photo and video suffixes, music mode only music suffixes, and
                                // any other mode keeps every file.
                                String suffix = info.contentSuffix == null ? null : info.contentSuffix.toLowerCase();

                                if (mIsFamilyPhoto) {
                                    if (CloudSdkFileUtil.FILE_PHOTO_VIDEO_EXTEND_TYPE.get(suffix) != null) {
                                        modelList.add(model);
                                    }
                                }
                                else if (mIsFamilyMusic) {
                                    if (CloudSdkFileUtil.FILE_MUSIC_EXTEND_TYPE.get(suffix) != null) {
                                        modelList.add(model);
                                    }
                                }
                                else {
                                    modelList.add(model);
                                }

                            }
                        }
                    }

                    runOnUiThread(()->{updateList(isRefresh, modelList, catalogID); });

                }

                // A failed parse, a missing result or an empty list turns off pull-up, since there
                // is nothing more to page.
                if (getDiskRsp == null || getDiskRsp.getDiskResult == null || modelList.size() == 0) {
                    mPullRefreshLayout.setPullUpEnable(false);
                    hideProgress();
                }

                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(600);

                if (onSuccessListener != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessListener.onSuccess();
                        }
                    });
                }
            }

            // Same update as the family listing: a refresh replaces the data and resets mIndex to
            // 1, a load-more appends and advances it, and the page is cached under catalogID.
            private void updateList(boolean isRefresh, List<CloudSdkFileInfoModel> modelList, String catalogID) {
                if (isRefresh) {
                    mIndex = 1;
                    getFileListAdapter().setData(modelList);
                }
                else {
                    getFileListAdapter().addData(modelList);
                    mIndex++;
                }

                getFileListAdapter().notifyDataSetChanged();

                putCacheData(catalogID, mIndex, modelList);

            }

        });
    }
}
