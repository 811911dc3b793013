/*
 * Turns cloud file descriptions from personal, PDS, group and family spaces into download tasks
 * and starts them, optionally with a caller's progress listener attached. Public entry points wrap
 * the input in beans that share the PICTURE_PATH save directory, then hand the work to
 * DownLoadUtil.mExecutor. On the executor, private helpers ask FamilyDownloader, GroupDownloader
 * or McsDownloader for DownloadTask lists and pass them to startTask. startTask posts a transfer
 * notify event and calls startAll on each task; its listener overload first registers an extra
 * DownloadListener that forwards events to the caller. Callers reach one shared instance through
 * getInstance.
 */
package com.chinamobile.mcloud.sdk.trans.download;

import android.os.Build;
import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.download.family.FamilyDownloader;
import com.chinamobile.mcloud.sdk.trans.download.group.GroupDownloader;
import com.chinamobile.mcloud.sdk.trans.download.group.bean.GroupDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.download.mcs.McsDownloader;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
import com.chinamobile.mcloud.sdk.trans.listener.ContentInfoProgressListener;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadEvent {

    /**
     * On Android Q (API 29) and later, the path is the Downloads folder under the app's external
     * files directory, taken from OkGo's context; earlier versions use
     * DownLoadConfig.MCS_DOWNLOAD_PATH. It is computed once when the class initializes, so OkGo
     * must already hold a context by the time DownloadEvent is first touched.
     */
    public static final String PICTURE_PATH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
            : DownLoadConfig.MCS_DOWNLOAD_PATH;

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates the instance exactly once even when several threads race.
     */
    private static class DownloadEventHolder{
        private static DownloadEvent instance = new DownloadEvent();
    }


    private static final String TAG = "DownloadEvent";
    /**
     * Runs on the calling thread, which is the executor when it comes from
     * startFileFamilyDownload. It passes true as the fourth argument and the caller's noCatalog as
     * the fifth.
     */
    private void startFamilyTask(List<ContentInfo> list, String ownerID,
                                 String toNeedLocation,
                                 boolean noCatalog) {
        List<DownloadTask> tasks = FamilyDownloader.getInstance().getDownloadTask(list,
                ownerID,
                toNeedLocation,
                true,
                noCatalog);
        startTask(tasks);
    }

    /**
     * Same as startFamilyTask, except the tasks get the caller's listener through the two-argument
     * startTask.
     */
    private void startFamilyTaskWithListener(List<ContentInfo> list, String ownerID,
                                 String toNeedLocation,
                                 boolean noCatalog,ContentInfoProgressListener ContentInfoProgressListener) {
        List<DownloadTask> tasks = FamilyDownloader.getInstance().getDownloadTask(list,
                ownerID,
                toNeedLocation,
                true,
                noCatalog);
        startTask(tasks,ContentInfoProgressListener);
    }

    private void startFamilyTaskWithAutoFlag(List<ContentInfo> list, String ownerID,
                                 String toNeedLocation,ContentInfoProgressListener ContentInfoProgressListener) {
        // The flag is true only for a non-null location longer than 64 characters: 65 characters
        // gives true, while null or exactly 64 gives false. It goes in the fourth argument
        // position with false in the fifth, the reverse of startFamilyTask's layout.
        boolean noCatalog = (toNeedLocation != null && toNeedLocation.length() > 64);
        List<DownloadTask> tasks = FamilyDownloader.getInstance().getDownloadTask(list,
                ownerID,
                toNeedLocation,
                noCatalog,
                false);
        startTask(tasks,ContentInfoProgressListener);
    }


    /**
     * Sends no notify event of its own; the event comes from startTask.
     */
    private void starGroupDownload(List<GroupDownloadBean> groupDownloadBeans,ContentInfoProgressListener ContentInfoProgressListener){
        List<DownloadTask> tasks = GroupDownloader.getInstance().getGroupDownloadTask(groupDownloadBeans);
        startTask(tasks,ContentInfoProgressListener);
    }

    /**
     * Target of the single-item and list personal-cloud entry points once they reach the executor.
     */
    private void startMcsDownload(List<McsDownloadBean> downloadBeans){
        List<DownloadTask> tasks = McsDownloader.getInstance().getDownloadTask(downloadBeans);
        startTask(tasks);
    }

    /**
     * Called on the executor by startZoomMcsDownload, but public, so a direct call builds and
     * starts the tasks on the caller's thread.
     */
    public void startMcsDownload(List<McsDownloadBean> downloadBeans,ContentInfoProgressListener ContentInfoProgressListener){
        List<DownloadTask> tasks = McsDownloader.getInstance().getDownloadTask(downloadBeans);
        startTask(tasks,ContentInfoProgressListener);
    }

    /**
     * Executor-side half of startMcsPDSListDownload.
     */
    private void startMcsPDSDownload(List<McsPDSDownloadBean> list){
        List<DownloadTask> tasks = McsDownloader.getInstance().getPDSDownloadTask(list);
        startTask(tasks);
    }

    private void starGroupDownload(List<GroupDownloadBean> groupDownloadBeans){
        // Posts one notify event before the tasks are built, and startTask posts a second one.
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        List<DownloadTask> tasks = GroupDownloader.getInstance().getGroupDownloadTask(groupDownloadBeans);
        startTask(tasks);
    }

    //普通成员空间下载
    public void startFamilyDownload(List<ContentInfo> newList, String groupID, String toNeedLocation) {
        // Unlike the file-family variants, this builds and starts the tasks synchronously on the
        // caller's thread, with false for both flags. The notify event is sent after startTask,
        // which has already sent its own.
        List<DownloadTask> tasks = FamilyDownloader.getInstance().getDownloadTask(newList,
                groupID,
                toNeedLocation,
                false,
                false);
        startTask(tasks);
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
    }

    //普通成员空间成员电影下载
    public void startFamilyMovieDownload(List<ContentInfo> newList, String groupID, String toNeedLocation) {
        // Movie items go through a separate FamilyDownloader builder that takes no flags.
        List<DownloadTask> tasks = FamilyDownloader.getInstance().getDownloadFamilyMovieTask(newList,
                groupID,
                toNeedLocation);
        startTask(tasks);
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
    }

    //家庭云文件单个下载
    public void startFileFamilyDownload(List<ContentInfo> newList, String ownerID,
                                        String toNeedLocation,
                                        boolean noCatalog) {
        // The event goes out on the caller's thread right away, while task building is deferred to
        // the executor so the caller does not wait on it.
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        DownLoadUtil.mExecutor.execute(() -> startFamilyTask(newList,
                ownerID,
                toNeedLocation,
                noCatalog));
    }

    //家庭云文件单个下载
    public void startFileFamilyDownload(List<ContentInfo> newList, String ownerID,
                                        String toNeedLocation,
                                        boolean noCatalog,ContentInfoProgressListener ContentInfoProgressListener) {
        // Listener overload, with the same threading as the method above.
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        DownLoadUtil.mExecutor.execute(() -> startFamilyTaskWithListener(newList,
                ownerID,
                toNeedLocation,
                noCatalog,ContentInfoProgressListener));
    }

    //组合类型预览文件批量下载
    public void startFileGroupDownload(McsContentInfo mcsContentInfo, String groupID,ContentInfoProgressListener ContentInfoProgressListener) {
        // Wraps one item in a list, because the group builder takes lists. mcsContentInfo must be
        // non-null, since its fields are read here before anything is queued.
        List<GroupDownloadBean> list = new ArrayList<>();
        GroupDownloadBean gDownload = new GroupDownloadBean();
        gDownload.setMcsContentInfo(mcsContentInfo);
        gDownload.setDate(mcsContentInfo.uploadTime);
        gDownload.setFileName(mcsContentInfo.contentName);
        gDownload.setSavePath(PICTURE_PATH);
        gDownload.setGroupId(groupID);
        list.add(gDownload);

        // getInstance() is the same singleton as this, so the listener overload runs on the
        // executor.
        DownLoadUtil.mExecutor.execute(() -> getInstance().starGroupDownload(list,ContentInfoProgressListener));
    }



    //组合类型预览文件批量下载
    public void startGroupListDownload(List<McsContentInfo> mcsContentInfoList, String groupID) {
        // One bean per item, all with the same group ID and save path. An empty list still queues
        // a job that starts no tasks.
        List<GroupDownloadBean> list = new ArrayList<>();
        for (McsContentInfo mcsContentInfo:mcsContentInfoList
             ) {
            GroupDownloadBean gDownload = new GroupDownloadBean();
            gDownload.setMcsContentInfo(mcsContentInfo);
            gDownload.setDate(mcsContentInfo.uploadTime);
            gDownload.setFileName(mcsContentInfo.contentName);
            gDownload.setSavePath(PICTURE_PATH);
            gDownload.setGroupId(groupID);
            list.add(gDownload);
        }

        // Dispatches to the listener-less overload, which posts an extra notify event first.
        DownLoadUtil.mExecutor.execute(() -> getInstance().starGroupDownload(list));
    }


    /**
     * Returns the holder's single instance; the first call triggers its creation.
     */
    public static DownloadEvent getInstance(){
        return DownloadEventHolder.instance;
    }

    //个人云文件单个下载
    public void startMcsDownload(McsContentInfo mcsContentInfo) {
        // The URI is copied onto the bean, unlike in the group beans, which carry only the content
        // info.
        List<McsDownloadBean> list = new ArrayList<>();
        McsDownloadBean mDownload = new McsDownloadBean();
        mDownload.setUri(mcsContentInfo.uri);
        mDownload.setMcsContentInfo(mcsContentInfo);
        mDownload.setDate(mcsContentInfo.uploadTime);
        mDownload.setFileName(mcsContentInfo.contentName);
        mDownload.setSavePath(PICTURE_PATH);
        list.add(mDownload);

        // The single-item list goes to the private one-argument startMcsDownload on the executor.
        DownLoadUtil.mExecutor.execute(() -> getInstance().startMcsDownload(list));
    }

    //个人云文件普通批量下载
    public void startMcsListDownload(List<McsContentInfo> mcsContentInfoList) {
        List<McsDownloadBean> list = new ArrayList<>();
        for (McsContentInfo content:mcsContentInfoList
             ) {
            McsDownloadBean mDownload = new McsDownloadBean();
            mDownload.setUri(content.uri);
            mDownload.setMcsContentInfo(content);
            mDownload.setDate(content.uploadTime);
            mDownload.setFileName(content.contentName);
            mDownload.setSavePath(PICTURE_PATH);
            list.add(mDownload);
        }
        DownLoadUtil.mExecutor.execute(() -> getInstance().startMcsDownload(list));
    }

    //个人云文件pds普通批量下载
    public void startMcsPDSListDownload(List<McsPDSFileInfo> mcsPDSfileList) {
        // PDS files use updatedAt and name where the other sources use uploadTime and contentName.
        List<McsPDSDownloadBean> list = new ArrayList<>();
        for (McsPDSFileInfo content:mcsPDSfileList) {
            McsPDSDownloadBean mDownload = new McsPDSDownloadBean();
            mDownload.setUri(content.uri);
            mDownload.setMcsContentInfo(content);
            mDownload.setDate(content.updatedAt);
            mDownload.setFileName(content.name);
            mDownload.setSavePath(PICTURE_PATH);
            list.add(mDownload);
        }
        DownLoadUtil.mExecutor.execute(() -> getInstance().startMcsPDSDownload(list));
    }

    //个人云文件pds普通批量下载
    public void startMcsPDSDownload(List<McsPDSDownloadBean> mcsPDSDownloadBeans,ContentInfoProgressListener ContentInfoProgressListener) {
        // Runs wherever it is called; startPDSZoomMcsDownload calls it from the executor.
        List<DownloadTask> tasks = McsDownloader.getInstance().getPDSDownloadTask(mcsPDSDownloadBeans);
        startTask(tasks,ContentInfoProgressListener);
    }

    //个人云文件pds预览下载
    public void startPDSZoomDownload(McsPDSFileInfo mcsContentInfo, int mode, String contentId, String groupId,ContentInfoProgressListener ContentInfoProgressListener) {
        // Only mode 1 starts anything; any other value returns without queuing a task or calling
        // the listener.
        if (mode == 1){
            startPDSZoomMcsDownload(mcsContentInfo,ContentInfoProgressListener);
        }
    }

    //pds文件预览下载
    public void startPDSZoomMcsDownload(McsPDSFileInfo mcsContentInfo,ContentInfoProgressListener ContentInfoProgressListener) {
        List<McsPDSDownloadBean> list = new ArrayList<>();
        McsPDSDownloadBean mDownload = new McsPDSDownloadBean();
        mDownload.setUri(mcsContentInfo.uri);
        mDownload.setMcsContentInfo(mcsContentInfo);
        mDownload.setDate(mcsContentInfo.updatedAt);
        mDownload.setFileName(mcsContentInfo.name);
        mDownload.setSavePath(PICTURE_PATH);
        list.add(mDownload);

        DownLoadUtil.mExecutor.execute(() -> getInstance().startMcsPDSDownload(list,ContentInfoProgressListener));
    }

    //个人云文件预览下载
    public void startZoomDownload(McsContentInfo mcsContentInfo, int mode, String contentId, String groupId,ContentInfoProgressListener ContentInfoProgressListener) {
        // Mode 1 downloads from personal cloud. Mode 2 uses contentId as the group ID. Modes 3 and
        // 4 pass contentId as groupID and groupId as toNeedLocation. Any other mode does nothing.
        if (mode == 1){
            startZoomMcsDownload(mcsContentInfo,ContentInfoProgressListener);
        }else if (mode == 2){
            startZoomGroupDownload(mcsContentInfo, contentId, ContentInfoProgressListener);
        }else if (mode == 3 || mode == 4){
            startZoomFamilyDownload(mcsContentInfo,contentId,groupId,ContentInfoProgressListener);
        }
    }

    //个人云文件预览下载
    public void startZoomMcsDownload(McsContentInfo mcsContentInfo,ContentInfoProgressListener ContentInfoProgressListener) {
        List<McsDownloadBean> list = new ArrayList<>();
        McsDownloadBean mDownload = new McsDownloadBean();
        mDownload.setUri(mcsContentInfo.uri);
        mDownload.setMcsContentInfo(mcsContentInfo);
        mDownload.setDate(mcsContentInfo.uploadTime);
        mDownload.setFileName(mcsContentInfo.contentName);
        mDownload.setSavePath(PICTURE_PATH);
        list.add(mDownload);

        // Goes to the public list-and-listener startMcsDownload, run on the executor.
        DownLoadUtil.mExecutor.execute(() -> getInstance().startMcsDownload(list,ContentInfoProgressListener));
    }

    //组合类型预览文件下载
    public void startZoomGroupDownload(McsContentInfo mcsContentInfo, String groupID,ContentInfoProgressListener ContentInfoProgressListener) {
        List<GroupDownloadBean> list = new ArrayList<>();
        GroupDownloadBean gDownload = new GroupDownloadBean();
        gDownload.setMcsContentInfo(mcsContentInfo);
        gDownload.setDate(mcsContentInfo.uploadTime);
        gDownload.setFileName(mcsContentInfo.contentName);
        gDownload.setSavePath(PICTURE_PATH);
        gDownload.setGroupId(groupID);
        list.add(gDownload);

        // Same path as startFileGroupDownload: one bean, run on the executor with the listener.
        DownLoadUtil.mExecutor.execute(() -> getInstance().starGroupDownload(list,ContentInfoProgressListener));
    }

    //预览文件下载到downloader
    public void startZoomFamilyDownload(McsContentInfo mcsContentInfo, String groupID, String toNeedLocation,ContentInfoProgressListener ContentInfoProgressListener) {
        // Copies the needed fields into a family ContentInfo, because the family builder takes
        // ContentInfo, not McsContentInfo.
        List<ContentInfo> list = new ArrayList<>();
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.contentID = mcsContentInfo.contentID;
        contentInfo.contentName = mcsContentInfo.contentName;
        // contentType is turned into text and parsed back, so it must read as a decimal integer or
        // Integer.valueOf throws NumberFormatException.
        contentInfo.contentType = Integer.valueOf("" + mcsContentInfo.contentType);
        contentInfo.uploadTime = mcsContentInfo.uploadTime;
        contentInfo.updateTime = mcsContentInfo.updateTime;
        contentInfo.bigthumbnailURL = mcsContentInfo.bigthumbnailURL;
        contentInfo.parentCatalogId = mcsContentInfo.parentCatalogId;
        contentInfo.contentSize = Long.valueOf(mcsContentInfo.contentSize);
        list.add(contentInfo);

        // Takes two executor hops: this job calls the list overload, which itself submits
        // startFamilyTaskWithAutoFlag to the executor again.
        DownLoadUtil.mExecutor.execute(() -> getInstance().startZoomFamilyDownload(list, groupID, toNeedLocation,ContentInfoProgressListener));
    }

    //预览文件下载到downloader
    public void startZoomFamilyDownload(List<ContentInfo> list, String groupID, String toNeedLocation,ContentInfoProgressListener ContentInfoProgressListener) {
        // The notify event is sent from whichever thread calls this, which is the executor when it
        // comes from the overload above.
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        DownLoadUtil.mExecutor.execute(() -> startFamilyTaskWithAutoFlag(list,
                groupID,
                toNeedLocation,ContentInfoProgressListener));
    }




    /**
     * Posts the notify event even when the list is empty, then calls startAll on every task.
     */
    public void startTask(List<DownloadTask> list) {
        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        // Iterates over a copy, so changes to the caller's list during the loop do not affect
        // which tasks are started.
        List<DownloadTask> dTask = new ArrayList<>(list);

        for (int i = 0; i < dTask.size(); i++) {
            DownloadTask task = dTask.get(i);
            task.startAll();
        }
    }


    /**
     * Same steps as the one-argument startTask, except that each task first gets a forwarding
     * listener. downloadListener is captured by every callback, so it must not be null.
     */
    public void startTask(List<DownloadTask> list,ContentInfoProgressListener downloadListener) {

        TransferUtil.sendDownloadNotifyEvent(EventTag.TRANSFER_ACTION);
        List<DownloadTask> dTask = new ArrayList<>(list);
        //注册第二个监听
        for (int i = 0; i < dTask.size(); i++) {
            DownloadTask task = dTask.get(i);
            // The listener key is the task's progress tag plus "1" (tag "abc" gives "abc1"), which
            // keeps it apart from a listener keyed by the plain tag.
            task.register(new DownloadListener(task.progress.tag +"1") {
                @Override
                public void onStart(Progress progress) {
                    Logger.d(TAG,"onStart =");
                    downloadListener.onStart(progress);
                }

                @Override
                public void onProgress(Progress progress) {
                    // status 2: downloading
                    if (progress.status == Progress.LOADING){
                        // The fraction times 100 is truncated by the int cast, so 0.456 logs as
                        // 45.
                        Logger.d(TAG, "Progress =" +((int)(progress.fraction * 100.0)));
                        // Only updates in LOADING status are forwarded; onProgress calls in any
                        // other status reach no one.
                        downloadListener.onProgress(progress);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    Logger.d(TAG,"onError =");
                    downloadListener.onError(progress);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    Logger.d(TAG,"onFinish =");
                    // The downloaded File is dropped; the caller receives only the Progress.
                    downloadListener.onFinish(progress);
                }

                @Override
                public void onRemove(Progress progress) {
                    Logger.d(TAG,"onRemove =");
                    downloadListener.onRemove(progress);
                }
            });
            // The listener is registered before startAll, so it is in place for the task's first
            // callbacks.
            task.startAll();
        }
    }
}
