/*
 * Runs the family cloud main screen: a title bar, an album tab and a file tab in a non-swipeable
 * pager, and a placeholder area that shows either an empty view or a load-error view. loadData
 * starts a query on a background executor through FamilyMainPresenter, and the presenter's
 * IMainView and IAlbumCreateView callbacks post Messages to mHandler, so results are applied in
 * handleMessage. A family-cloud result picks the current FamilyCloud, stores it in
 * FamilyCommonUtil and pushes its ID to both tab fragments; then member pages are fetched until
 * the signed-in account is found, which sets the title count and the member used for nickname
 * edits. Upload menus route to upload activities through gotoNextPage, which checks storage
 * permission first and resumes from the permission or settings callbacks through the shared
 * jumpClass field.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.manager.PDSActivityManager;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.CreateFamilyCatalogExtEvent;
import com.chinamobile.mcloud.sdk.common.event.RemoveFromFamilyEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.family.FaTestUtil;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.TabAdapter;
import com.chinamobile.mcloud.sdk.family.bean.FamilyMainDataEvent;
import com.chinamobile.mcloud.sdk.family.cache.FamilyCloudCache;
import com.chinamobile.mcloud.sdk.family.fragment.AlbumMovieTabFragment;
import com.chinamobile.mcloud.sdk.family.fragment.FileTabFragment;
import com.chinamobile.mcloud.sdk.family.presenter.FamilyMainPresenter;
import com.chinamobile.mcloud.sdk.family.presenter.HomeAlbumCreatePresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumCreateView;
import com.chinamobile.mcloud.sdk.family.view.IMainView;
import com.chinamobile.mcloud.sdk.family.widget.MainTopTitleBar;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;
import com.chinamobile.mcloud.sdk.trans.widget.CantScrollViewPager;
import com.chinamobile.mcloud.sdk.trans.widget.MenuPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家庭相册文件入口页
 */
@Route(path = "/mcsFamily/cloudSdk/FamilyMainActivity")
public class FamilyMainActivity extends FamilyBaseActivity implements View.OnClickListener, IMainView, IAlbumCreateView, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the switch-family screen; onActivityResult branches on the "action" extra
     * that screen returns.
     */
    private final int CODE_SWITCH_FAMILY = 8;
    /**
     * Handler "what" values for invitation results. CREATE_FAMILY_REQUEST_CODE and BENEFIT_SUCCESS
     * are both 22, but one is only matched as a request code in onActivityResult and the other
     * only as a message code in handleMessage.
     */
    final int INVITATION_SUCCESS = 9;
    final int INVITATION_FAILED = 16;
    final int MODIFY_NICK_NAME = 21;
    final int CREATE_FAMILY_REQUEST_CODE = 22;
    final int BENEFIT_SUCCESS = 22;
    final int BENEFIT_FAILED = 23;
    final int FAMILY_SETTING = 24;
    final int MAX_FAMILY_MEMBER_FAILED = 25;
    /**
     * Used in onPageSelected to clamp any position outside 0..1 back to the album tab.
     */
    private static final int TAB_COUNT = 2;
    /**
     * Message codes for presenter results; handleMessage switches on them together with the
     * invitation, benefit and transfer codes, so every code must stay distinct from the others.
     */
    private static final int MSG_QUERY_FAMILY_CLOUD = 1;
    private static final int MSG_QUERY_CLOUD_MEMBER = 2;
    private static final int MSG_QUERY_SHOW_PROGRESS = 3;
    private static final int MSG_QUERY_HIDE_PROGRESS = 4;

    /**
     * Passed to ActivityCompat.requestPermissions and checked in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private static final int CODE_REQUEST_PERMISSION = 5;
    /**
     * CODE_ON_UPLOAD_FINISH refreshes the current tab; CODE_TRANSFER_COUNT carries an Integer
     * count for the title badge.
     */
    private static final int CODE_ON_UPLOAD_FINISH = 6;
    private static final int CODE_TRANSFER_COUNT = 7;

    /**
     * Labels and icons are matched by index to onMenuItemClick positions: 0 opens family settings,
     * 1 edits the nickname, 2 opens transfer management.
     */
    private String[] menuItemTxt = {"查看家庭", "编辑昵称", "传输管理"};
    private int[] menuItemIcon = {R.mipmap.ic_menubar_viewfamily, R.mipmap.ic_menubar_editorname, R.mipmap.ic_menubar_transmission};
    /**
     * Shown in the menu only while isHasRedPoint is true, which handleMessage sets when the
     * transfer count is above zero.
     */
    private int redPoint = R.mipmap.ic_red_point;
    private boolean isHasRedPoint = false;
    private static final int TAB_ALBUM = 0;
    private static final int TAB_FILE = 1;
    /**
     * Index of the selected tab; kept in sync by onPageSelected, saved across recreation, and read
     * by getCurrFragment and gotoNextPage.
     */
    private int mCurrentTabIndex = TAB_ALBUM;
    private View mFamilyView;
    private LinearLayout mFamilyEmpty;
    private TabAdapter mTabAdapter;
    private View mAlbumTab;
    private View mFileTab;
    private TextView mAlbumTv;
    private TextView mFileTv;
    private View mAlbumTabLine;
    private View mFileTabLine;
    /**
     * ID last pushed to the fragments by switchFamily; when null, initFamilyData chooses the
     * family itself instead of matching an ID.
     */
    private String mCloudId;
    private FamilyCloud mFamilyCloud;
    private View mFamilyEmptyView;
    /**
     * The current user's own membership record, found by queryCloudMemberSuccess; the nickname
     * menu item refuses to open while it is null.
     */
    private CloudMember member;
    private MainTopTitleBar mMainTopTitleBar;
    private MenuPopwindow mPopupWindow;
    /**
     * Page cursor for the member search; reset to 1 before each new search and advanced while the
     * user's account is not found.
     */
    private int memberPageNum = 1;
    /**
     * Last transfer count, replayed into the menu when it is rebuilt in showMorePopupWindow.
     */
    private int redCount = 0;

    private FamilyMainPresenter mMainPresenter;
    /**
     * Dynamic info passed in the launch intent; initFamilyData lets its cloudID override the
     * stored family once for each new dynamicID.
     */
    private DynamicInfo mDynamicInfo;
    private CloudSdkUploadWindow mFileUploadWindow;
    private CloudSdkUploadWindow mAlbumUploadWindow;
    private View mFileUploadWindowView;
    private View mAlbumUploadWindowView;
    /**
     * Upload activity the user picked last. It is stored before gotoNextPage so that a permission
     * grant or a return from the settings screen can retry with the same target.
     */
    public Class jumpClass;
    private CantScrollViewPager mViewPager;
    private HomeAlbumCreatePresenter mAlbumCreatePresenter;
    /**
     * Set in finish and exposed through isFinish.
     */
    private boolean isFinish;
    /**
     * Member total from the last member query, kept as text; requestMemberLimitSuccess parses it
     * to decide whether inviting is allowed.
     */
    private String mMemberTotalCount;
    private CloudSdkBaseDialog mPermissionDialog;
    /**
     * Request code for the all-files-access settings screen, which onActivityResult checks on
     * Android 11 and above.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * Handles the album upload window rows; each upload row records its way id (1 picture, 2
     * video, 3 import) before navigating.
     */
    private NoDoubleClickListener mAlbumWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.viewSpace) {
                if (mAlbumUploadWindow != null) {
                    mAlbumUploadWindow.dismiss();
                }
                if (mFileUploadWindow != null) {
                    mFileUploadWindow.dismiss();
                }
            } else if (id == R.id.ll_upload_mcloud) {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.album.click.upload.ways", "id:3");
                // Assigned before gotoNextPage because a permission prompt may interrupt it, and
                // the later callback reads jumpClass to continue.
                jumpClass = PDSActivityManager.getImportUploadActivityClass();
                gotoNextPage(jumpClass);
            } else if (id == R.id.ll_upload_picture) {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.album.click.upload.ways", "id:1");
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkUploadLocPictureActivity.class);
            } else if (id == R.id.ll_upload_video) {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.album.click.upload.ways", "id:2");
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkUploadLocVideoActivity.class);
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };
    /**
     * Handles the file upload window rows; way id 2 is local files, 3 is import, 4 is new folder.
     */
    private NoDoubleClickListener mFileWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.viewSpace) {
                if (mAlbumUploadWindow != null) {
                    mAlbumUploadWindow.dismiss();
                }
                if (mFileUploadWindow != null) {
                    mFileUploadWindow.dismiss();
                }
            } else if (id == R.id.ll_upload_file) {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.doc.click.upload.ways", "id:2");
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
            } else if (id == R.id.ll_upload_mcloud) {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.doc.click.upload.ways", "id:3");
                jumpClass = PDSActivityManager.getImportUploadActivityClass();
                gotoNextPage(jumpClass);
            } else if (id == R.id.ll_create_folder) {
                // Opens the folder-name dialog, which closes the upload windows itself once the
                // family root path is known.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.fcloud.doc.click.upload.ways", "id:4");
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab so a recreated activity reopens on the same page.
        outState.putInt("mCurrentTabIndex", mCurrentTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the restored index is used the next time initFragment reads it
        // after data loads; a missing key falls back to the album tab.
        mCurrentTabIndex = savedInstanceState.getInt("mCurrentTabIndex", TAB_ALBUM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the day this screen was opened as an eight-digit yyyyMMdd string.
        SharePreferencesUtil.putString("key_card_family_cloud_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        setContentView(R.layout.activity_family_main);

        // initView must come first: initData calls bindListener, which attaches listeners to views
        // that initView looks up.
        initView();
        initData();

        // The storage tip window is shown only while this flag is false; the same key is passed to
        // the helper that shows it. On Android 11 and above the tip names the all-files
        // permission, otherwise plain storage.
        if (!SharePreferencesUtil.getBoolean("family_is_showed_top_floating_window", false)) {
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(this,
                    getString(R.string.top_external_storage_permission_tip, "家庭", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? "所有文件管理" : "存储"),
                    "family_is_showed_top_floating_window");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause record below under the same page key so the page's visible time
        // can be measured.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.mainpage.load");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.fcloud.mainpage.load");
    }

    /**
     * Wires the title bar buttons, both tab headers and the pager listener; called once from
     * initData.
     */
    public void bindListener() {
        mMainTopTitleBar.setLeftBtnVisibility(View.VISIBLE);
        mMainTopTitleBar.setLeftTvAndIconOnClickListener(view -> {
            // 切换家庭云
            gotoFamilyCloud();
        });
        mMainTopTitleBar
                .setLeftIconOnClickListener(view -> {
                    finish();
                });
        mMainTopTitleBar
                .setFirstBtnOnClickListener(view -> {
                    uploadBtnClick();
                });
        mMainTopTitleBar
                .setSecondBtnOnClickListener(view -> {
                    // 添加成员
                    if (mFamilyCloud != null) {
                        // Checks the member limit first; an invitation is requested only if
                        // requestMemberLimitSuccess finds room.
                        doInvitationMember(mFamilyCloud.cloudID);
                    }
                });
        mAlbumTab.setOnClickListener(this);
        mFileTab.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Falls back to the album tab for any position outside the two tabs.
                if (pos >= TAB_COUNT || pos < 0) {
                    pos = TAB_ALBUM;
                }
                if (pos == TAB_FILE) {
                    CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.click.ffiles");
                }
                // Keeps the index that the upload button, refresh and upload intent rely on equal
                // to the visible page.
                mCurrentTabIndex = pos;
            }
        });
    }

    /**
     * Receives every result posted by the presenter callbacks and the transfer-count task, so UI
     * changes happen on the handler's thread.
     */
    @Override
    protected void handleMessage(Message msg) {
        final Object value = msg.obj;
        switch (msg.what) {
            case MSG_QUERY_FAMILY_CLOUD:
                // A message without obj means the query failed, and initFamilyData shows the error
                // view for null.
                initFamilyData(value == null ? null : (QueryFamilyCloudRsp) value);
                break;
            case MSG_QUERY_CLOUD_MEMBER:
                // A null count leaves the title as the family name without a bracketed count.
                initTopTitleBar(value == null ? null : String.valueOf(value));
                break;
            case MSG_QUERY_SHOW_PROGRESS:
                showProgress();
                break;
            case MSG_QUERY_HIDE_PROGRESS:
                hideProgress();
                break;
            case CODE_ON_UPLOAD_FINISH:
                refreshAlbumData();
                break;
            case CODE_TRANSFER_COUNT:
                // The obj is the boxed Integer from sendTransferCount. Counts below 99 show as
                // digits, so 98 shows "98" and 99 or more shows "99+"; zero hides the badge.
                int count = (int) value;
                redCount = count;
                if (count > 0) {
                    isHasRedPoint = true;
                    if (count < 99) {
                        mMainTopTitleBar.setCountTv(count + "");
                    } else {
                        mMainTopTitleBar.setCountTv("99+");
                    }
                    mMainTopTitleBar.setCountTvLayout(View.VISIBLE);
                } else {
                    isHasRedPoint = false;
                    mMainTopTitleBar.setCountTvLayout(View.GONE);
                }
                // The menu gets the same count so its red point and badge agree with the title.
                if (mPopupWindow != null) {
                    mPopupWindow.setCount(count);
                }
                break;
            case INVITATION_SUCCESS:
                if (value instanceof WechatInvitationRsp) {
                    doInvitation((WechatInvitationRsp) value);
                }
                break;
            case INVITATION_FAILED:
                showToast("查询邀请链接失败");
                break;
            case BENEFIT_SUCCESS:
                if (value instanceof QueryAvailableBenefitRsp) {
                    doBenefit((QueryAvailableBenefitRsp) value);
                }
                break;
            case MAX_FAMILY_MEMBER_FAILED:
                // The obj is the result code passed to requestMemberLimitFailed; only that one
                // code shows the dissolved-family toast and resets through deleteFamily, while any
                // other code shows a generic failure.
                String code = (String) value;
                if (!TextUtils.isEmpty(code) && "1809012303".equals(code)) {
                    showToast("操作失败，家庭已解散");
                    deleteFamily();
                } else {
                    showToast("操作失败");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the resultCode test because returning from the settings screen is not
        // tied to RESULT_OK; if access is now granted, the upload stored in jumpClass is retried.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                gotoNextPage(jumpClass);
            } else {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_SWITCH_FAMILY) {
                // With no result data, only the member list is refreshed, restarting the search
                // from page 1.
                if (data == null) {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, 1);
                    }
                    return;
                }
                String cloudID = data.getStringExtra("cloudID");
                int action = data.getIntExtra("action", 0);
                // Actions 1 and 2 both mean the current family is gone, so state is cleared and
                // families are reloaded.
                if (action == 1) {
                    deleteFamily();
                } else if (action == 2) {
                    deleteFamily();
                } else if (action == 3) { //切换家庭云
                    switchFamily(cloudID);
                } else if (action == 4) {
                    // Action 4 switches only when the returned ID differs from the current family;
                    // otherwise it reloads the same family's data.
                    if (!mFamilyCloud.cloudID.equals(cloudID)) {
                        switchFamily(cloudID);
                    } else {
                        loadData();
                    }
                } else {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, 1);
                    }
                }
            } else if (requestCode == CREATE_FAMILY_REQUEST_CODE) {
                // A returned cloudID means a family was created, so the list is reloaded; without
                // one the empty view stays.
                if (data != null) {
                    String cloudID = data.getStringExtra("cloudID");
                    if (cloudID != null) {
                        loadData();
                    } else {
                        showEmptyView();
                    }
                }
            } else if (requestCode == FAMILY_SETTING) {
                if (data == null) {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, 1);
                    }
                    return;
                }
                // Action 5 reloads all families; actions 1 and 2 reset as in the switch result;
                // anything else refreshes members.
                int action = data.getIntExtra("action", 0);
                if (action == 1) {
                    deleteFamily();
                } else if (action == 2) {
                    deleteFamily();
                } else if (action == 5) {
                    loadData();
                } else {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, 1);
                    }
                }
            } else if (requestCode == MODIFY_NICK_NAME) {
                if (data != null) {
                    // Only the local member record is updated, so the next nickname edit starts
                    // from the new value without a new member query.
                    String nickName = data.getStringExtra("Nickname");
                    if (!TextUtils.isEmpty(nickName)) {
                        if (member != null) {
                            member.cloudNickName = nickName;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tab header clicks move the pager, recolour the headers and swap the first title button icon
     * between album-add and file-upload.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ry_family_main_album) {
            mViewPager.setCurrentItem(TAB_ALBUM);
            changeTitleTextColor(TAB_ALBUM);
            mMainTopTitleBar.setFirstBtnDrawable(R.mipmap.icon_add_blue);
        } else if (id == R.id.ry_family_main_file) {
            mViewPager.setCurrentItem(TAB_FILE);
            changeTitleTextColor(TAB_FILE);
            // Called after setCurrentItem so that getCurrFragment already resolves to the file
            // tab.
            refreshFileData();
            mMainTopTitleBar.setFirstBtnDrawable(R.mipmap.icon_family_upload_file);
        }

    }

    /**
     * msgType 0 carries upload events and 1 carries transfer and download events; each one
     * refreshes the title badge, and most also refresh the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String tag = event.eventTag;

        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(tag) || EventTag.UPDATE_UPLOAD.equals(tag) || EventTag.NO_SPACE.equals(tag)) {
                initTitleTransferCount();
                // Refreshing goes through the handler, which calls refreshAlbumData.
                mHandler.obtainMessage(CODE_ON_UPLOAD_FINISH).sendToTarget();
            } else if (EventTag.ADD_UPLOAD_TASK.equals(tag)) {
                initTitleTransferCount();
                // A new upload task closes any open upload window without refreshing the list.
                dismiss();
            }
        } else if (msgType == 1) {
            if (EventTag.TRANSFER_ACTION.equals(tag) || EventTag.ON_DOWNLOAD_FINISH.equals(tag)) {
                initTitleTransferCount();
                mHandler.obtainMessage(CODE_ON_UPLOAD_FINISH).sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    /**
     * After removal from a family, the view resets to the album tab and moves to another family if
     * one remains; otherwise the create-family start screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFromFamilyEvent(RemoveFromFamilyEvent event) {
        mCurrentTabIndex = TAB_ALBUM;
        mViewPager.setCurrentItem(TAB_ALBUM, false);
        // This removes the current family from the list returned by FamilyCloudCache before
        // choosing the next one.
        String nextCloudId = getNextFamilyCloud(mCloudId, FamilyCloudCache.getFamilyCloudList());
        // Switches only when the next ID is not already the family stored in FamilyCommonUtil; an
        // empty result or the same family leads to the create screen.
        if (!StringUtil.isEmpty(nextCloudId) && !nextCloudId.equals(FamilyCommonUtil.getFamilyCloud().cloudID)) {
            switchFamily(nextCloudId);
        } else {
            startActivity(new Intent(getActivity(), CloudSdkFamilyCreateStartActivity.class));
        }
    }

    // 从列表中移除当前家庭，返回剩余的第一个家庭ID
    private String getNextFamilyCloud(String cloudId, List<FamilyCloud> cloudList) {
        // Example: cloudId "B" with list [A, B, C] removes B, leaving [A, C], and returns "A";
        // with list [B] the list becomes empty and "" is returned. An empty list returns ""
        // without searching.
        if (cloudList.size() > 0) {
            for (int i = 0; i < cloudList.size(); i++) {
                if (cloudId.equals(cloudList.get(i).cloudID)) {
                    cloudList.remove(i);
                    break;
                }
            }
            if (cloudList.size() > 0) {
                return cloudList.get(0).cloudID;
            }
            return "";
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request resumes the pending upload stored in jumpClass.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The storage flag is worked out before the empty check, but an empty denied list returns
        // without any toast.
        boolean hasStoragePermission = false;
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasStoragePermission = true;
        }
        if (perms.size() <= 0) {
            return;
        }

        // A storage denial shows a toast and opens this app's settings page so the user can grant
        // access there.
        if (requestCode == CODE_REQUEST_PERMISSION && hasStoragePermission) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
            CloudPermissionUtils.launchAppDetailsSettings();
        }
    }

    @Override
    public void queryWeChatInvitationSuccess(WechatInvitationRsp rsp) {
        // Presenter callbacks only post messages, and handleMessage acts on the payload.
        mHandler.obtainMessage(INVITATION_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationFailed() {
        mHandler.obtainMessage(INVITATION_FAILED).sendToTarget();
    }

    @Override
    public void showLoading() {
        mHandler.obtainMessage(MSG_QUERY_SHOW_PROGRESS).sendToTarget();
    }

    @Override
    public void hideLoading() {
        mHandler.obtainMessage(MSG_QUERY_HIDE_PROGRESS).sendToTarget();
    }

    @Override
    public void queryFamilyCloudSuccess(QueryFamilyCloudRsp rsp) {
        mHandler.obtainMessage(MSG_QUERY_FAMILY_CLOUD, rsp).sendToTarget();
    }

    @Override
    public void queryFamilyCloudFail() {
        // Posted without a payload so handleMessage passes null and initFamilyData shows the
        // load-error view.
        mHandler.obtainMessage(MSG_QUERY_FAMILY_CLOUD).sendToTarget();
    }

    @Override
    public void queryCloudMemberSuccess(QueryCloudMemberRsp rsp) {
        // An empty page ends the search: the loading indicator is hidden and the total is shown
        // even if the member was never found.
        List<CloudMember> memberList = rsp.cloudMemberList;
        if (memberList == null || memberList.isEmpty()) {
            hideLoading();
            mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER, rsp.totalCount).sendToTarget();
            return;
        }
        boolean isFound = false;
        // String.valueOf turns a null account into the text "null", so the comparison never
        // throws.
        String account = CloudSdkAccountManager.getUserInfo().getAccount();
        for (CloudMember member : rsp.cloudMemberList) {
            // Members without account info cannot be matched and are skipped.
            if (member.commonAccountInfo == null) {
                continue;
            }
            String memberAccount = member.commonAccountInfo.account;
            if (String.valueOf(account).equals(memberAccount)) {
                setMember(member);
                isFound = true;
                break;
            }
        }
        // Not found on this page, so the next page of 99 is requested. Example: the user on page 2
        // means page 1 misses, memberPageNum becomes 2, and the second response sets the member
        // and the title.
        if (!isFound) {
            memberPageNum++;
            queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
        } else {
            hideLoading();
            mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER, rsp.totalCount).sendToTarget();
        }
    }

    @Override
    public void queryCloudMemberFail() {
        // No payload, so the title shows the family name without a count.
        mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER).sendToTarget();
    }

    @Override
    public void queryBenefitSuccess(QueryAvailableBenefitRsp rsp) {
        mHandler.obtainMessage(BENEFIT_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void queryBenefitFailed() {
        mHandler.obtainMessage(BENEFIT_FAILED).sendToTarget();
    }

    @Override
    public void createFamilyAlbumSuccess(CreateCloudPhotoRsp rsp) {
        // After the default album is created, the current tab is refreshed and the album upload
        // window opens on the UI thread.
        hideProgress();
        runOnUiThread(() -> {
            reloadAlbumUploadWindow();
        });
    }

    @Override
    public void createFamilyAlbumFailed(CreateCloudPhotoRsp rsp) {
        hideProgress();
        // Reports the failure; the upload window is not opened in this case.
        CloudSdkDialogUtil.createSingleDialog(getContext(), "相册创建失败，请稍后重试",
                "请稍后重试", "好的", new CloudSdkBaseDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(View v) {

                    }
                });
    }

    /**
     * An empty ID clears mCloudId. A new, different ID triggers a family query; a repeated ID
     * skips the query. In every case the fragments receive the resulting ID.
     */
    public void switchFamily(String cloudID) {
        if (TextUtils.isEmpty(cloudID)) {
            mCloudId = null;
        } else {
            // String.valueOf makes a null mCloudId compare as "null", so the first real ID always
            // counts as a change.
            if (!String.valueOf(mCloudId).equals(cloudID)) {
                mCloudId = cloudID;
                mMainPresenter.queryFamilyCloud(mCloudId);
            }
        }
        // Fragments are told directly, so both tabs show the same family even when no new query
        // was made.
        List<CloudSdkBaseFragment> fragmentList = mTabAdapter.getFragmentList();
        if (fragmentList != null) {
            for (CloudSdkBaseFragment fragment : fragmentList) {
                if (fragment instanceof FileTabFragment) {
                    ((FileTabFragment) fragment).switchFamily(mCloudId);
                } else if (fragment instanceof AlbumMovieTabFragment) {
                    ((AlbumMovieTabFragment) fragment).switchFamily(mCloudId);
                }
            }
        }
    }

    /**
     * 数据解析
     *
     * @param rsp
     */
    private void initFamilyData(QueryFamilyCloudRsp rsp) {
        // Picks the family to show from a query result, then builds the tabs and pushes the chosen
        // ID. On failure or an empty list, the previously chosen family, if any, is still pushed.
        if (rsp == null) {
            // 查询失败
            showLoadErrorView();
            hideLoading();
        } else {
            List<FamilyCloud> familyCloudList = rsp.familyCloudList;
            if (familyCloudList == null || familyCloudList.isEmpty()) {
                showEmptyView();
                hideLoading();
                // No families: the stored family is cleared so other screens do not keep a stale
                // one.
                FamilyCommonUtil.setFamilyCloud(null);
            } else {
                // When an ID was requested, only a matching family is accepted; with no match,
                // mFamilyCloud keeps its earlier value.
                if (!TextUtils.isEmpty(mCloudId)) {
                    for (FamilyCloud cloud : familyCloudList) {
                        if (mCloudId.equals(cloud.cloudID)) {
                            mFamilyCloud = cloud;
                            FamilyCommonUtil.setFamilyCloud(mFamilyCloud);
                            break;
                        }
                    }
                } else {
                    // application已保存的familyCloud
                    if (isChangeAccount()) {
                        mFamilyCloud = null;
                    } else {
                        mFamilyCloud = FamilyCommonUtil.getFamilyCloud();
                    }
                    // 家庭云分享链家优先显示
                    if (mDynamicInfo != null) {
                        // A shared dynamic wins only once: its ID is saved, so opening again with
                        // the same dynamicID keeps the user's current family.
                        String memoryDynamicId = FamilyCommonUtil.getDynamicInfo() == null ? "" : FamilyCommonUtil.getDynamicInfo().dynamicID;
                        if (!mDynamicInfo.dynamicID.equals(memoryDynamicId)) {
                            FamilyCommonUtil.saveDynamicInfo(mDynamicInfo);
                            for (FamilyCloud cloud : familyCloudList) {
                                if (mDynamicInfo.cloudID.equals(cloud.cloudID)) {
                                    mFamilyCloud = cloud;
                                    FamilyCommonUtil.setFamilyCloud(mFamilyCloud);
                                    break;
                                }
                            }
                        }
                    }
                    // Falls back to the first family in the list when nothing else chose one, and
                    // stores it.
                    if (mFamilyCloud == null) {
                        mFamilyCloud = familyCloudList.get(0);
                        FamilyCommonUtil.setFamilyCloud(mFamilyCloud);
                    }
                }
                mFamilyEmpty.setVisibility(View.GONE);
                mFamilyView.setVisibility(View.VISIBLE);
                if (mFamilyCloud != null) {
                    memberPageNum = 1;
                    // Starts the member search from page 1; queryCloudMemberSuccess advances the
                    // pages until the user is found.
                    queryCloudMember(mFamilyCloud.cloudID, 1);
                }
            }
        }
        // Benefits are queried only when a family with an ID is selected; doBenefit stores the
        // result.
        if (null != mFamilyCloud && !TextUtils.isEmpty(mFamilyCloud.cloudID)) {
            mMainPresenter.queryBenefit("");
        }
        // initFragment creates the tabs only once, so later reloads just reselect the tab before
        // the ID is pushed.
        initFragment();
        switchFamily(mFamilyCloud != null ? mFamilyCloud.cloudID : null);
    }

    private void initFragment() {
        // The adapter is built on the first load only; later calls keep the same fragments and
        // just restore the tab.
        if (mTabAdapter == null) {
            List<CloudSdkBaseFragment> list = new ArrayList<>();
            AlbumMovieTabFragment albumFragment = new AlbumMovieTabFragment();
            FileTabFragment fileFragment = new FileTabFragment();
            list.add(albumFragment);
            list.add(fileFragment);
            mTabAdapter = new TabAdapter(getSupportFragmentManager(), list);
            // Keeps the one neighbouring page alive, so with two tabs both fragments stay created
            // for switchFamily and refresh calls.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mTabAdapter);

        }
        mViewPager.setCurrentItem(mCurrentTabIndex);
        changeTitleTextColor(mCurrentTabIndex);
    }

    private void initTitleTransferCount() {
        // Counting runs on the transfer executor, and the result returns through the handler as
        // CODE_TRANSFER_COUNT.
        TransferUtil.mExecutor.execute(() -> sendTransferCount());
    }

    /**
     * Builds the title from the family name and the member total. Example: a 10-character name
     * becomes its first 6 characters plus "...", and with total "3" the title is that text
     * followed by "(3)"; names of 8 characters or fewer are kept whole.
     */
    private void initTopTitleBar(String totalCount) {
        mMemberTotalCount = totalCount;
        String cloudName = mFamilyCloud.cloudName;
        if (cloudName.length() >= 9) {
            cloudName = cloudName.substring(0, 6) + "...";
        }
        final String nameDisplay = StringUtil.isEmpty(totalCount) ? cloudName : cloudName + "(" + totalCount + ")";
        mMainTopTitleBar.setLeftTitle(nameDisplay);
    }

    /**
     * Finds views and prepares the status bar, title bar and both placeholder views; listeners for
     * the tabs are bound later in bindListener.
     */
    private void initView() {
        mMainTopTitleBar = findViewById(R.id.ttb_family_main);
        SystemUtil.resizeTitleBar(mMainTopTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mMainTopTitleBar.getLeftTitleTv().setTextColor(Color.parseColor("#001026"));
        mMainTopTitleBar.setThirdBtnOnClickListener(view -> {
            // 显示家庭云菜单
            onMoreClick(view);
        });
        mFamilyView = findViewById(R.id.ly_family_view);
        mFamilyEmpty = findViewById(R.id.ly_family_empty);
        mAlbumTab = findViewById(R.id.ry_family_main_album);
        mAlbumTabLine = findViewById(R.id.v_family_main_photo_line);
        mAlbumTv = findViewById(R.id.tv_family_main_photo);
        mFileTab = findViewById(R.id.ry_family_main_file);
        mFileTabLine = findViewById(R.id.v_family_main_file_line);
        mFileTv = findViewById(R.id.tv_family_main_file);
        mViewPager = findViewById(R.id.vp_family_main);
        // The empty and error views are built once here and later swapped into mFamilyEmpty by
        // showEmptyView and showLoadErrorView.
        initFamilyEmptyView();
        initFamilyErrorView();
    }

    private void gotoFamilyCloud() {
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.mainpage.click.more");
        // Without a selected family there is nothing to switch from, so the click is ignored.
        if (mFamilyCloud != null && !TextUtils.isEmpty(mFamilyCloud.cloudID)) {
            Map<String, Object> params = new HashMap<>();
            params.put("cloudID", mFamilyCloud.cloudID);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilySwitchActivity", params, CODE_SWITCH_FAMILY);
        }
    }

    private void onMoreClick(View view) {
        showMorePopupWindow(mMainTopTitleBar);
    }

    private void createFamilyCloud() {
        Map<String, Object> params = new HashMap<>();
        // The create screen receives a nested map under "data" plus the create type, and its
        // result returns under CREATE_FAMILY_REQUEST_CODE.
        Map<String, Object> map = new HashMap<>();
        map.put("data", "test_data");
        params.put("data", map);
        params.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_CREATE);
        ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", params, CREATE_FAMILY_REQUEST_CODE);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.creatfamily");
    }

    /*家庭云解散机器退出成功需要处理的逻辑*/
    private void deleteFamily() {
        // Clears the stored family and both local fields before reloading, so initFamilyData
        // chooses a default family instead of matching the old ID.
        FamilyCommonUtil.setFamilyCloud(null);
        mFamilyCloud = null;
        mCloudId = null;
        loadData();
    }

    private void reshowCreateFolderDialog() {
        showCreateNewFolderDialog();
    }

    private void uploadBtnClick() {
        // On the album tab, an empty album list first creates the default album;
        // createFamilyAlbumSuccess then opens the upload window.
        if (mViewPager.getCurrentItem() == TAB_ALBUM) {
            if (mTabAdapter != null) {
                CloudSdkBaseFragment fragment = getCurrFragment();
                if ((fragment instanceof AlbumMovieTabFragment) && ((AlbumMovieTabFragment) fragment).isAlbumEmpty()) {
                    showProgress();
                    if (mAlbumCreatePresenter == null) {
                        mAlbumCreatePresenter = new HomeAlbumCreatePresenter(getContext(), this);
                    }
                    // Uses mCloudId, the ID last pushed by switchFamily, and the default gallery
                    // name resource.
                    mAlbumCreatePresenter.createFamilyAlbum(mCloudId, getString(R.string.family_default_gallery));
                    return;
                }
            }
            initAlbumUploadWindow();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload");
        } else {
            initFileUploadWindow();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload");
        }
    }

    private void initAlbumUploadWindow() {
        // The window and its view are built once and reused; the dismiss listener and dimming are
        // applied again on each show.
        if (mAlbumUploadWindow == null) {
            mAlbumUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_album_upload_windows, null);
            mAlbumUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(view -> {
                onAlbumViewSpaceClick(view);
            });
            mAlbumUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(view -> {
                onAlbumCancelClick(view);
            });
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_mcloud).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindow = new CloudSdkUploadWindow(this, mAlbumUploadWindowView);
        }

        try {
            // Dismissing restores the window alpha to 1, undoing the 0.5 dim set below.
            mAlbumUploadWindow.setOnDismissListener(() -> {
                restoreAlbumWindowAlpha();
            });

            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            // The album window is shown at the origin with no gravity, while the file window uses
            // BOTTOM.
            mAlbumUploadWindow.showAtLocation(mAlbumUploadWindowView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAlbumViewSpaceClick(View view) {
        mAlbumUploadWindow.dismiss();
    }

    private void onAlbumCancelClick(View view) {
        dismiss();
    }

    private void restoreAlbumWindowAlpha() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void initFileUploadWindow() {
        // Built once like the album window, but with folder-creation, file and import rows.
        if (mFileUploadWindow == null) {
            mFileUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_file_upload_windows, null);
            mFileUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(view -> {
                onFileViewSpaceClick(view);
            });
            mFileUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(view -> {
                onFileCancelClick(view);
            });
            mFileUploadWindowView.findViewById(R.id.ll_create_folder).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindowView.findViewById(R.id.ll_upload_mcloud).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindow = new CloudSdkUploadWindow(this, mFileUploadWindowView);
        }

        try {
            // Dismissing restores the alpha to 1, undoing the dim set before showing.
            mFileUploadWindow.setOnDismissListener(() -> {
                restoreFileWindowAlpha();
            });

            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mFileUploadWindow.showAtLocation(mFileUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFileViewSpaceClick(View view) {
        mFileUploadWindow.dismiss();
    }

    private void onFileCancelClick(View view) {
        dismiss();
    }

    private void restoreFileWindowAlpha() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Closes whichever upload window is showing; either one may never have been created, so both
     * are null-checked.
     */
    private void dismiss() {
        if (mAlbumUploadWindow != null && mAlbumUploadWindow.isShowing()) {
            mAlbumUploadWindow.dismiss();
        }
        if (mFileUploadWindow != null && mFileUploadWindow.isShowing()) {
            mFileUploadWindow.dismiss();
        }
    }

    /**
     * 权利请求
     *
     * @param rsp
     */
    private void doBenefit(QueryAvailableBenefitRsp rsp) {
        // Stores the benefit result in FamilyCommonUtil.
        FamilyCommonUtil.setBenefit(rsp);
    }

    /**
     * Opens the invite share screen. The QR text is invitationURL followed by "?invitationCode="
     * and the code, so code "abc" gives the URL plus "?invitationCode=abc"; the title falls back
     * to a default album name when no family is set.
     */
    private void doInvitation(WechatInvitationRsp rsp) {
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_CLOUD_TYPE", 2);
        params.put("title", (mFamilyCloud != null) ? mFamilyCloud.cloudName : "家庭相册");
        params.put("qrCodeUrl", rsp.invitationURL + "?invitationCode=" + rsp.invitationCode);
        params.put("invitationCode", rsp.invitationCode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);
    }

    private void doInvitationMember(String cloudId) {
        // The limit result returns through requestMemberLimitSuccess or requestMemberLimitFailed.
        mMainPresenter.requestMemberLimit(cloudId);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.invite");
    }

    private void sendTransferCount() {
        // Runs on the transfer executor from initTitleTransferCount; the Integer is unboxed in
        // handleMessage.
        int count = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    /**
     * 查看云盘成员
     *
     * @param cloudID cloudID
     */
    private void queryCloudMember(String cloudID, int pageNum) {
        PageInfo info = new PageInfo();
        info.setPageNum(pageNum);
        // Pages hold 99 members, which is the step queryCloudMemberSuccess advances by while
        // searching.
        info.setPageSize(99);
        mMainPresenter.queryCloudMember(cloudID, info);
    }

    public CloudSdkBaseFragment getCurrFragment() {
        // Uses mCurrentTabIndex rather than the pager's item; callers check that mTabAdapter
        // exists first.
        return (CloudSdkBaseFragment) mTabAdapter.getFragment(mCurrentTabIndex);
    }

    @Override
    public void reDisplayCreateNewFolderDialog() {
        // The folder dialog is reopened on the UI thread when the view is asked to show it again.
        runOnUiThread(() -> reshowCreateFolderDialog());
    }

    public void showMorePopupWindow(View parent) {
        Logger.d("TAG", "showMorePopupWindow");
        // The menu is created once; its items are reset on every show so the red point follows the
        // latest transfer count.
        if (mPopupWindow == null) {
            mPopupWindow = new MenuPopwindow(this, 0, false);
        }
        if (isHasRedPoint) {
            mPopupWindow.resetMenItemIconAndText(menuItemTxt, menuItemIcon, redPoint);
            mPopupWindow.setCount(redCount);
        } else {
            mPopupWindow.resetMenItemIconAndText(menuItemTxt, menuItemIcon);
        }
        mPopupWindow.setOnClickEvent((v, p) -> {
            // 弹框内容点击回调
            onMenuItemSelected(v, p);
        });

        // Example: with a 1080-pixel-wide screen and a 400-pixel-wide popup, x = 1080 - 500 = 580,
        // placed just below the title bar's height.
        int w = SystemUtil.getScreenWith(this) - (mPopupWindow.getWidth() + 100);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, w, mMainTopTitleBar.getHeight());
    }

    private void onMenuItemSelected(View v, int position) {
        onMenuItemClick(position);
    }

    private void onMenuItemClick(int position) {
        if (position == 0) {
            CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.mainpage.click.check");
            Map<String, Object> params = new HashMap<>();
            // Opens settings with the family both as an ID and as a Serializable; results come
            // back under FAMILY_SETTING.
            params.put("cloudID", mFamilyCloud.cloudID);
            params.put("Serializable", mFamilyCloud);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilySettingsActivity", params, FAMILY_SETTING);
        } else if (position == 1) {
            // 编辑昵称
            if (member == null) {
                // The member is set only after the member search finds the user, so an unfinished
                // or failed search blocks nickname editing.
                showToast("查找成员失败请重新进入页面");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("cloudId", mFamilyCloud.cloudID);
            params.put("cloudNickName", member.cloudNickName);
            params.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_NICKNAME);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", params, MODIFY_NICK_NAME);
        } else if (position == 2) {
            // 传输管理
            ActivityUtil.startActivity("/mcsTrans/cloudSdk/TransManagerActivity");
        }

        // The menu closes after any selection, including the nickname case once it has started its
        // screen.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void setMember(CloudMember member) {
        this.member = member;
    }

    /**
     * Swaps the empty view into the shared placeholder and hides the family content.
     */
    public void showEmptyView() {
        if (mFamilyEmptyView != null) {
            mFamilyEmpty.removeAllViews();
            mFamilyEmpty.addView(mFamilyEmptyView);
        }
        mFamilyEmpty.setVisibility(View.VISIBLE);
        mFamilyView.setVisibility(View.GONE);
    }

    /**
     * Uses the same placeholder container as the empty view, replacing whatever it held.
     */
    public void showLoadErrorView() {
        if (mFamilyErrorView != null) {
            mFamilyEmpty.removeAllViews();
            mFamilyEmpty.addView(mFamilyErrorView);
        }
        mFamilyEmpty.setVisibility(View.VISIBLE);
        mFamilyView.setVisibility(View.GONE);
    }

    private void initFamilyEmptyView() {
        if (mFamilyEmptyView == null) {
            mFamilyEmptyView = View.inflate(this, R.layout.layout_family_album_empty, null);
            // The shared empty-album layout is reused with its button relabelled to create a
            // family.
            TextView createFamilyBtn = mFamilyEmptyView.findViewById(R.id.btn_create_album);
            createFamilyBtn.setText("创建家庭");
            createFamilyBtn.setOnClickListener(view -> {
                onCreateFamilyClick(view);
            });

            CloudSdkTitleBar cloudSdkTitleBar = mFamilyEmptyView.findViewById(R.id.titleBar);
            cloudSdkTitleBar.setBackClickListener(view -> {
                onBackClick(view);
            });
            // The empty view has its own title bar, so it gets the same status-bar adjustments as
            // the main title bar.
            SystemUtil.resizeTitleBar(cloudSdkTitleBar);
            SystemUtil.translucentStatusBar(this);
            SystemUtil.refreshStatusBarTextColor(this, true);
        }
    }

    private void onCreateFamilyClick(View view) {
        createFamilyCloud();
    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * Built by initFamilyErrorView and shown by showLoadErrorView; its reload text calls loadData.
     */
    private View mFamilyErrorView;

    private void initFamilyErrorView() {
        if (mFamilyErrorView == null) {
            // Inflated against mFamilyEmpty for layout params but not attached; showLoadErrorView
            // adds it when needed.
            mFamilyErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_error, mFamilyEmpty, false);
            TextView reloadTv = mFamilyErrorView.findViewById(R.id.tv_reload);
            reloadTv.setOnClickListener(view -> {
                onReloadClick(view);
            });
        }
    }

    private void onReloadClick(View view) {
        loadData();
    }

    /**
     * Highlights the chosen tab's text and underline; any index other than the two tabs changes
     * nothing.
     */
    private void changeTitleTextColor(int pos) {
        if (pos == TAB_ALBUM) {
            mAlbumTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_choose));
            mFileTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_unchoose));
            mAlbumTabLine.setVisibility(View.VISIBLE);
            mFileTabLine.setVisibility(View.INVISIBLE);
        } else if (pos == TAB_FILE) {
            mAlbumTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_unchoose));
            mFileTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_choose));
            mAlbumTabLine.setVisibility(View.INVISIBLE);
            mFileTabLine.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMainDataEvent(FamilyMainDataEvent event) {
        // Event messages 1, 2 and 3 all refresh the current tab.
        if (event.mEventMsg == 1
                || event.mEventMsg == 2
                || event.mEventMsg == 3) {
            refreshAlbumData();
        }
    }

    /**
     * Refreshes whichever tab is current: the album fragment reloads, and the file fragment
     * requests data with false.
     */
    public void refreshAlbumData() {
        if (mTabAdapter != null) {
            CloudSdkBaseFragment fragment = getCurrFragment();
            if (fragment instanceof AlbumMovieTabFragment) {
                ((AlbumMovieTabFragment) fragment).refreshLoad();
            } else if (fragment instanceof FileTabFragment) {
                ((FileTabFragment) fragment).requestData(false);
            }
        }
    }

    public void refreshFileData() {
        if (mTabAdapter != null) {
            CloudSdkBaseFragment fragment = getCurrFragment();
            // Marks the current fragment visible, which relies on mCurrentTabIndex already naming
            // the file tab.
            fragment.setUserVisibleHint(true);
        }
    }

    private final void reloadAlbumUploadWindow() {
        // The list refresh happens before the window opens again after an album is created.
        refreshAlbumData();
        initAlbumUploadWindow();
    }

    private void loadData() {
        // The query is started on the FaTestUtil executor rather than on the calling thread.
        FaTestUtil.mExecutor.execute(() -> requestFamilyData());
    }

    private void requestFamilyData() {
        // A null ID queries all families, and initFamilyData picks one; the transfer badge is
        // refreshed alongside.
        mMainPresenter.queryFamilyCloud(null);
        initTitleTransferCount();
    }

    private void initData() {
        // Seeds the family account the first time only, so isChangeAccount can later detect a
        // different signed-in account.
        if (StringUtil.isEmpty(FamilyCommonUtil.getFamilyAccount())) {
            FamilyCommonUtil.setFamilyAccount(FamilyCommonUtil.getCommonAccountInfo().account);
        }
        // Must be read before loadData, because initFamilyData uses it to choose the family.
        mDynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("INTENT_FAMILY_DYNAMIC_INFO");
        mMainPresenter = new FamilyMainPresenter(this, this);
        bindListener();
        initDefaultProgress();
        // Runs last because the query needs the presenter, the listeners and the progress view set
        // up above.
        loadData();
    }

    private boolean isChangeAccount() {
        String familyAccount = FamilyCommonUtil.getFamilyAccount();
        // Also updates the stored account when it differs, so only the first call after an account
        // change returns true.
        if (!StringUtil.isEmpty(familyAccount)) {
            String account = FamilyCommonUtil.getCommonAccountInfo().account;
            if (!familyAccount.equals(account)) {
                FamilyCommonUtil.setFamilyAccount(account);
                return true;
            }
        }
        return false;
    }

    @Override
    public void createCatalogExtSuccess(CloudCatalogInfo cloudCatalogInfo) {
        // Other screens learn of the new folder through this EventBus post; the loading view shown
        // before the request is hidden here.
        CreateFamilyCatalogExtEvent event = new CreateFamilyCatalogExtEvent(cloudCatalogInfo);
        EventBus.getDefault().post(event);
        showToast(getString(R.string.create_success));
        hideLoading();
    }

    @Override
    public void createCatalogExtFail(String exceptionMsg) {
        SystemUtil.networkErrorToast(this, exceptionMsg);
        hideLoading();
    }

    /**
     * 新建文件夹
     */
    public void showCreateNewFolderDialog() {
        // The dialog needs the family's cached root path under MEMORY_FAMILY_ROOT_PATH plus its
        // ID; without it nothing opens.
        if (mFamilyCloud == null) {
            return;
        }
        String fullCataLogPath = (String) CloudCacheMemoryUtil.get(Constant.MEMORY_FAMILY_ROOT_PATH + mFamilyCloud.cloudID);
        if (fullCataLogPath == null) {
            return;
        }
        // Upload windows are closed before the dialog so they do not stay under it.
        dismiss();
        new CloudSdkFileInputDialog(this)//
                .setTitle("新建文件夹")
                .setMessage("所在位置：家庭文件")
                .setMessageSingleLineMiddle()
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String newPath) {
                        // Empty names and names failing StringUtil.isErrorCodeStr are rejected
                        // with a toast and the dialog is not acted on.
                        if (TextUtils.isEmpty(newPath)) {
                            Toast.makeText(getContext(),
                                    "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(newPath)) {
                            Toast.makeText(getContext(),
                                    "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Loading is shown before the network check and hidden again when offline;
                        // otherwise createCatalogExtSuccess or createCatalogExtFail hides it.
                        showLoading();
                        if (NetworkUtil.isActiveNetworkConnected(FamilyMainActivity.this)) {
                            mMainPresenter.createCatalogExt(mFamilyCloud.cloudID, newPath, fullCataLogPath);
                        } else {
                            hideLoading();
                            ToastUtil.showContinuousToast(FamilyMainActivity.this, FamilyMainActivity.this.getResources().getString(R.string.text_family_network_anomaly));
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })//
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so isFinish reports true from then on.
        isFinish = true;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * 查询家庭相册组成员资格成功
     *
     * @param remainCount 成员限额
     */
    @Override
    public void requestMemberLimitSuccess(int remainCount) {
        // Invites only when the remaining allowance is greater than the current total. Example:
        // remainCount 20 with total "19" requests an invitation, and with total "20" it shows the
        // members-full dialog. An empty total does nothing.
        if (!TextUtils.isEmpty(mMemberTotalCount)) {
            if (remainCount > Integer.parseInt(mMemberTotalCount)) {//可以邀请
                mMainPresenter.queryWeChatInvitation(mCloudId);
            } else {//不能邀请
                new CloudSdkBaseDialog.Builder(getContext()).
                        setTitle("邀请失败").
                        setMessage("当前家庭成员已满，暂时无法邀请").
                        showLeft(false).
                        setRight("好的，我知道了").
                        setWidthScale(0.7f).create().show();
            }
        }
    }

    @Override
    public void requestMemberLimitFailed(String resultCode) {
        // The result code is handled in handleMessage under MAX_FAMILY_MEMBER_FAILED.
        mHandler.obtainMessage(MAX_FAMILY_MEMBER_FAILED, resultCode).sendToTarget();
    }

    /**
     * 检测权限
     *
     * @param cls 携带的用途对应Activity类
     */
    private boolean checkPermission(Class cls) {
        // On Android 11 and above, all-files access passes at once. Picture, video and music
        // pickers fall back to read and write storage; the file picker asks for all-files access
        // and returns false; any other class passes. Android 6 to 10 checks read and write, and
        // older versions always pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(cls)
                || CloudSdkUploadLocVideoActivity.class.isAssignableFrom(cls)
                || CloudSdkUploadLocMusicActivity.class.isAssignableFrom(cls)) {
                return checkExternalStoragePermission();
            }
            if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(cls)) {
                requestManageExternalStoragePermission();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkExternalStoragePermission();
        }
        return true;
    }

    // 检测存储权限
    private boolean checkExternalStoragePermission() {
        // Both read and write must be granted; a missing one opens the explanation dialog and
        // returns false.
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            requestExternalStoragePermission();
            return false;
        } else {
            return true;
        }
    }

    private void requestExternalStoragePermission() {
        // The right button asks for runtime storage permission and the left only closes. Back and
        // outside taps are disabled so one button must be chosen.
        mPermissionDialog = new CloudSdkBaseDialog.Builder(getContext()).
                setTitle("权限申请提示").
                setMessage("中国移动云盘家庭需要获取存储权限，以正常使用文件上传/下载功能。").
                setRight("去设置").setRightColor(getResources().getColor(R.color.blue_deep)).
                setLeft("取消").setLeftColor(getResources().getColor(R.color.gray_deep)).
                setOnLeftClickListener(this::dismissPermissionDialog).
                canBack(false).
                setTouchOutside(false).
                setWidthScale(0.7f).
                setOnRightClickListener(this::onSettingsPermissionClick).
                create();
        mPermissionDialog.show();
    }

    private void requestManageExternalStoragePermission() {
        // The right button opens the all-files settings screen, whose return is checked in
        // onActivityResult.
        mPermissionDialog = new CloudSdkBaseDialog.Builder(getContext()).
                setTitle("权限申请提示").
                setMessage("中国移动云盘家庭需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").
                setRight("去设置").setRightColor(getResources().getColor(R.color.blue_deep)).
                setLeft("取消").setLeftColor(getResources().getColor(R.color.gray_deep)).
                setOnLeftClickListener(this::dismissManagePermissionDialog).
                canBack(false).
                setTouchOutside(false).
                setWidthScale(0.7f).
                setOnRightClickListener(this::onManageSettingsClick).
                create();
        mPermissionDialog.show();
    }

    private void dismissPermissionDialog(View view) {
        // The field is nulled after dismissal so a later prompt builds a new dialog.
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
    }

    private void dismissManagePermissionDialog(View view) {
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
    }

    private void onSettingsPermissionClick(View view) {
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
        // The result arrives in onRequestPermissionsResult and is passed to EasyPermissions under
        // CODE_REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CODE_REQUEST_PERMISSION);
    }

    private void onManageSettingsClick(View view) {
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI opens the all-files access page for this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    private void gotoNextPage(Class cls) {
        // Nothing is uploaded without a selected family, and the permission check may stop here
        // and resume later from a callback.
        if (mFamilyCloud == null) {
            return;
        }
        boolean isNext = checkPermission(cls);
        if (!isNext) {
            return;
        }
        // Marks this upload as not coming from the photo flow before opening the upload screen.
        SharePreferencesUtil.putBoolean("is_from_photo_in", false);
        Intent intent = new Intent(this, cls);
        UploadFileParam param = new UploadFileParam();
        param.cloudType = 2;
        // Cloud ID and group ID are both set to the family's cloud ID, with cloud type 2 used for
        // family uploads.
        param.cloudId = param.groupId = mFamilyCloud.cloudID;
        param.groupName = mFamilyCloud.cloudName;
        param.nickName = mFamilyCloud.cloudNickName;
        // The root path is added only when cached; otherwise the upload screen gets no path extra.
        String fullPath = (String) CloudCacheMemoryUtil.get(Constant.MEMORY_FAMILY_ROOT_PATH + mFamilyCloud.cloudID);
        if (!TextUtils.isEmpty(fullPath)) {
            intent.putExtra("INTENT_FULL_ID_PATH", fullPath);
            param.fullCatalogIdPath = fullPath;
        }
        intent.putExtra("INTENT_PARAM_CLASS", param);
        intent.putExtra("INTENT_FAMILY_CLOUD_ID", mFamilyCloud.cloudID);
        // The photo flag tells the upload screen whether the album tab or the file tab started it.
        if(mCurrentTabIndex == TAB_ALBUM){
            intent.putExtra("INTENT_FAMILY_PHOTO", true);
        }else{
            intent.putExtra("INTENT_FAMILY_PHOTO", false);
        }
        intent.putExtra("INTENT_CLOUD_TYPE", 2);
        startActivity(intent);
    }
}
