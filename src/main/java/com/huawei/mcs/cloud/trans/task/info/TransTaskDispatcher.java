/*
 * Keeps in-memory registries of live network transfer tasks keyed by node id and drives them from
 * transfer nodes: runTask hands each node to a background thread, which reuses a registered task
 * or builds a new one, but only if the matching info center still knows the id. Registered tasks
 * are also bulk-controlled by type family: they can be paused, pended or cancelled, and are then
 * dropped from the registries. Callbacks must be registered with init under the KEY_* constants
 * before tasks are created, since each new task receives the callback looked up at construction
 * time. Upload cancellations for tasks not held in memory are written to the upload task database
 * instead.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.node.TransNode.Type;
import com.huawei.mcs.cloud.trans.task.netTask.BaseTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadUrlTask;
import com.huawei.mcs.cloud.trans.task.netTask.PDSUploadTask;
import com.huawei.mcs.cloud.trans.task.netTask.UploadTask;
import com.huawei.mcs.cloud.trans.util.CloudSdkPDSFileUtil;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.contact.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransTaskDispatcher {
    /**
     * Callback key for the ordinary upload, shoot and download tasks built by runUploadTask and
     * runDownloadTask.
     */
    public static final String KEY_FILE_TASK = "fileTask";
    //key
    public static final String KEY_BAK_TASK = "bakTask";
    private static final String TAG = "TransTaskDispatcher";
    public static final String KEY_SAFEBOX_TASK = "safeBoxTask";
    /**
     * Callback key passed to DownloadUrlTask instances built by runDownloadUrlTask.
     */
    public static final String KEY_URL_TASK = "urlTask";
    /**
     * Tasks currently registered as running, keyed by TransNode id; a concurrent map because
     * runTask adds entries from worker threads while stop and pend calls remove them from callers.
     */
    private static volatile Map<String, BaseTask> taskMap = new ConcurrentHashMap<String, BaseTask>();
    /**
     * Registry for the safe-box task types; the safeBox branches of the stop and pend methods read
     * it separately from taskMap.
     */
    private static Map<String, BaseTask> safeBoxTaskMap = new HashMap<String, BaseTask>();
    /**
     * Tasks created by this dispatcher that are still cancellable; entries outlive their taskMap
     * entry after stopTask or a bulk pend, so removeTask can still cancel a paused task.
     */
    private static Map<String, BaseTask> unfinishedTaskMap = new ConcurrentHashMap<String, BaseTask>();
    /**
     * Callbacks by KEY_* constant, filled by init; a lookup for a key that was never registered
     * yields null, and that null is handed to the new task.
     */
    private static Map<String, TransCallback> callbackMap = new HashMap<String, TransCallback>();

    /**
     * Returns true once the running count has reached the configured ceiling, e.g. with
     * HiCloud_TransTask_MaxTotal set to 3, three tasks in taskMap give 3 >= 3 and so true. The
     * config value must parse as an integer or Integer.valueOf throws.
     */
    public static boolean checkTotalTaskNum() {
    	Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + taskMap.size());
        if (taskMap.size() >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"))) {
            return true;
        }
        return false;
    }

    public static synchronized int getCurRunningTaskNum() {
        return taskMap.size();
    }

    public static int getSafeBoxCurRunningTaskNum() {
        return safeBoxTaskMap.size();
    }

    /**
     * Registering again under the same key replaces the earlier callback; tasks already built keep
     * the one they were given.
     */
    public static void init(String key, TransCallback callback) {
        callbackMap.put(key, callback);
    }

    /**
     * Download family used by the bulk operations; restore and downloadURL tasks are not in it.
     */
    private static boolean isDownloadTask(Type type) {
        if (type == Type.download || type == Type.groupShareDownload || type == Type.downloadThumbnail) {
            return true;
        }
        return false;
    }

    /**
     * Safe-box types, which stopTask, stopTaskWithoutRemove and removeTaskInMap route to
     * safeBoxTaskMap instead of taskMap.
     */
    private static boolean isSafeBoxTask(Type type) {
        if (type == Type.safeBoxUpload || type == Type.safeBoxDownload
                || type == Type.safeBoxShoot) {
            return true;
        }
        return false;
    }

    /**
     * Upload family used by the bulk operations; backup tasks are not in it.
     */
    private static boolean isUploadTask(Type type) {
        if (type == Type.upload || type == Type.groupShareUpload || type == Type.shoot) {
            return true;
        }
        return false;
    }

    /**
     * Calls pendingTask on every registered task in the same family as type and unregisters it
     * from taskMap; unfinishedTaskMap is left alone. For the taskMap types the family is upload
     * when isUploadTask(type) holds and download otherwise, so passing backup or restore pends
     * download, groupShareDownload and downloadThumbnail tasks. Tasks whose own type is backup,
     * restore or downloadURL belong to neither family and are never touched here.
     */
    public static void pendingAllTask(Type type) {
        List<String> remainIDs;
        switch (type) {
            case download:
            case upload:
            case shoot:
            case backup:
            case restore:
            case downloadThumbnail:
            case downloadURL:
            case groupShareUpload:
            case groupShareDownload:
                // Matching ids are gathered first and removed after the loop, so the map is not
                // changed while it is being walked.
                Iterator<String> taskIterator = taskMap.keySet().iterator();
                String taskID;
                BaseTask task;
                remainIDs = new ArrayList<String>();
                while (taskIterator.hasNext()) {
                    taskID = taskIterator.next();
                    task = taskMap.get(taskID);
                    if (isUploadTask(type)) {
                        if (!isUploadTask(task.taskInfo.type)) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pendingTask();
                    } else {
                        if (!isDownloadTask(task.taskInfo.type)) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pendingTask();
                    }
                }
                for (String id : remainIDs) {
                    taskMap.remove(id);
                }
                break;
            // Safe-box tasks match on the exact type, not on a family, and those allowed on
            // cellular are skipped here just as in pendingAllTaskExcept4g.
            case safeBoxUpload:
            case safeBoxDownload:
            case safeBoxShoot:
                Iterator<String> safeBoxTaskIterator = safeBoxTaskMap.keySet().iterator();
                String safeBoxTaskID;
                BaseTask safeBoxTask;
                remainIDs = new ArrayList<String>();
                while (safeBoxTaskIterator.hasNext()) {
                    safeBoxTaskID = safeBoxTaskIterator.next();
                    safeBoxTask = safeBoxTaskMap.get(safeBoxTaskID);
                    if (type == safeBoxTask.taskInfo.type && !safeBoxTask.taskInfo.isAllowCellular) {
                        remainIDs.add(safeBoxTaskID);
                        safeBoxTask.pendingTask();
                    }
                }
                for (String id : remainIDs) {
                    safeBoxTaskMap.remove(id);
                }
                break;
        }
    }


    /**
     * Same as pendingAllTask except that tasks whose taskInfo.isAllowCellular is set keep running
     * and stay registered. For example, with two upload tasks, one allowed on cellular, calling
     * this with upload pends and unregisters only the other one.
     */
    public static void pendingAllTaskExcept4g(Type type) {
        List<String> remainIDs;
        switch (type) {
            case download:
            case upload:
            case shoot:
            case backup:
            case restore:
            case downloadThumbnail:
            case downloadURL:
            case groupShareUpload:
            case groupShareDownload:
                Iterator<String> taskIterator = taskMap.keySet().iterator();
                String taskID;
                BaseTask task;
                remainIDs = new ArrayList<String>();
                while (taskIterator.hasNext()) {
                    taskID = taskIterator.next();
                    task = taskMap.get(taskID);
                    if (isUploadTask(type)) {
                        // The cellular flag is read from the task's own taskInfo, not from any
                        // node passed in.
                        if (!isUploadTask(task.taskInfo.type) || task.taskInfo.isAllowCellular) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pendingTask();
                    } else {
                        if (!isDownloadTask(task.taskInfo.type) || task.taskInfo.isAllowCellular) {
                            continue;
                        }

                        remainIDs.add(taskID);
                        task.pendingTask();
                    }
                }
                for (String id : remainIDs) {
                    taskMap.remove(id);
                }
                break;
            case safeBoxUpload:
            case safeBoxDownload:
            case safeBoxShoot:
                Iterator<String> safeBoxTaskIterator = safeBoxTaskMap.keySet().iterator();
                String safeBoxTaskID;
                BaseTask safeBoxTask;
                remainIDs = new ArrayList<String>();
                while (safeBoxTaskIterator.hasNext()) {
                    safeBoxTaskID = safeBoxTaskIterator.next();
                    safeBoxTask = safeBoxTaskMap.get(safeBoxTaskID);
                    if (type == safeBoxTask.taskInfo.type && !safeBoxTask.taskInfo.isAllowCellular) {
                        remainIDs.add(safeBoxTaskID);
                        safeBoxTask.pendingTask();
                    }
                }
                for (String id : remainIDs) {
                    safeBoxTaskMap.remove(id);
                }
                break;
        }
    }

    /**
     * Cancels a task still held in memory and drops it from both registries. Otherwise, for
     * upload-like node types, it looks up the stored upload row by the node's parent folder id and
     * local path, ignoring removed rows, and writes state 10000 against that row's parentCatalogID
     * and localPath. Download and restore nodes that are not in memory are left untouched.
     */
    public static void removeTask(final TransNode node) {
        if (unfinishedTaskMap.containsKey(node.id)) {
            BaseTask task = unfinishedTaskMap.get(node.id);
            task.cancelTask();
            unfinishedTaskMap.remove(node.id);
            taskMap.remove(node.id);
        } else {
            // Task not in memory: mark the stored upload record as abandoned
            if (node.type == Type.upload || node.type == Type.backup
                    || node.type == Type.shoot || node.type == Type.groupShareUpload) {
                HiCloudSdkUploadTaskModel taskModel = HiCloudSdkUploadTaskDb
                        .queryByIDIgnoreRemove(McsRuntime.getContext(), node.file.parentID,
                                node.localPath);
                // No row for that parent and path means there is nothing to update, so the call is
                // skipped.
                if (taskModel != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(
                            McsRuntime.getContext(), taskModel.parentCatalogID, taskModel.localPath,
                            10000);
                }

            }

        }
    }

    /**
     * Only unregisters; the task is neither paused nor cancelled and its unfinishedTaskMap entry
     * remains.
     */
    public static void removeTaskInMap(final TransNode node) {
        if (isSafeBoxTask(node.type)) {
            safeBoxTaskMap.remove(node.id);
        } else {
            taskMap.remove(node.id);
        }
    }

    /**
     * Memory-only form of removeTask: returns true after cancelling and unregistering a held task,
     * and false without touching the database when the id is not held.
     */
    public static boolean removeTaskInMemory(final TransNode node) {
        if (unfinishedTaskMap.containsKey(node.id)) {
            BaseTask task = unfinishedTaskMap.get(node.id);
            task.cancelTask();
            unfinishedTaskMap.remove(node.id);
            taskMap.remove(node.id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops only the cancellable reference; the task stays in taskMap and keeps running.
     */
    public static void removeTaskInUnfinishedMap(final TransNode node) {
        unfinishedTaskMap.remove(node.id);
    }

    /**
     * An existing registered task is simply re-run. Otherwise the id must still be known to
     * BakTaskInfoCenter; a new upload task is then created with the bakTask callback, registered
     * in both maps and started. Unlike runUploadTask there is no network check here.
     */
    private static void runBackupTask(final TransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            // isPDS() picks the task class, and the registered entry is cast to that class, so the
            // entry must have been created under the same isPDS() result.
            if (!CloudSdkPDSFileUtil.isPDS()) {
                UploadTask task = (UploadTask) taskMap.get(transNode.id);
                // The entry can disappear between containsKey and get when another thread removes
                // it, so null is checked before running.
                if (task != null) {
                    task.runTask();
                }
            } else {
                PDSUploadTask task = (PDSUploadTask) taskMap.get(transNode.id);
                if (task != null) {
                    task.runTask();
                }
            }
        } else {
            boolean isTaskExist = BakTaskInfoCenter.getInstance().isTaskExist(transNode.id);
            // An id unknown to the info center is logged and dropped without registering anything.
            if (!isTaskExist) {
                Logger.d(TAG, "transTask, runBackupTask, task not exist, id = " + transNode.id);
                return;
            }

            if (!CloudSdkPDSFileUtil.isPDS()) {
                UploadTask task = new UploadTask(transNode, callbackMap.get("bakTask"));
                // Registered before runTask, so the task can already be found by stop, pend and
                // remove calls while it starts.
                taskMap.put(transNode.id, task);
                unfinishedTaskMap.put(transNode.id, task);
                task.runTask();
            } else {
                PDSUploadTask task = new PDSUploadTask(transNode, callbackMap.get("bakTask"));
                taskMap.put(transNode.id, task);
                unfinishedTaskMap.put(transNode.id, task);
                task.runTask();
            }
        }
    }

    /**
     * Re-runs a registered DownloadTask, or creates one with the fileTask callback once
     * FileTaskInfoCenter confirms the id, registers it in both maps and starts it.
     */
    private static void runDownloadTask(final TransNode transNode) {
        Logger.d(TAG, "start run runDownloadTask");
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask task = (DownloadTask) taskMap.get(transNode.id);
            if (task != null) {
                task.runTask();
            }
        } else {
            boolean isTaskExist = FileTaskInfoCenter.getInstance().isTaskExist(transNode.id);
            if (!isTaskExist) {
                Logger.d(TAG, "transTask, runDownloadTask, task not exist, id = " + transNode.id);
                return;
            }

            DownloadTask task = new DownloadTask(transNode, callbackMap.get("fileTask"));
            taskMap.put(transNode.id, task);
            unfinishedTaskMap.put(transNode.id, task);
            task.runTask();
        }
    }

    /**
     * Same pattern as runDownloadTask but checked against UrlTaskInfoCenter and built with the
     * urlTask callback. The new task goes into taskMap only, so removeTask and removeTaskInMemory
     * will not find it in unfinishedTaskMap.
     */
    private static void runDownloadUrlTask(final TransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadUrlTask task = (DownloadUrlTask) taskMap.get(transNode.id);
            if (task != null) {
                task.runTask();
            }
        } else {
            boolean isTaskExist = UrlTaskInfoCenter.getInstance().isTaskExist(transNode.id);
            if(!isTaskExist) {
                Logger.d(TAG, "transTask, runDownloadUrlTask, task not exist, id = " + transNode.id);
                return;
            }

            DownloadUrlTask task = new DownloadUrlTask(transNode, callbackMap.get(KEY_URL_TASK));
            taskMap.put(transNode.id, task);
            task.runTask();
        }
    }

    private static void runGroupShareDownloadTask(final TransNode transNode) {
        Logger.d(TAG, "start run runDownloadTask");
        taskMap.containsKey(transNode.id);
    }

    private static void runGroupShareUploadTask(final TransNode transNode) {
        taskMap.containsKey(transNode.id);
    }

    /**
     * Restore nodes are served by DownloadTask but checked against BakTaskInfoCenter and given the
     * bakTask callback, so they report through the backup callback.
     */
    private static void runRestoreTask(final TransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask task = (DownloadTask) taskMap.get(transNode.id);
            if (task != null) {
                task.runTask();
            }
        } else {
            boolean isTaskExist = BakTaskInfoCenter.getInstance().isTaskExist(transNode.id);
            if (!isTaskExist) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + transNode.id);
                return;
            }
            DownloadTask task = new DownloadTask(transNode, callbackMap.get(KEY_BAK_TASK));
            taskMap.put(transNode.id, task);
            unfinishedTaskMap.put(transNode.id, task);
            task.runTask();
        }
    }

    private static void runSafeBoxDownloadTask(final TransNode transNode) {
        Logger.d(TAG, "start run runSafeBoxDownloadTask");
        safeBoxTaskMap.containsKey(transNode.id);
    }

    private static void runSafeBoxUploadTask(final TransNode transNode) {
        safeBoxTaskMap.containsKey(transNode.id);
    }

    /**
     * Returns at once; ThreadUtils.execute runs the dispatch on another thread, so callers cannot
     * assume the task is registered when this returns. Types with no case, such as
     * downloadThumbnail and safeBoxShoot, fall through and nothing is done.
     */
    public static void runTask(final TransNode transNode) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                switch (transNode.type) {
                    case download:
                        runDownloadTask(transNode);
                        break;
                    case upload:
                    case shoot:
                        runUploadTask(transNode);
                        break;
                    case backup:
                        runBackupTask(transNode);
                        break;
                    case restore:
                        runRestoreTask(transNode);
                        break;
                    case downloadURL:
                        runDownloadUrlTask(transNode);
                        break;
                    case safeBoxUpload:
                        runSafeBoxUploadTask(transNode);
                        break;
                    case safeBoxDownload:
                        runSafeBoxDownloadTask(transNode);
                        break;
                    case groupShareUpload:
                        runGroupShareUploadTask(transNode);
                        break;
                    case groupShareDownload:
                        runGroupShareDownloadTask(transNode);
                        break;
                }
            }
        });
    }

    /**
     * Both the reuse and the create paths apply the same network gate: off WLAN, with neither
     * isAllowCellular nor isCellularOn set on the node, the task is paused instead of run. For
     * example, on mobile data with both flags false the task gets pauseTask; setting isCellularOn
     * makes the same call run it.
     */
    private static void runUploadTask(final TransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            if (!CloudSdkPDSFileUtil.isPDS()) {
                UploadTask task = (UploadTask) taskMap.get(transNode.id);
                if (task == null) {
                    return;
                }
                // The cellular flags come from the TransNode passed in, not from the task's stored
                // info, so a node re-submitted with new flags changes the decision.
                if (NetworkUtil.getNetType(McsRuntime.getContext()) != NetworkUtil.NET_TYPE_WLAN
                        && !transNode.isAllowCellular
                        && !transNode.isCellularOn) {
                    task.pauseTask();
                } else {
                    task.runTask();
                }

            } else {
                PDSUploadTask task = (PDSUploadTask) taskMap.get(transNode.id);
                if (task == null) {
                    return;
                }
                if (NetworkUtil.getNetType(McsRuntime.getContext()) != NetworkUtil.NET_TYPE_WLAN
                        && !transNode.isAllowCellular
                        && !transNode.isCellularOn) {
                    task.pauseTask();
                } else {
                    task.runTask();
                }
            }
        } else {
            // Upload and shoot nodes are both checked against FileTaskInfoCenter and use the
            // fileTask callback.
            boolean isTaskExist = FileTaskInfoCenter.getInstance().isTaskExist(transNode.id);
            if(!isTaskExist) {
                Logger.d(TAG, "transTask, runUploadTask, task not exist, id = " + transNode.id);
                return;
            }

            if (!CloudSdkPDSFileUtil.isPDS()) {
                UploadTask task = new UploadTask(transNode, callbackMap.get(KEY_FILE_TASK));
                // The task is registered before the network gate, so a task created while off WLAN
                // stays in the map paused, and a later runTask for the same node takes the reuse
                // path.
                taskMap.put(transNode.id, task);
                unfinishedTaskMap.put(transNode.id, task);
                if (NetworkUtil.getNetType(McsRuntime.getContext()) != NetworkUtil.NET_TYPE_WLAN
                        && !transNode.isAllowCellular
                        && !transNode.isCellularOn) {
                    task.pauseTask();
                } else {
                    task.runTask();
                }
            } else {
                PDSUploadTask task = new PDSUploadTask(transNode, callbackMap.get(KEY_FILE_TASK));
                taskMap.put(transNode.id, task);
                unfinishedTaskMap.put(transNode.id, task);
                if (NetworkUtil.getNetType(McsRuntime.getContext()) != NetworkUtil.NET_TYPE_WLAN
                        && !transNode.isAllowCellular
                        && !transNode.isCellularOn) {
                    task.pauseTask();
                } else {
                    task.runTask();
                }
            }
        }
    }

    /**
     * Pauses one task and unregisters it from the map matching its type. It stays in
     * unfinishedTaskMap, so removeTask can still cancel it, and the next runTask finds no
     * registered task and builds a new one after the info center check.
     */
    public static void stopTask(final TransNode transNode) {
        if (isSafeBoxTask(transNode.type)) {
            if (safeBoxTaskMap.containsKey(transNode.id)) {
                BaseTask task = safeBoxTaskMap.get(transNode.id);
                task.pauseTask();
                safeBoxTaskMap.remove(transNode.id);
            }
        } else {
            if (taskMap.containsKey(transNode.id)) {
                BaseTask task = taskMap.get(transNode.id);
                task.pauseTask();
                taskMap.remove(transNode.id);
            }
        }
    }

    /**
     * Pause counterpart of pendingAllTaskExcept4g: the same families and the same skipping of
     * cellular-allowed tasks, but matches receive pauseTask instead of pendingTask before being
     * unregistered.
     */
    public static void stopTaskExcept4g(Type type) {
        List<String> remainIDs;
        switch (type) {
            case download:
            case upload:
            case shoot:
            case backup:
            case restore:
            case downloadThumbnail:
            case downloadURL:
            case groupShareUpload:
            case groupShareDownload:
                Iterator<String> taskIterator = taskMap.keySet().iterator();
                String taskID;
                BaseTask task;
                remainIDs = new ArrayList<String>();
                while (taskIterator.hasNext()) {
                    taskID = taskIterator.next();
                    task = taskMap.get(taskID);
                    if (isUploadTask(type)) {
                        if (!isUploadTask(task.taskInfo.type) || task.taskInfo.isAllowCellular) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pauseTask();
                    } else {
                        if (!isDownloadTask(task.taskInfo.type) || task.taskInfo.isAllowCellular) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pauseTask();
                    }
                }
                for (String id : remainIDs) {
                    taskMap.remove(id);
                }
                break;
            case safeBoxUpload:
            case safeBoxDownload:
            case safeBoxShoot:
                Iterator<String> safeBoxTaskIterator = safeBoxTaskMap.keySet().iterator();
                String safeBoxTaskID;
                BaseTask safeBoxTask;
                remainIDs = new ArrayList<String>();
                while (safeBoxTaskIterator.hasNext()) {
                    safeBoxTaskID = safeBoxTaskIterator.next();
                    safeBoxTask = safeBoxTaskMap.get(safeBoxTaskID);
                    if (type == safeBoxTask.taskInfo.type && !safeBoxTask.taskInfo.isAllowCellular) {
                        remainIDs.add(safeBoxTaskID);
                        safeBoxTask.pauseTask();
                    }
                }
                for (String id : remainIDs) {
                    safeBoxTaskMap.remove(id);
                }
                break;
        }
    }

    /**
     * Pauses but keeps the registration, so a later runTask for this node resumes the same task
     * object instead of building a new one.
     */
    public static void stopTaskWithoutRemove(final TransNode transNode) {
        if (isSafeBoxTask(transNode.type)) {
            if (safeBoxTaskMap.containsKey(transNode.id)) {
                BaseTask task = safeBoxTaskMap.get(transNode.id);
                task.pauseTask();
            }
        } else {
            if (taskMap.containsKey(transNode.id)) {
                BaseTask task = taskMap.get(transNode.id);
                task.pauseTask();
            }

        }
    }

    /**
     * Returns the count from the database update, or 0 without touching the database when either
     * path is null or empty. It writes the same state 10000 that removeTask writes, but through
     * updateStateByRemotePaths, keyed directly by the paths given.
     */
    public static int updateTaskInDB(final String parentPath, final String localPath) {
        if(!TextUtils.isEmpty(parentPath) && !TextUtils.isEmpty(localPath)){
            return  HiCloudSdkUploadTaskDb
                    .updateStateByRemotePaths(McsRuntime.getContext(), parentPath, localPath,
                            10000);
        }

        return 0;
    }

    /**
     * Pauses and unregisters every registered task in the family chosen by type, whatever its
     * cellular permission; for the safe-box types the match is on the exact type. As in the other
     * bulk methods, unfinishedTaskMap keeps the paused tasks.
     */
    public static void stopTask(Type type) {
        List<String> remainIDs;
        switch (type) {
            case download:
            case upload:
            case shoot:
            case backup:
            case restore:
            case downloadThumbnail:
            case downloadURL:
            case groupShareUpload:
            case groupShareDownload:
                Iterator<String> taskIterator = taskMap.keySet().iterator();
                String taskID;
                BaseTask task;
                remainIDs = new ArrayList<String>();
                while (taskIterator.hasNext()) {
                    taskID = taskIterator.next();
                    task = taskMap.get(taskID);
                    if (isUploadTask(type)) {
                        if (!isUploadTask(task.taskInfo.type)) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pauseTask();
                    } else {
                        if (!isDownloadTask(task.taskInfo.type)) {
                            continue;
                        }
                        remainIDs.add(taskID);
                        task.pauseTask();
                    }
                }
                for (String id : remainIDs) {
                    taskMap.remove(id);
                }
                break;
            case safeBoxUpload:
            case safeBoxDownload:
            case safeBoxShoot:
                Iterator<String> safeBoxTaskIterator = safeBoxTaskMap.keySet().iterator();
                String safeBoxTaskID;
                BaseTask safeBoxTask;
                remainIDs = new ArrayList<String>();
                while (safeBoxTaskIterator.hasNext()) {
                    safeBoxTaskID = safeBoxTaskIterator.next();
                    safeBoxTask = safeBoxTaskMap.get(safeBoxTaskID);
                    if (type == safeBoxTask.taskInfo.type) {
                        remainIDs.add(safeBoxTaskID);
                        safeBoxTask.pauseTask();
                    }
                }
                for (String id : remainIDs) {
                    safeBoxTaskMap.remove(id);
                }
                break;
        }
    }
}
