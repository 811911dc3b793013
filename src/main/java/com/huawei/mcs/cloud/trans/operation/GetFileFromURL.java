/*
 * Builds a single-node download task straight from a URL and a local path, with node type
 * downloadURL, and hands it to the GetFile machinery. exec starts the download from the node's own
 * URL.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * 从给定地址下载到 localPath，不经过取下载地址的请求；RESUME 时续传
 */
public class GetFileFromURL extends GetFile {

    public GetFileFromURL(Object invoker, TransCallback callback, String url, String localPath, TransNode.Oper oper) {
        super(invoker, callback, node(url, localPath), oper);
    }

    public void init(Object invoker, TransCallback callback, String url, String localPath, TransNode.Oper oper) {
        init(invoker, callback, node(url, localPath), oper);
    }

    /**
     * The node carries only the URL, the local path and the type. Every other field keeps its
     * TransNode default.
     */
    private static TransNode node(String url, String localPath) {
        TransNode node = new TransNode();
        node.url = url;
        node.localPath = localPath;
        node.type = TransNode.Type.downloadURL;
        return node;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        transNode[0].status = McsStatus.running;
        // The download uses the URL stored in the node, so it does not fetch a download address
        // first.
        download(transNode[0].url);
    }
}
