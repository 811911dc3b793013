/*
 * Shows cloud photos and videos in a full-screen pager, lets the user fetch the original image to
 * local storage, and deletes the current item from a personal, group or family album. Inputs come
 * from the static fields of ZoomActivityData. onCreate only reads the launch source and asks
 * DownLoadUtil for the transfer list. Views are bound, mList is built and the ViewPager is set up
 * later, when handleMessage receives CODE_LOAD_DATE. Download and delete callbacks go through
 * mHandler messages or runOnUiThread before they touch views. mList and mInfo.contentItems are
 * kept in step: pager position n is the n-th content item that has contentInfo, and a delete
 * removes the same contentID from both lists.
 */
package com.chinamobile.mcloud.community.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.CloudSdkZoomImageInfo;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.McsResult;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentReq;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfo;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoReq;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.event.TypeRefreshEvent;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.event.RefreshFamilyFileTabEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.listener.ContentInfoProgressListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人和群组
 */

@Route(path = "/mcsCommunity/cloudSdk/CloudSdkZoomActivity")
public class CloudSdkZoomActivity extends CloudSdkBaseActivity {
    private static final String TAG = "CloudSdkZoomActivity";
    /**
     * Public request code that callers can use when starting this screen for a result.
     */
    public static final int REQUSTCODE_ZOOM_IMAGE = 21;
    /**
     * Result code set by removeDeletedContent after an item is removed following a successful
     * delete.
     */
    public static final int RESULT_DELETE = 20011;
    /**
     * Passed to startActivityForResult when opening the all-files-access settings page, and
     * matched again in onActivityResult.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 0x400;
    /**
     * Sent when the group delete request fails with error code 1909011503; the handler then shows
     * a one-button dialog that closes the screen.
     */
    private static final int MSG_GROUP_NOT_IN = 6;

    /**
     * Message codes for mHandler. CODE_START, CODE_ERROR and CODE_REMOVE carry the download's page
     * in arg1. CODE_PROGRESS and CODE_FINISH carry only the Progress in obj. CODE_CLICK_START is
     * accepted but does nothing.
     */
    private final int CODE_CLICK_START = 7;
    private final int CODE_START = 1;
    private final int CODE_PROGRESS = 2;
    private final int CODE_ERROR = 3;
    private final int CODE_FINISH = 4;
    private final int CODE_REMOVE = 5;
    private final int CODE_LOAD_DATE = 8;
    private CloudSdkTitleBar mTitleBar;

    /**
     * Single image shown when ZoomActivityData has no content list; it becomes the only entry of
     * mList.
     */
    private CloudSdkZoomImageInfo mBean;//相片
    /**
     * Pager data, built by initData from mInfo.contentItems, leaving out items that have no
     * contentInfo.
     */
    private List<CloudSdkZoomImageInfo> mList;

    private ViewPager mViewPager;//放大图
    private ZoomImageAdapter mAdapter;//列表

    /**
     * Gate for the bottom bar; even when true, the bar is shown only for items of type 1.
     */
    private boolean mShowBottom;//是否显示底部栏
    /**
     * Requested start page; any value outside 0..mList.size()-1 falls back to page 0.
     */
    private int mSelectPosition;
    private String familyModifier;
    private View mBottom;

    private TextView mTvDown;

    private boolean mClickState = false;

    /**
     * Pager page current when the latest download was started.
     */
    private int mDownPosition = 0;
    private int mZoomType = 1;//区分相册类型：1-个人相册、2-群组相册、3/4-家庭相册

    private TextView mTvProgress;
    /**
     * Label shown on the original-image button once the current item has a local cache path.
     */
    private final String DOWN = "已下载";
    /**
     * Request code for the runtime read/write storage request; its answer arrives in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105;
    /**
     * Source content list; pager positions are mapped into its contentItems by getContentItem.
     */
    private McsTypeChangeInfo mInfo;
    /**
     * Filled once by the transfer-list callback and used during setup to mark items whose download
     * task has already finished.
     */
    private final List<TransListItemInfo> mTransList = new ArrayList<>();
    /**
     * Page currently shown, updated in onPageSelected; the download handlers compare it against
     * downPageList.
     */
    private int selectPage = 0;
    private int downPage = -1;
    /**
     * Pages with downloads in flight, in start order. Progress and finish messages carry no page,
     * so the handlers treat the head of this list as the download being reported.
     */
    private final List<Integer> downPageList = new ArrayList<>();
    /**
     * Launch source read from the "data" extra and put into the storage permission messages; empty
     * when the extra is missing.
     */
    private String source = "";

    /**
     * Item chosen for download, stored before the permission flow so the permission callbacks can
     * still download it.
     */
    public McsContentInfo contentInfo;
    private String groupID;
    private String photoID;
    /**
     * contentID of the item being deleted. It is set in the confirm handlers before the request is
     * sent and is read by removeDeletedContent once the request succeeds.
     */
    private String deletingContentID;
    protected CloudSdkBaseDialog permissionConfirmDlg;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Each tap flips the title bar. The bottom bar turns on only if it was hidden, the item is an
     * image (type 1) and mShowBottom is true. Otherwise it turns off, so the two bars hide and
     * show together on image pages.
     */
    private void onImageTap(int position, View view) {
        CloudSdkZoomImageInfo info = mAdapter.getItem(position);
        mTitleBar.setVisibility(mTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        boolean showBottom = info.type == 1 && mBottom.getVisibility() != View.VISIBLE;
        mBottom.setVisibility(showBottom && mShowBottom ? View.VISIBLE : View.GONE);
        mClickState = !mClickState;
    }

    /**
     * The bounds check is on contentItems, and getContentItem maps the pager position onto it. The
     * playback path prefers a local file, first from uploads and then from downloads, written into
     * presentLURL so the player can use the local copy. The item and an auto-play flag are passed
     * by route path to the video player.
     */
    private void onPlayClick(int position, View view) {
        if (mInfo != null && mInfo.contentItems != null && position >= 0 && position < mInfo.contentItems.size()) {
            McsContentInfo item = getContentItem(position).contentInfo;
            String path = UploadUtil.getInstance().getFilePathByContentId(item.contentID);
            if (path == null || path.length() == 0) {
                path = DownLoadUtil.getInstance().getFilePathByContentId(item.contentID);
            }
            if (path != null && path.length() > 0) {
                item.presentLURL = path;
            }
            Logger.i("File", "视频高清播放地址:" + item.presentHURL);
            Logger.i("File", "视频标清播放地址:" + item.presentURL);
            Logger.i("File", "视频流畅播放地址:" + item.presentLURL);
            Map<String, Object> params = new HashMap<>();
            params.put("data",item);
            params.put("isAutoPlay",true);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity",params);
        }
    }

    /**
     * Counts only items that have contentInfo and returns the one whose count equals position, or
     * null when the list runs out. Example: items [A(info), B(no info), C(info)] with position 1
     * give index 0 at A, skip B, and index 1 at C, so C is returned.
     */
    private McsContentItem getContentItem(int position) {
        // mList holds only the items with contentInfo, in the same order.
        int index = -1;
        for (McsContentItem item : mInfo.contentItems) {
            if (item.contentInfo != null && ++index == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation so device rotation does not turn the preview.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.acitivity_zoom);
        // Views are not bound here; initParam reads the launch source, and loadDatas starts the
        // asynchronous transfer-list fetch whose callback triggers the rest of setup.
        initParam();
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The transfer list must be stored before CODE_LOAD_DATE is handled, because that step matches
     * cached items against mTransList to set their finished flag.
     */
    private void onTransListLoaded(List<TransListItemInfo> list) {
        mTransList.addAll(list);
        mHandler.obtainMessage(CODE_LOAD_DATE).sendToTarget();
    }

    private void initData() {
        // Inputs are read from static holder fields, so the caller must fill ZoomActivityData
        // before starting this activity.
        mShowBottom = ZoomActivityData.showBottom;
        mSelectPosition = ZoomActivityData.position;
        mInfo = ZoomActivityData.info;
        mBean = ZoomActivityData.bean;
        mZoomType = ZoomActivityData.zoomType;
        groupID = ZoomActivityData.groupID;
        photoID = ZoomActivityData.photoID;

        familyModifier = ZoomActivityData.familyModifier;
        mList = new ArrayList<>();
        if (mInfo != null) {
            // Items without contentInfo are skipped, which gives the position mapping that
            // getContentItem reproduces.
            for (McsContentItem listItem : mInfo.contentItems) {
                McsContentInfo contentInfo = listItem.contentInfo;
                if (contentInfo!=null){
                    // contentSize is a numeric string, parsed to a long and formatted as a
                    // readable size for the button label.
                    String sizeText = SystemUtil.formatSize(NumberUtil.parseLong(contentInfo.contentSize));
                    // Update time is reformatted from a compact timestamp into a display date, or
                    // left empty when missing. Content type 3 stays 3 and every other type becomes
                    // 1, and only type 1 shows the bottom bar.
                    CloudSdkZoomImageInfo zoomImageInfo =
                                new CloudSdkZoomImageInfo(contentInfo.contentID,
                                    "",
                                    contentInfo.contentName,
                                    contentInfo.thumbnailURL,
                                    contentInfo.bigthumbnailURL,
                                    contentInfo.updateTime != null ? DateUtil.format(contentInfo.updateTime, "yyyyMMddHHmmss", "yyyy年MM月dd日") : "",
                                    0,
                                        0,
                                    sizeText,
                                    contentInfo.contentType == 3 ? 3 : 1,
                                    contentInfo.contentSuffix,
                                    contentInfo.uri
                                );
                    mList.add(zoomImageInfo);
                }

            }
        } else if (mBean != null) {
            // With no list, the single bean is the whole pager, and download and delete, which
            // read mInfo, are not available for it.
            mList.add(mBean);
        }
    }

    private void initParam() {

        // The "data" extra is read as a serializable and cast to String; when it is absent, source
        // stays empty.
        if(getIntent() != null){
            if (getIntent().getSerializableExtra("data") == null){
                source = "";
            }else {
                source = (String) getIntent().getSerializableExtra("data");
            }
        }
    }

    private void initViewPager() {
        // Tap and play callbacks receive the adapter position, which indexes mList.
        mAdapter = new ZoomImageAdapter();
        mAdapter.setOnItemClickListener((position, view) -> {
            onImageTap(position, view);
        });
        mAdapter.setOnItemPlayClickListener((position, view) -> {
            onPlayClick(position, view);
        });
        int position = 0;
        // Same clamping as in the CODE_LOAD_DATE setup, so both pick the same start page.
        if (mSelectPosition >= 0 && mSelectPosition < mList.size()) {
            position = mSelectPosition;
        }
        CloudSdkZoomImageInfo info = mList.get(position);
        // The button is active only while the item has no local copy; once a cache path exists,
        // getDownText returns the downloaded label.
        boolean enable = TextUtils.isEmpty(info.cachePath);
        mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
        mTvDown.setEnabled(enable);
        mBottom.setVisibility(info.type == 1 && mShowBottom ? View.VISIBLE : View.GONE);
        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter.setData(mList);
        mViewPager.setAdapter(mAdapter);
        // Page 0 is recorded here because setCurrentItem(0) causes no page change and so no
        // onPageSelected call; any other start page is recorded by onPageSelected when
        // setCurrentItem moves to it.
        if(position == 0 && info.contentSuffix != null){
            CloudSdkRecordUtil.onRecordEvent(this,"SDK.OnlinePreview." + info.contentSuffix.toLowerCase());
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Logger.i(TAG,"ponPageSelected:" + i);
                selectPage = i;
                CloudSdkZoomImageInfo info = mAdapter.getItem(i);

                mTitleBar.setTitle(info.name == null ? "" : info.name);
                // Cache paths are looked up lazily, so a file downloaded elsewhere after setup is
                // still found when the page is shown.
                if (TextUtils.isEmpty(info.cachePath)) {
                    info.cachePath = DownLoadUtil.getInstance().getFilePathByContentId(info.contentID);
                }
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
                mTvDown.setEnabled(TextUtils.isEmpty(info.cachePath));
                mBottom.setVisibility(info.type == 1 && mShowBottom ? View.VISIBLE : View.GONE);
                // Progress text shows only when the newly selected page has a download in flight.
                if (downPageList.contains(selectPage)){
                    mTvProgress.setVisibility(View.VISIBLE);
                } else{
                    mTvProgress.setVisibility(View.GONE);
                }
                if (info.contentSuffix != null){
                    String contentSuffix = info.contentSuffix.toLowerCase();
                    CloudSdkRecordUtil.onRecordEvent(CloudSdkZoomActivity.this,"SDK.OnlinePreview." + contentSuffix);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        Logger.i(TAG, "p:" + position);
        // Called after the listener is attached so that a non-zero start page fires onPageSelected
        // and sets the title, button and record event.
        mViewPager.setCurrentItem(position);
    }

    private void loadDatas() {
        // Shows the loading indicator before the asynchronous transfer-list load starts.
        showProgress();
        DownLoadUtil.getInstance().loadTransListDatas((list) -> {
            onTransListLoaded(list);
        });
    }

    /**
     * Returns the original-image label with the size when nothing is cached, else the downloaded
     * label. Example: no cache path and size "2.3MB" give "查看原图 (2.3MB)"; a null size gives "查看原图
     * (0Byte)".
     */
    private String getDownText(String name, String catchPath, String size) {
        boolean enable = TextUtils.isEmpty(catchPath);
        FileUtil.isGif(name);
        String text = String.format("%1$s (%2$s)", "查看原图", size == null ? "0Byte" : size);
        if (enable) {
            return text;
        } else {
            return DOWN;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_START:
                // This records the page that was current when the download was requested.
                downPage = msg.arg1;
                // Resets the text and queues the page. The progress view appears only if the user
                // is already on a page that is downloading.
                mTvProgress.setText("0%");
                downPageList.add(downPage);
                if (downPageList.contains(selectPage)){
                    mTvProgress.setVisibility(View.VISIBLE);
                }
                break;
            case CODE_PROGRESS: {
                Object obj = msg.obj;
                if (obj instanceof Progress) {
                    // The percentage is shown only when the current page is the head of the queue.
                    // Example: fraction 0.42 gives (int)(42.0) and the text "42%".
                    mTvProgress.setText("0%");
                    if (selectPage == downPageList.get(0)) {
                        String percent = (int) (((Progress) obj).fraction * 100.0F) + "%";
                        mTvProgress.setVisibility(View.VISIBLE);
                        mTvProgress.setText(percent);
                    }
                }
                break;
            }
            // The finished file path goes to the head page's item, because finish messages carry
            // no page. The adapter is refreshed only when this was the last queued download.
            case CODE_FINISH: {
                downPage = -1;
                Object obj = msg.obj;
                if (obj instanceof Progress) {
                    Progress progress = (Progress) obj;
                    mAdapter.getItem(downPageList.get(0)).cachePath = progress.filePath;
                    //当前页面刷新
                    mAdapter.getItem(downPageList.get(0)).setFlish(true);
                    if (downPageList.size() == 1){
                        mAdapter.notifyDataSetChanged();
                    }

                }
                if (downPageList.size()>0){
                    // Dequeues the finished page, so the next progress or finish message refers to
                    // the following queued download.
                    downPageList.remove(0);
                }


                mTvProgress.setText("100%");
                mTvProgress.setVisibility(View.GONE);
                //下载完成回调后刷新当前状态
                CloudSdkZoomImageInfo info = mAdapter.getItem(selectPage);
                boolean enable = TextUtils.isEmpty(info.cachePath);
                if (enable){
                }else {
                    if (info.isFlish){
                        enable = false;
                    }else {
                        enable = true;
                    }
                }
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
                mTvDown.setEnabled(enable);


                break;
            }
            case CODE_ERROR: {
                //下载失败回调，根据错误信息提示用户
                Object obj = msg.obj;
                if (obj instanceof Progress) {
                    Progress progress = (Progress) obj;
                    String resultCode = progress.resultCode;
                    // These three result codes show a not-found toast; other codes only reset the
                    // button.
                    if (resultCode.equals("9149") || resultCode.equals("1809111402") || resultCode.equals("1809011607")) {
                        ToastUtil.showContinuousToast(getContext(), "该图片不存在或已被删除");
                    }
                }
                // Integer.valueOf makes this remove(Object), which drops the page value rather
                // than the element at index arg1.
                downPageList.remove(Integer.valueOf(msg.arg1));
                mTvProgress.setText("失败");
                mTvProgress.setVisibility(View.GONE);
                mTvDown.setEnabled(true);
                break;
            }
            case CODE_REMOVE:
                // A removed download frees its page and re-enables the button so the user can
                // start again.
                downPageList.remove(Integer.valueOf(msg.arg1));
                mTvProgress.setVisibility(View.GONE);
                mTvDown.setEnabled(true);
                break;
            case CODE_CLICK_START:
                break;
            case CODE_LOAD_DATE:
                // Main setup step. It builds mList and finishes the screen at once when there is
                // nothing to show.
                initData();
                if (mList.isEmpty()) {
                    finish();
                    return;
                }
                //如果已经下载,设置缓存路径
                for (CloudSdkZoomImageInfo f : mList) {
                    String filePath = DownLoadUtil.getInstance().getFilePathByContentId(f.contentID);
                    if (!TextUtils.isEmpty(filePath)) {
                        f.cachePath = filePath;
                    }
                    if (!TextUtils.isEmpty(f.cachePath)) {
                        for (TransListItemInfo transInfo : mTransList) {
                            if (transInfo.getDownloadTask().progress.filePath.equals(f.cachePath)) {
                                if (transInfo.getDownloadTask().progress.status == 5) {
                                    f.setFlish(true);
                                }
                            }
                        }
                    }
                }
                mTitleBar = findViewById(R.id.titleBar);
                mTitleBar.setBackClickListener((view -> {
                    onBackClick(view);
                }));
                SystemUtil.translucentStatusBar(this);
                SystemUtil.resizeTitleBar(mTitleBar);
                SystemUtil.refreshStatusBarTextColor(this, false);

                mViewPager = findViewById(R.id.viewPage);

                mBottom = findViewById(R.id.layoutBottom);
                Logger.i(getClass().getSimpleName(), "showBottom " + mShowBottom);
                // Initial bottom-bar state before the item type is known; initViewPager then
                // narrows it to image items.
                mBottom.setVisibility(mShowBottom ? View.VISIBLE : View.GONE);

                mTvDown = findViewById(R.id.tvLook);
                mTvProgress = findViewById(R.id.tvProgress);


                // Clamps the requested start page to a valid index, falling back to 0.
                int position = 0;
                if (mSelectPosition >= 0 && mSelectPosition < mList.size()) {
                    position = mSelectPosition;
                }
                CloudSdkZoomImageInfo info = mList.get(position);
                String title = info.name == null ? "" : info.name;
                mTitleBar.setTitle(title);
                boolean enable = TextUtils.isEmpty(info.cachePath);
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
                mTvDown.setEnabled(enable);
                // These three views send clicks to onClickNoDouble.
                setOnNoDoubleClickListener(R.id.tvLook);
                setOnNoDoubleClickListener(R.id.tvDownload);
                setOnNoDoubleClickListener(R.id.tvDelete);

                // Must run after the view lookups above, because initViewPager writes to mTvDown,
                // mBottom and mViewPager.
                initViewPager();
                initDefaultProgress();
                // Posted so it runs after layout; on devices with a navigation bar, the button's
                // bottom margin becomes the bar height plus 7.
                mTvDown.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SystemUtil.checkHasNavigationBar(getActivity())) {
                            SystemUtil.setMargins(mTvDown, 0, 0, 0, SystemUtil.getNavigationBarHeight(getActivity()) + 7);
                        }
                    }
                });

                break;
            case MSG_GROUP_NOT_IN:
                // Single-button dialog; confirming closes the screen.
                new CloudSdkConfirmDialog(this)
                        .setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.community_group_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(
                                new CloudSdkConfirmDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {

                                    }
                                }).show();
                break;
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        // The original-image and download buttons share one path; only the recorded event differs.
        if (v.getId() == R.id.tvLook || v.getId() == R.id.tvDownload) {
            if (v.getId() == R.id.tvDownload){
                CloudSdkRecordUtil.onRecordEvent(this,"SDK.Android.pcloud.mainpage.preview.click.dwn");
            } else if (v.getId() == R.id.tvLook){
                CloudSdkRecordUtil.onRecordEvent(this,"SDK.Android.pcloud.mainpage.preview.click.ori");
            }
            CloudSdkZoomImageInfo info = mAdapter.getItem(mViewPager.getCurrentItem());
            String path = info.cachePath;
            // A local copy already exists, so the button is set to the downloaded state and no
            // request is made.
            if (!TextUtils.isEmpty(path)) {
                mTvDown.setText(DOWN);
                mTvDown.setEnabled(false);
                return;
            }
            // 网络是否连接
            boolean connect = NetworkUtil.isActiveNetworkAvaliable(getContext());
            if (!connect) {
                Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only list-backed previews can download; in single-bean mode the click has no further
            // effect.
            if (mInfo != null) {
                // The pager position is mapped into mInfo.contentItems by skipping items without
                // contentInfo, as mList does.
                McsContentItem item = getContentItem(mViewPager.getCurrentItem());
                String contentsName = "";
                if(item.contentInfo != null){
                    contentsName = String.valueOf(item.contentInfo.contentName).toLowerCase();
                }
                // The name is lowercased before the extension check, so "IMG_1.HEIC" passes; any
                // other extension only shows a toast.
                if(!contentsName.endsWith(".jpeg") && !contentsName.endsWith(".jpg") &&
                        !contentsName.endsWith(".png") && !contentsName.endsWith(".gif") && !contentsName.endsWith(".bmp") &&
                        !contentsName.endsWith(".heic")){
                    showToast("当前文件格式不支持查看原图");
                }else {
                    // Stored in the field so startDownload and the permission result handlers
                    // download the same item.
                    contentInfo = item.contentInfo;
                    showBusinessPermissionDialog();
                }
            }

        } else if (v.getId() == R.id.tvDelete) {
            CloudSdkRecordUtil.onRecordEvent(this,"SDK.Android.pcloud.mainpage.preview.click.del");
            // Deletion is chosen by album type in deleteImage.
            deleteImage();
        }
    }

    /**
     * On API 30 and up, all-files access is required; on API 23 to 29, runtime read/write
     * permission is checked; below 23, the download starts at once.
     */
    private void showBusinessPermissionDialog(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(!Environment.isExternalStorageManager()){
                requestManageExternalStoragePermission();
            } else {
                startDownload();
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestExternalStoragePermission();
        } else {
            startDownload();
        }
    }


    /**
     * 获取存储权限
     */
    private void requestExternalStoragePermission(){
        // Both read and write must already be granted to skip the dialog; otherwise the user is
        // asked first, and the system request runs only after the positive button.
        if(ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            startDownload();
        } else {
            new CloudSdkConfirmDialog(this)
                    .setTitle("权限申请提示")
                    .setMessage(getString(R.string.external_storage_permission_tip, source))
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            //去申请权限
                            ActivityCompat.requestPermissions(CloudSdkZoomActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }
    }

    private void requestManageExternalStoragePermission(){
        // The positive button opens this app's all-files-access settings page; the outcome is
        // checked in onActivityResult.
        new CloudSdkConfirmDialog(this)
                .setTitle("权限申请提示")
                .setMessage(String.format("示例应用%s需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。", source))
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        //去申请权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page returns no useful result code, so access is checked again with
        // isExternalStorageManager after the user comes back.
        if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){
                    startDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                // Only the first result, for the read permission, is checked. A grant calls
                // downImage directly rather than startDownload; a denial shows a toast and opens
                // the app details settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downImage(contentInfo);
                } else {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    // 跳转应用详情设置页
                    CloudPermissionUtils.launchAppDetailsSettings();
                }
                break;
        }
    }

    private void startDownload() {
        // A page already in downPageList is not queued again, so repeated taps on the same page
        // start one download.
        if (!downPageList.contains(selectPage)){
            mHandler.obtainMessage(CODE_CLICK_START).sendToTarget();
            downImage(contentInfo);
            Logger.i(TAG, "开始加入下载队列....");
        }

    }

    private void downImage(McsContentInfo contentInfo) {
        // The page is captured when the download starts and passed in arg1 of the start, error and
        // remove messages so those handlers know which page to update.
        mDownPosition = mViewPager.getCurrentItem();
        final int page = mDownPosition;
        DownloadEvent.getInstance().startZoomDownload(contentInfo, mZoomType,groupID,photoID, new ContentInfoProgressListener() {
            @Override
            public void onStart(Progress progress) {
                mHandler.obtainMessage(CODE_START, page, 0).sendToTarget();
            }

            @Override
            public void onProgress(Progress progress) {
                mHandler.obtainMessage(CODE_PROGRESS, progress).sendToTarget();
            }

            @Override
            public void onError(Progress progress) {
                mHandler.obtainMessage(CODE_ERROR, page, 0, progress).sendToTarget();
            }

            @Override
            public void onFinish(Progress progress) {
                mHandler.obtainMessage(CODE_FINISH, progress).sendToTarget();
            }

            @Override
            public void onRemove(Progress progress) {
                mHandler.obtainMessage(CODE_REMOVE, page, 0).sendToTarget();
            }
        });
    }

    private boolean isCommonAccountInfo(McsContentItem item) {
        // True when the stored family account matches either familyModifier or the item's
        // modifier.
        String account = getFamilyAccount();
        Logger.i(TAG,"account:" + account + " familyModifier:" + familyModifier + " info account:" + item.contentInfo.modifier);
        return account.equals(familyModifier) ||
                account.equals(item.contentInfo.modifier);
    }

    public String getFamilyAccount() {
        // A value made only of digits is used as stored; any other value is treated as encrypted
        // and decrypted before use.
        String fmAccount = SharePreferencesUtil.getString("family_account","");

        boolean isNumber = StringUtil.isNumber(fmAccount);

        // 非纯数字时为加密保存的账号，需要解密
        if (isNumber) {
            return fmAccount;
        } else {
            return CloudSdkAesCryptUtil.decrypt("AES_LOGIN_KEY_PLACEHOLDER", fmAccount);
        }
    }

    void deleteImage() {
        // Type 1 uses the personal recycle-bin dialog, types 3 and 4 use the family delete, and
        // type 2 uses the group delete; any other type does nothing.
        if (mZoomType == 1) {
            //个人
            showPersonDeleteDialog(BottomMenu.MenuType.SINGLE_CONTENT);
        } else if (mZoomType == 3 ||
                mZoomType == 4) {
            //家庭相册图片/视频删除和家庭个人相册删除
            doFamilyPicDelete();
        } else if (mZoomType == 2 ) {
            showGroupDeleteDialog();
        }
    }

    void showGroupDeleteDialog() {
        new CloudSdkConfirmDialog(this)
                .setTitle(getString(R.string.comm_sdk_tips))
                .setMessage(getString(R.string.confirm_delete_group_files_in_folder))
                .setOnClickBottomListener(
                        new CloudSdkConfirmDialog.OnClickBottomListener() {

                            @Override
                            public void onPositiveClick() {
                                List<String> deleteContentIDList = new ArrayList<>();
                                McsContentItem item = getContentItem(mViewPager.getCurrentItem());
                                McsContentInfo info = item.contentInfo;
                                deleteContentIDList.add(info.contentID);
                                deletingContentID = info.contentID;
                                Logger.i(TAG,"deletingContentID" + deletingContentID);
                                deleteCatatlogContent(deleteContentIDList, null, () -> refreshPicOnDelete());

                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();

    }

    private void refreshPicOnDelete(){
        refreshPic();
    }



    private void doFamilyPicDelete() {
        // 网络是否连接
        boolean connect = NetworkUtil.isActiveNetworkAvaliable(getContext());
        if (!connect) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> myContentIDs = new ArrayList<>();
        McsContentItem item = getContentItem(mViewPager.getCurrentItem());
        //保存删除的contentid
        McsContentInfo info = item.contentInfo;
        myContentIDs.add(info.contentID);
        String title = String.format("删除图片/视频", "1");
        int size = myContentIDs.size();

        // Items the user did not upload get a one-button notice instead of the delete
        // confirmation.
        if (!isCommonAccountInfo(item)) {
            new CloudSdkConfirmDialog(this)
                    .setTitle(title)
                    .setMessage("删除失败，只能删除自己上传的图片/视频")
                    .setSingle(true)
                    .setPositive("取消")
                    .setOnClickBottomListener(
                            new CloudSdkConfirmDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            }).show();
            return;
        }
        new CloudSdkConfirmDialog(this)
                .setTitle(title)
                .setMessage("确定删除已选图片/视频？")
                .setPositive("删除")
                .setOnClickBottomListener(
                        new CloudSdkConfirmDialog.OnClickBottomListener() {

                            @Override
                            public void onPositiveClick() {
                                // deletingContentID must be set before the request, because the
                                // success path reads it in removeDeletedContent.
                                deletingContentID = info.contentID;
                                // groupID and photoID from ZoomActivityData are passed as the
                                // cloud ID and the path.
                                deleteContentInfo(groupID,photoID, myContentIDs);
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();
    }

    public static Map<String, String> getPostHeaders() {
        // Builds family-API headers from the signed-in account and token.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        return NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
    }

    /**
     * 删除文件
     */
    public void doDeletePhoto(String cloudID, String path, List<String> contentIDList, okhttp3.Callback callback, boolean hasDialog) {
        DeleteContentsReq req = new DeleteContentsReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.catalogType = 1;
        req.cloudID = cloudID;
        req.cloudType = 1;
        req.contentIDList = contentIDList;
        // Family albums use catalog type 1 with the album path prefix. Type 4 switches to catalog
        // type 3 with the raw path.
        req.path = CloudSdkBaseUrlConfig.FAMILY_ALBUM_PATH + path;
        if (mZoomType == 4) {
            req.catalogType = 3;
            req.path = path;
        }
        Map<String, String> headers = getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteContents";
        String reqBody = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, reqBody, headers, callback);
    }
    /**
     * 删除文件
     */
    public void deleteContentInfo(String cloudID, String path, List<String> myContentIDs) {
        // 网络是否连接
        boolean connect = NetworkUtil.isActiveNetworkConnected(this);
        if (!connect) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // showProgress(String) sets the text only if a progress dialog exists.
        showProgress("删除中....");
        doDeletePhoto(cloudID, path, myContentIDs, new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                showToast(getString(R.string.delete_failed));
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is parsed as a delete response. Result code "0" removes the item
                // locally and shows success; any other code shows failure; a missing result shows
                // no toast. The progress indicator is hidden in every case.
                String string = response.body().string();
                Logger.d(TAG, "QueryCloudPhotoRsp = " + string);
                McsNetRespone mcsNetRespone = JsonUtil.parseJsonObject(string,DeleteContentsRsp.class);
                if (mcsNetRespone!=null){
                    McsResult mcsResult = mcsNetRespone.result;
                    if (mcsResult!=null){
                        if ("0".equals(mcsResult.resultCode)) {
                            refreshPic();
                            showToast(getString(R.string.delete_success));
                        } else {
                            showToast(getString(R.string.delete_failed));
                        }
                    }
                }
                hideProgress();
            }
        }, true);
    }

    /***
     * 公共账号
     */
    public CommonAccountInfo getCommonAccountInfo() {
        // Builds an account descriptor from the signed-in user, with account type "1".
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo info = new CommonAccountInfo();
        info.account = userInfo.getAccount();
        info.accountType = "1";
        return info;
    }


    /**
     * 删除文件
     */
    public void deleteCatatlogContent(List<String> deleteContentIDList, List<String> catalogIDList, CloudSdkCommFileListActivity.OnSuccessListener listener){
        McsDeleteGroupCatalogContentReq groupCatalogContentReq = new McsDeleteGroupCatalogContentReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        groupCatalogContentReq.accountInfo = accountInfo;
        // The group comes from ZoomActivityData; catalogIDList may be null, as the group delete
        // dialog passes.
        groupCatalogContentReq.groupID = groupID;
        groupCatalogContentReq.deleteCatalogIDList = catalogIDList;
        groupCatalogContentReq.deleteContentIDList = deleteContentIDList;
        showProgress("删除中....");
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/deleteGroupCatalogContent";
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(groupCatalogContentReq), headers, new CloudSdkCallback<McsDeleteGroupCatalogContentRsp>(false) {
            @Override
            public String getDefaultMsg() {
                return getString(R.string.delete_failed);
            }

            @Override
            public void onSuccess(McsDeleteGroupCatalogContentRsp response, String resultCode, Response originResponse) {
                // The success listener runs on the UI thread, and it is what removes the item from
                // the pager.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                CloudSdkZoomActivity.this.showToast(getString(R.string.delete_success));
                hideProgress();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Response originResponse) {
                // This error code means the group is not available to the user and opens the
                // dialog that closes the screen; other codes show the callback's error toast.
                if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    this.showErrorToast(errorCode);
                }
                hideProgress();
            }
        });

    }

    void deleteCatatlogContent(List<String> deleteContentIDList, List<String> catalogIDList) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsMgtVirDirInfo mgtVirDirInfo = new McsMgtVirDirInfo();
        McsMgtVirDirInfoReq virDirInfoReq = new McsMgtVirDirInfoReq();
        // Only the ID lists that are given are wrapped with their lengths; a null list is left out
        // of the XML request.
        if (deleteContentIDList != null) {
            McsContentIDList mcsContentIDList = new McsContentIDList();
            mcsContentIDList.contentIDList = deleteContentIDList;
            mcsContentIDList.length = deleteContentIDList.size();
            virDirInfoReq.contentIDList = mcsContentIDList;
        }
        if (catalogIDList != null) {
            McsCatalogIDList mcsCatalogIDList = new McsCatalogIDList();
            mcsCatalogIDList.catalogIDList = catalogIDList;
            mcsCatalogIDList.length = catalogIDList.size();
            virDirInfoReq.catalogIDList = mcsCatalogIDList;
        }
        // Operation 2 against this fixed virtual catalog ID, sent as an XML request for the
        // current account.
        virDirInfoReq.opr = 2L;
        virDirInfoReq.virCatalogID = "00019700101000000054";
        virDirInfoReq.account = userInfo.getAccount();
        mgtVirDirInfo.mgtVirDirInfoReq = virDirInfoReq;

        String actionUrl = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String reqBody = XmlUtil.Object2XmlString(mgtVirDirInfo);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        showProgress("删除中....");
        CloudSdkBaseNetWork.getInstance().requestXml("", actionUrl, reqBody, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                //失败信息
                showToast(getString(R.string.delete_failed));
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                McsMgtVirDirInfoRsp mgtVirDirInfoRsp = XmlUtil.xml2Object(response.body().string(), McsMgtVirDirInfoRsp.class);
                // A parsed response with result code 0 removes the item, tells listeners that the
                // picture data changed, and shows success; a missing or non-zero response shows
                // failure.
                if (mgtVirDirInfoRsp != null && mgtVirDirInfoRsp.resultCode == 0) {
                    Logger.i(TAG, "删除成功");
                    refreshPic();
                    EventBus.getDefault().post(new TypeRefreshEvent(TypeRefreshEvent.PIC));
                    showToast(getString(R.string.delete_success));
                } else {
                    showToast(getString(R.string.delete_failed));
                }
                hideProgress();
            }
        });
    }

    void showPersonDeleteDialog(BottomMenu.MenuType type) {
        String message = "";
        String title = getString(R.string.confirm_delete_files);
        // The title depends on the menu type; this screen calls it only with SINGLE_CONTENT, so
        // the files title is used.
        switch (type) {
            case SINGLE_CATALOG:
            case MULTIPLE_CATALOG:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case CATALOG_AND_CONTENT:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case SINGLE_CONTENT:
            case MULTIPLE_CONTENT:
                title = getString(R.string.confirm_delete_files);
                break;
        }
        // The recycle-bin retention period comes from preferences, with "7" as the default, and is
        // formatted into the message.
        String keepDays = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        message = String.format(getResources().getString(R.string.can_retrieved_in_7_days), keepDays);
        new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_GRAY)
                .setTitle(title)
                .setMessage(message)
                .setOnClickBottomListener(
                        new CloudSdkConfirmDialog.OnClickBottomListener() {

                            @Override
                            public void onPositiveClick() {
                                List<String> deleteContentIDList = new ArrayList<>();
                                // Maps the current page to its content item, stores the ID for
                                // removal after success, and sends the personal delete.
                                McsContentItem item = getContentItem(mViewPager.getCurrentItem());
                                McsContentInfo info = item.contentInfo;
                                 deletingContentID =info.contentID;
                                deleteContentIDList.add(info.contentID);
                                Logger.i(TAG,"deletingContentID" + deletingContentID);
                                deleteCatatlogContent(deleteContentIDList, null);
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();

    }

    public void refreshPic(){//刷新大图界面
        // Posted to the UI thread because network callbacks call it and the work changes adapter
        // and view state.
        runOnUiThread(()->{
            removeDeletedContent();
        });
    }

    /**
     * Does nothing when no delete ID is set. Otherwise it removes the ID from mList and from
     * mInfo.contentItems so the position mapping still holds, then sets RESULT_DELETE.
     */
    private void removeDeletedContent() {
        Logger.i(TAG, "refreshPic deletingContentID:" + deletingContentID);
        if (!TextUtils.isEmpty(deletingContentID)) {

            //bean
            Iterator<CloudSdkZoomImageInfo> iterator = mList.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().contentID, deletingContentID)) {
                    iterator.remove();
                }
            }


            //info
            Iterator<McsContentItem> iterator1 = mInfo.contentItems.iterator();
            while (iterator1.hasNext()) {
                McsContentItem item = iterator1.next();
                if (item.contentInfo != null && TextUtils.equals(item.contentInfo.contentID, deletingContentID)) {
                    iterator1.remove();
                }
            }

            setResult(RESULT_DELETE);
            // With items left, the adapter is rebound and the title and button are refreshed for
            // whatever page the pager now shows.
            if (!mList.isEmpty()){
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                McsContentItem mcsContentItem = getContentItem(mViewPager.getCurrentItem());
                McsContentInfo contentInfo = mcsContentItem.contentInfo;
                //更新界面

                mTitleBar.setTitle(contentInfo.contentName == null ? "" : contentInfo.contentName);
                CloudSdkZoomImageInfo info = mAdapter.getItem(mViewPager.getCurrentItem());
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));

            } else {
                //为空
                if(isDestroyed()){
                    return;
                } else {
                    EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
                    finish();
                }

            }

        }
    }


    /**
     * Updates the tip and shows the dialog only when a progress dialog exists; otherwise no
     * indicator appears.
     */
    private void showProgress(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgressTip(msg);
            showProgress();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the pages so images are laid out again for the new configuration.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Family album type 4 posts a refresh event before closing so the family file tab reloads.
        if (mZoomType == 4){
            EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-load event each time the preview becomes visible.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.preview.load");
    }

}
