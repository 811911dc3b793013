/*
 * Hosts the transfer list screen: a two-page pager with the upload list at index 0 and the
 * download list at index 1, tab headers that mark the chosen page, a mobile-network notice, and a
 * menu for clearing tasks. Red dots on each tab are recomputed on TransferUtil's shared executor
 * and sent back as a MSG_LOAD_DATA message through mHandler to handleMessage. The activity listens
 * on EventBus from onCreate until onDestroy, so every notify event sent through TransferUtil
 * triggers a recount, including the ones its own menu sends after clearing tasks. mCurrentTabIndex
 * decides which fragment the menu acts on.
 */
package com.chinamobile.mcloud.sdk.trans.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.adapter.TransManagerAdapter;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.fragment.DownloadFragment;
import com.chinamobile.mcloud.sdk.trans.fragment.UploadFragment;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.chinamobile.mcloud.sdk.trans.widget.CantScrollViewPager;
import com.chinamobile.mcloud.sdk.trans.widget.MenuPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传/下载传输管理
 */
@Route(path = "/mcsTrans/cloudSdk/TransManagerActivity")
public class TransManagerActivity extends CloudSdkBaseActivity implements View.OnClickListener {
    private static final String TAG = "TransManagerActivity";

    // 传输模块ViewPager中的Fragment总数
    private static final int TAB_COUNT = 2;
    // 上传传输Fragment在ViewPager中的位置
    private static final int TAB_UPLOAD = 0;
    // 下载传输Fragment在ViewPager中的位置
    private static final int TAB_DOWNLOAD = 1;

    private CloudSdkTitleBar mTitleBar;

    private CantScrollViewPager mViewPager;
    private TransManagerAdapter mManagerAdapter;

    private View mUploadTab;
    private View mUploadTabLine;
    private TextView mUploadTv;
    private ImageView mUploadPointIv;
    private View mDownloadTab;
    private View mDownloadTabLine;
    private TextView mDownloadTv;
    private ImageView mDownloadPointIv;
    private View mNetTipsView;
    private View mNetTipsCloseView;

    private MenuPopwindow mPopupWindow;
    /**
     * Tracks the shown page and is written only by onPageSelected. getCurrFragment and the menu
     * casts rely on it matching the fragment order built in initData.
     */
    private int mCurrentTabIndex = TAB_UPLOAD;
    /**
     * Message code whose arg1 and arg2 carry the upload and download task counts.
     */
    private static final int MSG_LOAD_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_manager);
        // Paired with unregister in onDestroy; without it onUpdateNotifyEvent never fires and the
        // tab dots stop refreshing.
        EventBus.getDefault().register(this);
        // The title bar must be found before init, because initData configures it.
        initTitleBar();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list data held by the upload and download utilities when the screen goes
        // away; goBack does the same before finish.
        clearTransListData();
        EventBus.getDefault().unregister(this);
    }

    private void clearTransListData() {
        UploadUtil.getInstance().clearTransListData();
        DownLoadUtil.getInstance().clearTransListData();
    }

    private void init() {
        initView();
        initData();
        bindListener();
    }

    private void initData() {
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        // The notice shows only on a mobile network connection. Tapping the notice or its close
        // icon hides it for this screen only.
        if (NetworkUtil.isMobileNetType(this)) {
            mNetTipsView.setVisibility(View.VISIBLE);
        } else {
            mNetTipsView.setVisibility(View.GONE);
        }
        mNetTipsView.setOnClickListener(view -> hideNetTips(view));
        mNetTipsCloseView.setOnClickListener(view -> closeNetTips(view));
        mTitleBar.setTitle("传输列表");
        mTitleBar.setRightFirstImgVisibility(View.INVISIBLE);
        mTitleBar.setRightSecondLayoutVisibility(View.INVISIBLE);
        mTitleBar.setRightThirdImgVisibility(View.VISIBLE);
        mTitleBar.setRightThirdImgResources(R.mipmap.ic_moreoperate_navbar);
        mTitleBar.setBackClickListener(view -> onBackClick(view));
        mTitleBar.setRightThirdIconClickListener(view -> onMoreClick(view));

        List<CloudSdkBaseFragment> fragments = new ArrayList<>();
        UploadFragment uploadFragment = new UploadFragment();
        DownloadFragment downloadFragment = new DownloadFragment();
        fragments.add(uploadFragment);
        fragments.add(downloadFragment);

        mManagerAdapter = new TransManagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of TAB_COUNT - 1 = 1 keeps the neighbouring page alive, so both fragments stay
        // created while tabs switch.
        mViewPager.setOffscreenPageLimit(TAB_COUNT - 1);
        mViewPager.setAdapter(mManagerAdapter);
        // Starts on the upload tab and sets the header colors to match; the page listener is only
        // added later, in bindListener.
        mViewPager.setCurrentItem(mCurrentTabIndex);
        changeTitleTextColor(mCurrentTabIndex);
        initTabRedPointStatus();
    }

    /**
     * Counts the restored unfinished uploads and the current downloads off the main thread. Only
     * the counts are sent back, so views are touched only in handleMessage.
     */
    private void initTabRedPointStatus() {
        TransferUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 恢复上传过程中退出时未完成的上传任务。
                List<UploadTask> uploadLists = UploadUtil.getInstance().restoreUploadingTask();
                List<DownloadTask> passiveTaskList = DownLoadUtil.getInstance().getDownloadingTask();
                int uploadTaskSize = uploadLists.size();
                int passiveTaskSize = passiveTaskList.size();
                // arg1 carries the upload count and arg2 the download count. For example, 3
                // restored uploads and 0 downloads show the upload dot and hide the download dot.
                mHandler.obtainMessage(MSG_LOAD_DATA, uploadTaskSize, passiveTaskSize).sendToTarget();
            }
        });
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_trans_manager);
        mUploadTab = findViewById(R.id.ry_trans_tab_upload);
        mUploadTabLine = findViewById(R.id.v_upload_line);
        mUploadTv = findViewById(R.id.tv_trans_upload);
        mUploadPointIv = findViewById(R.id.iv_up_red_point);
        mDownloadTab = findViewById(R.id.ry_trans_tab_download);
        mDownloadTabLine = findViewById(R.id.v_download_line);
        mDownloadTv = findViewById(R.id.tv_trans_download);
        mDownloadPointIv = findViewById(R.id.iv_download_red_point);
        mNetTipsView = findViewById(R.id.ly_trans_net_tips);
        mNetTipsCloseView = findViewById(R.id.iv_close_tips);
    }

    private void hideNetTips(View view) {
        mNetTipsView.setVisibility(View.GONE);
    }

    private void closeNetTips(View view) {
        mNetTipsView.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onMoreClick(View view) {
        showMorePopupWindow(mTitleBar.getRightThirdImg());
    }

    private void goBack() {
        clearTransListData();
        finish();
    }

    /**
     * The menu is built once and reused; its item callback passes the tapped item's type to
     * clreanTask.
     */
    public void showMorePopupWindow(View anchor) {
        Logger.d(TAG, "showMorePopupWindow");
        if (mPopupWindow == null) {
            mPopupWindow = new MenuPopwindow(this, 0, false);
            mPopupWindow.setOnClickEvent(new MenuPopwindow.OnItemClickEvent() {
                @Override
                public void onItemClick(View view, int type) {
                    clreanTask(type);
                }
            });
        }
        //计算xoff = 屏幕宽度 -（弹出窗口宽度 + 100）
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        int startX = SystemUtil.getScreenWith(this);
        // Places the menu so its right edge sits 100 px from the screen's right side; a 1080 px
        // screen and a 300 px wide menu give xOff = 1080 - 400 = 680. The vertical offset is the
        // title bar height.
        int xOff = startX - (mPopupWindow.getWidth() + 100);
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, mTitleBar.getHeight());
        // Runs after the menu is shown, so each item's text color reflects whether the current
        // list has active or finished tasks.
        checkMenuItemOnClickStatus();
    }

    private void checkMenuItemOnClickStatus() {
        // The casts assume index 0 is the UploadFragment and any other index is the
        // DownloadFragment, as built in initData.
        if (mCurrentTabIndex == TAB_UPLOAD) {
            boolean hasOnClickType = ((UploadFragment) getCurrFragment()).isHasUploading();
            mPopupWindow.resetMenuItemFirstTextColor(hasOnClickType);
            boolean hasUploaded = ((UploadFragment) getCurrFragment()).isHasUploaded();
            mPopupWindow.resetMenuItemSecondTextColor(hasUploaded);
        } else {
            boolean hasOnClickType = ((DownloadFragment) getCurrFragment()).isHasDownloading();
            mPopupWindow.resetMenuItemFirstTextColor(hasOnClickType);
            boolean hasUploaded = ((DownloadFragment) getCurrFragment()).isHasDownloaded();
            mPopupWindow.resetMenuItemSecondTextColor(hasUploaded);
        }
    }

    private void changeTitleTextColor(int position) {
        if (position == 0) {
            mUploadTv.setTextColor(getResources().getColor(R.color.trans_tab_color_text_choose));
            mDownloadTv.setTextColor(getResources().getColor(R.color.trans_tab_color_text_unchoose));
            mUploadTabLine.setVisibility(View.VISIBLE);
            mDownloadTabLine.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mUploadTv.setTextColor(getResources().getColor(R.color.trans_tab_color_text_unchoose));
            mDownloadTv.setTextColor(getResources().getColor(R.color.trans_tab_color_text_choose));
            mUploadTabLine.setVisibility(View.INVISIBLE);
            mDownloadTabLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause records the pause under this same key.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.transfer.mainpage.load");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.transfer.mainpage.load");
    }

    /**
     * Any type other than 0 is treated as clearing finished tasks. The boolean passed to the util
     * and the fragment is false for type 0 and true otherwise. Each branch then sends a notify
     * event, which reaches onUpdateNotifyEvent here and refreshes the red dots. Finally the popup
     * is closed.
     */
    private void clreanTask(int typePosition) {
        // 0 - 清空传输任务 1 - 清空已完成任务
        if (typePosition == 0) {
            Logger.d(TAG, "清空传输任务");
            // instanceof picks the list from the fragment actually returned for mCurrentTabIndex.
            if (getCurrFragment() instanceof UploadFragment) {
                UploadUtil.clearAllUploadTask(false);
                ((UploadFragment) getCurrFragment()).deleteFinishTasks(false);
                TransferUtil.sendUploadNotifyEvent(EventTag.UPDATE_UPLOAD, EventTag.TRANSFER_ACTION);
            } else {
                DownLoadUtil.getInstance().clearAllDownloadTask(false);
                ((DownloadFragment) getCurrFragment()).deleteFinishTasks(false);
                TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
            }
        } else {
            Logger.d(TAG, "清空已完成任务");
            if (getCurrFragment() instanceof UploadFragment) {
                UploadUtil.clearAllUploadTask(true);
                ((UploadFragment) getCurrFragment()).deleteFinishTasks(true);
                TransferUtil.sendUploadNotifyEvent(EventTag.UPDATE_UPLOAD, EventTag.TRANSFER_ACTION);
            } else {
                DownLoadUtil.getInstance().clearAllDownloadTask(true);
                ((DownloadFragment) getCurrFragment()).deleteFinishTasks(true);
                TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
            }
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // A tab tap switches the page and the header colors; mCurrentTabIndex itself is updated by
        // the page listener set in bindListener.
        int viewId = view.getId();
        if (viewId == R.id.ry_trans_tab_upload) {
            mViewPager.setCurrentItem(TAB_UPLOAD);
            changeTitleTextColor(TAB_UPLOAD);
        } else if (viewId == R.id.ry_trans_tab_download) {
            mViewPager.setCurrentItem(TAB_DOWNLOAD);
            changeTitleTextColor(TAB_DOWNLOAD);
        }
    }

    public CloudSdkBaseFragment getCurrFragment() {
        // Looks up the fragment by mCurrentTabIndex, not by the pager's own current item.
        return (CloudSdkBaseFragment) mManagerAdapter.getFragment(mCurrentTabIndex);
    }

    public void bindListener() {
        mUploadTab.setOnClickListener(this);
        mDownloadTab.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int tempPosition;
                // Any position outside 0..TAB_COUNT-1 falls back to the upload tab, so position 2
                // becomes 0.
                if (position >= TAB_COUNT || position < TAB_UPLOAD) {
                    tempPosition = TAB_UPLOAD;
                } else {
                    tempPosition = position;
                }
                mCurrentTabIndex = tempPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA:
                int msgType1 = msg.arg1;
                int msgType2 = msg.arg2;
                showUploadRedTips(msgType1 != 0);
                showDownloadRedTips(msgType2 != 0);
                break;

            default:
                break;
        }
    }

    private void showUploadRedTips(boolean showRed) {
        mUploadPointIv.setVisibility(showRed ? View.VISIBLE : View.INVISIBLE);
    }

    private void showDownloadRedTips(boolean showRed) {
        mDownloadPointIv.setVisibility(showRed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Delivered on the main thread. msgType 0 (upload) and 1 (download) both trigger a full
     * recount of both dots; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        switch (event.msgType) {
            case 0:
            case 1:
                initTabRedPointStatus();
                break;
            default:
                break;
        }
    }

    public void initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
    }
}
