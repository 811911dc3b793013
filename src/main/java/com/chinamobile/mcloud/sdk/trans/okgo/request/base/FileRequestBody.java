package com.chinamobile.mcloud.sdk.trans.okgo.request.base;

import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 断点续传的上传请求体：从已经跳到currentSize的输入流里写出剩余的totalSize-currentSize个字节
 */
public class FileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;

    private final InputStream inputStream;
    private final String contentType;
    private final long currentSize;
    private final long totalSize;
    private final ProgressListener listener;

    public FileRequestBody(InputStream inputStream, String contentType, long currentSize, long totalSize, ProgressListener listener) {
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
        return totalSize - currentSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (inputStream == null) throw new IOException("no input stream");
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = currentSize;
        try {
            int len;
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
