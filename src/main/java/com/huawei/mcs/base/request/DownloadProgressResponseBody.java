/*
 * Wraps an OkHttp response body so that each read reports progress to the IHttpCallback, with both
 * totals shifted by the request's resume offset. The source is built lazily once and cached, so
 * the byte counter keeps adding up across all reads of the body.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.patch.IHttpCallback;
import com.huawei.mcs.api.patch.request.DownloadRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载响应体：读取时按已下载字节（含续传前已有的偏移）回调进度
 */
public class DownloadProgressResponseBody extends ResponseBody {

    private final DownloadRequest mRequest;
    private final ResponseBody mResponseBody;
    private final IHttpCallback mCallback;
    private BufferedSource mSource;

    public DownloadProgressResponseBody(DownloadRequest request, ResponseBody responseBody, IHttpCallback callback) {
        this.mRequest = request;
        this.mResponseBody = responseBody;
        this.mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mSource == null) {
            // Example: resuming at offset 1000 with a 500-byte body reports a total of 1500 and a
            // current value of 1000 plus the bytes read so far.
            final long offset = mRequest.getBaseDownloadInput() == null ? 0 : mRequest.getBaseDownloadInput().getLocalFileOffset();
            mSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A read that returns -1 at end of stream, or 0, reports nothing.
                    if (n > 0) {
                        read += n;
                        if (mCallback != null) {
                            mCallback.onProcess(mRequest, offset + contentLength(), offset + read);
                        }
                    }
                    return n;
                }
            });
        }
        return mSource;
    }
}
