/*
 * Full-screen pager that previews family-cloud movies. Its inputs come from the static
 * ZoomActivityData, which is cleared on destroy. Pages are built from mInfo.contentItems, skipping
 * entries without contentInfo, or from a single mBean. toItemIndex maps a pager position back to
 * its contentItems index for play, download and delete. A delete goes through
 * PreviewMoviePresenter; on success the entry is removed from both lists, and the screen finishes
 * with RESULT_OK once no page is left. Tapping a page toggles the bars, and the play button opens
 * CloudSdkVideoPlayActivity.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.CloudSdkZoomImageInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.video.CloudSdkVideoPlayActivity;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.presenter.PreviewMoviePresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.view.IPreviewMovieView;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.d.lib.aster.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewMovieActivity extends CloudSdkBaseActivity implements IPreviewMovieView {

    private static final String TAG = PreviewMovieActivity.class.getSimpleName();
    private CloudSdkTitleBar mTitleBar;

    private View mDownloadIv, mDeleteIv, mShearIv;
    private View mBottom;
    private boolean mShowBottom;
    private boolean mClickState = false;

    private ZoomImageAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Position requested by the caller. Out-of-range values fall back to page 0 both for the title
     * and in the pager.
     */
    private int mSelectPosition;
    private List<CloudSdkZoomImageInfo> mList;
    private int mDownPosition = 0;
    /**
     * Set when a delete is confirmed and read later in deletePictureSuccess, so the removal
     * applies to the page that was confirmed, even if the pager has moved since.
     */
    private int mDeletePosition = 0;

    private McsTypeChangeInfo mInfo;
    private CloudSdkZoomImageInfo mBean;
    private int mZoomType = 1;

    private final String DOWN = "已下载";
    private String groupID;
    /**
     * Forwarded unchanged to the presenter's delete request.
     */
    private String photoID;

    private PreviewMoviePresenter mPresenter;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_preview_movie);
        // initData must run before the empty check and before initView, which reads mList by
        // index.
        initData();
        initDefaultProgress();
        // With no pages the screen closes before the presenter or the views are set up. onDestroy
        // still clears ZoomActivityData.
        if (mList.isEmpty()) {
            finish();
            return;
        }
        mPresenter = new PreviewMoviePresenter(this, this);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ZoomActivityData is static, so clearing it keeps this screen's inputs from being picked
        // up by the next preview.
        ZoomActivityData.clearData();
    }

    @Override
    public void showNotNetView() {

    }

    @Override
    public void showLoadView(String loadPrompt) {
        showProgress();
    }

    @Override
    public void hideLoadingView() {
        hideProgress();
    }

    @Override
    protected void handleMessage(Message msg) {
        // No message types are handled here.
        switch (msg.what) {
            default:
                break;
        }
    }

    /**
     * mInfo takes precedence: when it is set, mBean is ignored even if mInfo yields no items.
     * Items with a null contentInfo are skipped, and then mList is shorter than mInfo.contentItems,
     * so pager positions go through toItemIndex to reach contentItems indices.
     */
    private void initData() {
        mShowBottom = ZoomActivityData.showBottom;
        mSelectPosition = ZoomActivityData.position;
        mInfo = ZoomActivityData.info;
        mBean = ZoomActivityData.bean;
        mZoomType = ZoomActivityData.zoomType;
        groupID = ZoomActivityData.groupID;
        photoID = ZoomActivityData.photoID;
        mList = new ArrayList<>();
        if (mInfo != null) {
            for (McsContentItem item : mInfo.contentItems) {
                McsContentInfo info = item.contentInfo;
                if (info != null) {
                    // The size string is parsed to a long and formatted for display. The update
                    // time is reformatted from yyyyMMddHHmmss to a year-month-day label, and a
                    // null time gives "". Content type 3 is kept as 3 and every other type becomes
                    // 1.
                    String contentSize = SystemUtil.formatSize(NumberUtil.parseLong(info.contentSize));
                    CloudSdkZoomImageInfo bean = new CloudSdkZoomImageInfo(info.contentID, "", info.contentName, info.thumbnailURL, info.bigthumbnailURL,
                            info.updateTime == null ? "" : DateUtil.format(info.updateTime, "yyyyMMddHHmmss", "yyyy年MM月dd日"), 0, 0, contentSize, info.contentType == 3 ? 3 : 1);
                    mList.add(bean);
                }
            }
        } else if (mBean != null) {
            mList.add(mBean);
        }

    }

    private void initView() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setBackClickListener((view) -> goBack(view));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, false);
        mViewPager = (ViewPager) findViewById(R.id.viewPage);
        mBottom = findViewById(R.id.layoutBottom);
        mBottom.setVisibility(mShowBottom ? View.VISIBLE : View.GONE);
        mDownloadIv = findViewById(R.id.iv_download);
        mDeleteIv = findViewById(R.id.iv_delete);
        mShearIv = findViewById(R.id.iv_share);
        // Uses the same clamp as initViewPager, so the title matches the first page shown.
        CloudSdkZoomImageInfo info = mList.get(mSelectPosition >= 0 && mSelectPosition < mList.size() ? mSelectPosition : 0);
        mTitleBar.setTitle(info.name == null ? "" : info.name);
        boolean isGif = TextUtils.isEmpty(info.cachePath);
    }

    private void initEvent() {
        // Download and delete are registered by ID and share by view. onClickNoDouble here acts
        // only on the download and delete IDs.
        setOnNoDoubleClickListener(new int[]{R.id.iv_download});
        setOnNoDoubleClickListener(new int[]{R.id.iv_delete});
        setOnNoDoubleClickListener(new View[]{mShearIv});
        initViewPager();
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        mAdapter = new ZoomImageAdapter();
        mAdapter.setOnItemClickListener((position, view) -> toggleBars(position, view));
        mAdapter.setOnItemPlayClickListener((position, view) -> playVideo(position, view));
        CloudSdkZoomImageInfo nowBean;
        int position;
        // Example: mSelectPosition 7 with 5 pages gives position 0.
        if (mSelectPosition < 0 || mSelectPosition >= mList.size()) {
            position = 0;
        } else {
            position = mSelectPosition;
        }
        nowBean = mList.get(position);
        // Only the starting page is checked for a downloaded local copy here; other pages get
        // theirs in onPageSelected.
        String filePath = DownLoadUtil.getInstance().getFilePathByContentId(nowBean.contentID);
        if (!TextUtils.isEmpty(filePath)) {
            nowBean.cachePath = filePath;
        }
        boolean isGif = TextUtils.isEmpty(nowBean.cachePath);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter.setData(mList);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the title and fills cachePath only when it is still empty, so a path
                // found earlier is not looked up again.
                CloudSdkZoomImageInfo info = mAdapter.getItem(position);
                mTitleBar.setTitle(info.name == null ? "" : info.name);
                if (TextUtils.isEmpty(info.cachePath)) {
                    info.cachePath = DownLoadUtil.getInstance().getFilePathByContentId(info.contentID);
                }
                boolean isGif = TextUtils.isEmpty(info.cachePath);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the adapter and the listener are attached.
        mViewPager.setCurrentItem(position);

    }


    /**
     * 顶部栏和底部栏的切换
     */
    private void toggleBars(int position, View view) {
        CloudSdkZoomImageInfo info = mAdapter.getItem(position);
        // The title and the bottom bar are each flipped on their own. Example: if the bottom bar
        // started GONE because mShowBottom was false, one tap hides the title and shows the bottom
        // bar.
        mTitleBar.setVisibility(mTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        boolean visible = mBottom.getVisibility() != View.VISIBLE;
        mBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        mClickState = !mClickState;
    }

    /**
     * 跳转到视频播放页面
     */
    private void playVideo(int position, View view) {

        // Position is mapped to its contentItems index. A preview built from a single mBean never
        // opens the player.
        int index = toItemIndex(position);
        // A -1 from toItemIndex, or a missing mInfo, fails this check, so nothing opens.
        if (null != mInfo && null != mInfo.contentItems && index >= 0 && index < mInfo.contentItems.size()) {
            McsContentItem item = mInfo.contentItems.get(index);
            McsContentInfo contentInfo = item.contentInfo;
            // Logs the high, standard and low quality playback URLs before launching the player.
            Logger.i("File", "视频高清播放地址:" + contentInfo.presentHURL);
            Logger.i("File", "视频标清播放地址:" + contentInfo.presentURL);
            Logger.i("File", "视频流畅播放地址:" + contentInfo.presentLURL);
            startActivity(CloudSdkVideoPlayActivity.getIntent(this, contentInfo, true));
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        if (v.getId() == R.id.iv_download) {
            // The current pager index is mapped to its contentItems index. Nothing is queued when the
            // screen was opened from mBean.
            mDownPosition = mViewPager.getCurrentItem();
            CloudSdkZoomImageInfo info = mAdapter.getItem(mDownPosition);
            int index = toItemIndex(mDownPosition);
            if (null != mInfo && null != mInfo.contentItems && index >= 0 && index < mInfo.contentItems.size()) {
                McsContentItem item = mInfo.contentItems.get(index);
                McsContentInfo contentInfo = item.contentInfo;
                List<ContentInfo> contentInfoList = new ArrayList<>();
                // The single item is converted to ContentInfo and queued with the family cloud ID
                // and the path saved by the album presenter's last successful query.
                contentInfoList.add(ConvertUtil.convertMcsContentToContent(contentInfo));
                DownloadEvent.getInstance().startFamilyMovieDownload(contentInfoList, MovieCommonUtil.getFamilyCloudId()
                        , MovieCommonUtil.getCloudMoviePath());
                showToast("已加入传输列表");
            }
        } else if (v.getId() == R.id.iv_delete) {
            // The delete branch uses the same pager field as download to hold the current page.
            mDownPosition = mViewPager.getCurrentItem();
            int index = toItemIndex(mDownPosition);
            // 如果下标没有异常就 删除
            if (null != mInfo && null != mInfo.contentItems && index >= 0 && index < mInfo.contentItems.size()) {
                McsContentItem item = mInfo.contentItems.get(index);
                McsContentInfo contentInfo = item.contentInfo;
                UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
                FamilyCloud familyCloud = MovieCommonUtil.getFamilyCloud();
                // Blocks the delete only when every value checked is present and the current
                // account is neither the item's modifier nor the family cloud's account. If any
                // value is null, the check is skipped and the confirm dialog opens.
                if (null != contentInfo && null != contentInfo.modifier && null != userInfo && null != userInfo.getAccount() && null != familyCloud
                        && !(contentInfo.modifier.equals(userInfo.getAccount()) || familyCloud.commonAccountInfo.account.equals(userInfo.getAccount()))) {
                    new CloudSdkBaseDialog.Builder(getContext())
                            .canBack(false).setTouchOutside(false).setWidthScale(0.8f)
                            .setTitle("无法删除")
                            .setMessage("您只能删除自己上传的文件，家庭管理员才有权限删除其他成员的分享哦")
                            .showLeft(false)
                            .setRight("好的，我知道了").setOnRightClickListener(null).create().show();
                    return;
                }
            }
            // Also reached when the index is invalid, for example a preview built from mBean.
            // deletePicture then re-checks the index and sends nothing.
            new CloudSdkBaseDialog.Builder(getContext()).canBack(false).setTouchOutside(false).setWidthScale(0.8f)
                    .setTitle(getString(R.string.fasdk_album_delete_title))
                    .setMessage(getString(R.string.fasdk_album_delete_content))
                    .setLeft("取消").setOnLeftClickListener(null)
                    .setRight("删除").setRightColor(Color.parseColor("#f75252"))
                    .setOnRightClickListener(new CloudSdkBaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            deletePicture();
                        }
                    }).create().show();
        }
    }

    /**
     * 返回
     */
    private void goBack(View view) {
        finish();
    }

    /**
     * Counts only entries with a non-null contentInfo, because those alone became pages. Example:
     * for contentItems [A, null, B], position 0 gives 0, position 1 gives 2 and position 2 gives
     * -1. A missing mInfo or list also gives -1.
     */
    private int toItemIndex(int position) {
        if (null == mInfo || null == mInfo.contentItems) {
            return -1;
        }
        int count = 0;
        for (int i = 0; i < mInfo.contentItems.size(); i++) {
            if (mInfo.contentItems.get(i).contentInfo != null) {
                if (count == position) {
                    return i;
                }
                count++;
            }
        }
        return -1;
    }

    /**
     * 删除照片
     */
    private void deletePicture() {
        // Reads the current page at confirm time and stores it in mDeletePosition for the success
        // handler.
        int selectPosition = mViewPager.getCurrentItem();
        mDeletePosition = selectPosition;
        int index = toItemIndex(selectPosition);
        // 如果下标没有异常就 删除
        if (null != mInfo && null != mInfo.contentItems && index >= 0 && index < mInfo.contentItems.size()) {
            McsContentItem item = mInfo.contentItems.get(index);
            McsContentInfo contentInfo = item.contentInfo;
            List<String> contentIDList = new ArrayList<>();
            contentIDList.add(contentInfo.contentID);
            // The presenter reports back through deletePictureSuccess or deletePictureFailure.
            mPresenter.deletePicture(MovieCommonUtil.getFamilyCloudId(), photoID, contentInfo.contentID, contentInfo.thumbnailURL);
        }

    }

    /**
     * 删除照片失败
     */
    @Override
    public void deletePictureFailure() {
        showToast("删除失败");
    }

    /**
     * 删除照片成功
     */
    @Override
    public void deletePictureSuccess(DeleteContentsRsp resp) {
        // Any ID in the failure list counts as a failed delete, and nothing is removed locally.
        if (resp.failureContIDList != null && resp.failureContIDList.size() > 0) {
            showToast("删除失败");
            return;
        }
        // Raises MovieCommonUtil's change flag before local removal.
        MovieCommonUtil.isHasMoveChange(true);
        showToast("删除成功");
        // Adapter and pager changes go through the UI thread. The deleted page's entries are removed
        // from adapter data and mInfo.contentItems, which keeps the two lists aligned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // toItemIndex is evaluated before the removal, while mInfo.contentItems still
                // matches the pager, so the right contentItems entry is removed.
                mInfo.contentItems.remove(toItemIndex(mDeletePosition));
                mAdapter.getData().remove(mDeletePosition);
                // Deleting the last remaining page closes the screen with RESULT_OK.
                if (mAdapter.getCount() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
