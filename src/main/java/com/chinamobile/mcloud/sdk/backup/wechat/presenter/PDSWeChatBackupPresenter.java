/*
 * Drives the cloud-drive variant of the WeChat backup screen. It creates the default backup folder
 * through CloudSdkPDSCreateFolderPresenter, opens the PDS file list on that folder, scans local
 * WeChat files and starts the backup. The constructor gets the logic builder and registers a
 * main-looper UIHandler with all its logics. Messages posted to that handler are routed to
 * handleStateMessage, which turns each code into a call on the owning activity. destory must be
 * called when the activity goes away, so the handler is unregistered and the activity reference is
 * dropped.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.fileManager.FileManagerLogic;
import com.chinamobile.mcloud.sdk.backup.comm.fileManager.IFileManagerLogic;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogicBuilder;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.activity.PDSWeChatBackupActivity;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDSWeChatBackupPresenter {
    /**
     * Delivers messages to the presenter on the main thread. The weak reference lets the presenter
     * be collected while messages are still queued; any message that arrives after that is
     * dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<PDSWeChatBackupPresenter> presenterRef;

        private UIHandler(Looper looper, PDSWeChatBackupPresenter presenter) {
            super(looper);
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != presenterRef && null != presenterRef.get()) {
                presenterRef.get().handleStateMessage(msg);
            }
        }
    }

    private final String TAG = "WeChatBackupPresenter";
    private PDSWeChatBackupActivity mContext;
    private String mCurPhoneNumber;

    private final int manualRename = 2;

    /**
     * Filled lazily by ensureLogicBuilder. destory sets it to null, so a later
     * getLogicByInterfaceClass fetches it again.
     */
    private BaseLogicBuilder sLogicBuilder = null;

    private IFileManagerLogic mFileManagerLogic;

    private Handler mHandler;

    /**
     * Holds the response of the last successful folder creation. It stays null until
     * createDefaultWechatBackupDir succeeds.
     */
    public McsPDSCreateFolderRsp wechatFolder;

    public PDSWeChatBackupPresenter(PDSWeChatBackupActivity mContext) {
        this.mContext = mContext;
        // When no user info is available, mCurPhoneNumber stays null.
        if (null != CloudSdkAccountManager.getUserInfo()) {
            this.mCurPhoneNumber = CloudSdkAccountManager.getUserInfo().getAccount();
        }
        //初始化logic相关
        ensureLogicBuilder();

        mFileManagerLogic = (IFileManagerLogic) getLogicByInterfaceClass(IFileManagerLogic.class);

        // getHandler creates the UIHandler on first use. Registering it with every logic is what
        // lets their messages reach handleStateMessage.
        sLogicBuilder.addHandlerToAllLogics(getHandler());
    }


    public void createDefaultWechatBackupDir() {
        String defaultBackupDirName = mContext.getString(R.string.wechat_backup_defalut_folder_name);
        // 使用SDK在根目录创建默认备份文件夹
        CloudSdkPDSCreateFolderPresenter createFolderPresenter = new CloudSdkPDSCreateFolderPresenter(
                new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
                    @Override
                    public void onSuccess(McsPDSCreateFolderRsp createFolderRsp) {
                        // The activity may already have been released by destory when this
                        // asynchronous result arrives, so the callback then does nothing.
                        if (null == getV()) {
                            return;
                        }
                        getV().hideProgress();
                        wechatFolder = createFolderRsp;
                        handleWeChatBackupPath(wechatFolder); // 进入文件列表界面
                    }

                    @Override
                    public void onError(String exception) {
                        if (null != getV()) {
                            getV().hideProgress();
                        }
                    }
                });
        // The folder is created under the root path "/". Its result comes back through the
        // listener above, not through the handler.
        createFolderPresenter.pdsCreateFolder(defaultBackupDirName, "/");
    }


    public void destory() {
        // There is a registration to undo only when both exist. Pending messages are removed
        // first, so queued ones are not delivered to the activity.
        if (null != sLogicBuilder && null != mHandler) {
            //移除所有回调
            mHandler.removeCallbacksAndMessages(null);
            //清除logic中包含的handler
            sLogicBuilder.removeHandlerToAllLogics(mHandler);
            mHandler = null;
            sLogicBuilder = null;
        }
        // This is cleared in every case, so the create-folder callbacks that check getV() see
        // null.
        mContext = null;
    }

    /**
     * logic构造使用的上下文实际上全局,这里初始化其实与activity的生命周期分离，
     */
    protected void ensureLogicBuilder() {
        if (null == sLogicBuilder) {
            sLogicBuilder = LogicBuilder.getInstance(CloudSdkApplication.getInstance().getGlobalContext());
        }
    }

    public final Handler getHandler() {
        // The handler is created on the main looper, so the view calls in handleStateMessage run
        // on the UI thread. After destory, a new call creates a fresh handler.
        if (null == mHandler) {
            mHandler = new UIHandler(Looper.getMainLooper(), this);
        }
        return mHandler;
    }

    /**
     * ensureLogicBuilder runs first, so this also works after destory has cleared the builder.
     */
    protected ILogic getLogicByInterfaceClass(Class<?> interfaceClass) {
        ensureLogicBuilder();
        return sLogicBuilder.getLogicByInterfaceClass(interfaceClass);
    }

    public int getUnBackupCount() {
        return WechatLocalFileFilterUtils.getUnBackupCount(mContext);
    }

    public PDSWeChatBackupActivity getV() {
        return mContext;
    }


    /**
     * Maps each message code to one view update; codes not listed here are only logged.
     */
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            case WeChatBackupManager.WECHAT_BACKUP_START:
                LogUtil.i(TAG, "WECHAT_BACKUP_START...............");
                getV().showBackupProgress();
                break;
            case WeChatBackupManager.WECHAT_BACKUP_PROGRESS:
                LogUtil.i(TAG, "WECHAT_BACKUP_PROGRESS:" + msg.arg1);
                getV().updateBackupProgressTip();
                break;
            case WeChatBackupManager.WECHAT_BACKUP_SUCCESS:
                LogUtil.i(TAG, "WECHAT_BACKUP_SUCCESS..................");
                // The success text is read from the status manager singleton at delivery time, not
                // from the message.
                getV().showBackupSucceed(WeChatBackupStatusManager.getInstance().getBackupSucceedInfo());
                break;
            case WeChatBackupManager.WECHAT_BACKUP_PAUSE:
                LogUtil.i(TAG, "WECHAT_BACKUP_PAUSE..............");
                String pauseErrorInfo = WeChatBackupStatusManager.getInstance().getBackupPauseInfo();
                getV().showBackupException(pauseErrorInfo);
                break;
            case 1224736775:
                LogUtil.i(TAG, "WECHAT_BACKUP_STOPPING..................");
                getV().showBackupStopping();
                break;
            case WeChatBackupManager.WECHAT_BACKUP_STOPPED:
                LogUtil.i(TAG, "WECHAT_BACKUP_STOPPED..................");
                getV().showDefault();
                break;
            case WeChatBackupManager.WECHAT_BACKUP_TYPE_HAS_CHANGE:
                LogUtil.i(TAG, "WECHAT_BACKUP_TYPE_HAS_CHANGE...........");
                // The progress tip is refreshed only while the status manager reports status 2. In
                // any other state the type change is only logged.
                if (WeChatBackupStatusManager.getInstance().getBackupStatus() == 2) {
                    getV().updateBackupProgressTip();
                }
                break;
            case WeChatBackupManager.WECHAT_BACKUP_FILE_COUNT_IS_NULL:
                LogUtil.i(TAG, "WECHAT_BACKUP_FILE_COUNT_IS_NULL...............");
                getV().showUnBackupTaskRun();
                break;

            case 1224736777:
                getV().showScanningProgress();
                break;

            // In this class folder creation reports through the listener in
            // createDefaultWechatBackupDir, so these codes only hide the progress indicator.
            case FileManagerLogic.CREATE_CATALOG_SUCCESS:
            case FileManagerLogic.CREATE_CATALOG_FAIL:
            case 318767139:
            case 318767150:
            case 318767176:
                getV().hideProgress();
                break;

            case 1224736774:
                // Shows a fixed failure text instead of the status manager's pause info.
                getV().showBackupException("备份失败，请稍后重新尝试");
                break;
            default:
                LogUtil.i(TAG, "handleStateMessage default..................");
                break;
        }
    }

    /**
     * Copies the response's fileName and fileId into a McsPDSFileInfo. It passes that object, with
     * INTENT_BACK_FINISH set to true, to the PDS file-list route through ActivityUtil.
     */
    public void handleWeChatBackupPath(McsPDSCreateFolderRsp createFolderRsp) {
        McsPDSFileInfo catalogInfo = new McsPDSFileInfo();
        catalogInfo.name = createFolderRsp.fileName;
        catalogInfo.fileId = createFolderRsp.fileId;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("INTENT_PARAM_CLASS", catalogInfo);
        params.put("INTENT_BACK_FINISH", Boolean.valueOf(true));
        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity", params);
    }


    public void scanWeChatFile() {
        // Sets status 1 and broadcasts code 1224736777, which handleStateMessage maps to
        // showScanningProgress. The file load then reports asynchronously through the callback.
        WeChatBackupStatusManager.getInstance().setBackupStatus(1);
        MessageCenter.getInstance().sendEmptyMessage(1224736777);
        WechatLocalFileFilterUtils.loadLocalFiles(mContext, new WechatLocalFileFilterUtils.LoadFileTaskCallBack() {
            @Override
            public void finish(String all, List<FileNode> filterNodeList) {
                // A null or empty filtered list means there is nothing to back up. The status
                // becomes 4 and WECHAT_BACKUP_FILE_COUNT_IS_NULL is broadcast, which
                // handleStateMessage maps to showUnBackupTaskRun.
                if (filterNodeList == null || filterNodeList.size() == 0) {
                    WeChatBackupStatusManager.getInstance().setBackupStatus(4);
                    MessageCenter.getInstance().sendEmptyMessage(WeChatBackupManager.WECHAT_BACKUP_FILE_COUNT_IS_NULL);
                } else {
                    // The filtered nodes are tagged with setTypeToWeChatFile before the backup
                    // manager is started.
                    WechatLocalFileFilterUtils.setTypeToWeChatFile(filterNodeList);
                    WeChatBackupManager.getInstance().start(); // 开始备份
                }
            }
        });
    }
}
