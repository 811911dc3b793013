/*
 * Runs one file download in two phases. exec sends a DownloadRequest for the file's URL with this
 * object as its callback. When mcsCallback sees a non-null request and a URL has arrived, it
 * starts the HTTP transfer. The transfer's events come back through mcsCallback with a null
 * request and are turned into progress, success or error. callback mirrors each event into the
 * single TransNode's status before notifying the TransCallback. pause, pending and cancel stop
 * whichever phase is running, and a status check then drops later events.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.request.DownloadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.BaseDownloadInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;

import java.io.File;

import okhttp3.Response;

/**
 * 下载一个云端文件：先向 IUploadAndDownload 取下载地址，再从本地文件已有的长度处续传到 localPath
 */
public class GetFile extends McsOperation {

    private static final String TAG = "GetFile";

    private TransCallback transCallback;
    /**
     * A one-element array so the node can be handed to TransCallback, whose signature takes an
     * array.
     */
    protected final TransNode[] transNode = new TransNode[1];
    private TransNode.Oper transOper;
    private com.huawei.mcs.cloud.trans.request.DownloadRequest urlRequest;
    private HttpClient httpClient;
    /**
     * Stays 0 until a transfer is registered; stopRequests checks for that.
     */
    private int httpRequestID;
    private String shareFullPathInID;
    /**
     * When not null, becomes entryShareCatalogID in the URL request.
     */
    private String shareParentID;

    public GetFile(Object invoker, TransCallback callback, TransNode node, TransNode.Oper oper) {
        init(invoker, callback, node, oper);
    }

    public void init(Object invoker, TransCallback callback, TransNode node, TransNode.Oper oper) {
        // When preInit refuses, no field is set.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.transCallback = callback;
        this.transNode[0] = node;
        this.transOper = oper;
        initRetryTimes();
    }

    public void setShareID(String fullPathInID, String shareParentID) {
        this.shareFullPathInID = fullPathInID;
        this.shareParentID = shareParentID;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        transNode[0].status = McsStatus.running;
        // Passing this as the callback routes the URL reply into mcsCallback with a non-null
        // request.
        urlRequest = new com.huawei.mcs.cloud.trans.request.DownloadRequest(mInvoker, this, false);
        DownloadRequestInput input = new DownloadRequestInput();
        // The MSISDN comes from the stored user_account setting.
        input.msisdn = McsConfig.get("user_account");
        input.contentID = transNode[0].file.id;
        if (shareParentID != null) {
            input.entryShareCatalogID = shareParentID;
        }
        urlRequest.input = input;
        urlRequest.send();
    }

    /**
     * 取到下载地址后下载文件内容；RESUME 时从本地已有的字节之后续传，NEW 时重新下载
     */
    protected void download(String url) {
        final File file = new File(transNode[0].localPath);
        // Deletion applies to every oper except RESUME, not only NEW.
        if (transOper != TransNode.Oper.RESUME && file.exists()) {
            file.delete();
        }
        // For example, RESUME with a 4096-byte partial file sends offset 4096; otherwise the file
        // has been deleted and the offset is 0.
        final long offset = file.exists() ? file.length() : 0;
        transNode[0].url = url;
        DownloadRequest request = new DownloadRequest();
        request.setRequestUrl(url);
        request.setBaseDownloadInput(new BaseDownloadInput() {
            @Override
            public String getLocalFilePath() {
                return file.getAbsolutePath();
            }

            @Override
            public long getLocalFileOffset() {
                return offset;
            }
        });
        httpClient = McsClient.getTransHttpClient();
        // The ID is kept so stopRequests can cancel this transfer.
        httpRequestID = httpClient.addRequest(request, new TransTepCallback(this) {
            @Override
            public void onResult(IHttpRequest httpRequest, Response response) {
                // the bytes are already written to the local file when this is called
                status = McsStatus.succeed;
                // A null request marks this as a transfer event rather than the URL reply.
                mcsCallback(mInvoker, null, McsEvent.success, null);
            }
        });
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Events that arrive after pause, pending or cancel are only logged, so a stopped download
        // never reports success or error.
        if (status == McsStatus.canceled || status == McsStatus.paused || status == McsStatus.pendding) {
            Logger.d(TAG, "mcsCallback, status = " + status + ", event = " + event);
            return 0;
        }
        if (request != null) {
            // reply of the download address request
            if (event == McsEvent.success && urlRequest.output != null && urlRequest.output.downloadURL != null) {
                download(urlRequest.output.downloadURL);
            } else if (event == McsEvent.success || event == McsEvent.error) {
                result = request.result;
                status = McsStatus.failed;
                // Falls back to the generic McsError when the reply carries none.
                callback(McsEvent.error, request.result.mcsError == null ? McsError.McsError : request.result.mcsError,
                        request.result.mcsDesc, null);
            }
            return 0;
        }
        // paramLong holds bytes done and the total; 250 of 1000 gives 25 percent.
        if (event == McsEvent.progress && param != null && param.paramLong != null) {
            transNode[0].completeSize = param.paramLong[0];
            // A total of zero or less leaves percent unchanged instead of dividing by zero.
            if (param.paramLong[1] > 0) {
                transNode[0].percent = (int) (param.paramLong[0] * 100 / param.paramLong[1]);
            }
            callback(McsEvent.progress, null, null, param);
        } else if (event == McsEvent.success) {
            transNode[0].percent = 100;
            callback(McsEvent.success, null, null, null);
        } else if (event == McsEvent.error) {
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Errors are stored in result so callers can read them after the callback.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        switch (event) {
            case success:
                transNode[0].status = McsStatus.succeed;
                break;
            case error:
                transNode[0].status = McsStatus.failed;
                break;
            case paused:
                transNode[0].status = McsStatus.paused;
                break;
            case canceled:
                transNode[0].status = McsStatus.canceled;
                break;
            case pendding:
                transNode[0].status = McsStatus.pendding;
                break;
            // Progress and any other event leave the node status as it is.
            default:
                break;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, param, transNode);
        }
    }

    private void stopRequests() {
        if (urlRequest != null) {
            urlRequest.cancel();
        }
        // Skips the HTTP cancel when no transfer has been registered yet.
        if (httpClient != null && httpRequestID != 0) {
            httpClient.cancelRequest(httpRequestID);
        }
    }

    @Override
    public void pause() {
        // Nothing is stopped or reported when prePause refuses.
        if (prePause()) {
            stopRequests();
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void pending() {
        // Set unconditionally and before stopping, so events caused by stopping the requests are
        // dropped by the status guard in mcsCallback.
        status = McsStatus.pendding;
        stopRequests();
        callback(McsEvent.pendding, null, null, null);
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            stopRequests();
            callback(McsEvent.canceled, null, null, null);
        }
    }
}
