/*
 * Runs the SDK home screen: a title bar with upload, transfer and app-download actions, an advert
 * banner, a paged grid of function entries, and two stacked news fragments switched by radio
 * buttons inside a pull-to-refresh layout. Network and executor callbacks (banner adverts,
 * function-entry adverts, transfer counts) post messages to mHandler, and handleMessage applies
 * them, so most view updates go through one switch. Upload choices go through gotoNextPage, which
 * first calls checkPermission; a permission grant or a return from the all-files settings screen
 * calls gotoNextPage again with the remembered jumpClass. onCreate registers EventBus, the battery
 * receiver and the MessageCenter handler, and onDestroy removes each of them.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.Manifest;
import android.app.Service;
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
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.broadcast.BatteryBroadcastReceiver;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkBuryPointUtil;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.AppUpdateUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.adapter.HomePageBannerAdapter;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicListRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicResultData;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicListRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBannerView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.CloudSdkMainActivityPageAdapter;
import com.chinamobile.mcloud.sdk.main.fragment.MainFamilyNewsFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMainPersonalNewsFragment;
import com.chinamobile.mcloud.sdk.main.view.RoundRectViewPagerIndicator;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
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
 * The route path lets path-based navigation open this screen by string. EasyPermissions reports
 * storage request results through the PermissionCallbacks methods below.
 */
@Route(path = "/mcsMain/cloudSdk/CloudSdkMainActivity")
public class CloudSdkMainActivity extends CloudSdkBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * 权限请求码
     */
    private final  int CODE_REQUEST_PERMISSION = 5;
    /**
     * 获取广告成功
     */
    private static final int CODE_ADVERT_SUCCESS = 1;

    /**
     * 获取广告失败
     */
    private static final int CODE_ADVERT_FAILED = 2;

    /**
     * 获取转发个数成功
     */
    private static final int CODE_PERSONAL_RESENT_CHANGE_SUCCESS = 3;

    /**
     * 首页功能广告获取结束
     */
    private final int CODE_ADVERT_FUNCTION_SUCCESS = 6;

    /**
     * 转移个数
     */
    private static final int CODE_TRANSFER_COUNT = 4;
    /**
     * Request code for the all-files-access settings screen. onActivityResult matches it to retry
     * the pending upload jump once access has been granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    /**
     * Shared handler for every button in the upload popup. Each upload choice stores its target in
     * jumpClass before calling gotoNextPage, so a later permission grant can replay the same jump.
     */
    private NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (id == R.id.iv_upload_picture) {
                // jumpClass must be set before the call: if gotoNextPage stops for a permission
                // prompt, onPermissionsGranted and onActivityResult read this field to retry.
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkUploadLocPictureActivity.class);
                // The id value in the event label names the tapped option in popup order: 1
                // picture, 2 video, 3 file, 4 music, 5 new folder.
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:1");
            } else if (id == R.id.iv_upload_video) {
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:2");
            } else if (id == R.id.iv_upload_file) {
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:3");
            } else if (id == R.id.iv_upload_music) {
                jumpClass = CloudSdkUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:4");
            } else if (id == R.id.iv_upload_newfile) {
                // The new-folder dialog closes the upload popup itself before it opens.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:5");
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Request code for the system image picker started by showImagesPicker. onActivityResult reads
     * the chosen image's path under this code.
     */
    private static final int IMAGE_PICKER = 9527;
    private ViewPager mViewPager;
    private RoundRectViewPagerIndicator mIndicator;

    /**
     * Pages of function entries. The click listener in initFunctionRecyclerView resolves a tapped
     * position to its MainFunctionItemBean through this adapter.
     */
    private CloudSdkMainActivityPageAdapter mAdapter;
    private CloudSdkTitleBar mTitleBar;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * Built on the first upload tap and reused for later taps.
     */
    private CloudSdkUploadWindow mUploadWindow;
    /**
     * Shared by both storage permission prompts, so whichever prompt runs last sets the title,
     * message and buttons. Nulled in onDestroy.
     */
    private CloudSdkConfirmDialog mConfirmDialog;
    private View mUploadWindowView;
    /**
     * Created once and refilled by setBannerData. The banner page listener also reads it to log
     * the id of the advert being shown.
     */
    private HomePageBannerAdapter mBannerAdapter = new HomePageBannerAdapter();
    private View mBannerLayout;
    private RadioGroup mGroupBannerPoint;
    private CloudSdkBannerView mBannerView;
    /**
     * Replaced with a new dialog on every tap of the "mine" function entry.
     */
    private CloudSdkBaseDialog mMineDialog;
    private CloudSdkBaseDialog mCreateFileDialog;
    private CloudSdkBaseDialog mPermissionDialog;
    /**
     * Created in registerBattery during onCreate and unregistered in onDestroy.
     */
    private BatteryBroadcastReceiver batteryBroadcastReceiver;

    /**
     * Upload page chosen last in the popup. It is kept across permission round trips so the jump
     * can be replayed, and it is null until the first upload choice.
     */
    public Class jumpClass;

    /**
     * Both fragments sit in R.id.layout_content at the same time. switchTab only shows or hides
     * them, so each keeps its state across tab changes.
     */
    private MainFamilyNewsFragment mFamilyFragment;
    private PDSMainPersonalNewsFragment mPersonalFragment;

    /**
     * Time of the last full refresh. Pull-down and each transfer-count message reset it.
     */
    private long mCurrentDate= System.currentTimeMillis();
    private long mMoreDate;
    private long mQuestDate;

    private String TAG = getClass().getSimpleName();
    /**
     * Paging cursor for the personal feed. An empty value asks for the first page; otherwise it
     * holds the update timestamp of the last item received, so the next pull-up continues after
     * that item.
     */
    private String mLastUpdateTimestamp = "";


    /**
     * Pull-down reloads the banner and the first feed page; pull-up loads the next feed page. Both
     * return early with a toast when there is no network.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            // The stop is requested first so the offline return below still ends the refresh
            // animation.
            mPullRefreshLayout.stopRefresh(1000);
            if(!NetworkUtil.isActiveNetworkAvaliable(getContext())){
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                return;
            }

            // A pull-down re-enables pull-up because an earlier last page may have disabled it.
            // The feed callback may disable it again.
            requestAdvert();
            mCurrentDate = System.currentTimeMillis();
            mPullRefreshLayout.setPullUpEnable(true);
            queryPersonalDynamicFile(true);
        }

        @Override
        public void onUpRefresh() {
            mPullRefreshLayout.stopRefresh(1000);
            if(!NetworkUtil.isActiveNetworkAvaliable(getContext())){
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                return;
            }

            // Continues from mLastUpdateTimestamp and leaves the banner and mCurrentDate
            // unchanged.
            queryPersonalDynamicFile(false);

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_main);
        mTitleBar = findViewById(R.id.titleBar);

        // The analytics SDK is set up with the current account before the page-load and click
        // events below are recorded.
        initBuryPointSdk();
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);

        //注册EventBus
        EventBus.getDefault().register(this);

        // Each title-bar icon forwards to a small click method further down.
        mTitleBar.setRightThirdIconClickListener(v -> onAppDownloadClick(v));
        mTitleBar.setBackClickListener(v -> onBackClick(v));
        mTitleBar.setRightFirstIconClickListener(v -> onUploadClick(v));
        mTitleBar.setRightSecondIconClickListener(v -> onTransferClick(v));

        // initView checks the personal tab, and switchTab then works on both fragment fields, so
        // the fragments must exist before initView runs.
        initFragment();
        initView();

        // The banner views are bound before requestAdvert, so the advert message finds mBannerView
        // and mGroupBannerPoint already set.
        initBannerView();
        // The function grid is built at once from whatever function adverts are cached. onResume
        // fetches them again and rebuilds the grid.
        initFunctionRecyclerView();
        requestAdvert();
        CloudSdkCardManager.getInstance().requestISBOQueryAvailableBenefit();
        // Fills the title-bar transfer badge. Its message also triggers the first load of the
        // personal feed.
        initTitleTransferCount();

        registerBattery();

        // Lets MessageCenter deliver shared messages to this screen, such as code 2011 handled in
        // handleMessage. onDestroy removes the handler.
        MessageCenter.getInstance().addHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes, in turn, the EventBus, battery receiver and MessageCenter registrations made in
        // onCreate.
        unregister();
        unRegisterBattery();
        MessageCenter.getInstance().removeHandler(mHandler);
        mConfirmDialog = null;
    }

    /**
     * Sets up the analytics SDK with the logged-in account and records the channel. It reads
     * getAccount from the user info without a null check.
     */
    private void initBuryPointSdk() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        String account = userInfo.getAccount();
        //初始化埋点SDK
        CloudSdkBuryPointUtil.getInstance(this).initBuryPointSDK(account);
        CloudSdkBuryPointUtil.getInstance(this).trackChannel();
    }

    /**
     * Counts transfers on TransferUtil's executor, off the main thread. The count returns through
     * CODE_TRANSFER_COUNT, which also reloads the feed.
     */
    private void initTitleTransferCount() {
        TransferUtil.mExecutor.execute(()-> {
            postTransferCount();
        });
    }

    private void postTransferCount() {
        int count = TransferUtil.getTransferCount();
        // The int is boxed into msg.obj, and handleMessage unboxes it with an int cast.
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }



    /**
     * Reacts only to denials of this screen's own storage request (CODE_REQUEST_PERMISSION) that
     * include read or write storage. In that case it explains the need and opens the app settings
     * page. An empty list does nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.size() > 0) {
            boolean isHasStoragePermission = perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (requestCode == CODE_REQUEST_PERMISSION && isHasStoragePermission) {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }

    }

    /**
     * After a grant of the storage request, replays the upload jump stored in jumpClass.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        }
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerView != null) {
            mBannerView.onResume();
        }
        // Resets the shared FUNCTION_ID marker to 0 each time the home screen comes back. Function
        // taps set other values before leaving.
        CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        CloudSdkRecordUtil.onPageLoad("SDK.Android.full.mainpage.load");

        // Fetches the function-entry adverts on every resume. Success and failure both post
        // CODE_ADVERT_FUNCTION_SUCCESS, so the grid is always rebuilt. setAdapterData then uses
        // the cached adverts if there are any, and otherwise the login module types or the default
        // list.
        MainDataManager.getInstance().requestAdvertForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp mcsGetAdvertRsp) {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed() {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBannerView != null) {
            mBannerView.onPause();
        }
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.full.mainpage.load");
    }

    /**
     * Removes the fragment manager's saved state, so a recreated activity does not restore the old
     * fragments. onCreate adds a fresh pair through initFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //不保存Fragment状态
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Adds both fragments to one container with tags and hides the personal one. initView then
     * checks the personal tab, which sets the visible tab through switchTab.
     */
    private void initFragment(){
        mFamilyFragment = new MainFamilyNewsFragment();
        mPersonalFragment = new PDSMainPersonalNewsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_content, mFamilyFragment, "FamilyFragment");
        fragmentTransaction.add(R.id.layout_content, mPersonalFragment, "PersonalFragment");

        fragmentTransaction.hide(mPersonalFragment);
        fragmentTransaction.commit();
    }

    private void initView(){
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        RadioButton radioBtnFamily = (RadioButton)findViewById(R.id.radioBtnFamily);
        RadioButton radioBtnPersonal = (RadioButton)findViewById(R.id.radioBtnPersonal);
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switchTab(radioBtnFamily, radioBtnPersonal, radioGroup1, i);
        });
        // Starts on the personal tab. The listener set just above swaps fragment visibility and
        // sets FUNCTION_ID.
        radioGroup.check(R.id.radioBtnPersonal);

        mPullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        // The refresh listener drives all paging of the personal feed.
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
    }

    /**
     * Restyles both buttons, swaps fragment visibility in one transaction, and records FUNCTION_ID
     * 0 for the family tab or 1 for the personal tab. Any other id commits an empty transaction.
     */
    private void switchTab(RadioButton radioBtnFamily,RadioButton radioBtnPersonal,RadioGroup radioGroup1, int i) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (i == R.id.radioBtnFamily) {
            setRadioBtnState(radioBtnFamily,true);
            setRadioBtnState(radioBtnPersonal,false);
            fragmentTransaction.hide(mPersonalFragment);
            fragmentTransaction.show(mFamilyFragment);
            CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        } else if (i == R.id.radioBtnPersonal) {
            setRadioBtnState(radioBtnFamily,false);
            setRadioBtnState(radioBtnPersonal,true);
            fragmentTransaction.show(mPersonalFragment);
            fragmentTransaction.hide(mFamilyFragment);
            CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
        }
        fragmentTransaction.commit();
    }

    /**
     * A refresh clears the cursor and fetches from the start; a load-more sends the saved last
     * timestamp. A non-empty result goes to the fragment on the UI thread, replacing its list on
     * refresh and appending to it otherwise.
     */
    private void queryPersonalDynamicFile(boolean isrefresh){
        if (isrefresh){
            mLastUpdateTimestamp = "";
        }
        new CloudSdkPDSPersonalDynamicListRequest().query(mLastUpdateTimestamp,new LoadResultListener<McsPDSPersonalDynamicListRsp>() {
            @Override
            public void onSuccess(McsPDSPersonalDynamicListRsp mcsPDSPersonalDynamicListRsp) {
                McsPDSPersonalDynamicResultData resultData = mcsPDSPersonalDynamicListRsp.getResultData();
                if (resultData != null) {
                    List<McsPDSPersonalDynamicInfo> list = resultData.getList();
                    if (list != null && !list.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isrefresh){
                                    mPersonalFragment.refresh(list);
                                }else{
                                    mPersonalFragment.addData(list);
                                }

                                // Paging rule: pull-up stays on and the cursor moves to the last
                                // item's timestamp only when the server total is above 20. For
                                // example, total 35 keeps paging from the final item, while total
                                // 12 turns pull-up off and clears the cursor.
                                if (20 < resultData.getTotal()){
                                    mPullRefreshLayout.setPullUpEnable(true);
                                    mLastUpdateTimestamp = list.get(list.size()-1).getUpdateTimestamp();

                                }else{
                                    mPullRefreshLayout.setPullUpEnable(false);
                                    mLastUpdateTimestamp = "";
                                }
                            }
                        });
                        } else {
                        // 无数据
                        mPullRefreshLayout.setPullUpEnable(false);
                        // With no items, pull-up is turned off and the cursor reset, and the
                        // fragment keeps its current list.
                        mLastUpdateTimestamp = "";
                    }
                } else {
                    // Missing result data only resets the cursor; pull-up and the list stay as
                    // they are.
                    mLastUpdateTimestamp = "";
                }


            }

            // Errors and exceptions leave the list, the cursor and pull-up unchanged.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onException(String errorMsg) {

            }
        });
    }
    private void onAppDownloadClick(View view) {
        // Starts the app-update flow for the configured package name and records the tap.
        AppUpdateUtil.startUpdateApp(getContext(), CloudSdkAppConfig.APP_CHINA_MOBILE_CLOUD_APK_PACKAGE_NAME);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.appdownload");

    }
    private void onBackClick(View view) {
        finish();
    }
    private void onUploadClick(View view) {
        // Builds or re-shows the upload popup before logging the tap.
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload");
    }
    private void onTransferClick(View view) {
        gotoTransManager();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.transfer");
    }
    private void dismissMineDialog(View view) {
        // Dismisses only a dialog that exists and is currently added, so a repeated close tap does
        // nothing.
        if (mMineDialog != null && mMineDialog.isAdded()) {
            mMineDialog.dismiss();
        }
    }
    /**
     * Shows a rationale dialog first. Confirming requests both storage permissions, then opens the
     * backup center on grant, or explains and opens app settings on denial.
     */
    private void requestBackupPermission() {
        String reasonTxt = getResources().getString(com.chinamobile.mcloud.community.R.string.function_card_backup_permission_tip);
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), reasonTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudPermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
    /**
     * Opens the backup center by route and records FUNCTION_ID 6. Function id 105 and the backup
     * permission grant both lead here.
     */
    private void onItemBackupClick() {
        //启动新网盘备份页面
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/NewCloudBackupActivity");
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.backup.center");
        CloudCacheMemoryUtil.put("FUNCTION_ID", 6);
    }

    private void initBannerView() {
        mBannerLayout = findViewById(R.id.layout_banner);
        mGroupBannerPoint = (RadioGroup) findViewById(R.id.groupBannerPoint);
        mBannerView = (CloudSdkBannerView) findViewById(R.id.bannerView);
        mBannerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With one banner or none, initBannerPoint leaves no dots, so the dot update is
                // skipped whenever the position is beyond the dot count.
                if (position < mGroupBannerPoint.getChildCount()) {
                    for (int i = 0; i < mGroupBannerPoint.getChildCount(); i++) {
                        ImageView circlePoint = (ImageView) mGroupBannerPoint.getChildAt(i);
                        if (i == position) {
                            circlePoint.setBackgroundResource(R.drawable.shape_banner_circle_checked);
                        } else {
                            circlePoint.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                        }
                    }
                }
                // Logs the id of every advert shown, whether or not dots exist.
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.view.ads", "id:" + mBannerAdapter.getItem(position).id);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds the dot row: one unchecked dot per banner with 2.5dp side margins, and the first
     * dot checked. A count of 0 or 1 hides the row instead. For example, 3 adverts give three dots
     * with the first highlighted.
     */
    private void initBannerPoint(int count) {
        mGroupBannerPoint.removeAllViews();
        if (count > 1) {
            int padding = SystemUtil.dip2px(getContext(), 2.5f);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(getActivity(), null);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.setMargins(padding, 0, padding, 0);
                mGroupBannerPoint.addView(imageView, layoutParams);
            }
            mGroupBannerPoint.getChildAt(0).setBackgroundResource(R.drawable.shape_banner_circle_checked);
            mGroupBannerPoint.setVisibility(View.VISIBLE);
        } else {
            mGroupBannerPoint.setVisibility(View.GONE);
        }
    }

    private void initFunctionRecyclerView() {
        mViewPager = findViewById(R.id.functionViewPager);
        mIndicator = findViewById(R.id.functionIndicator);

        mAdapter = new CloudSdkMainActivityPageAdapter(this);
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(View view, int position) {
                // A position with no item is ignored.
                MainFunctionItemBean bean = mAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Type 1 entries are web links. They open in the SDK web view after resetToken
                // fills the placeholders; an empty link makes resetToken return null, and then
                // nothing opens.
                if (bean.type == 1) {
                    String reUrl = resetToken(bean.linkUrl);
                    if (reUrl != null) {
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("URL", reUrl);
                        ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", paramMap);
                    }
                } else if (bean.type == 2) {
                    // Type 2 entries pass the filled link and their tips to the mini-program
                    // manager. Unlike type 1, a null link from resetToken is passed on as is.
                    CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.mimi", "id: " + bean.id);
                    CloudSdkMiniProgramManager.getInstance().onFunctionMiniProgramClick(getContext(), false, bean.tips, resetToken(bean.linkUrl));
                } else {
                    // Every other entry is a built-in module chosen by functionId. Each case opens
                    // its page, logs an event and records a FUNCTION_ID code; unknown ids do
                    // nothing.
                    switch (bean.functionId) {
                        case 101:
                            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.pcloud");
                            break;
                        case 102:
                            // The SDK flag chooses between the family movie page and the family
                            // main page.
                            if (McsCloudSDK.getInstance().isFamilyAlbumMovie()) {
                                ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity");
                            } else {
                                ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMainActivity");
                            }
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.fcloud");
                            break;
                        case 103:
                            startActivity(new Intent(CloudSdkMainActivity.this, CloudSdkShareGroupActivity.class));
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.share.center");
                            break;
                        case 105:
                            onItemBackupClick();
                            break;
                        case 109:
                            ActivityUtil.startActivity("/mcsBackup/cloudSdk/ImageBackupActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.album");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 7);
                            break;
                        case 110:
                            ActivityUtil.startActivity("/mcsBackup/cloudSdk/ContactBackupActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.address");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 8);
                            break;
                        case 111:
                            ActivityUtil.startActivity("/mcsBackup/cloudSdk/WeChatBackupActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.wechat");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 9);
                            break;
                        case 112:
                            ActivityUtil.startActivity("/mcsBackup/cloudSdk/MainSMSActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.backup.mainpage.click.message");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 10);
                            break;
                        case 113:
                            // Opens the file list at a fixed catalog id with a fixed name, passing
                            // INTENT_BACK_FINISH true and INTENT_NEED_TRANS false to that page.
                            McsCatalogInfo catalogInfo = new McsCatalogInfo();
                            catalogInfo.catalogName = "我的卡包";
                            catalogInfo.catalogID = "00019700101000000288";
                            Map<String, Object> paramCardMap = new HashMap<>();
                            paramCardMap.put("INTENT_PARAM_CLASS", catalogInfo);
                            paramCardMap.put("INTENT_BACK_FINISH", true);
                            paramCardMap.put("INTENT_NEED_TRANS", false);
                            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", paramCardMap);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.mycard");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 11);
                            break;
                        case 106:
                            toMember();
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 4);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.vip");
                            break;
                        case 114:
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.content");
                            ActivityUtil.startActivity("/opencontent/ui/CloudsContentOpenActivity");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 12);
                            break;
                        case 104:
                            showMineDialog();
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 5);
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.my");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The first pages are built from whatever MainDataManager has cached at this point.
        setAdapterData(mViewPager);
    }

    /**
     * 重置token
     * @param reUrl
     */
    private String resetToken(String reUrl) {

        // Null or empty links give null, which type 1 callers treat as nothing to open.
        if (TextUtils.isEmpty(reUrl)) {
            return null;
        }

        // Only the first token placeholder found is filled, checked in this order: #ssotoken#,
        // #token#, #rcstoken#, #rcsToken#. A null token leaves it in place. For example, a link
        // holding both #token# and #rcstoken# gets only #token# replaced.
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if (reUrl.contains("#ssotoken#")) {
            if (token != null) {
                reUrl = reUrl.replace("#ssotoken#", token);
            }
        } else if (reUrl.contains("#token#")) {
            if (token != null) {
                reUrl = reUrl.replace("#token#", token);
            }
        }else if (reUrl.contains("#rcstoken#")) {
            if (token != null) {
                reUrl = reUrl.replace("#rcstoken#", token);
            }
        }else if (reUrl.contains("#rcsToken#")) {
            if (token != null) {
                reUrl = reUrl.replace("#rcsToken#", token);
            }
        }
        // Separately from the token choice, #source#, #account# and #accountbase64# are each
        // replaced wherever they appear.
        if (reUrl.contains("#source#")) {
            reUrl = reUrl.replace("#source#", "android");
        }

        if (reUrl.contains("#account#")) {
            reUrl = reUrl.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }

        // If the Base64 encoding throws or returns an empty string, the #accountbase64#
        // placeholder stays in the link.
        if (reUrl.contains("#accountbase64#")) {
            String accountbase64 = null;
            try {
                accountbase64 = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accountbase64 != null && accountbase64.length() >0) reUrl = reUrl.replace("#accountbase64#", accountbase64);
        }

        return reUrl;
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void unRegisterBattery() {
        unregisterReceiver(batteryBroadcastReceiver);
    }

    private void registerBattery() {
        batteryBroadcastReceiver = new BatteryBroadcastReceiver();
        // Listens for battery change broadcasts for as long as the activity exists.
        registerReceiver(batteryBroadcastReceiver, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Delivered on the main thread whenever transfers change. It recounts for the title-bar badge,
     * and through that message reloads the feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        initTitleTransferCount();
    }

    /**
     * Lets other screens close the upload popup through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    /**
     * 上传窗口
     */
    private void initUploadWindow() {
        // The popup view and its window are built once, and every button is wired to
        // mWindowClickListener. Later taps only dim the screen and show the popup again.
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
        // Dims the activity to half opacity while the popup shows, and the dismiss listener
        // restores full opacity. Exceptions while showing are caught and printed, so the tap does
        // not end the activity.
        try {
            mUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the function entry list from one source, in priority order: cached adverts, the
     * login's module types, or a default full list. Each path ends with the bean for id 1.
     * safeAddFunction skips null beans, so modules without a bean add nothing.
     */
    private void setAdapterData(ViewPager mViewPager) {
        List<MainFunctionItemBean> functionItems = new ArrayList<>();
        McsGetAdvertRsp advertRsp = MainDataManager.getInstance().getAdvertForMainActivity();
        if (advertRsp != null && advertRsp.advertInfos != null && !advertRsp.advertInfos.isEmpty()) {
            for (AdvertInfo advertInfo : advertRsp.advertInfos) {
                // linkType 0 maps a module title to its built-in entry, and unknown titles add
                // nothing. Entries keep the order of the advert list.
                if ("0".equals(advertInfo.linkType)) {
                    if ("MOD_BACKUP".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
                    } else if ("MOD_FAMILY".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
                    } else if ("MOD_FILE".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
                    } else if ("MOD_MEMBER_CENTER".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
                    } else if ("MOD_SHAREGROUP".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    } else if ("MOD_BACKUP_ALBUM".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                    } else if ("MOD_BACKUP_CONTACTS".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                    } else if ("MOD_BACKUP_WECHAT".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                    } else if ("MOD_BACKUP_SMS".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_SMS));
                    } else if ("MOD_MY_CARD".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MY_CARD));
                    } else if ("MOD_DISCOVERY".equals(advertInfo.title)) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.DISCOVERY));
                    }
                } else if ("1".equals(advertInfo.linkType)) {
                    MainFunctionItemBean bean = new MainFunctionItemBean();
                    bean.type = 1;
                    bean.name = advertInfo.title;
                    bean.imgUrl = advertInfo.imgUrl;
                    bean.linkUrl = advertInfo.linkUrl;
                    safeAddFunction(functionItems, bean);
                } else if ("2".equals(advertInfo.linkType)) {
                    MainFunctionItemBean bean = new MainFunctionItemBean();
                    bean.type = 2;
                    bean.name = advertInfo.title;
                    bean.imgUrl = advertInfo.imgUrl;
                    bean.linkUrl = advertInfo.linkUrl;
                    bean.tips = advertInfo.tips;
                    bean.id = advertInfo.id;
                    safeAddFunction(functionItems, bean);
                }
            }
            safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(1));
        } else {
            // Used only when there are no cached adverts. It falls back to the module types the
            // host passed at login.
            McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
            if (loginInfo != null && loginInfo.getCloudModuleTypes() != null && loginInfo.getCloudModuleTypes().length != 0) {
                McsCloudModuleType[] types = loginInfo.getCloudModuleTypes();
                // ALL anywhere in the array wins: the fixed full list is used, and the other
                // listed types are ignored.
                boolean hasAll = false;
                for (McsCloudModuleType type : types) {
                    if (type == McsCloudModuleType.ALL) {
                        hasAll = true;
                        break;
                    }
                }
                if (hasAll) {
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_SMS));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MY_CARD));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.DISCOVERY));
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(1));
                } else {
                    // Otherwise entries follow the array order. For example, [FAMILY, FILE] yields
                    // family, then file, then the id 1 entry.
                    for (McsCloudModuleType type : types) {
                        safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(type));
                    }
                    safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(1));
                }
            } else {
                // With no login types, the same full list as for ALL is used.
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP_SMS));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MY_CARD));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.DISCOVERY));
                safeAddFunction(functionItems, CloudSdkFunctionUtil.getMainFunctionBean(1));
            }
        }
        mAdapter.setData(functionItems);

        // 每页8个功能入口
        int pageCount = (functionItems.size() + 7) / 8;
        mIndicator.setPageCnt(pageCount);
        mIndicator.setCurPage(0);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Four or fewer items need 80dp of pager height; more items get 168dp.
        if (functionItems.size() <= 4) {
            params.height = dp2px(this, 80);
        } else {
            params.height = dp2px(this, 168);
        }
        mViewPager.setLayoutParams(params);
        mViewPager.setAdapter(mAdapter);
        // Keeps the indicator in step with the pager: pressed look while dragging or settling, a
        // fractional position while scrolling, and the current page on selection.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    mIndicator.setPressedState(true);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.setPressedState(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll2Pos(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurPage(position);
            }
        });
    }

    /**
     * Ignores a null list or bean, so callers can pass the result of getMainFunctionBean without
     * checking it.
     */
    private void safeAddFunction(List<MainFunctionItemBean> list, MainFunctionItemBean bean) {
        if (list == null || bean == null) {
            return;
        }
        list.add(bean);
    }

    private int dp2px(Context context, int dpVal) {
        // Rounds half away from zero. For example, density 1.5 and 5dp give 7.5 + 0.5, truncated
        // to 8.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + (dpVal >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 跳转到下一页
     *
     * @param jumpClass
     */
    private void gotoNextPage(Class jumpClass) {
        // Stops when checkPermission has started a permission prompt. The grant paths call this
        // method again with jumpClass.
        if (!checkPermission(jumpClass)) {
            return;
        } else if (jumpClass != null) {
            // Every upload page receives an UploadFileParam with cloudType 0 under
            // INTENT_PARAM_CLASS, and the popup closes after the launch.
            Intent intent = new Intent(this, jumpClass);
            UploadFileParam  uploadFileParam = new UploadFileParam();
            uploadFileParam.cloudType = 0;
            intent.putExtra("INTENT_PARAM_CLASS", uploadFileParam);
            startActivity(intent);
            dismiss();
        }
    }

    /**
     * 跳转到传输管理页面
     */
    private void gotoTransManager() {
        // Opens the transfer list from the title-bar transfer icon.
        startActivity(new Intent(this, TransManagerActivity.class));
    }

    /**
     * 图片选择
     */
    void showImagesPicker() {
        // The result comes back to onActivityResult under IMAGE_PICKER.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_PICKER);
    }

    private boolean checkPermission(Class jumpClass) {
        // API 30 and up: all-files access lets every target through. Picture, video and music
        // uploads fall back to the read/write storage check. File upload opens the all-files
        // prompt and returns false. Other classes pass.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(jumpClass) || CloudSdkUploadLocVideoActivity.class.isAssignableFrom(jumpClass)
                || CloudSdkUploadLocMusicActivity.class.isAssignableFrom(jumpClass)) {
                return checkExternalStoragePermission();
            } else if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(jumpClass)) {
                requestManageExternalStoragePermission();
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            return checkExternalStoragePermission();
        }
        return true;
    }

    private boolean checkExternalStoragePermission() {
        // Both read and write must be granted. Otherwise the rationale dialog is shown and false
        // returned, leaving the jump to onPermissionsGranted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestExternalStoragePermission();
            return false;
        }
    }

    private void requestExternalStoragePermission() {
        String[] mPermission = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        // Only the positive button starts the system request with CODE_REQUEST_PERMISSION. Cancel
        // closes without a request, and the upload is not started.
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(getActivity(), mPermission, CODE_REQUEST_PERMISSION);
                    }
                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();

    }

    /**
     * 申请所有文件管理权限
     */
    private void requestManageExternalStoragePermission() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        // Same shared dialog as the storage prompt, but the positive button opens the all-files
        // settings page instead of a system request.
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the per-app all-files access settings page for this package. The
                        // result returns to onActivityResult under
                        // MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();

    }

    private void dismiss() {
        // Closes the popup only when it exists and is showing, so callers can call this at any
        // time.
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the settings screen returns on API 30 and up, retries the stored upload if access
        // was granted, and otherwise explains with a toast.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                gotoNextPage(jumpClass);
            } else {
                CloudSdkToast.makeText()
                        .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                        .show();
            }
        }
        //相册返回
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK && null != data) {
            // Reads the picked image's file path through the media DATA column, logs it and passes
            // it to McsNetworkInterfaceTest, then closes the cursor.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            Logger.d("tag", "imagePath =" + picturePath);

            McsNetworkInterfaceTest.uploadloadRequestTest(picturePath);

            cursor.close();
        }
    }

    /**
     * 创建文件夹
     */
    private void showCreateNewFolderDialog() {
        // Closes the upload popup first, so the dialog does not sit over it.
        dismiss();
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_upload_create_file, null);
        TextView title_create_new_folder = view.findViewById(R.id.tv_title);
        TextView tv_tip_location = view.findViewById(R.id.tv_tip_location);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        EditText edit_content = view.findViewById(R.id.edit_content);
        // Schedules focus and the keyboard toggle before the dialog is created; see
        // showSoftInputFromWindow for the timings.
        showSoftInputFromWindow(edit_content);
        ImageView img_clear = view.findViewById(R.id.img_clear);
        title_create_new_folder.setText("新建文件夹");
        tv_tip_location.setText("所在位置： 文件");
        img_clear.setOnClickListener(it -> {
            edit_content.setText("");
        });
        // Confirm starts disabled and turns on whenever the text is non-empty. The clear icon
        // shows only while there is text.
        tv_sure.setEnabled(false);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = TextUtils.isEmpty(s);
                tv_sure.setEnabled(!isEmpty);
                img_clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps folder names at 40 characters by deleting the last character whenever the
                // length goes over 40. For example, typing a 41st character removes it and shows a
                // toast.
                if (s.toString().length() > 40) {
                    s.delete(s.length() - 1, s.length());
                    Toast.makeText(CloudSdkMainActivity.this, "输入字数超过限制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }
                SystemUtil.hideSoftInput(getContext(), edit_content);
            }
        });
        tv_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty input shows a prompt. Input flagged by StringUtil.isErrorCodeStr is
                // rejected and the dialog stays open. Otherwise the keyboard hides, the dialog
                // closes and the folder is created under a fixed parent catalog id.
                String input = edit_content.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(CloudSdkMainActivity.this, "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtil.isErrorCodeStr(input)) {
                        Toast.makeText(CloudSdkMainActivity.this, "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    edit_content.clearFocus();
                    SystemUtil.hideSoftInput(getContext(), edit_content);
                    if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                        mCreateFileDialog.dismiss();
                    }
                    createCatalogExt("00019700101000000001", input);
                }

            }
        });
        // Back and outside touches are disabled, so only the cancel and confirm buttons close the
        // dialog.
        mCreateFileDialog = builder.setCustomView(view)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .create();
        mCreateFileDialog.show();

        // Posting waits until the field is attached before it requests focus and the keyboard.
        edit_content.post(() -> {
            showInput(edit_content);
        });
    }

    private void showInput(EditText et) {
        et.requestFocus();
        SystemUtil.showSoftInput(getBaseActivity(), et);
    }

    /**
     * 我的
     */
    private void showMineDialog() {

        // A new view and dialog are built on each tap, replacing the mMineDialog reference. Only
        // the close icon dismisses it.
        CloudSdkMineDialogView mineDialogView = new CloudSdkMineDialogView(this);
        mineDialogView.setImgCloseClickListener(v -> dismissMineDialog(v));

        mMineDialog = new CloudSdkBaseDialog.Builder(this)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setCustomView(mineDialogView)
                .create();
        mMineDialog.show();

    }

    /**
     * 跳转会员页面
     */
    private void toMember() {
        // Opens the member web page through the jump manager.
        CloudSdkJumpManager.getInstance().jumpMemberWeb();
    }


    /**
     * Wraps a create-catalog request for the current account in XML and posts it with account and
     * token headers to the ICatalog path. It then acts on the XML result code, moving page changes
     * onto the UI thread with runOnUiThread.
     */
    public void createCatalogExt(String parentcatalogID, String newcatalogName) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq request = new McsCreateCatalogExtReq();
        request.parentcatalogID = parentcatalogID;
        request.newcatalogName = newcatalogName;
        request.ownerMSISDN = userInfo.getAccount();
        McsCreateCatalogExt catalogExt = new McsCreateCatalogExt();
        catalogExt.createCatalogExtReq = request;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xml = XmlUtil.Object2XmlString(catalogExt);
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(),
                userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xml, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Result codes: 0 opens the new catalog in the file list; 200000650 shows the
                // level-limit tip; 9470 shows the sensitive-word message and reopens the create
                // dialog for a new name; any other code, or a body that does not parse, shows the
                // generic failure toast.
                String result = response.body().string();
                McsCreateCatalogExtRsp rsp = XmlUtil.xml2Object(result, McsCreateCatalogExtRsp.class);
                if (rsp != null && rsp.resultCode == 0) {
                    runOnUiThread(() -> handleCreateSuccess(rsp));
                } else if (rsp != null && rsp.resultCode == 200000650) {
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (rsp != null && rsp.resultCode == 9470) {//文件名 非法字符检测
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                    runOnUiThread(() -> {
                        reopenCreateFolderDialog();
                    });
                } else {
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }
            }

            // Opens the file list at the returned catalog, shows a success toast and makes sure
            // the upload popup is closed.
            private void handleCreateSuccess(McsCreateCatalogExtRsp rsp) {
                McsCatalogInfo info = rsp.catalogInfo;
                Intent intent = new Intent(getBaseActivity(),CloudSdkFileListActivity.class);
                intent.putExtra("INTENT_PARAM_CLASS", info);
                startActivity(intent);
                showToast(getString(R.string.create_success));
                dismiss();

            }

            private void reopenCreateFolderDialog() {
                showCreateNewFolderDialog();
            }
        });
    }

    public void showSoftInputFromWindow(EditText editText) {
        // After 300 ms the field becomes focusable, takes focus and moves its cursor to the end.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        }, 300);
        // After 200 ms the soft keyboard is toggled. The Timer is cancelled from inside its own
        // task, so its thread ends after this one run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Service.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);
    }

    private void setRadioBtnState(RadioButton radio,boolean isSelect){
        // Selected buttons get 18sp bold text (style 1) in black; unselected ones get 14sp normal
        // text (style 0) in the A50 color.
        int select = isSelect ? 1:0;
        radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelect?18:14);
        radio.setTypeface(Typeface.defaultFromStyle(select));
        radio.setTextColor(ContextCompat.getColor(this, isSelect? R.color.main_color_text_black : R.color.main_color_text_A50));
    }



    @Override
    protected void handleMessage(Message msg) {
        // Applies on the handler's thread the results posted by network callbacks, the transfer
        // executor and MessageCenter.
        switch (msg.what) {
            case CODE_ADVERT_SUCCESS:
                // Only a McsGetAdvertRsp payload updates the banner; anything else is ignored.
                if (msg.obj instanceof  McsGetAdvertRsp) {
                    setBannerData((McsGetAdvertRsp)msg.obj);
                }
                break;
            case CODE_TRANSFER_COUNT:
                    // Shows the badge only for non-zero counts and caps the text at 99+. For
                    // example, 5 shows "5" and 120 shows "99+".
                    int count = (int)msg.obj;
                    if (count != 0) {
                        mTitleBar.setCountVisibility(View.VISIBLE);

                        if (count > 99) {
                            mTitleBar.setMessageCount("99+");
                        } else {
                            mTitleBar.setMessageCount(count + "");
                        }

                    } else {
                        mTitleBar.setCountVisibility(View.GONE);
                    }

                    // 刷新完成
                    mPullRefreshLayout.stopRefresh(1000);

                    // 更新时间
                    mCurrentDate = System.currentTimeMillis();

                    // 刷新PDS首页
                    queryPersonalDynamicFile(true);
                    // Pull-up is re-enabled right after the feed request is sent. The request's
                    // callback turns it off again if the total is 20 or less.
                    mPullRefreshLayout.setPullUpEnable(true);

                break;
            case CODE_ADVERT_FUNCTION_SUCCESS:
                // Rebuilds the function grid from the adverts onResume just fetched, or from the
                // fallbacks if none are cached.
                setAdapterData(mViewPager);
                break;
            case 2011: //有新的文件，执行开始备份操作
                LogUtil.i("CloudSdkMainActivity","有新的文件，执行开始备份操作");
                // Acts only when automatic backup is on. It sets status 1, broadcasts code
                // 1224736777 and scans local files. An empty scan sets status 4 and broadcasts the
                // empty-count message; otherwise the files are tagged with their type and the
                // backup manager starts.
                if(WeChatBackupConfig.hasOpenAutoBackup(this)) {
                    WeChatBackupStatusManager.getInstance().setBackupStatus(1);
                    MessageCenter.getInstance().sendEmptyMessage(1224736777);
                    WechatLocalFileFilterUtils.loadLocalFiles(this, (s, datas) -> {
                        if (datas == null || datas.size() == 0) {
                            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
                            MessageCenter.getInstance().sendEmptyMessage(WeChatBackupManager.WECHAT_BACKUP_FILE_COUNT_IS_NULL);
                        } else {
                            WechatLocalFileFilterUtils.setTypeToWeChatFile(datas);
                            LogUtil.i("CloudSdkMainActivity","存到内存的微信文件datas = " + datas.size());
                            WeChatBackupManager.getInstance().start();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void setBannerData(McsGetAdvertRsp advertRsp) {
        // A null or empty advert list clears the banner and its dots and hides the banner block.
        // Otherwise the adapter is refilled and attached again, and one dot per advert is built.
        boolean isEmpty = advertRsp.advertInfos == null || advertRsp.advertInfos.isEmpty();
        if (isEmpty) {
            mBannerView.removeAllViews();
            mBannerView.setAdapter(null);
            mGroupBannerPoint.removeAllViews();
        } else {
            mBannerAdapter.setData(advertRsp.advertInfos);
            mBannerAdapter.notifyDataSetChanged();
            mBannerView.setAdapter(mBannerAdapter);
            initBannerPoint(advertRsp.advertInfos.size());
        }

        mBannerLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void requestAdvert(){
        // Fetches banner adverts and passes a success to handleMessage as CODE_ADVERT_SUCCESS.
        // Failures are ignored, so the current banner stays as it is.
        MainDataManager.getInstance().requestBannerForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp mcsGetAdvertRsp) {
                Logger.i("MainTest", "获取广告成功");
                mHandler.obtainMessage(CODE_ADVERT_SUCCESS, mcsGetAdvertRsp).sendToTarget();
            }

            @Override
            public void onFailed() {

            }
        });
    }


}
