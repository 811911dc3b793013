/*
 * Lets the user browse PDS drive files with multi-select and copy the chosen files and folders
 * into a share group catalog or a family cloud catalog or album. onCreate reads the target (group
 * or family, catalog id, id path, album id) from intent extras and finishes early when the
 * required id is missing. It then loads the first page of the current source directory. Further
 * pages follow mPageCursor, and a path change clears the selection. The upload button picks a
 * CloudSdkPersonalStoreManager copy call from mCloudType and mIsFamilyPhoto; on success it posts
 * EventBus events and finishes. A family album with no album id first opens a description screen
 * by route and resumes in onActivityResult.
 */
package com.chinamobile.mcloud.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.manager.CloudSdkPersonalStoreManager;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskResp;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkPDSCommFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkPDSCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  从APP中导入上传文件 （共享群，家庭云）
 */

public class CloudSdkPDSImportUploadActivity extends CloudSdkPDSCommFileMultipleChoiceActivity {

    /**
     * Log tag used with Logger for the upload branch chosen and for list results.
     */
    final private String TAG = this.getClass().getSimpleName();

    /**
     * Created in initFileListAdapter; it must exist before initView runs, because initView calls
     * methods on it directly.
     */
    private CloudSdkPDSImportUploadAdapter mFileListAdapter;

    /**
     * Required unless mCloudType is 2; also the default target catalog id and the root that the
     * directory label is compared against.
     */
    private String mGroupId;
    /**
     * Target id path passed to copyToGroup and, for family files, to copyToFamily; replaced when
     * the user picks another directory.
     */
    private String mFullIdPath;
    /**
     * 根目录没有，这个是上传的目标目录
     */
    private String mCatalogId;
    /**
     * Shown in the directory label and sent as the chooser title.
     */
    private String mCatalogName;
    /**
     * 2 selects the family cloud flow; any other value, including the default 1, selects the share
     * group flow.
     */
    private int mCloudType = 1;
    /**
     * Required when mCloudType is 2; passed to copyToFamily and, as CLOUD_ID, to the album
     * description screen.
     */
    private String mFamilyCloudId;
    /**
     * Cursor for the next page of the source list, taken from the last successful response; a
     * refresh ignores it and starts from an empty cursor.
     */
    private String mPageCursor;

    private String mGroupName;
    private String mOptNickName;
    /**
     * Decides album vs file mode in family flows: the list endpoint and categories, the copy
     * catalog type and the event code.
     */
    private boolean mIsFamilyPhoto;

    /**
     * Set in onCreate, so results from the chooser can only update it after onCreate has run.
     */
    private TextView mTvDirPath;
    private TextView mTvShareLocation;
    private TextView mTvUpload;
    /**
     * Path of catalogs sent to the chooser and replaced by the chooser's result.
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;
    /**
     * Album id; while null, an album upload first goes through the description screen, which
     * returns an id.
     */
    private String mPhotoId;

    private CloudSdkSelectedTitleBar mSelectedTitleBar;

    /**
     * Request codes tell the two onActivityResult cases apart; MSG_SAVE_ERROR is a handler message
     * sent when a group copy fails.
     */
    final private int REQUEST_CHOOSE_PATH = 2;
    final private int MSG_SAVE_ERROR = 3;
    final private int REQUEST_FAMILY_PHOTO_CHOOSE = 4;

    protected int mIndex = 1;



    /**
     * Narrows the return type so base-class code and this class share the same adapter instance.
     */
    @Override
    protected CloudSdkPDSImportUploadAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; a missing intent leaves every id null, so the
        // checks below finish the screen.
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mOptNickName = intent.getStringExtra("optNickName");

            mCatalogName = intent.getStringExtra( "INTENT_CATALOG_NAME" );
            String catalogId = intent.getStringExtra( "INTENT_CATALOG_ID" );
            mPathCatalogList = (ArrayList<McsCatalogInfo>) intent.getSerializableExtra( "INTENT_CATALOG_PATH_LIST" );
            mFullIdPath = intent.getStringExtra( "INTENT_FULL_ID_PATH" );
            mCloudType = intent.getIntExtra( "INTENT_CLOUD_TYPE", 1 );
            mFamilyCloudId = intent.getStringExtra( "INTENT_FAMILY_CLOUD_ID" );

            mIsFamilyPhoto = intent.getBooleanExtra( "INTENT_FAMILY_PHOTO", false );
            mPhotoId = intent.getStringExtra( "INTENT_FAMILY_PHOTO_ID" );

            // Defaults the target to the group root. For example, groupId "g1" with an empty
            // catalog extra gives mCatalogId "g1", and the label then shows the "all" string.
            mCatalogId = mGroupId;
            if( !TextUtils.isEmpty( catalogId ) ){
                mCatalogId = catalogId;
            }

        }

        initSystemCatalog();

        super.onCreate(savedInstanceState);
        // Family flows need the family cloud id and group flows need the group id; the return
        // stops setup before any view is touched.
        if( mCloudType == 2 ){
            if( mFamilyCloudId == null ){
                showToast("未获取到家庭信息");
                finish();
                return;
            }

        }else{
            if( mGroupId == null ){
                showToast("未获取到群组信息");
                finish();
                return;
            }
        }

        mTvDirPath = (TextView) findViewById(R.id.tv_dir_path);
        // A catalog name is shown only when the target is a subcatalog distinct from the group id.
        if( mCatalogId != null && !mCatalogId.equals( mGroupId ) ){
            mTvDirPath.setText( mCatalogName );
        }else{
            mTvDirPath.setText(getString(R.string.comm_all));
        }

        mTvShareLocation.setText(mGroupName);

        // Browsing starts at the PDS root, which does not depend on the upload target.
        mFilePathLayout.setRootCatalogId(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT);
        mFilePathLayout.setRootCatalogName(getString(R.string.comm_all));

        // First load of the current directory in refresh mode, with no callback.
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_cloud_sdk_pds_import_upload;
    }

    /**
     * Shared by both copy flows; cleared in onDestroy.
     */
    private CloudSdkPersonalStoreManager mPersonalStoreManager = new CloudSdkPersonalStoreManager();


    /**
     * Position-based lookup delegated to this class's adapter.
     */
    @Override
    public McsPDSFileInfo getAdapterItem( int position ){
        return mFileListAdapter.getItem( position );
    }


    @Override
    protected void initView() {
        super.initView();

        mSelectedTitleBar = (CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar);

        // Sets up the progress overlay that showGrayProgress and hideProgress drive during copies.
        initTranslucenceProgress();

        mTitleBar.setTitle(getString(R.string.comm_all));
        mSelectedTitleBar.setTitle(getString(R.string.comm_all));

        mTvUpload = (TextView) findViewById(R.id.tv_upload);
        mTvShareLocation = (TextView) findViewById(R.id.tv_share_location);

        // 顶部当前路径改变回调
        mFilePathLayout.setOnPathChangeListener(filePathLayout -> onPathChanged(filePathLayout));



        if( mCloudType == 2 ){
            mFileListAdapter.addIgnoreType( 2 );
        }

        mTvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onUploadClicked(v);
            }
        });

        findViewById(R.id.layout_dir_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseDirectory(v);
            }
        });

        // Keeps the upload button state and its count label in step with the selection. Pull
        // refresh stays off while selecting, so the list does not reload beneath selected rows.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkPDSCommMultipleChoiceFileListAdapter.StateChangeListener() {

            @Override
            public void onSelectMode() {
                mTvUpload.setEnabled(true);
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable( false );
            }

            @Override
            public void onCancel() {
                mTvUpload.setEnabled(false);
                mPullRefreshLayout.setPullDownEnable(true);
                mPullRefreshLayout.setPullUpEnable( true );
                refreshConfirmBtnCount( 0 );
            }

            @Override
            public void onSelectUncheckAllMode() {
                mTvUpload.setEnabled(false);
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onSelect(int total, int pos) {
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onUnSelect(int total, int pos) {
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

            @Override
            public void onDone(ArrayList<Integer> deleteList) {

            }

            @Override
            public void onDelete(ArrayList<Integer> addList) {
                refreshConfirmBtnCount(mFileListAdapter.getSelectCount());
            }

        });

    }

    private void onPathChanged(CloudSdkPDSFilePathLayout pathLayout) {

        // Pulls are turned back on because onSelectMode turned them off.
        mPullRefreshLayout.setPullUpEnable( true );
        mPullRefreshLayout.setPullDownEnable( true );
        // Cancel the selection unless the adapter is in show state 1
        if( mFileListAdapter.getShowState() != 1){
            mFileListAdapter.cancel( true );
        }
    }


    /**
     * Picks the copy path. Family album without an album id goes to the description screen. Family
     * album with an id copies directly into that album. Family files copy to mFullIdPath. The
     * group flow copies to the group catalog. Selected ids come from the adapter at click time.
     */
    private void onUploadClicked(View view) {

        if( mCloudType == 2 ){
            if( mIsFamilyPhoto ){ // 家庭云照册
                Logger.d( TAG, "家庭云相册转存" );
                if( mPhotoId == null ){
                    copyToFamilyPhoto();
                }else{
                    requestUploadToFamilyPhoto( mPhotoId );
                }

            }else{  // 家庭云文件
                Logger.d( TAG, "家庭云文件转存" );
                // The family selection helpers take the path layout, so the ids depend on the
                // directory currently shown.
                requestUploadConsToFamilyCatalog(mFullIdPath,
                        mFileListAdapter.getFamilyCatalogSelectIds(mFilePathLayout),
                        mFileListAdapter.getFamilyContentSelectIds(mFilePathLayout),
                        new CloudSdkPDSCommFileListActivity.OnSuccessValueListener() {
                            @Override
                            public void onSuccess(String pValue) {
                                showToast(generateSaveSuccessTip(pValue));
                                // 关闭导入上传窗口
                                EventBus.getDefault().post(new CloseUploadWindowEvent());
                                finish();
                            }
                        });
            }


        }else{  // 共享群转存
            Logger.d( TAG, "共享群转存" );
            requestUploadConsToGroCatalog(mFileListAdapter.getCatalogSelectIds(),
                    mFileListAdapter.getContentSelectIds(),
                    new CloudSdkPDSCommFileListActivity.OnSuccessValueListener() {
                        @Override
                        public void onSuccess(String pValue) {
                            // Progress is hidden here because the group copy's success handler
                            // does not hide it, unlike the family copy.
                            hideProgress();
                            showToast(generateSaveSuccessTip(pValue));

                            // 关闭导入上传窗口
                            EventBus.getDefault().post(new CloseUploadWindowEvent());
                            finish();
                        }
                    });
        }


    }


    /** 转存完成提示 */
    public String generateSaveSuccessTip( String pNum ){
        // The count string is appended as given. For example, "3" yields 转存成功3个文件, while null or
        // "" yields just 转存成功.
        if( TextUtils.isEmpty( pNum ) ){
            return "转存成功";
        }else{
            return "转存成功" + pNum + "个文件";
        }
    }

    private void chooseDirectory(View view) {

        // The chooser opens at the current target; its RESULT_ extras come back under
        // REQUEST_CHOOSE_PATH.
        Intent intent = new Intent( this, CloudSdkChooseGroupFilePathActivity.class);
        intent.putExtra("INTENT_GROUP_ID", mGroupId);
        intent.putExtra("INTENT_GROUP_NAME", mGroupName);
        intent.putExtra("INTENT_TITLE", mCatalogName );
        intent.putExtra("INTENT_CATALOG_ID", mCatalogId );
        intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList );

        startActivityForResult(intent, REQUEST_CHOOSE_PATH);
    }



    /**
     * Zero shows the bare label; otherwise the cloud_preview_file_name pattern is filled with the
     * label and the count. For example, 5 formats the label with "5".
     */
    public void refreshConfirmBtnCount( int num ){
        if( num == 0){
            mTvUpload.setText(getString(R.string.cloud_share_group_confirm_save_to));
        }else{
            mTvUpload.setText(String.format(getString(R.string.cloud_preview_file_name),getString(R.string.cloud_share_group_confirm_save_to), num+""));
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // MSG_SAVE_ERROR comes only from a failed group copy.
        if( msg.what == MSG_SAVE_ERROR ){
            showToast( "共享操作失败" );
        }
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkPDSImportUploadAdapter(this);
    }

    /**
     * A plain request is a full refresh of the directory with no completion callback.
     */
    @Override
    protected void requestDiskList( String catalogID ){
        requestPersonalDiskList( catalogID, true, null );
    }

    @Override
    protected void requestDiskList( final String catalogID, final boolean isRefresh, final CloudSdkPDSCommFileListActivity.OnSuccessListener onSuccessListener ){
        // Both base-class entry points load from the PDS list, whatever the upload target is.
        requestPersonalDiskList( catalogID, isRefresh, onSuccessListener );
    }

    /** 请求个人云空间文件列表 */
    protected void requestPersonalDiskList( final String catalogID, final boolean isRefresh,
                                           final CloudSdkPDSCommFileListActivity.OnSuccessListener onSuccessListener ){
        // The full-screen loading state is shown only for a refresh not started by a pull gesture;
        // the flag is then reset, so the next call counts as not pull-started unless the flag is
        // set again.
        if( isRefresh && !isUpDownRefresh ){
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        boolean inFamilyPhotoCatalog = false;
        // In the family album flow the source is queried through /file/search, limited to images,
        // videos and folders.
        if( mCloudType == 2
                && mIsFamilyPhoto ){
            inFamilyPhotoCatalog = true;
        }
        McsPDSGetDiskReq request = new McsPDSGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        request.parentFileId = catalogID;
        request.recursive = false;
        // The sort preference defaults to true, giving name ascending; false gives newest update
        // first.
        boolean sortByName = SharePreferencesUtil.getBoolean("is_sort_by_file_name", true );

        request.orderBy = sortByName ? "name" : "updated_at";
        request.orderDirection = sortByName ? "ASC" : "DESC";

        if( inFamilyPhotoCatalog ){
            request.categoryList = new ArrayList<>();
            request.categoryList.add( "image" );
            request.categoryList.add( "video" );
            request.categoryList.add( "folder" );
        }

        McsPDSGetDiskReq.PageInfo pageInfo = new McsPDSGetDiskReq.PageInfo();
        // Pages hold 20 items. A refresh restarts from an empty cursor and re-enables pull-up;
        // loading more resumes from mPageCursor.
        pageInfo.pageSize = 20;
        if( isRefresh ){
            pageInfo.pageCursor = "";
            mPullRefreshLayout.setPullUpEnable(true);
        }else{
            pageInfo.pageCursor = mPageCursor;
        }

        request.pageInfo = pageInfo;

        String requestUrl = inFamilyPhotoCatalog ? "/file/search" : "/file/list";
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + requestUrl;

        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());

        // Posts the request as JSON with a PDS header built from the account's authorization.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(request), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure the empty-state check still runs, and the pull animation
                // stops after 600 ms.
                e.printStackTrace();
                hideProgress();
                mHandler.sendEmptyMessage( MSG_REFRESH_EMPTY );
                mPullRefreshLayout.stopRefresh( 600L );
                SystemUtil.networkErrorToast( CloudSdkPDSImportUploadActivity.this, "请求失败" );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Drops a response whose directory is no longer the one shown, after a path change
                // mid-request, and closes it to release the connection.
                if( !mFilePathLayout.getCurrentCategoryId().equals( catalogID ) ){
                    response.close();
                    return;
                }
                final List<McsPDSFileInfo> fileItemList = new ArrayList<>();
                // The body is read on the callback thread; a missing body becomes "", and the
                // parse result is null-checked on the next line.
                String result = response.body() != null ? response.body().string() : "";
                final  McsPDSGetDiskResp diskResp = JsonUtil.parseJsonObject( result, McsPDSGetDiskResp.class );

                // A parse failure or success=false leaves the list unchanged, but the empty check,
                // callback and progress hiding below still run.
                if (diskResp != null && diskResp.success) {
                    Logger.i(TAG, "获取云盘列表成功");

                    if( diskResp.data != null && diskResp.data.items != null) {
                        fileItemList.addAll( diskResp.data.items );
                    }

                    // Adapter changes run on the UI thread. A refresh replaces the data and caches
                    // it under catalogID; a later page is appended.
                    runOnUiThread(() -> {
                        if( isRefresh ) {
                            getFileListAdapter().setData(fileItemList);

                            putCacheData( catalogID,  fileItemList );
                        }else{
                            getFileListAdapter().addData( fileItemList );
                        }

                        // No data or an empty next cursor means the last page, so pull-up is
                        // disabled. For example, nextPageCursor "" disables it and stores "".
                        if( diskResp.data == null || TextUtils.isEmpty( diskResp.data.nextPageCursor ) ) {
                            mPullRefreshLayout.setPullUpEnable( false );
                        }
                        mPageCursor = diskResp.data != null ? diskResp.data.nextPageCursor : null;

                        if( onSelectModeLIstener != null ){

                            onSelectModeLIstener.onSelectModeListener();
                        }

                        getFileListAdapter().notifyDataSetChanged();
                    } );
                }
                // Sent whether or not the response succeeded.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                if (onSuccessListener != null) {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {

                            onSuccessListener.onSuccess();
                        }
                    } );
                }
                hideProgress();
            }
        });

    }

    /** 转存至群组目录 */
    public void requestUploadConsToGroCatalog( List<String> catalogList, List<String> contentList,
                                               final CloudSdkPDSCommFileListActivity.OnSuccessValueListener listener ){
        // The overlay stays up on success until the listener hides it; a failure hides it and
        // reports through MSG_SAVE_ERROR.
        showGrayProgress();
        mPersonalStoreManager.copyToGroup(mGroupId, catalogList, contentList, mFullIdPath, new CloudSdkPersonalStoreManager.OnCopyListener() {

            @Override
            public void onSuccess(String content) {

                // Event code 0 marks a group import; the family copy posts 1 for albums and 2 for
                // files.
                EventBus.getDefault().post( new ImportUploadEvent( 0 ) );

                if( listener != null ){
                    listener.onSuccess( content );
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                hideProgress();
                mHandler.sendEmptyMessage( MSG_SAVE_ERROR );
            }

        });
    }

    /** 转存文件至家庭云 */
    public void requestUploadConsToFamilyCatalog( String filePath, List<String> catalogList, List<String> contentList,
                                                  final CloudSdkPDSCommFileListActivity.OnSuccessValueListener listener ){
        showGrayProgress();
        // The catalog type follows the album/file mode, the same flag that sets the event code
        // below.
        int catalogType = mIsFamilyPhoto ? 1000 : 1002;
        mPersonalStoreManager.copyToFamily(catalogList, contentList, mFamilyCloudId, catalogType ,filePath, new CloudSdkPersonalStoreManager.OnCopyListener() {

            @Override
            public void onSuccess(String content) {

                // The listener, which shows a toast and finishes, runs on the UI thread; the event
                // and hideProgress follow on the callback's thread.
                runOnUiThread( () -> {
                    if( listener != null ){
                        listener.onSuccess( content );
                    }
                });

                if( mIsFamilyPhoto ){
                    EventBus.getDefault().post(new ImportUploadEvent(1));
                }else{
                    EventBus.getDefault().post(new ImportUploadEvent(2));
                }

                hideProgress();
            }

            @Override
            public void onFailed(String errorMsg) {

                // A family copy failure shows the manager's message text.
                showToast( errorMsg );
                hideProgress();
            }

        });
    }

    private void copyToFamilyPhoto() {
        // Each selected item is turned into a picture bean whose uri and path are both its "Big"
        // image URL, handed over through DataCacheCenter.
        List<McsPDSFileInfo> list = mFileListAdapter.getFamilyContentSelect();
        List<PictureInfoBean> picList = new ArrayList<>();
        for (McsPDSFileInfo info:list) {
            PictureInfoBean bean = new PictureInfoBean();
            bean.uri = bean.path = info.getImageUrl("Big");
            picList.add(bean);
        }

        Map<String,Object> params = new HashMap<>();
        DataCacheCenter.addUploadPictureToPhotoDesc( picList );
        // The cloud id sent here is mFamilyCloudId and the album id is the current target catalog.
        params.put( "CLOUD_ID", mFamilyCloudId );
        params.put( "PHOTO_ID", mCatalogId );
        params.put( "mimeType", 1 );
        params.put( "is_from_mcloud", true );
        // The description screen returns an album id under REQUEST_FAMILY_PHOTO_CHOOSE, where the
        // copy continues.
        ActivityUtil.startActivityForResult( this, "/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", params, REQUEST_FAMILY_PHOTO_CHOOSE );
    }

    /** 转存文件至家庭云照片  */
    public void requestUploadToFamilyPhoto( String photoId ){
        // Target path is the album root constant joined with the id. For example, "p9" gives
        // FAMILY_ROOT_PHOTO_CATALOG_ID followed by "p9".
        requestUploadConsToFamilyCatalog(CloudSdkBaseUrlConfig.FAMILY_ROOT_PHOTO_CATALOG_ID + photoId, mFileListAdapter.getFamilyCatalogSelectIds( mFilePathLayout ),
                mFileListAdapter.getFamilyContentSelectIds( mFilePathLayout ),
                new CloudSdkPDSCommFileListActivity.OnSuccessValueListener() {
                    @Override
                    public void onSuccess(String pValue) {

                        showToast(generateSaveSuccessTip(pValue));

                        // 关闭导入上传窗口
                        EventBus.getDefault().post( new CloseUploadWindowEvent() );
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_PATH:
                // A chooser result replaces the target id, name, id path and catalog path
                // together, and updates the label.
                if( data != null ) {
                    String catalogId = data.getStringExtra("RESULT_CATALOG_ID" );
                    String catalogName = data.getStringExtra("RESULT_CATALOG_NAME" );
                    String fullPath = data.getStringExtra( "RESULT_FULL_ID_PATH" );
                    mPathCatalogList = (ArrayList<McsCatalogInfo>) data.getSerializableExtra( "RESULT_CATALOG_PATH_LIST");
                    mCatalogId = catalogId;
                    mCatalogName = catalogName;
                    mFullIdPath = fullPath;

                    mTvDirPath.setText(catalogName);
                }

                break;
            case REQUEST_FAMILY_PHOTO_CHOOSE:
                // The returned id is kept, so a later upload skips the description screen, and the
                // copy starts right away.
                String photoId = data.getStringExtra( "Photo_Id" );
                mPhotoId = photoId;
                requestUploadToFamilyPhoto( photoId );
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared manager before the base teardown.
        mPersonalStoreManager.clear();
        super.onDestroy();
    }
}
