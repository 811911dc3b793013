/*
 * Declares the single call for creating a cloud folder. Its result arrives later as a message, not
 * as a return value.
 */
package com.chinamobile.mcloud.sdk.backup.comm.fileManager;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.logic.ILogic;

/**
 * 云端文件管理：在旧平台的目录下建文件夹，结果（318767107及失败码）发给登记的Handler
 */
public interface IFileManagerLogic extends ILogic {

    void mkdirNDCatalog(Context context, String parentCatalogId, String catalogName, int renameMode, int catalogType,
                        String phoneNumber, String path, String tag);
}
