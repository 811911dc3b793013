/*
 * Creates file operations without starting them; getFileInfo builds a GetFileInfo that runs only
 * when the caller invokes exec.
 */
package com.huawei.mcs.cloud.file.api;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;

/**
 * 文件类操作的入口；返回的操作由调用者 exec
 */
public class FileAPI {

    /**
     * @param isCatalog true 时 ids 为目录，结果写入目录缓存
     */
    public static McsOperation getFileInfo(Object invoker, FileCallback callback, String[] ids, boolean isCatalog) {
        return new GetFileInfo(invoker, callback, ids, isCatalog);
    }
}
