/*
 * Adapts an InputStream to DataReader by forwarding each read unchanged, so the stream's -1 end
 * marker and short reads reach the hashing loop as they are.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamReader implements DataReader {

  private final InputStream inputStream;

  public InputStreamReader(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return inputStream.read(b, off, len);
  }

}
