/*
 * Fetches one page of a folder with a single /file/list request whose page size is endIndex, then
 * drops the first startIndex - 1 items and turns the rest into nodes. Folders are always written
 * to the folder cache; files reach the file cache only when syncType is forceSync. The callback
 * receives an empty array on error and the page on success.
 */
package com.huawei.mcs.cloud.file.operation;

import com.google.gson.JsonElement;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 列出云端目录中第 startIndex 到 endIndex 项（PDS /file/list，从 1 开始计）并写入本地缓存
 */
public class ListDir extends McsOperation {

    private final FileCallback fileCallback;
    private final String catalogId;
    private final int startIndex;
    private final int endIndex;
    private final String orderBy;
    private final FileNode.SyncType syncType;
    /**
     * Starts empty so that an error callback passes an empty array rather than null.
     */
    private FileNode[] nodes = new FileNode[0];
    private PDSFileRequest request;

    /**
     * @param orderBy name 或 updated_at，null 时按服务端默认
     */
    public ListDir(Object invoker, FileCallback callback, String catalogId, int startIndex, int endIndex,
                   String orderBy, FileNode.SyncType syncType) {
        this.mInvoker = invoker;
        this.fileCallback = callback;
        this.catalogId = catalogId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.orderBy = orderBy;
        this.syncType = syncType;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("parentFileId", catalogId);
        if (orderBy != null) {
            body.addProperty("orderBy", orderBy);
        }
        JsonObject pageInfo = new JsonObject();
        // The server is asked for endIndex items counted from the start, not for the size of the
        // requested range.
        pageInfo.addProperty("pageSize", endIndex);
        body.add("pageInfo", pageInfo);
        request = new PDSFileRequest(mInvoker, this, "/file/list", body);
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsRequest, McsEvent event, McsParam param) {
        // Events from another request, or arriving after the status has left running, are ignored.
        if (mcsRequest != request || status != McsStatus.running) {
            return 0;
        }
        if (event == McsEvent.error) {
            result = mcsRequest.result;
            if (result.mcsError == null) {
                result.mcsError = McsError.McsError;
            }
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        } else if (event == McsEvent.success) {
            List<FileNode> list = new ArrayList<FileNode>();
            int i = 0;
            // A reply without items succeeds with no nodes.
            if (request.data.has("items")) {
                for (JsonElement e : request.data.getAsJsonArray("items")) {
                    // i counts items from 1. Example: startIndex 3 and endIndex 5 fetch five
                    // items, skip the first two and return items 3 to 5.
                    if (++i < startIndex) {
                        continue;
                    }
                    list.add(cache(e.getAsJsonObject()));
                }
            }
            // nodes is replaced only on success, after the whole page has been cached.
            nodes = list.toArray(new FileNode[0]);
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, null);
        }
        return 0;
    }

    private FileNode cache(JsonObject item) {
        FileNode node = new FileNode();
        // fileId, name and type must be present; for a missing one get returns null and the read
        // throws.
        node.id = item.get("fileId").getAsString();
        // The parent is the requested folder, not a value from the reply.
        node.parentID = catalogId;
        node.name = item.get("name").getAsString();
        node.isFile = !"folder".equals(item.get("type").getAsString());
        node.size = item.has("size") ? item.get("size").getAsLong() : 0;
        if (!node.isFile) {
            CacheDbUtil.insertFolderCache(node);
        } else if (syncType == FileNode.SyncType.forceSync) {
            // The file row gets no digest, times or remote path, because only the listing fields
            // are copied.
            FolderViewFileCacheModel model = new FolderViewFileCacheModel();
            model.contentID = node.id;
            model.parentCatalogID = node.parentID;
            model.contentName = node.name;
            model.contentSort = node.name.toLowerCase(Locale.US);
            model.contentSize = node.size;
            model.contentType = CommonUtil.getTypeByFileName(node.name);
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
