/*
 * Queries a list of IDs one at a time. exec sends /file/get for the first ID, and each success
 * callback caches the returned node, stores it at the same index in nodes and sends the request
 * for the next ID. After the last ID the operation succeeds and reports every node. The first
 * error stops the chain and reports the error with the nodes gathered so far. Events from any
 * request other than the current one, or arriving while the operation is not running, are ignored.
 */
package com.huawei.mcs.cloud.file.operation;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.google.gson.JsonObject;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.util.CommonUtil;

import java.util.Locale;

/**
 * 逐个查询云端文件/目录的信息（PDS /file/get）并写入本地缓存，全部成功后回调 success 和查到的节点
 */
public class GetFileInfo extends McsOperation {
    private static final String TAG = "GetFileInfo";

    private final FileCallback fileCallback;
    private final String[] ids;
    private final boolean isCatalog;
    /**
     * Sized once to ids.length so each result keeps the position of its ID; slots for IDs never
     * reached stay null.
     */
    private final FileNode[] nodes;
    /**
     * Index of the ID whose request is in flight.
     */
    private int index;
    private PDSFileRequest request;

    public GetFileInfo(Object invoker, FileCallback callback, String[] ids, boolean isCatalog) {
        this.mInvoker = invoker;
        this.fileCallback = callback;
        this.ids = ids;
        this.isCatalog = isCatalog;
        this.nodes = new FileNode[ids == null ? 0 : ids.length];
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // preExec has already set running, so an empty list must set failed itself before
        // reporting.
        if (ids == null || ids.length == 0) {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "ids is empty", null);
            return;
        }
        index = 0;
        sendNext();
    }

    private void sendNext() {
        JsonObject body = new JsonObject();
        body.addProperty("fileId", ids[index]);
        request = new PDSFileRequest(mInvoker, this, "/file/get", body);
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsRequest, McsEvent event, McsParam param) {
        // Guards against late events from a replaced request, or from an operation already
        // canceled, paused or failed.
        if (mcsRequest != request || status != McsStatus.running) {
            return 0;
        }
        if (event == McsEvent.error) {
            result = mcsRequest.result;
            // A failure without a specific error is reported as the generic McsError.
            if (result.mcsError == null) {
                result.mcsError = McsError.McsError;
            }
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        } else if (event == McsEvent.success) {
            nodes[index] = cache(request.data);
            // Example: with three IDs, the successes at index 0 and 1 send the next request, and
            // the success at index 2 raises index to 3 and ends the run.
            if (++index < ids.length) {
                sendNext();
            } else {
                status = McsStatus.succeed;
                callback(McsEvent.success, null, null, null);
            }
        }
        return 0;
    }

    private FileNode cache(JsonObject data) {
        FileNode node = new FileNode();
        // Missing fields fall back to the requested ID, an empty name, the file type and size 0; a
        // JSON null parent becomes null.
        node.id = data.has("fileId") ? data.get("fileId").getAsString() : ids[index];
        node.parentID = data.has("parentFileId") && !data.get("parentFileId").isJsonNull() ? data.get("parentFileId").getAsString() : null;
        node.name = data.has("name") ? data.get("name").getAsString() : "";
        node.isFile = !"folder".equals(data.has("type") ? data.get("type").getAsString() : null);
        node.size = data.has("size") ? data.get("size").getAsLong() : 0;
        node.digest = data.has("contentHash") ? data.get("contentHash").getAsString() : null;
        Logger.d(TAG, "cache " + node.id + " isFile = " + node.isFile);
        // When called as a catalog lookup, every node goes to the folder cache, even one the
        // server typed as a file.
        if (isCatalog || !node.isFile) {
            // Only the root ID / gets a remote path; other folders are cached without one.
            node.remotePath = "/".equals(node.id) ? "/" : null;
            CacheDbUtil.insertFolderCache(node);
        } else {
            FolderViewFileCacheModel model = new FolderViewFileCacheModel();
            model.contentID = node.id;
            model.parentCatalogID = node.parentID;
            model.contentName = node.name;
            model.contentSort = node.name.toLowerCase(Locale.US);
            model.contentSize = node.size;
            model.contentType = CommonUtil.getTypeByFileName(node.name);
            model.digest = node.digest;
            CacheDbUtil.insertDbCache(model);
        }
        return node;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (fileCallback != null) {
            fileCallback.fileCallback(mInvoker, this, event, param, nodes);
        }
    }
}
