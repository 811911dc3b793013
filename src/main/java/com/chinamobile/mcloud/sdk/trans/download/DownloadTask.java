/*
 * Runnable that performs one resumable download and keeps its Progress, the download tables and
 * the registered listeners in step. startAll marks the task WAITING and submits it to the
 * OkGoDownload executor. run moves it to LOADING, fetches a URL through the downloader chosen by
 * downloadType, then streams the body into the target file. pause and remove set the status to
 * PAUSE, and the worker checks that status between steps and on every buffer, so a paused task
 * stops at the next check instead of being interrupted. The finish and error paths write the final
 * state, notify listeners and post a download event.
 */
package com.chinamobile.mcloud.sdk.trans.download;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.download.family.FamilyDownloader;
import com.chinamobile.mcloud.sdk.trans.download.group.GroupDownloader;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadFileUrlListener;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.download.mcs.McsDownloader;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadFileManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.request.base.Request;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个下载任务：按progress.downloadType取下载地址（1 个人云旧平台，2 家庭云，3 共享群，4 个人云新存储），
 * 从已下载的位置断点续传到progress.filePath，进度与状态写入下载表并回调监听
 */
public class DownloadTask implements Runnable {
    /**
     * Upper bound on the wait for the URL callback; on timeout the URL is still empty, and run
     * reports an error.
     */
    private static final long WAIT_SECONDS = 60;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Public and read directly by the list adapters and other callers.
     */
    public Progress progress;
    /**
     * Keyed by listener.tag, so registering a second listener with the same tag replaces the
     * first; insertion order sets the notify order.
     */
    public Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private Future<?> future;
    /**
     * Volatile so that pause, called from another thread, sees the request the worker is running
     * and can cancel it.
     */
    private volatile Request currentRequest;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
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
     * Returns a snapshot copy, so a listener can register or unregister during a callback without
     * disturbing the loop.
     */
    private List<DownloadListener> listenerList() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    /** 开始（或继续）任务，已在等待或下载中的不重复开始 */
    public DownloadTask startAll() {
        // Only a live submission blocks a restart: a WAITING or LOADING status whose future is
        // missing or done is submitted again.
        if ((progress.status == Progress.LOADING || progress.status == Progress.WAITING) && future != null && !future.isDone()) {
            return this;
        }
        // Clearing resultCode stops a server code from an earlier failure from carrying over into
        // this attempt.
        progress.status = Progress.WAITING;
        progress.resultCode = null;
        updateDatabase();
        future = OkGoDownload.getInstance().getExecutor().submit(this);
        return this;
    }

    /** 暂停任务，正在进行的请求被取消；已完成的任务不变 */
    public void pause() {
        synchronized (this) {
            // This uses the same lock that run uses for its WAITING check, so a task paused before
            // it starts sees PAUSE and exits without loading.
            if (progress.status == Progress.FINISH) return;
            progress.status = Progress.PAUSE;
        }
        // cancel(false) does not interrupt a running worker; the worker stops through the PAUSE
        // status and the cancelled request instead.
        if (future != null) future.cancel(false);
        if (currentRequest != null) currentRequest.cancel();
        updateDatabase();
        for (DownloadListener listener : listenerList()) {
            listener.onProgress(progress);
        }
    }

    /** 删除任务及其记录；isDeleteFile为true时也删除本地文件 */
    public void remove(boolean isDeleteFile) {
        // Pausing first stops the worker before the records and the file are deleted.
        pause();
        DownloadManager.getInstance().delete(progress.tag);
        if (isDeleteFile) {
            IOUtils.delFileOrFolder(progress.filePath);
            DownloadFileManager.getInstance().delete(progress.tag);
        }
        // Listeners get onRemove and are then cleared, so no further callbacks reach them.
        OkGoDownload.getInstance().removeTask(progress.tag);
        for (DownloadListener listener : listenerList()) {
            listener.onRemove(progress);
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private void updateDatabase() {
        McsDownloader.getInstance().updateDatabase(progress);
        McsDownloader.getInstance().updateDownloadFileDatabase(progress);
    }

    /**
     * Turns the downloader's callback API into a blocking call. The listener stores the URL and
     * releases the latch, and this method waits up to WAIT_SECONDS. Types 4, 2 and 3 go to their
     * own services; any other value, including 1, uses the default lookup.
     */
    private String getDownloadUrl() throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>("");
        final CountDownLatch latch = new CountDownLatch(1);
        DownloadFileUrlListener listener = url -> {
            result.set(url);
            latch.countDown();
        };
        if (progress.downloadType == 4) {
            McsDownloader.getInstance().getMcsPDSDownloadFileUrl(progress, listener);
        } else if (progress.downloadType == 2) {
            FamilyDownloader.getInstance().getFileDownLoadURL(progress, listener);
        } else if (progress.downloadType == 3) {
            GroupDownloader.getInstance().getGroupFileDownLoadURL(progress, listener);
        } else {
            McsDownloader.getInstance().getMcsDownloadFileUrl(progress, listener);
        }
        // The await result is ignored; on timeout this returns whatever has been set, which is the
        // initial empty string unless the callback ran.
        latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
        return result.get();
    }

    @Override
    public void run() {
        synchronized (this) {
            // Only a task still in WAITING runs; a task paused or removed while queued returns
            // here.
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        updateDatabase();
        for (DownloadListener listener : listenerList()) {
            listener.onStart(progress);
        }
        try {
            String url = getDownloadUrl();
            // A pause during the URL wait leaves the status at PAUSE, and the task exits without
            // reporting an error.
            if (progress.status != Progress.LOADING) return;
            if (TextUtils.isEmpty(url)) {
                postOnError(new Exception("no download url"));
                return;
            }
            progress.url = url;
            download(url);
        } catch (Exception e) {
            // Cancelling the request on pause shows up as an exception here; it is dropped so that
            // a pause is not reported as a failure.
            if (progress.status == Progress.PAUSE) return;
            OkLogger.printStackTrace(e);
            postOnError(e);
        }
    }

    private void download(String url) throws Exception {
        File file = new File(progress.filePath);
        IOUtils.createFolder(file.getParent());
        // Resumes from the bytes already on disk. Example: with 3000 bytes present and totalSize
        // 10000, the request sends Range: bytes=3000-; with 10000 or more bytes present, the
        // download restarts from 0.
        long startPosition = file.exists() ? file.length() : 0;
        if (progress.totalSize > 0 && startPosition >= progress.totalSize) {
            startPosition = 0;
        }
        Request request = McsDownloader.getInstance().createRequest(url);
        if (startPosition > 0) request.headers("Range", "bytes=" + startPosition + "-");
        currentRequest = request;
        Response response = request.execute();
        try {
            if (!response.isSuccessful()) {
                postOnError(new Exception("HTTP " + response.code()));
                return;
            }
            // A server that ignores Range answers 200 with the whole body, so writing restarts at
            // 0 instead of appending a full copy after the partial bytes.
            if (response.code() != 206) startPosition = 0;
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            // Example: a 206 carrying 7000 bytes from position 3000 sets totalSize to 10000; an
            // unknown length (-1) keeps the old total.
            if (contentLength >= 0) progress.totalSize = startPosition + contentLength;
            progress.currentSize = startPosition;
            InputStream in = body.byteStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Truncating to startPosition drops any stale tail, so a restart from 0 leaves no
                // old bytes beyond the new data.
                out.setLength(startPosition);
                out.seek(startPosition);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked on every buffer, so a pause stops writing within 8192 bytes.
                    // Returning here skips postOnFinish and keeps the partial file for the next
                    // resume.
                    if (progress.status != Progress.LOADING) return;
                    out.write(buffer, 0, len);
                    // changeProgress adds len to the progress and invokes this callback, which
                    // writes the record and notifies listeners.
                    Progress.changeProgress(progress, len, progress.totalSize, p -> {
                        updateDatabase();
                        for (DownloadListener listener : listenerList()) {
                            listener.onProgress(p);
                        }
                    });
                }
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
            }
        } finally {
            response.close();
        }
        postOnFinish(file);
    }

    private void postOnFinish(File file) {
        // The sizes are taken from the file itself, so the record matches what is on disk even
        // when the server sent no length.
        progress.currentSize = file.length();
        progress.totalSize = file.length();
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        updateDatabase();
        for (DownloadListener listener : listenerList()) {
            listener.onFinish(file, progress);
        }
        TransferUtil.refreshSystemPhoto(progress.filePath);
        sendNotifyEvent(EventTag.ON_DOWNLOAD_FINISH);
    }

    private void postOnError(Throwable throwable) {
        // If a pause raced with the failure, the status stays PAUSE and nothing is reported.
        if (progress.status == Progress.PAUSE) return;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        updateDatabase();
        for (DownloadListener listener : listenerList()) {
            listener.onError(progress);
        }
        sendNotifyEvent(EventTag.ON_DOWNLOAD_ERROR);
    }

    private static void sendNotifyEvent(String eventTag) {
        UpdateNotifyEvent event = new UpdateNotifyEvent(1);
        event.eventTag = eventTag;
        TransferUtil.sendDownloadNotifyEvent(event, EventTag.TRANSFER_ACTION);
    }
}
