/*
 * Abstracts a bounded byte read so hashing can take input from different sources.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.io.IOException;

public interface DataReader {

  int read(byte[] b, int off, int len) throws IOException;

}
