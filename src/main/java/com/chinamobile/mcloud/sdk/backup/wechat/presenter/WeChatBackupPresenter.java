/*
 * Drives the WeChat backup screen against the catalog-based file API. It asks the file-manager
 * logic to create the default backup folder, receives the result as a handler message, opens the
 * cloud file list on that folder, and scans local WeChat files before starting the backup. The
 * constructor gets the logic builder, looks up IFileManagerLogic and registers a main-looper
 * UIHandler with all logics. handleStateMessage then turns each message code into a call on the
 * WeChatBackupActivity. destory undoes the registration and drops the activity reference.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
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
import com.chinamobile.mcloud.sdk.backup.wechat.activity.WeChatBackupActivity;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatBackupPresenter {
    /**
     * Holds the presenter weakly, so pending main-thread messages do not keep it alive. Once the
     * presenter is collected, further messages are ignored.
     */
    private static class UIHandler extends Handler {

        private WeakReference<WeChatBackupPresenter> presenterRef;

        private UIHandler(Looper looper, WeChatBackupPresenter presenter) {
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
    private WeChatBackupActivity mContext;
    private String mCurPhoneNumber;

    /**
     * Passed to mkdirNDCatalog as the rename argument when the default folder is created.
     */
    private final int manualRename = 2;

    private BaseLogicBuilder sLogicBuilder = null;

    private IFileManagerLogic mFileManagerLogic;

    private Handler mHandler;

    /**
     * Set from the CREATE_CATALOG_SUCCESS message and used to open the folder. It stays null until
     * that message arrives.
     */
    public CloudFileInfoModel wechatFolder;

    public WeChatBackupPresenter(WeChatBackupActivity mContext) {
        this.mContext = mContext;
        if (null != CloudSdkAccountManager.getUserInfo()) {
            this.mCurPhoneNumber = CloudSdkAccountManager.getUserInfo().getAccount();
        }
        //初始化logic相关
        ensureLogicBuilder();

        // Looked up before the handler is registered. createDefaultWechatBackupDir calls it, so it
        // must be non-null by then.
        mFileManagerLogic = (IFileManagerLogic) getLogicByInterfaceClass(IFileManagerLogic.class);

        // This registration is the path by which the CREATE_CATALOG_* results reach
        // handleStateMessage.
        sLogicBuilder.addHandlerToAllLogics(getHandler());
    }


    public void createDefaultWechatBackupDir() {
        String defalutBackupPhoneID = "00019700101000000001";
        String defaultBackupDirName = mContext.getString(R.string.wechat_backup_defalut_folder_name);
        // 创建默认备份文件夹，结果通过handler消息返回
        mFileManagerLogic.mkdirNDCatalog(mContext, defalutBackupPhoneID, defaultBackupDirName, manualRename, 0, mCurPhoneNumber, null, null);
    }


    public void destory() {
        // Pending messages are removed before unregistering, so nothing still queued reaches the
        // activity afterwards.
        if (null != sLogicBuilder && null != mHandler) {
            //移除所有回调
            mHandler.removeCallbacksAndMessages(null);
            //清除logic中包含的handler
            sLogicBuilder.removeHandlerToAllLogics(mHandler);
            mHandler = null;
            // With the builder cleared, getLogicByInterfaceClass fetches it again through
            // ensureLogicBuilder.
            sLogicBuilder = null;
        }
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
        // Created once on the main looper, so every view update in handleStateMessage runs on the
        // UI thread.
        if (null == mHandler) {
            mHandler = new UIHandler(Looper.getMainLooper(), this);
        }
        return mHandler;
    }

    protected ILogic getLogicByInterfaceClass(Class<?> interfaceClass) {
        ensureLogicBuilder();
        return sLogicBuilder.getLogicByInterfaceClass(interfaceClass);
    }

    public int getUnBackupCount() {
        return WechatLocalFileFilterUtils.getUnBackupCount(mContext);
    }

    public WeChatBackupActivity getV() {
        return mContext;
    }

    /**
     * Each known code triggers one view call; unknown codes are only logged.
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
                // The success text, like the pause text below, comes from the status manager
                // singleton and not from the message payload.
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
                // Only status 2 refreshes the progress tip.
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

            // Success carries the new folder as a CloudFileInfoModel in msg.obj. It is stored in
            // wechatFolder, and the file list opens on it straight away.
            case FileManagerLogic.CREATE_CATALOG_SUCCESS:
                getV().hideProgress();
                wechatFolder = (CloudFileInfoModel) msg.obj;
                handleWeChatBackupPath(wechatFolder);
                break;

            // The failure code and the three numeric codes only hide the progress indicator.
            case FileManagerLogic.CREATE_CATALOG_FAIL:
            case 318767139:
            case 318767150:
            case 318767176:
                getV().hideProgress();
                break;

            case 1224736774:
                getV().showBackupException("备份失败，请稍后重新尝试");
                break;
            default:
                LogUtil.i(TAG, "handleStateMessage default..................");
                break;
        }
    }

    /**
     * Builds a McsCatalogInfo from the model's name and file ID. It opens the catalog file-list
     * route with INTENT_BACK_FINISH set to true.
     */
    public void handleWeChatBackupPath(CloudFileInfoModel cloudFileInfo) {

        McsCatalogInfo catalogInfo = new McsCatalogInfo();
        catalogInfo.catalogName = cloudFileInfo.getName();
        catalogInfo.catalogID = cloudFileInfo.getFileID();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("INTENT_PARAM_CLASS", catalogInfo);
        params.put("INTENT_BACK_FINISH", Boolean.valueOf(true));
        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", params);
    }


    public void scanWeChatFile() {
        // Status 1 is set and code 1224736777 is broadcast before loading starts, so the scanning
        // state can show while files load.
        WeChatBackupStatusManager.getInstance().setBackupStatus(1);
        MessageCenter.getInstance().sendEmptyMessage(1224736777);
        WechatLocalFileFilterUtils.loadLocalFiles(mContext, new WechatLocalFileFilterUtils.LoadFileTaskCallBack() {
            @Override
            public void finish(String all, List<FileNode> filterNodeList) {
                // A null or empty result sets status 4 and sends WECHAT_BACKUP_FILE_COUNT_IS_NULL,
                // which handleStateMessage maps to showUnBackupTaskRun. Otherwise the nodes are
                // tagged and the backup manager is started.
                if (filterNodeList == null || filterNodeList.size() == 0) {
                    WeChatBackupStatusManager.getInstance().setBackupStatus(4);
                    MessageCenter.getInstance().sendEmptyMessage(WeChatBackupManager.WECHAT_BACKUP_FILE_COUNT_IS_NULL);
                } else {
                    WechatLocalFileFilterUtils.setTypeToWeChatFile(filterNodeList);
                    WeChatBackupManager.getInstance().start(); // 开始备份
                }
            }
        });
    }
}
