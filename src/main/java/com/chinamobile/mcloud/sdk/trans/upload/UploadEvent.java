/*
 * Turns lists of local file, music, picture and video beans into upload request beans and hands
 * them to the family, group or MCS uploaders, which return UploadTask lists that are then started.
 * Many public entry points build the request beans on the caller's thread and then create or start
 * tasks on UploadUtil.mExecutor. The group uploads, the file and music family uploads and the
 * methods taking ready-made request beans run entirely on the caller's thread. Every path that
 * starts tasks first posts an ADD_UPLOAD_TASK notification and then calls startAll on each task of
 * a copied list. The single shared instance has no fields, so concurrent callers share only what
 * the uploaders and the executor hold.
 */
package com.chinamobile.mcloud.sdk.trans.upload;

import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.upload.family.FamilyUploader;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.group.GroupUploader;
import com.chinamobile.mcloud.sdk.trans.upload.group.bean.GroupUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsUploadBean;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传开始
 */
public class UploadEvent {

    /**
     * Holder whose static field is created by the JVM only when the holder is first touched, i.e.
     * on the first getInstance call; class initialization runs once, so every caller gets the same
     * object without explicit locking.
     */
    private static class UploadEventHolder {
        private static UploadEvent instance = new UploadEvent();
    }

    public static UploadEvent getInstance() {
        // Returns the one shared instance; the class has no fields, so sharing it across threads
        // shares no mutable state held here.
        return UploadEventHolder.instance;
    }

    /**
     * 转换文件为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsPDSUploadBean> getMscPDSUploadBeanByFile(final List<FileBean> listBean,
                                                             final String catalogID) {
        // Builds one PDS request per input bean in input order, copying uri and path; an empty
        // input list yields an empty result, and the public callers return early on null or empty
        // lists before reaching this.
        List<McsPDSUploadBean> uploadBeans = new ArrayList<>();
        for (FileBean bean : listBean) {
            McsPDSUploadBean uploadBean = new McsPDSUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            // File.lastModified returns 0 when the path does not exist or cannot be read, so a
            // missing file is sent with a file time of 0 instead of failing here.
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            // File beans are tagged with content type "4"; the music, video and picture converters
            // use "2", "3" and "1" respectively.
            uploadBean.setContentType("4");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换音乐信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsPDSUploadBean> getMscPDSUploadBeanByMusic(final List<MusicBean> listBean,
                                                              final String catalogID) {
        // Same mapping as the file converter but tagged "2"; the catalog id is passed through
        // unchanged, even when it is empty.
        List<McsPDSUploadBean> uploadBeans = new ArrayList<>();
        for (MusicBean bean : listBean) {
            McsPDSUploadBean uploadBean = new McsPDSUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            uploadBean.setContentType("2");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换图片信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsPDSUploadBean> getMscPDSUploadBeanByPicture(final List<PictureInfoBean> listBean,
                                                                final String catalogID) {
        List<McsPDSUploadBean> uploadBeans = new ArrayList<>();
        // Pictures are the only type with a fallback catalog: a catalogID that StringUtil.isEmpty
        // rejects is replaced by the fixed id "00019700101000000043", so passing "" sends every
        // picture to that id while passing "abc" sends them all to "abc".
        String id = StringUtil.isEmpty(catalogID) ? "00019700101000000043" : catalogID;
        for (PictureInfoBean bean : listBean) {
            McsPDSUploadBean uploadBean = new McsPDSUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(id);
            uploadBean.setContentType("1");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换视频信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsPDSUploadBean> getMscPDSUploadBeanByVideo(final List<VideoInfoBean> listBean,
                                                              final String catalogID) {
        // Video variant, tagged "3", with the catalog id passed as given.
        List<McsPDSUploadBean> uploadBeans = new ArrayList<>();
        for (VideoInfoBean bean : listBean) {
            McsPDSUploadBean uploadBean = new McsPDSUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            uploadBean.setContentType("3");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换文件为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsUploadBean> getMscUploadBeanByFile(final List<FileBean> listBean,
                                                       final String catalogID) {
        // Fills McsUploadBean with the same fields as the PDS file converter; the two converter
        // sets differ only in bean class, and the resulting lists go to getUploadTaskList here
        // versus getPDSUploadTaskList for the PDS ones.
        List<McsUploadBean> uploadBeans = new ArrayList<>();
        for (FileBean bean : listBean) {
            McsUploadBean uploadBean = new McsUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            uploadBean.setContentType("4");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换音乐信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsUploadBean> getMscUploadBeanByMusic(final List<MusicBean> listBean,
                                                        final String catalogID) {
        List<McsUploadBean> uploadBeans = new ArrayList<>();
        for (MusicBean bean : listBean) {
            McsUploadBean uploadBean = new McsUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            uploadBean.setContentType("2");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换图片信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsUploadBean> getMscUploadBeanByPicture(final List<PictureInfoBean> listBean,
                                                          final String catalogID) {
        List<McsUploadBean> uploadBeans = new ArrayList<>();
        // Same picture fallback as the PDS variant: an empty catalogID becomes the fixed id before
        // any bean is built.
        String id = StringUtil.isEmpty(catalogID) ? "00019700101000000043" : catalogID;
        for (PictureInfoBean bean : listBean) {
            McsUploadBean uploadBean = new McsUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(id);
            uploadBean.setContentType("1");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 转换视频信息为上传请求
     *
     * @param listBean
     * @param catalogID
     * @return
     */
    private List<McsUploadBean> getMscUploadBeanByVideo(final List<VideoInfoBean> listBean,
                                                        final String catalogID) {
        List<McsUploadBean> uploadBeans = new ArrayList<>();
        for (VideoInfoBean bean : listBean) {
            McsUploadBean uploadBean = new McsUploadBean();
            uploadBean.setUri(bean.uri);
            uploadBean.setFilePath(bean.path);
            uploadBean.setFileTime(new File(bean.path).lastModified());
            uploadBean.setCatalogId(catalogID);
            uploadBean.setContentType("3");
            uploadBeans.add(uploadBean);
        }
        return uploadBeans;
    }

    /**
     * 开始家庭云上传
     *
     * @param familyList
     */
    private void startFamilyUpload(final List<FaUploadBean> familyList) {
        // Asks the family uploader for tasks and starts them on whichever thread called this
        // method.
        List<UploadTask> uploadTasks = FamilyUploader.getInstance()
                .getUploadTaskList(familyList);
        startTask(uploadTasks);
    }

    /**
     * 开始任务
     *
     * @param uploadTaskList
     */
    private void startTask(final List<UploadTask> uploadTaskList) {
        // The notification is posted before any task starts, and it is posted even when the task
        // list is empty.
        TransferUtil.sendUploadNotifyEvent(EventTag.ADD_UPLOAD_TASK, EventTag.TRANSFER_ACTION);
        // Copies the list so the loop runs over a snapshot of the tasks present now; later changes
        // to the passed list do not change which tasks are started.
        List<UploadTask> temporary = new ArrayList<>();
        temporary.addAll(uploadTaskList);
        Logger.i("UploadEvent", "startTask:" + temporary.size());
        // Tasks are started one after another in list order on the current thread; each startAll
        // call returns before the next task's is made.
        for (int i = 0; i < temporary.size(); i++) {
            temporary.get(i).startAll();
        }
    }

    public void getMcsUploadUrl(final List<McsUploadBean> mcsUploadBeanList) {
        // Builds URL-fetch tasks through getUploadUrlTaskList rather than upload tasks, and starts
        // them on the calling thread; the FileBean overload wraps this in the executor.
        List<UploadTask> uploadTasks = McsUploader.getInstance().getUploadUrlTaskList(
                mcsUploadBeanList);
        startTask(uploadTasks);
    }

    /**
     * @param listBean
     * @param cloudId
     * @param cloudNumber
     * @param name
     * @param catalogId
     */
    public void startFileFamilyUpload(final List<FileBean> listBean,
                                      final String cloudId,
                                      final String cloudNumber,
                                      final String name,
                                      final String catalogId) {
        // Each local file becomes one family request with content type "4" and catalog type 3;
        // cloudNumber is stored through setCloudName and name as the target name, and tasks start
        // on the calling thread.
        List<FaUploadBean> mFamilyUploadBeanList = new ArrayList<>();
        for (FileBean bean : listBean) {
            FaUploadBean familyBean = new FaUploadBean();
            familyBean.setFilePath(bean.path);
            familyBean.setFileTime(new File(bean.path).lastModified());
            familyBean.setCloudID(cloudId);
            familyBean.setCloudName(cloudNumber);
            familyBean.setTargetName(name);
            familyBean.setContentType("4");
            familyBean.setCatalogType(3);
            familyBean.setCatalogID(catalogId);
            familyBean.setUri(bean.uri);
            mFamilyUploadBeanList.add(familyBean);
        }
        startFamilyUpload(mFamilyUploadBeanList);
    }

    /**
     * 开始群组文件上传
     *
     * @param listBean
     * @param groupID
     * @param path
     */
    public void startFileGroupUpload(final List<FileBean> listBean,
                                     final String groupID,
                                     final String path) {
        // One group request per file, tagged "4", each carrying the same groupID and target path;
        // unlike the MCS entry points this runs fully on the caller's thread.
        List<GroupUploadBean> mGroupUploadBeanList = new ArrayList<>();
        for (FileBean bean : listBean) {
            GroupUploadBean groupBean = new GroupUploadBean();
            groupBean.setFilePath(bean.path);
            groupBean.setFileTime(new File(bean.path).lastModified());
            groupBean.setPath(path);
            groupBean.setGroupId(groupID);
            groupBean.setContentType("4");
            groupBean.setUri(bean.uri);
            mGroupUploadBeanList.add(groupBean);
        }
        List<UploadTask> uploadTasks = GroupUploader.getInstance().getUploadTaskList(
                mGroupUploadBeanList);
        startTask(uploadTasks);
    }

    /**
     * 启动文件上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startFileMcsUpload(final List<FileBean> listBean, final String catalogID) {
        // Returns without posting any notification when there is nothing to upload, so an empty
        // selection produces no ADD_UPLOAD_TASK event.
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        // Request beans are built on the caller's thread, so the File.lastModified reads happen
        // here; only task creation and starting move to the executor.
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByFile(listBean, catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reaches the shared instance through getInstance, which is the same object as
                // this because the holder creates only one.
                UploadEvent.getInstance().startMcsUpload(mcsUploadBeanList);
            }
        });
    }

    public UploadTask startInvoiceMcsUpload(final List<FileBean> listBean, final String catalogID) {
        // Returns null for a null or empty list, so callers must check the result before use.
        if (listBean == null || listBean.isEmpty()) {
            return null;
        }
        // Unlike startFileMcsUpload, tasks are created on the caller's thread so one can be
        // returned immediately; only startAll moves to the executor.
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByFile(listBean, catalogID);
        // The notification goes out on the caller's thread, before any of the tasks has started.
        TransferUtil.sendUploadNotifyEvent(EventTag.ADD_UPLOAD_TASK, EventTag.TRANSFER_ACTION);
        List<UploadTask> temporary = new ArrayList<>();
        temporary.addAll(McsUploader.getInstance().getUploadTaskList(mcsUploadBeanList));
        Logger.i("UploadEvent", "startTask:" + temporary.size());
        // The anonymous Runnable reads the local list directly; this compiles because temporary is
        // never reassigned and so is effectively final.
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < temporary.size(); i++) {
                    temporary.get(i).startAll();
                }
            }
        });
        // Returns the first task the uploader produced; it may not have started when the caller
        // receives it, because startAll runs later on the executor.
        return temporary.get(0);
    }

    public void startMcsPDSUpload(final List<McsPDSUploadBean> mcsPDSUploadBeanList) {
        // Turns PDS request beans into tasks via getPDSUploadTaskList and starts them on the
        // calling thread; the PDS media entry points call this from the executor.
        List<UploadTask> uploadTasks = McsUploader.getInstance().getPDSUploadTaskList(
                mcsPDSUploadBeanList);
        startTask(uploadTasks);
    }

    public void startMcsUpload(final List<McsUploadBean> mcsUploadBeanList) {
        // Plain MCS counterpart of startMcsPDSUpload; the file, music, picture and video MCS entry
        // points call it from the executor.
        List<UploadTask> uploadTasks = McsUploader.getInstance().getUploadTaskList(
                mcsUploadBeanList);
        startTask(uploadTasks);
    }

    public UploadTask startMcsUploadInvoice(final List<McsUploadBean> mcsUploadBeanList) {
        // Same steps as startTask, but the first task is returned and, unlike
        // startInvoiceMcsUpload, every task has been started on the calling thread before this
        // method returns.
        TransferUtil.sendUploadNotifyEvent(EventTag.ADD_UPLOAD_TASK, EventTag.TRANSFER_ACTION);
        List<UploadTask> temporary = new ArrayList<>();
        temporary.addAll(McsUploader.getInstance().getUploadTaskList(mcsUploadBeanList));
        Logger.i("UploadEvent", "startTask:" + temporary.size());
        for (int i = 0; i < temporary.size(); i++) {
            temporary.get(i).startAll();
        }
        // Returns the first task in the list produced from mcsUploadBeanList.
        return temporary.get(0);
    }

    /**
     * @param listBean
     * @param cloudId
     * @param cloudNumber
     * @param name
     * @param catalogId
     */
    public void startMusicFamilyUpload(final List<MusicBean> listBean,
                                       final String cloudId,
                                       final String cloudNumber,
                                       final String name,
                                       final String catalogId) {
        // Music family requests use content type "2" and catalog type 2, whereas the file variant
        // uses "4" and 3; the other fields are filled the same way.
        List<FaUploadBean> mFamilyUploadBeanList = new ArrayList<>();
        for (MusicBean bean : listBean) {
            FaUploadBean familyBean = new FaUploadBean();
            familyBean.setFilePath(bean.path);
            familyBean.setFileTime(new File(bean.path).lastModified());
            familyBean.setCloudID(cloudId);
            familyBean.setCloudName(cloudNumber);
            familyBean.setTargetName(name);
            familyBean.setContentType("2");
            familyBean.setCatalogType(2);
            familyBean.setCatalogID(catalogId);
            familyBean.setUri(bean.uri);
            mFamilyUploadBeanList.add(familyBean);
        }
        startFamilyUpload(mFamilyUploadBeanList);
    }

    /**
     * 开始群组音乐上传
     *
     * @param listBean
     * @param groupID
     * @param path
     */
    public void startMusicGroupUpload(final List<MusicBean> listBean,
                                      final String groupID,
                                      final String path) {
        // Music group requests are tagged "2"; the rest matches startFileGroupUpload, including
        // running on the caller's thread.
        List<GroupUploadBean> mGroupUploadBeanList = new ArrayList<>();
        for (MusicBean bean : listBean) {
            GroupUploadBean groupBean = new GroupUploadBean();
            groupBean.setFilePath(bean.path);
            groupBean.setFileTime(new File(bean.path).lastModified());
            groupBean.setPath(path);
            groupBean.setGroupId(groupID);
            groupBean.setContentType("2");
            groupBean.setUri(bean.uri);
            mGroupUploadBeanList.add(groupBean);
        }
        List<UploadTask> uploadTasks = GroupUploader.getInstance().getUploadTaskList(
                mGroupUploadBeanList);
        startTask(uploadTasks);
    }

    /**
     * 启动音乐上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startMusicMcsPDSUpload(final List<MusicBean> listBean, final String catalogID) {
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        // Converts to PDS beans on the caller's thread, keeping catalogID unchanged, with no
        // fallback as there is for pictures.
        final List<McsPDSUploadBean> PDSUploadBeanList = getMscPDSUploadBeanByMusic(listBean,
                catalogID);
        // Task creation and start run later on the shared executor, so this method returns before
        // any task exists.
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsPDSUpload(PDSUploadBeanList);
            }
        });
    }

    /**
     * 启动音乐上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startMusicMcsUpload(final List<MusicBean> listBean, final String catalogID) {
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        // Plain MCS variant of startMusicMcsPDSUpload: same early return, conversion here, and
        // task work on the executor.
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByMusic(listBean, catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsUpload(mcsUploadBeanList);
            }
        });
    }

    /**
     * 启动文件上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startPDSFileMcsUpload(final List<FileBean> listBean, final String catalogID) {
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        // PDS counterpart of startFileMcsUpload; files keep content type "4" and the catalog id as
        // given.
        final List<McsPDSUploadBean> PDSUploadBeanList = getMscPDSUploadBeanByFile(listBean,
                catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsPDSUpload(PDSUploadBeanList);
            }
        });
    }

    public UploadTask startPictureFamilyUpload(final FaUploadBean faUploadBean) {
        // Wraps the single bean in a one-element list so the list-based family uploader can be
        // reused.
        List<FaUploadBean> faUploadBeanList = new ArrayList<>();
        faUploadBeanList.add(faUploadBean);
        // Tasks are created on the caller's thread so the first can be returned at once;
        // startTask, including the notification, runs later on the executor.
        final List<UploadTask> uploadTasks = FamilyUploader.getInstance().getUploadTaskList(
                faUploadBeanList);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startTask(uploadTasks);
            }
        });

        // Returns the first task the uploader built from the one-element list, which may still be
        // unstarted.
        return uploadTasks.get(0);
    }

    /**
     * 开启图片家庭云上传
     *
     * @param faUploadBeanList
     */
    public void startPictureFamilyUpload(final List<FaUploadBean> faUploadBeanList) {
        // Both task creation and start run on the executor here, so nothing is returned and the
        // caller has no handle on the tasks.
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startTask(FamilyUploader.getInstance().getUploadTaskList(faUploadBeanList));
            }
        });
    }

    /**
     * 开始群组图片上传
     *
     * @param listBean
     * @param groupID
     * @param path
     */
    public void startPictureGroupUpload(final List<PictureInfoBean> listBean,
                                        final String groupID,
                                        final String path) {
        // Picture group requests are tagged "1"; the fixed picture catalog fallback of the MCS
        // converters does not apply, since path and groupID are used as given.
        List<GroupUploadBean> mGroupUploadBeanList = new ArrayList<>();
        for (PictureInfoBean bean : listBean) {
            GroupUploadBean groupBean = new GroupUploadBean();
            groupBean.setFilePath(bean.path);
            groupBean.setFileTime(new File(bean.path).lastModified());
            groupBean.setPath(path);
            groupBean.setGroupId(groupID);
            groupBean.setContentType("1");
            groupBean.setUri(bean.uri);
            mGroupUploadBeanList.add(groupBean);
        }
        List<UploadTask> uploadTasks = GroupUploader.getInstance().getUploadTaskList(
                mGroupUploadBeanList);
        startTask(uploadTasks);
    }

    public void startPictureMcsPDSUpload(final List<PictureInfoBean> listBean,
                                         final String catalogID) {
        // Empty input returns early; otherwise getMscPDSUploadBeanByPicture substitutes the fixed
        // catalog id when catalogID is empty.
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        final List<McsPDSUploadBean> PDSUploadBeanList = getMscPDSUploadBeanByPicture(listBean,
                catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsPDSUpload(PDSUploadBeanList);
            }
        });
    }

    /**
     * 启动图片上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startPictureMcsUpload(final List<PictureInfoBean> listBean,
                                      final String catalogID) {
        // Same early return; an empty catalogID is replaced with the fixed picture catalog id
        // before the beans are handed to the executor.
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByPicture(listBean,
                catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsUpload(mcsUploadBeanList);
            }
        });
    }

    /**
     * 开始群组视频上传
     *
     * @param listBean
     * @param groupID
     * @param path
     */
    public void startVideoGroupUpload(final List<VideoInfoBean> listBean,
                                      final String groupID,
                                      final String path) {
        // Video group requests are tagged "3"; everything runs on the caller's thread.
        List<GroupUploadBean> mGroupUploadBeanList = new ArrayList<>();
        for (VideoInfoBean bean : listBean) {
            GroupUploadBean groupBean = new GroupUploadBean();
            groupBean.setFilePath(bean.path);
            groupBean.setFileTime(new File(bean.path).lastModified());
            groupBean.setPath(path);
            groupBean.setGroupId(groupID);
            groupBean.setContentType("3");
            groupBean.setUri(bean.uri);
            mGroupUploadBeanList.add(groupBean);
        }
        List<UploadTask> uploadTasks = GroupUploader.getInstance().getUploadTaskList(
                mGroupUploadBeanList);
        startTask(uploadTasks);
    }

    public void startVideoMcsPDSUpload(final List<VideoInfoBean> listBean,
                                       final String catalogID) {
        // Video PDS beans keep catalogID exactly as given, even when empty.
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        final List<McsPDSUploadBean> PDSUploadBeanList = getMscPDSUploadBeanByVideo(listBean,
                catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsPDSUpload(PDSUploadBeanList);
            }
        });
    }

    /**
     * 启动视频上传
     *
     * @param listBean
     * @param catalogID
     */
    public void startVideoMcsUpload(final List<VideoInfoBean> listBean,
                                    final String catalogID) {
        // Plain MCS video upload: conversion happens here, task creation and start on the
        // executor.
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByVideo(listBean,
                catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().startMcsUpload(mcsUploadBeanList);
            }
        });
    }

    /**
     * Overload that converts FileBean entries with content type "4" and, on the executor, calls
     * the McsUploadBean overload, which builds URL tasks through getUploadUrlTaskList instead of
     * upload tasks.
     */
    public void getMcsUploadUrl(final List<FileBean> listBean, final String catalogID) {
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        final List<McsUploadBean> mcsUploadBeanList = getMscUploadBeanByFile(listBean, catalogID);
        UploadUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadEvent.getInstance().getMcsUploadUrl(mcsUploadBeanList);
            }
        });
    }
}
