/*
 * Adapts a RandomAccessFile to DataReader by reading from the file's current pointer, so a caller
 * can seek first and then hash from that position.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileReader implements DataReader {

  private final RandomAccessFile randomAccessFile;

  public RandomAccessFileReader(RandomAccessFile randomAccessFile) {
    this.randomAccessFile = randomAccessFile;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return randomAccessFile.read(b, off, len);
  }

}
