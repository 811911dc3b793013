/*
 * Receives each event of a file operation together with the operation's node array, which may be
 * only partly filled when the event is an error.
 */
package com.huawei.mcs.cloud.file;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;

/**
 * 文件类操作（查询文件信息、列目录）的结果回调
 */
public interface FileCallback {
    int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, FileNode[] nodes);
}
