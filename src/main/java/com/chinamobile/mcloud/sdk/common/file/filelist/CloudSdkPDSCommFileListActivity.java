/*
 * An abstract base screen that browses a cloud drive's folder tree and pages through each listing
 * with JSON requests, while subclasses supply the layout and the list adapter. The path bar holds
 * the current folder. Tapping a folder pushes a level and fetches its first page, and tapping a
 * file opens a viewer screen chosen by the file's category. Each successful first page is
 * deep-copied into an in-memory cache keyed by folder id, and its next-page cursor is stored
 * alongside, so moving back or jumping along the path can show cached items before the fresh
 * request returns. When mSearchType is nonzero and the path is at top level, a category search
 * replaces the folder listing. The MSG_REFRESH_EMPTY handler message ends every load by stopping
 * the pull indicator and choosing the status page.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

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
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityPDSData;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskResp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsPDSTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.ImagePDSContentList;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云盘 社区相关界面 文件列表Activity 基类
 */
public abstract class CloudSdkPDSCommFileListActivity extends CloudSdkBaseActivity {

    /**
     * Request code passed to startActivityForResult when didSelectImageWithFileNode opens the
     * image zoom screen.
     */
    public static final int REQUSTCODE_ZOOM_IMAGE = 21;
    /**
     * Set to true by the pull gestures so that requestDiskList does not cover the list with the
     * full-page LOADING status. Each request resets it to false.
     */
    protected boolean isUpDownRefresh;
    /**
     * 内存缓存目录文件列表
     */
    protected ArrayMap<String, ArrayMap<Integer, List<McsPDSFileInfo>>> mCacheCatalogList = new ArrayMap<>();
    /**
     * 0 means plain folder browsing. A nonzero value at top level sends loading to
     * getContentSearch, and getSearchTypeString maps the value to a category string.
     */
    protected int mSearchType;
    /**
     * 标题栏
     */
    protected CloudSdkTitleBar mTitleBar;
    protected ViewGroup mTitleBarLayout;
    /**
     * 路径栏
     */
    protected CloudSdkPDSFilePathLayout mFilePathLayout;
    /**
     * 全局多状态页
     */
    protected CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    /**
     * 文件Recyclerview
     */
    protected RecyclerView mFileListRv;
    /**
     * 空数据标识
     */
    protected View mEmptyLayout;
    /**
     * The what code sent to mHandler after every load, whether it succeeds, fails or is served
     * from cache. handleMessage uses it to stop the pull indicator and choose the status page.
     */
    protected final int MSG_REFRESH_EMPTY = 1002;
    /**
     * When false, both list and search requests add type "folder" to the request body.
     */
    protected boolean mNeedDiskContent = true;
    private final int INDEX = 1;
    /**
     * 防止双击处理
     */
    private static final long DOUBLE_CLICK_TIME = 300;
    /**
     * 刷新控件
     */
    protected CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * Compared against McsPDSFileInfo.type to tell folders apart; VIDEO, IMAGE and DOC are
     * compared against McsPDSFileInfo.category.
     */
    protected static final String FOLDER = "folder";
    protected static final String VIDEO = "video";
    protected static final String IMAGE = "image";
    protected static final String DOC = "doc";
    /**
     * Cursor for the next page of whatever list is shown. Pulling up sends it, each successful
     * response replaces it, and cached navigation restores it from mPageCursorMap. It starts out
     * null.
     */
    private String mPageCursor;
    /**
     * Created lazily by putCatchPageCursor. Maps a folder id to the next-page cursor from that
     * folder's last refresh, including null or empty cursors.
     */
    private HashMap<String, String> mPageCursorMap;

    /**
     * 获取布局Id
     *
     * @return
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(getLayoutId());
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Registration happens before initView, and onDestroy undoes it, so onClearFileCacheEvent
        // can receive cache-clear events for the screen's whole lifetime.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * 初始化UI
     */
    protected void initView() {
        // Wires the status page's refresh button, the path bar's item-click and path-change
        // callbacks, and the pull listener, then sets up the title bar and the list.
        mMultiStatusLayout = findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setEmptyText(getString(R.string.no_content_yet));
        mMultiStatusLayout.setRefreshBtnClickListener(this::handleRefreshClick);
        mFilePathLayout = findViewById(R.id.top_path_layout);
        mFilePathLayout.setOnItemClickListener(this::onPathItemClick);
        mFilePathLayout.setOnPathChangeListener(this::handlePathChanged);
        mPullRefreshLayout = findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        initTitleBar();
        initFileListRecyclerView();
    }

    /**
     * Pulling down reloads the first page of the current folder, or of the search, after dropping
     * its cache entry. Pulling up loads the next page with mPageCursor. Both set isUpDownRefresh
     * first, so the list stays visible under the pull indicator.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            isUpDownRefresh = true;
            // A fresh first page may have more pages even if the previous list was exhausted, so
            // pull-up is enabled again here. applyResult turns it off if the new cursor is empty.
            mPullRefreshLayout.setPullUpEnable(true);
            // The cache entry is dropped before refetching, and applyResult stores the fresh first
            // page again.
            mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
            // Folder listing is used unless the screen is in search mode (mSearchType nonzero) and
            // at top level. The same test appears in onRefreshListener, handleRefreshClick,
            // processPreviousCatalog and onPathItemClick.
            if (mSearchType == 0 || !mFilePathLayout.isTopLevel()) {
                mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            } else {
                getContentSearch(mSearchType);
            }
        }

        @Override
        public void onUpRefresh() {
            isUpDownRefresh = true;
            if (mSearchType == 0 || !mFilePathLayout.isTopLevel()) {
                // With isRefresh false the request sends mPageCursor, and applyResult appends with
                // addData instead of replacing the list.
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), false, null);
            } else {
                getContentSearch(false, mSearchType);
            }
        }

    };

    /**
     * 初始化顶部标题栏
     */
    protected void initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar);
        mTitleBarLayout = findViewById(R.id.fl_title_bar);
        // Fits the title bar under a translucent status bar and makes the status-bar text colour
        // suit a light background.
        SystemUtil.resizeTitleBar(mTitleBarLayout);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(this::handleBackClick);
    }

    /**
     * 返回按钮点击处理
     *
     * @param view
     */
    private void handleBackClick(View view) {
        // A fast repeat tap is ignored so one double tap cannot climb two levels.
        if (DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            return;
        }

        // 先处理点击
        if (processPreviousCatalog()) {
            return;
        }

        // 没有下一级目录则退出当前界面
        finish();
    }

    /**
     * 初始化文件列表及适配器
     */
    protected void initFileListRecyclerView() {
        mEmptyLayout = findViewById(R.id.layout_empty);
        mFileListRv = findViewById(R.id.recyclerview_file_list);
        // The subclass creates its adapter here, so this must run before getFileListAdapter is
        // called. The null check below allows a subclass that returns no adapter.
        initFileListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mFileListRv.setLayoutManager(linearLayoutManager);
        mFileListRv.setAdapter(getFileListAdapter());
        if (getFileListAdapter() != null) {
            getFileListAdapter().setOnItemClickListener(this::handleItemClick);
        }

    }

    /**
     * 处理列表单击事件
     *
     * @param view
     * @param position
     */
    private void handleItemClick(View view, int position) {
        if (!DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            // Only taps outside the DOUBLE_CLICK_TIME interval reach onItemClick.
            onItemClick(view, position);
        }
    }

    /**
     * 初始化文件列表适配器
     */
    protected abstract void initFileListAdapter();

    /**
     * 获取文件列表适配器
     *
     * @return
     */
    protected abstract CloudSdkPDSCommFileListAdapter getFileListAdapter();

    /**
     * 获取当前适配器数据源某条item
     *
     * @param position
     * @return
     */
    public abstract McsPDSFileInfo getAdapterItem(int position);

    /**
     * 初始化系统目录如 手机图片，手机视频，手机音乐，我的应用等信息
     */
    protected void initSystemCatalog() {
        // Builds five McsCatalogInfo entries. Each id is the current user's id followed by a fixed
        // suffix, and each carries a display name and the current time as a timestamp.
        String phoneNum = CloudSdkAccountManager.getUserInfo().getUserId();
        // 手机系统目录
        String currentTimeStamp = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");

        McsCatalogInfo phoneImage = new McsCatalogInfo();
        phoneImage.catalogID = phoneNum + "00019700101000000043";
        phoneImage.catalogName = "手机图片";
        phoneImage.updateTime = currentTimeStamp;

        McsCatalogInfo phoneVideo = new McsCatalogInfo();
        phoneVideo.catalogID = phoneNum + "00019700101000000044";
        phoneVideo.catalogName = "手机视频";
        phoneVideo.updateTime = currentTimeStamp;

        McsCatalogInfo phoneAudio = new McsCatalogInfo();
        phoneAudio.catalogID = phoneNum + "00019700101000000228";
        phoneAudio.catalogName = "手机音乐";
        phoneAudio.updateTime = currentTimeStamp;

        McsCatalogInfo myApp = new McsCatalogInfo();
        myApp.catalogID = phoneNum + "00019700101000000071";
        myApp.catalogName = "我的应用收藏";
        myApp.updateTime = currentTimeStamp;

        // Cloud 层同步盘目录
        McsCatalogInfo phoneMainCatalog = new McsCatalogInfo();
        phoneMainCatalog.catalogID = phoneNum + "00019700101000000101";
        phoneMainCatalog.catalogName = "示例云盘同步盘";
        phoneMainCatalog.updateTime = currentTimeStamp;
    }

    /**
     * 路径跳转处理
     *
     * @param pathLayout
     */
    private void handlePathChanged(CloudSdkPDSFilePathLayout pathLayout) {
        // Forwards path-bar changes to the overridable onPathChange.
        onPathChange();
    }

    protected void getContentSearch(int searchType) {
        // The first-page form: it shows LOADING and sends an empty cursor.
        getContentSearch(true, searchType);
    }

    /**
     * 文件嗅探逻辑
     */
    public void getContentSearch(boolean isRefresh, int searchType) {
        // Unlike requestDiskList, this shows LOADING on every refresh, even one started by pulling
        // down.
        isUpDownRefresh = false;
        if (isRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        McsPDSGetDiskReq req = new McsPDSGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The search always runs from the root "/" with a single category taken from mSearchType.
        req.parentFileId = "/";
        // The preference defaults to true, giving name in ascending order. When it is false, the
        // request sorts by updated_at in descending order instead.
        boolean isSortByName = SharePreferencesUtil.getBoolean("is_sort_by_file_name", true);
        req.orderBy = isSortByName ? "name" : "updated_at";
        req.orderDirection = isSortByName ? "ASC" : "DESC";
        if (!mNeedDiskContent) {
            req.type = "folder";
        }
        req.categoryList = new ArrayList<>();
        req.categoryList.add(getSearchTypeString());
        McsPDSGetDiskReq.PageInfo pageInfo = new McsPDSGetDiskReq.PageInfo();
        //PDS 每次最多获取20条
        pageInfo.pageSize = 20;
        if (isRefresh) {
            // An empty cursor asks for the first page, and pull-up is turned back on for the new
            // list.
            pageInfo.pageCursor = "";
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            pageInfo.pageCursor = mPageCursor;
        }
        req.pageInfo = pageInfo;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/search";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        // The callback posts adapter changes with runOnUiThread and status changes through
        // mHandler, so it may run off the main thread.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On failure the adapter is left as it was. MSG_REFRESH_EMPTY stops the spinner
                // and shows REFRESH when offline, or EMPTY or NONE depending on the current item
                // count.
                hideProgress();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                SystemUtil.networkErrorToast(CloudSdkPDSCommFileListActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<McsPDSFileInfo> fileList = new ArrayList<>();
                McsPDSGetDiskResp result = JsonUtil.parseJsonObject(response.body() != null ? response.body().string() : "", McsPDSGetDiskResp.class);
                // A null or unsuccessful result only sends MSG_REFRESH_EMPTY, leaving the list and
                // mPageCursor unchanged.
                if (result != null && result.success) {
                    Logger.i("MainTest", "获取云盘列表成功");
                    if (result.data != null && result.data.items != null) {
                        fileList.addAll(result.data.items);
                    }
                    // The parsed list is handed to the UI thread. Missing data or items yield an
                    // empty list rather than a skipped update.
                    runOnUiThread(() -> applyResult(isRefresh, fileList, result));
                    mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                    hideProgress();
                } else {
                    mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                }
            }

            // A refresh replaces the adapter data and a load-more appends to it. An empty next
            // cursor disables pull-up, and an empty load-more page shows the "no more data" toast.
            // Refreshes are cached under "/", and the select-mode listener is notified after every
            // page.
            private void applyResult(final boolean isRefresh, List<McsPDSFileInfo> fileList, McsPDSGetDiskResp result) {
                if (isRefresh) {
                    getFileListAdapter().setData(fileList);
                } else {
                    getFileListAdapter().addData(fileList);
                }
                // A null or empty nextPageCursor marks the last page, so pull-up is switched off
                // until a later refresh turns it back on.
                if (TextUtils.isEmpty(result.data.nextPageCursor)) {
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                if (!isRefresh) {
                    if (fileList.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showContinuousToast(getContext(), getResources().getString(R.string.cloud_no_more_data));
                            }
                        });
                    }
                }
                getFileListAdapter().notifyDataSetChanged();
                if (isRefresh) {
                    // Only refreshes are cached, so the cache always holds page one, and its
                    // cursor is kept for restoring paging later.
                    putCacheData("/", fileList);
                    putCatchPageCursor("/", result.data.nextPageCursor);
                }
                // Updated after caching, so the next pull-up continues from this response.
                mPageCursor = result.data.nextPageCursor;
                if (onSelectModeLIstener != null) {
                    onSelectModeLIstener.onSelectModeListener();
                }
            }

        });
    }

    private String getSearchTypeString() {
        // Both 0 and any value that matches no constant fall back to "image".
        if (mSearchType == 0) {
            return "image";
        } else if (Constant.SEARCH_IMAGE_TYPE == mSearchType) {
            return "image";
        } else if (Constant.SEARCH_VIDEO_TYPE == mSearchType) {
            return "video";
        } else if (Constant.SEARCH_DOC_TYPE == mSearchType) {
            return "doc";
        } else {
            return "image";
        }
    }

    /**
     * 请求目录文件列表
     *
     * @param categoryID 目录ID
     */
    protected void requestDiskList(final String categoryID) {
        // Loads the first page of a folder with no success callback.
        requestDiskList(categoryID, true, null);
    }

    /**
     * 请求目录文件列表
     *
     * @param categoryID 目录ID
     * @param isRefresh  true为下拉刷新,false为上拉加载,服务器返回的nextPageCursor为空时,会隐藏上拉操作
     */
    protected void requestDiskList(final String categoryID, final boolean isRefresh, final OnSuccessListener onSuccessListener) {
        // LOADING is shown only for a refresh that was not started by a pull gesture. The flag is
        // cleared right after, so it affects only this one request.
        if (isRefresh && !isUpDownRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        McsPDSGetDiskReq req = new McsPDSGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The folder whose children are listed. The same id is later used as the cache key and for
        // the stale-response check.
        req.parentFileId = categoryID;
        boolean isSortByName = SharePreferencesUtil.getBoolean("is_sort_by_file_name", true);
        req.orderBy = isSortByName ? "name" : "updated_at";
        req.orderDirection = isSortByName ? "ASC" : "DESC";
        if (!mNeedDiskContent) {
            req.type = "folder";
        }
        McsPDSGetDiskReq.PageInfo pageInfo = new McsPDSGetDiskReq.PageInfo();
        //PDS 每次最多获取20条
        pageInfo.pageSize = 20;
        if (isRefresh) {
            pageInfo.pageCursor = "";
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            // Load-more sends mPageCursor, which always belongs to the list most recently applied.
            pageInfo.pageCursor = mPageCursor;
        }
        req.pageInfo = pageInfo;
        // The folder listing uses the list endpoint, while getContentSearch uses the search
        // endpoint with the same request type.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/list";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideProgress();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                SystemUtil.networkErrorToast(CloudSdkPDSCommFileListActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Drops a response for a folder the user has already left. Because the check uses
                // endsWith, a current id such as "x/b" still accepts a response for "b". The body
                // is closed because it is never read.
                if (!mFilePathLayout.getCurrentCategoryId().endsWith(categoryID)) {
                    response.close();
                    return;
                }
                List<McsPDSFileInfo> fileList = new ArrayList<>();
                McsPDSGetDiskResp result = JsonUtil.parseJsonObject(response.body() != null ? response.body().string() : "", McsPDSGetDiskResp.class);
                if (result != null && result.success) {
                    Logger.i("MainTest", "获取云盘列表成功");
                    if (result.data != null && result.data.items != null) {
                        fileList.addAll(result.data.items);
                    }
                    // Both runOnUiThread calls come from the same thread, so onSuccessListener
                    // always runs after applyResult has put the data in the adapter.
                    runOnUiThread(() -> applyResult(isRefresh, fileList, result, categoryID));
                    mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                    if (onSuccessListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSuccessListener.onSuccess();
                            }
                        });
                    }
                    hideProgress();
                } else {
                    mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                }
            }

            // Same steps as the search version, but it caches under categoryID and notifies the
            // select-mode listener only on the condition described below.
            private void applyResult(final boolean isRefresh, List<McsPDSFileInfo> fileList, McsPDSGetDiskResp result, String categoryID) {
                if (isRefresh) {
                    getFileListAdapter().setData(fileList);
                } else {
                    getFileListAdapter().addData(fileList);
                }
                if (TextUtils.isEmpty(result.data.nextPageCursor)) {
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                if (!isRefresh) {
                    if (fileList.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showContinuousToast(getContext(), getResources().getString(R.string.cloud_no_more_data));
                            }
                        });
                    }
                }
                getFileListAdapter().notifyDataSetChanged();
                if (isRefresh) {
                    putCacheData(categoryID, fileList);
                    putCatchPageCursor(categoryID, result.data.nextPageCursor);
                }
                if (onSelectModeLIstener != null) {
                    // mPageCursor still holds the previous response's cursor here. So the listener
                    // fires only when that cursor was null or empty, for example on the very first
                    // load (null) or after a listing whose last page returned no cursor.
                    if (TextUtils.isEmpty(mPageCursor)) {
                        onSelectModeLIstener.onSelectModeListener();
                    }
                }
                // Assigned last so that the check above sees the previous cursor.
                mPageCursor = result.data.nextPageCursor;
            }
        });
    }

    /**
     * 路径改变回调
     */
    protected void onPathChange() {
        // In search mode at top level, the path bar is told to hide all via isHideAll(true). Both
        // pull directions are re-enabled for the new level.
        if (mSearchType != 0 && mFilePathLayout.isTopLevel()) {
            mFilePathLayout.isHideAll(true);
        }
        mPullRefreshLayout.setPullUpEnable(true);
        mPullRefreshLayout.setPullDownEnable(true);
    }

    /**
     * 目录项单击
     *
     * @param view
     * @param position
     */
    protected void onItemClick(View view, int position) {
        // A null item is ignored. Folders navigate into that folder, items of type "file" go to
        // the file handlers, and any other type does nothing.
        McsPDSFileInfo pdsFileInfo = getAdapterItem(position);
        if (pdsFileInfo == null) {
            return;
        }
        if (FOLDER.equals(pdsFileInfo.type)) {
            mFilePathLayout.addLevel(pdsFileInfo);
            mTitleBar.setTitle(pdsFileInfo.name);
            // The list is cleared at once so the previous folder's items are not shown while the
            // new folder loads.
            getFileListAdapter().setData(new ArrayList<>());
            getFileListAdapter().notifyDataSetChanged();
            requestDiskList(pdsFileInfo.fileId, true, () -> {

            });
            // The subclass hook runs right after the request is started, not after it completes.
            onItemCatalogClick(view, position, pdsFileInfo);
        } else if ("file".equals(pdsFileInfo.type)) {
            onItemFileClick(view, position, pdsFileInfo);
        }

    }

    /**
     * 目录单击
     *
     * @param view
     * @param position
     * @param pdsFileInfo
     */
    protected void onItemCatalogClick(View view, int position, McsPDSFileInfo pdsFileInfo) {
        // 子类重写
    }

    /**
     * 某项非目录数据单击
     *
     * @param view
     * @param position
     * @param fileInfo
     */
    protected void onItemFileClick(View view, int position, McsPDSFileInfo fileInfo) {
        // By default, selection is routed by category through didSelectFileWithFileNode.
        didSelectFileWithFileNode(position, fileInfo);
    }

    /**
     * 处理返回上级目录点击
     */
    protected boolean processPreviousCatalog() {
        // At top level there is no previous level, so this returns false and the caller falls back
        // to finishing or default key handling.
        McsPDSFileInfo previousLevel = mFilePathLayout.getPreviousLevel();
        if (mFilePathLayout == null || previousLevel == null || previousLevel.fileId == null) {
            return false;//往上一级路径失败,直接退出
        }
        // With a cache hit, the cached page and its cursor are shown at once. In either case a
        // fresh first page is requested afterwards, and with isUpDownRefresh false that request
        // shows LOADING.
        if (getCacheData(previousLevel.fileId, true) != null) {
            // An empty stored cursor means the cached listing had reached its last page, so
            // pull-up is disabled.
            if (mPageCursorMap != null && !TextUtils.isEmpty(mPageCursorMap.get(previousLevel.fileId))) {
                mPageCursor = mPageCursorMap.get(previousLevel.fileId);
            } else {
                mPullRefreshLayout.setPullUpEnable(false);
                mPageCursor = "";
            }
            mFilePathLayout.backToPreviousLevel();
            mTitleBar.setTitle(previousLevel.name);
            getFileListAdapter().setData(getCacheData(previousLevel.fileId, true));
            getFileListAdapter().notifyDataSetChanged();
            mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
            mPullRefreshLayout.stopRefresh(300);
        } else {
            mFilePathLayout.backToPreviousLevel();
        }
        mTitleBar.setTitle(previousLevel.name);
        // Back at top level in search mode, the list comes from the search rather than from a
        // folder listing.
        if (mSearchType != 0 && mFilePathLayout.isTopLevel()) {
            getContentSearch(mSearchType);
        } else {
            requestDiskList(previousLevel.fileId, true, () -> {

            });
        }
        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key climbs one folder first. Only at top level does the default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && processPreviousCatalog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Activity内统一处理
     *
     * @param position
     * @param fileNode
     */
    protected void didSelectFileWithFileNode(int position, McsPDSFileInfo fileNode) {
        // Routes by category: "audio", VIDEO, DOC and IMAGE each go to their own handler, and any
        // other category goes to didSelectOtherWithFileNode.
        if (null == fileNode) {
            return;
        }

        if ("audio".equals(fileNode.category)) {
            didSelectMusicWithFileNode(fileNode);
        } else if (VIDEO.equals(fileNode.category)) {
            didSelectVideoWithFileNode(fileNode);
        } else if (DOC.equals(fileNode.category)) {
            didSelectDocumentWithFileNode(fileNode);
        } else if (IMAGE.equals(fileNode.category)) {
            didSelectImageWithFileNode(fileNode);
        } else {
            didSelectOtherWithFileNode(fileNode);
        }
    }

    /**
     * 选择音乐文件
     *
     * @param fileNode
     */
    protected void didSelectMusicWithFileNode(McsPDSFileInfo fileNode) {
        // 启动音乐播放界面
        Map<String, Object> bundle = new HashMap<>();
        // The file info is passed under "data" to the route path that ActivityUtil opens.
        bundle.put("data", fileNode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSAudioPlayActivity", bundle);
    }

    /**
     * 选择图片文件
     *
     * @param fileNode
     */
    protected void didSelectImageWithFileNode(McsPDSFileInfo fileNode) {
        // The adapter builds the image list and the index of the tapped image. They are passed to
        // the zoom screen through static fields of ZoomActivityPDSData, not through the bundle.
        ImagePDSContentList imagePDSContentList = getFileListAdapter().getImageContentList(fileNode.fileId);
        McsPDSTypeChangeInfo info = new McsPDSTypeChangeInfo();
        info.contentItems = imagePDSContentList.imageList;
        ZoomActivityPDSData.position = imagePDSContentList.selectedImageIndex;
        ZoomActivityPDSData.info = info;
        ZoomActivityPDSData.showBottom = true;
        ZoomActivityPDSData.bean = null;
        ZoomActivityPDSData.zoomType = 1;

        Map<String, Object> bundle = new HashMap<>();
        String pathText = mFilePathLayout.getPathText();
        // The bundle carries only a label. It is "我的卡包" when the path text contains it; otherwise
        // it is "我的文件", which is also used when the path text is empty.
        if (!TextUtils.isEmpty(pathText)) {
            if (pathText.contains("我的卡包")) {
                bundle.put("data", "我的卡包");
            } else {
                bundle.put("data", "我的文件");
            }
        } else {
            bundle.put("data", "我的文件");
        }

        // Started for a result with REQUSTCODE_ZOOM_IMAGE.
        ActivityUtil.startActivityForResult(getActivity(), "/mcsCommunity/cloudSdk/CloudSdkPDSZoomActivity", bundle, REQUSTCODE_ZOOM_IMAGE);
    }

    /**
     * 选择视频文件
     *
     * @param fileNode
     */
    protected void didSelectVideoWithFileNode(McsPDSFileInfo fileNode) {
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("data", fileNode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity", bundle);
    }


    /**
     * 选择文本文件
     *
     * @param fileNode
     */
    protected void didSelectDocumentWithFileNode(McsPDSFileInfo fileNode) {
        Map<String, Object> bundle = new HashMap<>();
        // The preview screen reads the file under "INTENT_CONTENT_CLASS" and a cloud type value of
        // 0.
        bundle.put("INTENT_CONTENT_CLASS", fileNode);
        bundle.put("INTENT_CLOUD_TYPE", 0);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSDocumentPreviewActivity", bundle);
    }

    /**
     * 选择其他类型文件
     *
     * @param fileNode
     */
    protected void didSelectOtherWithFileNode(McsPDSFileInfo fileNode) {
        // Categories not matched above open in the document preview.
        didSelectDocumentWithFileNode(fileNode);
    }


    /**
     * 顶部目录点击事件
     *
     * @param info
     */
    protected void onPathItemClick(McsPDSFileInfo info) {
        // A fast repeat tap is ignored. On a cache hit the cached page and cursor are shown at
        // once, and in every case a fresh first page is then requested, so jumpSpecifiedLevel and
        // setTitle run twice on a hit.
        if (DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            return;
        }
        if (getCacheData(info.fileId, true) != null) {
            mFilePathLayout.jumpSpecifiedLevel(info);
            mTitleBar.setTitle(info.name);
            if (mPageCursorMap != null && !TextUtils.isEmpty(mPageCursorMap.get(info.fileId))) {
                mPageCursor = mPageCursorMap.get(info.fileId);
            } else {
                mPullRefreshLayout.setPullUpEnable(false);
                mPageCursor = "";
            }
            getFileListAdapter().setData(getCacheData(info.fileId, true));
            getFileListAdapter().notifyDataSetChanged();
            mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
            mPullRefreshLayout.stopRefresh(300);
        }
        // Runs whether or not the cache hit, then reloads the target level from the network or
        // from search.
        mFilePathLayout.jumpSpecifiedLevel(info);
        mTitleBar.setTitle(info.name);
        if (mSearchType != 0 && mFilePathLayout.isTopLevel()) {
            getContentSearch(mSearchType);
        } else {
            requestDiskList(info.fileId, true, () -> {

            });
        }
    }


    /**
     * 处理刷新按钮点击
     *
     * @param v
     */
    private void handleRefreshClick(View v) {
        // Routes the same way as pulling down, but keeps the cache. Because isUpDownRefresh is not
        // set, the LOADING page is shown.
        if (mSearchType == 0 || !mFilePathLayout.isTopLevel()) {
            // 加载目录内容
            requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
        } else {
            getContentSearch(mSearchType);
        }
    }

    /**
     * 更新当前重命名项信息
     *
     * @param categoryId
     * @param name
     */
    public void updateCacheFileName(String categoryId, McsPDSFileInfo name, McsPDSFileInfo newName) {
        // Walks every cached page of categoryId from the end. An entry is renamed to name.name
        // when name is given and name.fileId contains the entry's fileId as a substring. When name
        // is null, newName is matched the same way. For example, newName.fileId "p/42" renames an
        // entry with fileId "42".
        if (mFilePathLayout == null) {
            return;
        }
        ArrayMap<Integer, List<McsPDSFileInfo>> integerListMap = mCacheCatalogList.get(categoryId);
        if (integerListMap == null) {
            return;
        }
        for (Map.Entry<Integer, List<McsPDSFileInfo>> integerListEntry : integerListMap.entrySet()) {
            List<McsPDSFileInfo> fileNodes = integerListEntry.getValue();
            for (int i = fileNodes.size() - 1; i >= 0; i--) {
                if (fileNodes.get(i).fileId != null && name != null) {
                    if (name.fileId.contains(fileNodes.get(i).fileId)) {
                        fileNodes.get(i).name = name.name;
                    }
                } else if (fileNodes.get(i) != null && newName != null) {
                    if (fileNodes.get(i).fileId != null && newName.fileId.contains(fileNodes.get(i).fileId)) {
                        fileNodes.get(i).name = newName.name;
                    }
                }
            }
        }
    }

    /**
     * 根据CategoryId删除内存缓存
     *
     * @param categoryId
     */
    public void removeCacheData(String categoryId) {
        // Does nothing before initView has set mFilePathLayout. The stored page cursor for the
        // folder is left in place.
        if (mFilePathLayout == null) {
            return;
        }
        mCacheCatalogList.remove(categoryId);
    }

    /**
     * 从缓存从获取McsPDSFileInfo
     *
     * @param categoryId
     * @return
     */
    public List<McsPDSFileInfo> getCacheData(String categoryId, boolean needSort) {
        // Returns null when the folder has no cache. Otherwise it returns a deep copy of page 1,
        // so adapter changes never alter the cache.
        if (mCacheCatalogList.get(categoryId) == null) {
            return null;
        }
        return SystemUtil.deepCopy(mCacheCatalogList.get(categoryId).get(1));
    }

    /**
     * 根据CategoryId向缓存写入McsPDSFileInfo列表
     *
     * @param categoryId
     * @param fileNodeList
     */
    public void putCacheData(String categoryId, List<McsPDSFileInfo> fileNodeList) {
        // Empty ids and empty lists are skipped, so an empty folder is never cached, and moving
        // back to it always goes straight to the network.
        if (TextUtils.isEmpty(categoryId) || fileNodeList == null || fileNodeList.size() == 0) {
            return;
        }
        ArrayMap<Integer, List<McsPDSFileInfo>> pageMap = mCacheCatalogList.get(categoryId);
        if (pageMap == null) {
            pageMap = new ArrayMap<>();
        }
        // Page 1 is replaced with a deep copy of the new list. The existing inner map is reused
        // when present.
        pageMap.put(1, SystemUtil.deepCopy(fileNodeList));
        mCacheCatalogList.put(categoryId, pageMap);
    }

    protected String getPageCursor() {
        // Lets subclasses read the cursor of the currently shown list.
        return mPageCursor;
    }


    public void putCatchPageCursor(String categoryId, String nextPageCursor) {
        // Created on first use. Null or empty cursors are stored too, and readers treat them as
        // "no more pages".
        if (mPageCursorMap == null) {
            mPageCursorMap = new HashMap<>();
        }
        mPageCursorMap.put(categoryId, nextPageCursor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFileCacheEvent(CloudClearFileCacheEvent event) {
        // Delivered on the main thread. An empty catalog id is ignored, and only the cached list
        // is dropped, not the stored cursor.
        if (!TextUtils.isEmpty(event.getCatalogId())) {
            removeCacheData(event.getCatalogId());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_EMPTY:
                // Stops the pull indicator, then shows REFRESH when there is no active network,
                // EMPTY when the adapter holds zero items, and NONE otherwise, before hiding the
                // progress view.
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
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Run on the UI thread after a successful folder listing has been applied to the adapter.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    /**
     * Notified after search pages, and after folder listings that follow an empty previous cursor.
     */
    public interface OnSelectModeListener {
        void onSelectModeListener();
    }

    public interface OnSuccessValueListener {
        void onSuccess(String nextPageCursor);
    }

    /**
     * Null until setOnSelectModeLIstener is called. Every call site checks it for null.
     */
    protected OnSelectModeListener onSelectModeLIstener;

    protected void setOnSelectModeLIstener(OnSelectModeListener onSelectModeLIstener) {
        this.onSelectModeLIstener = onSelectModeLIstener;
    }

}
