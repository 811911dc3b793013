/*
 * Turns family-album content entries into queued download tasks, and looks up the download URL for
 * each one. The public list builders first map each ContentInfo into a FamilyDownloadBean, which
 * picks the server path and the catalog type. getDownloadTask then turns each bean into a Progress
 * keyed by a fresh UUID tag, restores a DownloadTask from it, and records every Progress in both
 * the DownloadManager and DownloadFileManager stores. getFileDownLoadURL sends a Progress's
 * content id, path, catalog type and cloud id to the album service and hands the listener the URL,
 * or an empty string on failure. createRequest builds a retrying GET for such a URL, and the two
 * update methods rewrite a task's rows by its tag.
 */
package com.chinamobile.mcloud.sdk.trans.download.family;

import android.content.ContentValues;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfiledownloadurl.GetFileDownLoadURLReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfiledownloadurl.GetFileDownLoadURLRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.family.bean.FamilyDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadFileUrlListener;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadFileManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.request.base.Request;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 家庭下载器
 */
public class FamilyDownloader
{
    private static final String TAG = "FamilyDownloader";

    /**
     * Holder idiom: the JVM creates the single instance once, the first time getInstance touches
     * this class, under class-initialization locking and with no explicit synchronization.
     */
    private static class FamilyDownloaderHolder
    {
        private static FamilyDownloader instance = new FamilyDownloader();
    }

    public static FamilyDownloader getInstance()
    {
        return FamilyDownloaderHolder.instance;
    }

    /**
     * Builds one task per bean in input order and persists the whole batch only after the loop, so
     * a conversion exception (for example a non-numeric date) is thrown before either insert runs.
     * An empty list gives an empty result and empty inserts.
     */
    public List<DownloadTask> getDownloadTask(List<FamilyDownloadBean> beans)
    {
        final List<DownloadTask> tasks = new ArrayList<>();
        final List<Progress> progresses = new ArrayList<>();
        DownloadTask task;
        Progress genTask;
        for (FamilyDownloadBean bean : beans)
        {
            // Each call makes a fresh UUID tag, so the same bean passed twice becomes two separate
            // tasks and two separate rows.
            genTask = progressConvert(bean);
            task = OkGoDownload.restore(genTask);
            // Reset the restored task's runtime fields so it starts queued as WAITING, with zero
            // speed and priority and no auto flag or network-error mark, whatever restore filled
            // in.
            Progress taskProgress = task.progress;
            taskProgress.speed = 0;
            taskProgress.status = Progress.WAITING;
            taskProgress.isAuto = 0;
            taskProgress.netWorkException = 0;
            taskProgress.priority = 0;
            tasks.add(task);
            progresses.add(genTask);
        }
        // The same Progress list goes into both stores; updateDatabase and
        // updateDownloadFileDatabase later select these rows by tag, so they rely on this insert
        // having run.
        DownloadManager.getInstance().insert(progresses);
        DownloadFileManager.getInstance().insert(progresses);
        return tasks;
    }

    /**
     * @param contentInfos 内容列表
     * @param cloudId      账号
     * @param path         路径
     * @param isFullPath   是否为全路径
     * @param isAlbum      是否为相册
     */
    public List<DownloadTask> getDownloadTask(List<ContentInfo> contentInfos, String cloudId, String path, boolean isFullPath, boolean isAlbum)
    {
        // Every entry shares the same cloudId, path and flags; downloadBeanConvert decides the
        // server path and catalog type from them.
        final List<FamilyDownloadBean> beans = new ArrayList<>();
        for (ContentInfo contentInfo : contentInfos)
        {
            beans.add(downloadBeanConvert(contentInfo, cloudId, path, isFullPath, isAlbum));
        }
        return getDownloadTask(beans);
    }

    /**
     * Family-movie variant: the path is used exactly as given and every entry gets catalog type 5
     * instead of the album flags of the other overload.
     */
    public List<DownloadTask> getDownloadFamilyMovieTask(List<ContentInfo> contentInfos, String cloudId, String path)
    {
        final List<FamilyDownloadBean> beans = new ArrayList<>();
        for (ContentInfo contentInfo : contentInfos)
        {
            beans.add(downloadFamilyMovieBeanConvert(contentInfo, cloudId, path));
        }
        return getDownloadTask(beans);
    }


    /**
     * Builds an OkGo GET typed to File, which OkGo retries up to three times; the full URL is
     * logged.
     */
    public Request createRequest(String downUrl)
    {
        Logger.i("FamilyDownloader", "downUrl------>" + downUrl);
        return OkGo.<File>get(downUrl).retryCount(3);
    }

    /**
     * Maps a bean to a fresh Progress. The random UUID tag later selects its database rows, and
     * accountID falls back to an empty string when no user is signed in. The local file lands at
     * savePath + separator + the sanitized name.
     */
    private Progress progressConvert(FamilyDownloadBean bean)
    {
        ContentInfo contentInfo = bean.getContentInfo();
        String uri = contentInfo.getContentID();
        String filename = contentInfo.getContentName();
        String tag = UUID.randomUUID().toString();
        String accountID = (CloudSdkAccountManager.getUserInfo() != null) ? CloudSdkAccountManager.getUserInfo().getUserId() : "";
        String path = bean.getPath();
        String thumbUrl = contentInfo.getBigthumbnailURL();

        Progress progress = new Progress();
        progress.tag = tag;
        progress.accountID = accountID;
        progress.contentId = uri;
        progress.cloudID = bean.getCloudId();
        progress.fileName = localFileName(filename, tag);
        progress.catalogType = bean.getCatalogType();
        progress.path = path;
        progress.thumbUrl = thumbUrl;
        // An empty date becomes 0; any other value must be a decimal long, or Long.parseLong
        // throws NumberFormatException out of the whole batch.
        progress.date = StringUtil.isEmpty(bean.getDate()) ? 0 : Long.parseLong(bean.getDate());
        progress.folder = bean.getSavePath();
        progress.totalSize = contentInfo.getContentSize();
        // Example: folder "/sdcard/pics" and content name "a.jpg" give "/sdcard/pics/a.jpg" where
        // the separator is "/".
        progress.filePath = progress.folder + File.separator + progress.fileName;
        progress.photoType = String.valueOf(contentInfo.contentType);
        progress.downloadType = 2;  // 家庭下载 type
        return progress;
    }

    /**
     * Keeps only the last path segment of the server name, so the joined filePath stays directly
     * inside the folder; "x/y/z.png" gives "z.png". A null, empty, "." or ".." name falls back to
     * the given name, which callers pass as the UUID tag.
     */
    private static String localFileName(String fileName, String fallbackName)
    {
        String name = fileName == null ? null : new File(fileName).getName();
        if (StringUtil.isEmpty(name) || ".".equals(name) || "..".equals(name))
        {
            return fallbackName;
        }
        return name;
    }

    /**
     * 解析downloadbean
     *
     * @param contentInfo
     * @param cloudId        账号
     * @param path           路径
     * @param isFullPath     是否为全路径
     * @param isPictureAlbum 是否为相册
     */
    private FamilyDownloadBean downloadBeanConvert(ContentInfo contentInfo, String cloudId, String path, boolean isFullPath, boolean isPictureAlbum)
    {
        FamilyDownloadBean bean = new FamilyDownloadBean();
        bean.setContentInfo(contentInfo);
        bean.setFileName(contentInfo.getContentName());
        bean.setCloudId(cloudId);
        // A non-full path is treated as relative and prefixed with FAMILY_ALBUM_PATH; for example
        // "abc" with isFullPath false becomes FAMILY_ALBUM_PATH + "abc".
        if (isFullPath)
        {
            bean.setPath(path);
        } else
        {
            bean.setPath(CloudSdkBaseUrlConfig.FAMILY_ALBUM_PATH + path);
        }
        bean.setDate(contentInfo.getUpdateTime());
        // Catalog type is 2 for a picture album whatever isFullPath says; otherwise it is 3 for a
        // full path and 1 for a relative one. getFileDownLoadURL sends this value to the server.
        if (isPictureAlbum)
        {
            bean.setCatalogType(2);
        } else
        {
            if (isFullPath)
            {
                bean.setCatalogType(3);
            } else
            {
                bean.setCatalogType(1);
            }
        }
        // Family downloads built here are saved under DownloadEvent.PICTURE_PATH, which
        // progressConvert uses as the folder.
        bean.setSavePath(DownloadEvent.PICTURE_PATH);
        return bean;
    }

    private FamilyDownloadBean downloadFamilyMovieBeanConvert(ContentInfo contentInfo, String cloudId, String path)
    {
        FamilyDownloadBean bean = new FamilyDownloadBean();
        bean.setContentInfo(contentInfo);
        bean.setFileName(contentInfo.getContentName());
        bean.setCloudId(cloudId);
        bean.setPath(path);
        bean.setDate(contentInfo.getUpdateTime());
        bean.setCatalogType(5);
        bean.setSavePath(DownloadEvent.PICTURE_PATH);
        return bean;
    }

    /**
     * Requests the download URL using the fields progressConvert stored on the Progress, and
     * reports asynchronously through the listener: the URL when the result code is "0", otherwise
     * an empty string.
     */
    public void getFileDownLoadURL(final Progress progress, final DownloadFileUrlListener downloadFileUrlListener)
    {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        if (userInfo == null)
        {
            return;
        }
        // The signed-in account goes into the request body and, together with the token, into the
        // family headers.
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        GetFileDownLoadURLReq req = new GetFileDownLoadURLReq();
        req.commonAccountInfo = commonAccountInfo;
        req.contentID = progress.contentId;
        req.path = progress.path;
        req.catalogType = progress.catalogType;
        req.cloudID = progress.cloudID;
        req.cloudType = 1;
        Map<String, String> headerMap = NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
        final String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getFileDownLoadURL";
        String jsonString = JsonUtil.object2JsonString(req);
        Logger.i(TAG, "GetFileDownLoadURLReq req = " + jsonString);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonString, headerMap, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                // A network failure reports an empty string, the same failure value used on every
                // error path below.
                downloadFileUrlListener.onResult("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseStr;
                try
                {
                    responseStr = response.body().string();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    downloadFileUrlListener.onResult("");
                    return;
                }
                Logger.i(TAG, "GetFileDownLoadURLReq rsp = " + responseStr);
                GetFileDownLoadURLRsp rsp = JsonUtil.parseJsonObject(responseStr, GetFileDownLoadURLRsp.class);
                // A body that does not parse, or one with no result block, is treated as a
                // failure.
                if (rsp != null && rsp.result != null)
                {
                    if ("0".equals(rsp.result.getResultCode()))
                    {
                        Logger.i("MainTest", "获取文件下载URL成功");
                        downloadFileUrlListener.onResult(rsp.downloadURL);
                    } else
                    {
                        // The server's error code is stored on the shared Progress before
                        // reporting, so code holding that Progress can read why the URL is empty.
                        progress.resultCode = rsp.result.getResultCode();
                        downloadFileUrlListener.onResult("");
                    }
                } else
                {
                    downloadFileUrlListener.onResult("");
                }
            }
        });
    }

    /**
     * Passes the Progress's UUID tag as the row selector to DownloadManager.update, with values
     * built from the Progress by buildUpdateContentValues.
     */
    public void updateDatabase(Progress progress)
    {
        String whereClause = progress.tag;
        ContentValues values = Progress.buildUpdateContentValues(progress);
        DownloadManager.getInstance().update(values, whereClause);
    }

    /**
     * Same as updateDatabase but for the DownloadFileManager store, which getDownloadTask fills
     * with the same rows; update both to keep them matching.
     */
    public void updateDownloadFileDatabase(Progress progress)
    {
        String whereClause = progress.tag;
        ContentValues values = Progress.buildUpdateContentValues(progress);
        DownloadFileManager.getInstance().update(values, whereClause);
    }
}
