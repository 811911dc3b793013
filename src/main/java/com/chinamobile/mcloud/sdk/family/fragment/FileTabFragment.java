/*
 * Shows the current family cloud's file list in a paged RecyclerView with pull-to-refresh, and
 * routes each tap to the right screen: a folder list, an audio or video player, a document preview
 * or an image viewer. requestData loads the family cloud and cloud id if they are not yet cached,
 * then calls requestDiskList with the path layout's root catalog id. requestDiskList posts a
 * content-list request and builds rows, folders first and then files. On mHandler it either
 * replaces the adapter data (refresh, page 1) or appends it (load more), and tracks the page
 * number in mIndex. After each refresh a fixed family-music row sits at position 0, and
 * requestMusicUpdate then refreshes that row's last-update time. mCloudId, mFullIdPath, mIndex and
 * mFamilyCloud are shared by every request and screen launch. EventBus events for folder creation,
 * imports and explicit refreshes reload the list; the subscription starts in onCreateView and ends
 * in onDestroy.
 */
package com.chinamobile.mcloud.sdk.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.ResponseResultInterface;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getCatalogInfos.GetCatalogInfosReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getCatalogInfos.GetCatalogInfosRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFamilyFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.FamilyFileSelectedContentParam;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.event.CreateFamilyCatalogExtEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.event.RefreshFamilyFileTabEvent;
import com.chinamobile.mcloud.sdk.common.event.RemoveFromFamilyEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFamilyFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFamilyFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.activity.CloudSdkFamilyFileListActivity;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.HttpUtils;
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
 * Fragment for the family cloud's file tab; subclasses can override the protected click hooks and
 * requestDiskList.
 */
public class FileTabFragment extends CloudSdkBaseFragment {

    /**
     * Window in milliseconds passed to DoubleClickUtil.isFastClick, so repeat taps on path items
     * and operation buttons within it are ignored.
     */
    private static final long DOUBLE_CLICK_TIME = 300L;

    private CloudSdkCommonMultiStatusLayout mMultiStatusLayout;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;

    private RecyclerView mFileListRv;

    private FileTabAdapter mFileTabAdapter;

    private CloudSdkFamilyFilePathLayout mFilePathLayout;

    /**
     * Built lazily on the first successful refresh and reused after that, so every refreshed list
     * starts with this same object at index 0; requestMusicUpdate and onItemOperationClick both
     * treat item 0 as this entry.
     */
    private CloudSdkFamilyFileInfoModel mDefaultMusicInfoModel;

    /**
     * Full id path of the last listed folder, always ending in "/", e.g. rsp.path "A/B" gives
     * "A/B/". Child screens get mFullIdPath + catalogID, e.g. "A/B/C".
     */
    private String mFullIdPath;

    /**
     * Number of the last page loaded. A refresh resets it to 1, each load-more response adds 1,
     * and the next load-more asks for mIndex + 1.
     */
    private int mIndex = 1;

    /**
     * Family space id sent with every list and music request; set by switchFamily or taken from
     * mFamilyCloud in requestData.
     */
    private String mCloudId;

    /**
     * Cached family cloud; switchFamily sets it to null so the next requestData fetches it again.
     * The image viewer reads its account.
     */
    private FamilyCloud mFamilyCloud;


    /**
     * Pull down reloads page 1 of the root catalog; pull up appends the next page for the id the
     * path layout reports.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {

        @Override
        public void onDownRefresh() {
            // A page that returned nothing turns pull-up off (see onSuccess), so a full refresh
            // turns it back on.
            mPullRefreshLayout.setPullUpEnable(true);
            requestDiskList(mFilePathLayout.rootCatalogInfo.catalogID, true, null);
        }

        @Override
        public void onUpRefresh() {
            // Not a refresh, so the request asks for page mIndex + 1 and the rows are appended.
            requestDiskList(mFilePathLayout.getFamilyFilePathIdParam(), false, null);
        }
    };

    /**
     * Loads page 1 of the tapped path level first, and only moves the path layout to that level
     * once the request succeeds. On failure the path bar stays where it was. Taps inside the
     * double-click window do nothing.
     */
    private void openCatalog(CloudCatalogInfo info) {
        if (!DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            requestDiskList(info.catalogID, true, () -> {
                jumpToCatalog(info);
            });
        }
    }

    /**
     * Picks the screen by contentType: 2 opens audio, 3 opens video, the document, APK, PPT and
     * Excel types open the preview, images open the zoom viewer, and any other type also falls
     * back to the preview. A node that cannot be converted is ignored.
     */
    private void didSelectFileWithFileNode(int position, CloudContent fileNode) {
        McsContentInfo item = CloudSdkFileModuleUtil.convertCloudContent(fileNode);
        if (item == null) {
            return;
        }
        if (item.contentType == 2L) {
            //点击音乐
            didSelectMusicWithFileNode(item);
        } else if (item.contentType == 3L) {
            //点击视频
            didSelectVideoWithFileNode(item);
        } else if (item.contentType == Constant.TYPE_CONTENT_DOCUMENT ||
                item.contentType == Constant.TYPE_CONTENT_APK ||
                item.contentType == Constant.TYPE_CONTENT_SHARED_PPT ||
                item.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL) {
            //打开文档预览
            Map<String, Object> map = new HashMap<>();
            // The preview gets the content, cloud type 2, the family id and the current folder's
            // full id path; the final else branch sends the same four extras.
            map.put("INTENT_CONTENT_CLASS", item);
            map.put("INTENT_CLOUD_TYPE", 2);
            map.put("INTENT_FAMILY_CLOUD_ID", mCloudId);
            map.put("INTENT_FULL_ID_PATH", mFullIdPath);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", map);
        } else if (item.contentType == Constant.TYPE_CONTENT_IMAGE) {
            // The adapter returns the image list and the tapped image's index for this contentID.
            // The zoom screen reads its input from static ZoomActivityData fields, not extras, so
            // every field is set here before the start. bean is set to null so a value left by an
            // earlier opening is not reused.
            ImageContentList imageContentList = mFileTabAdapter.getImageContentList(item.contentID);
            McsTypeChangeInfo info = new McsTypeChangeInfo();
            info.contentItems = imageContentList.imageList;
            ZoomActivityData.position = imageContentList.selectedImageIndex;
            ZoomActivityData.info = info;
            ZoomActivityData.showBottom = true;
            ZoomActivityData.bean = null;
            ZoomActivityData.zoomType = 4;
            ZoomActivityData.groupID = mCloudId;
            ZoomActivityData.photoID = mFullIdPath;
            // mFamilyCloud must be non-null here; requestData loads it before the list is filled.
            ZoomActivityData.familyModifier = mFamilyCloud.commonAccountInfo.account;
            Map<String, Object> map = new HashMap<>();
            map.put("data", "家庭");
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("INTENT_CONTENT_CLASS", item);
            map.put("INTENT_CLOUD_TYPE", 2);
            map.put("INTENT_FAMILY_CLOUD_ID", mCloudId);
            map.put("INTENT_FULL_ID_PATH", mFullIdPath);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", map);
        }
    }

    /**
     * Logs the play URL and passes the whole content info to the audio player under "data".
     */
    private void didSelectMusicWithFileNode(McsContentInfo item) {
        Logger.i("File", "音乐播放地址:" + item.presentURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", item);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", map);
    }

    /**
     * Logs the three video URLs and passes the whole content info to the video player under
     * "data".
     */
    private void didSelectVideoWithFileNode(McsContentInfo item) {
        Logger.i("File", "视频高清播放地址:" + item.presentHURL);
        Logger.i("File", "视频标清播放地址:" + item.presentURL);
        Logger.i("File", "视频流畅播放地址:" + item.presentLURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", item);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", map);
    }

    /**
     * Wires the status layout, path bar and pull layout. The retry button reruns requestData, and
     * path-bar taps go through openCatalog so the list loads before the path moves.
     */
    private void initView(View view) {
        mMultiStatusLayout = view.findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setEmptyText(getString(R.string.no_content_yet));
        mMultiStatusLayout.setRefreshBtnClickListener(v -> {
            onRefreshButtonClick(v);
        });
        mFilePathLayout = view.findViewById(R.id.top_path_layout);
        mFilePathLayout.setOnItemClickListener(info -> {
            openCatalog(info);
        });
        mPullRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        initFileListRecyclerView(view);
    }

    /**
     * position and item are not used; any music-row tap opens the fixed family music list.
     */
    private void onMusicItemSelected(int position, CloudSdkFamilyFileInfoModel item) {
        onMusicItemClick();
    }

    /**
     * Asks getCatalogInfos for the music catalog type. On success it copies the first returned
     * catalog's lastUpdateTime into adapter item 0 and redraws that row. Network failures and
     * error results change nothing. It is only called right after a refresh, when item 0 is the
     * music entry.
     */
    private void requestMusicUpdate() {
        GetCatalogInfosReq req = new GetCatalogInfosReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        req.commonAccountInfo = commonAccountInfo;
        req.cloudID = mCloudId;
        req.catalogType = Constant.FAMILY_CATALOG_TYPE_MUSIC;

        Map<String, String> postHeaders = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getCatalogInfos";
        String bodyString = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, bodyString, postHeaders,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp runs onResponse on a background thread, so the adapter is changed
                        // only inside the mHandler.post below.
                        GetCatalogInfosRsp rsp = JsonUtil.parseJsonObject(response.body().string(), GetCatalogInfosRsp.class);
                        SystemUtil.processResponse(rsp, new ResponseResultInterface() {
                            @Override
                            public void onSuccess() {
                                List<CloudCatalogInfo> catalogInfoList = rsp.catalogInfoList;
                                if (catalogInfoList != null && catalogInfoList.size() > 0) {
                                    CloudCatalogInfo catalogInfo = catalogInfoList.get(0);
                                    if (catalogInfo != null && catalogInfo.lastUpdateTime != null) {
                                        if (mFileTabAdapter == null) {
                                            return;
                                        }
                                        // Item 0 is read here, but it is changed only on the main
                                        // thread through mHandler.
                                        CloudSdkFamilyFileInfoModel item = mFileTabAdapter.getData().get(0);
                                        CloudCatalogInfo info = item.getCatalogInfo();
                                        mHandler.post(() -> {
                                            updateCatalogItem(info, catalogInfo, item);
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }

                            private void updateCatalogItem(CloudCatalogInfo info,
                                                           CloudCatalogInfo catalogInfo,
                                                           CloudSdkFamilyFileInfoModel item) {
                                // Changes the catalog object held by the row in place, puts the
                                // same item back at 0 and redraws only that position.
                                info.lastUpdateTime = catalogInfo.lastUpdateTime;
                                mFileTabAdapter.getData().set(0, item);
                                mFileTabAdapter.notifyItemChanged(0);
                            }
                        });
                    }
                });
    }

    /**
     * A long press does the same as the operation button, but it has no fast-click guard.
     */
    private boolean handleItemLongClick(View view, int position) {
        onItemOperationClick(position, mFileTabAdapter.getItem(position));
        return false;
    }

    private void onRefreshButtonClick(View v) {
        requestData();
    }

    private void jumpToCatalog(CloudCatalogInfo info) {
        mFilePathLayout.jumpSpecifiedLevel(info);
    }

    /**
     * Sent after every successful load and after a failed load-more. The handler stops the pull
     * animation and shows EMPTY or NONE from the adapter's item count.
     */
    private final int MSG_REFRESH_EMPTY = 1002;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_EMPTY:
                mPullRefreshLayout.stopRefresh(100);
                // handleListResult is posted to mHandler before this message is sent, so the new
                // rows are already in the adapter here. After a refresh the music row keeps the
                // count at 1 or more, so the status becomes NONE.
                if (mFileTabAdapter.getItemCount() == 0) {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
                } else {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                }
                break;
        }
    }

    /**
     * Vertical list. A row tap goes to onItemClick, a music row to onMusicItemSelected and a long
     * press to handleItemLongClick. The operation button is guarded by the fast-click window.
     */
    protected void initFileListRecyclerView(View view) {
        mFileListRv = view.findViewById(R.id.recyclerview_file_list);
        mFileTabAdapter = new FileTabAdapter(getActivity());
        mFileListRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mFileListRv.setAdapter(mFileTabAdapter);
        mFileTabAdapter.setOnItemClickListener(new FileTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileTabFragment.this.onItemClick(view, position);
            }
        });
        mFileTabAdapter.setOnItemMusicClickListener((position, item) -> {
            onMusicItemSelected(position, item);
        });
        mFileTabAdapter.setOnItemLongClickListener(((FileTabAdapter.OnItemLongClickListener) (view1, position) -> {
            return handleItemLongClick(view1, position);
        }));
        mFileTabAdapter.setOnItemOperationClickListener(new FileTabAdapter.OnItemOperationClickListener() {
            @Override
            public void onItemOperationClick(int position, CloudSdkFamilyFileInfoModel item) {
                if (!DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
                    FileTabFragment.this.onItemOperationClick(position, item);
                }
            }
        });
    }

    /**
     * Starts a reload of the root and at once opens the new folder's screen. The reload is
     * asynchronous, so the child path is built from mFullIdPath as set by the previous listing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateFamilyCatalogExtEvent(CreateFamilyCatalogExtEvent event) {
        if (event.newCatalogInfo != null) {
            //创建成功之后，先请求一次数据，然后再打开刚创建目录的内容
            requestData();
            Intent intent = new Intent(getContext(), CloudSdkFamilyFileListActivity.class);
            intent.putExtra("INTENT_PARAM_CLASS", event.newCatalogInfo);
            intent.putExtra("INTENT_FULL_ID_PATH", mFullIdPath + event.newCatalogInfo.catalogID);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_tab, container, false);
        initView(view);
        mFilePathLayout.setRootCatalogId("");
        // onCreateView can run again for a new view while this fragment lives, and registering
        // twice would throw, so the check guards it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportUploadEvent(ImportUploadEvent event) {
        // A finished import of type 2 is a family upload; it reloads root page 1 without showing
        // the loading status.
        if (event.importType == 2) {
            //如果上传完成是家庭上传，則刷新家庭数据
            requestDiskList(mFilePathLayout.rootCatalogInfo.catalogID);
        }
    }

    /**
     * Opens the folder's own list screen. Its full id path is the current folder path plus the
     * folder id.
     */
    protected void onItemCatalogClick(View view, int position, CloudCatalogInfo catalogInfo) {
        Intent intent = new Intent(getContext(), CloudSdkFamilyFileListActivity.class);
        intent.putExtra("INTENT_PARAM_CLASS", catalogInfo);
        intent.putExtra("INTENT_FULL_ID_PATH", mFullIdPath + catalogInfo.catalogID);
        startActivity(intent);
    }

    /**
     * Rows with no item at that position are ignored. A row with catalog info is treated as a
     * folder even if it also carries content info.
     */
    protected void onItemClick(View view, int position) {
        CloudSdkFamilyFileInfoModel item = mFileTabAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getCatalogInfo() != null) {
            onItemCatalogClick(view, position, item.getCatalogInfo());
        } else if (item.getContentInfo() != null) {
            onItemFileClick(view, position, item.getContentInfo());
        }
    }

    protected void onItemFileClick(View view, int position, CloudContent fileNode) {
        didSelectFileWithFileNode(position, fileNode);
    }

    /**
     * Works on a deep copy so the adapter list is left alone. The first element, the music row, is
     * removed from the copy. The copy, page number, tapped position and path are stored in
     * CloudCacheMemoryUtil under "CACHE_FAMILY_SELECTED_CONTENT" for the root list screen opened
     * next. A null or empty copy returns without opening anything.
     */
    protected void onItemOperationClick(int selectedPosition, CloudSdkFamilyFileInfoModel selectedItem) {
        FamilyFileSelectedContentParam param = new FamilyFileSelectedContentParam();
        List<CloudSdkFamilyFileInfoModel> dataList = mFileTabAdapter.getData();
        dataList = SystemUtil.deepCopy(dataList);
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        //这个是音乐的item，会影响计算，所以移除
        dataList.remove(0);
        param.dataList = dataList;
        param.index = mIndex;
        param.selectedPosition = selectedPosition;
        param.currentFullPath = mFullIdPath;
        param.isCancelFinish = true;
        CloudCacheMemoryUtil.put("CACHE_FAMILY_SELECTED_CONTENT", param);
        Intent intent = new Intent(getContext(), CloudSdkFamilyFileListActivity.class);
        intent.putExtra("INTENT_PARAM_CLASS", mFilePathLayout.rootCatalogInfo);
        intent.putExtra("INTENT_FULL_ID_PATH", mFullIdPath);
        startActivity(intent);
    }

    /**
     * The first load runs when the base class calls the lazy-load hook, not in onCreateView.
     */
    @Override
    protected void onLazyLoadData() {
        super.onLazyLoadData();
        requestData();
    }

    /**
     * Opens the list screen in music-catalog mode with a made-up catalog that carries the fixed
     * music id and name. Unlike folder openings, no full id path extra is sent.
     */
    protected void onMusicItemClick() {
        Intent intent = new Intent(getContext(), CloudSdkFamilyFileListActivity.class);
        CloudCatalogInfo catalogInfo = new CloudCatalogInfo();
        catalogInfo.catalogName = "家庭音乐";
        catalogInfo.catalogID = "FAMILY_FILE_CATALOG_MUSIC";
        intent.putExtra("INTENT_PARAM_CLASS", catalogInfo);
        intent.putExtra(CloudSdkCommFamilyFileListActivity.INTENT_CATALOG_TYPE,
                CloudSdkCommFamilyFileListActivity.TYPE_CATALOG_MUSIC);
        startActivity(intent);
    }

    /**
     * Reloads root page 1; the current list stays visible because the loading status is not set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFamilyFileTabEvent(RefreshFamilyFileTabEvent event) {
        requestDiskList(mFilePathLayout.rootCatalogInfo.catalogID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page-load event each time the tab resumes.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.files.mainpage.load");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int type = event.msgType;
    }

    public void requestData() {
        requestData(true);
    }

    protected void requestDiskList(String catalogPath) {
        requestDiskList(catalogPath, true, null);
    }

    /**
     * Does nothing until the view exists. For a non-empty id it shows loading and sets
     * mFamilyCloud to null so requestData fetches it again. requestData then replaces mCloudId
     * with that cloud's id if the fetch returns one. An empty id only shows the empty state.
     */
    public void switchFamily(String cloudId) {
        if (mFilePathLayout != null && mMultiStatusLayout != null) {
            if (!TextUtils.isEmpty(cloudId)) {
                mCloudId = cloudId;
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
                mFamilyCloud = null;
                requestData();
            } else {
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            }
        }
    }

    /**
     * isFirst only controls whether the loading status is shown. If the path layout has no root
     * catalog id, no request is sent and any loading status stays up.
     */
    public void requestData(boolean isFirst) {
        //家庭信息为空时重新获取
        if (mFamilyCloud == null) {
            mFamilyCloud = FamilyCommonUtil.getFamilyCloud();
            if (mFamilyCloud != null) {
                mCloudId = mFamilyCloud.cloudID;
            }
        }

        if (isFirst) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        if (mFilePathLayout != null
                && mFilePathLayout.rootCatalogInfo != null
                && mFilePathLayout.rootCatalogInfo.catalogID != null) {
            requestDiskList(mFilePathLayout.rootCatalogInfo.catalogID);
        }
    }

    /**
     * Builds and posts the content-list request. isRefresh picks page 1 and replaces the rows;
     * otherwise it asks for the next page and appends. onSuccessListener, if given, runs on
     * mHandler after the new rows are in the adapter.
     */
    protected void requestDiskList(String catalogID, boolean isRefresh,
                                   CloudSdkCommFileListActivity.OnSuccessListener onSuccessListener) {
        QueryContentListReq req = new QueryContentListReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        req.commonAccountInfo = commonAccountInfo;
        req.catalogType = 3;
        req.path = catalogID;
        req.cloudID = mCloudId;//家庭空间ID
        req.sortDirection = 1;
        req.contentSortType = 0;

        if (isRefresh) {
            // Pages hold 20 rows. A refresh always asks for page 1; load-more asks for mIndex + 1,
            // e.g. page 2 after a refresh, then page 3.
            req.pageInfo = new PageInfo(20, 1);
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            req.pageInfo = new PageInfo(20, mIndex + 1);
        }

        Map<String, String> postHeaders = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentListV2";
        String bodyString = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, bodyString, postHeaders,
                new CloudSdkCallback<QueryContentListRsp>() {
                    @Override
                    public void onError(String errorCode, String msg, Response response) {
                        // A failed refresh shows the REFRESH state, whose button calls
                        // requestData. A failed load-more keeps the current rows and lets
                        // MSG_REFRESH_EMPTY choose between EMPTY and NONE.
                        if (isRefresh) {
                            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
                        } else {
                            mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                        }
                        mPullRefreshLayout.stopRefresh(100);
                        // These two codes post RemoveFromFamilyEvent instead of showing a toast;
                        // every other code shows an error toast.
                        if (errorCode.equals("1809011501")
                                || errorCode.equals("1809012303")) {
                            //特定错误码时发送移出家庭事件
                            EventBus.getDefault().post(new RemoveFromFamilyEvent());
                        } else {
                            showErrorToast(errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(QueryContentListRsp rsp, String errorMsg, Response response) {
                        List<CloudSdkFamilyFileInfoModel> resultList = new ArrayList<>();
                        Logger.i("MainTest", "获取云盘列表成功");
                        // Updated on every success, including load-more and the sub-folder loads
                        // made by openCatalog, so it follows the folder most recently listed.
                        mFullIdPath = rsp.path + "/";//拼接当前目录的全路径
                        // Cached per family id, so other screens can read the path for this cloud.
                        CloudCacheMemoryUtil.put(Constant.MEMORY_FAMILY_ROOT_PATH + mCloudId, mFullIdPath);
                        // Only refresh results get the music row, so it appears exactly once, at
                        // index 0; load-more pages never add it.
                        if (isRefresh) {
                            //如果是刷新，添加一个默认的音乐item
                            if (mDefaultMusicInfoModel == null) {
                                mDefaultMusicInfoModel = new CloudSdkFamilyFileInfoModel();
                                CloudCatalogInfo catalogInfo = new CloudCatalogInfo();
                                catalogInfo.catalogID = "FAMILY_FILE_CATALOG_MUSIC";
                                catalogInfo.catalogName = "家庭音乐";
                                mDefaultMusicInfoModel.setCatalogInfo(catalogInfo);
                            }
                            resultList.add(mDefaultMusicInfoModel);
                        }

                        // Folders are added before files, and each group needs rsp.result to be
                        // non-null.
                        if (rsp.result != null &&
                                rsp.cloudCatalogList != null) {
                            List<CloudCatalogInfo> catalogInfoList = rsp.cloudCatalogList;
                            for (CloudCatalogInfo item : catalogInfoList) {
                                CloudSdkFamilyFileInfoModel model = new CloudSdkFamilyFileInfoModel();
                                model.setCatalogInfo(item);
                                resultList.add(model);
                            }
                        }

                        if (rsp.result != null &&
                                rsp.cloudContentList != null) {
                            List<CloudContent> cloudContentList = rsp.cloudContentList;
                            for (CloudContent item : cloudContentList) {
                                CloudSdkFamilyFileInfoModel model = new CloudSdkFamilyFileInfoModel();
                                model.setContentInfo(item);
                                resultList.add(model);
                            }
                        }

                        // The adapter is changed only on mHandler; this runs before the status
                        // message and the success callback queued below it.
                        mHandler.post(() -> {
                            handleListResult(isRefresh, resultList);
                        });

                        mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                        // Pull-up turns off when nothing came back. A refresh list always holds
                        // the music row, so after a refresh only a null result turns it off.
                        if (rsp == null || rsp.result == null || resultList.size() == 0) {
                            mPullRefreshLayout.setPullUpEnable(false);
                        }
                        // Posted after handleListResult, so openCatalog's jumpToCatalog runs after
                        // the adapter holds the new folder's rows.
                        if (onSuccessListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSuccessListener.onSuccess();
                                }
                            });
                        }
                    }

                    // A refresh sets mIndex back to 1 and replaces the data. Load-more appends and
                    // adds 1 to mIndex even for an empty page, and then shows a no-more-data
                    // toast.
                    private void handleListResult(boolean isRefresh,
                                                  List<CloudSdkFamilyFileInfoModel> resultList) {
                        if (isRefresh) {
                            mIndex = 1;
                            mFileTabAdapter.setData(resultList);
                        } else {
                            mFileTabAdapter.addData(resultList);
                            mIndex++;
                            if (resultList.size() == 0) {
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showContinuousToast(getContext(),
                                                getActivity().getResources().getString(R.string.cloud_no_more_data));
                                    }
                                });
                            }
                        }
                        mFileTabAdapter.notifyDataSetChanged();
                        // The music timestamp is refreshed only after a refresh, because only then
                        // is item 0 the music row.
                        if (isRefresh) {
                            requestMusicUpdate();
                        }
                    }
                });
    }
}
