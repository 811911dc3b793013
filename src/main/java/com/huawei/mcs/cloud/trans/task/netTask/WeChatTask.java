/*
 * Runs one upload through WeChatPutFile and passes its events back to the caller. runTask first
 * saves a preset for the remote parent folder through SetFolderPreset, with this task as listener.
 * When setPresetSuccess fires, runTaskContinue builds or re-inits mPutFile as a resume or a new
 * upload, adds the photo's capture time to the task fields, applies those fields and starts the
 * upload. Events from the upload pass through mTransCallback, which drops stale or self-caused
 * errors and turns progress ticks into cancel or pause calls when taskInfo.status asks for it.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.WeChatPutFile;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeChatTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener
{
    private static final String TAG = WeChatTask.class.getSimpleName();

    /**
     * The single upload operation this task drives. It stays null until initPutFile runs from
     * setPresetSuccess, so cancel, pause and pending do nothing before then, and runTask may
     * return null.
     */
    private WeChatPutFile mPutFile;

    private TransCallback callbackToInvoker;

    public WeChatTask(TransNode nodeinfo, TransCallback callback)
    {
        this.taskInfo = nodeinfo;
        this.callbackToInvoker = callback;
    }

    /**
     * Filters upload events before they reach callbackToInvoker: -1 when there is no caller, 0
     * otherwise.
     */
    private TransCallback mTransCallback = new TransCallback()
    {
        @Override
        public int transCallback(Object userArg, McsOperation operation, McsEvent event, McsParam paramEvent, TransNode[] taskInfos)
        {
            if (callbackToInvoker == null)
            {
                Logger.e(TAG, "wechat transCallback, callbackToInvoker is null");
                return -1;
            }

            // Events from any operation other than the current mPutFile, including one from an
            // earlier instance, are dropped.
            if (operation == null || mPutFile == null || operation != mPutFile)
            {
                Logger.w(TAG, "wechat transCallback, event = "+ event + ", operation =  " + operation + ", mPutFile = " + mPutFile);
                return 0;
            }


            // A stateError here comes from the put file being cancelled or paused, so it is not
            // passed on to the caller as a real failure.
            if (event == McsEvent.error && operation.result.mcsError == McsError.stateError)
            {
                // cancel/pause, mPutFile catch error
                Logger.e(TAG, "wechat transCallback, event = error, mcsError = stateError");
                return 0;
            }

            // Cancel and pause are applied on the next progress tick. taskInfo.status is set
            // elsewhere, and this is where the running upload sees the change.
            McsStatus status = taskInfo.status;
            if (status == McsStatus.canceled && event == McsEvent.progress)
            {
                mPutFile.cancel();
                return 0;
            }

            if (status == McsStatus.paused && event == McsEvent.progress)
            {
                mPutFile.pause();
                return 0;
            }


            if (callbackToInvoker != null)
            {
                callbackToInvoker.transCallback(userArg, operation, event, paramEvent, taskInfos);
            }

            return 0;
        }

    };


    /**
     * Returns the EXIF DateTime with colons and spaces removed, so "yyyy:MM:dd HH:mm:ss" becomes
     * "yyyyMMddHHmmss". If EXIF has no value or cannot be read, it falls back to the local file's
     * last-modified time in the same 14-digit form. Non-photo files give null.
     */
    private String getPhotoCreateTime()
    {
        String retValue = null;
        if(taskInfo.file != null && taskInfo.file.type == FileNode.Type.photo)
        {
            try
            {
                ExifInterface exifInterface;
                // On API level 29 the EXIF data is read through the ContentResolver from
                // taskInfo.uri. Every other level reads taskInfo.localPath directly.
                if (Build.VERSION.SDK_INT == 29){
                    InputStream in = McsRuntime.getContext().getContentResolver().openInputStream(Uri.parse(taskInfo.uri));
                    try
                    {
                        exifInterface = new ExifInterface(in);
                    }
                    finally
                    {
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                }
                else{
                    exifInterface = new ExifInterface(taskInfo.localPath);
                }

                retValue = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                if (!StringUtil.isNullOrEmpty(retValue))
                {
                    retValue = retValue.replace(":", "");
                    retValue = retValue.replace(" ", "");
                }
            }
            catch (IOException e)
            {
                // A read failure is only logged, and the last-modified fallback below then
                // supplies the value.
                e.printStackTrace();
            }

            if (null == retValue || "".equals(retValue))
            {
                File file = new File(taskInfo.localPath);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                String time = sdf.format(file.lastModified());
                retValue = time;
            }
        }
        return retValue;
    }

    /**
     * Stores the capture time under "ExifCreateTime" unless the fields already hold one, so a
     * value the caller gave is kept. A new map is created only when fields is null and a time was
     * found, so fields may stay null.
     */
    private void initCreateTime()
    {
        if (taskInfo.fields != null)
        {
            if (!taskInfo.fields.containsKey("ExifCreateTime"))
            {
                String time = getPhotoCreateTime();
                if (!StringUtil.isNullOrEmpty(time))
                {
                    taskInfo.fields.put("ExifCreateTime", time);
                }
            }
        }
        else
        {
            String time = getPhotoCreateTime();
            if (!StringUtil.isNullOrEmpty(time))
            {
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("ExifCreateTime", time);
                taskInfo.fields = fields;
            }
        }
    }


    /**
     * Picks RESUME or a fresh upload, then re-initialises the existing mPutFile or builds a new
     * one. Only a new instance gets upload name, event ID and share ID; a re-init keeps those from
     * the first build.
     */
    private void initPutFile()
    {
        int overWrite = 0;
        boolean isResume = false;

        String fileName = taskInfo.localPath;
        String parentCatalogID = taskInfo.file.parentID;

        // Keeps parentID up to and including its last '/'. For "/a/b/c", lastIndexOf is 4, so iPos
        // is 5 and catalog is "/a/b/". With no '/', catalog is empty.
        int iPos = parentCatalogID.lastIndexOf("/") + 1;
        String catalog = parentCatalogID.substring(0, iPos);
        FileNode parent = CacheDbUtil.getFileNodeByRemotePath(catalog,true);
        if (parent == null)
        {
            isResume = false;
        }
        else
        {
            // Looks up an earlier upload record by the cached parent's id and this local path.
            // Records flagged as removed are still matched.
            HiCloudSdkUploadTaskModel uploadTaskModel = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), parent.id, fileName);

            if (uploadTaskModel != null)
            {
                // A record in state 10000 is deleted and the upload starts fresh. Any other record
                // resumes only if its stored local path equals this one.
                if (uploadTaskModel.state == 10000)
                {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), uploadTaskModel.remotePath, uploadTaskModel.localPath);
                    isResume = false;
                }
                else
                {
                    String dbFileName = uploadTaskModel.localPath;
                    isResume = dbFileName != null && dbFileName.equals(fileName);
                }
            }
            else
            {
                isResume = false;
            }
        }

        if (isResume)
        {
            if (mPutFile != null)
            {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
            }
            else
            {
                mPutFile = new WeChatPutFile(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                // Tasks in a batch get "IGNORE_EVENT". Other tasks use the "EventID" field when it
                // is present and non-empty.
                if (this.taskInfo.batchID != null)
                {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                else if (taskInfo != null && taskInfo.fields != null)
                {
                    String eventID = taskInfo.fields.get("EventID");
                    if (!StringUtil.isNullOrEmpty(eventID))
                    {
                        mPutFile.setEventID(eventID);
                    }
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
        else
        {
            TransNode.Oper operate = null;

            if (TransNode.Type.backup == taskInfo.type)
            {
                // The overwrite mode comes from config per task type, and parseInt throws
                // NumberFormatException on a missing or non-numeric value. Types other than backup
                // and upload keep 0.
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            }
            else if (TransNode.Type.upload == taskInfo.type)
            {
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }

            // 0 maps to NEW and 1 to OVER_WRITE. Any other value leaves operate null, and null is
            // passed on as the operation.
            if (0 == overWrite)
            {
                operate = TransNode.Oper.NEW;
            }
            else if (1 == overWrite)
            {
                operate = TransNode.Oper.OVER_WRITE;
            }

            if (mPutFile != null)
            {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, operate);
            }
            else
            {
                mPutFile = new WeChatPutFile(taskInfo.id, mTransCallback, taskInfo, operate);
                mPutFile.setUploadName(taskInfo.file.name);
                if (this.taskInfo.batchID != null)
                {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                else if (taskInfo != null && taskInfo.fields != null)
                {
                    String eventID = taskInfo.fields.get("EventID");
                    if (!StringUtil.isNullOrEmpty(eventID))
                    {
                        mPutFile.setEventID(eventID);
                    }
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
    }


    /**
     * The order matters: mPutFile must exist before option, and initCreateTime must run first so
     * the fields applied already carry ExifCreateTime.
     */
    private void runTaskContinue()
    {
        initPutFile();
        if(taskInfo != null)
        {
            // 上传照片需要添加拍照时间
            initCreateTime();
            mPutFile.option(taskInfo.fields);
        }
        mPutFile.exec();
    }

    /**
     * Does nothing if the upload has not been built yet. Otherwise it cancels mPutFile directly,
     * and mTransCallback also cancels on progress when the status is canceled.
     */
    @Override
    public void cancelTask()
    {
        Logger.i(TAG, "transTask, cancelTask");
        if (mPutFile == null)
        {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }
        mPutFile.cancel();
    }

    @Override
    public void pauseTask()
    {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPutFile == null)
        {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pause();
    }

    /**
     * Hands mPutFile the pending state, or returns at once when no upload has been built yet.
     */
    @Override
    public void pendingTask()
    {
        Logger.i(TAG, "transTask, pauseTask");
        if(mPutFile == null){
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pending();
    }


    /**
     * Synchronized so concurrent calls do not overlap. A succeed status starts nothing; the listed
     * statuses start the folder preset, and the upload itself begins in setPresetSuccess. The
     * return value is whatever mPutFile holds at that moment.
     */
    @Override
    public synchronized McsOperation runTask()
    {
        if (taskInfo == null)
        {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }

        switch (taskInfo.status)
        {
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            case failed:
            case paused:
            case canceled:
            case waitting:
            case running:
                Logger.d(TAG , "wechat transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
                String parentCatalogID = taskInfo.file.parentID;
                // Uses the same parent-folder prefix rule as initPutFile, so the preset is saved
                // for the folder that the resume lookup also uses.
                int iPos = parentCatalogID.lastIndexOf("/") + 1;
                String folder = parentCatalogID.substring(0, iPos);
                String[] folders = new String[] { folder };
                new SetFolderPreset().saveFolderPreset(folders, this);
                break;
            default:
                break;
        }
        return mPutFile;
    }

    /**
     * SetFolderPreset calls this once the folder preset is saved, and only then is the upload
     * built and executed.
     */
    @Override
    public void setPresetSuccess(){
        runTaskContinue();
    }
}
