/*
 * Adds no behaviour of its own. Its constructor forwards to PutFile, so the upload runs exactly as
 * a plain PutFile.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * 聊天应用文件备份到旧版文件服务（OSE）：与普通上传同一流程
 */
public class WeChatPutFile extends PutFile {

    public WeChatPutFile(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        super(mInvoker, callback, value, oper);
    }
}
