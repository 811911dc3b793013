/*
 * Serializes a JSON sync request body to UTF-8 bytes once, in the constructor, and writes those
 * bytes to the request stream. Bodies of 4 KiB or more are gzip-compressed. getCompressStatus lets
 * the caller set the matching Compress header.
 */
package com.chinamobile.icloud.im.sync.platform;

import com.chinamobile.icloud.im.sync.util.http.entity.ContentProducer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 通讯录同步请求体（JSON-RPC），内容较大时以gzip压缩发送（请求头 Compress: gzip）
 */
public class SyncContactJsonProducer implements ContentProducer {

    private static final int COMPRESS_MIN_LENGTH = 4 * 1024;

    private byte[] content;
    private final boolean compress;

    public SyncContactJsonProducer(String json) {
        try {
            content = json.getBytes("UTF-8");
        } catch (IOException e) {
            content = json.getBytes();
        }
        // The decision uses the byte length, not the character count, and is made only once: 4096
        // bytes or more compresses, while 4095 bytes go out raw.
        compress = content.length >= COMPRESS_MIN_LENGTH;
    }

    public boolean getCompressStatus() {
        return compress;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (compress) {
            GZIPOutputStream gzip = new GZIPOutputStream(outstream);
            gzip.write(content);
            // finish writes the gzip trailer without closing the caller's stream; the flush below
            // then pushes the data out in both branches.
            gzip.finish();
        } else {
            outstream.write(content);
        }
        outstream.flush();
    }

    public void close() {
        content = null;
    }
}
