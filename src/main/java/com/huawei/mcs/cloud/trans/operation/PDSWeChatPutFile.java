/*
 * Adds no behaviour of its own. Its constructor passes the same arguments to PDSPutFile, so the
 * upload follows that class's flow unchanged.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * 聊天应用文件备份到个人云（PDS）：与普通上传同一流程，任务类型 weChatUpload 使创建请求带备份的操作类型（2/203）
 */
public class PDSWeChatPutFile extends PDSPutFile {

    public PDSWeChatPutFile(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        super(mInvoker, callback, value, oper);
    }
}
