/*
 * Abstract base activity for browsing a user's cloud disk folder by folder, or listing one file
 * type from a search service. A tap in the list, the path bar, the back button or a pull gesture
 * either shows cached pages or calls requestDiskList or getContentSearch. Those calls build a
 * request, parse the reply into CloudSdkFileInfoModel items, and post the adapter update to the UI
 * thread. Each ends by sending MSG_REFRESH_EMPTY, which settles the loading, empty or no-network
 * status. Fields shared by all paths are the page counter mIndex, the per-folder page cache, the
 * search cursor mSortValues and the system-folder models. Opened files go to audio, video, image
 * or document screens by content type.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import androidx.collection.ArrayMap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsExif;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.searchDisk.McsOwnCloudStdFileRspsBean;
import com.chinamobile.mcloud.sdk.base.data.searchDisk.McsStdFileReq;
import com.chinamobile.mcloud.sdk.base.data.searchDisk.McsStdFileResp;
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
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.google.gson.JsonArray;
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
 * Subclasses supply the layout, the adapter and item lookup; everything else works through the
 * view ids looked up in initView and initFileListRecyclerView.
 */
public abstract class CloudSdkCommFileListActivity extends CloudSdkBaseActivity {
    /**
     * Debounce window in milliseconds, passed to DoubleClickUtil.isFastClick by the item,
     * back-button and path-bar handlers, so a second tap inside it is ignored.
     */
    protected static final long DOUBLE_CLICK_TIME = 300;
    /**
     * Request code passed when the zoom screen is opened for an image.
     */
    public static final int REQUSTCODE_ZOOM_IMAGE = 21;

    protected CloudSdkTitleBar mTitleBar;
    protected RecyclerView mFileListRv;
    protected CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    protected CloudSdkPullRefreshLayout mPullRefreshLayout;
    protected CloudSdkFilePathLayout mFilePathLayout;
    protected View mEmptyLayout;
    protected ViewGroup mTitleBarLayout;
    //缓存
    protected ArrayMap<String, ArrayMap<Integer, List<CloudSdkFileInfoModel>>> mCacheCatalogList = new ArrayMap<>();
    //刷新
    protected final int MSG_REFRESH_EMPTY = 1002;
    //当前第几页
    protected int mIndex = 1;
    //是否有文件内容列表
    protected boolean mNeedDiskContent = true;
    //检索时类型为0不检索，否则进行相应的检索
    protected int mSearchType;
    /**
     * Set just before a pull gesture starts a request, so requestDiskList skips the full-screen
     * LOADING status while the pull indicator is already showing; each request clears it again.
     */
    protected boolean isUpDownRefresh;
    /**
     * Stay null until initSystemCatalog runs; the top-level merge in requestDiskList only runs
     * when the photo model is non-null and then uses all five.
     */
    protected CloudSdkFileInfoModel mSysPhotoInfoModel;
    protected CloudSdkFileInfoModel mSysVideoInfoModel;
    protected CloudSdkFileInfoModel mSysMusicInfoModel;
    protected CloudSdkFileInfoModel mSysAppCollectionInfoModel;
    protected CloudSdkFileInfoModel mSysAppSyncPanInfoModel;
    /**
     * Cursor from the last search reply, passed back by onUpRefresh so the search service returns
     * the page after it.
     */
    protected List<String> mSortValues;

    /**
     * Drives the pull layout: pulling down reloads page one, pulling up appends the next page.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            isUpDownRefresh = true;
            mPullRefreshLayout.setPullUpEnable(true);
            // Folder listing is used whenever no search type is set, or once the user has gone
            // below the top level; only the top level of a search screen uses the search service.
            if(mSearchType == 0 || !mFilePathLayout.isTopLevel()){
                // The current folder's cache is dropped first, so later back or path jumps cannot
                // show the pre-refresh pages.
                mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            }else {
                getContentSearch(mSearchType);
            }
        }

        @Override
        public void onUpRefresh() {
            isUpDownRefresh = true;
            if(mSearchType == 0 || !mFilePathLayout.isTopLevel()){
                // isRefresh false makes requestDiskList ask for the page after mIndex and append
                // it.
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), false, null);
            }else {
                getContentSearch(false, mSearchType, mSortValues);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView finds every widget by id in
        // that layout.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registration here is paired with the unregister in onDestroy; it lets
        // onClearFileCacheEvent receive cache-clear events.
        EventBus.getDefault().register(this);
        initView();
    }

    public abstract int getLayoutId();

    protected void initView() {
        // Wires the status layout, the path bar and the pull layout to this class's handlers; the
        // title bar and the list are set up after them.
        mMultiStatusLayout = (CloudSdkCommonMultiStatusLayout) findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setEmptyText(getString(R.string.no_content_yet));
        mMultiStatusLayout.setRefreshBtnClickListener(view -> onRefreshClick(view));
        mFilePathLayout = (CloudSdkFilePathLayout) findViewById(R.id.top_path_layout);
        mFilePathLayout.setOnItemClickListener((McsCatalogInfo model) -> onPathItemSelected(model));
        mFilePathLayout.setOnPathChangeListener((CloudSdkFilePathLayout layout) -> onPathLayoutChanged(layout));
        mPullRefreshLayout = (CloudSdkPullRefreshLayout)findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        initTitleBar();
        initFileListRecyclerView();
    }

    protected void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        mTitleBarLayout = (ViewGroup) findViewById(R.id.fl_title_bar);
        // The title bar is resized and the status bar made translucent with dark text; back taps
        // go to onBackClick, which first tries to go up a folder.
        SystemUtil.resizeTitleBar(mTitleBarLayout);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this,true);
        mTitleBar.setBackClickListener((View view) -> onBackClick(view));
    }

    protected void initFileListRecyclerView() {
        mEmptyLayout = findViewById(R.id.layout_empty);
        mFileListRv = (RecyclerView) findViewById(R.id.recyclerview_file_list);
        // initFileListAdapter must create the adapter before getFileListAdapter is read on the
        // next lines.
        initFileListAdapter();
        mFileListRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mFileListRv.setAdapter(getFileListAdapter());
        // Item clicks are only wired when the subclass supplied an adapter, and each click passes
        // through the debounce first.
        if(getFileListAdapter() != null){
            getFileListAdapter().setOnItemClickListener((View view, int position) -> onItemClickDebounced(view, position));
        }
    }

    protected abstract void initFileListAdapter();

    protected abstract CloudSdkCommFileListAdapter getFileListAdapter();

    private void onItemClickDebounced(View view, int position) {
        // Returns early when the previous tap was within DOUBLE_CLICK_TIME, so a double tap cannot
        // open the same folder twice.
        if(DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)){
            return;
        }
        onItemClick(view, position);
    }
    //点击某个目录或文件
    protected void onItemClick(View view, int position){
        // A node holds either a catalog or a content item; catalogs are opened as a new path
        // level, content goes to didSelectFileWithFileNode by way of onItemFileClick.
        CloudSdkFileInfoModel<McsCatalogInfo, McsContentInfo> fileNode = getAdapterItem(position);
        if(fileNode == null){
            return;
        }
        if(fileNode.getCatalogInfo() != null){
            // The path level and title change first and the list is emptied at once, so old rows
            // are not shown while page one of the new folder loads; the response check in
            // requestDiskList compares against this new path.
            mFilePathLayout.addLevel(fileNode.getCatalogInfo());
            mTitleBar.setTitle(fileNode.getCatalogInfo().catalogName);
            getFileListAdapter().setData(new ArrayList<>());
            getFileListAdapter().notifyDataSetChanged();
            // A no-op success listener is passed; onSuccess then runs on the UI thread after the
            // reply but does nothing.
            requestDiskList(fileNode.getCatalogInfo().catalogID, true, () -> {});
            onItemCatalogClick(view, position, fileNode.getCatalogInfo());
        }else{
            if(fileNode.getContentInfo() != null){
                onItemFileClick(view, position, fileNode.getContentInfo());
            }
        }
    };

    protected void onItemCatalogClick(View view, int position, McsCatalogInfo catalogInfo){}

    protected void onItemFileClick(View view, int position, McsContentInfo contentInfo){
        didSelectFileWithFileNode(position, contentInfo);
    }

    public abstract CloudSdkFileInfoModel getAdapterItem(int position);

    private void onBackClick(View view) {
        if(DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)){
            return;
        }
        // Back first tries to go up one folder; the activity only finishes when there is no
        // previous level.
        if (processPreviousCatalog()){
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The hardware back key is consumed only when going up a folder happened; otherwise
            // default handling applies.
            if(processPreviousCatalog()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回上一目录
    protected boolean processPreviousCatalog() {
        // Returns true whenever a previous level with a catalog id exists, either from cache or
        // after starting a new request.
        McsCatalogInfo nodeInfo = mFilePathLayout.getPreviousLevel();
        if(mFilePathLayout != null && nodeInfo != null && nodeInfo.catalogID != null){
            // Cached page one of the parent is shown without a network call; mIndex is reset to 1
            // because only page one is restored, so a later pull-up asks for items 21 to 40.
            if(getCacheData(nodeInfo.catalogID, 1, true) != null){
                mIndex = 1;
                mFilePathLayout.backToPreviousLevel();
                mTitleBar.setTitle(nodeInfo.catalogName);
                getFileListAdapter().setData(getCacheData(nodeInfo.catalogID, 1, true));
                getFileListAdapter().notifyDataSetChanged();
                // The handler message settles the status view for the restored list, and the pull
                // indicator is stopped after 300 ms.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(300);
                return true;
            }else {
                mFilePathLayout.backToPreviousLevel();
                mTitleBar.setTitle(nodeInfo.catalogName);
                // On a search screen, returning to the top level re-runs the type search instead
                // of listing a folder.
                if(mSearchType == 0 || !mFilePathLayout.isTopLevel()){
                    requestDiskList(nodeInfo.catalogID, true, ()-> {} );
                }else {
                    getContentSearch(mSearchType);
                }
                return true;
            }
        }
        return false;
    }

    private void onRefreshClick(View view) {
        // The retry button on the status view reloads page one of the current folder, or page one
        // of the search with no cursor.
        if(mSearchType == 0 || !mFilePathLayout.isTopLevel()){
            requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
        }else {
            getContentSearch(true, mSearchType, null);
        }
    }

    private void onPathItemSelected(McsCatalogInfo nodeInfo) {
        onPathItemClick(nodeInfo);
    }

    protected void onPathItemClick(McsCatalogInfo nodeInfo) {
        if(DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)){
            return;
        }
        // Same flow as going back one level, but jumps straight to the tapped path entry: cached
        // page one if present, otherwise a fresh request for that level.
        if(getCacheData(nodeInfo.catalogID, 1, true) != null){
            mFilePathLayout.jumpSpecifiedLevel(nodeInfo);
            mTitleBar.setTitle(nodeInfo.catalogName);
            mIndex = 1;
            getFileListAdapter().setData(getCacheData(nodeInfo.catalogID, 1, true));
            getFileListAdapter().notifyDataSetChanged();
            mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
            mPullRefreshLayout.stopRefresh(300);
        }else {
            mFilePathLayout.jumpSpecifiedLevel(nodeInfo);
            mTitleBar.setTitle(nodeInfo.catalogName);
            if(mSearchType == 0 || !mFilePathLayout.isTopLevel()){
                requestDiskList(nodeInfo.catalogID, true, () -> {});
            }else {
                getContentSearch(true, mSearchType, null);
            }
        }
    }

    private void onPathLayoutChanged(CloudSdkFilePathLayout layout) {
        onPathChange();
    }

    protected void onPathChange() {
        // At the top level of a search screen the path bar is hidden; both pull directions are
        // enabled again after every path change.
        if(mSearchType != 0 && mFilePathLayout.isTopLevel()){
            mFilePathLayout.isHideAll(true);
        }
        mPullRefreshLayout.setPullUpEnable(true);
        mPullRefreshLayout.setPullDownEnable(true);
    }

    protected void requestDiskList(String catalogID){
        requestDiskList(catalogID, true, null);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Stops the pull indicator after 100 ms and picks the status: REFRESH with no network,
        // EMPTY when the adapter has no items, otherwise NONE. Every request path sends this
        // message at its end.
        if(msg.what == MSG_REFRESH_EMPTY){
            mPullRefreshLayout.stopRefresh(100);
            if(!NetworkUtil.isActiveNetworkAvaliable(getContext())){
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            }else if(getFileListAdapter().getItemCount() == 0){
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            }else {
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
            }
            hideProgress();
        }
    }

    protected void requestDiskList(String catalogID, boolean isRefresh, OnSuccessListener onSuccessListener) {
        // The LOADING status is shown only for a first-page load that a pull gesture did not
        // start.
        if(isRefresh&&!isUpDownRefresh){
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        McsGetDiskReq diskReq = new McsGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        diskReq.catalogID = catalogID;
        // The sort setting defaults to by name. By name gives sortType 1 and sortDirection 0; by
        // time gives sortType 0 and sortDirection 1, since XOR with 1 flips 0 and 1.
        int sortType = SharePreferencesUtil.getBoolean("is_sort_by_file_name",true)? 1:0;
        diskReq.contentSortType = sortType;
        diskReq.sortDirection = sortType^1;
        diskReq.catalogSortType = sortType;
        diskReq.msisdn = userInfo.getAccount();
        diskReq.catalogType = -1;
        // Pages are 20 items and the numbers are 1-based and inclusive. Refresh asks for 1 to 20;
        // with mIndex 1 a load-more asks for 21 to 40, and with mIndex 2 for 41 to 60.
        if (isRefresh) {
            diskReq.startNumber = 1;
            diskReq.endNumber = 20;
            mPullRefreshLayout.setPullUpEnable(true);
        }else {
            diskReq.startNumber = 20 * mIndex + 1;
            diskReq.endNumber = 20 * (mIndex + 1);
        }
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // The request body is the request object serialised as XML, with headers built from the
        // account and token.
        CloudSdkBaseNetWork.getInstance().requestXml("",url, XmlUtil.Object2XmlString(diskReq), headers,new Callback() {
            // Runs on the UI thread. Refresh replaces the adapter data and resets mIndex to 1;
            // load-more appends, increments mIndex and shows a no-more-data toast when the page is
            // empty. The page is then cached under the new mIndex, so page one is key 1 and the
            // first appended page is key 2.
            private void updateDiskList(boolean isRefresh, List list, String catalogID){
                if(isRefresh){
                    mIndex = 1;
                    getFileListAdapter().setData(list);
                }else {
                    getFileListAdapter().addData(list);
                    mIndex++;
                    if(list.size() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showContinuousToast(getContext(),getResources().getString(R.string.cloud_no_more_data));
                            }
                        });
                    }
                }
                getFileListAdapter().notifyDataSetChanged();
                putCacheData(catalogID, mIndex, list);
                // Listener is only told after appended pages, since mIndex is 1 only after a
                // refresh.
                if(onSelectModeLIstener != null && mIndex != 1){
                    onSelectModeLIstener.onSelectModeListener();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideProgress();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                SystemUtil.networkErrorToast(CloudSdkCommFileListActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //防止异步网络请求会后返回数据，造成目录不一致
                if(!mFilePathLayout.getCurrentCategoryId().endsWith(catalogID)){
                    return;
                }
                List list = new ArrayList();
                McsGetDiskRsp getDiskRsp = XmlUtil.xml2Object(response.body().string(), McsGetDiskRsp.class );
                if(getDiskRsp != null && getDiskRsp.resultCode == 0){
                    Logger.i("MainTest", "获取云盘列表成功");
                    // On a top-level first page the photo and video system folders are always put
                    // at the front, even when the reply does not list them.
                    if(isRefresh && mFilePathLayout.isTopLevel() && mSysPhotoInfoModel != null){
                        list.add(mSysPhotoInfoModel);
                        list.add(mSysVideoInfoModel);
                    }
                    if(getDiskRsp.getDiskResult != null && getDiskRsp.getDiskResult.catalogList != null){
                        for(McsCatalogInfo catalogInfo : getDiskRsp.getDiskResult.catalogList){
                            // At the top level, system folders in the reply update the matching
                            // model and are not added again as plain catalogs; music,
                            // app-collection and sync folders are added only when the reply
                            // contains them.
                            if(mSysPhotoInfoModel != null && mFilePathLayout.isTopLevel()){
                                if(CloudSdkStringUtil.safeEquals(catalogInfo.catalogID, mSysPhotoInfoModel.getCatalogInfo().catalogID)){
                                    mSysPhotoInfoModel.setCatalogInfo(catalogInfo);
                                    continue;
                                }
                                if(CloudSdkStringUtil.safeEquals(catalogInfo.catalogID, mSysVideoInfoModel.getCatalogInfo().catalogID)){
                                    mSysVideoInfoModel.setCatalogInfo(catalogInfo);
                                    continue;
                                }
                                if(CloudSdkStringUtil.safeEquals(catalogInfo.catalogID, mSysMusicInfoModel.getCatalogInfo().catalogID)){
                                    list.add(mSysMusicInfoModel);
                                    mSysMusicInfoModel.setCatalogInfo(catalogInfo);
                                    continue;
                                }
                                if(CloudSdkStringUtil.safeEquals(catalogInfo.catalogID, mSysAppCollectionInfoModel.getCatalogInfo().catalogID)){
                                    list.add(mSysAppCollectionInfoModel);
                                    mSysAppCollectionInfoModel.setCatalogInfo(catalogInfo);
                                    continue;
                                }
                                if(CloudSdkStringUtil.safeEquals(catalogInfo.catalogID, mSysAppSyncPanInfoModel.getCatalogInfo().catalogID)){
                                    list.add(mSysAppSyncPanInfoModel);
                                    mSysAppSyncPanInfoModel.setCatalogInfo(catalogInfo);
                                    continue;
                                }
                            }
                            CloudSdkFileInfoModel catalogInfoModel = new CloudSdkFileInfoModel();
                            catalogInfoModel.setCatalogInfo(catalogInfo);
                            list.add(catalogInfoModel);
                        }
                    }
                    // Files are listed after all folders, and only when the screen wants file
                    // content.
                    if(mNeedDiskContent){
                        if(getDiskRsp.getDiskResult != null && getDiskRsp.getDiskResult.contentList != null){
                            for(McsContentInfo contentInfo : getDiskRsp.getDiskResult.contentList){
                                CloudSdkFileInfoModel contentInfoModel = new CloudSdkFileInfoModel();
                                contentInfoModel.setContentInfo(contentInfo);
                                list.add(contentInfoModel);
                            }
                        }
                    }
                    // The adapter is only touched on the UI thread.
                    runOnUiThread(() -> updateDiskList(isRefresh, list, catalogID));
                }else if(getDiskRsp != null && getDiskRsp.resultCode == 9149){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showContinuousToast(getContext(),"文件夹不存在");
                            processPreviousCatalog();
                            onRefreshListener.onDownRefresh();
                        }
                    });
                }
                // Pull-up is turned off when the reply is missing or gave no items; the UI-thread
                // refresh turns it back on.
                if(getDiskRsp == null || getDiskRsp.getDiskResult == null || list.size() == 0){
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                // onSuccess is posted after the list update, so a caller sees the new data; null
                // callers get nothing.
                if(onSuccessListener != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessListener.onSuccess();
                        }
                    });
                }
                hideProgress();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFileCacheEvent(CloudClearFileCacheEvent event){
        // A cache-clear event with an empty catalog id is ignored.
        if(!TextUtils.isEmpty(event.getCatalogId())){
            removeCacheData(event.getCatalogId());
        }
    }

    public List<CloudSdkFileInfoModel> getCacheData(String catalogID, int index, boolean isRefresh){
        // Returns null when the folder has no cached pages. Refresh reads key 1; otherwise it
        // reads key index + 1, the page after index. The result is a deep copy, so adapter changes
        // do not alter the cache.
        if(mCacheCatalogList.get(catalogID) == null){
            return null;
        }else if(isRefresh){
            return SystemUtil.deepCopy(mCacheCatalogList.get(catalogID).get(1));
        }else {
            return SystemUtil.deepCopy(mCacheCatalogList.get(catalogID).get(index + 1));
        }
    }

    public void putCacheData(String catalogID, int index, List<CloudSdkFileInfoModel> list){
        // Empty ids are never cached, and neither are empty pages, so an empty folder is fetched
        // again each time it is opened.
        if(TextUtils.isEmpty(catalogID)){
            return;
        }
        ArrayMap<Integer, List<CloudSdkFileInfoModel>> aList = mCacheCatalogList.get(catalogID);
        if(list == null || list.size() == 0){
            return;
        }
        if(aList == null){
            aList = new ArrayMap<>();
        }
        // A page under an existing index is replaced; the stored list is a deep copy, so later
        // adapter edits do not reach the cache.
        aList.put(index, SystemUtil.deepCopy(list));
        mCacheCatalogList.put(catalogID, aList);
    }

    public void removeCacheData(String catalogID) {
        // Does nothing until the path layout exists.
        if(mFilePathLayout == null){
            return;
        }
        mCacheCatalogList.remove(catalogID);
    }

    public void getContentSearch(boolean isRefresh, int type, List<String> sortValues) {
        // Search responses use their own callback and never touch the folder cache.
        isUpDownRefresh = false;
        if(isRefresh){
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        McsStdFileReq stdFileReq = new McsStdFileReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        stdFileReq.account = userInfo.getAccount();
        ArrayList<Integer> types = new ArrayList<>();
        types.add(type);
        stdFileReq.types = types;
        //默认按名称排序
        if(SharePreferencesUtil.getBoolean("is_sort_by_file_name",true)){
            //仅按文件名排序
            List<McsStdFileReq.SortsInfo> sortsInfos = new ArrayList<>();
            // By name: one ascending name key; the previous page's cursor values are sent as
            // strings in the same order as the sort keys.
            sortsInfos.add(new McsStdFileReq.SortsInfo("contName.keyword", 0));
            stdFileReq.sorts = sortsInfos;
            if(sortValues != null && !sortValues.isEmpty()){
                //按文件名
                JsonArray jsonArray = new JsonArray();
                for (String str: sortValues) {
                    jsonArray.add(str);
                }
                stdFileReq.sortValues = jsonArray;
            }
        }else{
            //按更新时间、文件名排序
            List<McsStdFileReq.SortsInfo> sortsInfos = new ArrayList<>();
            // By time: update time, then name, both descending; the cursor sends the time first as
            // a number, then the name.
            sortsInfos.add(new McsStdFileReq.SortsInfo("updTm", 1));
            sortsInfos.add(new McsStdFileReq.SortsInfo("contName.keyword", 1));
            stdFileReq.sorts = sortsInfos;
            if(sortValues != null && !sortValues.isEmpty()){
                // Needs at least two cursor values when sorting by time; the first must parse as a
                // long.
                Long t = Long.valueOf(sortValues.get(0));//更新时间
                JsonArray jsonArray = new JsonArray();
                jsonArray.add(t);
                jsonArray.add(sortValues.get(1));
                stdFileReq.sortValues = jsonArray;
            }
        }
        // Page size matches the 20 used for folder pages.
        stdFileReq.pageSize = 20;
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.host("https://search.cloud-service.example/search/ownCloud/v1.0/stdFile");
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(stdFileReq), headers, new Callback() {

            // Same update rule as for folder pages, but results are not cached and the select-mode
            // listener is told after every page, including page one.
            private void updateSearchResult(boolean isRefresh, ArrayList list) {
                if(isRefresh){
                    mIndex = 1;
                    getFileListAdapter().setData(list);
                }else {
                    getFileListAdapter().addData(list);
                    mIndex++;
                    if(list.size() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showContinuousToast(getContext(),getResources().getString(R.string.cloud_no_more_data));
                            }
                        });
                    }
                }
                getFileListAdapter().notifyDataSetChanged();
                if(onSelectModeLIstener != null){
                    onSelectModeLIstener.onSelectModeListener();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideProgress();
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                SystemUtil.networkErrorToast(CloudSdkCommFileListActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply with no body ends without sending the status message.
                if(response.body() != null){
                    McsStdFileResp mcsStdFileResp = JsonUtil.parseJsonObject(response.body().string(), McsStdFileResp.class);
                    // A body that does not parse still settles the status view and hides progress.
                    if(mcsStdFileResp == null){
                        mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                        hideProgress();
                        return;
                    }
                    if(mcsStdFileResp.success){
                        ArrayList searchResult = new ArrayList();
                        if(mNeedDiskContent){
                            if(mcsStdFileResp.data != null && mcsStdFileResp.data.ownCloudStdFileRsps != null){
                                for (McsOwnCloudStdFileRspsBean stdFileRspsBean : mcsStdFileResp.data.ownCloudStdFileRsps) {
                                    // Each search hit is turned into a content item so the adapter
                                    // and the open-file flow treat it like a disk file; the update
                                    // time fills both the upload and update fields, and the create
                                    // time goes into the exif.
                                    CloudSdkFileInfoModel fileInfoNode = new CloudSdkFileInfoModel();
                                    McsContentInfo contentInfo = new McsContentInfo();
                                    contentInfo.contentID = stdFileRspsBean.contID;
                                    contentInfo.contentName = stdFileRspsBean.contName;
                                    contentInfo.contentSuffix = stdFileRspsBean.contSuffix;
                                    contentInfo.contentSize = stdFileRspsBean.contSize;
                                    contentInfo.contentDesc = stdFileRspsBean.contDesc;
                                    contentInfo.contentType = stdFileRspsBean.contType;
                                    contentInfo.uploadTime = stdFileRspsBean.updTm;
                                    contentInfo.updateTime = stdFileRspsBean.updTm;
                                    contentInfo.thumbnailURL = stdFileRspsBean.thumbnailURL;
                                    contentInfo.bigthumbnailURL = stdFileRspsBean.bigthumbnailURL;
                                    contentInfo.presentURL = stdFileRspsBean.presentURL;
                                    contentInfo.presentLURL = stdFileRspsBean.presentLURL;
                                    contentInfo.presentHURL = stdFileRspsBean.presentHURL;
                                    contentInfo.parentCatalogId = stdFileRspsBean.parentCatalogID;
                                    contentInfo.midthumbnailURL = stdFileRspsBean.midthumbnailURL;
                                    McsExif mcsExif = new McsExif();
                                    mcsExif.createTime = stdFileRspsBean.crtTm;
                                    contentInfo.exif = mcsExif;
                                    fileInfoNode.setContentInfo(contentInfo);
                                    searchResult.add(fileInfoNode);
                                }
                            }
                        }
                        // The cursor is only replaced when the reply carries one, so an empty last
                        // page keeps the previous cursor.
                        if(mNeedDiskContent && mcsStdFileResp.data != null && mcsStdFileResp.data.sortValues != null){
                            mSortValues = new ArrayList<>();
                            mSortValues.addAll(mcsStdFileResp.data.sortValues);
                        }
                        runOnUiThread(() -> updateSearchResult(isRefresh, searchResult));
                    }else{
                        // On a failed search the service message is shown and the list is left as
                        // it was.
                        ToastUtil.showDefaultToast(CloudSdkCommFileListActivity.this, mcsStdFileResp.message);
                    }
                    // An empty or missing result list turns off pull-up, so the search stops
                    // paging.
                    if(mcsStdFileResp.data == null || mcsStdFileResp.data.ownCloudStdFileRsps == null ||
                            mcsStdFileResp.data.ownCloudStdFileRsps.size() == 0){
                        mPullRefreshLayout.setPullUpEnable(false);
                    }
                    mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                    hideProgress();
                }
            }
        });
    }

    protected void getContentSearch(int type) {
        getContentSearch(true, type, null);
    }

    protected void didSelectFileWithFileNode(int position, McsContentInfo fileNode) {
        if(fileNode == null){
            return;
        }
        // Type 2 is treated as audio and 3 as video; image goes to the zoom viewer; document, APK,
        // shared PPT and shared Excel go to document preview; any other type also ends in document
        // preview by way of didSelectOtherWithFileNode.
        long fileType = fileNode.contentType;
        if(fileType == 2L){
            // Subclasses that override isFamilyMusic get the list position through
            // onMusicItemClicked instead of the audio player.
            if(isFamilyMusic()){
                onMusicItemClicked(position);
            }else{
                didSelectMusicWithFileNode(fileNode);
            }
        }else if(fileType == 3L){
            didSelectVideoWithFileNode(fileNode);
        }else if(fileType == Constant.TYPE_CONTENT_DOCUMENT || fileType == Constant.TYPE_CONTENT_APK
                || fileType == Constant.TYPE_CONTENT_SHARED_PPT || fileType == Constant.TYPE_CONTENT_SHARED_EXCEL){
            didSelectDocumentWithFileNode(fileNode);
        }else if(fileType == Constant.TYPE_CONTENT_IMAGE){
            didSelectImageWithFileNode(fileNode);
        }else {
            didSelectOtherWithFileNode(fileNode);
        }
    }

    protected boolean isFamilyMusic() {
        return false;
    }

    protected void onMusicItemClicked(int position) {

    }

    //点击音频文件
    protected void didSelectMusicWithFileNode(McsContentInfo fileNode) {
        //音频播放：presentURL
        Logger.i("File", "音乐播放地址:"+ fileNode.presentURL);
        Map<String, Object> params = new HashMap<>();
        // The player screen gets the whole content item under the key "data".
        params.put("data", fileNode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", params);
    }

    //点击视频文件
    protected void didSelectVideoWithFileNode(McsContentInfo fileNode) {
        //标清播放：presentURL；高清播放：presentHURL；流畅播放：presentLURL
        Logger.i("File", "视频高清播放地址:" + fileNode.presentHURL);
        Logger.i("File", "视频标清播放地址:" + fileNode.presentURL);
        Logger.i("File", "视频流畅播放地址:" + fileNode.presentLURL);
        Map<String, Object> params = new HashMap<>();
        params.put("data", fileNode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", params);
    }

    //点击图片文件
    protected void didSelectImageWithFileNode(McsContentInfo fileNode) {
        // The adapter builds the image list and the index of the tapped image; both are passed to
        // the zoom screen through static fields of ZoomActivityData, which must be set before the
        // screen starts.
        ImageContentList list = getFileListAdapter().getImageContentList(fileNode.contentID);
        McsTypeChangeInfo info = new McsTypeChangeInfo();
        info.contentItems = list.imageList;
        ZoomActivityData.position = list.selectedImageIndex;
        ZoomActivityData.info = info;
        ZoomActivityData.showBottom = true;
        ZoomActivityData.bean = null;
        ZoomActivityData.zoomType = 1;
        Map<String, Object> params = new HashMap<>();
        String text = mFilePathLayout.getPathText();
        if( !TextUtils.isEmpty(text)){
            // The label passed to the zoom screen depends on whether the path text contains one
            // particular folder name; an empty path uses the default label.
            if(text.contains("我的卡包")){
                params.put("data", "我的卡包");
            }else{
                params.put("data", "我的文件");
            }
        }else{
            params.put("data", "我的文件");
        }
        // Started for a result with REQUSTCODE_ZOOM_IMAGE, so a subclass can handle the return in
        // onActivityResult.
        ActivityUtil.startActivityForResult(getActivity(), "/mcsCommunity/cloudSdk/CloudSdkZoomActivity", params, REQUSTCODE_ZOOM_IMAGE);
    }

    //点击其他文件
    protected void didSelectOtherWithFileNode(McsContentInfo fileNode) {
        // Unknown file types fall back to the document preview by default; subclasses can override
        // this.
        didSelectDocumentWithFileNode(fileNode);
    }

    //点击文档文件
    protected void didSelectDocumentWithFileNode(McsContentInfo fileNode) {
        Map<String, Object> params = new HashMap<>();
        // Preview screen gets the content item and a cloud-type value of 0.
        params.put("INTENT_CONTENT_CLASS", fileNode);
        params.put("INTENT_CLOUD_TYPE", 0);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", params);
    }

    protected void initSystemCatalog() {
        // Builds the five system-folder models used by the top-level merge in requestDiskList.
        // Each id is the user id with a fixed suffix, so a server catalog with the same id
        // replaces the local placeholder. Call this before the first top-level request, or no
        // system folders are merged.
        String catalogId = CloudSdkAccountManager.getUserInfo().getUserId();
        mSysPhotoInfoModel = new CloudSdkFileInfoModel<>();
        mSysVideoInfoModel = new CloudSdkFileInfoModel<>();
        mSysMusicInfoModel = new CloudSdkFileInfoModel<>();
        mSysAppCollectionInfoModel = new CloudSdkFileInfoModel<>();
        mSysAppSyncPanInfoModel = new CloudSdkFileInfoModel<>();
        // The current time, formatted as yyyyMMddHHmmss, is used as the placeholder update time
        // until the server reply replaces the catalog info.
        String time = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");

        McsCatalogInfo catalogInfo1 = new McsCatalogInfo();
        McsCatalogInfo catalogInfo2 = new McsCatalogInfo();
        McsCatalogInfo catalogInfo3 = new McsCatalogInfo();
        McsCatalogInfo catalogInfo4 = new McsCatalogInfo();
        McsCatalogInfo catalogInfo5 = new McsCatalogInfo();
        catalogInfo1.catalogID = catalogId + "00019700101000000043";
        catalogInfo1.catalogName = "手机图片";
        catalogInfo1.updateTime = time;
        catalogInfo2.catalogID = catalogId + "00019700101000000044";
        catalogInfo2.catalogName = "手机视频";
        catalogInfo2.updateTime = time;
        catalogInfo3.catalogID = catalogId + "00019700101000000228";
        catalogInfo3.catalogName = "手机音乐";
        catalogInfo3.updateTime = time;
        catalogInfo4.catalogID = catalogId + "00019700101000000071";
        catalogInfo4.catalogName = "我的应用收藏";
        catalogInfo4.updateTime = time;
        catalogInfo5.catalogID = catalogId + "00019700101000000101";
        catalogInfo5.catalogName = "星河云盘同步盘";
        catalogInfo5.updateTime = time;
        mSysPhotoInfoModel.setCatalogInfo(catalogInfo1);
        mSysVideoInfoModel.setCatalogInfo(catalogInfo2);
        mSysMusicInfoModel.setCatalogInfo(catalogInfo3);
        mSysAppCollectionInfoModel.setCatalogInfo(catalogInfo4);
        mSysAppSyncPanInfoModel.setCatalogInfo(catalogInfo5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void updateCacheFileName(String catalogID, McsCatalogInfo catalogInfo, McsContentInfo contentInfo){
        if(mFilePathLayout == null){
            return;
        }
        // Walks every cached page of the folder and renames matching items in place, so cached
        // pages show the new name. Matching uses contains, so an item matches when its id is a
        // substring of the given id.
        for(Map.Entry<Integer, List<CloudSdkFileInfoModel>> entry : mCacheCatalogList.get(catalogID).entrySet()){
            List<CloudSdkFileInfoModel> list = entry.getValue();
            for(int i = list.size() - 1; i>= 0; i--){
                if(list.get(i).getCatalogInfo() != null && catalogInfo != null){
                    if(catalogInfo.catalogID.contains(list.get(i).getCatalogInfo().catalogID)){
                        list.get(i).getCatalogInfo().catalogName = catalogInfo.catalogName;
                    }
                }else if(list.get(i).getContentInfo() != null && contentInfo != null){
                    if(contentInfo.contentID.contains(list.get(i).getContentInfo().contentID)){
                        list.get(i).getContentInfo().contentName = contentInfo.contentName;
                    }
                }
            }
        }
    }

    public interface OnSelectModeListener {
        void onSelectModeListener();
    }

    /**
     * Set by subclasses and told after list updates, as noted in the two update helpers.
     */
    protected OnSelectModeListener onSelectModeLIstener;

    public interface OnSuccessListener {
        void onSuccess();
    }

    /**
     * Declared here for subclasses; no method shown in this class uses it.
     */
    public interface OnSuccessValueListener {
        void onSuccess(String accountId);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    protected void setOnSelectModeLIstener(OnSelectModeListener onSelectModeLIstener) {
        this.onSelectModeLIstener = onSelectModeLIstener;
    }
}
