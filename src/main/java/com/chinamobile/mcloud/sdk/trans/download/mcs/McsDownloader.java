/*
 * Turns content entries into queued download tasks and resolves each one's download URL, for two
 * kinds of source: McsDownloadBean content and McsPDSDownloadBean files. For each kind, a list
 * builder maps every bean to a Progress keyed by a fresh UUID tag, restores a DownloadTask from
 * it, resets it to WAITING, and records all Progress objects in both the DownloadManager and
 * DownloadFileManager stores. A matching URL method later resolves the content id. The first kind
 * posts an XML request and checks resultCode, while the PDS kind goes through
 * CloudSdkPDSGetDownloadUrlPresenter, and both hand the listener a URL or an empty string.
 * createRequest builds the retrying GET, and the update methods rewrite a task's rows by tag.
 */
package com.chinamobile.mcloud.sdk.trans.download.mcs;

import android.content.ContentValues;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.downloadrequest.McsDownloadRequestReq;
import com.chinamobile.mcloud.sdk.base.data.downloadrequest.McsDownloadRequestRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetDownloadUrlRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSGetDownloadUrlPresenter;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadFileUrlListener;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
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

public class McsDownloader
{
    private static final String TAG = "McsUploader";

    /**
     * Holder idiom: the JVM builds the single instance once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class McsUploaderHolder
    {
        private static McsDownloader instance = new McsDownloader();
    }

    public static McsDownloader getInstance()
    {
        return McsUploaderHolder.instance;
    }

    /**
     * Builds an OkGo GET typed to File, retried up to three times, and logs the full URL.
     */
    public Request createRequest(String downUrl)
    {
        Logger.i(TAG, "downUrl------>" + downUrl);
        return OkGo.<File>get(downUrl).retryCount(3);
    }

    /**
     * One task per bean in input order, with all Progress rows inserted only after the loop, so a
     * parse failure in any bean throws before either insert. An empty input gives an empty list.
     */
    public List<DownloadTask> getDownloadTask(List<McsDownloadBean> beans)
    {
        final List<DownloadTask> tasks = new ArrayList<>();
        final List<Progress> progresses = new ArrayList<>();
        DownloadTask task;
        Progress genTask;
        for (McsDownloadBean bean : beans)
        {
            genTask = progressConvert(bean);
            task = OkGoDownload.restore(genTask);
            Progress taskProgress = task.progress;
            taskProgress.speed = 0;
            // Reset runtime fields so each task starts as WAITING, with zero speed and priority
            // and no auto flag or network-error mark.
            taskProgress.status = Progress.WAITING;
            taskProgress.isAuto = 0;
            taskProgress.netWorkException = 0;
            taskProgress.priority = 0;
            tasks.add(task);
            progresses.add(genTask);
        }
        DownloadManager.getInstance().insert(progresses);
        DownloadFileManager.getInstance().insert(progresses);
        return tasks;
    }

    /**
     * Unlike the family mapping, path is the parent catalog id and uri is copied from the bean;
     * cloudID and catalogType are left unset here.
     */
    private Progress progressConvert(McsDownloadBean bean)
    {
        McsContentInfo mcsContentInfo = bean.getMcsContentInfo();
        String uri = mcsContentInfo.contentID;
        String filename = mcsContentInfo.contentName;
        String tag = UUID.randomUUID().toString();
        String accountID = (CloudSdkAccountManager.getUserInfo() != null) ? CloudSdkAccountManager.getUserInfo().getUserId() : "";
        String path = mcsContentInfo.parentCatalogId;
        String thumbUrl = mcsContentInfo.bigthumbnailURL;

        Progress progress = new Progress();
        progress.uri = bean.getUri();
        progress.tag = tag;
        progress.accountID = accountID;
        progress.contentId = uri;
        progress.fileName = localFileName(filename, tag);
        progress.path = path;
        progress.thumbUrl = thumbUrl;
        // An empty date becomes 0; otherwise it must parse as a long or NumberFormatException is
        // thrown.
        progress.date = StringUtil.isEmpty(bean.getDate()) ? 0 : Long.parseLong(bean.getDate());
        progress.folder = bean.getSavePath();
        // The size arrives as a string; a null or non-numeric value makes Long.parseLong throw
        // NumberFormatException, stopping the batch before any insert.
        progress.totalSize = Long.parseLong(mcsContentInfo.contentSize);
        progress.filePath = progress.folder + File.separator + progress.fileName;
        progress.photoType = String.valueOf(mcsContentInfo.contentType);
        progress.downloadType = 1;  // mcs下载 type

        return progress;
    }

    /**
     * Keeps only the last path segment, so "dir/file.mp4" becomes "file.mp4" and the file stays
     * inside the folder. A null, empty, "." or ".." name falls back to the UUID tag passed in.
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
     * Posts an XML request for the content's download URL and reports asynchronously through the
     * listener. It passes the URL when resultCode is 0, otherwise an empty string, and saves any
     * nonzero code on progress.resultCode.
     */
    public void getMcsDownloadFileUrl(final Progress progress, final DownloadFileUrlListener listener)
    {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        if (userInfo == null)
        {
            // With no signed-in user the listener still receives the empty-string failure value.
            listener.onResult("");
            return;
        }
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        McsDownloadRequestReq requestReq = new McsDownloadRequestReq();
        requestReq.msisdn = userInfo.getAccount();
        requestReq.contentID = progress.contentId;
        requestReq.downloadType = 0;
        requestReq.fileVersion = "0";
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
        String xmlBody = requestReq.getBody();
        Callback callback = new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                listener.onResult("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String s;
                try
                {
                    s = response.body().string();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    listener.onResult("");
                    return;
                }
                // A response that fails to parse yields null and counts as a failure.
                McsDownloadRequestRsp rsp = XmlUtil.xml2Object(s, McsDownloadRequestRsp.class);
                if (rsp != null)
                {
                    long rspCode = rsp.resultCode;
                    if (rspCode == 0)
                    {
                        Logger.i("MainTest", "获取文件下载URL成功");
                        listener.onResult(rsp.downloadURL);
                    } else
                    {
                        // The numeric error code is kept as a string on the Progress, so code
                        // holding it can tell why no URL came back.
                        progress.resultCode = String.valueOf(rspCode);
                        listener.onResult("");
                    }
                } else
                {
                    listener.onResult("");
                }
            }
        };
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, callback);
    }

    /**
     * Same flow as getDownloadTask but through pdsProgressConvert; these rows go into the same two
     * stores, each carrying downloadType 4 rather than 1.
     */
    public List<DownloadTask> getPDSDownloadTask(List<McsPDSDownloadBean> beans)
    {
        final List<DownloadTask> tasks = new ArrayList<>();
        final List<Progress> progresses = new ArrayList<>();
        DownloadTask task;
        Progress genTask;
        for (McsPDSDownloadBean bean : beans)
        {
            genTask = pdsProgressConvert(bean);
            task = OkGoDownload.restore(genTask);
            Progress taskProgress = task.progress;
            taskProgress.speed = 0;
            taskProgress.status = Progress.WAITING;
            taskProgress.isAuto = 0;
            taskProgress.netWorkException = 0;
            taskProgress.priority = 0;
            tasks.add(task);
            progresses.add(genTask);
        }
        DownloadManager.getInstance().insert(progresses);
        DownloadFileManager.getInstance().insert(progresses);
        return tasks;
    }

    /**
     * Maps a PDS file: fileId becomes contentId, parentFileId becomes the path and the "Small"
     * image URL the thumbnail. No date is set, so it keeps the Progress default.
     */
    private Progress pdsProgressConvert(McsPDSDownloadBean bean)
    {
        McsPDSFileInfo mcsContentInfo = bean.getMcsContentInfo();
        String uri = mcsContentInfo.fileId;
        String filename = mcsContentInfo.name;
        String tag = UUID.randomUUID().toString();
        String accountID = (CloudSdkAccountManager.getUserInfo() != null) ? CloudSdkAccountManager.getUserInfo().getUserId() : "";
        String path = mcsContentInfo.parentFileId;
        String thumbUrl = mcsContentInfo.getImageUrl("Small");

        Progress progress = new Progress();
        progress.uri = bean.getUri();
        progress.tag = tag;
        progress.accountID = accountID;
        progress.contentId = uri;
        progress.fileName = localFileName(filename, tag);
        progress.path = path;
        progress.thumbUrl = thumbUrl;
        progress.folder = bean.getSavePath();
        // The size is a string here too; Long.parseLong throws NumberFormatException on null or
        // non-numeric input.
        progress.totalSize = Long.parseLong(mcsContentInfo.size);
        progress.filePath = progress.folder + File.separator + progress.fileName;
        progress.photoType = String.valueOf(mcsContentInfo.category);
        progress.downloadType = 4;  // pds 下载 type

        return progress;
    }

    /**
     * Resolves the URL through the presenter, keyed only by progress.contentId, which
     * pdsProgressConvert filled from fileId. An error reports an empty string and success passes
     * rsp.url on; unlike getMcsDownloadFileUrl, no result code is stored on the Progress.
     */
    public void getMcsPDSDownloadFileUrl(final Progress progress, final DownloadFileUrlListener listener)
    {
        new CloudSdkPDSGetDownloadUrlPresenter(new CloudSdkPDSGetDownloadUrlPresenter.LoadResultListener()
        {
            @Override
            public void onError(String msg)
            {
                listener.onResult("");
            }

            @Override
            public void onSuccess(McsPDSGetDownloadUrlRsp rsp)
            {
                if (listener != null)
                {
                    listener.onResult(rsp.url);
                }
            }
        }).pdsGetDownloadUrl(progress.contentId);
    }

    /**
     * Passes this Progress's UUID tag as the row selector to DownloadManager.update, with values
     * built from all its fields.
     */
    public void updateDatabase(Progress progress)
    {
        String whereClause = progress.tag;
        ContentValues values = Progress.buildUpdateContentValues(progress);
        DownloadManager.getInstance().update(values, whereClause);
    }

    /**
     * The same update against DownloadFileManager, which received the same rows in the batch
     * insert; update both to keep them in step.
     */
    public void updateDownloadFileDatabase(Progress progress)
    {
        String whereClause = progress.tag;
        ContentValues values = Progress.buildUpdateContentValues(progress);
        DownloadFileManager.getInstance().update(values, whereClause);
    }
}
