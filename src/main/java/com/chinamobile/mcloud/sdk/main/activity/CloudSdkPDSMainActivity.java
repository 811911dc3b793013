/*
 * Runs the home screen: a title bar with upload, transfer and app-download actions, an advert
 * banner, a paged grid of function entries, and a two-tab news area inside a pull-to-refresh
 * layout. Most network and background results are posted through the inherited mHandler, and
 * handleMessage applies them to the views on the main thread. The transfer-count message also
 * starts the first load of the personal feed, which then pages using an update-timestamp cursor.
 * Upload choices pass through a storage-permission gate that may detour through a dialog, the
 * system prompt or the all-files settings page. jumpClass remembers the chosen target so the
 * permission callbacks can resume the same jump.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.community.manager.CloudSdkCardManager;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.CloudSdkMiniProgramManager;
import com.chinamobile.mcloud.community.manager.MainDataManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.util.CloudSdkFunctionUtil;
import com.chinamobile.mcloud.community.widget.CloudSdkMineDialogView;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupConfig;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.broadcast.BatteryBroadcastReceiver;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkBuryPointUtil;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.AppUpdateUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.adapter.HomePageBannerAdapter;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicListRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicResultData;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicListRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBannerView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkPDSFileListActivity;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.CloudSdkMainActivityPageAdapter;
import com.chinamobile.mcloud.sdk.main.fragment.MainFamilyNewsFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMainPersonalNewsFragment;
import com.chinamobile.mcloud.sdk.main.view.RoundRectViewPagerIndicator;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen reached through its route path. It also receives storage-permission results as an
 * EasyPermissions.PermissionCallbacks, which onRequestPermissionsResult feeds.
 */
@Route(path = "/mcsMain/cloudSdk/CloudSdkPDSMainActivity")
public class CloudSdkPDSMainActivity extends CloudSdkBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message codes for mHandler, handled in handleMessage. CODE_ADVERT_SUCCESS carries the banner
     * McsGetAdvertRsp in msg.obj.
     */
    private static final int CODE_ADVERT_SUCCESS = 1;
    private static final int CODE_ADVERT_FAILED = 2;

    private static final int CODE_PERSONAL_RESENT_CHANGE_SUCCESS = 3;

    /**
     * Carries the running transfer count as an Integer in msg.obj. Handling it also reloads the
     * personal feed from the top.
     */
    private static final int CODE_TRANSFER_COUNT = 4;

    /**
     * Request code for the system image picker started by showImagesPicker and read back in
     * onActivityResult.
     */
    private static final int IMAGE_PICKER = 9527;

    /**
     * Request code given to ActivityCompat.requestPermissions. EasyPermissions routes results with
     * this code to onPermissionsGranted or onPermissionsDenied.
     */
    private final int CODE_REQUEST_PERMISSION = 5;
    /**
     * Posted from onResume's function-advert callback, on both success and failure, so that the
     * function grid is rebuilt.
     */
    private final int CODE_ADVERT_FUNCTION_SUCCESS = 6;
    /**
     * Upload screen the user last picked. It is set before gotoNextPage so the grant callback and
     * the return from the all-files settings page can retry the same target.
     */
    public Class jumpClass;

    private String TAG = getClass().getSimpleName();

    /** 管理文件权限 */
    private final static int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    private CloudSdkTitleBar mTitleBar;
    private RadioGroup mGroupBannerPoint;
    private CloudSdkBannerView mBannerView;
    private ViewPager mViewPager;
    private RoundRectViewPagerIndicator mIndicator;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;

    private MainFamilyNewsFragment mFamilyFragment;
    private PDSMainPersonalNewsFragment mPersonalFragment;
    private CloudSdkMainActivityPageAdapter mAdapter;
    /**
     * Created eagerly because the banner page listener reads items from it before any advert data
     * arrives.
     */
    private HomePageBannerAdapter mBannerAdapter = new HomePageBannerAdapter();
    private long mCurrentDate = System.currentTimeMillis();
    private long mMoreDate;
    private long mQuestDate;
    private String mPageCursor;
    private CloudSdkConfirmDialog mConfirmDialog;
    private View mBannerLayout;
    /**
     * Upload popup and its inflated content view, created on the first upload click and reused
     * afterwards.
     */
    private CloudSdkUploadWindow mUploadWindow;
    private View mUploadWindowView;
    private CloudSdkBaseDialog mPermissionDialog;
    private CloudSdkBaseDialog mCreateFileDialog;
    private CloudSdkBaseDialog mMineDialog;
    /**
     * Paging cursor for the personal feed. Empty means start from the newest entries; otherwise it
     * holds the update timestamp of the last item already shown.
     */
    private String mLastUpdateTimestamp = "";

    /**
     * Both directions call stopRefresh(1000) first, so the spinner ends even when the network
     * check returns early. Pull-down reloads the banner and the first feed page; pull-up fetches
     * the next page after mLastUpdateTimestamp.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {

            mPullRefreshLayout.stopRefresh(1000);

            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            requestAdvert();
            queryPersonalDynamicFile(true);
            // Turned back on here because an empty or final page earlier may have switched pull-up
            // off.
            mPullRefreshLayout.setPullUpEnable(true);
        }

        @Override
        public void onUpRefresh() {
            mPullRefreshLayout.stopRefresh(1000);

            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Continues from the stored cursor. If that cursor is empty, this fetches the newest
            // page again rather than a later one.
            queryPersonalDynamicFile(false);
        }
    };
    /**
     * Receiver for battery broadcasts, created by registerBattery and released by
     * unRegisterBattery.
     */
    private BatteryBroadcastReceiver batteryBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_main);
        // The title bar is needed before resizing and before the icon listeners below are wired.
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        initBuryPointSdk();
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        EventBus.getDefault().register(this); // 注册eventbus

        // Third icon opens the app download, first opens the upload popup, and second opens the
        // transfer manager.
        mTitleBar.setRightThirdIconClickListener(this::onAppDownloadClick);
        mTitleBar.setBackClickListener(this::onBackClick);
        mTitleBar.setRightFirstIconClickListener(this::onUploadClick);
        mTitleBar.setRightSecondIconClickListener(this::onTransferClick);
        // initFragment must run before initView, because initView checks the personal radio
        // button, and that fires switchNewsTab, which hides and shows both fragments.
        initFragment();
        initView();
        initBannerView(); //初始化广告banner view
        // Builds the grid from whatever advert data MainDataManager already holds; onResume
        // rebuilds it when its request returns.
        initFunctionRecyclerView();
        requestAdvert();
        // Asks the card manager to query available benefits. No result from it is handled on this
        // screen.
        CloudSdkCardManager.getInstance().requestISBOQueryAvailableBenefit();
        //刷新传输中的任务数
        initTitleTransferCount();
        // Lets MessageCenter broadcasts such as 2011 reach handleMessage; onDestroy removes the
        // handler again.
        MessageCenter.getInstance().addHandler(mHandler);

    }

    /**
     * Starts the analytics SDK for the logged-in account and records the channel. It reads
     * getUserInfo() directly, so user info must be present when the screen is created.
     */
    private void initBuryPointSdk() {
        String account = CloudSdkAccountManager.getUserInfo().getAccount();
        CloudSdkBuryPointUtil.getInstance(this).initBuryPointSDK(account);
        CloudSdkBuryPointUtil.getInstance(this).trackChannel();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only CODE_REQUEST_PERMISSION is acted on. The grant retries the jump to jumpClass, and
        // that jump runs checkPermission again before starting the screen.
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION:
                gotoNextPage(jumpClass);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An empty denial list leaves nothing to explain.
        if (perms.size() <= 0) {
            return;
        }
        // Only a denied read or write storage permission leads to the explanation toast and the
        // app's settings page; other denials under this code pass without feedback.
        boolean havePermission = perms.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                perms.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION:
                if (havePermission) {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    CloudPermissionUtils.launchAppDetailsSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void unRegisterBattery() {
        // Releases the receiver created in registerBattery; it must only be called after
        // registerBattery.
        unregisterReceiver(batteryBroadcastReceiver);
    }

    private void unregister() {
        // Removes this activity from the EventBus subscriber list.
        EventBus.getDefault().unregister(this);  // 解除eventbus 的注册
    }

    private void registerBattery() {
        // Listens for ACTION_BATTERY_CHANGED, which the system delivers as a sticky broadcast.
        batteryBroadcastReceiver = new BatteryBroadcastReceiver();
        registerReceiver(batteryBroadcastReceiver, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }



    private void refreshTransferCount() {

        // Runs on TransferUtil.mExecutor. The count goes to mHandler so that the badge is changed
        // on the main thread.
        int transferCount = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, transferCount).sendToTarget();

    }

    /**
     * Counts transfers off the main thread; it is called at start-up and on each
     * UpdateNotifyEvent.
     */
    private void initTitleTransferCount() {
        //刷新传输中的任务数
        TransferUtil.mExecutor.execute(() -> refreshTransferCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration and the MessageCenter handler added in onCreate, so
        // neither keeps delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().removeHandler(mHandler);
        mConfirmDialog = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Lets the banner stop its own paging while the screen is hidden; onResume restarts it.
        if (mBannerView != null) {
            mBannerView.onPause();
        }
        // Closes the page-load record opened by onPageLoad in onResume under the same name.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.full.mainpage.load");


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 移除保存的fragment信息，避免重建时系统自动恢复fragment
        if (outState != null) {
            // Dropping the saved fragment state stops the framework restoring old fragments on
            // re-creation. onCreate always adds a fresh pair to layout_content, so restored copies
            // would otherwise sit next to them.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerView != null) {
            mBannerView.onResume();
        }
        // Resets the shared FUNCTION_ID to 0 when this screen comes back. Each entry point sets
        // its own value when the user leaves through it.
        CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        CloudSdkRecordUtil.onPageLoad("SDK.Android.full.mainpage.load");
        // Both outcomes post CODE_ADVERT_FUNCTION_SUCCESS, so the grid is always rebuilt, from new
        // advert data or from whatever MainDataManager then holds.
        MainDataManager.getInstance().requestAdvertForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onFailed() {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }

            @Override
            public void onSuccess(McsGetAdvertRsp response) {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }
        });

    }

    private void requestAdvert() {
        // Only success is acted on; a failed request leaves the current banner unchanged.
        MainDataManager.getInstance().requestBannerForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp response) {
                Logger.i("MainTest", "获取广告成功");
                mHandler.obtainMessage(CODE_ADVERT_SUCCESS, response).sendToTarget();
            }

            @Override
            public void onFailed() {
            }
        });
    }



    // 替换链接地址中的token等占位符
    private String resetToken(String url) {
        // Null or empty input gives null, and the type-1 click path skips the jump in that case.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Only the first token placeholder found, in the order #ssotoken#, #token#, #rcstoken#,
        // #rcsToken#, is replaced, and only when a token exists. For example
        // a?t=#token#&s=#source# becomes a?t=<token>&s=android.
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if(url.contains("#ssotoken#")) {
            if(token!=null) {
                url = url.replace("#ssotoken#",token);
            }
        }
        else if(url.contains("#token#")) {
            if(token!=null) {
                url = url.replace("#token#",token);
            }
        }
        else if(url.contains("#rcstoken#")) {
            if(token!=null) {
                url = url.replace("#rcstoken#",token);
            }
        }
        else if(url.contains("#rcsToken#")) {
            if(token!=null) {
                url = url.replace("#rcsToken#",token);
            }
        }
        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }

        // Replaced with the plain account string from the current user info.
        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }

        // Placeholder for the Base64 form of the account bytes. If encoding throws or gives an
        // empty string, the placeholder stays in the URL.
        if (url.contains("#accountbase64#")) {
            String accountbase64Str = null;
            try {
                accountbase64Str = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accountbase64Str != null && accountbase64Str.length() > 0) {
                url = url.replace("#accountbase64#", accountbase64Str);
            }
        }
        return url;

    }

    /**
     * Asks the server to create a folder named catalogName under catalogID. On success it opens
     * the new folder; on error it shows the server message as a toast.
     */
    public void createCatalogExt(String catalogID, String catalogName) {

        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onSuccess(McsPDSCreateFolderRsp result) {
                // A null response is dropped without any feedback.
                if (result != null) {
                    // Posted to the UI thread because the follow-up starts an activity and shows a
                    // toast.
                    runOnUiThread(() -> openCreatedFolder(result));

                }
            }


            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            // Opens the new folder using only its name and file id. It then closes the upload
            // popup if that popup is still showing.
            private void openCreatedFolder(McsPDSCreateFolderRsp result) {
                McsPDSFileInfo mcsPDSFileInfo = new McsPDSFileInfo();
                mcsPDSFileInfo.name = result.fileName;
                mcsPDSFileInfo.fileId = result.fileId;
                Intent intent = new Intent(getBaseActivity(), CloudSdkPDSFileListActivity.class);
                intent.putExtra("INTENT_PARAM_CLASS", mcsPDSFileInfo);
                startActivity(intent);
                showToast(getString(R.string.create_success));
                dismiss();
            }
        }).pdsCreateFolder(catalogName, catalogID);
    }


    private void initView() {
        // Wires the news tabs and the pull-to-refresh layout.
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        RadioButton radioBtnFamily = findViewById(R.id.radioBtnFamily);
        RadioButton radioBtnPersonal = findViewById(R.id.radioBtnPersonal);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switchNewsTab(radioBtnFamily, radioBtnPersonal, group, checkedId);
        });
        // Checking the personal button fires the listener once, so at start-up the personal tab is
        // shown, family is hidden and FUNCTION_ID becomes 1.
        radioGroup.check(R.id.radioBtnPersonal);
        mPullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);


    }

    /**
     * Swaps the visible news fragment by hide/show in one transaction, so each fragment keeps its
     * state. It restyles the two buttons and records FUNCTION_ID as 0 for family or 1 for
     * personal.
     */
    private void switchNewsTab(RadioButton radioBtnFamily, RadioButton radioBtnPersonal,
                               RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (checkedId == R.id.radioBtnFamily) {
            // 点击家庭云分享新动态
            setRadioBtnState(radioBtnFamily, true);
            setRadioBtnState(radioBtnPersonal, false);
            transaction.hide(mPersonalFragment);
            transaction.show(mFamilyFragment);
            CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        } else if (checkedId == R.id.radioBtnPersonal) {
            // 点击个人云最新上传
            setRadioBtnState(radioBtnFamily, false);
            setRadioBtnState(radioBtnPersonal, true);
            transaction.show(mPersonalFragment);
            transaction.hide(mFamilyFragment);
            CloudCacheMemoryUtil.put("FUNCTION_ID", 1);

        }
        transaction.commit();
    }

    private void setRadioBtnState(RadioButton radioBtn, boolean isSelected) {
        // Selected tab uses 18sp bold black text; the other uses 14sp normal text in the dimmed
        // color.
        radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 18 : 14);
        Typeface defaultFromStyle = Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL);
        radioBtn.setTypeface(defaultFromStyle);
        radioBtn.setTextColor(ContextCompat.getColor(this, isSelected ? R.color.main_color_text_black : R.color.main_color_text_A50));
    }

    /**
     * Adds both fragments to layout_content once, for the life of the screen. Personal starts
     * hidden, and the initial radio check in initView then shows it and hides family.
     */
    private void initFragment() {
        mFamilyFragment = new MainFamilyNewsFragment();
        mPersonalFragment = new PDSMainPersonalNewsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_content, mFamilyFragment, "FamilyFragment");
        transaction.add(R.id.layout_content, mPersonalFragment, "PersonalFragment");
        transaction.hide(mPersonalFragment);
        transaction.commit();
    }

    private void initBannerView() {
        // Wires the banner, its container and its dot group. Dots are rebuilt by initBannerPoint
        // whenever the advert data changes.
        mBannerLayout = findViewById(R.id.layout_banner);
        mGroupBannerPoint = (RadioGroup) findViewById(R.id.groupBannerPoint);
        mBannerView = (CloudSdkBannerView) findViewById(R.id.bannerView);
        mBannerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlighting runs only when a dot exists for the position; with a single advert
                // initBannerPoint adds no dots.
                if (position < mGroupBannerPoint.getChildCount()) {
                    for (int i = 0; i < mGroupBannerPoint.getChildCount(); i++) {
                        ImageView imageView = (ImageView) mGroupBannerPoint.getChildAt(i);
                        if (i == position) {
                            imageView.setBackgroundResource(R.drawable.shape_banner_circle_checked);
                        } else {
                            imageView.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                        }
                    }
                }
                // Records each advert viewed by its id. mBannerAdapter must return an item for
                // every position the banner reports.
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.view.ads", "id:" + mBannerAdapter.getItem(position).id);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFunctionRecyclerView() {
        // Sets up the paged function grid, its indicator and the click dispatch for its entries.
        mViewPager = (ViewPager) findViewById(R.id.functionViewPager);
        mIndicator = (RoundRectViewPagerIndicator) findViewById(R.id.functionIndicator);
        mAdapter = new CloudSdkMainActivityPageAdapter(this);
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(View view, int position) {
                MainFunctionItemBean item = mAdapter.getItem(position);
                // A position with no item is ignored.
                if (item == null) return;
                //只要是跳转链接，不管是对外还是对内之后，都从这进
                if (item.type == 1 || item.type == 2) {
                    // Link entries skip the functionId switch. Type 1 opens the resolved URL in
                    // the web view route and is dropped if resetToken gives null. Type 2 passes
                    // tips and the resolved URL to the mini program manager.
                    if (item.type == 1) {
                        String url = resetToken(item.linkUrl);
                        if (url != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("URL", url);
                            ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", map);
                        }
                    } else if (item.type == 2) {
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.mimi", "id: " + item.id);
                        CloudSdkMiniProgramManager.getInstance().onFunctionMiniProgramClick(getContext(), false, item.tips, resetToken(item.linkUrl));
                    }
                    return;
                }

                // Built-in entries dispatch on functionId. Each records an analytics event and
                // writes a FUNCTION_ID value, and unknown ids do nothing. Case 105 leaves its
                // bookkeeping to onItemBackupClick.
                switch (item.functionId) {
                    case 101:
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.pcloud");
                        break;
                    case 102:
                        // 实时获取是否包含家庭云媒体库标识
                        if (McsCloudSDK.getInstance().isFamilyAlbumMovie()) {
                            // Chosen at click time from McsCloudSDK, so a change in that setting
                            // applies without rebuilding the grid.
                            ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity");
                        } else {
                            ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMainActivity");
                        }
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.fcloud");
                        break;
                    case 103:
                        Intent groupIntent = new Intent(CloudSdkPDSMainActivity.this, CloudSdkShareGroupActivity.class);
                        startActivity(groupIntent);
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.share.center");
                        break;
                    case 104:
                        // Opens an in-screen dialog instead of leaving the page.
                        showMineDialog();
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 5);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.my");
                        break;
                    case 106:
                        toMember();
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 4);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.vip");
                        break;
                    case 105:
                        onItemBackupClick();
                        break;
                    case 109:
                        ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSImageBackupActivity");
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.album");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 7);
                        break;
                    case 110:
                        ActivityUtil.startActivity("/mcsBackup/cloudSdk/ContactBackupActivity");
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.address");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 8);
                        break;
                    case 111:
                        ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSWeChatBackupActivity");
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.wechat");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 9);
                        break;
                    case 112:
                        ActivityUtil.startActivity("/mcsBackup/cloudSdk/MainSMSActivity");
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.message");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 10);
                        break;
                    case 113:
                        // Opens the generic file list at a fixed catalog ID and name. It also
                        // passes INTENT_BACK_FINISH true and INTENT_NEED_TRANS false to that
                        // screen.
                        McsCatalogInfo catalogInfo = new McsCatalogInfo();
                        catalogInfo.catalogName = "我的卡包";
                        catalogInfo.catalogID = "00019700101000000288";
                        Map<String, Object> map = new HashMap<>();
                        map.put("INTENT_PARAM_CLASS", catalogInfo);
                        map.put("INTENT_BACK_FINISH", true);
                        map.put("INTENT_NEED_TRANS", false);
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", map);
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.mycard");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 11);
                        break;
                    case 114:
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.content");
                        ActivityUtil.startActivity("/opencontent/ui/CloudsContentOpenActivity");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 12);
                        break;
                }
            }
        });
        // Fills the grid now from cached data. onResume triggers a rebuild later.
        setAdapterData(mViewPager);
    }


    /**
     * Shows an explanation dialog first. Confirming requests read and write storage; a grant opens
     * the backup center, and a denial shows a toast and opens the app's settings page.
     */
    private void requestBackupPermission() {
        String permissions = getResources().getString(com.chinamobile.mcloud.community.R.string.function_card_backup_permission_tip);
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), permissions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudPermissionUtils.permission(android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new CloudPermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                onItemBackupClick();
                            }
                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                showToast("需要获取存储权限,以正常使用备份功能。");
                                CloudPermissionUtils.launchAppDetailsSettings();
                            }
                        }).request();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        // Main-thread sink for the messages posted by the callbacks above, and for MessageCenter
        // broadcasts, because mHandler is registered there.
        switch (msg.what) {
            case CODE_ADVERT_SUCCESS:
                if (msg.obj instanceof McsGetAdvertRsp) {
                    setBannerData((McsGetAdvertRsp) msg.obj);
                }
                break;
            case CODE_TRANSFER_COUNT:
                // The badge shows the exact count up to 99. For example 5 shows "5", 150 shows
                // "99+", and 0 hides the badge.
                int count = (int) msg.obj;
                if (count !=0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(count + "");
                    }
                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }
                // Receiving the count also loads the first feed page. Since onCreate and every
                // UpdateNotifyEvent post this message, each transfer update reloads the personal
                // feed from the top.
                mPullRefreshLayout.stopRefresh(1000);
                queryPersonalDynamicFile(true);
                mPullRefreshLayout.setPullUpEnable(true);
                break;
            case CODE_ADVERT_FUNCTION_SUCCESS:
                // Rebuilds the grid from the advert data now cached in MainDataManager.
                setAdapterData(mViewPager);
                break;
            // Broadcast 2011 starts a WeChat backup only when auto-backup is on. Status 1 and
            // message 1224736777 are sent first, then local files are scanned. A non-empty result
            // is tagged with types and WeChatBackupManager starts; an empty one sets status 4 and
            // sends WECHAT_BACKUP_FILE_COUNT_IS_NULL.
            case 2011:
                LogUtil.i("CloudSdkMainActivity", "有新的文件，执行开始备份操作");
                if (WeChatBackupConfig.hasOpenAutoBackup(CloudSdkPDSMainActivity.this)) {
                    WeChatBackupStatusManager.getInstance().setBackupStatus(1);
                    MessageCenter.getInstance().sendEmptyMessage(1224736777);
                    WechatLocalFileFilterUtils.loadLocalFiles(CloudSdkPDSMainActivity.this, (errorMsg, datas) -> {
                        if (datas != null && datas.size() != 0) {
                            //设置备份的类型
                            WechatLocalFileFilterUtils.setTypeToWeChatFile(datas);
                            LogUtil.i("CloudSdkMainActivity", "存到内存的微信文件datas = " + datas.size());
                            //开始备份
                            WeChatBackupManager.getInstance().start();

                        } else {
                            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
                            MessageCenter.getInstance().sendEmptyMessage(WeChatBackupManager.WECHAT_BACKUP_FILE_COUNT_IS_NULL);

                        }
                    });
                }
                break;
        }
    }

    /**
     * Loads one feed page from mLastUpdateTimestamp. A refresh replaces the fragment list; a
     * load-more appends to it.
     */
    private void queryPersonalDynamicFile(boolean isRefresh) {
        //刷新时从头开始查询
        if (isRefresh) {
            // A refresh restarts from the newest page by clearing the cursor.
            mLastUpdateTimestamp = "";
        }
        new CloudSdkPDSPersonalDynamicListRequest().query(mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicListRsp>() {
            @Override
            public void onSuccess(McsPDSPersonalDynamicListRsp result) {
                McsPDSPersonalDynamicResultData response = result.getResultData();
                // With no result data the cursor is cleared, and the list and pull-up state stay
                // as they were.
                if (response == null) {
                    mLastUpdateTimestamp = "";
                    return;
                }
                List<McsPDSPersonalDynamicInfo> list = response.getList();
                // An empty page ends paging: pull-up is switched off and the cursor cleared.
                if (list == null || list.isEmpty()) {
                    mPullRefreshLayout.setPullUpEnable(false);
                    mLastUpdateTimestamp = "";
                    return;
                }
                // Fragment updates are posted to the UI thread, and the cursor update after them
                // happens on that thread too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            //刷新最新动态界面
                            mPersonalFragment.refresh(list);
                        } else {
                            mPersonalFragment.addData(list);
                        }
                        // More pages are assumed only when the total is above 20. For example, a
                        // total of 35 keeps pull-up on and stores the last item's timestamp as the
                        // next cursor; a total of 12 turns paging off and clears the cursor.
                        if (20 < response.getTotal()) {
                            mPullRefreshLayout.setPullUpEnable(true);
                            mLastUpdateTimestamp = list.get(list.size() - 1).getUpdateTimestamp();
                        } else {
                            mPullRefreshLayout.setPullUpEnable(false);
                            mLastUpdateTimestamp = "";
                        }
                    }
                });
            }

            // Errors and exceptions leave the feed as it is; the spinner has already been
            // scheduled to stop by the caller.
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onException(String msg) {

            }
        });
    }


    /**
     * 刷新轮播图数据
     */
    private void setBannerData(McsGetAdvertRsp advertInfoRsp) {
        // A null or empty advert list detaches the adapter, removes the dots and hides the banner
        // block. Otherwise the data is rebound and the dots are rebuilt to match the count.
        boolean empty = advertInfoRsp.advertInfos == null || advertInfoRsp.advertInfos.isEmpty();
        if(empty) {
            mBannerView.removeAllViews();
            mBannerView.setAdapter(null);
            mGroupBannerPoint.removeAllViews();
        }
        else
        {
            mBannerAdapter.setData(advertInfoRsp.advertInfos);
            mBannerAdapter.notifyDataSetChanged();
            mBannerView.setAdapter(mBannerAdapter);
            initBannerPoint(advertInfoRsp.advertInfos.size());
        }

        mBannerLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void initBannerPoint(int size) {
        // Old dots are removed first, so repeated calls never pile up indicators.
        mGroupBannerPoint.removeAllViews();

        // Dots appear only for two or more adverts. For example, size 3 gives three dots with the
        // first checked, each with a 2.5dp margin on the left and right; size 1 or 0 hides the
        // group.
        if (size > 1) {
            int x = SystemUtil.dip2px(getContext(), 2.5f);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getActivity(), null);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(x, 0, x, 0);
                mGroupBannerPoint.addView(imageView, params);
            }
            mGroupBannerPoint.getChildAt(0).setBackgroundResource(R.drawable.shape_banner_circle_checked);
            mGroupBannerPoint.setVisibility(View.VISIBLE);
        } else {
            mGroupBannerPoint.setVisibility(View.GONE);
        }
    }

    //根据广告接口动态展示功能入口
    private void setAdapterData(ViewPager vp) {
        // Builds the function list from the cached advert response when it has entries, or else
        // from the login module types.
        List<MainFunctionItemBean> mainFunctionItemBeanList = new ArrayList<>();
        McsGetAdvertRsp advertInfoRsp = MainDataManager.getInstance().getAdvertForMainActivity();
        if (advertInfoRsp != null && advertInfoRsp.advertInfos != null && !advertInfoRsp.advertInfos.isEmpty()) { // 走广告接口下发的结果
            for (AdvertInfo info : advertInfoRsp.advertInfos) {
                // linkType "0" maps a fixed title string to a built-in module, and unknown titles
                // add nothing. "1" makes a type-1 web item and "2" a type-2 mini program item with
                // tips and id. Other link types are skipped.
                if("0".equals(info.linkType)) {
                    if("MOD_BACKUP".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
                    }
                    else if("MOD_FAMILY".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
                    }
                    else if("MOD_FILE".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
                    }
                    else if("MOD_MEMBER_CENTER".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
                    }
                    else if("MOD_SHAREGROUP".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    }
                    else if("MOD_BACKUP_ALBUM".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                    }
                    else if("MOD_BACKUP_CONTACTS".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                    }
                    else if("MOD_BACKUP_WECHAT".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                    }
                    else if("MOD_BACKUP_SMS".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_SMS));
                    }
                    else if("MOD_MY_CARD".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MY_CARD));
                    }
                    else if("MOD_DISCOVERY".equals(info.title)) {
                        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.DISCOVERY));
                    }
                } else if("1".equals(info.linkType)) { //webview
                    MainFunctionItemBean mainFunctionItemBean = new MainFunctionItemBean();
                    mainFunctionItemBean.type = 1;
                    mainFunctionItemBean.name = info.title;
                    mainFunctionItemBean.imgUrl = info.imgUrl;
                    mainFunctionItemBean.linkUrl = info.linkUrl;
                    safeAddFunction(mainFunctionItemBeanList, mainFunctionItemBean);
                } else if("2".equals(info.linkType)) { // 小程序
                    MainFunctionItemBean mainFunctionItemBean = new MainFunctionItemBean();
                    mainFunctionItemBean.type = 2;
                    mainFunctionItemBean.name = info.title;
                    mainFunctionItemBean.imgUrl = info.imgUrl;
                    mainFunctionItemBean.linkUrl = info.linkUrl;
                    mainFunctionItemBean.tips = info.tips;
                    mainFunctionItemBean.id = info.id;
                    safeAddFunction(mainFunctionItemBeanList, mainFunctionItemBean);
                }
            }
        } else {
            // Fallback when no advert entries are cached: the module list is taken from the login
            // info.
            McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
            boolean hasAllModule = false;
            if(loginInfo != null && loginInfo.getCloudModuleTypes() != null && loginInfo.getCloudModuleTypes().length != 0)
            {
                for(McsCloudModuleType type : loginInfo.getCloudModuleTypes()) {
                    if(type == McsCloudModuleType.ALL) {
                        hasAllModule = true;
                        break;
                    }
                }
            }
            // A non-empty list without ALL gives one entry per listed type, in the given order.
            // ALL, null or an empty list falls through to the full default list below.
            if(loginInfo != null && loginInfo.getCloudModuleTypes() != null && loginInfo.getCloudModuleTypes().length != 0 && !hasAllModule) {
                for(McsCloudModuleType type : loginInfo.getCloudModuleTypes()) {
                    MainFunctionItemBean mainFunctionItemBean = CloudSdkFunctionUtil.getMainFunctionBean(type);
                    safeAddFunction(mainFunctionItemBeanList, mainFunctionItemBean);
                }
            }
            else
            {
                // 其余至少是所有模块权限/都没传权限/没选择任何模块权限这几种
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_SMS));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MY_CARD));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
                safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.DISCOVERY));
            }
        }

        // Appended at the end of every list built above; safeAddFunction drops it if the lookup
        // returns null.
        safeAddFunction(mainFunctionItemBeanList, CloudSdkFunctionUtil.getMainFunctionBean(1));
        mAdapter.setData(mainFunctionItemBeanList);
        int size = mainFunctionItemBeanList.size();
        // Rounds up to whole pages of eight entries. For example, 8 items make 1 page, 9 make 2,
        // and 0 make 0.
        int pageCount = (size + 7) / 8;
        mIndicator.setPageCnt(pageCount);
        mIndicator.setCurPage(0);
        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
        // Up to four entries fit on one row, at 80dp; more use the 168dp two-row height.
        if (size <= 4) {
            layoutParams.height = dp2px(CloudSdkPDSMainActivity.this, 80);
        } else {
            layoutParams.height = dp2px(CloudSdkPDSMainActivity.this, 168);
        }
        vp.setLayoutParams(layoutParams);

        vp.setAdapter(mAdapter);
        // Keeps the indicator in step with the pager: selection sets the page, scrolling moves the
        // marker, and dragging or settling shows the pressed state until idle.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll2Pos(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    mIndicator.setPressedState(true);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.setPressedState(false);
                }
            }
        });
    }

    private int dp2px(Context context, int dp) {
        // Rounds half away from zero. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5, and
        // -3dp gives -5.
        final float scale = context.getResources().getDisplayMetrics().density;
        float result = dp * scale + (dp >= 0 ? 0.5f : -0.5f);
        return (int) result;
    }

    private void safeAddFunction(List<MainFunctionItemBean> mainFunctionItemBeanList, MainFunctionItemBean mainFunctionItemBean) {
        // Skips a null list or a null bean, so module types without a bean add no grid cell.
        if(mainFunctionItemBeanList != null && mainFunctionItemBean != null) {
            mainFunctionItemBeanList.add(mainFunctionItemBean);
        }
    }

    private void onAppDownloadClick(View v) {
        // Hands off to the app store or updater for the configured package name, then records the
        // click.
        AppUpdateUtil.startUpdateApp(getContext(), CloudSdkAppConfig.APP_CHINA_MOBILE_CLOUD_APK_PACKAGE_NAME);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.appdownload");
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onUploadClick(View v) {
        // Opens the upload popup and records the click.
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload");

    }

    private void onTransferClick(View v) {
        // Opens the transfer manager and records the click.
        gotoTransManager();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.transfer");

    }

    private void initUploadWindow() {
        // The popup and its click wiring are built only once and reused on later clicks.
        if (mUploadWindow == null) {
            mUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_upload_windows, null);
            mUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_upload_picture).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_upload_video).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_upload_file).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_upload_music).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_upload_newfile).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(mWindowClickListener);
            mUploadWindow = new CloudSdkUploadWindow(this, mUploadWindowView);
        }
        // The window is dimmed to half alpha while the popup shows, and the dismiss listener
        // restores it. Any exception while showing is printed and ignored.
        try {
            mUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.5f;
            getWindow().setAttributes(attributes);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every control in the upload popup. NoDoubleClickListener filters rapid repeat taps.
     */
    private NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            // Tapping the empty area above the sheet closes it.
            if (id == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (id == R.id.iv_upload_picture) {
                // jumpClass is set before the jump so that a permission detour can resume this
                // same target later.
                jumpClass=CloudSdkPDSUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:1");
            } else if (id == R.id.iv_upload_video) {
                jumpClass=CloudSdkPDSUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:2");
            } else if (id == R.id.iv_upload_file) {
                jumpClass=CloudSdkPDSUploadLocFileActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:3");
            } else if (id == R.id.iv_upload_music) {
                jumpClass=CloudSdkPDSUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:4");
            } else if (id == R.id.iv_upload_newfile) {
                // The dialog closes the popup itself before it opens.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:5");
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Returns true only when both read and write are granted. Otherwise it opens the explanation
     * dialog and returns false, and the grant later arrives in onPermissionsGranted.
     */
    private boolean checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestExternalStoragePermission();
        return false;
    }
    /**
     * 检查权限
     *
     * @return true：有权限/不需要动态申请权限 false:权限检查未通过
     */
    private boolean checkPermission(Class clazz) {
        // From API 30, all-files access passes at once. Picture, video and music screens
        // (including subclasses, by isAssignableFrom) need read and write storage, the file screen
        // needs all-files access, and any other class passes. API 23 to 29 always checks storage,
        // and older versions pass.
        int mAndroid = Build.VERSION.SDK_INT;
        if (mAndroid >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            if (CloudSdkPDSUploadLocPictureActivity.class.isAssignableFrom(clazz)){
                return checkExternalStoragePermission();
            }
            if (CloudSdkPDSUploadLocVideoActivity.class.isAssignableFrom(clazz)){
                return checkExternalStoragePermission();
            }
            if (CloudSdkPDSUploadLocMusicActivity.class.isAssignableFrom(clazz)){
                return checkExternalStoragePermission();
            }
            if (CloudSdkPDSUploadLocFileActivity.class.isAssignableFrom(clazz)){
                // On API 30 and later, the general file picker is only reachable with all-files
                // access, so this opens the settings request instead.
                requestManageExternalStoragePermission();
                return false;
            }
            return true;
        } else if (mAndroid >= 23) {
            return checkExternalStoragePermission();
        } else {
            return true;
        }

    }
    /**
     * Starts the target only after checkPermission passes. The target receives a
     * PDSUploadFileParam for cloud type 0 at catalog "/", and the popup is then closed.
     */
    private void gotoNextPage(Class clazz) {

        if (checkPermission(clazz)) {
            if (clazz != null) {

                Intent intent = new Intent(CloudSdkPDSMainActivity.this, clazz);
                PDSUploadFileParam pdsUploadFileParam=new PDSUploadFileParam();
                pdsUploadFileParam.cloudType = 0;
                pdsUploadFileParam.catalogName = "文件";
                pdsUploadFileParam.catalogId = "/";

                intent.putExtra("INTENT_PARAM_CLASS", pdsUploadFileParam);
                startActivity(intent);
                dismiss();
            }
        }
    }
    /**
     * 动态请求权限（不赋予权限无法上传文件）
     */
    private void requestExternalStoragePermission() {
        // The confirm dialog object is shared with requestManageExternalStoragePermission; each
        // call replaces its text and button listener.
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(CloudSdkPDSMainActivity.this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("星河存储我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            // The positive button raises the system prompt with CODE_REQUEST_PERMISSION. The
            // negative button does nothing, so the chosen upload is left undone.
            @Override
            public void onPositiveClick() {
                //权限提示框
                ActivityCompat.requestPermissions(CloudSdkPDSMainActivity.this.getActivity(),
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }
    /**
     * 动态请求申请管理所有文件权限
     */
    private void requestManageExternalStoragePermission() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(CloudSdkPDSMainActivity.this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("星河存储我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            // Opens this app's all-files access settings page. Returning from it lands in
            // onActivityResult under MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
            @Override
            public void onPositiveClick() {
                //权限设置页
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI points the settings page at this app.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // 从所有文件管理权限设置页返回
            case MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                // Access is read again directly rather than taken from resultCode. A grant retries
                // the saved jumpClass; otherwise a toast explains where to enable it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        gotoNextPage(jumpClass);
                    } else {
                        CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                    }
                }
                break;
            default:
                break;
        }

        // For a picked image, the file path is read from the MediaStore DATA column of the
        // returned URI and passed to the upload call.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualImageCursor = this.getContentResolver().query(uri, proj, null, null, null);
            actualImageCursor.moveToFirst();
            String img_path = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
            Logger.d("tag", "imagePath =" + img_path);
            McsNetworkInterfaceTest.uploadloadRequestTest(img_path);
            actualImageCursor.close();
        }
    }

    private void restoreWindowAlpha() {
        // Undoes the half alpha set when the upload popup opened.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 1f;
        getWindow().setAttributes(attributes);
    }

    private void dismiss() {
        // Safe to call when the popup was never built or is already closed.
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }

    private void gotoTransManager() {
        // Plain start of the transfer list screen, with no extras.
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    private void onItemBackupClick() {
        // Opens the backup center, records it, and sets FUNCTION_ID to 6.
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/NewCloudBackupActivity");
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.backup.center");
        CloudCacheMemoryUtil.put("FUNCTION_ID", 6);
    }

    private void showCreateNewFolderDialog() {
        // The upload popup closes before the dialog appears.
        dismiss();
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_upload_create_file, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvTipLocation = view.findViewById(R.id.tv_tip_location);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        EditText editContent = view.findViewById(R.id.edit_content);
        // Schedules focus and the keyboard toggle before the dialog is shown; the delays give the
        // view time to attach.
        showSoftInputFromWindow(editContent);
        ImageView imgClear = view.findViewById(R.id.img_clear);
        tvTitle.setText("新建文件夹");
        tvTipLocation.setText("所在位置： " + "文件");
        imgClear.setOnClickListener(v -> editContent.setText(""));
        // Confirm stays disabled until there is text, and the clear icon shows only then.
        tvSure.setEnabled(false);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = TextUtils.isEmpty(s);
                tvSure.setEnabled(!isEmpty);
                imgClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the name at 40 characters by removing the last one. Changing the Editable
                // here re-enters this watcher, so a pasted 45-character name is trimmed one
                // character per pass down to 40, with a toast on each pass.
                int MAX_COUNT = 40;
                if (editable.toString().length() > MAX_COUNT) {
                    editable.delete(editable.length() - 1, editable.length());
                    Toast.makeText(CloudSdkPDSMainActivity.this, "输入字数超过限制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is a fragment, so it is dismissed only while added.
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }
                SystemUtil.hideSoftInput(getContext(), editContent);
            }
        });

        tvSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String folderName = editContent.getText().toString();
                // A second empty-name guard, in case the button is reached with no text.
                if (TextUtils.isEmpty(folderName)) {
                    Toast.makeText(CloudSdkPDSMainActivity.this, "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                editContent.clearFocus();
                SystemUtil.hideSoftInput(getContext(), editContent);
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }

                // New folders are always created at the root catalog; the dialog's location label
                // says the same.
                createCatalogExt(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT, folderName);
            }
        });

        // Back and outside taps are disabled, so only cancel or confirm closes the dialog, at 80%
        // of the screen width.
        mCreateFileDialog = builder.setCustomView(view).canBack(false).setTouchOutside(false).setWidthScale(0.8f).create();
        mCreateFileDialog.show();
        // Also requests focus and the keyboard once the view has been laid out.
        editContent.post(() -> showInputMethod(editContent));

    }

    public void showSoftInputFromWindow(EditText editText) {

        // After 300ms the field takes focus and the caret moves to the end of any text.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            Editable text = editText.getText();
            editText.setSelection(text.toString().length());
        }, 300);
        Timer timer = new Timer();
        // The Timer thread toggles the keyboard after 200ms, then cancels itself so the timer does
        // not linger.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);
    }

    private void showInputMethod(EditText editText) {
        // Focus is needed before SystemUtil.showSoftInput can attach the keyboard to this field.
        editText.requestFocus();
        SystemUtil.showSoftInput(getBaseActivity(), editText);
    }

    private void showMineDialog() {
        // A new dialog is built on each call and replaces mMineDialog. With back and outside taps
        // disabled, only the close icon dismisses it.
        CloudSdkMineDialogView mineDialogView = new CloudSdkMineDialogView(CloudSdkPDSMainActivity.this);
        mineDialogView.setImgCloseClickListener(this::dismissMineDialog);

        mMineDialog = new CloudSdkBaseDialog.Builder(CloudSdkPDSMainActivity.this)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setCustomView(mineDialogView)
                .create();
        mMineDialog.show();

    }

    private void dismissMineDialog(View v) {
        // Dismisses only if the dialog fragment is still added.
        if (mMineDialog != null && mMineDialog.isAdded()) {
            mMineDialog.dismiss();
        }
    }


    private void toMember() {
        // Membership page handling is left entirely to the jump manager.
        CloudSdkJumpManager.getInstance().jumpMemberWeb();
    }

    void showImagesPicker() {
        // Result is read in onActivityResult under IMAGE_PICKER.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_PICKER);
    }

    /**
     * eventbus 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent updateNotifyEvent) {
        // A transfer change triggers a recount, and so, through CODE_TRANSFER_COUNT, a reload of
        // the personal feed.
        initTitleTransferCount();
    }

    /**
     * eventbus 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        // Lets other screens close this screen's upload popup.
        dismiss();
    }

}
