/*
 * Streams the remaining tail of a file as an upload body, to resume an upload at byte currentSize
 * of totalSize. The stream passed in must already be positioned at currentSize, and the first
 * writeTo uses it. Each write closes its stream, so every later write reopens the file from
 * progress's path or content uri and skips to currentSize again. The listener receives absolute
 * offsets, so reported progress continues from where the earlier upload stopped.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.request.base;

import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 断点续传的上传请求体：从已经跳到currentSize的输入流里写出剩余的totalSize-currentSize个字节；
 * 请求重试时再次写出，从progress的文件（路径或uri）重新打开并跳到currentSize
 */
public class FileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;

    private final Progress progress;
    private InputStream inputStream;
    private boolean sent;
    private final String contentType;
    private final long currentSize;
    private final long totalSize;
    private final ProgressListener listener;

    public FileRequestBody(Progress progress, InputStream inputStream, String contentType, long currentSize, long totalSize, ProgressListener listener) {
        this.progress = progress;
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        // Only the bytes still to send: with currentSize 1000 and totalSize 20000, the body is
        // 19000 bytes.
        return totalSize - currentSize;
    }

    /** 上一次写出已读过并关闭了流：同McsUploader.createRequest，重新打开并跳到currentSize */
    private InputStream reopen() throws IOException {
        // An empty uri selects the local file path; otherwise the content resolver opens the uri,
        // which can return null.
        InputStream in = TextUtils.isEmpty(progress.uri) ? new FileInputStream(progress.filePath)
                : OkGo.getInstance().getContext().getContentResolver().openInputStream(Uri.parse(progress.uri));
        long remaining = currentSize;
        while (in != null && remaining > 0) {
            long skipped = in.skip(remaining);
            // skip may move zero bytes without being at the end. Reading one byte tells the two
            // cases apart: end of stream stops early, while a stalled skip counts that byte and
            // goes on.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
        return in;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // sent records that the original stream was already consumed and closed.
        if (sent) inputStream = reopen();
        sent = true;
        // Covers a null stream from the constructor or from the resolver in reopen.
        if (inputStream == null) throw new IOException("no input stream");
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = currentSize;
        try {
            int len;
            // Each read is capped at what is left before totalSize, so bytes beyond the declared
            // length are never written. For example, at written 19000 of 20000, a read takes at
            // most 1000 bytes.
            while (written < totalSize && (len = inputStream.read(buffer, 0, (int) Math.min(BUFFER_SIZE, totalSize - written))) != -1) {
                sink.write(buffer, 0, len);
                written += len;
                if (listener != null) listener.onProgress(written, totalSize);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /** 写出进度的监听 */
    public interface ProgressListener {
        void onProgress(long currentSize, long totalSize);
    }
}
