/*
 * Writes a request body directly into an outgoing stream.
 */
package com.chinamobile.icloud.im.sync.util.http.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体的写出者
 */
public interface ContentProducer {

    void writeTo(OutputStream outstream) throws IOException;
}
