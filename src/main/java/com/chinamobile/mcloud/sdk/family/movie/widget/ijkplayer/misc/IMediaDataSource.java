/*
 * Random-access byte source: reads at an absolute offset into a buffer, reports its total size,
 * and closes.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long offset, byte[] buffer, int size, int size2) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
