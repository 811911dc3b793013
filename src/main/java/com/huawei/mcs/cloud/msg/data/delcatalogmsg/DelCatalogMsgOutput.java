/*
 * Result of a catalog delete: how many messages the server removed.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

/**
 * 删除结果：删掉的消息数
 */
public class DelCatalogMsgOutput {
    public int delCount;
}
