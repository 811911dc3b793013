/*
 * Holds one part's number, starting offset, byte size and a snapshot of the hash state taken right
 * after that part was hashed. SHA256Context fills it through the protected setters, and callers
 * read it through the public getters.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.io.Serializable;

public class PartInfo implements Serializable {

  private static final long serialVersionUID = 1462663647980006907L;

  /**
   * 当前 part 的分块序号(从 1 开始编号)
   */
  private Integer partNumber;
  /**
   * 分块在整个数据中的起始偏移, 偏移为 0 时为 null
   */
  private Long partOffset;
  /**
   * 用于恢复断点计算的 hash 上下文
   */
  private long[] hashCtx;
  /**
   * 分块大小(字节数)
   */
  private Long partSize;

  public long[] getHashCtx() {
    return hashCtx;
  }

  public Integer getPartNumber() {
    return partNumber;
  }

  public Long getPartOffset() {
    return partOffset;
  }

  public Long getPartSize() {
    return partSize;
  }

  /**
   * Keeps the given array reference; SHA256Context passes a fresh copy for each part.
   */
  protected void setHashCtx(long[] hashCtx) {
    this.hashCtx = hashCtx;
  }

  protected void setPartNumber(Integer partNumber) {
    this.partNumber = partNumber;
  }

  protected void setPartOffset(Long partOffset) {
    this.partOffset = partOffset;
  }

  protected void setPartSize(Long partSize) {
    this.partSize = partSize;
  }

}
