/*
 * Reads data through a DataReader in chunks of at most 5 MiB, feeds every chunk into one SHA256,
 * and cuts the data into parts of partSize bytes. A PartInfo is recorded when a part fills, when
 * the input ends with bytes pending, or when maxReadSize is reached. Each record holds the part
 * number, offset, size and a copy of the hash state, and it goes into a list and to the optional
 * listener. The result bundles the unfinished SHA256 with that list. Passing a base SHA256
 * continues its state, with offsets starting at its byte count.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SHA256Context {

  private static final int DEFAULT_BUFFER_SIZE = 5 * 1024 * 1024;// 一次读取的缓冲区的大小, 5M

  private static final int SHA256_BLOCK_SIZE = 64;// 分块大小必须 64 字节的整数倍

  /**
   * 复制当前 hash 上下文
   * 
   * @param sha256
   * @return
   */
  private static long[] getContext(SHA256 sha256) {
    // Copies the state so each PartInfo keeps its own snapshot even if the returned array is
    // shared with the digest.
    long[] temp = sha256.getCtxHList();
    long[] hashCtx = new long[temp.length];
    System.arraycopy(temp, 0, hashCtx, 0, temp.length);
    return hashCtx;
  }

  public static SHA256Context getSHA256Context(DataReader dataReader, long partSize,
      OnPartInfoGetListener listener) throws IOException {
    // Long.MAX_VALUE as the limit means reading until the reader reports the end.
    return getSHA256Context(dataReader, Long.MAX_VALUE, partSize, null, listener);
  }

  /**
   * 文件分块功能
   * 
   * @param dataReader
   * @param partSize 分块大小
   * @param listener
   * @return
   * @throws IOException
   */
  public static SHA256Context getSHA256Context(DataReader dataReader, long maxReadSize,
      long partSize, OnPartInfoGetListener listener) throws IOException {
    return getSHA256Context(dataReader, maxReadSize, partSize, null, listener);
  }

  /**
   * 增量sha256计算
   * 
   * @param dataReader
   * @param maxReadSize
   * @param partSize
   * @param baseSha256
   * @param listener
   * @return
   * @throws IOException
   */
  public static SHA256Context getSHA256Context(DataReader dataReader, long maxReadSize,
      long partSize, SHA256 baseSha256, OnPartInfoGetListener listener) throws IOException {

    // For example, 102400 (1600 × 64) is accepted, while 100000 fails both checks.
    if (partSize % SHA256_BLOCK_SIZE != 0 || partSize < 100 * 1024) {
      throw new IllegalArgumentException(
          "The part size must be a multiple of " + SHA256_BLOCK_SIZE + " and " + "greater than "
              + 100 * 1024 + " bytes.");
    }

    if (0 >= maxReadSize) {
      throw new IllegalArgumentException("The data length to read must be greater than 0.");
    }

    List<PartInfo> partInfoList = new ArrayList<PartInfo>();

    long baseOffset = 0;
    if (null != baseSha256) {
      baseOffset = baseSha256.getByteCount();
    }

    // A base object is updated in place and returned, not copied.
    SHA256 sha256 = null == baseSha256 ? new SHA256() : baseSha256;

    /**
     * 分块序号
     */
    int partNumber = 1;
    /**
     * 当前分片大小
     */
    long partBytes = 0;

    /**
     * 文件读取大小
     */
    long readBytes = 0;

    /**
     * 读取的长度
     */
    int len = 0;
    /**
     * 一次读取的字节数组
     */
    byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
    while (-1 != len) {
      // A read never crosses a part boundary; with a 10 MiB part and 8 MiB already in it, this
      // requests min(5 MiB, 2 MiB) = 2 MiB. The cast is within range because the value is at most
      // 5 MiB.
      int bufferReadSize = (int) Math.min(Math.min(DEFAULT_BUFFER_SIZE, partSize - partBytes),
          maxReadSize - readBytes);
      // Only the read limit can make this zero, because partBytes is set back to 0 as soon as a
      // part fills.
      if (0 == bufferReadSize) {
        break;
      }

      len = dataReader.read(buf, 0, bufferReadSize);

      if (len > 0) {
        partBytes += len;
        readBytes += len;
        sha256.update(buf, 0, len);
      }

      // Example with 250000 bytes and partSize 102400: two full parts are recorded, and then, when
      // -1 arrives with 45200 bytes pending, a third part of that size is recorded. Input that
      // ends exactly on a boundary adds no empty part.
      boolean isOnePartAvailable = partBytes == partSize //
          || -1 == len && partBytes > 0 //
          || readBytes == maxReadSize;

      if (isOnePartAvailable) {
        PartInfo partInfo = new PartInfo();
        partInfo.setPartNumber(partNumber);
        // Offset is null only for the first part of a hash without earlier bytes.
        partInfo.setPartOffset(0 == baseOffset ? null : baseOffset);
        partInfo.setHashCtx(getContext(sha256));
        partInfo.setPartSize(partBytes);
        partInfoList.add(partInfo);

        if (null != listener) {
          listener.onPartInfoGet(partInfo);
        }
      }

      // This runs after the record is made, so the recorded part keeps its own number and offset
      // before they advance.
      if (partBytes == partSize) {
        partNumber++;
        baseOffset += partSize;
        partBytes = 0;
      }
    }

    SHA256Context sha256Context = new SHA256Context();
    sha256Context.setSha256(sha256);
    sha256Context.setPartInfoList(partInfoList);
    return sha256Context;
  }

  private List<PartInfo> partInfoList;

  public List<PartInfo> getPartInfoList() {
    return partInfoList;
  }

  private void setPartInfoList(List<PartInfo> partInfoList) {
    this.partInfoList = partInfoList;
  }

  private SHA256 sha256;

  /**
   * The hash is not finished; calling getDigestAsHex on it finishes and resets it.
   */
  public SHA256 getSha256() {
    return sha256;
  }

  private void setSha256(SHA256 sha256) {
    this.sha256 = sha256;
  }
}
