/*
 * Stream contract: open a URL, read into a buffer, seek by offset and whence, then close.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.misc;

import java.io.IOException;

public interface IAndroidIO {
    int open(String url) throws IOException;

    int read(byte[] buffer, int size) throws IOException;

    long seek(long offset, int whence) throws IOException;

    int close() throws IOException;
}
