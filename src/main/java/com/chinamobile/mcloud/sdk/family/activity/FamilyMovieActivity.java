/*
 * Runs the family cloud main screen: a two-tab pager (album and file), a title bar with a transfer
 * badge and a menu, and a bottom upload window for each tab. loadData queries the family list on a
 * background executor. FamilyMainPresenter reports each result through an interface callback that
 * posts a code to mHandler, so the real work happens in handleMessage. From there initFamilyData
 * picks the current family, pages through members to find the signed-in user, builds the fragments
 * and passes them the cloud id through switchFamily. mFamilyCloud, mCloudId and member are state
 * that these steps, the event handlers and launched screens' results all read and update.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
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
 * Implements the presenter view interfaces so FamilyMainPresenter and HomeAlbumCreatePresenter
 * report results back here. It also implements the EasyPermissions callbacks, so a storage request
 * started from the permission dialog resumes in onPermissionsGranted or onPermissionsDenied.
 */
@Route(path = "/mcsFamily/cloudSdk/FamilyMovieActivity")
public class FamilyMovieActivity extends FamilyBaseActivity implements View.OnClickListener, IMainView, IAlbumCreateView, EasyPermissions.PermissionCallbacks{

    /**
     * Codes 1–4, 6 and 7 are message "what" values dispatched in handleMessage. Code 5 is the
     * runtime permission request code instead; onPermissionsGranted and onPermissionsDenied match
     * it.
     */
    private static final int MSG_QUERY_FAMILY_CLOUD = 1;
    private static final int MSG_QUERY_CLOUD_MEMBER = 2;
    private static final int MSG_QUERY_SHOW_PROGRESS = 3;
    private static final int MSG_QUERY_HIDE_PROGRESS = 4;
    private static final int CODE_REQUEST_PERMISSION = 5;
    private static final int CODE_ON_UPLOAD_FINISH = 6;
    private static final int CODE_TRANSFER_COUNT = 7;
    /**
     * Request code for the family switch screen, matched in onActivityResult. The next two values
     * are handler message codes for the invitation-link query.
     */
    private final int CODE_SWITCH_FAMILY = 8;
    final int INVITATION_SUCCESS = 9;
    final int INVITATION_FAILED = 16;
    //修改昵称
    final int MODIFY_NICK_NAME = 21;
    /**
     * CREATE_FAMILY_REQUEST_CODE and BENEFIT_SUCCESS are both 22 but never meet. The first is
     * compared only in onActivityResult, the second only in handleMessage, so the two switches
     * keep them apart.
     */
    final int CREATE_FAMILY_REQUEST_CODE = 22;
    final int BENEFIT_SUCCESS = 22;
    final int BENEFIT_FAILED = 23;
    final int FAMILY_SETTING = 24;
    final int MAX_FAMILY_MEMBER_FAILED = 25;

    /**
     * Pager positions, matching the order initFragment adds the fragments: album at 0, file at 1.
     * TAB_COUNT is the bound used to clamp indices in onPageSelected.
     */
    private static final int TAB_ALBUM = 0;
    private static final int TAB_FILE = 1;
    private static final int TAB_COUNT = 2;


    /**
     * mFamilyEmpty is a container whose single child is swapped between the empty view and the
     * load-error view. mFamilyView holds the tabs and pager; exactly one of the two is shown at a
     * time.
     */
    private LinearLayout mFamilyEmpty;
    private MainTopTitleBar mMainTopTitleBar;
    private View mFamilyView;
    private View mAlbumTab;
    private View mFileTab;

    private View mAlbumTabLine;
    private View mFileTabLine;
    private TextView mAlbumTv;
    private TextView mFileTv;
    private CantScrollViewPager mViewPager;
    /**
     * Id of the family to show. It is seeded from the "cloudId" intent extra, changed by
     * switchFamily, and cleared by deleteFamily. When empty, initFamilyData falls back to the
     * cached family or the first one returned.
     */
    private String mCloudId;
    /**
     * Parallel arrays: label i goes with icon i. The popup reports a position that onMenuItemClick
     * maps back by the same index (0 view family, 1 edit nickname, 2 transfer manager).
     */
    private String[] menuItemTxt = {"查看家庭", "编辑昵称","传输管理"};
    private int[] menuItemIcon = {R.mipmap.ic_menubar_viewfamily,
            R.mipmap.ic_menubar_editorname,
            R.mipmap.ic_menubar_transmission};
    /**
     * Badge icon passed to the popup menu only while transfers are pending.
     */
    private int redPoint = R.mipmap.ic_red_point;
    /**
     * isHasRedPoint and redCount mirror the last CODE_TRANSFER_COUNT message. A menu opened later
     * can then show the same badge without querying TransferUtil again.
     */
    private boolean isHasRedPoint = false;
    /**
     * Updated by onPageSelected, saved and restored across recreation, and read by getCurrFragment
     * and gotoNextPage. It must stay within 0..TAB_COUNT-1.
     */
    private int mCurrentTabIndex = TAB_ALBUM;
    private FamilyMainPresenter mMainPresenter;
    /**
     * The family currently displayed. Set in initFamilyData, nulled by deleteFamily; most
     * navigation methods read its cloudID.
     */
    private FamilyCloud mFamilyCloud;
    /**
     * The signed-in user's own member entry, found by matching account in queryCloudMemberSuccess.
     * It stays null until a page containing the user arrives, and editing the nickname is refused
     * while it is null.
     */
    private CloudMember member;
    private CloudSdkUploadWindow mAlbumUploadWindow;
    private CloudSdkUploadWindow mFileUploadWindow;
    private MenuPopwindow mPopupWindow;
    /**
     * Total member count from the last successful member query, stored as text.
     * requestMemberLimitSuccess parses it; while it is empty, no limit comparison is made.
     */
    private String mMemberTotalCount;
    /**
     * Member page to request next. It is reset to 1 before each fresh member query and advanced
     * when the user is not on the page just returned.
     */
    private int memberPageNum = 1;
    private int redCount = 0;
    /**
     * One-shot request from the "showUploadWindow" extra, consumed and cleared by
     * showUploadWindow.
     */
    private boolean mShowUploadWindow;
    private HomeAlbumCreatePresenter mAlbumCreatePresenter;
    private View mFamilyEmptyView;
    private View mFamilyErrorView;
    private CloudSdkBaseDialog mPermissionDialog;
    /**
     * Destination page chosen in an upload window. It is remembered so that onPermissionsGranted
     * can continue to it once storage access is granted.
     */
    public Class jumpClass;
    private TabAdapter mTabAdapter;
    private View mFileUploadWindowView;
    private View mAlbumUploadWindowView;


    private void onLeftIconClick(View view) {
        finish();
    }

    private void onUploadButtonClick(View view) {
        uploadBtnClick();
    }

    /**
     * Refusing only closes the dialog; the upload page in jumpClass is not opened.
     */
    private void onPermissionRefuseClick(View view) {
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
    }

    /**
     * Both storage permissions are requested together under CODE_REQUEST_PERMISSION.
     * onRequestPermissionsResult hands the answer to EasyPermissions, which calls back
     * onPermissionsGranted or onPermissionsDenied.
     */
    private void onPermissionAgreeClick(View view) {
        mPermissionDialog.dismiss();
        mPermissionDialog = null;
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
    }

    /**
     * Runs after a default album was created. It refreshes whichever tab fragment is current, then
     * opens the album upload window the user originally asked for.
     */
    private void refreshAlbumAndShowUploadWindow() {
        refreshAlbumData();
        initAlbumUploadWindow();
    }

    /**
     * Undoes the 0.5 dim applied when the album window opened; it is installed as that window's
     * dismiss listener.
     */
    private void restoreAlbumWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void onAlbumWindowSpaceClick(View view) {
        mAlbumUploadWindow.dismiss();
    }

    private void onAlbumWindowCancelClick(View view) {
        dismiss();
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    private void onReloadClick(View view) {
        loadData();
    }

    private void onFileWindowSpaceClick(View view) {
        mFileUploadWindow.dismiss();

    }

    private void onFileWindowCancelClick(View view) {
        dismiss();
    }

    /**
     * Highlights the chosen tab's label and underline and dims the other. Indices other than
     * TAB_ALBUM and TAB_FILE leave both unchanged.
     */
    private void changeTitleTextColor(int index) {
        if (index == TAB_ALBUM) {//相册
            mAlbumTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_choose));
            mFileTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_unchoose));
            mAlbumTabLine.setVisibility(View.VISIBLE);
            mFileTabLine.setVisibility(View.INVISIBLE);
        } else if (index == TAB_FILE) {//文件
            mAlbumTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_unchoose));
            mFileTv.setTextColor(getResources().getColor(com.chinamobile.mcloud.sdk.trans.R.color.trans_tab_color_text_choose));
            mAlbumTabLine.setVisibility(View.INVISIBLE);
            mFileTabLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when both read and write storage are already granted. Otherwise it shows a
     * non-cancelable consent dialog and returns false; the caller then does nothing more, and the
     * jump resumes through the permission callback.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            mPermissionDialog = new CloudSdkBaseDialog
                    .Builder(getContext())
                    .setTitle("权限提示")
                    .setMessage("示例网盘需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setLeft("不同意")
                    .setRight("同意")
                    .setOnLeftClickListener(view -> onPermissionRefuseClick(view))
                    .setOnRightClickListener(view -> onPermissionAgreeClick(view))
                    .setWidthScale(0.7f)
                    .canBack(false)
                    .setTouchOutside(false)
                    .create();
            mPermissionDialog.show();
            return false;
        }
    }

    /**
     * Opens the create screen in family-create mode. Its result comes back in onActivityResult
     * under CREATE_FAMILY_REQUEST_CODE, where a returned cloudID triggers a reload.
     */
    private void createFamilyCloud() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> dimenData = new HashMap<>();
        dimenData.put("data", "test_data");
        params.put("data", dimenData);
        params.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_CREATE);

        ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", params, CREATE_FAMILY_REQUEST_CODE);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.creatfamily");
    }

    private void restoreFileWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 被踢或解散处理
     */
    private void deleteFamily() {
        FamilyCommonUtil.setFamilyCloud(null);
        mFamilyCloud = null;
        mCloudId = null;
        loadData();
    }

    /**
     * Closes whichever upload window is open; either may not have been built yet, hence the null
     * checks.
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
     * Only stores the benefit response in FamilyCommonUtil for other screens to read; nothing here
     * displays it.
     */
    private void doBenefit(QueryAvailableBenefitRsp queryAvailableBenefitRsp) {
        FamilyCommonUtil.setBenefit(queryAvailableBenefitRsp);
    }

    /**
     * Builds the invite screen's QR link by appending the code as a query parameter. Example: URL
     * "u" and code "c" give "u?invitationCode=c". The title falls back to a default album label
     * when no family is loaded.
     */
    private void doInvitation(WechatInvitationRsp invitationRspData) {
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_CLOUD_TYPE", 2);
        params.put("title", mFamilyCloud != null ? mFamilyCloud.cloudName : "家庭相册");
        params.put("qrCodeUrl", invitationRspData.invitationURL + "?invitationCode=" + invitationRspData.invitationCode);
        params.put("invitationCode", invitationRspData.invitationCode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);
    }
    /**
     * First step of inviting. requestMemberLimitSuccess compares the returned limit with
     * mMemberTotalCount before the WeChat invitation link is fetched.
     */
    private void doInvitationMember(String count) {
        mMainPresenter.requestMemberLimit(count);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.invite");
    }

    /**
     * Runs on TransferUtil's executor. The count travels as the message's boxed Integer obj, so
     * handleMessage can cast it back directly.
     */
    private void sendTransferCountMessage() {
        int count = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    /**
     * 获取下一个家庭云ID
     *
     * @param familyId 当前家庭云ID
     * @param cloudList 家庭云数据
     * @return 下一个家庭云ID，没有时返回空字符串
     */
    private String getNextFamilyCloud(String familyId,List<FamilyCloud> cloudList){
        // Removes familyId's entry from the caller's list in place, then returns the first
        // remaining id, or "" if none remain. Example: ids [A,B,C] with familyId B leaves [A,C]
        // and returns A. With familyId Z nothing is removed and A is returned.
        String cloudId = "";
        if (cloudList.size()>0){
            for (int i=0; i < cloudList.size(); i++){
                String findId = cloudList.get(i).cloudID;
                if (familyId.equals(findId)){
                    cloudList.remove(i);
                    break;
                }
            }
            if (cloudList.size()>0){
                return cloudList.get(0).cloudID;
            }else{
                return cloudId;
            }
        }
        return cloudId;
    }

    /**
     * Opens the family switch screen for the current family; onActivityResult reads its "action"
     * under CODE_SWITCH_FAMILY.
     */
    private void gotoFamilyCloud() {
        Map<String, Object> params = new HashMap<>();
        params.put("cloudID", mFamilyCloud.cloudID);

        ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilySwitchActivity", params, CODE_SWITCH_FAMILY);
    }

    /**
     * Does nothing when no family is loaded. Otherwise it packs the family identity into an
     * UploadFileParam for the upload picker page given by cls.
     */
    private void gotoNextPage(Class cls) {
        if (mFamilyCloud == null) {
            return;
        }
        SharePreferencesUtil.putBoolean("is_from_photo_in", false);
        Intent intent = new Intent(this, cls);
        UploadFileParam fileParam = new UploadFileParam();
        // Cloud type 2 is also sent as INTENT_CLOUD_TYPE below. The group id and cloud id both
        // carry the family's cloudID.
        fileParam.cloudType = 2;
        fileParam.groupId = mFamilyCloud.cloudID;
        fileParam.cloudId = mFamilyCloud.cloudID;
        fileParam.groupName = mFamilyCloud.cloudName;
        fileParam.nickName = mFamilyCloud.cloudNickName;

        // Root catalog path cached in memory per family. When it is missing, the target page gets
        // no INTENT_FULL_ID_PATH and no fullCatalogIdPath.
        String fullIdPath = (String)CloudCacheMemoryUtil.get(Constant.MEMORY_FAMILY_ROOT_PATH + mFamilyCloud.cloudID);
        if(!TextUtils.isEmpty(fullIdPath)){
            intent.putExtra("INTENT_FULL_ID_PATH", fullIdPath);
            fileParam.fullCatalogIdPath = fullIdPath;
        }
        intent.putExtra("INTENT_PARAM_CLASS", fileParam);
        intent.putExtra("INTENT_FAMILY_CLOUD_ID", mFamilyCloud.cloudID);
        // Tells the upload page whether it was opened from the album tab (true) or the file tab
        // (false).
        intent.putExtra("INTENT_FAMILY_PHOTO", mCurrentTabIndex == TAB_ALBUM);
        intent.putExtra("INTENT_CLOUD_TYPE", 2);
        startActivity(intent);
    }

    /**
     * 加载家庭云信息以及传输管理传输数量
     */
    private void reloadFamilyAndTransferCount(){
        // A null id asks for the family list without targeting one. The answer comes back through
        // queryFamilyCloudSuccess or queryFamilyCloudFail, and then handleMessage.
        mMainPresenter.queryFamilyCloud(null);
        initTitleTransferCount();
    }

    /**
     * Inflates and wires the album window once and reuses it afterwards. Each call dims the
     * activity window to 0.5 and shows the pop-up at the top-left origin.
     */
    private void initAlbumUploadWindow() {
        if (mAlbumUploadWindow == null) {
            mAlbumUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_album_upload_windows, null);
            mAlbumUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(view -> onAlbumWindowSpaceClick(view));
            mAlbumUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(view -> onAlbumWindowCancelClick(view));
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindowView.findViewById(R.id.ll_upload_mcloud).setOnClickListener(mAlbumWindowClickListener);
            mAlbumUploadWindow = new CloudSdkUploadWindow(this, mAlbumUploadWindowView);
        }
        try {
            // The dismiss listener is reinstalled on every show. However the window closes (space
            // tap, cancel, or a picked option), the dim is lifted.
            mAlbumUploadWindow.setOnDismissListener(() -> {
                restoreAlbumWindowAlpha();
            });
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mAlbumUploadWindow.showAtLocation(mAlbumUploadWindowView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView, because bindListener uses the views it finds. loadData then starts
     * the first asynchronous family query.
     */
    private void initData() {
        // If no family account is cached yet, the current account is stored, so isChangeAccount
        // starts from this user.
        if (StringUtil.isEmpty(FamilyCommonUtil.getFamilyAccount())) {
            FamilyCommonUtil.setFamilyAccount(FamilyCommonUtil.getCommonAccountInfo().account);
        }
        mCloudId = getIntent().getStringExtra("cloudId");
        // Consumed only by showUploadWindow, which resets it after one use.
        mShowUploadWindow = getIntent().getBooleanExtra("showUploadWindow", false);
        mMainPresenter = new FamilyMainPresenter(this, this);
        bindListener();
        initDefaultProgress();
        loadData();
    }

    /**
     * Central step after the family query. A null response shows the error view, an empty list
     * shows the empty view, and otherwise it picks a family and starts the member query. Every
     * path then builds the fragments and passes them the chosen id.
     */
    private void initFamilyData(QueryFamilyCloudRsp queryFamilyCloudRsp) {
        if (queryFamilyCloudRsp == null) {
            showLoadErrorView();
            hideLoading();
        } else if (queryFamilyCloudRsp.familyCloudList != null && !queryFamilyCloudRsp.familyCloudList.isEmpty()) {
            // With a requested id, only a matching entry is taken. If none matches, mFamilyCloud
            // keeps its previous value.
            if (!TextUtils.isEmpty(mCloudId)) {
                for (FamilyCloud familyCloud : queryFamilyCloudRsp.familyCloudList) {
                    if (mCloudId.equals(familyCloud.cloudID)) {
                        mFamilyCloud = familyCloud;
                        FamilyCommonUtil.setFamilyCloud(familyCloud);
                        break;
                    }
                }
            } else {
                // If the signed-in account differs from the cached one, the cached family belongs
                // to someone else and is ignored; isChangeAccount also updates the cached account.
                // The first returned family is then the fallback.
                if (isChangeAccount()) {
                    mFamilyCloud = null;
                } else {
                    mFamilyCloud = FamilyCommonUtil.getFamilyCloud();
                }
                if (mFamilyCloud == null) {
                    mFamilyCloud = queryFamilyCloudRsp.familyCloudList.get(0);
                    FamilyCommonUtil.setFamilyCloud(mFamilyCloud);
                }
            }
            mFamilyEmpty.setVisibility(View.GONE);
            mFamilyView.setVisibility(View.VISIBLE);
            // A fresh family always restarts paging at page 1 so the user's own member entry is
            // searched from the start.
            if (mFamilyCloud != null) {
                memberPageNum = 1;
                queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
            }
        } else {
            //无家庭云
            showEmptyView();
            hideLoading();
            FamilyCommonUtil.setFamilyCloud(null);
        }
        // Benefits are queried only when a family with an id was chosen; the result is stored
        // through doBenefit.
        if (mFamilyCloud!=null && !TextUtils.isEmpty(mFamilyCloud.cloudID)){
            mMainPresenter.queryBenefit("");
        }

        // The fragments must exist before switchFamily, which reads mTabAdapter's fragment list.
        initFragment();

        // With mCloudId already set to this id, switchFamily does not query again. It only
        // forwards the id to both tabs, which ends the query → initFamilyData → switchFamily
        // cycle.
        switchFamily(mFamilyCloud != null ? mFamilyCloud.cloudID : null);
    }

    /**
     * Built once and kept. showEmptyView attaches it to mFamilyEmpty. Its create button opens a
     * web page instead of the local create screen.
     */
    private void initFamilyEmptyView() {
        if (mFamilyEmptyView == null) {
            mFamilyEmptyView = View.inflate(this, R.layout.layout_family_album_empty, null);
            TextView outCreateBtn = mFamilyEmptyView.findViewById(R.id.btn_create_album);
            outCreateBtn.setText("创建家庭");
            outCreateBtn.setOnClickListener(view -> {
                Map<String, Object> params = new HashMap<>();
                params.put("URL", "https://family.example/hui/familyZone/account/toaddMember");
                ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", params);
            });
            CloudSdkTitleBar titleBar = (CloudSdkTitleBar) mFamilyEmptyView.findViewById(R.id.titleBar);
            titleBar.setBackClickListener(view -> onTitleBackClick(view));
            SystemUtil.resizeTitleBar(titleBar);
            SystemUtil.translucentStatusBar(this);
            SystemUtil.refreshStatusBarTextColor(this, true);
        }
    }

    /**
     * Inflated against mFamilyEmpty for layout parameters but not attached; showLoadErrorView adds
     * it. Reload simply repeats loadData.
     */
    private void initFamilyErrorView() {
        if (mFamilyErrorView == null) {
            mFamilyErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_error, mFamilyEmpty, false);
            TextView reload = (TextView) mFamilyErrorView.findViewById(R.id.tv_reload);
            reload.setOnClickListener(view -> onReloadClick(view));
        }
    }

    /**
     * Same lazy setup and dimming as the album window, but the pop-up is anchored to the bottom of
     * the screen.
     */
    private void initFileUploadWindow() {
        if (mFileUploadWindow == null) {
            mFileUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_file_upload_windows, null);
            mFileUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(view -> onFileWindowSpaceClick(view));
            mFileUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(view -> onFileWindowCancelClick(view));
            mFileUploadWindowView.findViewById(R.id.ll_create_folder).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindow = new CloudSdkUploadWindow(this, mFileUploadWindowView);
        }
        try {
            mFileUploadWindow.setOnDismissListener(() -> {
                restoreFileWindowAlpha();
            });
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mFileUploadWindow.showAtLocation(mFileUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the two tab fragments only once, in album-then-file order to match TAB_ALBUM and
     * TAB_FILE. Later calls only reselect the remembered tab and recolor its header.
     */
    private void initFragment() {
        if (mTabAdapter == null) {
            List<CloudSdkBaseFragment> fragmentList = new ArrayList<>();
            AlbumMovieTabFragment albumMovieTabFragment = new AlbumMovieTabFragment();
            FileTabFragment fileTabFragment = new FileTabFragment();
            fragmentList.add(albumMovieTabFragment);
            fragmentList.add(fileTabFragment);
            mTabAdapter = new TabAdapter(getSupportFragmentManager(), fragmentList);
            // A limit of 1 keeps one page on each side; with only two tabs, both fragments stay
            // alive while the user switches.
            mViewPager.setOffscreenPageLimit(TAB_FILE);
            mViewPager.setAdapter(mTabAdapter);
        }

        mViewPager.setCurrentItem(mCurrentTabIndex);
        changeTitleTextColor(mCurrentTabIndex);
    }

    /**
     * The count is read off the main path on TransferUtil's executor, and the UI update arrives
     * through CODE_TRANSFER_COUNT.
     */
    private void initTitleTransferCount() {
        TransferUtil.mExecutor.execute(() -> sendTransferCountMessage());
    }

    /**
     * A null count (failed member query) is stored as is, which makes requestMemberLimitSuccess
     * skip its check. The name is read from mFamilyCloud, so a family must be loaded.
     */
    private void initTopTitleBar(String count) {
        mMemberTotalCount = count;
        String name = mFamilyCloud.cloudName;
        // Names of 9 or more characters are cut to 6 plus an ellipsis. Example: "ABCDEFGHIJ"
        // becomes "ABCDEF...", while an 8-character name is shown whole.
        if (name.length() >= 9) {
            name = name.substring(0, 6) + "...";
        }
        mMainTopTitleBar.setLeftTitle(name);
    }

    /**
     * Finds every view that later code dereferences, so it must run before initData and
     * bindListener. Its last step pre-builds the empty and error views.
     */
    private void initView() {
        mMainTopTitleBar = (MainTopTitleBar) findViewById(R.id.ttb_family_main);
        SystemUtil.resizeTitleBar(mMainTopTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mMainTopTitleBar.getLeftTitleTv().setTextColor(Color.parseColor("#001026"));
        mMainTopTitleBar.setThirdBtnOnClickListener((v -> ActivityUtil.startActivity("/mcsTrans/cloudSdk/TransManagerActivity")));
        mMainTopTitleBar.setSecondBtnVisible(false);
        mMainTopTitleBar.setThirdBtnImage(R.mipmap.transmission_navbar_home_icon);
        mFamilyView = findViewById(R.id.ly_family_view);
        mFamilyEmpty = (LinearLayout) findViewById(R.id.ly_family_empty);
        mAlbumTab = findViewById(R.id.ry_family_main_album);
        mAlbumTabLine = findViewById(R.id.v_family_main_photo_line);
        mAlbumTv = (TextView) findViewById(R.id.tv_family_main_photo);
        mFileTab = findViewById(R.id.ry_family_main_file);
        mFileTabLine = findViewById(R.id.v_family_main_file_line);
        mFileTv = (TextView) findViewById(R.id.tv_family_main_file);
        mViewPager = (CantScrollViewPager) findViewById(R.id.vp_family_main);
        initFamilyEmptyView();
        initFamilyErrorView();
    }

    /**
     * Returns true only when a cached account exists and differs from the current one. In that
     * case it also overwrites the cache, so the next call returns false for the same user.
     */
    private boolean isChangeAccount() {
        String cacheAccount = FamilyCommonUtil.getFamilyAccount();
        if (!StringUtil.isEmpty(cacheAccount)) {
            CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
            String info = commonAccountInfo.account;
            if (!cacheAccount.equals(info)) {
                FamilyCommonUtil.setFamilyAccount(info);
                return true;
            }
        }
        return false;
    }

    private void retryCreateFolderDialog(){
        showCreateNewFolderDialog();
    }

    /**
     * Pushes the family query and transfer count refresh onto FaTestUtil's executor; results
     * return through presenter callbacks.
     */
    private void loadData() {
        FaTestUtil.mExecutor.execute(() -> reloadFamilyAndTransferCount());
    }

    private void onMenuItemSelected(View view,int position) {
        onMenuItemClick(position);
    }

    /**
     * Positions follow menuItemTxt. Choices 0 and 1 open screens for result, matched in
     * onActivityResult under FAMILY_SETTING and MODIFY_NICK_NAME.
     */
    private void onMenuItemClick(int position) {
        if (position == 0) {
            //查看家庭
            Map<String, Object> params = new HashMap<>();
            params.put("cloudID", mFamilyCloud.cloudID);
            params.put("Serializable", mFamilyCloud);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilySettingsActivity", params, FAMILY_SETTING);
        } else if (position == 1) {
            //编辑昵称
            if (member == null) {
                showToast("查找成员失败请重新进入页面");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("cloudId", mFamilyCloud.cloudID);
            params.put("cloudNickName", member.cloudNickName);
            params.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_NICKNAME);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", params, MODIFY_NICK_NAME);
        }else if (position == 2) {
            //传输管理
            ActivityUtil.startActivity("/mcsTrans/cloudSdk/TransManagerActivity");
        }
        // The popup is closed for every position except the early return when member is missing.
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }

    /**
     * Each request asks for up to 99 members of page pageNum; queryCloudMemberSuccess decides
     * whether to fetch the next page.
     */
    private void queryCloudMember(String cloudID, int pageNum) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(99);
        mMainPresenter.queryCloudMember(cloudID, pageInfo);
    }

    /**
     * On the album tab with an empty album, a default album is created first and the window opens
     * only after createFamilyAlbumSuccess. Otherwise the window for the visible tab opens at once.
     */
    private void uploadBtnClick(){
        if (mViewPager.getCurrentItem() == TAB_ALBUM) {
            // The instanceof check also guards against the fragment at the current index not being
            // the album fragment.
            if (mTabAdapter != null && getCurrFragment() instanceof AlbumMovieTabFragment && ((AlbumMovieTabFragment) getCurrFragment()).isAlbumEmpty()) {//相册
                showProgress();
                if (mAlbumCreatePresenter == null) {
                    mAlbumCreatePresenter = new HomeAlbumCreatePresenter(getContext(), this);
                }
                // Uses mCloudId rather than mFamilyCloud, so the album is created in the family
                // the screen was switched to.
                mAlbumCreatePresenter.createFamilyAlbum(mCloudId, getString(R.string.family_default_gallery));
                return;
            }
            initAlbumUploadWindow();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload");//家庭云相册进入上传按钮弹框
        } else {
            initFileUploadWindow();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload");//家庭云文件进入上传按钮弹框
        }
    }

    /**
     * Wires title bar, tab headers and pager; the upload button routes through uploadBtnClick.
     */
    public void bindListener() {
        mMainTopTitleBar.setLeftBtnVisibility(View.GONE);
        mMainTopTitleBar.setLeftIconOnClickListener(view -> onLeftIconClick(view));
        mMainTopTitleBar.setFirstTvOnClickListener(view -> onUploadButtonClick(view));
        mAlbumTab.setOnClickListener(this);
        mFileTab.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Clamps the page index into 0..TAB_COUNT-1, falling back to the album tab.
                // Example: 1 stays 1, while 2 or -1 become 0.
                int index = i < TAB_COUNT && i >= 0 ? i : 0;
                mCurrentTabIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Handles the file window's options. Local file upload sets jumpClass before checkPermission
     * so a later grant can continue; folder creation needs no permission.
     */
    private NoDoubleClickListener mFileWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int vid = v.getId();
            if (vid == R.id.viewSpace) {
                if (mAlbumUploadWindow != null) {
                    mAlbumUploadWindow.dismiss();
                }
                if (mFileUploadWindow != null) {
                    mFileUploadWindow.dismiss();
                }
            }else if (vid == R.id.ll_upload_file) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload.ways", "id:2");//家庭云文件进入从本地文件上传
                jumpClass = CloudSdkUploadLocFileActivity.class;
                if (checkPermission()) {
                    gotoNextPage(CloudSdkUploadLocFileActivity.class);
                }
            } else if (vid == R.id.ll_create_folder) {
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload.ways", "id:4");//家庭云文件进入新建文件夹
            } else if (vid == R.id.iv_cancel) {
                dismiss();
            }

        }
    };

    /**
     * Handles the album window's options. Picture and video uploads need storage permission;
     * import from another cloud goes straight to its page.
     */
    private NoDoubleClickListener mAlbumWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int vid = v.getId();
            if (vid == R.id.viewSpace) {
                if (mAlbumUploadWindow != null) {
                    mAlbumUploadWindow.dismiss();
                }
                if (mFileUploadWindow != null) {
                    mFileUploadWindow.dismiss();
                }
            } else if (vid == R.id.ll_upload_picture) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways", "id:1");//家庭云相册从本地图片上传
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                if (checkPermission()) {
                    gotoNextPage(CloudSdkUploadLocPictureActivity.class);
                }
            } else if (vid == R.id.ll_upload_video) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways", "id:2");//家庭云相册从本地视频上传
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                if (checkPermission()) {
                    gotoNextPage(CloudSdkUploadLocVideoActivity.class);
                }
            } else if (vid == R.id.ll_upload_mcloud) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways", "id:3");//家庭云相册从其他云盘上传
                // The import page class comes from PDSActivityManager and is opened without a
                // storage permission check.
                jumpClass = PDSActivityManager.getImportUploadActivityClass();
                gotoNextPage(jumpClass);
            } else if (vid == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Failure of the folder creation started in showCreateNewFolderDialog; a network error toast
     * is shown for the code.
     */
    @Override
    public void createCatalogExtFail(String errorCode) {
        SystemUtil.networkErrorToast(this, errorCode);
        hideLoading();
    }

    @Override
    public void createCatalogExtSuccess(CloudCatalogInfo catalogExt) {
        EventBus.getDefault().post(new CreateFamilyCatalogExtEvent(catalogExt));
        showToast(getString(R.string.create_success));
        hideLoading();
    }

    /**
     * Shows a single-button notice whose button only closes it; no retry is started.
     */
    @Override
    public void createFamilyAlbumFailed(CreateCloudPhotoRsp responseGetOrCreatePhotoRsp) {
        hideProgress();
        CloudSdkDialogUtil.createSingleDialog(getContext(), "相册创建失败，请稍后重试", "请稍后重试", "好的", new CloudSdkBaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {

            }
        });
    }

    /**
     * The refresh and the window both touch views, so they run via runOnUiThread after the spinner
     * is hidden.
     */
    @Override
    public void createFamilyAlbumSuccess(CreateCloudPhotoRsp responseGetOrCreatePhotoRsp) {
        hideProgress();

        runOnUiThread(() -> refreshAlbumAndShowUploadWindow());
    }

    /**
     * Requires mTabAdapter, which is built only in initFragment; callers check it first or run
     * after initFamilyData.
     */
    public CloudSdkBaseFragment getCurrFragment(){
        return (CloudSdkBaseFragment) mTabAdapter.getFragment(mCurrentTabIndex);
    }

    /**
     * Every presenter callback and count update ends here, so view changes happen inside
     * mHandler's dispatch and not directly in the callbacks. A null obj on MSG_QUERY_FAMILY_CLOUD
     * means the query failed, which initFamilyData shows as the error view.
     */
    @Override
    protected void handleMessage(Message msg ) {
        Object obj = msg.obj;
        switch (msg.what) {
            case MSG_QUERY_FAMILY_CLOUD:
                initFamilyData(obj != null ? ((QueryFamilyCloudRsp) obj) : null);
                break;
            case MSG_QUERY_CLOUD_MEMBER:
                initTopTitleBar(obj != null ? String.valueOf(obj) : null);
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
                // Values under 99 show as digits; 99 and above show "99+". Example: 98 shows "98",
                // 120 shows "99+", and 0 hides the badge.
                int count = (Integer) obj;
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
                if (mPopupWindow != null) {
                    mPopupWindow.setCount(count);
                }
                break;
            //邀请Activity
            case INVITATION_SUCCESS:
                if (obj instanceof WechatInvitationRsp){
                    WechatInvitationRsp response = (WechatInvitationRsp) obj;
                    doInvitation(response);
                }
                break;
            case INVITATION_FAILED:
                showToast("查询邀请链接失败");
                break;
            case BENEFIT_SUCCESS:
                if (obj instanceof QueryAvailableBenefitRsp){
                    QueryAvailableBenefitRsp benefitRsp = (QueryAvailableBenefitRsp) obj;
                    doBenefit(benefitRsp);
                }
                break;
            case BENEFIT_FAILED:
                break;
            // One specific error code string means the family no longer exists, so the local
            // family is dropped and reloaded. Any other message gets a generic failure toast.
            case MAX_FAMILY_MEMBER_FAILED:
                String msgContent = (String)obj;
                if(!TextUtils.isEmpty(msgContent)&&"1809012303".equals(msgContent)){
                    showToast("操作失败，家庭已解散");
                    deleteFamily();
                }else {
                    showToast("操作失败");
                }
                break;
        }
    }

    /**
     * Goes through mHandler like showLoading, so it can be called from presenter callbacks.
     */
    @Override
    public void hideLoading() {
        mHandler.obtainMessage(MSG_QUERY_HIDE_PROGRESS).sendToTarget();
    }

    /**
     * Only RESULT_OK (-1) results are handled. For the switch and settings screens, a missing
     * intent or an unknown action just reloads the members of the current family.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == CODE_SWITCH_FAMILY) {
                if (data == null) {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
                    }
                    return;
                }
                String cloudId = data.getStringExtra("cloudID");
                int action = data.getIntExtra("action", 0);
                // Leaving (1) and dissolving (2) both drop the current family locally and reload.
                if (action == 1) {//退出
                    deleteFamily();
                } else if (action == 2) {//解散
                    deleteFamily();
                } else if (action == 3) {//切换
                    switchFamily(cloudId);
                } else if (action == 4) {
                    if(!mFamilyCloud.cloudID.equals(cloudId)){
                        switchFamily(cloudId);
                    }else{
                        loadData();
                    }
                } else {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
                    }
                }
            } else if (requestCode == CREATE_FAMILY_REQUEST_CODE) {
                // A returned cloudID means a family was created and the list is reloaded; no id
                // shows the empty view.
                if (data != null) {
                    String cloudId = data.getStringExtra("cloudID");
                    if (null != cloudId) {
                        loadData();
                    }else {
                        showEmptyView();
                    }
                }
            }else if (requestCode == FAMILY_SETTING){
                if (data == null) {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
                    }
                    return;
                }
                int action = data.getIntExtra("action", 0);
                if (action == 1) {//退出
                    deleteFamily();
                } else if (action == 2) {//解散
                    deleteFamily();
                } else if (action == 5) {//删除家庭
                    loadData();
                } else {
                    if (mFamilyCloud != null) {
                        memberPageNum = 1;
                        queryCloudMember(mFamilyCloud.cloudID, memberPageNum);
                    }
                }
            }else if (requestCode == MODIFY_NICK_NAME) {
                // Only the local member copy is updated; no server query follows.
                if (data != null) {
                    String nickname = data.getStringExtra("Nickname");
                    if (!TextUtils.isEmpty(nickname) && member!=null) {
                        member.cloudNickName = nickname;
                    }
                }
            }
        }

    }

    /**
     * The tab headers switch pages in code. Switching to the file tab also marks the current
     * fragment visible, which relies on onPageSelected having already moved mCurrentTabIndex.
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.ry_family_main_album) {//相册
            mViewPager.setCurrentItem(TAB_ALBUM);
            changeTitleTextColor(TAB_ALBUM);
        } else if (vid == R.id.ry_family_main_file) {//文件
            mViewPager.setCurrentItem(TAB_FILE);
            changeTitleTextColor(TAB_FILE);
            refreshFileData();
        }
    }

    /**
     * Any CloseUploadWindowEvent posted on EventBus closes both upload windows on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores today's date as yyyyMMdd under a preference key on every creation, before any
        // view is built.
        SharePreferencesUtil.putString("key_card_family_cloud_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        setContentView(R.layout.activity_family_movie);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.fcloud.mainpage.load");
    }

    /**
     * Only a denial of either storage permission under CODE_REQUEST_PERMISSION shows the toast and
     * opens the app's system settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (perms.size() <= 0) {
            return;
        }
        boolean hasDenied = false;
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            hasDenied = true;
        }

        if (requestCode == CODE_REQUEST_PERMISSION && hasDenied) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
            CloudPermissionUtils.launchAppDetailsSettings();
        }
    }

    /**
     * Continues the jump that checkPermission interrupted, using the page remembered in jumpClass.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        }
    }

    /**
     * Event messages 1, 2 and 3 all refresh the current tab; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMainDataEvent(FamilyMainDataEvent event){
        int msg = event.mEventMsg;
        if (msg == 1 || msg == 2 || msg == 3 ) {
            refreshAlbumData();
        }
    }

    /**
     * Returns to the album tab without animation, then chooses the next family from the cache. If
     * there is none, or it is still the cached current family, the start page for creating a
     * family opens instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFromFamilyEvent(RemoveFromFamilyEvent message) {
        mCurrentTabIndex = TAB_ALBUM;
        mViewPager.setCurrentItem(TAB_ALBUM, false);

        // getNextFamilyCloud removes the current id from the list FamilyCloudCache returns.
        String cloudId =getNextFamilyCloud(mCloudId,FamilyCloudCache.getFamilyCloudList());
        if(StringUtil.isEmpty(cloudId) || cloudId.equals(FamilyCommonUtil.getFamilyCloud().cloudID)){
            startActivity(new Intent(getActivity(), CloudSdkFamilyCreateStartActivity.class));
        }else {
            switchFamily(cloudId);
        }
    }

    /**
     * Delegates to EasyPermissions, which turns the raw arrays into onPermissionsGranted or
     * onPermissionsDenied calls.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Restores the tab index saved in onSaveInstanceState; initFragment later selects it,
     * defaulting to the album tab.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentTabIndex = savedInstanceState.getInt("mCurrentTabIndex",TAB_ALBUM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud2.mainpage.load");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentTabIndex",mCurrentTabIndex);
    }

    /**
     * Type 0 carries upload events and type 1 carries transfer or download events. Each handled
     * case refreshes the badge, and CODE_ON_UPLOAD_FINISH then refreshes the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int type = event.msgType;
        String eventTag = event.eventTag;
        if (type == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag) ||
                    EventTag.UPDATE_UPLOAD.equals(eventTag) ||
                    EventTag.NO_SPACE.equals(eventTag)) {
                initTitleTransferCount();
                mHandler.obtainMessage(CODE_ON_UPLOAD_FINISH).sendToTarget();
            } else if (EventTag.ADD_UPLOAD_TASK.equals(eventTag)) {
                initTitleTransferCount();
                dismiss();
            }
        } else if (type == 1) {
            if (EventTag.TRANSFER_ACTION.equals(eventTag) || EventTag.ON_DOWNLOAD_FINISH.equals(eventTag)) {
                initTitleTransferCount();
                mHandler.obtainMessage(CODE_ON_UPLOAD_FINISH).sendToTarget();
            }
        }
    }

    /**
     * The failure message has no handler action; it only keeps the handler path uniform.
     */
    @Override
    public void queryBenefitFailed() {
        mHandler.obtainMessage(BENEFIT_FAILED).sendToTarget();
    }

    @Override
    public void queryBenefitSuccess(QueryAvailableBenefitRsp response) {
        mHandler.obtainMessage(BENEFIT_SUCCESS,response).sendToTarget();
    }

    /**
     * Posts no count, so initTopTitleBar stores null and the member limit check is skipped later.
     */
    @Override
    public void queryCloudMemberFail() {
        mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER).sendToTarget();
    }

    /**
     * Searches each page for the signed-in account. When the user is absent, it fetches the next
     * page. Paging ends when the user is found or a page comes back empty; the total count is then
     * shown.
     */
    @Override
    public void queryCloudMemberSuccess(QueryCloudMemberRsp queryCloudMemberRsp) {
        if (queryCloudMemberRsp.cloudMemberList != null && !queryCloudMemberRsp.cloudMemberList.isEmpty()) {
            //查询出所有数据,看里面是否存在自己.不存在下次到下一页
            String account = CloudSdkAccountManager.getUserInfo().getAccount();
            boolean isSelf = false;
            for (CloudMember cloudMember : queryCloudMemberRsp.cloudMemberList) {
                CommonAccountInfo accountInfo = cloudMember.commonAccountInfo;
                if (accountInfo == null) continue;
                String memberName = accountInfo.account;
                if (String.valueOf(account).equals(memberName)) {
                    isSelf = true;
                    member = cloudMember;
                    break;
                }
            }
            // Example: the user appears on page 2 of 99-member pages. Page 1 has no match, so page
            // 2 is requested; there the member is found and paging stops.
            if (isSelf) {
                hideLoading();
                mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER, queryCloudMemberRsp.totalCount).sendToTarget();
            } else {
                // Advances memberPageNum before the request, so the field always holds the page in
                // flight.
                queryCloudMember(mFamilyCloud.cloudID, ++memberPageNum);
            }
        } else {
            // An empty page ends the search with member possibly still null, which makes nickname
            // editing refuse later.
            hideLoading();
            mHandler.obtainMessage(MSG_QUERY_CLOUD_MEMBER, queryCloudMemberRsp.totalCount).sendToTarget();


        }
    }

    @Override
    public void queryFamilyCloudFail() {
        mHandler.obtainMessage(MSG_QUERY_FAMILY_CLOUD).sendToTarget();
    }

    /**
     * Hands the response to handleMessage, where initFamilyData does the work.
     */
    @Override
    public void queryFamilyCloudSuccess(QueryFamilyCloudRsp queryFamilyCloudRsp) {
        mHandler.obtainMessage(MSG_QUERY_FAMILY_CLOUD, queryFamilyCloudRsp).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationFailed() {
        mHandler.obtainMessage(INVITATION_FAILED).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationSuccess(WechatInvitationRsp wechatInvitationRsp) {
        mHandler.obtainMessage(INVITATION_SUCCESS,wechatInvitationRsp).sendToTarget();
    }

    /**
     * Reopens the folder name dialog on the UI thread when the presenter asks for a retry.
     */
    @Override
    public void reDisplayCreateNewFolderDialog() {
        runOnUiThread(() -> retryCreateFolderDialog());
    }

    /**
     * Refreshes whichever tab is current, not only the album: the file fragment reloads its list.
     */
    public void refreshAlbumData() {
        if (mTabAdapter != null) {
            CloudSdkBaseFragment fragment = getCurrFragment();
            if (fragment instanceof AlbumMovieTabFragment) {
                ((AlbumMovieTabFragment) fragment).refreshLoad();
            }else if(fragment instanceof FileTabFragment){
                ((FileTabFragment) fragment).requestData(false);
            }
        }
    }

    /**
     * Marks the current fragment visible so it can load its data after a tab switch.
     */
    public void refreshFileData() {
        if (mTabAdapter != null) getCurrFragment().setUserVisibleHint(true);
    }

    @Override
    public void requestMemberLimitFailed(String msg) {
        mHandler.obtainMessage(MAX_FAMILY_MEMBER_FAILED,msg).sendToTarget();
    }

    @Override
    public void requestMemberLimitSuccess(int count) {
        //判断返回成员是否大于限制成员
        if (!TextUtils.isEmpty(mMemberTotalCount)) {
            // The stored total must be numeric text. The invite link is fetched only when the
            // returned count is larger than it; otherwise a "family full" notice is shown.
            int maxCount = Integer.parseInt(mMemberTotalCount);
            if(count > maxCount){
                mMainPresenter.queryWeChatInvitation(mCloudId);
            }else{
                new  CloudSdkBaseDialog.Builder(getContext())
                        .setTitle("邀请失败")
                        .setMessage("当前家庭成员已满，暂时无法邀请")
                        .showLeft(false)
                        .setRight("好的，我知道了")
                        .setWidthScale(0.7f)
                        .create().show();
            }
        }
    }

    /**添加文件夹**/
    public void showCreateNewFolderDialog(){
        // Folders can only be created once the family's root catalog path is in the memory cache;
        // otherwise the call returns silently.
        String pathId = mFamilyCloud == null ? null : (String)CloudCacheMemoryUtil.get(Constant.MEMORY_FAMILY_ROOT_PATH+mFamilyCloud.cloudID);
        if(mFamilyCloud==null||pathId==null){
            return ;
        }
        // Closes the upload windows before the input dialog appears on top.
        dismiss();
        CloudSdkFileInputDialog inputDialog = new CloudSdkFileInputDialog(this);
        // The name is limited to 40 characters. The tap is rejected with a toast for an empty name
        // or one that StringUtil.isErrorCodeStr rejects.
        inputDialog.setTitle("新建文件夹").setMessage("所在位置：家庭文件")
                .setMessageSingleLineMiddle()
                .setEditTextLimitLenght(true).setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(getContext(),"请输入新文件夹的名称",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(text)) {
                            Toast.makeText(getContext(),"输入内容包括非法字符，请重新输入！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showLoading();
                        // The spinner shows before the network check and is hidden again when
                        // offline. When online, createCatalogExtSuccess or createCatalogExtFail
                        // hides it.
                        if (NetworkUtil.isActiveNetworkConnected(FamilyMovieActivity.this)) {
                            mMainPresenter.createCatalogExt(mFamilyCloud.cloudID,text,pathId);
                        }else {
                            hideLoading();
                            ToastUtil.showContinuousToast(FamilyMovieActivity.this, getResources().getString(R.string.text_family_network_anomaly));
                        }
                    }
                    @Override
                    public void onNegtiveClick() {}
                }).show();
    }

    /**
     * Swaps the empty view into mFamilyEmpty and hides the tab area.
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
     * Same swap as showEmptyView but with the reload view.
     */
    public void showLoadErrorView() {
        if (mFamilyErrorView != null) {
            mFamilyEmpty.removeAllViews();
            mFamilyEmpty.addView(mFamilyErrorView);
        }
        mFamilyEmpty.setVisibility(View.VISIBLE);
        mFamilyView.setVisibility(View.GONE);
    }

    /**
     * Routed through mHandler so presenter threads can ask for the spinner.
     */
    @Override
    public void showLoading() {
        mHandler.obtainMessage(MSG_QUERY_SHOW_PROGRESS).sendToTarget();
    }

    /**
     * Reuses one menu popup. With pending transfers it shows the badge icon and the stored count.
     * It places the menu right-aligned under the title bar.
     */
    public void showMorePopupWindow(View view) {
        Logger.d("TAG", "showMorePopupWindow");
        if (mPopupWindow == null) {
            mPopupWindow = new MenuPopwindow(this, 0,false);
        }
        if(isHasRedPoint){
            mPopupWindow.resetMenItemIconAndText(menuItemTxt,menuItemIcon,redPoint);
            mPopupWindow.setCount(redCount);
        }else {
            mPopupWindow.resetMenItemIconAndText(menuItemTxt,menuItemIcon);
        }
        mPopupWindow.setOnClickEvent((view1, position) -> onMenuItemSelected(view1,position));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Horizontal offset is screen width minus popup width minus 100. Example: a 1080-pixel
        // screen and a 400-pixel popup give x = 580 and y = title bar height.
        int len = mPopupWindow.getWidth() + 100;
        int displayWith = SystemUtil.getScreenWith(this) - len;
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                displayWith,
                mMainTopTitleBar.getHeight());
    }

    /**
     * Runs the upload flow at most once for the "showUploadWindow" extra, clearing the flag first.
     */
    public void showUploadWindow() {
        if (mShowUploadWindow) {
            mShowUploadWindow = false;
            uploadBtnClick();
        }
    }

    /**
     * An empty id clears mCloudId. A new id is stored and queried, and initFamilyData will then
     * call back here with the same id. Either way, the resulting id goes to both tab fragments.
     */
    public void switchFamily(String cloudId) {
        if (TextUtils.isEmpty(cloudId)) {
            mCloudId = null;
        } else if (!String.valueOf(mCloudId).equals(cloudId)) {
            mCloudId = cloudId;
            mMainPresenter.queryFamilyCloud(cloudId);
        }
        // Needs mTabAdapter, which exists once initFamilyData has run initFragment.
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
}
