package com.chinamobile.mcloud.sdk.family.movie.lib.http.body;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 向输出流写入请求实体
 */
public class BodyWriter {

    /**
     * Writes the file's bytes, exactly file.length() of them, to the stream; after each chunk the
     * sink gets the number of bytes written so far.
     *
     * @param name        文件名
     * @param contentType 数据类型
     */
    public static void writeFile(File file, String name, String contentType, DataOutputStream stream,
                                 RequestBody.ForwardingSink sink) throws IOException {
        FileInputStream is = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long bytesRead = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
                bytesRead += len;
                sink.write(stream, bytesRead);
            }
            stream.flush();
        } finally {
            is.close();
        }
    }
}
