/*
 * Gives host apps a single entry point to the cloud drive SDK. Most methods forward their
 * arguments to a manager singleton for login, navigation, family groups, cards, uploads, backups
 * or mini programs, and return what that manager returns or report through the given callback.
 * Besides the singleton, the only mutable field here is the family album type: setFamilyType
 * stores it, and getFamilyType and isFamilyAlbumMovie read it. getUserInfo hands out account data
 * only while the login check passes. Several forwarding methods reorder their arguments, so the
 * order in a signature here need not match the manager's.
 */
package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.content.Context;

import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.callback.TransferCountCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginData;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.util.List;

public class McsCloudSDK {
    /**
     * Runtime simple class name, used as the log tag when getUserInfo is called without a login.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * 个人版
     */
    public static final int FAMILY_NORMAL = 1;
    /**
     * 影视大全
     */
    public static final int FAMILY_MOVIE = 2;
    /**
     * Holds FAMILY_NORMAL or FAMILY_MOVIE once set. Until setFamilyType is called it is 0, which
     * matches neither, so isFamilyAlbumMovie returns false.
     */
    private int mFamilyType;
    private McsCloudSDK() {
    }
    /**
     * Lazily created by getInstance and reused afterwards; the synchronized accessor keeps
     * concurrent first calls from creating two instances.
     */
    private static McsCloudSDK instance;
    public static synchronized McsCloudSDK getInstance() {
        if (instance == null) {
            instance = new McsCloudSDK();
        }
        return instance;
    }
    /**
     * 查询中国移动云盘SDK是否已经成功登录
     *
     * @return false表示未成功登录中国移动云盘SDK true表示中国移动云盘SDK已经成功登录
     */
    public boolean checkIsLogined() {
        // Answered by the jump manager; getUserInfo relies on this same check before it hands out
        // account data.
        return CloudSdkJumpManager.getInstance().checkSdkIsLogin();
    }
    /**
     * 查询中国移动云盘是否已经成功初始化
     *
     * @return false表示未成功初始化中国移动云盘SDK true表示中国移动云盘SDK已经成功初始化
     */
    public boolean checkSdkInitialized() {
        // Reports initialization only; use checkSdkInitializedAndLogin to require a login as well.
        return CloudSdkJumpManager.getInstance().checkSdkInitialized();
    }
    /**
     * 查询中国移动云盘是否已经成功初始化并且登录
     *
     * @return false表示中国移动云盘SDK未初始化或未登录 true表示中国移动云盘SDK已经成功初始化并且成功登录
     */
    public boolean checkSdkInitializedAndLogin() {
        // A single call covering both the initialization check and the login check above.
        return CloudSdkJumpManager.getInstance().checkSdkInitAndLogin();
    }
    /**
     * 清除缓存
     */
    public void clearCache() {
        // The cache clearing is done by the login manager, not the jump manager.
        CloudSdkLoginManager.getInstance().clearCache();
    }

    /**
     * 成员详情:注销某个成员
     */
    public void deleteFamilyMember(String familyId,
                                                List<CommonAccountInfo> list, CloudSdkFamilyManager.DeleteMemberCallback callback) {
        // Forwarded unchanged to the family manager, which reports the result through the given
        // callback.
        CloudSdkFamilyManager.getInstance().deleteFamilyMember(familyId, list, callback);
    }

    /**
     * 下载家庭云文件
     */
    public void downloadFamilyFile(String fileId, String fileName, String savePath, String familyId, CloudSdkJumpManager.McsDownloadFamilyFileCallback callback) {
        // The manager takes familyId first and savePath before fileName, so the arguments are
        // reordered from this signature.
        CloudSdkJumpManager.getInstance().downloadFamilyFile(familyId, fileId, savePath, fileName, callback);
    }

    /**
     * 下载个人云文件
     *
     * @param fileId   文件id
     * @param savePath 下载文件保存路径
     * @param callback 回调
     */
    public void downloadFile(String fileId, String savePath, CloudSdkJumpManager.McsDownloadFileCallback callback) {
        // Arguments are passed in the same order they arrive.
        CloudSdkJumpManager.getInstance().downloadFile(fileId, savePath, callback);
    }

    /**
     * 下载群分享文件
     */
    public void downloadShareGroupFile(String fileId, String fileName, String savePath, String shareId, CloudSdkJumpManager.McsDownloadShareGroupFileCallback callback) {
        // As with family downloads, shareId moves to the front and savePath comes before fileName.
        CloudSdkJumpManager.getInstance().downloadShareGroupFile(shareId, fileId, savePath, fileName, callback);
    }

    /**
     * 查询家庭云空间使用信息
     */
    public void getFamilyDisk(long startNumber, long endNumber, String familyId, String catalogId, String time,
                                          CloudSdkJumpManager.McsGetFamilyDiskCallback callback) {
        // After the start and end numbers, the manager expects time, catalogId and familyId, the
        // reverse of the order in this signature.
        CloudSdkJumpManager.getInstance().getFamilyDisk(startNumber, endNumber, time, catalogId, familyId, callback);
    }

    /**
     * 家庭云空间使用情况(已使用空间和可用空间)
     */
    public void getFamilyDiskInfo(CloudSdkJumpManager.McsGetFamilyDiskInfoCallback callback) {
        CloudSdkJumpManager.getInstance().getFamilyDiskInfo(callback);
    }

    /**
     * 获取家庭列表信息
     */
    public void getFamilyList(String orderType, PageInfo pageInfo, CloudSdkFamilyManager.FamilyListCallback callback) {
        // Family list queries go to the family manager with the order type and paging passed
        // through as given.
        CloudSdkFamilyManager.getInstance().getFamilyList(orderType, pageInfo, callback);
    }
    /**
     * 获取家庭成员列表信息
     */
    public void getFamilyMemberList(String familyId, PageInfo pageInfo, CloudSdkFamilyManager.MemberCallback callback) {
        CloudSdkFamilyManager.getInstance().getFamilyMemberList(familyId, pageInfo, callback);
    }

    /**
     * 判断家庭是个人版还是影视大全
     */
    public int getFamilyType() {
        // Returns whatever setFamilyType stored last, or 0 if it has never been called.
        return mFamilyType;
    }

    /**
     * 查询个人云空间使用情况
     */
    public void getFileDisk(long startNumber, long endNumber, String time,
                                       CloudSdkJumpManager.McsGetFileDiskCallback callback) {
        // The argument order here matches the manager's own.
        CloudSdkJumpManager.getInstance().getFileDisk(startNumber, endNumber, time, callback);
    }

    /**
     * 个人(已使用空间和可用空间)
     */
    public void getFileDiskInfo(CloudSdkJumpManager.McsGetFileDiskInfoCallback callback) {
        CloudSdkJumpManager.getInstance().getFileDiskInfo(callback);
    }

    /**
     * 查询权益
     */
    public void getQueryUserBenefits(CloudSdkJumpManager.McsQueryUserBenefitsCallback callback) {
        CloudSdkJumpManager.getInstance().getQueryUserBenefits(callback);
    }

    /**
     * 查询群共享云空间使用情况
     */
    public void getShareGroupDisk(long startNumber, long endNumber, String shareId, String catalogId, String time, CloudSdkJumpManager.McsGetGroupDiskCallback callback) {
        // After the range, time, catalogId and shareId are passed in the reverse of this
        // signature's order.
        CloudSdkJumpManager.getInstance().getShareGroupDisk(startNumber, endNumber, time, catalogId, shareId, callback);
    }
    public void getTransferCount(TransferCountCallback callback) {
        // Transfer counts come from the upload manager rather than the jump manager.
        CloudSdkUploadManager.getInstance().getTransferCount(callback);
    }

    public UserInfo getUserInfo() {
        // When the login check fails, an error is logged and null is returned instead of the
        // account manager's data, so callers must handle null.
        if (checkIsLogined()) {
            return CloudSdkAccountManager.getUserInfo();
        } else {
            Logger.e(TAG, "中国移动云盘SDK尚未成功登录");
            return null;
        }
    }
    /**
     * 初始化登录信息
     */
    public void initLoginData(McsLoginData data) {
        // Login data is handed to the login manager as is.
        CloudSdkLoginManager.getInstance().initLoginData(data);
    }
    /**
     * 邀请成员
     *
     * @param familyId 家庭相册id
     * @param callback 回调
     */
    public void invitationFamilyMember(String familyId, CloudSdkFamilyManager.InvitationMemberCallback callback) {
        CloudSdkFamilyManager.getInstance().invitationFamilyMember(familyId, callback);
    }

    /**
     * 判断是否是影视大全
     */
    public boolean isFamilyAlbumMovie() {
        // Compares only against FAMILY_MOVIE, so any other value, including the unset 0 and
        // FAMILY_NORMAL, counts as not movie.
        return mFamilyType == FAMILY_MOVIE;
    }

    /**
     * 跳转相册备份页面
     */

    public void jumpAlbumBackUpActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpAlbumBackUpActivity(context);
    }
    /**
     * 跳转备份页面
     */
    public void jumpBackupActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpBackupActivity(context);
    }

    /**
     * 跳转到通讯录界面
     */
    public void jumpContactsBackUpActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpContactsBackUpActivity(context);
    }


    /**
     * 跳转到发现界面
     */
    public void jumpDisCoveryActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpDisCoveryActivity(context);
    }
    /**
     * 跳转 -> 文档页面
     */
    public void jumpDocListActivity() {
        // The document, image and video jumps take no Context; each passes a different search type
        // constant from the base config to the same jumpTypesActivity call.
        CloudSdkJumpManager.getInstance().jumpTypesActivity(com.chinamobile.mcloud.sdk.base.config.Constant.SEARCH_DOC_TYPE);
    }

    /**
     * 跳转到家庭相册界面或影视大全页面
     */
    public void jumpFamilyActivity(Context context) {
        // Whether the family album or the movie screen opens is decided inside the jump manager.
        CloudSdkJumpManager.getInstance().jumpFamilyActivity(context);
    }
    public void jumpFamilyAlbumActivity(Context context) {
        // Forwards to jumpFamilyMovieActivity with only the Context; the overload further down
        // also passes a type.
        CloudSdkJumpManager.getInstance().jumpFamilyMovieActivity(context);
    }
    /**
     * 跳转到家庭影视大全并上传
     */
    public void jumpFamilyMovieAndUpload(Context context, String familyId) {
        CloudSdkJumpManager.getInstance().jumpFamilyMovieAndUpload(context, familyId);
    }
    /**
     * 跳转到文件备份界面
     */
    public void jumpFileActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpFileActivity(context);
    }

    /**
     * 跳转到首页
     */
    public void jumpHomeActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpHomeActivity(context);
    }

    /**
     * 跳转 -> 图片页面
     */
    public void jumpImageListActivity() {
        CloudSdkJumpManager.getInstance().jumpTypesActivity(com.chinamobile.mcloud.sdk.base.config.Constant.SEARCH_IMAGE_TYPE);
    }
    public void jumpSmsLoginActivity(Context context, CloudSdkLoginManager.CloudSdkLoginCallback callback) {
        // This overload also hands a login callback to the jump manager; the single-argument
        // version further down passes none.
        CloudSdkJumpManager.getInstance().jumpSmsLoginActivity(context, callback);
    }

    /**
     * 跳转会员Web页面
     */
    public void jumpMemberWeb() {
        CloudSdkJumpManager.getInstance().jumpMemberWeb();
    }

    /**
     * 打开我的个人信息界面
     */
    public void jumpMine(Context context) {
        // Opens the same screen as openMineInfo, since both call openMineInfo on the jump manager.
        CloudSdkJumpManager.getInstance().openMineInfo(context);
    }

    /**
     * 跳转我的卡包页面
     */
    public void jumpMyCardActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpMyCardActivity(context);
    }

    /**
     * 跳转群分享界面
     */
    public void jumpShareGroupActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpShareGroupActivity(context);
    }

    /**
     * 跳转短信备份页面
     */
    public void jumpSmsBackUpActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpSmsBackUpActivity(context);
    }

    /**
     * 跳转到短信登录页面
     */
    public void jumpSmsLoginActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpSmsLoginActivity(context);
    }
    /**
     * 跳转到传输管理界面
     */
    public void jumpTransManagerActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpTransManagerActivity(context);
    }

    /**
     * 跳转上传页面
     */
    public void jumpUploadWindow(Activity activity) {
        CloudSdkJumpManager.getInstance().jumpUploadWindow(activity);
    }


    /**
     * 跳转 -> 视频页面
     */
    public void jumpVideoListActivity() {
        CloudSdkJumpManager.getInstance().jumpTypesActivity(com.chinamobile.mcloud.sdk.base.config.Constant.SEARCH_VIDEO_TYPE);
    }

    /**
     * 跳转微信备份界面
     */
    public void jumpWeChatBackUpActivity(Context context) {
        CloudSdkJumpManager.getInstance().jumpWeChatBackUpActivity(context);
    }
    /**
     * 定制版登录
     */
    public void lanZhouUniversityLogin(String cpid,
                                                         String clientType,
                                                         String versionCode,
                                                         String ssoKey,
                                                         String channel,
                                                         String sdk_channel,
                                                         McsCloudModuleType[] cloudSdkCloudSdkModuleTypes,
                                                         CloudSdkLoginManager.CloudSdkLoginCallback callback) {
        // Builds the same McsLoginInfo fields as assignConfigInfo except the member link URL. The
        // object then goes to the jump manager rather than the login manager.
        McsLoginInfo loginInfo = new McsLoginInfo();

        loginInfo.setVersionCode(versionCode);
        loginInfo.setClientType(clientType);
        loginInfo.setCpid(cpid);
        loginInfo.setChannel(channel);
        loginInfo.setSsoKey(ssoKey);
        loginInfo.setSdk_channel(sdk_channel);
        loginInfo.setCloudModuleTypes(cloudSdkCloudSdkModuleTypes);

        // The callback goes to the jump manager together with the login info.
        CloudSdkJumpManager.getInstance().jumpLanZhouMainActivity(loginInfo, callback);

    }

    /**
     * 登录
     */
    public void login(Activity activity,
                                    McsLoginInfo loginInfo, CloudSdkLoginManager.CloudSdkLoginCallback callback) {
        // One of two login overloads: this one takes an Activity and a prepared McsLoginInfo, and
        // the one at the end of the class takes an account and a did.
        CloudSdkLoginManager.getInstance().login(activity, loginInfo, callback);
    }

    public void loginOut() {
        // Logging out is handled entirely by the login manager.
        CloudSdkLoginManager.getInstance().loginOut();
    }
    /**
     * 打开我的个人信息界面
     */
    public void openMineInfo(Context context) {
        CloudSdkJumpManager.getInstance().openMineInfo(context);
    }

    /**
     * 拉起小程序
     */
    public void pullUpMiniProgram(Context context) {
        // The mini program is launched by its own manager with the caller's Context.
        CloudSdkMiniProgramManager.getInstance().pullUpMiniProgram(context);
    }

    /**
     * 基础空间详情
     */
    public void queryBackupDynamic(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        // The card manager runs this query without showing a screen and reports through the
        // dynamic callback.
        CloudSdkCardManager.getInstance().requestBackupInfoWithoutUI(callback);
    }

    /**
     * 家庭云查询动态
     */
    public void queryFamilyDynamic(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        // Handled by the family manager, although the callback type belongs to the card manager.
        CloudSdkFamilyManager.getInstance().queryFamilyCloudWithoutUI(callback);
    }

    /**
     * 群共享详情
     */
    public void queryGroupDynamic(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        CloudSdkCardManager.getInstance().requestGroupInfoWithoutUI(callback);
    }
    /**
     * 云盘基础信息
     */
    public void requestDiskInfoWithoutUI(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        // This and the PDS variant below both run without UI through the card manager and differ
        // only in the manager method called.
        CloudSdkCardManager.getInstance().requestDiskInfoWithoutUI(callback);
    }
    /**
     * 个人网盘信息(带权益包)
     */
    public void requestPDSDiskInfoWithoutUI(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        CloudSdkCardManager.getInstance().requestPDSDiskInfoWithoutUI(callback);
    }

    /**
     * 设置相册属性（个人版和影视大全）
     */
    public void setFamilyType(int familyType) {
        // No range check is made: any int is stored, and only FAMILY_MOVIE changes what
        // isFamilyAlbumMovie returns.
        this.mFamilyType = familyType;
    }
    public void setMcsOnMemberClickCallback(CloudSdkJumpManager.McsOnMemberClickCallback callback) {
        // The member click callback is kept by the jump manager.
        CloudSdkJumpManager.getInstance().setMcsOnMemberClickCallback(callback);
    }

    /**
     * 保存配置信息并设置登录状态发生改变的回调
     */
    public static void assignConfigInfo(String cpid,
                                        String clientType,
                                        String versionCode,
                                        String ssoKey,
                                        String channel,
                                        String sdk_channel,
                                        McsCloudModuleType[] cloudSdkCloudSdkModuleTypes,
                                        String memberLinkUrl,
                                        CloudSdkLoginManager.CloudSdkLoginCallback callback) {
        // Static, so it can be called without getInstance; unlike lanZhouUniversityLogin, it also
        // sets the member link URL and uses the login manager.
        McsLoginInfo loginInfo = new McsLoginInfo();
        loginInfo.setVersionCode(versionCode);
        loginInfo.setClientType(clientType);
        loginInfo.setCpid(cpid);
        loginInfo.setChannel(channel);
        loginInfo.setSsoKey(ssoKey);
        loginInfo.setSdk_channel(sdk_channel);
        loginInfo.setCloudModuleTypes(cloudSdkCloudSdkModuleTypes);
        loginInfo.setMemberLinkUrl(memberLinkUrl);
        // The state callback is registered on the login manager before the login info is saved
        // there.
        CloudSdkLoginManager.getInstance().setLoginStateCallback(callback);
        CloudSdkLoginManager.getInstance().saveLoginInfo(loginInfo);

    }
    /**
     * 设置token过期的监听
     */
    public void setUserTokenFailureListener(CloudSdkBaseNetWork.CloudSdkTokenStatusCallback onUserTokenStatusCallback) {

        // The token status listener is stored on the shared network singleton.
        CloudSdkBaseNetWork.getInstance().setCloudSdkTokenStatusCallback(onUserTokenStatusCallback);

    }
    /**
     * 发票报销
     */
    public void startInvoiceMcsUpload(String id, String dateStr, CloudSdkUploadManager.FileTransferUploadCallback callback) {
        // Invoice uploads are handled by the upload manager, with id and dateStr passed in the
        // given order.
        CloudSdkUploadManager.getInstance().startInvoiceMcsUpload(id, dateStr, callback);
    }
    /**
     * 扫一扫报销
     */
    public void startInvoiceSwipeVerificationMcsUpload(Context contrxt, String id, String dateStr, CloudSdkUploadManager.FileTransferUploadCallback callback) {
        // Same as the invoice upload above, but this variant also passes a Context on to the
        // upload manager.
        CloudSdkUploadManager.getInstance().startInvoiceSwipeVerificationMcsUpload(contrxt, id, dateStr, callback);
    }
    /**
     * 自动备份还原
     *
     * @param isBackUpMsg 是否备份短信
     * @param isBackUpPhoneBook 是否备份通讯录
     * @param isbRecoveryMsgData 是否恢复短信
     *
     */
    public void syncConfig(boolean isBackUpMsg, boolean isBackUpPhoneBook, boolean isbRecoveryMsgData) {
        // The manager takes (photo, WeChat, SMS): the SMS switch goes to the SMS slot, photo and WeChat
        // are not among the host's switches; the phone book switch is the contacts auto sync, taken
        // over once like the others.
        boolean synced = SharePreferencesUtil.getBoolean(CloudSdkSyncBackupManager.IS_SYNCED, false);
        CloudSdkSyncBackupManager.syncConfig(false, false, isBackUpMsg);
        // synced was read before the manager call, so this check sees the flag as it was on entry.
        // The phone book switch is applied only when the flag was false and the SDK is initialized
        // and logged in; otherwise isBackUpPhoneBook has no effect.
        if (!synced && CloudSdkSyncBackupManager.checkSdkInitAndLogin()) {
            // Uses the application's global Context rather than a caller's, with the append upload
            // action.
            ContactSyncManager.setEnableAutoSync(CloudSdkApplication.getInstance().getGlobalContext(), isBackUpPhoneBook,
                    ContactSyncManager.SyncAction.CONTACT_UPLOAD_APPEND);
        }
    }

    /**
     * 上传文件到家庭云
     */
    public void uploadFamilyFile(String filePath, String fileName, String parentId, String familyId, CloudSdkJumpManager.McsUploadFamilyFileCallback callback) {
        // The manager takes familyId, fileName, parentId and filePath, the reverse of this
        // signature's path-first order.
        CloudSdkJumpManager.getInstance().uploadFamilyFile(familyId, fileName, parentId, filePath, callback);
    }

    /**
     * 上传文件到个人云
     */
    public void uploadFile(String filePath, String parentId, CloudSdkJumpManager.McsUploadFileCallback callback) {
        // parentId is moved ahead of filePath for the manager.
        CloudSdkJumpManager.getInstance().uploadFile(parentId, filePath, callback);
    }

    /**
     * 上传文件到群分享
     */
    public void uploadShareGroupFile(String filePath, String fileName, String parentId, String familyId, CloudSdkJumpManager.McsUploadShareGroupFileCallback callback) {
        // The familyId parameter is forwarded first, followed by fileName, parentId and filePath,
        // as for family uploads.
        CloudSdkJumpManager.getInstance().uploadShareGroupFile(familyId, fileName, parentId, filePath, callback);
    }



    /**
     * 跳转到家庭云二级页面
     */
    public void jumpFamilyAlbumActivity(Context context, String type) {
        // The type is passed through to the two-argument jumpFamilyMovieActivity.
        CloudSdkJumpManager.getInstance().jumpFamilyMovieActivity(context, type);
    }
    /**
     * 登录
     */
    public void login(String account, String did, CloudSdkLoginManager.CloudSdkLoginCallback cloudSdkLoginCallback) {
        // The account and did go straight to the login manager, with no McsLoginInfo built.
        CloudSdkLoginManager.getInstance().login(account, did, cloudSdkLoginCallback);
    }
}
