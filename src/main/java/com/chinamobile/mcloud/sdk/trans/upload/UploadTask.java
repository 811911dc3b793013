/*
 * Runs one upload on the upload executor and keeps its Progress in step with the upload table and
 * the listeners. startAll marks the task WAITING and submits it. run sets LOADING and takes the
 * part-wise path for uploadType 4, or the single-POST path otherwise. Asynchronous server calls
 * hand back through CountDownLatch waits of at most 60 seconds each. Paths end in postOnFinish,
 * postOnRefused or postOnError, or return silently once the status has left LOADING, as after
 * pause.
 */
package com.chinamobile.mcloud.sdk.trans.upload;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.common.data.McsPDSCompleteFileRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFileRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetUploadUrlRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadPartInfoManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PostRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PutRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;
import com.chinamobile.mcloud.sdk.trans.presenter.CloudSdkPDSCompleteFilePresenter;
import com.chinamobile.mcloud.sdk.trans.presenter.CloudSdkPDSCreateFilePresenter;
import com.chinamobile.mcloud.sdk.trans.presenter.CloudSdkPDSGetUploadUrlPresenter;
import com.chinamobile.mcloud.sdk.trans.upload.family.FamilyUploader;
import com.chinamobile.mcloud.sdk.trans.upload.group.GroupUploader;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 一个上传任务：按progress.uploadType取上传地址（1 个人云旧平台，2 家庭云，3 共享群，4 个人云新存储），
 * 上传文件内容，进度与状态写入上传表并回调监听
 */
public class UploadTask implements Runnable {
    private static final String TAG = "UploadTask";
    /**
     * Upper bound in seconds for each latch wait. A timeout fails that step, except the part wait,
     * which can repeat.
     */
    private static final long WAIT_SECONDS = 60;

    /**
     * Shared with callbacks on other threads and with pause; status is what the steps check to
     * stop.
     */
    public Progress progress;
    /**
     * Keyed by listener.tag, so a second listener with the same tag replaces the first. Every
     * access locks the map.
     */
    public Map<Object, UploadListener> listeners = new LinkedHashMap<>();
    private Future<?> future;
    /**
     * Volatile, so pause on another thread sees the POST in flight and can cancel it.
     */
    private volatile PostRequest currentRequest;

    /** 取上传地址等异步请求完成后的继续 */
    public interface GoUpload {
        void goUpload();
    }

    /** 新存储一个分片上传的结果 */
    public interface UploadPartCallBack {
        void onPartSuccess(Progress progress, McsPDSPartInfo part);

        void onPartError(Progress progress, McsPDSPartInfo part, Throwable throwable);
    }

    public UploadTask(Progress progress) {
        this.progress = progress;
    }

    public UploadTask register(UploadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(UploadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener.tag);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * Callbacks iterate a copy, so a listener can unregister during a callback.
     */
    private List<UploadListener> listenerList() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    /** 开始（或继续）任务，已在等待或上传中的不重复开始 */
    public UploadTask startAll() {
        // A queued or running task is left alone. A done future needs a new submit even if status
        // still reads LOADING.
        if ((progress.status == Progress.LOADING || progress.status == Progress.WAITING) && future != null && !future.isDone()) {
            return this;
        }
        progress.status = Progress.WAITING;
        // Clears the old server code, so later refusal checks only see codes from this run.
        progress.resultCode = null;
        save();
        future = OkGoUpload.getInstance().getExecutor().submit(this);
        return this;
    }

    /** 暂停任务，正在进行的请求被取消；已完成的任务不变 */
    public void pause() {
        // Uses the same lock as the status check in run, so a pause before run starts makes run
        // return at once.
        synchronized (this) {
            if (progress.status == Progress.FINISH) return;
            progress.status = Progress.PAUSE;
        }
        // cancel(false) does not interrupt a running thread, so the HTTP requests are canceled
        // directly below.
        if (future != null) future.cancel(false);
        if (currentRequest != null) currentRequest.cancel();
        if (progress.requests != null) {
            for (PutRequest request : progress.requests) {
                request.cancel();
            }
        }
        save();
        for (UploadListener listener : listenerList()) {
            listener.onProgress(progress);
        }
    }

    /** 删除任务及其记录 */
    public void remove() {
        // Pausing first stops running work before its records are deleted.
        pause();
        UploadManager.getInstance().delete(progress.tag);
        UploadPartInfoManager.getInstance().deleteByProgress(progress);
        OkGoUpload.getInstance().removeTask(progress.tag);
        for (UploadListener listener : listenerList()) {
            listener.onRemove(progress);
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private void save() {
        // Inserts on the first save and updates afterwards, keyed by progress.tag.
        if (UploadManager.getInstance().get(progress.tag) == null) {
            UploadManager.getInstance().insert(progress);
        } else {
            UploadManager.getInstance().update(progress);
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            // Only a WAITING task starts; a task paused after submit returns here unchanged.
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        save();
        for (UploadListener listener : listenerList()) {
            listener.onStart(progress);
        }
        try {
            if (progress.uploadType == 4) {
                uploadPDS();
            } else {
                uploadMcs();
            }
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
            // Any exception, including a rethrown network error, ends as an error unless the task
            // is paused.
            postOnError(e);
        }
    }

    private boolean await(CountDownLatch latch) throws InterruptedException {
        return latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
    }

    /** 旧平台、家庭云、共享群：取上传地址（或已有任务的进度），然后从已上传位置POST剩余内容 */
    private void uploadMcs() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // Each branch fills progress asynchronously and counts the latch down. With both taskId
        // and contentId set, the existing upload's state is fetched instead of a new address.
        if (progress.uploadType == 2) {
            FamilyUploader.getInstance().getUploadUrl(progress, latch::countDown);
        } else if (progress.uploadType == 3) {
            GroupUploader.getInstance().getUploadUrl(progress, latch::countDown);
        } else if (!TextUtils.isEmpty(progress.taskId) && !TextUtils.isEmpty(progress.contentId)) {
            McsUploader.getInstance().getSyncUploadTaskInfo(progress, latch::countDown);
        } else {
            McsUploader.getInstance().getUploadUrl(progress, latch::countDown);
        }
        if (!await(latch)) {
            postOnError(new Exception("get upload url timeout"));
            return;
        }
        // A pause during the wait leaves status PAUSE, and nothing more is reported.
        if (progress.status != Progress.LOADING) return;
        if (!TextUtils.isEmpty(progress.resultCode)) {
            postOnRefused();
            return;
        }
        // An isNeedUpload of "0" means the server needs no content, so the task finishes without
        // sending bytes.
        if ("0".equals(progress.isNeedUpload)) {
            postOnFinish();
            return;
        }
        if (TextUtils.isEmpty(progress.url)) {
            postOnError(new Exception("no upload url"));
            return;
        }
        PostRequest request = McsUploader.getInstance().createRequest(progress, OkGo.getInstance().getContext());
        currentRequest = request;
        okhttp3.Response response;
        try {
            response = request.execute();
        } catch (Exception e) {
            // An exception while paused comes from the canceled call; any other exception
            // propagates to run.
            if (progress.status == Progress.PAUSE) return;
            throw e;
        }
        try {
            if (!response.isSuccessful()) {
                postOnError(new Exception("HTTP " + response.code()));
                return;
            }
        } finally {
            response.close();
        }
        postOnFinish();
    }

    /** 新存储：创建文件（秒传则结束），按分片PUT内容，最后完成文件 */
    private void uploadPDS() throws Exception {
        // Filled by callbacks on other threads; reading it after the latch wait sees those writes.
        final List<McsPDSPartInfo> parts = new ArrayList<>();
        final AtomicBoolean failed = new AtomicBoolean(false);
        final AtomicBoolean rapid = new AtomicBoolean(false);
        // No taskId means a fresh upload, so the server file is created first. Otherwise the
        // upload resumes from the stored parts.
        if (TextUtils.isEmpty(progress.taskId)) {
            CountDownLatch latch = new CountDownLatch(1);
            new CloudSdkPDSCreateFilePresenter(new CloudSdkPDSCreateFilePresenter.LoadResultListener() {
                @Override
                public void onError(String errorMsg) {
                    failed.set(true);
                    latch.countDown();
                }

                @Override
                public void onSuccess(McsPDSCreateFileRsp rsp) {
                    // Storing the ids lets a later run take the resume branch.
                    progress.contentId = rsp.fileId;
                    progress.taskId = rsp.uploadId;
                    // Either flag means the content is already present, so no parts are sent.
                    rapid.set(rsp.rapidUpload || rsp.exist);
                    if (rsp.partInfos != null) {
                        for (McsPDSPartInfo part : rsp.partInfos) {
                            // Each part carries the ids, so its stored row can later be deleted by
                            // part number and file id.
                            part.fileId = rsp.fileId;
                            part.uploadId = rsp.uploadId;
                            parts.add(part);
                        }
                    }
                    latch.countDown();
                }
            }).pdsCreateFile(progress);
            if (!await(latch) || failed.get()) {
                failOrRefuse();
                return;
            }
            if (rapid.get()) {
                postOnFinish();
                return;
            }
            // Parts are stored before sending, so a paused or failed task knows which ones remain.
            UploadPartInfoManager.getInstance().insert(parts);
        } else {
            // Rows are deleted as parts succeed, so these are the parts still to send. If none are
            // stored, parts stays empty and the task goes straight to completing the file.
            List<McsPDSPartInfo> saved = UploadPartInfoManager.getInstance().queryPartList(progress);
            if (!saved.isEmpty()) {
                CountDownLatch latch = new CountDownLatch(1);
                new CloudSdkPDSGetUploadUrlPresenter(new CloudSdkPDSGetUploadUrlPresenter.LoadResultListener() {
                    @Override
                    public void onError(String errorMsg) {
                        failed.set(true);
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(McsPDSGetUploadUrlRsp rsp) {
                        // Fresh URLs are matched to stored parts by part number. A part without a
                        // match keeps its stored URL.
                        for (McsPDSPartInfo part : saved) {
                            if (rsp.partInfos == null) break;
                            for (McsPDSPartInfo url : rsp.partInfos) {
                                if (url.partNumber == part.partNumber) part.uploadUrl = url.uploadUrl;
                            }
                        }
                        parts.addAll(saved);
                        latch.countDown();
                    }
                }).pdsGetUploadUrl(progress, saved);
                if (!await(latch) || failed.get()) {
                    failOrRefuse();
                    return;
                }
            }
        }
        long remain = 0;
        for (McsPDSPartInfo part : parts) {
            remain += part.partSize;
        }
        // Start from the bytes not covered by pending parts. A total of 10485760 with two pending
        // 2097152-byte parts starts at 6291456; max keeps the result from going negative.
        progress.currentSize = Math.max(0, progress.totalSize - remain);
        if (!parts.isEmpty()) {
            // One count per part. Success and error both count down, so the wait ends only after
            // every part has reported.
            final CountDownLatch partLatch = new CountDownLatch(parts.size());
            final AtomicReference<Throwable> partError = new AtomicReference<>();
            progress.requests = McsUploader.getInstance().createPDSRequest(progress, parts, OkGo.getInstance().getContext(), new UploadPartCallBack() {
                @Override
                public void onPartSuccess(Progress progress, McsPDSPartInfo part) {
                    // Removing the row keeps this part from being sent again on resume.
                    UploadPartInfoManager.getInstance().deleteByPartNumberAndFileId(part);
                    UploadManager.getInstance().update(progress);
                    for (UploadListener listener : listenerList()) {
                        listener.onProgress(progress);
                    }
                    partLatch.countDown();
                }

                @Override
                public void onPartError(Progress progress, McsPDSPartInfo part, Throwable throwable) {
                    // Only the first error is kept for the report.
                    partError.compareAndSet(null, throwable);
                    failed.set(true);
                    partLatch.countDown();
                }
            });
            boolean partsDone = await(partLatch);
            // After a timeout, the wait repeats while the task is still LOADING and the request
            // list holds one request per part; a pause ends the loop.
            while (!partsDone && progress.status == Progress.LOADING && progress.requests.size() == parts.size()) {
                partsDone = await(partLatch);
            }
            if (!partsDone || failed.get()) {
                if (progress.status == Progress.PAUSE) return;
                postOnError(partError.get() != null ? partError.get() : new Exception("part upload failed"));
                return;
            }
        }
        // A status change after the last part skips completing the file.
        if (progress.status != Progress.LOADING) return;
        CountDownLatch latch = new CountDownLatch(1);
        new CloudSdkPDSCompleteFilePresenter(new CloudSdkPDSCompleteFilePresenter.LoadResultListener() {
            @Override
            public void onError(String errorMsg) {
                failed.set(true);
                latch.countDown();
            }

            @Override
            public void onSuccess(McsPDSCompleteFileRsp rsp) {
                latch.countDown();
            }
        }).pdsCompleteFile(progress);
        if (!await(latch) || failed.get()) {
            failOrRefuse();
            return;
        }
        postOnFinish();
    }

    /**
     * A non-empty resultCode marks the failure as a server refusal; without one it is a generic
     * error.
     */
    private void failOrRefuse() {
        if (!TextUtils.isEmpty(progress.resultCode)) {
            postOnRefused();
        } else {
            postOnError(new Exception("request failed"));
        }
    }

    private void postOnFinish() {
        // Sizes are forced to the total, so an upload where nothing was sent still shows as
        // complete.
        progress.currentSize = progress.totalSize;
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        save();
        // Leftover part rows are dropped once the file is done.
        UploadPartInfoManager.getInstance().deleteByProgress(progress);
        // Each listener gets a final onProgress at 100 percent before onFinish.
        for (UploadListener listener : listenerList()) {
            listener.onProgress(progress);
            listener.onFinish(progress.contentId, progress);
        }
        TransferUtil.sendUploadNotifyEvent(EventTag.ON_UPLOAD_FINISH, EventTag.TRANSFER_ACTION);
    }

    /** 服务端拒绝（progress.resultCode为错误码）：记为错误，以结束回调通知 */
    private void postOnRefused() {
        progress.status = Progress.ERROR;
        // The refusal code is copied into resultCodeGetURl, so it is saved with the record.
        progress.resultCodeGetURl = progress.resultCode;
        save();
        for (UploadListener listener : listenerList()) {
            // A listener tells this apart from a success by status ERROR.
            listener.onFinish(progress.contentId, progress);
        }
        TransferUtil.sendUploadNotifyEvent(EventTag.ON_UPLOAD_ERROR, EventTag.TRANSFER_ACTION);
    }

    private void postOnError(Throwable throwable) {
        // Errors arriving after pause come from the cancellation. They are dropped, and status
        // stays PAUSE.
        if (progress.status == Progress.PAUSE) return;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        // 网络错误：网络恢复时由NetWorkConnectChangeReceiver重新开始
        if (throwable instanceof java.io.IOException) progress.resultCodeGetURl = "00009999";
        save();
        for (UploadListener listener : listenerList()) {
            listener.onError(progress);
        }
        TransferUtil.sendUploadNotifyEvent(EventTag.ON_UPLOAD_ERROR, EventTag.TRANSFER_ACTION);
    }
}
