/*
 * Result of a batch add: the returned message IDs, printed through Arrays.toString, which shows a
 * null array as "null".
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import java.util.Arrays;

/**
 * 批量备份的结果：各条消息的云端 ID
 */
public class AddMultiMsgRes {
    public String[] msgIDs;

    @Override
    public String toString() {
        return "AddMultiMsgRes [msgIDs=" + Arrays.toString(msgIDs) + "]";
    }
}
