/*
 * Tracks one batch of photo or video transfers, uploads or downloads, and turns per-file transfer
 * callbacks into batch counts, progress and finish events. The invoke methods build a BackupTask
 * per file and index it in backupList and backupCahce. They then hand parallel path arrays to the
 * subclass's backupBakTask or restoreBakTask variants and start BakTask. Single newly seen paths
 * take a different route: invokeBackupTask, a watcher thread, addTaskManager and addSync, which
 * append them to the current batch. Transfer callbacks (updateTaskProgress, updateTaskFail,
 * updateTaskFinish) find the file with getBackupTask, update local records in updateTask, then
 * recount everything in updateProgress, which calls onProgress, or onFinish followed by clear.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.UploadFile;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover.IMigrateIntercept;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.store.db.uploadmark.IUploadMarkDao;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.store.db.uploadmark.UploadMarkDao;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.LocalConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.TransManagerUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskItem;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.BackupFileUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.backup.util.PhotoBackupProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.Md5Cache;
import com.huawei.mcs.custom.trans.BakTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseBackupTask {
    /**
     * Batch entries indexed by local path for uploads and by cloud file id for restores, the same
     * keys getBackupTask and hasNode use; it holds the same objects as backupList.
     */
    protected ConcurrentHashMap<String, BackupTask> backupCahce = new ConcurrentHashMap<>();
    /**
     * Every task of the current batch in insertion order; updateProgress walks it on each
     * callback, and the copy-on-write list lets that walk run while executor or watcher threads
     * append.
     */
    protected List<BackupTask> backupList = new CopyOnWriteArrayList<>();
    protected Context context;
    /**
     * Paths offered by invokeBackupTask, drained one at a time by the watcher thread from start().
     */
    private LinkedBlockingQueue<String> newQueue = new LinkedBlockingQueue<>();
    /**
     * Paths the watcher has already accepted; a path found here is dropped when offered again, and
     * clear() does not empty it.
     */
    protected Set<String> newPaths = Collections.synchronizedSet(new HashSet<>());
    private static final String TAG = "BaseBackupTask[kqx]";
    /**
     * sucesss and fail are recounted from backupList by updateProgress rather than incremented per
     * event, so they always match the task flags.
     */
    public int sucesss = 0;
    public int fail = 0;
    /**
     * Batch fraction, capped at 1 by updateProgress.
     */
    public float progress = 0f;
    /**
     * Number of files expected in the batch; finish is reported when sucesss + fail equals it, and
     * nothing is reported while it is 0.
     */
    public int totalSize = 0;
    /**
     * Byte totals from the last updateProgress pass: full size for finished tasks, transferred
     * bytes for unfinished ones.
     */
    public long totalCompleteSpace = 0;
    public long totalSpace = 0;
    /**
     * Set when updataTaskPeddingAll marks the batch as waiting for network, cleared by the next
     * updateTask call.
     */
    protected boolean pengding = false;
    /**
     * Set by the invoke methods and addSync, reset only by clear().
     */
    protected boolean running = false;
    /**
     * Guards start() so only one watcher thread is launched per instance.
     */
    protected boolean isWatching = false;
    protected boolean isBackupAuto = false;
    /**
     * 1 when the last progress callback was for a video, 0 otherwise, -1 after a finish message;
     * sent in the progress message bundle.
     */
    public int taskType = 0;
    /**
     * Direction of the current batch; callbacks whose node type differs are ignored, and it picks
     * the backupCahce key in getBackupTask.
     */
    protected TransNode.Type type;
    public BaseBackupTask(Context context) {
        this.context = context;
    }

    /**
     * Receives the recomputed batch fraction after each update that does not finish the batch.
     */
    protected abstract void onProgress(float progress);

    /**
     * Receives the last recorded failure code once every expected file is finished.
     */
    protected abstract void onFinish(String node);

    protected abstract void onCancel();


    /**
     * Cloud catalog this instance serves; compared with the picture root, the video root and one
     * fixed application catalog id to choose catalogs, message codes and task manager slots.
     */
    protected abstract String getParentCatalogId();


    /**
     * Starts the watcher if needed, then queues the path; the watcher decides later whether it
     * joins a batch.
     */
    public void invokeBackupTask(String path) {
        start();
        newQueue.offer(path);
        Logger.i(TAG, "invokeBackupTask:" + path);
    }

    /**
     * Arrays are parallel: index i of fileId, path and mac describes the same download.
     */
    protected abstract void restoreBakTask(String[] fileId, String[] path, String[] mac);

    /**
     * Index i of each array describes the same upload.
     */
    protected abstract void backupBakTask(String[] rootCatalogId, String[] path, boolean media);

    protected abstract void backupBakTask(String[] rootCatalogId, String[] path, String batchID, boolean media);

    protected void sendNotifition() {

    }

    /**
     * Resets the batch after it finishes; totalCompleteSpace, totalSpace, type, pengding and
     * newPaths keep their values.
     */
    public void clear() {

        Logger.d(TAG,"image auto backup, clear all");

        backupCahce.clear();
        backupList.clear();

        progress = 0.0F;
        sucesss = 0;
        fail = 0;
        totalSize = 0;
        running = false;
        // sendMessage reads nodeCode for onFinish just before calling clear, so the reset must
        // come after that read.
        nodeCode = "";

    }


    /**
     * Maps a transfer node to its BackupTask, or returns null when the node is not part of this
     * batch.
     */
    protected BackupTask getBackupTask(TransNode node) {
        // With an empty batch and sync enabled for this catalog, no node can match, so null is
        // returned before any lookup.
        if (backupList.size() == 0 || backupCahce.size() == 0) {

            if (AutoSyncSetting.getInstance().isSyncEnabledByID(getParentCatalogId())) {
                Logger.e(TAG, "no mapping task:" + node);
                return null;
            }
        }
        BackupTask temp = null;
        // The key is chosen by the batch direction in type, not by node.type, matching how the
        // invoke methods filled backupCahce.
        if (type == TransNode.Type.restore) {
            temp = backupCahce.get(node.file.id);
        } else {
            temp = backupCahce.get(node.localPath);
        }
        if (temp != null) {
            // Remembers the cloud id of an uploaded file; saveCloudFile later stores it as the
            // upload mark's id.
            if (node.type == TransNode.Type.backup) {
                temp.setContentId(node.file.id);
            }
        } else {
            Logger.e(TAG, "no mapping task:" + node);
        }

        Logger.d(TAG, "getBackupTask finish");

        return temp;
    }

    /** Whether the transfer is one of this batch, looked up by the same key as getBackupTask. */
    public boolean hasNode(TransNode node) {
        return backupCahce.containsKey(node.type == TransNode.Type.restore ? node.file.id : node.localPath);
    }

    protected void updateTaskResume() {
    }

    protected void updateTaskPause(TransNode node) {
    }

    /**
     * Writes a file's outcome to local records; apart from clearing the pending flag, only
     * finished tasks in the picture or video root catalogs change anything.
     */
    protected void updateTask(BackupTask task) {
        // Any transfer callback means the batch is moving again, so the waiting-for-network flag
        // is dropped.
        pengding = false;
        boolean needDelete = true;
        if (task != null) {
            String parentCatalogId = getParentCatalogId();
            if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId) || CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
                if (task.isFinish() && task.isSucess()) {
                    // 更新备份状态到数据库
                    LocalFileTable.updateFileState(this.context, task.getLocatPath(), 1, 1, task.getUri());
                } else if (task.isFinish() && !task.isSucess()) {
                    // For a failed automatic task the local-file row is kept while the file still
                    // exists on disk; a vanished file, or any failed non-automatic task, has its
                    // row deleted.
                    if (task.isAuto()) {
                        File file = new File(task.getLocatPath());
                        needDelete = !file.exists();
                    }

                    if (needDelete) {
                        LocalFileTable.deleteFileByPath(this.context, task.getLocatPath());
                    }
                }
            }
        }

        // Type 2 marks an upload task (set by the backup invoke paths and addNewTask); a
        // successful upload is recorded as an upload mark off the calling thread.
        if (task != null && task.getType() == 2 && task.isFinish() && task.isSucess()) {
            String parentCatalogId = getParentCatalogId();
            if (task != null && ((CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)
                    || CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)))) {
                saveCloudFile(task);
            }
        }
        // Type 1 marks a restore task; a finished download is handed to the media scanner so it
        // appears in the media database.
        if (task != null && task.getType() == 1 && task.isFinish() && task.isSucess()) {
            String parentCatalogId = getParentCatalogId();
            if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)
                    || CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
                sendDownFileToMediaDB(task.getLocatPath());
            }
        }

        Logger.d(TAG, "onUpdateTask finish");
    }

    /**
     * The mark, written on ThreadRunner, holds path, catalog, cloud content id and the file's
     * last-modified time in the current phone number's mark store. Exceptions thrown inside the
     * runnable itself are outside this try.
     */
    protected void saveCloudFile(final BackupTask backupTask) {
        try {
            ThreadRunner.runInThread(new Runnable() {
                @Override
                public void run() {
                    IUploadMarkDao dao = UploadMarkDao.getInstance(context, ConfigUtil.getPhoneNumber());
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setPath(backupTask.getLocatPath());
                    uploadFile.setParentId(getParentCatalogId());
                    uploadFile.setId(backupTask.getContentId());
                    uploadFile.setModifytime(new File(backupTask.getLocatPath()).lastModified());
                    dao.saveUploadMark(uploadFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateTaskSubStart(TransNode node) {
    }

    /**
     * Restores use the size stored from the cloud listing; uploads use the total reported by the
     * transfer itself.
     */
    private long getTaskSize(TransNode node, long totalSpace, BackupTask backupTask) {
        long size = 0;
        if (node.type == TransNode.Type.restore) {
            // restore 时从 backupTask 取大小
            size = backupTask.getSize();
        } else {
            size = totalSpace;
        }
        return size;
    }

    /**
     * Handles a progress callback for one file; params.paramLong holds completed bytes at index 0
     * and total bytes at index 1.
     */
    public void updateTaskProgress(TransNode node, McsParam params) {
        if (node != null && node.type == this.type) {
            try {
                BackupTask backupTask = getBackupTask(node);
                if (backupTask != null) {

                    if (BackupFileUtil.isVideoType(backupTask.getLocatPath())) {
                        taskType = 1;
                    } else {
                        taskType = 0;
                    }
                    long completeSpace = params.paramLong[0];
                    long totalSpace = params.paramLong[1];
                    long size = getTaskSize(node, totalSpace, backupTask);

                    // For example 250 of 1000 bytes gives 0.25; this is float division, so a size
                    // of 0 yields Infinity or NaN instead of throwing.
                    float value = (float) completeSpace / size;
                    Logger.d(TAG, "completeSize: " + completeSpace + " size: " + size + " progress: " + value);

                    backupTask.setProgress(value);
                    backupTask.setCompleteSize(completeSpace);
                    // The task is normally not finished yet, so updateTask here only clears the
                    // pending flag.
                    updateTask(backupTask);
                    updateProgress(node);
                }
            }catch (Exception e) {
                Logger.e(TAG,"message:" + e.getMessage());
            }
        }

        Logger.d(TAG, "updateTaskProgress finish");
    }

    /**
     * Recomputes all batch counters from backupList on every call instead of adjusting them per
     * event, so repeated or late callbacks cannot double count.
     */
    protected void updateProgress(TransNode node) {
        sucesss = 0;
        fail = 0;
        totalCompleteSpace = 0;
        totalSpace = 0;
        // Sum of fractional progress of unfinished tasks; each finished task counts as a whole 1
        // through sucesss or fail.
        float pross = 0.0F;

        Logger.i(TAG, "backupList count =" + backupList.size());
        Iterator<BackupTask> iterator = backupList.iterator();

        while (iterator.hasNext()) {
            BackupTask temp = iterator.next();
            if (temp.isFinish()) {
                if (temp.isSucess()) {
                    ++this.sucesss;
                } else {
                    ++this.fail;
                }

                totalCompleteSpace += temp.getSize();
            } else {
                totalCompleteSpace += temp.getCompleteSize();
                pross += temp.getProgress();
            }
            totalSpace+= temp.getSize();
        }

        Logger.i(TAG, "sucesss count =" + sucesss);

        // Example: totalSize 4, one success, one failure and two tasks at 0.5 and 0.25 gives (0.75
        // + 1 + 1) / 4 = 0.6875. With totalSize 0 the result is NaN or Infinity, and sendMessage
        // then reports nothing.
        float newProgress =  (pross + this.sucesss + this.fail) / (float) this.totalSize;
        // The shared progress holder gets the value before the cap below.
        PhotoBackupProgressUtil.getInstance().setProgress(newProgress);
        if (newProgress != this.progress) {
            this.progress = newProgress;
        }
        Logger.i(TAG, "newProgress =" + newProgress + "\n progress=" + this.progress);

        this.progress = this.progress > 1 ? 1 : this.progress;

        this.sendMessage();
    }

    /**
     * Reports finish when every expected file is finished, otherwise progress; onFinish runs
     * before clear so it still sees nodeCode.
     */
    protected void sendMessage() {
        if (this.totalSize > 0) {
            if (this.sucesss + this.fail == this.totalSize) {
                this.onFinish(nodeCode);
                this.clear();
            } else {
                this.onProgress(this.progress);
            }
        }
    }

    protected void sendFinishMessag(int what) {
        if (this.totalSize > 0) {
            Message message = new Message();
            message.what = what;
            message.arg1 = this.sucesss;
            // Everything not successful counts here, including files still unfinished: 10 files
            // with 7 successes gives arg2 = 3.
            message.arg2 = this.totalSize - this.sucesss;;
            // For code "9599" the Boolean status9599 is sent in place of the code string;
            // otherwise the last recorded failure code.
            if (!"9599".equals(this.nodeCode))
                message.obj = this.nodeCode;
            else
                message.obj = status9599;
            taskType = -1;
            BackupTaskManager.getInstance(this.context).sendMessage(message);
            // Reset after sending, so a later batch starts with it false.
            status9599 = false;
        }
    }
    protected void sendProgressMessag(int what) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", taskType);
        message.what = what;
        message.setData(bundle);
        // Percentage truncated to an int, e.g. 0.6875 becomes 68.
        message.arg1 = (int) (this.progress * 100);
        // Number of finished files so far; obj carries the expected total as an Integer.
        message.arg2 = this.sucesss + this.fail;
        message.obj = this.totalSize;
        BackupTaskManager.getInstance(this.context).sendMessage(message);
    }

    /**
     * Handles a failed transfer: null nodes or nodes of the other direction are ignored; otherwise
     * the task is marked finished and unsuccessful and the batch recounted.
     */
    public void updateTaskFail(TransNode node) {

        Logger.i(TAG, "backup updateTaskFail:" + (node != null ? node.result != null ? node.result.toString() : "" : ""));
        if (node == null || node.type != this.type) {
            return;
        }
        // Evaluated for each failure, so it reflects only the most recent failing node.
        status9599 = node.result != null && TextUtils.equals(node.result.mcsCode, "9599");
        // A failure without a result leaves the previous nodeCode in place.
        setNodeCode(node);
        BackupTask backupTask = getBackupTask(node);
        if (backupTask != null) {
            backupTask.setFinish(true);
            backupTask.setSucess(false);
            updateTask(backupTask);
            updateProgress(node);
        }
    }

    /**
     * True when the last failure reported mcs code "9599"; read and reset by sendFinishMessag.
     */
    private boolean status9599;

    private void sendDownFileToMediaDB(String path) {
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mcs result code of the last failure in this batch; passed to onFinish and reset to "" by
     * clear.
     */
    private String nodeCode = "";

    private void setNodeCode(TransNode node) {
        if (node != null && node.result != null) {
            nodeCode = node.result.mcsCode;
        }
    }

    /**
     * Handles a successful transfer: marks it finished, drops its cached MD5 computed at batch
     * start, writes its record and recounts the batch.
     */
    public void updateTaskFinish(TransNode node) {
        if (node == null || node.type != this.type) {
            return;
        }

        BackupTask backupTask = getBackupTask(node);
        if (backupTask != null) {
            backupTask.setFinish(true);
            backupTask.setSucess(true);

            // 备份完成后，删除计算的 Md5 缓存
            Md5Cache.getINSTANCE().removeMd5(backupTask.getLocatPath());

            updateTask(backupTask);
            updateProgress(node);
        }

        if (node.file != null) {
            StringUtil.isEmpty(node.file.id);
        }
    }


    /**
     * Directory restored files are written to; each file keeps the last segment of its cloud name
     * inside it.
     */
    protected abstract String getDownloadPath(List<FileBase> list);

    /**
     * Starts an upload batch of photos and videos on the BackupTaskManager executor; a null or
     * empty list does nothing.
     */
    public void invokePICBackupTask(final List<FileBase> fileList, final boolean auto) {

        if (fileList == null || fileList.size() <= 0) {
            return;
        }
        BackupTaskManager.getInstance(context).getExeutorRunable().execute(new Runnable() {
            @Override
            public void run() {
                type = TransNode.Type.backup;
                isBackupAuto = auto;
                // Clears the task manager slot matching this catalog before the new batch is
                // registered.
                clearLastTasks(auto);
                running = true;
                String[] path = new String[fileList.size()];
                String[] parentId = new String[fileList.size()];
                String[] createTime = new String[fileList.size()];
                String[] uris = new String[fileList.size()];
                totalSize = fileList.size();
                long totalFileSize = 0;
                for (int i = 0; i < totalSize; i++) {
                    uris[i] = fileList.get(i).getUri();
                    path[i] = fileList.get(i).getPath();
                    createTime[i] = fileList.get(i).getCreateTime();
                    // Files of type "local_picture" go to the picture root and all others to the
                    // video root, whatever this instance's own catalog is.
                    if ("local_picture".equals(fileList.get(i).getFileType())) {
                        parentId[i] = CloudSdkPDSFileUtil.getRootPICCatalogId();
                    } else {
                        parentId[i] = CloudSdkPDSFileUtil.getRootVIDCatalogId();
                    }
                    // File.length returns 0 for a missing file, so such files add nothing to the
                    // byte total given to PhotoBackupProgressUtil.
                    totalFileSize += new File(path[i]).length();
                    BackupTask backupTask = new BackupTask();
                    backupTask.setLocatPath(path[i]);
                    backupTask.setType(2);
                    backupTask.setAuto(auto);
                    backupTask.setSize(fileList.get(i).getSize());
                    backupTask.setUri(uris[i]);

                    backupList.add(backupTask);
                    // Keyed by local path; a later entry with the same path replaces the earlier
                    // one in the map, while backupList keeps both.
                    backupCahce.put(path[i], backupTask);
                }
                // Hands the parallel arrays, with creation times and media URIs, to the subclass;
                // no batch id is passed.
                backupBakTaskWithTime(parentId, path, createTime, null, auto, uris);

                // Starts MD5 computation for all paths ahead of the uploads; updateTaskFinish
                // removes each entry when its file is done.
                Md5Cache.getINSTANCE().computeMd5(path);
                PhotoBackupProgressUtil.getInstance().init(totalFileSize);
                // Automatic batches go through the Wi-Fi-only rule in checkExcute; manual batches
                // start at once and are marked pending when no network is active.
                if (auto) {
                    Logger.d(TAG, "autoTask totalSize:" + BaseBackupTask.this.totalSize);
                    onProgress(progress);
                    checkExcute();
                } else {
                    BakTask.getInstance().exec();
                    if (!NetworkUtil.isActiveNetworkConnected(context)) {
                        updataTaskPeddingAll(false);
                    }
                }
            }
        });
    }

    /**
     * Like backupBakTask, with createTime and uris parallel to path; addSync passes null uris and
     * invokePICBackupTask passes a null batch id.
     */
    protected abstract void backupBakTaskWithTime(String[] rootCatalogIds,
                                                  String[] path,
                                                  String[] createTime,
                                                  String batchID,
                                                  boolean media,
                                                  String[] uris);

    /**
     * Returns the batch id of the first queued BakTask node whose mode matches this catalog, so a
     * new file can join the running batch; returns "" when the catalog has no mode, nothing
     * matches or listing fails.
     */
    protected String getBatchId() {
        FileNode.Type mode = null;
        String parentCatalogId = getParentCatalogId();
        if (CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
            mode = FileNode.Type.video;
        } else if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)) {
            mode = FileNode.Type.photo;
        } else if ("00019700101000000048".equals(parentCatalogId)) {
            mode = FileNode.Type.application;
        }

        if (mode != null) {
            try {
                for (TransNode temp : BakTask.getInstance().list()) {
                    if (temp.mode == mode) {
                        return temp.batchID;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Adds one automatically detected file to the current upload batch; synchronized so concurrent
     * calls cannot register the same path twice.
     */
    protected synchronized void addSync(String path) {
        try {
            Logger.i(TAG, "addSync start:" + path);
            // A path already in the batch is ignored.
            BackupTask backupTask = backupCahce.get(path);
            if (backupTask != null) {
                return;
            }
            running = true;
            type = TransNode.Type.backup;
            String batchId = "";
            Boolean isBatch = false;
            // An empty batch means this file starts a new one with an empty batch id; otherwise it
            // reuses the id from getBatchId.
            if (backupList.size() == 0) {
                isBatch = true;
            }

            if (!isBatch) {
                batchId = getBatchId();
            }
            ExifInterface exif = null;
            String takenTime = "";
            try {
                // Capture time comes from EXIF, falling back to the file's last-modified time when
                // EXIF cannot be read or has no date.
                exif = new ExifInterface(path);
                takenTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            } catch (IOException e) {
                Logger.e(TAG, "没有获取到拍摄时间");
            }
            if (takenTime == null || "".equals(takenTime)) {
                File file = new File(path);
                takenTime = DateUtil.getDateToS(file.lastModified());
            }
            // Colons and spaces are removed, so the EXIF form YYYY:MM:DD HH:MM:SS becomes
            // YYYYMMDDHHMMSS.
            takenTime = takenTime.replace(":", "").replace(" ", "");
            boolean isImage = BackupFileUtil.isImageType(path);

            // Catalog is chosen by the file's own type, not by this instance's catalog.
            String[] parentCatalogId = {isImage ? CloudSdkPDSFileUtil.getRootPICCatalogId() : CloudSdkPDSFileUtil.getRootVIDCatalogId()};
            backupBakTaskWithTime(parentCatalogId, new String[]{path}, new String[]{takenTime}, batchId, true, null);

            addNewTask(path, 2, true);
            // The expected count grows with each added file, so the finish report waits for it
            // too.
            this.totalSize = backupList.size();
            onProgress(this.progress);
            checkExcute();
            // When joining a batch already in progress, the old fraction is scaled to the new
            // count, e.g. 0.5 with 4 tasks now gives 0.5 * 3 / 4 = 0.375; updateProgress then
            // recomputes and reports the counters.
            if (!isBatch && progress > 0.0f) {
                int total = backupList.size();
                progress = progress * (total - 1) / Float.valueOf(total);
                updateProgress(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts queued transfers unless the Wi-Fi-only rule blocks them; a blocked picture or video
     * batch pauses its task manager slot (1 picture, 3 video), and any other catalog starts
     * anyway.
     */
    protected void checkExcute() {
        if (canExcute()) {
            BakTask.getInstance().exec();
        } else {
            if (CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(getParentCatalogId())) {
                BackupTaskManager.getInstance(this.context).pause(3);
            } else if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(getParentCatalogId())) {
                BackupTaskManager.getInstance(this.context).pause(1);
            } else {
                BakTask.getInstance().exec();
            }
        }
    }

    /**
     * Returns false only when sync is enabled for this catalog, the Wi-Fi-only backup setting is
     * on and Wi-Fi is not connected.
     */
    protected boolean canExcute() {
        if (AutoSyncSetting.getInstance().isSyncEnabledByID(getParentCatalogId())) {
            if (ConfigUtil.getAutoBackupWifiSet(context)) {
                return NetworkUtil.isWifiConnected(context);
            }
        }
        return true;
    }


    /**
     * Returns false when BakTask already holds a backup node of this catalog's mode with the same
     * path, compared ignoring case; an error while listing allows the add.
     */
    protected boolean canAdd(String path) {
        String parentCatalogId = getParentCatalogId();
        FileNode.Type mode = null;
        if (CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
            mode = FileNode.Type.video;
        } else if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)) {
            mode = FileNode.Type.photo;
        } else if ("00019700101000000048".equals(parentCatalogId)) {
            mode = FileNode.Type.application;
        }
        if (mode != null) {
            try {
                for (TransNode temp : BakTask.getInstance().list()) {
                    if (temp.mode == mode && temp.type == TransNode.Type.backup && temp.localPath.equalsIgnoreCase(path)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * Prefixes the catalog id with the locally stored "user_nd_id" value.
     */
    protected String getFullParentCatalogId() {
        return LocalConfigUtil.getString(this.context, "user_nd_id") + getParentCatalogId();
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * Routes a newly detected path when sync is enabled for this catalog: it is registered with
     * TransManagerUtil and counted if Wi-Fi is absent. It joins the running batch through addSync
     * only when an invoked automatic PICS task is running or waiting for Wi-Fi.
     */
    private synchronized void addTaskManager(String path) {
        Logger.i(TAG, "addTaskManager path: "+path);
        if (AutoSyncSetting.getInstance().isSyncEnabledByID(getParentCatalogId())) {
            ITasksManagerLogic manager = (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);
            TaskEnum.TaskActionType taskActionType = TaskEnum.TaskActionType.PICS;
            TaskItem item = manager.hasTask(taskActionType);
            TransManagerUtil.addAutoTask(context,path,getParentCatalogId());
            if (!NetworkUtil.isWifiConnected(context)) {
                String num = ConfigUtil.getPhoneNumber();
                // The wait-for-Wi-Fi counter is keyed by the encrypted phone number; when that key
                // holds 0 the count is read from the plain phone-number key, then incremented and
                // written back under the encrypted key only.
                int lastCount = LocalConfigUtil.getInt(context, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", num) + "poto_wait_wifi_add_count");
                if (lastCount == 0) {
                    lastCount = LocalConfigUtil.getInt(context, num + "poto_wait_wifi_add_count");
                }
                lastCount++;
                LocalConfigUtil.putInt(context, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", num) + "poto_wait_wifi_add_count", lastCount);
            }
            // With no PICS task yet, a new automatic backup task is created for this path instead
            // of calling addSync.
            if (item == null) {
                item = new TaskItem(taskActionType, TaskEnum.TaskAction.BACKUP_AUTO, path);
                manager.addTask(item);
            } else {
                if ((item.getStatus() == TaskEnum.TaskStatus.RUNNING || item.getStatus() == TaskEnum.TaskStatus.WIFIWAITING)
                        && item.isInvokered() && item.getAction() == TaskEnum.TaskAction.BACKUP_AUTO) {
                    if (canAdd(path)) {
                        addSync(path);
                    } else {
                        Logger.i(TAG, "canAdd not has it:" + path);
                    }

                } else {
                    Logger.i(TAG, "autoTask add record");
                }

            }
        }
    }

    /**
     * Registers a single upload task keyed by path, with its size read from disk rather than from
     * a listing.
     */
    private void addNewTask(String path, int type, boolean auto) {
        BackupTask backupTask = new BackupTask();
        backupTask.setLocatPath(path);
        backupTask.setType(type);
        backupTask.setAuto(auto);
        backupTask.setSize(FileUtil.getFileSize(path));
        backupList.add(backupTask);
        backupCahce.put(path, backupTask);
    }


    /**
     * Launches the watcher thread once per instance; it blocks on newQueue and loops while
     * isWatching stays true.
     */
    public void start() {
        if (!isWatching) {
            isWatching = true;
            new Thread() {
                @Override
                public void run() {

                    while (isWatching) {
                        try {
                            String path = newQueue.take();

                            // A path is accepted only the first time and only when sync is enabled
                            // for it; repeats are logged and dropped.
                            if (!newPaths.contains(path) && AutoSyncSetting.getInstance().isSyncEnabledByPath(path)) {
                                newPaths.add(path);
                                addTaskManager(path);
                            } else {
                                Logger.e(TAG,"autoTask double paths :" + path + "isable :" + AutoSyncSetting.getInstance().isSyncEnabledByID(getParentCatalogId()));
                            }
                            if (newQueue.isEmpty()) {
                                Logger.e(TAG,"autoTask new paths empty");
                            }
                        } catch (Exception e) {
                            // A failure for one path is printed and the loop moves on to the next.
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
            // The caller sleeps 200 ms after launching the thread; paths queued meanwhile wait in
            // newQueue either way.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void addMigrateIntercept(IMigrateIntercept intercept) {

    }

    public void clearMigrateIntercept() {

    }

    /**
     * Clears the task manager slot for this catalog: 3 for video, 1 for pictures, 12 for the
     * application catalog; other catalogs clear nothing, and auto is only logged.
     */
    protected void clearLastTasks(boolean auto) {
        String parentCatalogId = getParentCatalogId();
        Logger.i(TAG, "clearLastTasks:" + auto + " rootCatalogId:" + parentCatalogId);
        if (CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
            BackupTaskManager.getInstance(this.context).clearTaskSync(3);
        } else if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)) {
            BackupTaskManager.getInstance(this.context).clearTaskSync(1);
        } else if ("00019700101000000048".equals(parentCatalogId)) {
            BackupTaskManager.getInstance(this.context).clearTaskSync(12);
        }
    }

    public void updataTaskPeddingAll() {
        updataTaskPeddingAll(false);
    }

    /**
     * Marks a non-empty batch as waiting for network: sets pengding, sends the catalog's waiting
     * message code to BackupTaskManager and records the pending state with the task manager; for
     * the application catalog only the flag is set.
     */
    protected void updataTaskPeddingAll(boolean xiaomi) {
        if (backupList.size() == 0) {
            return;
        }
        String content = context
                .getString(R.string.offline_no_unstable);

        pengding = true;
        String parentCatalogId = getParentCatalogId();
        ITasksManagerLogic mgr = (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);
        if (CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(parentCatalogId)) {
            BackupTaskManager.getInstance(this.context).sendEmptyMesage(587202575);
            mgr.recordPendding(TaskEnum.TaskActionType.VIDEO);
        } else if (CloudSdkPDSFileUtil.getRootPICCatalogId().equals(parentCatalogId)) {
            BackupTaskManager.getInstance(this.context).sendEmptyMesage(570425359);
            mgr.recordPendding(TaskEnum.TaskActionType.PICS);
            GlobalConfig.getInstance().setPhotoBackupStatus(570425359);
        } else if ("00019700101000000048".equals(parentCatalogId)) {
        }
    }

    protected boolean isPending() {
        return pengding;
    }

    /**
     * Same flow as invokePICBackupTask, but every file goes to this instance's catalog, no
     * creation times, URIs or byte total are passed, and isBackupAuto is left unchanged.
     */
    protected void invokeBackupTask(final List<FileBase> fileList,final boolean auto) {
        if (fileList == null || fileList.size() <= 0) {
            return;
        }
        BackupTaskManager.getInstance(context).getExeutorRunable().execute(new Runnable() {
            @Override
            public void run() {
                type = TransNode.Type.backup;
                clearLastTasks(auto);
                running = true;
                String[] path = new String[fileList.size()];
                String[] parentId = new String[fileList.size()];
                totalSize = fileList.size();
                for (int i = 0; i < totalSize; i++) {
                    path[i] = fileList.get(i).getPath();
                    parentId[i] = getParentCatalogId();
                    BackupTask backupTask = new BackupTask();
                    backupTask.setLocatPath(path[i]);
                    backupTask.setType(2);
                    backupTask.setAuto(auto);
                    backupTask.setSize(fileList.get(i).getSize());
                    backupList.add(backupTask);
                    backupCahce.put(path[i], backupTask);
                }
                backupBakTask(parentId, path, auto);
                Md5Cache.getINSTANCE().computeMd5(path);
                if (auto) {
                    Logger.d(TAG, "autoTask totalSize:" + BaseBackupTask.this.totalSize);
                    onProgress(progress);
                    checkExcute();
                } else {
                    BakTask.getInstance().exec();
                    if (! NetworkUtil.isActiveNetworkConnected(context)) {
                        updataTaskPeddingAll(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the last path segment of a name, or null for null; concatenated into a path, null
     * becomes the text "null".
     */
    private static String getLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Starts a download batch on the executor: files land in getDownloadPath under their base
     * names, tasks are keyed by cloud file id, and digests are passed as mac.
     */
    public void invokeRestoreTask(final List<FileBase> fileList) {
        if (fileList == null || fileList.size() <= 0) {
            return;
        }
        BackupTaskManager.getInstance(context).getExeutorRunable().execute(new Runnable() {
            @Override
            public void run() {
                type = TransNode.Type.restore;
                // Passes true, which clearLastTasks only logs.
                clearLastTasks(true);
                running = true;
                String[] path = new String[fileList.size()];
                String[] fileId = new String[fileList.size()];
                String[] mac = new String[fileList.size()];
                String downloadPath = getDownloadPath(fileList);
                totalSize = fileList.size();
                for (int i = 0; i < totalSize; i++) {
                    path[i] = downloadPath + File.separator
                            + getLocalFileName(fileList.get(i).getName());
                    fileId[i] = fileList.get(i).getId();
                    mac[i] = fileList.get(i).getDigest();
                    BackupTask backupTask = new BackupTask();
                    backupTask.setFileBaseID(fileList.get(i).getId());
                    backupTask.setName(fileList.get(i).getName());
                    backupTask.setLocatPath(path[i]);
                    backupTask.setType(1);
                    backupTask.setSize(fileList.get(i).getSize());
                    backupTask.setDigest(fileList.get(i).getDigest());
                    backupList.add(backupTask);
                    // Keyed by cloud id so getBackupTask can find it from node.file.id during
                    // restore callbacks.
                    backupCahce.put(fileId[i], backupTask);
                }

                restoreBakTask(fileId, path, mac);
                // Restores start at once without the Wi-Fi-only check, and are marked pending when
                // no network is active.
                BakTask.getInstance().exec();
                if (! NetworkUtil.isActiveNetworkConnected(context)) {
                    updataTaskPeddingAll(false);
                }
            }
        });
    }
}
