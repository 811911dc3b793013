/*
 * Describes a request payload through its media type, its length (-1 when unknown) and a writeTo
 * that sends the bytes to a DataOutputStream. The static factories build anonymous bodies from a
 * String, a byte array slice, or a File. The File body routes writeTo through writeAll, which
 * passes the file and a ForwardingSink to BodyWriter.writeFile; the sink supplies the target
 * stream and is the channel for write notifications.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.http.body;

import android.annotation.SuppressLint;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.MediaTypes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

/**
 * 封装请求内容
 */
public abstract class RequestBody {


    /**
     * With a null type the text is encoded as UTF-8 and the type stays null; a type that has no
     * charset gets one appended, e.g. "text/plain" becomes "text/plain; charset=utf-8" and the
     * text is encoded as UTF-8.
     */
    public static RequestBody create(MediaType contentType, final String content) {
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                contentType = MediaType.parse(contentType + "; charset=utf-8");
                charset = Util.UTF_8;
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /**
     *
     * @param contentType 数据类型
     * @param content 实体内容
     */
    public static RequestBody create(final MediaType contentType, final byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    /**
     * The slice is only read in writeTo, so a range outside the array fails there from
     * stream.write rather than here; contentLength reports byteCount as given.
     */
    public static RequestBody create(final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {

        Objects.requireNonNull(content, "content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(DataOutputStream stream) throws IOException {
                stream.write(content, offset, byteCount);
            }
        };
    }

    public static RequestBody create(final MediaType contentType, final File file) {

        Objects.requireNonNull(file, "content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read on each call, so the length reflects the file as it is at that moment.
                return file.length();
            }

            @Override
            public void writeTo(final DataOutputStream dataOutputStream) throws IOException {
                // The sink's write callback is empty here, so writing through writeTo gives no
                // progress notifications.
                writeAll(new ForwardingSink() {
                    @Override
                    public DataOutputStream getDataOutputStream() {
                        return dataOutputStream;
                    }

                    @Override
                    public void write(DataOutputStream dataOutputStream, long mBytesRead) throws IOException {
                    }

                });
            }

            @Override
            public void writeAll(ForwardingSink sink) throws IOException {
                FileInputStream is = null;
                // Opening the stream makes a missing file fail with FileNotFoundException before
                // BodyWriter runs; it is closed in finally even when writing throws.
                try {
                    is = new FileInputStream(file);

                    //向缓存中，写入数据
                    BodyWriter.writeFile(file, file.getName(), MediaTypes
                            .APPLICATION_OCTET_STREAM_TYPE.type(), sink.getDataOutputStream(), sink);
                } finally {
                    Util.closeQuietly(is);
                }
            }
        };
    }


    /**
     * May be null, as the String and byte factories pass a null type through unchanged.
     */
    public abstract MediaType contentType();

    /**
     * 实体长度 -1 表示长度未知
     *
     * @throws IOException
     */
    public long contentLength() throws IOException {
        return -1;
    }

    /**
     * 向缓存中，写入数据
     */
    public void writeAll(ForwardingSink sink) throws IOException {
    }

    /**
     * 向缓存中，写入数据
     */
    public abstract void writeTo(DataOutputStream dataOutputStream) throws IOException;

    /**
     * Pairs the target stream with a write callback; the File body passes getDataOutputStream's
     * stream and the sink itself to BodyWriter.writeFile.
     */
    public interface ForwardingSink {

        DataOutputStream getDataOutputStream();

        //上传、写，都是这里交付通知
        @SuppressLint("CheckResult")
        void write(DataOutputStream dataOutputStream, long bytesRead) throws IOException;
    }
}
