/*
 * Writes one part of a file, partSize bytes starting at startPosition, as an upload body. Every
 * writeTo opens its own stream from progress's path or content uri and closes it, so the body can
 * be written again. Each chunk written is added to the shared Progress of the whole file, while
 * the listener gets the count within this part only.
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
 * 新存储分片上传的请求体：从文件（路径或uri）的startPosition处写出partSize个字节，
 * 写出的字节计入progress的进度
 */
public class PDSFileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;

    private final Progress progress;
    private final String contentType;
    private final long startPosition;
    private final long partSize;
    private final long totalSize;
    private final FileRequestBody.ProgressListener listener;

    public PDSFileRequestBody(Progress progress, String contentType, long startPosition, long partSize, long totalSize, FileRequestBody.ProgressListener listener) {
        this.progress = progress;
        this.contentType = contentType;
        this.startPosition = startPosition;
        this.partSize = partSize;
        this.totalSize = totalSize;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return partSize;
    }

    private InputStream openStream() throws IOException {
        if (TextUtils.isEmpty(progress.uri)) {
            return new FileInputStream(progress.filePath);
        }
        return OkGo.getInstance().getContext().getContentResolver().openInputStream(Uri.parse(progress.uri));
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream inputStream = openStream();
        try {
            long skipped = 0;
            // skip may return less than asked, so it loops. A skip of zero or less fails the write
            // rather than sending bytes from the wrong offset.
            while (skipped < startPosition) {
                long n = inputStream.skip(startPosition - skipped);
                if (n <= 0) throw new IOException("cannot skip to " + startPosition);
                skipped += n;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long written = 0;
            int len;
            // Reads stop at partSize even if the file continues. With partSize 4194304, the last
            // of 512 full reads ends exactly at the part boundary.
            while (written < partSize && (len = inputStream.read(buffer, 0, (int) Math.min(BUFFER_SIZE, partSize - written))) != -1) {
                sink.write(buffer, 0, len);
                written += len;
                // Several part bodies can share one Progress, so the update holds its lock. len is
                // the increment and totalSize is the whole file's size.
                synchronized (progress) {
                    Progress.changeProgress(progress, len, totalSize, null);
                }
                // The listener sees bytes within this part, e.g. 8192 of 4194304 after the first
                // chunk.
                if (listener != null) listener.onProgress(written, partSize);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
