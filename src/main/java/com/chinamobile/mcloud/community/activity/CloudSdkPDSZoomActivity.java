/*
 * Shows cloud files in a swipeable full-screen preview and lets the user download the original
 * file or delete the current item. onCreate first loads the download transfer list, and its
 * callback posts CODE_LOAD_DATE. handleMessage then builds mList from the static fields of
 * ZoomActivityPDSData, binds the views and sets up the pager. A "view original" click goes through
 * the storage-permission checks to downImage, whose listener turns each download callback into a
 * handler message; handleMessage uses downPageList as a queue of pages with downloads in flight.
 * Deletes go through a presenter, a group-catalog request or a family-album request, chosen by
 * mZoomType or by the caller, and on success refreshPic prunes mList and mInfo.contentItems
 * together by deletingContentID.
 */
package com.chinamobile.mcloud.community.activity;

import android.Manifest.permission;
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
import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;
import com.chinamobile.mcloud.sdk.base.data.McsResult;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityPDSData;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentReq;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsPDSTypeChangeInfo;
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
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.event.RefreshFamilyFileTabEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSDeleteFilePresenter;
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
 * The route path lets other code open this screen by string rather than by class, the same way
 * playVideoItem opens the video player by its path through ActivityUtil.
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPDSZoomActivity")
public class CloudSdkPDSZoomActivity extends CloudSdkBaseActivity {

    private static final String TAG = "CloudSdkPDSZoomActivity";

    /**
     * Passed to setResult by updateAfterDelete after every successful delete, so the caller can
     * tell that its listing changed.
     */
    public static final int RESULT_DELETE = 20011;
    /**
     * Sent by the group delete error handler for one specific server error code; handleMessage
     * answers it with a dialog that closes the screen.
     */
    private static final int MSG_GROUP_NOT_IN = 6;
    public static final int REQUSTCODE_ZOOM_IMAGE = 21;
    /**
     * Request code for the all-files-access settings screen, matched in onActivityResult.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    private final int CODE_CLICK_START = 7;
    /**
     * Codes 1 to 5 carry the download listener callbacks from downImage onto the handler, so every
     * progress and label change happens inside handleMessage.
     */
    private final int CODE_START = 1;
    private final int CODE_PROGRESS = 2;
    private final int CODE_ERROR = 3;
    private final int CODE_FINISH = 4;
    private final int CODE_REMOVE = 5;
    /**
     * Posted once the transfer list has loaded; its branch in handleMessage performs all the view
     * setup that onCreate leaves out.
     */
    private final int CODE_LOAD_DATE = 8;
    /**
     * These views and mAdapter are assigned only in the CODE_LOAD_DATE branch of handleMessage, so
     * they are null until the transfer list has loaded.
     */
    private ViewPager mViewPager;
    private View mBottom;
    private TextView mTvDown;
    private CloudSdkTitleBar mTitleBar;

    /**
     * When this is non-null, pager positions map to the entries of contentItems that carry
     * contentInfo, and getContentItem does that mapping.
     */
    private McsPDSTypeChangeInfo mInfo;
    /**
     * Used as the single pager item only when mInfo is null.
     */
    private CloudSdkZoomImageInfo mBean;

    private ZoomImageAdapter mAdapter;

    /**
     * Backing data for the pager, built by initData and pruned by updateAfterDelete.
     */
    private List<CloudSdkZoomImageInfo> mList;

    private boolean mClickState;
    /**
     * The initial page requested by the opener; any value outside 0..size-1 falls back to page 0.
     */
    private int mSelectPosition;
    /**
     * The bottom bar is shown only when this flag is set and the current item's type is 1.
     */
    private boolean mShowBottom;
    private int mDownPosition = 0;
    /**
     * 1 selects the personal delete dialog and 2 the group delete dialog; 4 changes the request in
     * doDeletePhoto and makes onBackPressed post a refresh event.
     */
    private int mZoomType = 1;
    /**
     * groupID and photoID are passed to the download call, and groupID also goes into the group
     * delete request.
     */
    private String groupID;
    private String photoID;
    private TextView mTvProgress;
    private String familyModifier;
    /**
     * Label shown on the download button once an item has a local cache path; getDownText returns
     * it in that case.
     */
    private final String DOWN = "已下载";

    /**
     * Request code for the runtime read/write permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105;

    protected CloudSdkBaseDialog permissionConfirmDlg;

    /**
     * Filled by the loadDatas callback; CODE_LOAD_DATE compares each task's file path with the
     * items' cache paths to mark finished downloads.
     */
    private final List<TransListItemInfo> mTransList = new ArrayList<>();

    /**
     * The page last reported by onPageSelected; it starts at 0 because the pager does not report
     * its first page.
     */
    private int selectPage = 0;

    /**
     * Page of the download most recently started; CODE_FINISH resets it to -1.
     */
    private int downPage = -1;

    private final int EMPTY_STATUS = -1;

    /**
     * Pages with downloads in flight, in start order: CODE_START appends, while error, finish and
     * remove each drop index 0. Progress and finish results are applied to the page at index 0.
     */
    private final List<Integer> downPageList = new ArrayList<>();

    // 正在删除的图片contentID
    private String deletingContentID;

    /**
     * 来源
     */
    private String source = "";
    /**
     * The file picked by the last "view original" click; it is stored before the permission flow
     * so startDownload and onRequestPermissionsResult can download it once permission is settled.
     */
    public McsPDSFileInfo contentInfo;

    /**
     * The "data" extra, read as a String, is inserted into the permission dialog messages; a
     * missing extra leaves source empty.
     */
    private void initParam() {
        if(getIntent() != null){
            if(getIntent().getSerializableExtra("data") == null) {
                source = "";
            } else {
                source = (String) getIntent().getSerializableExtra("data");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to the natural orientation and ignores the rotation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.acitivity_zoom);
        // initParam runs before loadDatas, so source is ready before any permission dialog can
        // need it.
        initParam();
        // Only the layout is set here; views are bound later in handleMessage once the transfer
        // list arrives.
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-load event on every resume, not only on first creation.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.preview.load");
    }

    private void loadDatas() {
        showProgress();
        // The callback only appends the tasks and posts CODE_LOAD_DATE, so initData and all view
        // setup run inside handleMessage and in that order.
        DownLoadUtil.getInstance().loadTransListDatas(new DownLoadUtil.LoadCallBack() {
            @Override
            public void callBack(List<TransListItemInfo> list) {
                mTransList.addAll(list);
                mHandler.obtainMessage(CODE_LOAD_DATE).sendToTarget();
            }
        });
    }

    private void initData() {
        // Copies the values the opener left in ZoomActivityPDSData's static fields; nothing here
        // clears them.
        mShowBottom = ZoomActivityPDSData.showBottom;
        mSelectPosition = ZoomActivityPDSData.position;
        mInfo = ZoomActivityPDSData.info;
        mBean = ZoomActivityPDSData.bean;
        mZoomType = ZoomActivityPDSData.zoomType;
        groupID = ZoomActivityPDSData.groupID;
        photoID = ZoomActivityPDSData.photoID;
        familyModifier = ZoomActivityPDSData.familyModifier;

        mList = new ArrayList<>();
        if (mInfo != null) {
            // Entries without contentInfo are skipped, so an mList index counts only entries that
            // have contentInfo, the same count getContentItem uses.
            for (McsPDSContentItem contentItem : mInfo.contentItems) {
                McsPDSFileInfo obj = contentItem.contentInfo;
                if (obj != null) {
                    // Example: a size string of "2048" is parsed to a long and formatted for
                    // display by SystemUtil.formatSize.
                    String size = SystemUtil.formatSize(NumberUtil.parseLong(
                            obj.size));
                    // The first thumbnail URL is read with get(0), so each contentInfo here needs
                    // at least one thumbnail. A null updatedAt gives an empty date string;
                    // otherwise the timestamp is reparsed from the ISO pattern with a fixed +08:00
                    // offset into a year-month-day display format.
                    mList.add(new CloudSdkZoomImageInfo(obj.fileId, "",
                            obj.name, obj.thumbnailUrls.get(0).url,
                            obj.thumbnailUrls.get(0).url,
                            obj.updatedAt != null ? DateUtil
                                    .format(obj.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'+08:00'", "yyyy年MM月dd日") : "",
                            0L, 0L, size,
                            1L, obj
                            .fileExtension, obj.uri));
                }
            }
        } else if (mBean != null) {
            // Without a listing, the pager shows just this one image.
            mList.add(mBean);
        }
    }

    private void initViewPager() {
        mAdapter = new ZoomImageAdapter();
        // Tapping a page shows or hides the title and bottom bars; the play button on a page opens
        // the video player.
        mAdapter.setOnItemClickListener((position, view) -> toggleControlsVisibility(position, view));

        mAdapter.setOnItemPlayClickListener((position, view) -> playVideoItem(position, view));

        // Example: mSelectPosition 5 with 3 items, or -1, falls back to 0.
        int position = mSelectPosition >= 0 && mSelectPosition < mList.size() ? mSelectPosition : 0;

        CloudSdkZoomImageInfo model = mList.get(position);
        // The download button is enabled only while the item has no local cache path.
        boolean enableDwn = TextUtils.isEmpty(model.cachePath);
        mTvDown.setText(getDownText(model.name, model.cachePath, model.bigSizeText));
        mTvDown.setEnabled(enableDwn);

        // The bottom bar is hidden for any item whose type is not 1, or whenever mShowBottom is
        // false.
        mBottom.setVisibility((model.type != 1L || !mShowBottom) ? View.GONE : View.VISIBLE);
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter.setData(mList);
        mViewPager.setAdapter(mAdapter);

        if (position == 0) {
            // 首次进入时位于第一页，不会触发onPageSelected，这里记录一次预览事件
            String type = model.contentSuffix;
            if (type != null) {
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + type
                        .toLowerCase());
            }
        }

        // The listener is attached before setCurrentItem below, so a start position other than 0
        // triggers onPageSelected and its preview event.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Logger.i(TAG, "ponPageSelected:" + i);
                // selectPage is what handleMessage compares against downPageList to decide whether
                // progress is shown.
                selectPage = i;
                CloudSdkZoomImageInfo info = mAdapter.getItem(i);
                mTitleBar.setTitle(info.name == null ? "" : info.name);

                // Fills a missing cache path from the download records, so a file downloaded
                // earlier shows the downloaded label and a disabled button.
                if (TextUtils.isEmpty(info.cachePath)) {
                    info.cachePath = DownLoadUtil.getInstance().getFilePathByContentId(info.contentID);
                }
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
                mTvDown.setEnabled(TextUtils.isEmpty(info.cachePath));

                mBottom.setVisibility((info.type != 1L || !mShowBottom) ? View.GONE : View.VISIBLE);

                // The progress text is visible only if this page has a download in flight.
                if (downPageList.contains(selectPage)) {
                    mTvProgress.setVisibility(View.VISIBLE);
                } else {
                    mTvProgress.setVisibility(View.GONE);
                }

                // Example: suffix "JPG" records the event "SDK.OnlinePreview.jpg".
                String type = info.contentSuffix;
                if (type != null) {
                    String channel = "SDK.OnlinePreview." + type
                            .toLowerCase();
                    CloudSdkRecordUtil.onRecordEvent(CloudSdkPDSZoomActivity.this, channel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        Logger.i(TAG, "p:" + position);
        mViewPager.setCurrentItem(position);
    }

    private void handleBackClick(View view) {
        // Routes the title bar's back button through onBackPressed, so the mZoomType 4 refresh
        // event is also posted there.
        onBackPressed();
    }

    private void toggleControlsVisibility(int position, View view) {
        CloudSdkZoomImageInfo model = mAdapter.getItem(position);
        // The title bar flips between visible and gone on each tap.
        mTitleBar.setVisibility(mTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The bottom bar becomes visible only if it was hidden, the item's type is 1 and
        // mShowBottom is set; every other case hides it. Example: visible → gone; gone, type 1,
        // mShowBottom true → visible.
        mBottom.setVisibility((model.type != 1L || mBottom.getVisibility() == View.VISIBLE)
                || !mShowBottom ? View.GONE : View.VISIBLE);
        mClickState = !mClickState;
    }

    private void playVideoItem(int position, View view) {
        // 确保数据列表存在且索引有效
        if (mInfo == null || mInfo.contentItems == null || position < 0 || position >= mInfo.contentItems.size()) {
            return;
        }

        // The pager position is turned into a listing entry through getContentItem, which skips
        // entries without contentInfo.
        McsPDSFileInfo fileInfo = getContentItem(position).contentInfo;

        // 获取视频文件路径，先检查是否有缓存
        String cachePath = UploadUtil.getInstance().getFilePathByContentId(fileInfo.fileId);
        if (cachePath == null || cachePath.length() == 0) {
            cachePath = DownLoadUtil.getInstance().getFilePathByContentId(fileInfo.fileId);
        }

        // 启动播放器
        Map<String, Object> params = new HashMap<>(4);
        params.put("data", fileInfo);
        params.put("isAutoPlay", true);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity", params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the result of the first requested permission, read storage, is checked.
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Downloads the file stored by onClickNoDouble directly through downImage.
                downImage(contentInfo);
            } else {
                // On denial, a toast explains the need and the app's system details page is
                // opened.
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    public void refreshPic() {
        // Delete callbacks may arrive off the main thread, so the list and view updates are posted
        // to the UI thread.
        runOnUiThread(() -> updateAfterDelete());
    }

    /**
     * 刷新图片
     */
    private void updateAfterDelete() {

        Logger.i(TAG, "refreshPic deletingContentID:" + deletingContentID);
        // Does nothing unless a delete recorded its target ID first.
        if (!TextUtils.isEmpty(deletingContentID)) {
            // Every entry with the deleted ID is removed from both the pager list and
            // mInfo.contentItems. This keeps the entries of mInfo.contentItems that have content
            // info aligned with pager positions.
            Iterator<CloudSdkZoomImageInfo> imageInfoIterator = mList.iterator();
            while (imageInfoIterator.hasNext()) {
                if (TextUtils.equals(imageInfoIterator.next().contentID, deletingContentID)) {
                    imageInfoIterator.remove();
                }
            }
            Iterator<McsPDSContentItem> contentInfoIterator = mInfo.contentItems.iterator();
            while (contentInfoIterator.hasNext()) {
                McsPDSContentItem item = contentInfoIterator.next();
                if (item.contentInfo != null && TextUtils.equals(item.contentInfo.fileId, deletingContentID)) {
                    contentInfoIterator.remove();
                }
            }
            // The result is set even when the last item is removed and the screen closes below.
            setResult(RESULT_DELETE);
            if (!mList.isEmpty()) {
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                // The title is read from mInfo.contentItems by pager position, counting only the
                // entries that have content info, which is why both lists are pruned above.
                String title = getContentItem(mViewPager.getCurrentItem()).contentInfo.name;
                mTitleBar.setTitle(title == null ? "" : title);

                // The download label is recomputed for whichever item now sits at the current
                // position.
                CloudSdkZoomImageInfo model = mAdapter.getItem(mViewPager.getCurrentItem());
                mTvDown.setText(getDownText(model.name, model.cachePath, model.bigSizeText));
            } else {
                // With nothing left to show, the file tab is told to refresh and the screen
                // closes, unless the activity is already destroyed.
                if (!this.isDestroyed()) {
                    EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
                    finish();
                }
            }
        }

    }

    private McsPDSContentItem getContentItem(int position) {
        // The counter advances only for entries with contentInfo because && short-circuits.
        // Example: entries [A with info, B without, C with info] and position 1 give C; position 2
        // finds no match and returns null.
        int index = 0;
        for (McsPDSContentItem item : mInfo.contentItems) {
            if (item.contentInfo != null && index++ == position) {
                return item;
            }
        }
        return null;
    }

    void deleteImage() {
        // Any mZoomType other than 1 or 2 makes the delete button do nothing.
        if (mZoomType == 1) {
            showPersonDeleteDialog(BottomMenu.MenuType.SINGLE_CONTENT);
        } else if (mZoomType == 2) {
            showGroupDeleteDialog();
        }
    }

    void showGroupDeleteDialog() {
        new CloudSdkConfirmDialog(CloudSdkPDSZoomActivity.this).setTitle(getString(R.string.comm_sdk_tips))
                .setMessage(getString(R.string.confirm_delete_group_files_in_folder))
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the current page's file is sent, with no catalog IDs.
                        List<String> contentIDList = new ArrayList<>();
                        McsPDSFileInfo obj = getContentItem(
                                mViewPager.getCurrentItem()).contentInfo;
                        contentIDList.add(obj.fileId);

                        // Recorded before the request so updateAfterDelete knows which entries to
                        // prune once the success listener calls refreshPic.
                        deletingContentID = obj.fileId;

                        Logger.i(TAG, "deletingContentID" + deletingContentID);

                        deleteCatatlogContent(contentIDList, null,
                                () -> refreshPicOnSuccess());
                    }

                    @Override
                    public void onNegtiveClick() {

                    }

                    private void refreshPicOnSuccess() {
                        // Calls the activity's refreshPic from inside the dialog listener.
                        refreshPic();
                    }
                })
                .show();
    }

    void showPersonDeleteDialog(BottomMenu.MenuType originMenuType) {
        String title = getString(R.string.confirm_delete_files);
        // The title depends on the menu type; deleteImage passes only SINGLE_CONTENT here, so the
        // other branches are used only by other callers.
        switch (originMenuType) {
            case SINGLE_CONTENT:
                title = getString(R.string.confirm_delete_files);
                break;
            case SINGLE_CATALOG:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case MULTIPLE_CATALOG:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case CATALOG_AND_CONTENT:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
        }

        // Number of days kept in the recycle bin, from preferences, defaulting to "7".
        String deleteMethod = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");

        // Example: a stored value of "30" is formatted into the message string in place of the day
        // count.
        String canBeRetrieved = String.format(
                getResources().getString(R.string.can_retrieved_in_7_days), deleteMethod);

        new CloudSdkConfirmDialog(CloudSdkPDSZoomActivity.this, CloudSdkConfirmDialog.Style.STYLE_GRAY)
                .setTitle(title).setMessage(canBeRetrieved).setOnClickBottomListener(
                new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        List<String> deletingFiles = new ArrayList<>();

                        McsPDSFileInfo obj = getContentItem(
                                mViewPager.getCurrentItem()).contentInfo;
                        // Set before the request so updateAfterDelete can remove this file from
                        // both lists.
                        deletingContentID = obj.fileId;
                        deletingFiles.add(obj.fileId);
                        Logger.i(TAG, "deletingContentID" + deletingContentID);
                        deleteCatatlogContent(deletingFiles);

                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    void deleteCatatlogContent(List<String> deleteContentIDList) {
        showProgress("删除中....");
        // Success refreshes the pager, shows a toast, posts a picture-type refresh event and hides
        // progress; an error only shows a toast and hides progress.
        new CloudSdkPDSDeleteFilePresenter(new CloudSdkPDSDeleteFilePresenter.LoadResultListener() {
            @Override
            public void onError(String message) {
                showToast(getString(R.string.delete_failed));
                hideProgress();
            }

            @Override
            public void onSuccess() {
                refreshPic();
                showToast(getString(R.string.delete_success));
                EventBus.getDefault().post(new TypeRefreshEvent(TypeRefreshEvent.PIC));
                hideProgress();
            }
        }).deleteFile(deleteContentIDList);
    }

    public void deleteContentInfo(String cloudID, String path, List<String> contentIDList) {
        // Without an active connection it shows a toast and sends no request.
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkPDSZoomActivity.this)) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("删除中....");

        doDeletePhoto(cloudID, path, contentIDList, new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                showToast(getString(R.string.delete_failed));
                e.printStackTrace();
                hideProgress();
            }

            // This runs on the HTTP client's callback thread; refreshPic posts its work to the UI
            // thread.
            @Override public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string here and both logged
                // and parsed from that.
                String json = response.body().string();
                Logger.d(TAG, "QueryCloudPhotoRsp = " + json);
                DeleteContentsRsp jsonRsp = JsonUtil.parseJsonObject(json, DeleteContentsRsp.class);
                if (jsonRsp != null) {
                    McsResult result = jsonRsp.result;
                    if (result != null) {
                        // A resultCode of "0" counts as success. Any other code shows the failure
                        // toast, and a missing result shows no toast at all; progress is hidden in
                        // every case.
                        if ("0".equals(result.resultCode)) {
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

    public void deleteCatatlogContent(List<String> deleteContentIDList, List<String> deleteCatalogIDList,
            CloudSdkCommFileListActivity.OnSuccessListener listener) {
        // Builds the group delete body from the current user's account name with account type "1",
        // the activity's groupID and the two ID lists; either list may be null.
        McsDeleteGroupCatalogContentReq req = new McsDeleteGroupCatalogContentReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.accountInfo = accountInfo;
        req.groupID = groupID;
        req.deleteCatalogIDList = deleteCatalogIDList;
        req.deleteContentIDList = deleteContentIDList;

        showProgress("删除中....");
        // The headers carry the same account and its token.
        Map<String, String> headParams = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(),
                userInfo.getToken());
        CloudSdkBaseNetWork.getInstance()
                .requestJson("", CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/deleteGroupCatalogContent",
                        JsonUtil.object2JsonString(req), headParams, new CloudSdkCallback<McsDeleteGroupCatalogContentRsp>(false) {
                            @Override
                            public String getDefaultMsg() {
                                return getString(R.string.delete_failed);
                            }

                            @Override
                            public void onSuccess(McsDeleteGroupCatalogContentRsp mcsDeleteGroupCatalogContentRsp, String s, Response response) {
                                // The success listener runs on the UI thread; the toast and the
                                // progress hide are called straight from the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });

                                showToast(getString(R.string.delete_success));
                                hideProgress();
                            }

                            @Override
                            public void onError(String errorCode, String message, Response response) {
                                // This one error code triggers the group-not-exists dialog through
                                // MSG_GROUP_NOT_IN; any other code goes to showErrorToast.
                                if (errorCode.equals("1909011503")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                                } else {
                                    showErrorToast(errorCode);
                                }
                                hideProgress();
                            }
                        });

    }


    /**
     * 获取公共请求体字段 account：当前用户账号 accountType：账号类型为1
     *
     * @return CommonAccountInfo
     */
    public CommonAccountInfo getCommonAccountInfo() {
        // Built fresh from the current user on each call; the account type is fixed at "1", as in
        // the group delete request.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        return commonAccountInfo;
    }

    /**
     * 获取家庭账号
     *
     * @return String
     */
    public String getFamilyAccount() {
        // A stored value that is all digits is returned as it is; any other value is passed
        // through CloudSdkAesCryptUtil.decrypt with the given key.
        String familyAccount = SharePreferencesUtil.getString("family_account", "");
        if (!StringUtil.isNumber(familyAccount)) {
            familyAccount = CloudSdkAesCryptUtil.decrypt("AES_KEY_PLACEHOLDER", familyAccount);
        }
        return familyAccount;
    }

    /**
     * 删除图片服务接口
     *
     * @param cloudID      cloudId
     * @param path         path
     * @param contentIDs   contentIDs
     * @param callback     callback
     * @param isUseSession isUseSession
     */

    public void doDeletePhoto(String cloudID, String path, List<String> contentIDs, okhttp3.Callback callback,
            boolean isUseSession) {
        // Builds the family-album delete request with catalog type 1 and cloud type 1, then posts
        // it as JSON to the deleteContents endpoint with the family headers.
        DeleteContentsReq deleteContentsReq = new DeleteContentsReq();
        deleteContentsReq.commonAccountInfo = getCommonAccountInfo();
        deleteContentsReq.catalogType = 1;
        deleteContentsReq.cloudID = cloudID;
        deleteContentsReq.cloudType = 1;
        deleteContentsReq.contentIDList = contentIDs;
        // Example: path "abc" becomes FAMILY_ALBUM_PATH + "abc" in general, but stays "abc" when
        // mZoomType is 4, which also sets catalog type 3.
        deleteContentsReq.path = CloudSdkBaseUrlConfig.FAMILY_ALBUM_PATH + path;

        if (mZoomType == 4) {
            deleteContentsReq.catalogType = 3;
            deleteContentsReq.path = path;
        }

        Map<String, String> headParams = getPostHeaders();

        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteContents";
        String json = JsonUtil.object2JsonString(deleteContentsReq);
        // The caller's callback is handed directly to the network layer, so it runs on the network
        // layer's callback thread.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headParams, callback);
    }

    /**
     * postJson使用，获取请求头
     *
     * @return 请求头map
     */
    public static Map<String, String> getPostHeaders() {
        // Reads the current user each time and builds family headers from its account and token.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        return NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
    }

    @Override
    protected void handleMessage(final Message msg) {
        switch (msg.what) {
            case CODE_START:
                // This records the page that was current when the download was requested.
                downPage = msg.arg1;
                // The text is reset to "0%" for each new download, and the page is queued in start
                // order.
                mTvProgress.setText("0%");
                downPageList.add(downPage);
                // Progress is shown only if the user is on one of the pages with a download in
                // flight.
                if (downPageList.contains(selectPage)) {
                    mTvProgress.setVisibility(View.VISIBLE);
                }
                break;
            case CODE_PROGRESS:
                if (msg.obj instanceof Progress) {
                    Progress progress = (Progress) msg.obj;
                    // Progress is drawn only when the user is on the page at the head of
                    // downPageList. Example: fraction 0.456 gives "45%", since the cast truncates.
                    mTvProgress.setText("0%");
                    if (selectPage == downPageList.get(0)) {
                        String msgStr = (int) (progress.fraction * 100) + "%";
                        mTvProgress.setVisibility(View.VISIBLE);
                        mTvProgress.setText(msgStr);
                    }
                }
                break;
            case CODE_ERROR:
                if (msg.obj instanceof Progress) {
                    Progress progress = (Progress) msg.obj;
                    String errorCode = progress.resultCode;
                    // Only these three result codes add the "file no longer exists" toast; any
                    // error hides progress, re-enables the button and drops the head page.
                    if (!TextUtils.isEmpty(errorCode) && (errorCode.equals("9149") || errorCode.equals("1809111402")
                            || errorCode.equals("1809011607"))) {
                        ToastUtil.showContinuousToast(getContext(), "该图片不存在或已被删除");
                    }
                }
                mTvProgress.setText("失败");
                mTvProgress.setVisibility(View.GONE);
                mTvDown.setEnabled(true);
                if (downPageList.size() > 0) {
                    downPageList.remove(0);
                }
                break;
            case CODE_FINISH:
                downPage = -1;
                if (msg.obj instanceof Progress) {
                    Progress progress = (Progress) msg.obj;
                    // The finished file path and finished flag go to the head page's item; the
                    // pager redraws only when that was the last download in flight.
                    mAdapter.getItem(downPageList.get(0)).cachePath = progress.filePath;
                    mAdapter.getItem(downPageList.get(0)).setFlish(true);
                    if (downPageList.size() == 1) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (downPageList.size() > 0) {
                    downPageList.remove(0);
                }
                mTvProgress.setText("100%");
                mTvProgress.setVisibility(View.GONE);
                CloudSdkZoomImageInfo info = mAdapter.getItem(selectPage);
                boolean isFlish = mAdapter.getItem(selectPage).isFlish;
                // The button stays enabled while the current item lacks a cache path or is not
                // marked finished. Example: path set and finished → disabled with the downloaded
                // label.
                boolean enabledDwn = TextUtils.isEmpty(info.cachePath) || !isFlish;
                mTvDown.setText(getDownText(info.name, info.cachePath, info.bigSizeText));
                mTvDown.setEnabled(enabledDwn);
                break;
            case CODE_REMOVE:
                if (downPageList.size() > 0) {
                    downPageList.remove(0);
                }
                mTvProgress.setVisibility(View.GONE);
                mTvDown.setEnabled(true);
                break;
            case CODE_LOAD_DATE:
                // Builds mList first; with no items the screen closes before any view is bound.
                initData();

                if (mList.isEmpty()) {
                    finish();
                    return;
                }
                for (CloudSdkZoomImageInfo mainInfo : mList) {
                    // A path from the download records overrides the item's own cache path; an
                    // empty lookup keeps the existing one.
                    String path = DownLoadUtil.getInstance().getFilePathByContentId(mainInfo.contentID);
                    if (!TextUtils.isEmpty(path)) {
                        mainInfo.cachePath = path;
                    }
                    if (!TextUtils.isEmpty(mainInfo.cachePath)) {
                        // An item counts as finished only if a transfer task with the same file
                        // path has status FINISH.
                        for (TransListItemInfo item : mTransList) {
                            if (item.getDownloadTask().progress.filePath.equals(mainInfo.cachePath)
                                    && item.getDownloadTask().progress.status
                                    == Progress.FINISH) {
                                mainInfo.setFlish(true);
                            }
                        }
                    }
                }
                mTitleBar = findViewById(R.id.titleBar);
                mTitleBar.setBackClickListener(view -> handleBackClick(view));

                SystemUtil.translucentStatusBar(this);
                SystemUtil.resizeTitleBar(mTitleBar);
                SystemUtil.refreshStatusBarTextColor(this, false);

                mViewPager = findViewById(R.id.viewPage);
                mBottom = findViewById(R.id.layoutBottom);
                Logger.i(getClass().getSimpleName(), "showBottom " + mShowBottom);
                mBottom.setVisibility(mShowBottom ? View.VISIBLE : View.GONE);

                mTvDown = findViewById(R.id.tvLook);
                mTvProgress = findViewById(R.id.tvProgress);

                // Same clamp as in initViewPager, so title and label match the page the pager
                // opens on.
                int position = mSelectPosition >= 0 && mSelectPosition < mList.size() ? mSelectPosition : 0;

                CloudSdkZoomImageInfo model = mList.get(position);
                mTitleBar.setTitle(model.name == null ? "" : model.name);
                boolean enableDwn = TextUtils.isEmpty(model.cachePath);
                mTvDown.setText(getDownText(model.name, model.cachePath, model.bigSizeText));
                mTvDown.setEnabled(enableDwn);


                // These three buttons report clicks through onClickNoDouble.
                setOnNoDoubleClickListener(R.id.tvLook);
				setOnNoDoubleClickListener(R.id.tvDownload);
				setOnNoDoubleClickListener(R.id.tvDelete);
				initViewPager();
				initDefaultProgress();

                // Posted so that it runs after layout, when the navigation bar check and its
                // height can be measured.
                mTvDown.post(new Runnable() {
                    @Override
                    public void run() {
                        // 有导航栏时，底部按钮上移导航栏高度
                        if (SystemUtil.checkHasNavigationBar(getActivity())) {
                            SystemUtil.setMargins(
                                    mTvDown,
                                    0,
                                    0,
                                    0,
                                    SystemUtil.getNavigationBarHeight(getActivity())
                                            + 7);
                        }

                    }
                });
                break;
            case MSG_GROUP_NOT_IN:
                // Single-button dialog; confirming closes the screen.
                new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.community_group_not_exists)).setSingle(true).
                        setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override public void onPositiveClick() {
                                finish();
                            }

                            @Override public void onNegtiveClick() {

                            }
                        }).show();

                break;
        }

    }

    private void startDownload() {
        // Skips a second request for a page that already has a download in flight.
        if (!downPageList.contains(selectPage)) {
            // Posts CODE_CLICK_START before starting the download.
            mHandler.obtainMessage(CODE_CLICK_START).sendToTarget();
            downImage(contentInfo);
            Logger.i(TAG, "开始加入下载队列....");
        }
    }

    /**
     * 作用：下载原图
     */

    private void downImage(McsPDSFileInfo info) {
        // The current page is copied into a final local, so onStart reports the page that was
        // current at the click even if the user swipes away.
        mDownPosition = mViewPager.getCurrentItem();
        final int page = mDownPosition;
        // Every listener callback only posts a message; handleMessage matches progress and finish
        // events to the head of downPageList.
        DownloadEvent.getInstance().startPDSZoomDownload(info, mZoomType, groupID, photoID, new ContentInfoProgressListener() {
            @Override public void onError(Progress progress) {
                mHandler.obtainMessage(CODE_ERROR, progress).sendToTarget();
            }

            @Override public void onFinish(Progress progress) {
                mHandler.obtainMessage(CODE_FINISH, progress).sendToTarget();
            }

            @Override public void onProgress(Progress progress) {
                mHandler.obtainMessage(CODE_PROGRESS, progress).sendToTarget();
            }

            @Override public void onRemove(Progress progress) {
                mHandler.obtainMessage(CODE_REMOVE).sendToTarget();
            }

            @Override public void onStart(Progress progress) {
                mHandler.obtainMessage(CODE_START, page, 0).sendToTarget();
            }
        });
    }

    private String getDownText(String path, String cachePath, String mem) {
        // The first argument is the file name, used for the GIF check. A non-empty cachePath
        // returns the downloaded label; otherwise the size text goes in brackets, or "0Byte" when
        // it is null. Example: mem "2.3MB" gives "查看原图 (2.3MB)".
        boolean isDown = !TextUtils.isEmpty(cachePath);
        return isDown ? DOWN : String.format("查看原图 (%1$s)",
                TextUtils.isEmpty(cachePath) && FileUtil.isGif(path) && !TextUtils.isEmpty(
                        mem) ? mem : (mem == null ? "0Byte" : mem));
    }

    private void showProgress(String text) {
        // When the base class has no progress dialog, nothing is shown and the tip is dropped.
        if (mProgressDialog != null) {
            mProgressDialog.setProgressTip(text);
            showProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // Only type 4 previews post the file tab refresh event; every type then finishes.
        if (mZoomType == 4) {
            EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
        }
        finish();
    }

    @Override
    public void onClickNoDouble(final View v) {
        super.onClickNoDouble(v);
        // The view-original and download buttons share one path after logging their own click
        // events.
        if (v.getId() == R.id.tvLook || v.getId() == R.id.tvDownload) {
            if (v.getId() == R.id.tvDownload) {
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.pcloud.mainpage.preview.click.dwn");
            } else if (v.getId() == R.id.tvLook) {
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.pcloud.mainpage.preview.click.ori");
            }

            // An item that already has a cache path just locks the button to the downloaded label,
            // and nothing is fetched.
            boolean isDown =
                    !TextUtils.isEmpty(mAdapter.getItem(mViewPager.getCurrentItem()).cachePath);
            if (isDown) {
                mTvDown.setText(DOWN);
                mTvDown.setEnabled(false);
                return;
            }
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }

            // 点击查看原图
            if (mInfo != null) {
                McsPDSContentItem contentItem = getContentItem(mViewPager.getCurrentItem());
                McsPDSFileInfo fileInfo = contentItem.contentInfo;
                // String.valueOf turns a null name into "null", and lowercasing makes the
                // extension check case-insensitive.
                String name = fileInfo != null ? String.valueOf(fileInfo.name).toLowerCase() : "";
                // Any name not ending in one of these six image extensions is refused. Example:
                // "clip.mp4" shows the unsupported-format toast.
                boolean isGrid = !(name.endsWith(".jpeg")
                        || name.endsWith(".jpg")
                        || name.endsWith(".png")
                        || name.endsWith(".gif")
                        || name.endsWith(".bmp")
                        || name.endsWith(".heic"));
                if (isGrid) {
                    showToast("当前文件格式不支持查看原图");
                    return;
                }
                // Stored so the permission flow, which may return through a callback, can still
                // reach this file.
                contentInfo = contentItem.contentInfo;

                showBusinessPermissionDialog();
            }
        } else if (v.getId() == R.id.tvDelete) {

            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.pcloud.mainpage.preview.click.del");
            // 点击删除查看大图
            deleteImage();
        }
    }

    /**
     * 业务统一权限申请弹框
     */
    private void showBusinessPermissionDialog() {
        // On API 30 and later, all-files access decides the flow; on 23 to 29 runtime read/write
        // permissions decide it; below 23 the download starts at once.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission();
            } else {
                startDownload();
            }
        } else {
            //Android 6.0及以上版本申请读写权限
            if (Build.VERSION.SDK_INT >= 23) {
                requestExternalStoragePermission();
            } else {
                startDownload();
            }
        }
    }

    /**
     * 请求管理外部存储空间权限
     */
    private void requestManageExternalStoragePermission() {
        // The source name from initParam is inserted into the message; "去设置" opens the system
        // screen for this package, and the result returns to onActivityResult.
        new CloudSdkConfirmDialog(this).setTitle("权限申请提示").setMessage(String.format(
                "示例应用%s需要获取所有文件管理权限，"
                        + "以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。",
                source)).setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // 跳转到权限设置权限
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent,
                                MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * 请求读写权限
     */
    private void requestExternalStoragePermission() {
        // Downloads at once only when both read and write are granted; otherwise a dialog explains
        // the need before the system request.
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(),
                permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(),
                permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经可读可写
            startDownload();
        } else {
            new CloudSdkConfirmDialog(this).setTitle("权限申请提示").setMessage(getString(R.string
                    .external_storage_permission_tip, source)).setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override public void onPositiveClick() {
                            // The result arrives in onRequestPermissionsResult under
                            // REQUEST_ALL_PERMISSIONS.
                            ActivityCompat.requestPermissions(CloudSdkPDSZoomActivity.this,
                                    new String[] { permission.READ_EXTERNAL_STORAGE,
                                            permission.WRITE_EXTERNAL_STORAGE },
                                    REQUEST_ALL_PERMISSIONS);
                        }

                        @Override public void onNegtiveClick() {

                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the all-files request code, and only on API 30 and later, where
        // isExternalStorageManager exists.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // android 11权限返回
            if (Environment.isExternalStorageManager()) {
                // 管理所有外部存储文件 权限成功，开始下载图片
                startDownload();
            } else {
                // 管理所有外部存储文件 权限失败，需要进入权限管理开启
                CloudSdkToast.makeText()
                        .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                        .show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the pages after a configuration change.
        mAdapter.notifyDataSetChanged();
    }
}
