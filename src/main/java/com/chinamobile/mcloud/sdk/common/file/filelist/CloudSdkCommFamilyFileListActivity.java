/*
 * Lists the folders and files of a family cloud catalog one level at a time, and opens a tapped
 * file in an audio, video, image or document screen. Subclasses supply the layout and the adapter.
 * onCreate reads the catalog type from the intent and wires up the status layout, the path
 * breadcrumb, the pull-refresh layout, the title bar and the list. Tapping a folder adds a level
 * to the path layout and calls requestDiskList, whose success callback fills the adapter, caches
 * the page by catalog ID and page number, and sends MSG_REFRESH_EMPTY so handleMessage can pick
 * the empty, retry or normal status. Going back and jumping through the breadcrumb reuse a cached
 * first page when one exists instead of asking the server again.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFamilyFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.event.RemoveFromFamilyEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFamilyFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CloudSdkCommFamilyFileListActivity extends CloudSdkBaseActivity {
    /**
     * Sent as catalogType in every request; onCreate replaces it with the intent extra and falls
     * back to the document type when the extra is missing.
     */
    protected int mCatalogType = TYPE_CATALOG_DOC;
    protected RecyclerView mFileListRv;
    //处理双击事件的时间，默认300ms
    private static final long DOUBLE_CLICK_TIME = 300;
    protected ViewGroup mTitleBarLayout;
    protected CloudSdkTitleBar mTitleBar;
    protected CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    protected CloudSdkFamilyFilePathLayout mFilePathLayout;
    protected CloudSdkPullRefreshLayout mPullRefreshLayout;

    /**
     * Intent extra key read in onCreate; its values are the three TYPE_CATALOG_* numbers below.
     */
    public static String INTENT_CATALOG_TYPE = "INTENT_CATALOG_TYPE";
    public static int TYPE_CATALOG_PHOTO = 1;
    public static int TYPE_CATALOG_MUSIC = 2;
    public static int TYPE_CATALOG_DOC = 3;
    /**
     * Holds the full ID path of the folder on screen: set from rsp.path after a load, or from the
     * path layout when a cached page is shown. It is handed to the preview screens as
     * INTENT_FULL_ID_PATH and as ZoomActivityData.photoID.
     */
    protected String mCurrentFullPath;
    protected FamilyCloud mFamilyCloud;
    /**
     * Only read in this class: it is sent as cloudID in each request and passed to the preview
     * screens.
     */
    protected String mCloudId;
    /**
     * Page cache: the outer key is a catalog ID, the inner key is a 1-based page number. For
     * example, after pages 1 and 2 of folder A have loaded, get(A) holds {1: page one, 2: page
     * two}. Empty pages are never stored.
     */
    protected ArrayMap<String, ArrayMap<Integer, List<CloudSdkFamilyFileInfoModel>>> mCacheCatalogList = new ArrayMap<>();
    protected final int MSG_REFRESH_EMPTY = 1002;
    /**
     * Number of the last page loaded. It goes back to 1 on a refresh or when a cached page is
     * shown, and a load-more request asks for mIndex + 1.
     */
    protected int mIndex = 1;
    /**
     * Set by the pull gestures so that requestDiskList does not switch to the full-screen LOADING
     * status; each request clears it again.
     */
    protected boolean mIsUpDownRefresh;

    /**
     * Sizes the title bar for a translucent status bar with dark status text, and sends the back
     * button through onBackClick.
     */
    protected void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        mTitleBarLayout = (ViewGroup) findViewById(R.id.fl_title_bar);
        SystemUtil.resizeTitleBar(mTitleBarLayout);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(this::onBackClick);
    }

    /**
     * 初始化文件夹列表
     */
    protected void initFileListRecyclerView() {
        mFileListRv = (RecyclerView) findViewById(R.id.recyclerview_file_list);
        // The adapter must be created before getFileListAdapter is called on the next lines, or
        // the list gets no adapter and no click listener.
        initFileListAdapter();
        //设置列表布局
        mFileListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置列表适配器
        mFileListRv.setAdapter(getFileListAdapter());
        //设置item点击事件
        if (getFileListAdapter() != null) {
            // Clicks go through handleItemClick so that fast repeated taps are filtered first.
            getFileListAdapter().setOnItemClickListener(this::handleItemClick);
        }
    }

    /**
     * Called once, from initFileListRecyclerView, before any use of getFileListAdapter.
     */
    protected abstract void initFileListAdapter();

    protected abstract CloudSdkCommFamilyFileListAdapter getFileListAdapter();

    /**
     * onItemClick treats a null result as nothing to open.
     */
    public abstract CloudSdkFamilyFileInfoModel getAdapterItem(int position);

    /**
     * Passed to setContentView in onCreate, before any view lookup.
     */
    public abstract int getLayoutId();

    /**
     * Must run after setContentView, because each lookup here and in the init methods it calls
     * expects the views of getLayoutId.
     */
    protected void initView() {
        mMultiStatusLayout = (CloudSdkCommonMultiStatusLayout) findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setEmptyText(ResourcesUtil.getString(R.string.no_content_yet));
        mMultiStatusLayout.setRefreshBtnClickListener(this::onRetryClick);
        mFilePathLayout = (CloudSdkFamilyFilePathLayout) findViewById(R.id.top_path_layout);
        mFilePathLayout.setOnItemClickListener(this::onPathItemClick);
        mFilePathLayout.setOnPathChangeListener(this::onPathChanged);
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        initTitleBar();
        initFileListRecyclerView();

    }

    /**
     * Pulling down drops the cached pages for the current path and reloads page 1. Pulling up asks
     * for the next page.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            mIsUpDownRefresh = true;
            mPullRefreshLayout.setPullUpEnable(true);
            // Without this removal, a later back or breadcrumb jump could show the old cached page
            // after the user asked for fresh data.
            mCacheCatalogList.remove(mFilePathLayout.getFamilyFilePathIdParam());
            requestDiskList(mFilePathLayout.getFamilyFilePathIdParam(), true, null);
        }

        @Override
        public void onUpRefresh() {
            mIsUpDownRefresh = true;
            // isRefresh false makes requestDiskList ask for page mIndex + 1 and append the result.
            requestDiskList(mFilePathLayout.getFamilyFilePathIdParam(), false, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra means TYPE_CATALOG_DOC.
            mCatalogType = getIntent().getIntExtra(INTENT_CATALOG_TYPE, TYPE_CATALOG_DOC);
        }
        initView();
    }

    /**
     * 处理item点击事件
     */
    private void handleItemClick(View view, int position) {
        // A tap that DoubleClickUtil reports as arriving within DOUBLE_CLICK_TIME of the last one
        // is dropped.
        if (DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            return;
        }
        onItemClick(view, position);
    }

    /**
     * 点击事件处理
     */
    protected void onItemClick(View view, int position) {
        // A model holds either catalog info (a folder) or content info (a file). Folder is checked
        // first, and a model with neither does nothing.
        CloudSdkFamilyFileInfoModel model = getAdapterItem(position);
        if (model == null) return;
        if (model.getCatalogInfo() != null) {
            // The level is pushed before the request so that the path parameter and
            // getCurrentCategoryId already name the new folder; the request's stale-response check
            // compares against that ID.
            mFilePathLayout.addLevel(model.getCatalogInfo());
            mTitleBar.setTitle(model.getCatalogInfo().catalogName);
            // Clears the old folder's entries so they are not shown while the new page loads.
            getFileListAdapter().setData(new ArrayList<>());
            getFileListAdapter().notifyDataSetChanged();
            requestDiskList(mFilePathLayout.getFamilyFilePathIdParam(), true, () -> {

            });
            // Subclass hook, called after the request has been sent.
            onItemCatalogClick(view, position, model.getCatalogInfo());
        } else if (model.getContentInfo() != null) {
            onItemFileClick(view, position, model.getContentInfo());
        }
    }

    /**
     * 点击文件夹事件处理
     */
    protected void onItemCatalogClick(View view, int position, CloudCatalogInfo info) {

    }


    /**
     * 点击文件事件处理
     */
    protected void onItemFileClick(View view, int position, CloudContent contentInfo) {
        // Default file handling: open the file by its content type.
        didSelectFileWithFileNode(position, contentInfo);
    }

    /**
     * Goes up one folder when there is a parent, and closes the screen only at the top level.
     */
    private void onBackClick(View view) {
        if (DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            return;
        }
        if (processPreviousCatalog()) {
            return;
        }
        finish();
    }

    private void onRetryClick(View view) {
        // Reloads page 1 of the current path; this is the retry button shown when there is no
        // network.
        requestDiskList(mFilePathLayout.getFamilyFilePathIdParam());
    }

    /**
     * Breadcrumb tap: jumps straight to that level and shows its cached first page, or loads it.
     */
    private void onPathItemClick(CloudCatalogInfo info) {
        if (DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            return;
        }
        //有缓存时直接显示缓存的列表
        if (getCacheData(info.catalogID, 1, true) != null) {
            mFilePathLayout.jumpSpecifiedLevel(info);
            mTitleBar.setTitle(info.catalogName);
            mIndex = 1;
            getFileListAdapter().setData(getCacheData(info.catalogID, 1, true));
            getFileListAdapter().notifyDataSetChanged();
            // No network callback will come on this branch, so the message is sent here to hide
            // progress, stop the pull animation and set the status.
            mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
            mPullRefreshLayout.stopRefresh(300);
            // Taken from the path layout because there is no response here to supply rsp.path.
            mCurrentFullPath = mFilePathLayout.getFamilyFilePathIdParam();
        } else {
            mFilePathLayout.jumpSpecifiedLevel(info);
            mTitleBar.setTitle(info.catalogName);
            // Here the request path is the tapped catalog's own ID, not the path-layout parameter
            // used by the other callers.
            requestDiskList(info.catalogID, true, () -> {

            });
        }

    }

    private void onPathChanged(CloudSdkFamilyFilePathLayout filePathLayout) {
        // Enables both pull directions again, since load-more is turned off after an empty page in
        // a previous folder.
        mPullRefreshLayout.setPullUpEnable(true);
        mPullRefreshLayout.setPullDownEnable(true);
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onMusicItemClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when processPreviousCatalog moved up a level. Otherwise
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (processPreviousCatalog()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true after moving one folder up, either from the cached page 1 or by requesting it.
     * Returns false when there is no previous level with a catalog ID.
     */
    protected boolean processPreviousCatalog() {
        CloudCatalogInfo info = mFilePathLayout.getPreviousLevel();
        if (mFilePathLayout != null && info != null && info.catalogID != null) {
            //有缓存时直接显示缓存的列表
            if (getCacheData(info.catalogID, 1, true) != null) {
                mIndex = 1;
                // The level is popped before getFamilyFilePathIdParam is read below, so
                // mCurrentFullPath names the parent folder.
                mFilePathLayout.backToPreviousLevel();
                mTitleBar.setTitle(info.catalogName);
                getFileListAdapter().setData(getCacheData(info.catalogID, 1, true));
                getFileListAdapter().notifyDataSetChanged();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(300);
                mCurrentFullPath = mFilePathLayout.getFamilyFilePathIdParam();
            } else {
                mFilePathLayout.backToPreviousLevel();
                mTitleBar.setTitle(info.catalogName);
                // The request comes after backToPreviousLevel so that the path parameter and the
                // stale-response check refer to the parent.
                requestDiskList(mFilePathLayout.getFamilyFilePathIdParam(), true, () -> {

                });
            }
            return true;
        }
        return false;
    }


    /**
     * Shorthand for a page-1 refresh with no success callback.
     */
    protected void requestDiskList(String path) {
        requestDiskList(path, true, null);
    }

    /**
     * Renames entries in every cached page of catalogID so that a later cached display shows the
     * new name. A folder entry is renamed when cloudCatalogInfo.catalogID contains its ID, for
     * example new ID X/abc against cached abc. A file entry is matched the same way against
     * contentID. Entries that carry catalog info are never checked as files.
     */
    public void updateCacheFileName(String catalogID, CloudCatalogInfo cloudCatalogInfo, CloudContent cloudContent) {
        if (mFilePathLayout == null) {
            return;
        }
        ArrayMap<Integer, List<CloudSdkFamilyFileInfoModel>> indexList = mCacheCatalogList.get(catalogID);
        for (Map.Entry<Integer, List<CloudSdkFamilyFileInfoModel>> entry : indexList.entrySet()) {
            List<CloudSdkFamilyFileInfoModel> oldData = entry.getValue();
            for (int i = oldData.size() - 1; i >= 0; i--) {
                if (oldData.get(i).getCatalogInfo() != null && cloudCatalogInfo != null) {
                    if (cloudCatalogInfo.catalogID.contains(oldData.get(i).getCatalogInfo().catalogID)) {
                        oldData.get(i).getCatalogInfo().catalogName = cloudCatalogInfo.catalogName;
                    }
                } else if (oldData.get(i).getContentInfo() != null && cloudContent != null) {
                    if (cloudContent.contentID.contains(oldData.get(i).getContentInfo().contentID)) {
                        oldData.get(i).getContentInfo().contentName = cloudContent.contentName;
                    }
                }
            }
        }
    }

    /**
     * Builds a queryContentListV2 request for path and posts it as JSON with the user's account
     * and token headers. isRefresh true loads page 1 and replaces the list; false loads the next
     * page and appends it.
     */
    protected void requestDiskList(String path, boolean isRefresh, OnSuccessListener onSuccessListener) {
        //当前请求的id
        final String catalogId = mFilePathLayout.getCurrentCategoryId();
        if (isRefresh) {
            // A pull gesture keeps the list visible; only other refreshes show the LOADING status.
            if (!mIsUpDownRefresh) {
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
            }
        }
        // Cleared here so that the next request not started by a pull shows LOADING again.
        mIsUpDownRefresh = false;
        QueryContentListReq queryContentListReq = new QueryContentListReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        queryContentListReq.commonAccountInfo = commonAccountInfo;
        queryContentListReq.catalogType = mCatalogType;
        queryContentListReq.path = path;
        queryContentListReq.cloudID = mCloudId;
        queryContentListReq.sortDirection = 1;
        queryContentListReq.contentSortType = 0;
        if (isRefresh) {
            // A refresh asks for page 1; load-more asks for page mIndex + 1, so page 3 after two
            // pages have loaded.
            queryContentListReq.pageInfo = new PageInfo(20, 1);
            // Re-enables load-more, which an earlier empty page may have turned off.
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            queryContentListReq.pageInfo = new PageInfo(20, mIndex + 1);
        }

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentListV2";
        String requestJson = JsonUtil.object2JsonString(queryContentListReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestJson, headers, new CloudSdkCallback<QueryContentListRsp>(false) {

            @Override
            public void onSuccess(QueryContentListRsp rsp, String msg, Response response) {
                // Drops the response if the user has since moved to another folder, because
                // catalogId was captured when the request was sent.
                if (!mFilePathLayout.getCurrentCategoryId().equals(catalogId)) {
                    return;
                }
                // Folders are placed before files, each kept in server order.
                List<CloudSdkFamilyFileInfoModel> data = new ArrayList<>();
                Logger.i("MainTest", "获取云盘列表成功");
                mCurrentFullPath = rsp.path;
                //文件夹
                List<CloudCatalogInfo> cloudCatalogList = rsp.cloudCatalogList;
                if (cloudCatalogList != null) {
                    for (CloudCatalogInfo info : cloudCatalogList) {
                        CloudSdkFamilyFileInfoModel model = new CloudSdkFamilyFileInfoModel();
                        model.setCatalogInfo(info);
                        data.add(model);
                    }
                }
                //文件
                List<CloudContent> cloudContentList = rsp.cloudContentList;
                if (cloudContentList != null) {
                    for (CloudContent info : cloudContentList) {
                        CloudSdkFamilyFileInfoModel model = new CloudSdkFamilyFileInfoModel();
                        model.setContentInfo(info);
                        data.add(model);
                    }
                }
                runOnUiThread(() -> {
                    if (isRefresh) {
                        // After an append, mIndex becomes the number of the page just loaded, so
                        // the cache key below matches it. For example, mIndex 1 requests page 2,
                        // becomes 2, and the page is stored under 2.
                        mIndex = 1;
                        getFileListAdapter().setData(data);
                    } else {
                        getFileListAdapter().addData(data);
                        mIndex++;
                        // An empty load-more page leaves the list unchanged and shows the
                        // no-more-data toast.
                        if (data.size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showContinuousToast(CloudSdkCommFamilyFileListActivity.this.getContext(),
                                            CloudSdkCommFamilyFileListActivity.this.getResources().getString(R.string.cloud_no_more_data));
                                }
                            });
                        }

                    }
                    getFileListAdapter().notifyDataSetChanged();
                    // putCacheData ignores empty pages, so an empty folder is never cached and is
                    // requested again on each visit.
                    putCacheData(mFilePathLayout.getCurrentCategoryId(), mIndex, data);
                    // Tells any select-all listener about every successful load, refresh or
                    // append.
                    if (onSelectAllListtener != null) {
                        onSelectAllListtener.onSelectAll();
                    }
                });
                if (rsp == null || rsp.result == null || data.size() == 0) {
                    // An empty or resultless page turns off pull-up, so the user cannot keep
                    // asking for pages past the end.
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                // handleMessage hides progress, stops the pull animation and chooses the status
                // from the network and the item count.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                // Posted to the UI thread; callers may pass null.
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
                // The status update is sent first so that the loading state ends on every error.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                // For these two codes the screen shows a toast, posts RemoveFromFamilyEvent on the
                // default EventBus and closes. Any other code only shows the error toast.
                if (errorCode.equals("1809011501") || errorCode.equals("1809012303")) {
                    CloudSdkCommFamilyFileListActivity.this.showToast("家庭不存在");
                    EventBus.getDefault().post(new RemoveFromFamilyEvent());
                    CloudSdkCommFamilyFileListActivity.this.finish();
                } else {
                    showErrorToast(errorCode);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_EMPTY) {
            hideProgress();
            mPullRefreshLayout.stopRefresh(100);
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            } else {
                if (getFileListAdapter().getItemCount() == 0) {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
                } else {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                }
            }

        }
    }

    /**
     * Converts the content to McsContentInfo and opens a screen chosen by contentType. A failed
     * conversion, which gives null, does nothing.
     */
    private void didSelectFileWithFileNode(int position, CloudContent contentInfo) {
        McsContentInfo mcsContentInfo = CloudSdkFileModuleUtil.convertCloudContent(contentInfo);
        if (mcsContentInfo == null) {
            return;
        }
        // Type 2 opens the audio player and type 3 opens the video player.
        if (mcsContentInfo.contentType == 2L) {
            didSelectMusicWithFileNode(mcsContentInfo);
        } else if (mcsContentInfo.contentType == 3L) {
            didSelectVideoWithFileNode(mcsContentInfo);
        } else if (mcsContentInfo.contentType == Constant.TYPE_CONTENT_DOCUMENT ||
                mcsContentInfo.contentType == Constant.TYPE_CONTENT_APK ||
                mcsContentInfo.contentType == Constant.TYPE_CONTENT_SHARED_PPT ||
                mcsContentInfo.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL) {
            // Documents, APKs and shared slides or sheets open the document preview with cloud
            // type 2, the family cloud ID and the current full path.
            Map<String, Object> map = new HashMap<>();
            map.put("INTENT_CONTENT_CLASS", mcsContentInfo);
            map.put("INTENT_CLOUD_TYPE", 2);
            map.put("INTENT_FAMILY_CLOUD_ID", mCloudId);
            map.put("INTENT_FULL_ID_PATH", mCurrentFullPath);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", map);
        } else if (mcsContentInfo.contentType == Constant.TYPE_CONTENT_IMAGE) {
            // The adapter supplies the image list and the index of the tapped image. These are
            // handed to the zoom screen through static ZoomActivityData fields, so they must be
            // set before the activity starts.
            ImageContentList contentList = getFileListAdapter().getImageContentList(mcsContentInfo.contentID);
            McsTypeChangeInfo info = new McsTypeChangeInfo();
            info.contentItems = contentList.imageList;
            ZoomActivityData.position = contentList.selectedImageIndex;
            ZoomActivityData.info = info;
            ZoomActivityData.showBottom = true;
            ZoomActivityData.bean = null;
            ZoomActivityData.groupID = mCloudId;
            ZoomActivityData.photoID = mCurrentFullPath;
            ZoomActivityData.zoomType = 3;
            Map<String, Object> map = new HashMap<>();
            map.put("data", "家庭");
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("INTENT_CONTENT_CLASS", mcsContentInfo);
            map.put("INTENT_CLOUD_TYPE", 2);
            map.put("INTENT_FAMILY_CLOUD_ID", mCloudId);
            map.put("INTENT_FULL_ID_PATH", mCurrentFullPath);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", map);
        }
    }

    /**
     * Logs the three playback URLs, then starts the video player with the content info under
     * "data".
     */
    private void didSelectVideoWithFileNode(McsContentInfo mcsContentInfo) {
        Logger.i("File", "视频高清播放地址:" + mcsContentInfo.presentHURL);
        Logger.i("File", "视频标清播放地址:" + mcsContentInfo.presentURL);
        Logger.i("File", "视频流畅播放地址:" + mcsContentInfo.presentLURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", mcsContentInfo);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", map);
    }

    /**
     * 音频文件点击处理
     */
    private void didSelectMusicWithFileNode(McsContentInfo mcsContentInfo) {
        // Starts the audio player with the content info under "data".
        Logger.i("File", "音乐播放地址:" + mcsContentInfo.presentURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", mcsContentInfo);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", map);
    }

    /**
     * Drops every cached page stored under the key. It does nothing before initView has found the
     * path layout.
     */
    public void removeCacheData(String accout) {
        if (mFilePathLayout == null) {
            return;
        }
        mCacheCatalogList.remove(accout);
    }

    /**
     * Stores a page only when the key is non-empty and the list has entries. An existing inner map
     * is reused, so other pages of the same key are kept and a page with the same number is
     * replaced.
     */
    public void putCacheData(String account, int index, List<CloudSdkFamilyFileInfoModel> data) {
        if (!TextUtils.isEmpty(account) && data != null && data.size() != 0) {
            ArrayMap<Integer, List<CloudSdkFamilyFileInfoModel>> cacheIndex = mCacheCatalogList.get(account);
            if (cacheIndex == null) {
                cacheIndex = new ArrayMap<>();
            }
            cacheIndex.put(index, SystemUtil.deepCopy(data));
            mCacheCatalogList.put(account, cacheIndex);
        }
    }

    /**
     * Returns null when the key has no cached pages. With isRefresh true it returns page 1 and
     * ignores index; otherwise it reads page index + 1, so index 2 reads page 3.
     */
    public List<CloudSdkFamilyFileInfoModel> getCacheData(String account, int index, boolean isRefresh) {
        if (mCacheCatalogList.get(account) == null) {
            return null;
        } else {
            if (isRefresh) {
                return SystemUtil.deepCopy(mCacheCatalogList.get(account).get(1));
            } else {
                return SystemUtil.deepCopy(mCacheCatalogList.get(account).get(index + 1));
            }
        }
    }

    //get/set接口监听

    public interface OnSuccessValueListener {
        /**
         * Not used in this class.
         */
        void onSuccess(String id);
    }

    /**
     * Run on the UI thread after a successful load, once the list and the status message have been
     * handled.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    public interface onSelectAllListtener {
        void onSelectAll();
    }

    /**
     * Stays null unless set; the success path checks for null before calling it.
     */
    public onSelectAllListtener onSelectAllListtener;

    public void setOnSelectAllListtener(onSelectAllListtener onSelectAllListtener) {
        this.onSelectAllListtener = onSelectAllListtener;
    }


}
