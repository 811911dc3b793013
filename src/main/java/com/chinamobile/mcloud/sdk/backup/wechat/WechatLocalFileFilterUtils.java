/*
 * Finds WeChat-related files on external storage and works out which still need backing up. Two
 * loaders scan a fixed set of directories on an I/O thread and hand the combined FileNode list to
 * a LoadFileTaskCallBack on the main thread. setTypeToWeChatFile tags nodes as photo, video,
 * document or all and stores them under the key "wechat_backup_list". getWeChatLists and
 * addBackupByTypes read that key back, so they see nothing until the value has been stored.
 * Backed-up status comes from LocalFileTable, and getUnBackupCount counts separately from the
 * media index through loadSyncFiles.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.util.FileUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.wechat.util.WeChatLocalDataValueUtil;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.taskscheduler.TaskScheduler;
import com.chinamobile.mcloud.sdk.base.taskscheduler.callback.Observer;
import com.chinamobile.mcloud.sdk.base.taskscheduler.callback.Task;
import com.chinamobile.mcloud.sdk.base.taskscheduler.schedule.Schedulers;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 微信本地文件过滤器
 */
public class WechatLocalFileFilterUtils {

    public static String TAG = "WechatLocalFileFilterUtils";
    /**
     * Nine scan roots, all under the external storage root, including the Android/data locations;
     * the loaders use these on every SDK level except Q.
     */
    public static String[] listPaths = new String[]{Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeChat",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/WeiXin",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/Download",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/WeChat",
            Environment.getExternalStorageDirectory() + "/Download/WeiXin",
            Environment.getExternalStorageDirectory() + "/Pictures/WeChat",
            Environment.getExternalStorageDirectory() + "/Pictures/WeiXin",
    };

    /**
     * The same roots minus the three Android/data ones; used by the Q loader, and by
     * getUnBackupCount on every SDK level.
     */
    public static String[] listPathsAndroidQ = new String[]{Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeChat",
            Environment.getExternalStorageDirectory() + "/Download/WeiXin",
            Environment.getExternalStorageDirectory() + "/Pictures/WeChat",
            Environment.getExternalStorageDirectory() + "/Pictures/WeiXin",
    };
    public static long count = 0;

    /**
     * Counts distinct media files from the sync index whose folder is exactly one of
     * listPathsAndroidQ and that LocalFileTable does not report as backed up. Any exception is
     * printed and swallowed, so the result is whatever was counted up to that point, and zero if
     * loadSyncFiles itself failed.
     */
    public static int getUnBackupCount(Context context) {
        List<String> netBackupList = new ArrayList();
        try {
            // A set, so a path reported twice is checked and counted once.
            HashSet<String> set = new HashSet();
            List<String> folderList = new ArrayList(Arrays.asList(listPathsAndroidQ));
            loadSyncFiles(context, folderList, set);
            for (String item : set) {
                if (!LocalFileTable.isBackup(context, item)) {
                    netBackupList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netBackupList.size();
    }

    /**
     * Sets each node's type in place from its file name, checking image, then video, then
     * document, and falling back to all. Nodes with an empty localPath are neither typed nor kept.
     * Null or empty input stores nothing and leaves any earlier cached list in place.
     */
    public static void setTypeToWeChatFile(List<FileNode> fileNodes) {
        List<FileNode> items = new ArrayList<>();
        if (fileNodes != null && fileNodes.size() > 0) {
            for (int i = 0; i < fileNodes.size(); i++) {
                if (!TextUtils.isEmpty(fileNodes.get(i).localPath)) {
                    if (CloudSdkFileUtil.isImageType(fileNodes.get(i).name)) {
                        FileNode node = fileNodes.get(i);
                        node.type = FileNode.Type.photo;
                        items.add(node);
                    } else if (CloudSdkFileUtil.isVideoType(fileNodes.get(i).name)) {
                        FileNode node = fileNodes.get(i);
                        node.type = FileNode.Type.video;
                        items.add(node);
                    } else if (CloudSdkFileUtil.isDocumentType(fileNodes.get(i).name)) {
                        FileNode node = fileNodes.get(i);
                        node.type = FileNode.Type.document;
                        items.add(node);
                    } else {
                        FileNode node = fileNodes.get(i);
                        node.type = FileNode.Type.all;
                        items.add(node);
                    }
                    // The same list object is put again after every accepted node, so the cache
                    // ends up holding every node that has a local path; if no node has one, no put
                    // happens at all.
                    WeChatLocalDataValueUtil.putValue("wechat_backup_list", items);
                }
            }
        }
    }

    public static void loadLocalFiles(final Context context, LoadFileTaskCallBack callBack) {
        // Only API 29 exactly takes the reduced directory list; both branches pass needFileter as
        // true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            loadLocalFilesAndroidQ(context, true, callBack);
        } else {
            loadLocalFiles(context, true, callBack);
        }
    }

    /**
     * Adds to result the paths of synced images, videos and music whose containing folder is
     * exactly one of syncDir, so files in subfolders are not matched. Empty entries in syncDir are
     * skipped.
     */
    private static void loadSyncFiles(Context context, List<String> syncDir, HashSet<String> result) {
        List<PictureFolderBean> imageFolderList = MediaUtil.getSyncImages(context);
        List<VideoFolderBean> videoFolderList = MediaUtil.getSyncVideos(context);
        List<MusicBean> musicList = MediaUtil.getSyncMusics(context);
        for (String dirPath : syncDir) {
            if (StringUtil.isEmpty(dirPath)) {
                continue;
            }
            // Going through File lets the configured string be normalised before the exact match
            // against each bean's folder path.
            File dir = new File(dirPath);

            for (PictureFolderBean pictureFolderBean : imageFolderList) {
                if (dir.getPath().equals(pictureFolderBean.path)) {
                    List<PictureBean> pictureBeans = pictureFolderBean.list;
                    for (PictureBean pictureBean : pictureBeans) {
                        List<PictureInfoBean> pictureInfoBeans = pictureBean.list;
                        for (PictureInfoBean pictureInfoBean : pictureInfoBeans) {
                            result.add(pictureInfoBean.path);
                        }
                    }
                }
            }

            for (VideoFolderBean videoFolderBean : videoFolderList) {
                if (dir.getPath().equals(videoFolderBean.path)) {
                    List<VideoBean> videoBeans = videoFolderBean.videoBeanList;
                    for (VideoBean videoBean : videoBeans) {
                        List<VideoInfoBean> videoInfoBeans = videoBean.list;
                        for (VideoInfoBean videoInfoBean : videoInfoBeans) {
                            result.add(videoInfoBean.path);
                        }
                    }
                }
            }

            for (MusicBean musicBean : musicList) {
                String path = musicBean.path;
                // The parent folder is everything before the last slash, e.g.
                // /storage/emulated/0/Download/WeiXin/a.mp3 gives
                // /storage/emulated/0/Download/WeiXin. A path with no slash makes substring throw,
                // which getUnBackupCount catches.
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                if (!TextUtils.isEmpty(parentPath) && dir.getPath().equals(parentPath)) {
                    result.add(musicBean.path);
                }
            }
        }
    }

    /**
     * 获取微信需要备份的文件列表
     */
    public static List<FileNode> getWeChatLists(Context context) {
        // Returns cached nodes that have a local path, are not yet recorded as backed up, and
        // whose type is enabled in WeChatBackupConfig; type all corresponds to the other-files
        // setting. Returns an empty list when nothing is cached.
        boolean hasBackupImageType = WeChatBackupConfig.hasBackupImageFileType(context);
        boolean hasBackupVideoType = WeChatBackupConfig.hasBackupVideoFileType(context);
        boolean hasBackupDocumentType = WeChatBackupConfig.hasBackupDocFileType(context);
        boolean hasBackupOtherType = WeChatBackupConfig.hasBackupOtherFileType(context);
        List<FileNode> lists = new ArrayList<FileNode>();
        List<FileNode> wechatFiles = (List<FileNode>) WeChatLocalDataValueUtil.getValue("wechat_backup_list");
        LogUtil.i(TAG, "内存中取出datas = " + (wechatFiles != null ? wechatFiles.size() : ""));
        if (wechatFiles != null && wechatFiles.size() > 0) {
            for (int i = 0; i < wechatFiles.size(); i++) {
                if (!TextUtils.isEmpty(wechatFiles.get(i).localPath)) {
                    if (LocalFileTable.isBackup(context, wechatFiles.get(i).localPath)) {//数据库已经备份过
                        continue;
                    }
                    FileNode fileNodeTemp = wechatFiles.get(i);
                    if (hasBackupImageType && fileNodeTemp.type == FileNode.Type.photo) {//过滤掉已经备份过的图片类型文件
                        lists.add(fileNodeTemp);
                    } else if (hasBackupVideoType && fileNodeTemp.type == FileNode.Type.video) {//过滤掉已经备份过的视频类型文件
                        lists.add(fileNodeTemp);
                    } else if (hasBackupDocumentType && fileNodeTemp.type == FileNode.Type.document) {//过滤掉已经备份过的文档类型文件
                        lists.add(fileNodeTemp);
                    } else if (hasBackupOtherType && fileNodeTemp.type == FileNode.Type.all) {//过滤掉已经备份过的其他类型文件
                        lists.add(fileNodeTemp);
                    }
                }
            }
        }
        LogUtil.i(TAG, "微信备份lists = " + lists.size());
        return lists;
    }

    /**
     * 按类型取出未备份过的文件
     */
    public static List<FileNode> addBackupByTypes(Context context, List<FileNode.Type> types) {
        // Returns null, not an empty list, when types is null or empty or nothing is cached.
        // Otherwise it returns the cached nodes whose type is in types and that LocalFileTable
        // does not mark as backed up. Unlike getWeChatLists, it does not skip nodes with an empty
        // localPath.
        List<FileNode> items = new ArrayList<>();
        List<FileNode> fileNodeNoBackups = (List<FileNode>) WeChatLocalDataValueUtil.getValue("wechat_backup_list");
        if (types == null || (types != null && types.size() <= 0)) {
            return null;
        }
        if (fileNodeNoBackups == null || (fileNodeNoBackups != null && fileNodeNoBackups.size() <= 0)) {
            return null;
        }
        for (int i = 0; i < fileNodeNoBackups.size(); i++) {
            // The label sits on the inner loop, so continue repeat only moves on to the next type
            // for the same node. A node is added once per matching entry in types, so a type
            // listed twice adds its nodes twice.
            repeat:
            for (int j = 0; j < types.size(); j++) {
                if (types.get(j) == fileNodeNoBackups.get(i).type) {
                    if (LocalFileTable.isBackup(context, fileNodeNoBackups.get(i).localPath)) {//数据库已经备份过
                        continue repeat;
                    }
                    items.add(fileNodeNoBackups.get(i));
                    Logger.i(TAG, "添加了文件 --> " + fileNodeNoBackups.get(i).name);
                }
            }
        }

        return items;
    }

    /**
     * 在子线程加载微信目录下的本地文件（Android Q）
     */
    public static void loadLocalFilesAndroidQ(final Context context, final boolean needFileter, final LoadFileTaskCallBack callBack) {

        // Scans each directory of listPathsAndroidQ on an I/O thread and concatenates the
        // non-empty results in list order; the callback then runs on the main thread.
        TaskScheduler.create(new Task<List<FileNode>>() {
            @Override
            public List<FileNode> run() {
                List<FileNode> fileNodes = new ArrayList<>();
                for (String picpath : listPathsAndroidQ) {
                    File file = new File(picpath);
                    FileNode root = new FileNode(file);
                    // Each root's results are appended as returned, with no de-duplication across
                    // roots.
                    List<FileNode> tmpTransFileStructs = FileUtil.createWeChatFileListAndroidQ(context, root, needFileter, ".");
                    if (tmpTransFileStructs != null && tmpTransFileStructs.size() > 0) {
                        fileNodes.addAll(tmpTransFileStructs);
                        Logger.i(TAG, "成功加载指定目录下的文件: " + picpath + "  ，数量：" + tmpTransFileStructs.size());
                    }
                }
                return fileNodes;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(new Observer<List<FileNode>>() {

                    @Override
                    public void onError(Throwable e) {
                        // On error the callback gets an empty list, so a caller waiting on finish
                        // still gets an answer.
                        Logger.e(TAG, "loadLocalFiles Error ! " + e.getMessage());
                        if (callBack != null) {
                            callBack.finish(listPathsAndroidQ[0], new ArrayList<FileNode>());
                        }
                    }

                    @Override
                    public void onNext(List<FileNode> fileNodes) {
                        if (callBack != null) {
                            // finish receives the first configured directory as its name,
                            // whichever directory the nodes came from.
                            callBack.finish(listPathsAndroidQ[0], fileNodes);
                        }
                    }
                });
    }

    /**
     * Same flow as loadLocalFilesAndroidQ, but over listPaths, which includes the Android/data
     * roots, and through FileUtil.createWeChatFileList.
     */
    public static void loadLocalFiles(final Context context, final boolean needFileter, final LoadFileTaskCallBack callBack) {

        TaskScheduler.create(new Task<List<FileNode>>() {
            @Override
            public List<FileNode> run() {
                List<FileNode> fileNodes = new ArrayList<>();
                for (String picpath : listPaths) {
                    File file = new File(picpath);
                    FileNode root = new FileNode(file);
                    List<FileNode> tmpTransFileStructs = FileUtil.createWeChatFileList(context, root, needFileter, ".");
                    if (tmpTransFileStructs != null && tmpTransFileStructs.size() > 0) {
                        fileNodes.addAll(tmpTransFileStructs);
                        Logger.i(TAG, "成功加载指定目录下的文件: " + picpath + "  ，数量：" + tmpTransFileStructs.size());
                    }
                }
                return fileNodes;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(new Observer<List<FileNode>>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "loadLocalFiles Error ! " + e.getMessage());
                        if (callBack != null) {
                            callBack.finish(listPaths[0], new ArrayList<FileNode>());
                        }
                    }

                    @Override
                    public void onNext(List<FileNode> fileNodes) {
                        if (callBack != null) {
                            // As in the Q variant, the name passed is listPaths[0] whatever
                            // directory the nodes came from.
                            callBack.finish(listPaths[0], fileNodes);
                        }
                    }
                });
    }


    /**
     * Receives the result of one load; filename is the first entry of the directory list that was
     * scanned, not a per-file name.
     */
    public interface LoadFileTaskCallBack {
        public void finish(String filename, List<FileNode> fileNodes);
    }
}
