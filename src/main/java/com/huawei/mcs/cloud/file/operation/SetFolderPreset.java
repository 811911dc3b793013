/*
 * Makes sure the remote folders an upload needs are known before it starts. Each non-empty path is
 * looked up in the local cache, and only the paths the cache lacks are sent together in one
 * GetFileInfo request. The listener is the single continuation: it is called at once when nothing
 * is missing, and otherwise from that request's callback.
 */
package com.huawei.mcs.cloud.file.operation;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传前预置目标目录：本地缓存里没有的目录先向云端查询并写入缓存，之后通知监听者继续上传。
 * 查询失败也会通知，由上传时的目录检查报告目录不存在
 */
public class SetFolderPreset {
    private static final String TAG = "SetFolderPreset";

    public interface SetFolderPresetListener {
        void setPresetSuccess();
    }

    public void saveFolderPreset(String[] folders, final SetFolderPresetListener listener) {
        List<String> missing = new ArrayList<String>();
        // A null array or empty strings add nothing, so in that case the listener is called at
        // once.
        if (folders != null) {
            for (String folder : folders) {
                if (!TextUtils.isEmpty(folder) && CacheDbUtil.getFileNodeByRemotePath(folder, true) == null) {
                    missing.add(folder);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.setPresetSuccess();
            return;
        }
        new GetFileInfo(null, new FileCallback() {
            @Override
            public int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, FileNode[] nodes) {
                // The event is only logged and never checked before the listener is called.
                Logger.i(TAG, "saveFolderPreset, event = " + event);
                listener.setPresetSuccess();
                return 0;
            }
        }, missing.toArray(new String[0]), true).exec();
    }
}
