/*
 * Runs automatic backup of photos and videos: it finds media files in the configured album
 * directories, checks each one against the local file table, and passes the pending ones to the
 * backup task manager. Work starts from several places: login (init, then loadAutoSyncInfo, then
 * addInitialTasks after a 6 s delay), coming back to the foreground, settings changes through
 * updatePICSyncDirInfo, and main-looper handler messages for network and local-file changes.
 * loadPICSyncFiles does the scanning. On Android Q it reads media-store folders and URIs; on other
 * versions it walks the directories. Both paths also add the paths of saved backup tasks. A file
 * counts as pending when canAddTask accepts it and its table row is missing or has a state other
 * than 1. A background pass caches EXIF capture times in createTimeMap, and those times are used
 * when upload entries are built.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.bean.NetworkUtil;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.dbbackup.BaseTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.SyncDirTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.LocalFileInfo;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.SyncDirInfo;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.model.AlbumDirectory;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.FileModifyTimeComparator;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.LocalConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskItem;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.BackupFileUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.MD5;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.PassValueUtil;
import com.chinamobile.mcloud.sdk.backup.util.TransManagerUtil;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.PictureUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;
import com.huawei.mcs.cloud.trans.util.StringUtils;
import com.huawei.tep.utils.FileInfoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that messages posted to mHandler, including those arriving
 * through MessageCenter, end up in handleMessage on the main thread.
 */
public class AutoSyncLogic extends BaseLogic implements IAutoSyncLogic, Handler.Callback{
    /**
     * Created in init. It stays null until init runs, so sendMessageToLogic must not be called
     * before init.
     */
    private Handler mHandler;
    private static final String TAG = "AutoSyncLogic";
    /**
     * Read from the account manager when the object is built. loadAutoSyncInfo replaces it when
     * the stored user id is not empty, and clearAutoSyncInfo sets it to null.
     */
    private String mUserID = CloudSdkAccountManager.getUserInfo().getUserId();
    /**
     * Set to true while a delayed foreground check is pending, so repeated calls during the 2 s
     * wait schedule no extra timer. The timer task resets it on each of its exit paths.
     */
    private boolean mWillHandleEnteringForeground = false;

    @Override
    public void init(Context context) {
        super.init(context);
        // Bound to the main looper, so handleMessage runs on the UI thread. For that reason every
        // heavy branch it reaches is moved to ThreadRunner or to a timer.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Registering with MessageCenter lets messages sent through it, such as network and
        // file-change notices, reach this handler's handleMessage.
        MessageCenter.getInstance().addHandler(mHandler);
        initAutoSyncInfo(context);
    }

    /**
     * Loads the auto-sync state only for a regular login (login_mode other than 1) whose token is
     * still valid.
     */
    private void initAutoSyncInfo(Context context) {
        long curTime = System.currentTimeMillis();
        long tokenSuccess = LocalConfigUtil.getLong(mContext, "token_success_Time");
        long tokenExpired = LocalConfigUtil.getLong(mContext, "token_Expire_Time");
        //登陆载入自动备份设置
        int mode = LocalConfigUtil.getInt(mContext, "login_mode");
        boolean isTempUser = (mode == 1);
        // The stored expiry is added to the success time, so it works as a duration. For example,
        // success 1,000,000 plus expiry 3,600,000 is valid while the current time is below
        // 4,600,000.
        if (!isTempUser && tokenSuccess + tokenExpired > curTime) {
            loadAutoSyncInfo(context);
        }
    }

    /**
     * Records when the last photo backup finished, then asks the task manager logic to end the
     * task of the given type.
     */
    @Override
    public void finishTask(TaskEnum.TaskActionType type) {
        //更新最后一次任务的时间
        String mobile = CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER"
                ,ConfigUtil.getPhoneNumber());
        long time = System.currentTimeMillis();
        LocalConfigUtil.putLong(mContext, mobile+"last_photo_backup_time", time);
        // The same timestamp goes into two stores under the same key, so readers of either store
        // see the same value.
        SharePreferencesUtil.putLong(mobile+"last_photo_backup_time", time);
        //结束任务
        ITasksManagerLogic iTasksManagerLogic = (ITasksManagerLogic)LogicBuilder.getInstance(mContext)
                .getLogicByInterfaceClass(ITasksManagerLogic.class);
        iTasksManagerLogic.finishTask(type);
    }

    /**
     * Inserts a row in state 1 under the root picture catalog. Every scan in this class treats
     * state 1 as not pending, so this path is skipped by the counts and by automatic backup.
     */
    @Override
    public void insertQuickPhotoRecords(String path) {
        String rootCatalogId = CloudSdkPDSFileUtil.getRootPICCatalogId();
        LocalFileTable.insertLocalFile(mContext, rootCatalogId, path, 1, System.currentTimeMillis(), CloudSdkPDSFileUtil.isPDS()?1:0);
    }

    /**
     * Requires a login and the image_config_auto flag. It then reloads the settings before reading
     * the directory list, so the scan uses the current directories. The enabled flag is passed as
     * true with no delay, which makes updatePICSyncDirInfo call startPICActions.
     */
    public void autoBackup() {
        boolean isLogined = GlobalConfig.getInstance().isLogined(mContext);
        if(!isLogined) {
            Logger.d(TAG, "autoBackup nologin");
            return;
        }
        boolean autoSet = LocalConfigUtil.getBoolean(mContext, "image_config_auto");
        Logger.d(TAG, "old backup is finish isAuto:" + autoSet);
        if(autoSet){
            Logger.d(TAG, "new auto backup is start");
            AutoSyncSetting.getInstance().reloadSetting(mContext);
            List<String> dirInfo = AutoSyncSetting.getInstance().getPICLocalPathList(CloudSdkPDSFileUtil.getRootPICCatalogId());
            updatePICSyncDirInfo(dirInfo, autoSet, CloudSdkPDSFileUtil.getRootPICCatalogId(), false ,false);
        }
    }

    /**
     * Waits 2 s on a one-shot Timer. It then skips the backup if a PICS task with BACKUP_AUTO
     * action is already running or if nothing is pending; otherwise it calls autoBackup.
     */
    @Override
    public void handleEnteringForeground() {
        LogUtil.i(TAG, "handleEnteringForeground");
        if (mWillHandleEnteringForeground) {
            return;
        }
        if (!LocalConfigUtil.getBoolean(mContext, "image_config_auto")) {
            return;
        }
        mWillHandleEnteringForeground = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends the Timer's thread once this single run is done.
                timer.cancel();
                TaskItem runningItem = ((ITasksManagerLogic) LogicBuilder.getInstance(mContext)
                        .getLogicByInterfaceClass(ITasksManagerLogic.class)).getRuningItem(TaskEnum.TaskActionType.PICS);
                //已有自动备份任务在运行
                if (runningItem != null && runningItem.getAction() == TaskEnum.TaskAction.BACKUP_AUTO) {
                    mWillHandleEnteringForeground = false;
                    return;
                }
                // getBuckupAllCount clears this list and refills it with pending paths. autoBackup
                // does not reuse it; it reloads the settings and fetches the directory list again.
                List<String> dirInfo = AutoSyncSetting.getInstance()
                        .getPICLocalPathList(CloudSdkPDSFileUtil.getRootPICCatalogId());
                if (getBuckupAllCount(dirInfo) <= 0) {
                    mWillHandleEnteringForeground = false;
                    return;
                }
                autoBackup();
                mWillHandleEnteringForeground = false;
            }
        }, 2000L);
    }

    /**
     * Returns early unless the picture or the video root catalog has sync enabled. When connected,
     * it pauses with true if backup is limited to Wi-Fi and the network is not Wi-Fi; otherwise it
     * resumes. When disconnected, it pauses with false. Any exception is only printed.
     */
    @Override
    public void handleNetworkChange() {
        try {
            AutoSyncSetting.getInstance().reloadSetting(mContext);
            if (!AutoSyncSetting.getInstance().isSyncEnabledByID(CloudSdkPDSFileUtil.getRootPICCatalogId())
                    && !AutoSyncSetting.getInstance().isSyncEnabledByID(CloudSdkPDSFileUtil.getRootVIDCatalogId())) {
                return;
            }
            if (NetworkUtil.checkNetwork(mContext)) {
                //仅WiFi备份且当前不是WiFi时暂停
                if (ConfigUtil.getAutoBackupWifiSet(mContext) && !NetworkUtil.isWifi(mContext)) {
                    BackupTaskManager.getInstance(mContext).pause(true);
                    return;
                }
                BackupTaskManager.getInstance(mContext).resume();
            } else {
                BackupTaskManager.getInstance(mContext).pause(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the count on a new thread and posts the result through MessageCenter: arg1 holds the
     * pending count and arg2 the backed-up count. The caller's dirInfo list is cleared and
     * refilled on that thread.
     */
    @Override
    public void getBackupCount(final List<String> dirInfo) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                int[] allCount = getBuckupAllCountNew(dirInfo);
                Message message = new Message();
                message.what = 570425367;
                message.arg1 = allCount[0];
                message.arg2 = allCount[1];
                MessageCenter.getInstance().sendMessage(message);
                Logger.i(TAG, "getBackupCount unbackup:" + message.arg1 + " backuped:"+message.arg2);
            }
        });
    }

    /**
     * Collects candidate paths, starts the EXIF prefetch without waiting for it, and compares each
     * existing file with the table. dirInfo goes in as a directory list and comes out as the list
     * of pending paths. For example, with three files where one is in state 1, one has no row and
     * one is in state 0, the method returns 2 and dirInfo holds those two paths.
     */
    @Override
    public int getBuckupAllCount(List<String> dirInfo) {
        String rootCatalogId = CloudSdkPDSFileUtil.getRootPICCatalogId();
        HashSet<String> filePathList = new LinkedHashSet<String>();
        HashSet<String> fileUriList = new LinkedHashSet<String>();
        loadPICSyncFiles(dirInfo, filePathList, fileUriList, rootCatalogId);
        prepareBackupExifInterface(filePathList, fileUriList);
        Map<String, LocalFileInfo> localMap = new HashMap<String, LocalFileInfo>(1000);
        List<FileBase> pathPicList = new ArrayList<FileBase>();
        //取得自动备份数据
        try {
            Map<String, LocalFileInfo> allToMap = LocalFileTable.getAllToMap(mContext, rootCatalogId);
            // Clearing here is safe because both branches of loadPICSyncFiles copied the directory
            // list before iterating over it.
            dirInfo.clear();
            for (String filePath : filePathList) {
                File file = new File(filePath);
                if(!file.exists()) {
                    continue;
                }
                LocalFileInfo info = allToMap.get(filePath);
                if (!canAddTask(filePath, rootCatalogId)) {
                    continue;
                }
                if (info == null) {
                    FileBase fileBase = new FileBase(filePath);

                    dirInfo.add(filePath);
                    pathPicList.add(fileBase);
                } else {
                    // A file with a row stays pending until its state reaches 1.
                    if (info.getFileState() != 1) {
                        FileBase fileBase = new FileBase(filePath);
                        dirInfo.add(filePath);
                        pathPicList.add(fileBase);
                    }
                }
            }
        } catch (Exception e) {
            // If the table read or the loop throws, the method returns the count of paths gathered
            // before the failure.
            LogUtil.e(TAG, e.toString(), e);
        }

        int allCount = 0;
        // The total byte size of the pending paths is stored under ALBUM_AUTOMATIC_SIZE only when
        // something is pending. With zero pending files, the previous value is left as it was.
        if (pathPicList.size() > 0) {
            allCount += pathPicList.size();
            String size = FileUtil.getFilesSize(dirInfo.toArray(new String[dirInfo.size()]));
            PassValueUtil.putValue("ALBUM_AUTOMATIC_SIZE", size);
        }
        return allCount;
    }

    /**
     * Applies the same filter as getBuckupAllCount but returns an array: [pending count, backed-up
     * count]. It does not store a size. The backed-up count comes from the table before the scan,
     * so it is filled in even when the scan throws.
     */
    public int[] getBuckupAllCountNew(List<String> dirInfo) {
        int[] countInfo = new int[2];
        String rootCatalogId = CloudSdkPDSFileUtil.getRootPICCatalogId();

        HashSet<String> filePathList = new LinkedHashSet<String>();
        HashSet<String> fileUriList = new LinkedHashSet<String>();
        loadPICSyncFiles(dirInfo, filePathList, fileUriList, rootCatalogId);

        prepareBackupExifInterface(filePathList, fileUriList);
        Map<String, LocalFileInfo> localMap = new HashMap<String, LocalFileInfo>(1000);
        List<FileBase> pathPicList = new ArrayList<FileBase>();

        //取得自动备份数据
        int backupCount = LocalFileTable.getBackupedCount(mContext, rootCatalogId);
        try {
            //获取到数据表中的所有数据（即已备份的数据）
            Map<String, LocalFileInfo> allToMap = LocalFileTable.getAllToMap(mContext, rootCatalogId);
            dirInfo.clear();

            for (String filePath : filePathList) {
                File file = new File(filePath);
                if(!file.exists()) {
                    continue;
                }
                //获取已备份的文件
                LocalFileInfo info = allToMap.get(filePath);
                if (!canAddTask(filePath, rootCatalogId)) {
                    continue;
                }
                if (info == null) {
                    FileBase fileBase = new FileBase(filePath);

                    dirInfo.add(filePath);
                    pathPicList.add(fileBase);
                } else {
                    if (info.getFileState() != 1) {
                        FileBase fileBase = new FileBase(filePath);
                        dirInfo.add(filePath);
                        pathPicList.add(fileBase);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
        }

        if (pathPicList.size() > 0) {
            // countInfo[0] keeps its default of 0 when nothing is pending.
            countInfo[0] = pathPicList.size();
        }
        countInfo[1] = backupCount;

        return countInfo;
    }

    /**
     * On a new thread, reads the picture directory list, sleeps 6 s, then adds one
     * PICS/BACKUP_AUTO task if sync is enabled and hasPICBackupTask finds at least one pending
     * file.
     */
    @Override
    public void addInitialTasks() {

        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                String mainCataLogId = CloudSdkPDSFileUtil.getRootPICCatalogId();

                // The directory list is read before the sleep. The enabled flag is checked after
                // it, so a change made during the 6 s affects only the flag.
                List<String> pictureLists = AutoSyncSetting.getInstance().getPICLocalPathList(mainCataLogId);

                SystemClock.sleep(6 * 1000);

                long start = System.currentTimeMillis();

                LogUtil.i(TAG, "addInitialTasks start");

                boolean isEnabled = AutoSyncSetting.getInstance().isSyncEnabledByID(mainCataLogId);
                LogUtil.d(TAG, "auto syn isEnabled:" + isEnabled);
                if(isEnabled) {
                    if (hasPICBackupTask(pictureLists, mainCataLogId)) {
                        ITasksManagerLogic iTasksManagerLogic = (ITasksManagerLogic) LogicBuilder.getInstance(mContext)
                                .getLogicByInterfaceClass(ITasksManagerLogic.class);
                        LogUtil.d(TAG, "addInitialTasks addRecUploadDirTask");
                        iTasksManagerLogic.addTask(new TaskItem(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO));
                    }
                }
                LogUtil.d(TAG, "addInitialTasks speed time " + (System.currentTimeMillis() - start) + "ms");
            }
        });
    }

    /**
     * Returns before touching the database when dirInfo is null. isModify is only logged.
     */
    @Override
    public void updatePICSyncDirInfo(final List<String> dirInfo, final boolean isEnabled, final String rootCatalogID,
                                     final boolean isModify, boolean delayStartTask) {
        Logger.d(TAG, "更新同步目录配置信息 ");
        if (dirInfo == null) {
            Logger.d(TAG, " dirInfo is null ");
            return;
        }

        Logger.d(TAG, "updateSyncDirInforootCatalogID:" + rootCatalogID + "enabled:" + isEnabled + "increment:" + isModify);

        // Both the picture and the video root rows get the same enabled flag, whatever
        // rootCatalogID is.
        SyncDirTable.updateSyncDir(mContext, CloudSdkPDSFileUtil.getRootPICCatalogId(), isEnabled);
        SyncDirTable.updateSyncDir(mContext, CloudSdkPDSFileUtil.getRootVIDCatalogId(), isEnabled);

        if(isEnabled) {
            // When sync is enabled, the sync token for the given root is reset to 0.
            SyncDirTable.updateSyncDirToken(mContext, rootCatalogID, 0L);
        }

        if(isEnabled) {
            // The start and stop actions run on background threads, so the reloadSetting below can
            // finish before they do.
            startPICActions(dirInfo, delayStartTask, rootCatalogID);
        } else {
            stopPICActions(dirInfo, rootCatalogID);
        }

        AutoSyncSetting.getInstance().reloadSetting(mContext);
    }

    private void startWatchThread() {
    }

    /**
     * Only reloads the auto-sync settings, on a new thread.
     */
    @Override
    public void startPICObserver() {
        Logger.d(TAG, "开启要做的事情   ");

        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                AutoSyncSetting.getInstance().reloadSetting(mContext);
            }
        });
    }

    @Override
    public void startPICObserver(Context context, Handler handler) {

    }

    /**
     * Posts to the main-thread handler, so handleMessage handles the message asynchronously.
     */
    @Override
    public void sendMessageToLogic(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * Returns true for every message, including codes it does not handle, marking each one as
     * handled. The first code sends a UI update of type 1. Network connect and disconnect messages
     * re-evaluate pause or resume. Code 5 is a local file change and is handled only while logged
     * in.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 805306370:
                sendUpdateUIMessage(1);
                break;
            case NetworkObserver.NETWORK_DISCONNECTED:
            case NetworkObserver.NETWORK_CONNECTED:
                handleNetworkChange();
                break;
            case 5:
                if (!GlobalConfig.getInstance().isLogined(mContext)) {
                    return true;
                }
                handleLocalFileChange(msg);
                break;
        }
        return true;
    }

    /**
     * msg.obj carries the path, arg1 the change type and arg2 the content type. Only change type 1
     * with content type 1 leads to an upload attempt. That work runs on a new thread because it
     * reads the file and computes a digest.
     */
    private void handleLocalFileChange(Message msg) {
        LogUtil.d(TAG, "handleLocalFileChange" + msg.obj);
        final String path = (String)msg.obj;
        final int changeType = msg.arg1;
        final int contentType = msg.arg2;

        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                if(changeType == 1) {
                    if(contentType == 1) {
                        File f = new File(path);
                        LogUtil.d(TAG, "size:" + f.length());
                        // File.length returns 0 for an empty or missing file, so both cases are
                        // skipped here.
                        if (f.length() < 1) {
                            LogUtil.d(TAG, "skip 0B file " + path);
                            return;
                        }

                        SyncDirInfo dirInfo = AutoSyncSetting.getInstance().getSyncDirInfoByPath(path);
                        boolean isEnabled = dirInfo.isEnabled();
                        if(isEnabled) {
                            // A directory whose catalog ID equals this fixed constant is skipped
                            // even when it is enabled.
                            if(dirInfo.getCatalogID().equals("00019700101000000049")){
                                return;
                            }
                            addChangeUploadTask(path, dirInfo.getCatalogID());
                        }
                    }
                }
            }
        });
    }

    /**
     * Releases the shared database helper and forgets the user id. The context parameter is not
     * used.
     */
    @Override
    public void clearAutoSyncInfo(Context context) {
        BaseTable.clearDatabaseHelper();
        mUserID = null;
    }

    /**
     * Inserts one enabled row per album directory, all with the same root catalog and sync token.
     * It returns the number of insert calls made, not a result from the database. An empty list
     * returns 0.
     */
    @Override
    public long insertSyncDir(Context context, List<AlbumDirectory> stringList, String rootCatalogId, long token) {
        int count = 0;
        for(int i=0; i<stringList.size(); i++) {
            AlbumDirectory albumDirectory = stringList.get(i);
            SyncDirInfo dirInfo = new SyncDirInfo();
            dirInfo.setCatalogID(rootCatalogId);
            dirInfo.setCatalogName(albumDirectory.getDirName());
            dirInfo.setEnabled(true);
            dirInfo.setLocalPath(albumDirectory.getDirPath());
            dirInfo.setSyncToken(token);

            SyncDirTable.insertSyncDir(context, dirInfo);
            count ++;
        }
        return count;
    }

    @Override
    public long deleteSyncDir(Context context, String rootCatalogId) {

        return SyncDirTable.deleteSyncDir(context, rootCatalogId);
    }

    /**
     * Reloads the settings, takes over the stored user id when it is not empty, starts the task
     * manager, and then calls addInitialTasks, which returns at once and does its work after its
     * own delay.
     */
    @Override
    public void loadAutoSyncInfo(Context context) {
        Logger.d(TAG, "login and loadAutoSyncInfo");

        AutoSyncSetting.getInstance().reloadSetting(context);
        String curUserID = LocalConfigUtil.getString(context, "user_nd_id", "");
        if (StringUtils.isNotEmpty(curUserID)) {
            mUserID = curUserID;
        }
        BackupTaskManager.getInstance(context).start();
        addInitialTasks();
    }

    /**
     * Builds and submits the full auto-backup batch for one root catalog. A null dirInfo or an
     * empty rootCatalogId returns before any scan.
     */
    public void startPICAutoBackup(final List<String> dirInfo, final String rootCatalogId) {
        Logger.i(TAG, "startPICAutoBackup");
        if (dirInfo == null) {
            Logger.d(TAG, "dirInfo == null");
            return;
        }
        try {
            Logger.i(TAG, "startPICAutoBackup backup 自动备份目录");
            for (String dir : dirInfo) {
                Logger.i(TAG, "backup dir:" + dir);
            }
        } catch (Exception e) {
            Logger.i(TAG, "startPICAutoBackup backup log error");
        }

        if (StringUtils.isEmpty(rootCatalogId)) {
            Logger.e(TAG, "rootCatalogId is Empty "+ dirInfo);
            return;
        }
        HashSet<String> filePathList = new LinkedHashSet<String>();
        HashSet<String> fileUriList = new LinkedHashSet<String>();
        loadPICSyncFiles(dirInfo, filePathList, fileUriList, rootCatalogId);

        Map<String, LocalFileInfo> localMap = new HashMap<String, LocalFileInfo>();
        List<FileBase> pathsTotalArray = new ArrayList<FileBase>();
        List<FileBase> pathsPicArray = new ArrayList<FileBase>();
        List<FileBase> pathsVideoArray = new ArrayList<FileBase>();
        ArrayList<LocalFileInfo> localFileInfoList = new ArrayList<LocalFileInfo>();
        try {
            Map<String, LocalFileInfo> allToMap = LocalFileTable.getAllToMap(mContext, rootCatalogId);
            // index pairs each path with the URI at the same position in insertion order. Outside
            // Android Q the URI set stays empty, and saved-task paths come after every URI, so in
            // those cases the lookup falls back to an empty string.
            int index = -1;
            List<String> taskFileUris = new ArrayList<String>();
            for(String uri : fileUriList){
                taskFileUris.add(uri);
            }
            for (String filePath : filePathList) {
                index++;
                // The enabled flag is checked again for every file, so turning sync off during a
                // scan stops the loop at the next file.
                boolean isEnabled = AutoSyncSetting.getInstance().isSyncEnabledByID(rootCatalogId);
                if(isEnabled) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        continue;
                    }
                    LocalFileInfo info = allToMap.get(filePath);
                    // A file with no row gets a new row in state 0 under the picture root, with
                    // its capture time and URI. The row is only collected here and written in one
                    // batch after the loop.
                    if (info == null) {
                        LocalFileInfo fileInfo = new LocalFileInfo();
                        fileInfo.setModifyTime(file.lastModified());
                        fileInfo.setPath(filePath);
                        fileInfo.setRootCatalogId(CloudSdkPDSFileUtil.getRootPICCatalogId());
                        fileInfo.setFileState(0);
                        String shotDate = PictureUtil.getImageShotTime(mContext, filePath,index < taskFileUris.size()? taskFileUris.get(index):"");
                        fileInfo.setShotDate(shotDate);
                        fileInfo.setUri(index < taskFileUris.size()? taskFileUris.get(index):"");
                        localFileInfoList.add(fileInfo);
                    }
                    // Called for both new and existing rows. addPICAllTask itself drops files
                    // whose row is already in state 1.
                    addPICAllTask(rootCatalogId, pathsPicArray, pathsVideoArray, info, file, filePath,index < taskFileUris.size()?taskFileUris.get(index):"");//uri
                } else {
                    Logger.d(TAG, rootCatalogId + " is off");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }
        // Runs after the try block, so rows collected before an exception are still inserted.
        LocalFileTable.insertLocalFiles(mContext, localFileInfoList);
        // Previous auto tasks for this root are cleared before the new batch is handed over, so no
        // older queued entries are left next to it.
        clearLastTask(rootCatalogId);
        startWatchThread();
        Logger.d(TAG, "add pathsPicArray size:" + pathsPicArray.size()
                + " pathsVideoArray size" + pathsVideoArray.size());
        ITasksManagerLogic iTasksManagerLogic = (ITasksManagerLogic)LogicBuilder.getInstance(mContext)
                .getLogicByInterfaceClass(ITasksManagerLogic.class);

        // Pictures and videos are each sorted by modification time, and pictures are placed before
        // videos in the combined list.
        if ((pathsPicArray.size() + pathsVideoArray.size()) > 0) {
            if (pathsPicArray.size() > 0) {
                Collections.sort(pathsPicArray, new FileModifyTimeComparator());
                pathsTotalArray.addAll(pathsPicArray);
            }
            if (pathsVideoArray.size() > 0) {
                Collections.sort(pathsVideoArray, new FileModifyTimeComparator());
                pathsTotalArray.addAll(pathsVideoArray);
            }

            // The enabled flag is checked once more before submitting, in case sync was turned off
            // during the scan.
            boolean isEnabled = AutoSyncSetting.getInstance().isSyncEnabledByID(rootCatalogId);
            if(isEnabled) {
                if(CloudSdkPDSFileUtil.getRootPICCatalogId().equals(rootCatalogId)) {
                    BackupTaskManager.getInstance(mContext).autoBackupPhotos(pathsTotalArray);
                } else {
                    BackupTaskManager.getInstance(mContext).autoBackupVideos(pathsTotalArray);
                }
            }
        } else {
            // With nothing to back up, the task is ended at once and a completion message is sent:
            // one code for the picture root and another for any other root.
            iTasksManagerLogic.finishTask(CloudSdkPDSFileUtil.getRootPICCatalogId().equals(rootCatalogId) ?
                    TaskEnum.TaskActionType.PICS : TaskEnum.TaskActionType.VIDEO);
            sendEmptyMessage(CloudSdkPDSFileUtil.getRootPICCatalogId().equals(rootCatalogId) ?
                    570425357 : 587202573);
        }
    }

    /**
     * Counts qualifying files found by walking the directories, including files already backed up.
     * Unlike loadPICSyncFiles, this does not use the media store or saved tasks.
     */
    @Override
    public int getAlbumCount() {
        List<String> dirInfo = AutoSyncSetting.getInstance().getPICLocalPathList(CloudSdkPDSFileUtil.getRootPICCatalogId());
        String rootCatalogId = CloudSdkPDSFileUtil.getRootPICCatalogId();
        HashSet<String> filePathList = loadTargetFiles(dirInfo, rootCatalogId);
        return filePathList.size();
    }

    /**
     * Each directory is scanned into its own set and then merged, so a path that appears under two
     * directories is counted once. Empty entries are skipped.
     */
    private HashSet<String> loadTargetFiles(List<String> picLocalPathList, String rootCatalogId) { //获取本地所有图片的URL
        Logger.d(TAG, "load file paths start");
        HashSet<String> filePathList = new HashSet<String>(1000);
        long stime = System.currentTimeMillis();
        for (String path : picLocalPathList) {
            if (StringUtils.isNotEmpty(path)) {
                HashSet<String> pathList = new HashSet<String>();
                File prepareFile = new File(path);
                getFileList(prepareFile, pathList, rootCatalogId);
                filePathList.addAll(pathList);
            }
        }
        long etime = System.currentTimeMillis();
        Logger.d(TAG, "load file paths end:"+ (etime - stime));
        return filePathList;
    }

    /**
     * Only API 29 exactly (==) uses the media-store listing; every other version walks the file
     * system. fileUriList is filled only on the Q branch.
     */
    protected void loadPICSyncFiles(List<String> dirInfo, HashSet<String> filePathList, HashSet<String> fileUriList, String rootCatalogId) { //获取本地所有图片的URL

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            List<PictureFolderBean> pictureFolders = MediaUtil.getSyncImages(mContext);
            List<VideoFolderBean> videoFolders = MediaUtil.getSyncVideos(mContext);
            loadPICSyncFilesAndroidQ(dirInfo, filePathList, fileUriList, rootCatalogId, pictureFolders, videoFolders);
        } else {
            List<String> paths = new ArrayList<String>(dirInfo);
            for (String path : paths) {
                if (StringUtil.isEmpty(path)) {
                    continue;
                }
                File prepareFile = new File(path);
                getFileList(prepareFile, filePathList , rootCatalogId);
            }
            // Paths from saved backup tasks for this root are added even if they are outside the
            // configured directories.
            List<BackupTask> tasks = com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.TransManagerUtil.load(mContext, rootCatalogId);
            if (tasks != null && tasks.size() > 0) {
                for (BackupTask task : tasks) {
                    filePathList.add(task.getLocatPath());
                }
            }
        }
    }

    /**
     * Matches each configured directory to media-store folders by exact string equality with
     * File.getPath, which drops a trailing separator. The entries are not filtered by type or
     * capture time here; callers apply canAddTask or addPICAllTask afterwards. Paths and URIs are
     * added side by side in one loop, which keeps their positions aligned.
     */
    protected void loadPICSyncFilesAndroidQ(List<String> dirInfo, HashSet<String> filePathList,HashSet<String> fileiUriList,
                                            String rootCatalogId, List<PictureFolderBean> pictureFolders, List<VideoFolderBean> videoFolders) { //获取本地所有图片的URL
        List<String> paths = new ArrayList<String>(dirInfo);
        for (String path : paths) {
            if (StringUtil.isEmpty(path)) {
                continue;
            }
            File prepareFile = new File(path);
            for (PictureFolderBean folderBean : pictureFolders) {
                if (prepareFile.getPath().equals(folderBean.path)) {
                    for (PictureBean pictureBean : folderBean.list) {
                        for (PictureInfoBean info : pictureBean.list) {
                            if (filePathList != null) {
                                filePathList.add(info.path);
                            }
                            if (fileiUriList != null) {
                                fileiUriList.add(info.uri);
                            }
                        }
                    }
                }
            }
            for (VideoFolderBean folderBean : videoFolders) {
                if (prepareFile.getPath().equals(folderBean.path)) {
                    for (VideoBean video : folderBean.videoBeanList) {
                        for (VideoInfoBean info : video.list) {
                            if (filePathList != null) {
                                filePathList.add(info.path);
                            }
                            if (fileiUriList != null) {
                                fileiUriList.add(info.uri);
                            }
                        }
                    }
                }
            }
        }

        List<BackupTask> tasks = com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.TransManagerUtil.load(mContext, rootCatalogId);
        if (tasks != null && tasks.size() > 0) {
            for (BackupTask task : tasks) {
                filePathList.add(task.getLocatPath());
            }
        }
    }

    /**
     * Scans one level only: the root itself if it is a file, then its direct children.
     * Subdirectories are not entered. Empty, hidden, or non-matching files are left out.
     */
    protected void getFileList(File rootFile, HashSet<String> fileList , String rootCatalogId) {
        long rootFileSize = rootFile.length();
        //rootFile.isHidden只是判断root的文件是否是隐藏的文件，不能递归。
        if (rootFile.isFile() && rootFileSize > 0 && !rootFile.isHidden() && isCatalogIdFile(rootFile, rootCatalogId)) {
            fileList.add(rootFile.getAbsolutePath());
        }

        // A hidden root stops the scan before its children are listed.
        if(FileUtil.isHideFile(rootFile)){
            Logger.d(TAG, "Skip hide file :" + rootFile.getAbsolutePath());
            return;
        }
        File[] children = rootFile.listFiles();
        // listFiles returns null when rootFile is not a directory or cannot be read. Both cases
        // end here.
        if (children == null) {
            return;
        }
        for (File file : children) {
            long fileSize = file.length();
            if (fileSize > 0 && !file.isHidden() && isCatalogIdFile(file, rootCatalogId)) {
                fileList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Accepts files only when rootCatalogId is the picture root: images that pass hasImageShot, or
     * videos. Any other root returns false, so video-root scans through this method find nothing.
     */
    protected boolean isCatalogIdFile(File file, String rootCatalogId) {
        String filePath = file.getAbsolutePath();
        if (rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) && BackupFileUtil.isImageType(filePath)
                && hasImageShot(filePath)) {
            return true;
        }

        return rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) && BackupFileUtil.isVideoType(filePath);
    }

    /**
     * When the phone-based auto-sync setting is on, an image needs a non-empty capture date;
     * otherwise every image passes.
     */
    protected boolean hasImageShot(LocalFileInfo info) {
        if (ConfigUtil.getAutoSyncByPhone(mContext)) {
            return !StringUtil.isEmpty(info.getShotDate());
        }
        return true;
    }

    /**
     * Same rule as the LocalFileInfo overload, but it reads the capture time from the file itself.
     */
    protected boolean hasImageShot(String path) {
        if (ConfigUtil.getAutoSyncByPhone(mContext)) {
            String shotDate  = PictureUtil.getImageShotTime(path);
            return !StringUtil.isEmpty(shotDate);
        }
        return true;
    }

    /**
     * Uses the same rule as isCatalogIdFile, applied to a path string.
     */
    private boolean canAddTask(String filePath, String rootCatalogId) {
        return ((rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) && BackupFileUtil.isImageType(filePath)&& hasImageShot(filePath))
                || (rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) && BackupFileUtil.isVideoType(filePath)));
    }

    /**
     * Ignores files that canAddTask rejects or whose table row is in state 1. Any other file is
     * passed to addFoundDatum with its derived create time.
     */
    public void addPICAllTask(String rootCatalogId, List<FileBase> pathsPicArray, List<FileBase> pathsVideoArray,
                              LocalFileInfo dbInfo, File file, String filePath, String uri) {
        if (!canAddTask(filePath, rootCatalogId)) {
            return;
        }
        //获取文件的拍摄时间
        if (dbInfo == null) {
            String createTime = getModifiedCreateTime(file);
            addFoundDatum(rootCatalogId, pathsPicArray,pathsVideoArray, file, filePath, createTime, uri);
        } else {
            if (dbInfo.getFileState() != 1) {
                String createTime = getModifiedCreateTime(file);
                addFoundDatum(rootCatalogId, pathsPicArray, pathsVideoArray, file, filePath, createTime,uri);
            }
        }
    }

    /**
     * Videos go to the video list. Images go to the picture list only if they still have a capture
     * time. The running total of both lists is then sent, so each found file triggers one message.
     */
    private void addFoundDatum(String rootCatalogId, List<FileBase> pathsArray, List<FileBase> pathsVideoArray, File file, String filePath,
                               String createTime, String uri) {
        if(BackupFileUtil.isVideoType(file.getAbsolutePath())) {
            pathsVideoArray.add(new FileBase(filePath, "local_video", createTime, uri));
        } else {
            if (hasImageShot(filePath)) {
                pathsArray.add(new FileBase(filePath, "local_picture", createTime, uri));
            }
        }
        sendFindMessage(pathsArray.size() + pathsVideoArray.size(), rootCatalogId);
    }

    /**
     * Shared between the EXIF prefetch thread and the scanning threads, which is why it is
     * synchronized. It maps an absolute path to the raw EXIF DateTime string.
     */
    private Map <String, String> createTimeMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Prefers the cached EXIF time and falls back to the file's last-modified time. For example, a
     * cached "YYYY:MM:DD hh:mm:ss" becomes "YYYYMMDDhhmmss".
     */
    private String getModifiedCreateTime(File file) {
        String exifTime = createTimeMap.get(file.getAbsolutePath());
        String createTime;
        try {
            if (!TextUtils.isEmpty(exifTime)) {
                createTime = exifTime.replace(":", "").replace(" ", "");
                // This parse only checks that the stripped text is all digits. Any other text
                // throws, which sends control to the last-modified fallback.
                Long.valueOf(createTime);
            } else {
                createTime = DateUtil.getDateToS(file.lastModified());
            }
        } catch (Exception e) {
            createTime = DateUtil.getDateToS(file.lastModified());
            Logger.e(TAG, e.getMessage());
        }
        // Stripping is done again so the fallback value gets the same treatment as the EXIF value.
        return createTime.replace(":", "").replace(" ", "");
    }

    /**
     * Fills createTimeMap for JPEG files on a single background thread at the lowest priority.
     * Callers do not wait for it, so readers may find the map only partly filled.
     */
    private void prepareBackupExifInterface(final HashSet<String> filePathList, final HashSet<String> fileiUriList) {
        ThreadRunner.runInOneThread(new Runnable() {
            @Override
            public void run() {
                List<String> taskFileUris = new ArrayList<String>();
                for(String uri : fileiUriList){
                    taskFileUris.add(uri);
                }
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                long currentTime = System.currentTimeMillis();
                Logger.d("RecordTime","prepareBackupExifInterface currentTime="+currentTime);

                int index = -1;
                for (String filePath : filePathList) {
                    index++;
                    File file = new File(filePath);
                    if(!file.exists()){
                        continue;
                    }
                    // Paths that already have a non-empty time are skipped. A null DateTime result
                    // is stored too, and the skip check treats it as missing, so that file is read
                    // again on a later pass.
                    if (!TextUtils.isEmpty(createTimeMap.get(file.getAbsolutePath()))) {
                        continue;
                    }
                    try {
                        String fileExtends = CloudSdkFileUtil.getFileExtends(filePath);
                        if(fileExtends !=null && (fileExtends.equals("jpg") || fileExtends.equals("jpeg"))){
                            ExifInterface exifInterface;
                            // On Android Q, with a non-empty URI at the same position, EXIF is
                            // read through the content resolver stream, which is closed in
                            // finally. Otherwise it is read from the path.
                            if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q && index < taskFileUris.size() && !taskFileUris.get(index).isEmpty()){
                                InputStream inputStream = mContext.getContentResolver().openInputStream(Uri.parse(taskFileUris.get(index)));
                                try {
                                    exifInterface = new ExifInterface(inputStream);
                                } finally {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                }
                            }else{
                                exifInterface = new ExifInterface(file.getAbsolutePath());
                            }
                            createTimeMap.put(file.getAbsolutePath(), exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Logger.d("RecordTime","prepareBackupExifInterface used time : "+(System.currentTimeMillis()-currentTime)+"ms");
            }
        });
    }

    /**
     * On a new lowest-priority thread, optionally waits 20 s, then adds a PICS/BACKUP_AUTO task if
     * anything is pending. If nothing is pending, it sends a notice instead.
     */
    private void startPICActions(final List<String > dirInfo, final boolean delayStartTask,
                                 final String strRootCatalogID) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                if (delayStartTask) {
                    try {
                        Thread.sleep(20 * 1000L);
                    } catch (Exception e) {
                        Logger.e(TAG, "error:" + e.getMessage());
                    }
                }
                ITasksManagerLogic iTasksManagerLogic = (ITasksManagerLogic)LogicBuilder.getInstance(mContext)
                        .getLogicByInterfaceClass(ITasksManagerLogic.class);
                if (hasPICBackupTask(dirInfo, strRootCatalogID)) {
                    iTasksManagerLogic.addTask(new TaskItem(
                            TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO));
                } else {
                    sendEmptyMessage(570425368);
                }
            }
        });
    }

    /**
     * The background thread only logs. The visible effect is getBackupCount, which refreshes the
     * pending and backed-up counts by message.
     */
    private void stopPICActions(final List<String> dirInfo, final String rootCatalogId) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG,"关闭文件自动备份");
            }
        });
        getBackupCount(dirInfo);
    }

    /**
     * Clears saved auto tasks for the root, then clears task-manager tasks of type 1 for the
     * picture root or type 3 for any other root.
     */
    protected void clearLastTask(String rootCatalogId) {
        TransManagerUtil.clearAutoTask(mContext, rootCatalogId);

        int nType = rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) ?
                1 : 3;
        BackupTaskManager.getInstance(mContext).clearTaskSync(nType);
    }

    /**
     * Returns true at the first pending file. Compared with the counting methods, it also treats a
     * state-1 file as pending when its stored modify time differs from the file's current one. It
     * returns false on an exception or when sync is turned off during the scan.
     */
    protected boolean hasPICBackupTask(List<String> dirInfo, String rootCatalogId) {
        Logger.i(TAG, "hasPICBackupTask");
        HashSet<String> filePathList = new HashSet<String>(1000);
        // The URI set is thrown away because only paths are needed, and no EXIF prefetch is
        // started.
        loadPICSyncFiles(dirInfo, filePathList, new HashSet<String>(), rootCatalogId);
        Map<String, LocalFileInfo> localMap = new HashMap<String, LocalFileInfo>(1000);
        List<FileBase> pathPicList = new ArrayList<FileBase>();
        //取得自动备份数据
        try {
            Map<String, LocalFileInfo> allToMap = LocalFileTable.getAllToMap(mContext, rootCatalogId);
            for (String filePath : filePathList) {
                boolean isEnabled = AutoSyncSetting.getInstance().isSyncEnabledByID(rootCatalogId);
                if(isEnabled) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        continue;
                    }
                    LocalFileInfo info = allToMap.get(filePath);
                        if (canAddTask(filePath, rootCatalogId)) {
                            if (info == null) {
                                pathPicList.add(new FileBase(filePath));
                            } else {
                                if (info.getFileState() != 1 ||
                                        (info.getFileState() == 1 && info.getModifyTime() != file.lastModified())) {
                                    pathPicList.add(new FileBase(filePath));
                                }
                            }
                        }
                    if (pathPicList.size() > 0) {
                        Logger.d(TAG, "hasBackupTask true " + pathPicList.get(0).getPath());
                        return true;
                    }
                } else {
                    Logger.d(TAG, rootCatalogId + " is off");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
        }
        return false;
    }

    protected boolean hasVideoShot(String path) {
        if (ConfigUtil.getAutoSyncByPhone(mContext)) {
        } else {
        }
        return true;
    }

    /**
     * Accepts an image under the picture root, or a video under either the video or the picture
     * root. Both kinds go through autoBackupPhotos. Any other combination is only logged.
     */
    private void addUploadTask(String filePath, String rootCatalogId) {
        if((rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId()) && BackupFileUtil.isImageType(filePath)) ||
                ((rootCatalogId.equals(CloudSdkPDSFileUtil.getRootVIDCatalogId()) ||
            rootCatalogId.equals(CloudSdkPDSFileUtil.getRootPICCatalogId())) && BackupFileUtil.isVideoType(filePath))){
            //默认为自动备份
            BackupTaskManager.getInstance(mContext).autoBackupPhotos(filePath);
        } else {
            LogUtil.w(TAG, "addUploadTask lost filePath:"+ filePath+ "rootCatalogId:" +rootCatalogId);
        }
    }

    /**
     * Queues a changed file for upload. A null FileInfo is treated as a deleted file. A null
     * digest is replaced with an empty string so the comparison below cannot throw.
     */
    private void addChangeUploadTask(String filePath, String rootCatalogId) {

        if (StringUtils.isEmpty(rootCatalogId)) {
            LogUtil.e(TAG, "rootCatalogId is Empty");
            return;
        }

        FileInfoUtil.FileInfo fileInfo = FileInfoUtil.getFileInfo(filePath);
        if (fileInfo == null) {
            LogUtil.w(TAG, "info == null file is deleted");
            return;
        }
        LogUtil.d(TAG, "filePath:"+filePath + "rootCatalogId:" +rootCatalogId);

        try {
            String fileMD5 = MD5.getMD5File(filePath);
            if (fileMD5 == null) {
                fileMD5 = "";
            }
            LocalFileInfo dbInfo = LocalFileTable.getLocalFile(mContext, filePath);
            if (dbInfo == null) {
                // The new row starts in state 0, with the file's mtime and the PDS flag, before
                // the upload is queued.
                LocalFileTable.insertLocalFile(mContext, CloudSdkPDSFileUtil.getRootPICCatalogId(), filePath, 0, fileInfo.getMtime(), (CloudSdkPDSFileUtil.isPDS() ? 1 : 0));
                addUploadTask(filePath, rootCatalogId);
            } else {
                // For example, a file in state 1 with stored digest X that now hashes to Y is
                // reset to state 0 and queued again. If the state is 1 and the digest is
                // unchanged, nothing happens.
                if ((dbInfo.getFileState() != 1 || (!fileMD5.equals(dbInfo.getDigest())))) {
                    LocalFileTable.updateFileState(mContext, filePath, 0, 0);
                    addUploadTask(filePath, rootCatalogId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString(), e);
        }
    }

    /**
     * arg1 carries the value passed as type, which addFoundDatum fills with the running number of
     * found files. obj carries the root catalog.
     */
    protected void sendFindMessage(int type, String rootCatalogId) {
        Message msg = new Message();
        msg.what = 352321544;
        msg.obj = rootCatalogId;
        msg.arg1 = type;
        sendMessage(msg);
    }

    /**
     * Posts a UI update whose arg1 is the given type. handleMessage uses it with type 1.
     */
    public void sendUpdateUIMessage(int type) {
        Message msg = new Message();
        msg.what = 352321539;
        msg.arg1 = type;
        sendMessage(msg);
    }

    /**
     * Posts a media-info update whose obj is the given path.
     */
    @Override
    public void sendInfoUpdateMedia(String moveFilePath) {
        Message msg = new Message();
        msg.what = -1879048185;
        msg.obj = moveFilePath;
        sendMessage(msg);
    }

    public static final int NEXT_TASK = 1;
    public static final int SAME_TASK = 2;
    public static final int FILE_LOCAL = 5;
    public static final int FILE_REMOTE = 6;
    public static final int DOWNLOAD_FILE = 7;
    public static final int UPDATE_SYNC_TOKEN = 8;

}
